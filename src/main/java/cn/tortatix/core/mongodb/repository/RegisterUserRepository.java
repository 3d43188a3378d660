/*
 * CrudRepository for RegisterUsers keyed by String, with findByRid paging the entries whose rid
 * field equals the argument.
 */
package cn.tortatix.core.mongodb.repository;

import cn.tortatix.core.mongodb.model.RegisterUsers;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.repository.CrudRepository;

public interface RegisterUserRepository extends CrudRepository<RegisterUsers, String>{
	
	public Page<RegisterUsers> findByRid(String rid, Pageable pageable);

}
