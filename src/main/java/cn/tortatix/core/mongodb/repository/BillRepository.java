/*
 * Spring Data repository for Bill documents keyed by String, with paged store queries.
 */
package cn.tortatix.core.mongodb.repository;

import cn.tortatix.core.mongodb.custom.BaseRepository;
import cn.tortatix.core.mongodb.model.Bill;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

public interface BillRepository extends BaseRepository<Bill, String> {
	public Page<Bill> findByStoreId(String storeId, Pageable pageable);	
	
	public Page<Bill> findAll(Pageable pageable);
	
	/**
	 * Spring Data ignores the One, so this pages every bill with that storeId and status.
	 */
	public Page<Bill> findOneByStoreIdAndStatus(String storeId, Integer status, Pageable pageable);
}
