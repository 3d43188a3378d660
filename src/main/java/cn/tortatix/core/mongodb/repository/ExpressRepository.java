/*
 * Repository for Express documents keyed by String, marked @Repository and adding nothing to
 * BaseRepository.
 */
package cn.tortatix.core.mongodb.repository;

import cn.tortatix.core.mongodb.custom.BaseRepository;
import cn.tortatix.core.mongodb.model.Express;

import org.springframework.stereotype.Repository;

@Repository
public interface ExpressRepository extends BaseRepository<Express, String> {

}
