/*
 * Repository for QRCode keyed by String, adding one query that pages the codes sharing a sid.
 */
package cn.tortatix.core.mongodb.repository;

import cn.tortatix.core.mongodb.custom.BaseRepository;
import cn.tortatix.core.mongodb.model.QRCode;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

public interface QRCodeRepository extends BaseRepository<QRCode, String> {
	Page<QRCode> findBySid(String sid, Pageable pageable);

}
