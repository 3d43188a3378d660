/*
 * Repository for Questionrecords documents keyed by String, adding nothing to BaseRepository.
 */
package cn.tortatix.core.mongodb.repository;

import cn.tortatix.core.mongodb.custom.BaseRepository;
import cn.tortatix.core.mongodb.model.Questionrecords;

public interface QuestionrecordsRepository extends BaseRepository<Questionrecords,String>{
	
}
