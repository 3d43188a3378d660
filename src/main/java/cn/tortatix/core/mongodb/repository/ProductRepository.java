/*
 * Repository for Product documents keyed by String, adding nothing to BaseRepository.
 */
package cn.tortatix.core.mongodb.repository;

import cn.tortatix.core.mongodb.custom.BaseRepository;
import cn.tortatix.core.mongodb.model.Product;

public interface ProductRepository extends BaseRepository<Product, String> {
}
