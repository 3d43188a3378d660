/*
 * Repository for DisplayCatelog documents keyed by String, adding nothing to BaseRepository.
 */
package cn.tortatix.core.mongodb.repository;

import cn.tortatix.core.mongodb.custom.BaseRepository;
import cn.tortatix.core.mongodb.model.DisplayCatelog;

public interface DisplayCatelogRepository extends BaseRepository<DisplayCatelog, String> {
}
