/*
 * Repository for InteractiveLogs documents keyed by String, adding nothing to BaseRepository.
 */
package cn.tortatix.core.mongodb.repository;

import cn.tortatix.core.mongodb.custom.BaseRepository;
import cn.tortatix.core.mongodb.model.InteractiveLogs;

public interface InteractiveLogsRepository extends BaseRepository<InteractiveLogs, String> {
}
