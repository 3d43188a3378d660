/*
 * Repository for Employee keyed by String; findByName returns null on no match, and Spring Data
 * throws when several employees share the name.
 */
package cn.tortatix.core.mongodb.repository;

import cn.tortatix.core.mongodb.custom.BaseRepository;
import cn.tortatix.core.mongodb.model.Employee;

import org.springframework.stereotype.Repository;

@Repository
public interface EmployeeRepository extends BaseRepository<Employee, String> {
	Employee findByName(String name);
}
