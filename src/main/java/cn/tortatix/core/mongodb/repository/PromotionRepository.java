/*
 * Repository for Promotion documents keyed by String, adding nothing to BaseRepository.
 */
package cn.tortatix.core.mongodb.repository;

import cn.tortatix.core.mongodb.custom.BaseRepository;
import cn.tortatix.core.mongodb.model.Promotion;

public interface PromotionRepository extends BaseRepository<Promotion, String> {
}
