/*
 * Repository for Storage entities with String ids, inheriting everything from BaseRepository.
 */
package cn.tortatix.core.mongodb.repository.store;

import cn.tortatix.core.mongodb.custom.BaseRepository;
import cn.tortatix.core.mongodb.model.store.Storage;

public interface StorageRepository extends BaseRepository<Storage, String> {

}
