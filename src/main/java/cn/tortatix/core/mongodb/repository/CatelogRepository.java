/*
 * Repository for Catelog documents keyed by String, adding nothing to BaseRepository.
 */
package cn.tortatix.core.mongodb.repository;

import cn.tortatix.core.mongodb.custom.BaseRepository;
import cn.tortatix.core.mongodb.model.Catelog;

public interface CatelogRepository extends BaseRepository<Catelog, String> {
}
