/*
 * Repository for Partner keyed by String, with paged and single lookups.
 */
package cn.tortatix.core.mongodb.repository;

import cn.tortatix.core.mongodb.custom.BaseRepository;
import cn.tortatix.core.mongodb.model.Partner;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

public interface PartnerRepository extends BaseRepository<Partner, String> {

	/**
	 * Spring Data binds arguments by position, so ptype fills the type property.
	 */
	Page<Partner> findBySidAndType(String sid, int ptype, Pageable pageable);
	Page<Partner> findBySidAndTypeAndCreator(String sid, int ptype, String creator, Pageable pageable);
	
	/**
	 * @param qrcode 渠道参数
	 */
	Partner findByQrcode(int qrcode);
}
