/*
 * Repository for IStoreTemplate entities with String ids; every operation comes from
 * BaseRepository.
 */
package cn.tortatix.core.mongodb.repository.istore;

import cn.tortatix.core.mongodb.custom.BaseRepository;
import cn.tortatix.core.mongodb.model.istore.IStoreTemplate;

public interface IStoreTemplateRepository extends BaseRepository<IStoreTemplate, String> {
	
}
