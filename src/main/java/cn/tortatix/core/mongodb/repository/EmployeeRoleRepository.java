/*
 * Repository for EmployeeRole keyed by String, built straight on Spring Data's
 * PagingAndSortingRepository.
 */
package cn.tortatix.core.mongodb.repository;

import cn.tortatix.core.mongodb.model.EmployeeRole;

import org.springframework.data.repository.PagingAndSortingRepository;

public interface EmployeeRoleRepository extends PagingAndSortingRepository<EmployeeRole, String> {
}
