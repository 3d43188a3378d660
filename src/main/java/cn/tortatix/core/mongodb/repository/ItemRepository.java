/*
 * Repository for Item documents keyed by String, adding nothing to BaseRepository.
 */
package cn.tortatix.core.mongodb.repository;

import cn.tortatix.core.mongodb.custom.BaseRepository;
import cn.tortatix.core.mongodb.model.Item;

public interface ItemRepository extends BaseRepository<Item, String> {
}
