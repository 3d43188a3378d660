/*
 * CrudRepository for Vote keyed by String, marked @Repository, with findBySid returning one page
 * of votes that share a sid.
 */
package cn.tortatix.core.mongodb.repository;

import cn.tortatix.core.mongodb.model.Vote;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface VoteRepository extends CrudRepository<Vote, String> {
    Page<Vote> findBySid(String sid, Pageable pageable);
}
