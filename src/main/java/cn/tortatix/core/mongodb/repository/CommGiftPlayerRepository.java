/*
 * Repository for CommGiftPlayer documents keyed by String, adding no methods to BaseRepository.
 */
package cn.tortatix.core.mongodb.repository;

import cn.tortatix.core.mongodb.custom.BaseRepository;
import cn.tortatix.core.mongodb.model.yyy.CommGiftPlayer;

public interface CommGiftPlayerRepository extends BaseRepository<CommGiftPlayer, String> {


}
