/*
 * Repository for EmployeeMetaResource keyed by String, built straight on Spring Data's
 * PagingAndSortingRepository rather than BaseRepository.
 */
package cn.tortatix.core.mongodb.repository;

import cn.tortatix.core.mongodb.model.EmployeeMetaResource;

import org.springframework.data.repository.PagingAndSortingRepository;

public interface EmployeeMetaSourceRepository extends PagingAndSortingRepository<EmployeeMetaResource, String>{
}
