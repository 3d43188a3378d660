/*
 * Repository for StorageOrder entities with String ids; every operation comes from BaseRepository.
 */
package cn.tortatix.core.mongodb.repository.store;

import cn.tortatix.core.mongodb.custom.BaseRepository;
import cn.tortatix.core.mongodb.model.store.StorageOrder;

public interface StorageOrderRepository  extends BaseRepository<StorageOrder, String> {

}
