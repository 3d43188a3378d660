/*
 * Repository for ImageActivityItem entities with String ids; every operation is inherited from
 * BaseRepository.
 */
package cn.tortatix.core.mongodb.repository.activity;

import cn.tortatix.core.mongodb.custom.BaseRepository;
import cn.tortatix.core.mongodb.model.activity.ImageActivityItem;

public interface ImageActivityItemRepository extends BaseRepository<ImageActivityItem, String> {

}
