/*
 * Repository for RedPackPlayer documents keyed by String, adding nothing to BaseRepository.
 */
package cn.tortatix.core.mongodb.repository;

import cn.tortatix.core.mongodb.custom.BaseRepository;
import cn.tortatix.core.mongodb.model.yyy.RedPackPlayer;

public interface RedPackPlayerRepository extends BaseRepository<RedPackPlayer, String> {

}
