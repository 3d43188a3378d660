/*
 * Repository for Service documents keyed by String, adding nothing to BaseRepository.
 */
package cn.tortatix.core.mongodb.repository;

import cn.tortatix.core.mongodb.custom.BaseRepository;
import cn.tortatix.core.mongodb.model.Service;

public interface ServiceRepository extends BaseRepository<Service, String> {
}
