/*
 * Repository for Order keyed by String, adding three paged filters: by operator, by distorId and
 * by the ItemsSalerId property path.
 */
package cn.tortatix.core.mongodb.repository;

import cn.tortatix.core.mongodb.custom.BaseRepository;
import cn.tortatix.core.mongodb.model.Order;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

public interface OrderRepository extends BaseRepository<Order, String> {

	public Page<Order> findByOperator(String operator, Pageable pageable);

	public Page<Order> findByItemsSalerId(String userId, Pageable pageable);

	public Page<Order> findByDistorId(String id, Pageable pageable);
}
