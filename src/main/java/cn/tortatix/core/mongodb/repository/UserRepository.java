/*
 * Repository for User keyed by String; findOneByFakeidAndSid returns a single user or null.
 */
package cn.tortatix.core.mongodb.repository;

import cn.tortatix.core.mongodb.custom.BaseRepository;
import cn.tortatix.core.mongodb.model.User;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Repository;

@Repository
public interface UserRepository extends BaseRepository<User, String> {
	
	User findOneByFakeidAndSid(String fakeid, String sid);

	Page<User> findBySid(String sid, Pageable pageable);
	
	/**
	 * Spring Data ignores the One, so this pages every user with that sid and fromscene.
	 */
	Page<User> findOneBySidAndFromscene(String sid, int fromscene, Pageable pageable);
}
