/*
 * Exercises UserRepository from the shared context on an empty database: save as insert and as
 * update, lookup by id, paging by sid, paging a Query with and without the extra flag, then
 * delete, exists and count.
 */
package cn.tortatix.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import cn.tortatix.core.mongodb.model.User;
import cn.tortatix.core.mongodb.repository.UserRepository;

import org.junit.Test;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;

public class RepositoryTest extends CoreTestBase {

	@Test
	public void savesFindsPagesAndDeletesThroughTheContextsRepositories() {
		UserRepository users = context.getBean(UserRepository.class);
		for (int i = 0; i < 3; i++) {
			User user = new User();
			user.setId("openid-" + i);
			user.setSid("shop-1");
			user.setNickname("user " + i);
			users.save(user);
		}
		User first = users.findOne("openid-0");
		// Saving with an existing id replaces the stored user instead of adding a fourth, as the
		// final count of 2 confirms.
		first.setNickname("renamed");
		users.save(first);

		assertEquals("renamed", users.findOne("openid-0").getNickname());
		// A page size of 2 still reports all 3 matching users as the total.
		assertEquals(3, users.findBySid("shop-1", new PageRequest(0, 2)).getTotalElements());

		Query query = new Query(Criteria.where("sid").is("shop-1"));
		// Page 1 of size 2 holds only the third user: 3 - 2 = 1.
		Page<User> page = users.search(query, new PageRequest(1, 2));
		assertEquals(3, page.getTotalElements());
		assertEquals(1, page.getContent().size());
		// With the flag true, the size-2 request returns all 3 users.
		assertEquals(3, users.search(new Query(Criteria.where("sid").is("shop-1")), new PageRequest(0, 2), true)
				.getContent().size());

		users.delete("openid-0");
		assertFalse(users.exists("openid-0"));
		assertEquals(2, users.count());
	}
}
