/*
 * Repository for YyyPoster entities with String ids, inheriting everything from BaseRepository.
 */
package cn.tortatix.core.mongodb.repository.yyy;

import cn.tortatix.core.mongodb.custom.BaseRepository;
import cn.tortatix.core.mongodb.model.yyy.YyyPoster;

public interface YyyPosterRepository extends BaseRepository<YyyPoster, String> {

}
