/*
 * Repository for WithdrawApply entities with String ids; every operation comes from
 * BaseRepository.
 */
package cn.tortatix.core.mongodb.repository.cash;

import cn.tortatix.core.mongodb.custom.BaseRepository;
import cn.tortatix.core.mongodb.model.cash.WithdrawApply;

public interface WithdrawApplyRepository extends BaseRepository<WithdrawApply, String> {

}
