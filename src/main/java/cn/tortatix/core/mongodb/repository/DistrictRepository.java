/*
 * Repository for District documents keyed by String, adding nothing to BaseRepository.
 */
package cn.tortatix.core.mongodb.repository;

import cn.tortatix.core.mongodb.custom.BaseRepository;
import cn.tortatix.core.mongodb.model.District;

public interface DistrictRepository extends BaseRepository<District, String> {

}
