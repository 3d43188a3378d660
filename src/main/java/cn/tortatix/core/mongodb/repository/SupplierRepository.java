/*
 * Repository for Supplier keyed by String, adding sid filters.
 */
package cn.tortatix.core.mongodb.repository;

import cn.tortatix.core.mongodb.custom.BaseRepository;
import cn.tortatix.core.mongodb.model.Supplier;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

public interface SupplierRepository extends BaseRepository<Supplier, String> {

	Page<Supplier> findBySid(String sid, Pageable pageable);
	
	/**
	 * sid and status must match exactly, and type goes through Spring Data's In keyword.
	 */
	List<Supplier> findBySidAndStatusAndTypeIn(String sid, int status, String type);

}
