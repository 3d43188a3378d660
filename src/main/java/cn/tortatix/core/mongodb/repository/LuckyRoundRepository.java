/*
 * CrudRepository for LuckyRound keyed by String; findBySid adds the only paged query, filtering
 * rounds by their sid field.
 */
package cn.tortatix.core.mongodb.repository;

import cn.tortatix.core.mongodb.model.LuckyRound;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.repository.CrudRepository;

public interface LuckyRoundRepository extends CrudRepository<LuckyRound, String> {


	Page<LuckyRound> findBySid(String sid, Pageable pageable);



}
