/*
 * Repository for YyyRedPack entities with String ids, inheriting everything from BaseRepository.
 */
package cn.tortatix.core.mongodb.repository.yyy;

import cn.tortatix.core.mongodb.custom.BaseRepository;
import cn.tortatix.core.mongodb.model.yyy.YyyRedPack;

public interface YyyRedPackRepository extends BaseRepository<YyyRedPack, String> {

}
