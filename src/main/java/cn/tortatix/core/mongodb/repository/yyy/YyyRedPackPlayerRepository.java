/*
 * Repository for YyyRedPackPlayer entities with String ids; every operation comes from
 * BaseRepository.
 */
package cn.tortatix.core.mongodb.repository.yyy;

import cn.tortatix.core.mongodb.custom.BaseRepository;
import cn.tortatix.core.mongodb.model.yyy.YyyRedPackPlayer;

public interface YyyRedPackPlayerRepository extends BaseRepository<YyyRedPackPlayer, String> {
	
}
