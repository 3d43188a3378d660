/*
 * Repository for Settle documents keyed by String, adding nothing to BaseRepository.
 */
package cn.tortatix.core.mongodb.repository;

import cn.tortatix.core.mongodb.custom.BaseRepository;
import cn.tortatix.core.mongodb.model.Settle;

public interface SettleRepository extends BaseRepository<Settle, String> {
}
