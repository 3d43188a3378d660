/*
 * Repository for YyyGiftPlayer entities with String ids; every operation comes from
 * BaseRepository.
 */
package cn.tortatix.core.mongodb.repository.yyy;

import cn.tortatix.core.mongodb.custom.BaseRepository;
import cn.tortatix.core.mongodb.model.yyy.YyyGiftPlayer;

public interface YyyGiftPlayerRepository extends BaseRepository<YyyGiftPlayer, String> {
	
}
