/*
 * Repository for RedPack documents keyed by String, adding nothing to BaseRepository.
 */
package cn.tortatix.core.mongodb.repository;

import cn.tortatix.core.mongodb.custom.BaseRepository;
import cn.tortatix.core.mongodb.model.yyy.RedPack;

public interface RedPackRepository extends BaseRepository<RedPack, String> {

}
