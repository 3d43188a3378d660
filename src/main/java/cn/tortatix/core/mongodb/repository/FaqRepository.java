/*
 * Repository for Faq documents keyed by String, adding nothing to BaseRepository.
 */
package cn.tortatix.core.mongodb.repository;

import cn.tortatix.core.mongodb.custom.BaseRepository;
import cn.tortatix.core.mongodb.model.Faq;

public interface FaqRepository extends BaseRepository<Faq, String> {
}
