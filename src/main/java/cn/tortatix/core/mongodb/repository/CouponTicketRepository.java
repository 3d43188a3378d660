/*
 * Repository for CouponTicket documents keyed by String, adding nothing to BaseRepository.
 */
package cn.tortatix.core.mongodb.repository;

import cn.tortatix.core.mongodb.custom.BaseRepository;
import cn.tortatix.core.mongodb.model.CouponTicket;

public interface CouponTicketRepository extends BaseRepository<CouponTicket, String> {
}
