/*
 * Repository for CommissionDetail entities with String ids; every operation comes from
 * BaseRepository.
 */
package cn.tortatix.core.mongodb.repository.cash;

import cn.tortatix.core.mongodb.custom.BaseRepository;
import cn.tortatix.core.mongodb.model.cash.CommissionDetail;

public interface CommissionDetailRepository extends BaseRepository<CommissionDetail, String> {

}
