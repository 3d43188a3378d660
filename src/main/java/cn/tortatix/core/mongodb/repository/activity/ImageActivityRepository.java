/*
 * Repository for ImageActivity entities with String ids, adding nothing beyond BaseRepository's
 * operations.
 */
package cn.tortatix.core.mongodb.repository.activity;

import cn.tortatix.core.mongodb.custom.BaseRepository;
import cn.tortatix.core.mongodb.model.activity.ImageActivity;

public interface ImageActivityRepository extends BaseRepository<ImageActivity, String> {
	
}
