/*
 * CrudRepository for Register keyed by String; findBySid supplies paging, which CrudRepository
 * itself lacks.
 */
package cn.tortatix.core.mongodb.repository;

import cn.tortatix.core.mongodb.model.Register;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.repository.CrudRepository;

public interface RegisterRepository extends CrudRepository<Register, String> {

	Page<Register> findBySid(String sid, Pageable pageable);
}
