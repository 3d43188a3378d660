/*
 * CrudRepository whose entity type is Employee, so its methods read and write Employee documents
 * keyed by String.
 */
package cn.tortatix.core.mongodb.repository;

import cn.tortatix.core.mongodb.model.Employee;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface LoginLogRepository extends CrudRepository<Employee, String> {
}
