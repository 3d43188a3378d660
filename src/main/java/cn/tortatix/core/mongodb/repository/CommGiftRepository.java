/*
 * Repository for CommGift documents keyed by String, adding nothing to BaseRepository.
 */
package cn.tortatix.core.mongodb.repository;

import cn.tortatix.core.mongodb.custom.BaseRepository;
import cn.tortatix.core.mongodb.model.yyy.CommGift;

public interface CommGiftRepository extends BaseRepository<CommGift, String> {


}
