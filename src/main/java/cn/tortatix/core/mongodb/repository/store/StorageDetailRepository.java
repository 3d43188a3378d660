/*
 * Repository for StorageDetail entities with String ids; every operation comes from
 * BaseRepository.
 */
package cn.tortatix.core.mongodb.repository.store;

import cn.tortatix.core.mongodb.custom.BaseRepository;
import cn.tortatix.core.mongodb.model.store.StorageDetail;

public interface StorageDetailRepository extends BaseRepository<StorageDetail, String> {

}
