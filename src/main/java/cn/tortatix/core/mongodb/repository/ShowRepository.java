/*
 * CrudRepository for Show keyed by String, marked @Repository, with findBySid returning one page
 * of the shows that share a sid.
 */
package cn.tortatix.core.mongodb.repository;

import cn.tortatix.core.mongodb.model.Show;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ShowRepository extends CrudRepository<Show, String> {
    Page<Show> findBySid(String sid, Pageable pageable);
}
