/*
 * Repository for Cashout documents keyed by String, adding nothing to BaseRepository.
 */
package cn.tortatix.core.mongodb.repository;

import cn.tortatix.core.mongodb.custom.BaseRepository;
import cn.tortatix.core.mongodb.model.Cashout;

public interface CashoutRepository extends BaseRepository<Cashout, String> {
}
