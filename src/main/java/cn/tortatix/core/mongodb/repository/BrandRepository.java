/*
 * Repository for Brand documents keyed by String, adding nothing to BaseRepository.
 */
package cn.tortatix.core.mongodb.repository;

import cn.tortatix.core.mongodb.custom.BaseRepository;
import cn.tortatix.core.mongodb.model.Brand;

public interface BrandRepository extends BaseRepository<Brand, String> {

}
