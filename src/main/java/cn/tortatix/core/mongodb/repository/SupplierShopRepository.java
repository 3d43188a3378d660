/*
 * Repository for SupplierShop keyed by String; findBySupplierId returns all shops of one supplier
 * as an unpaged List.
 */
package cn.tortatix.core.mongodb.repository;

import cn.tortatix.core.mongodb.custom.BaseRepository;
import cn.tortatix.core.mongodb.model.SupplierShop;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public interface SupplierShopRepository extends BaseRepository<SupplierShop, String> {

	List<SupplierShop> findBySupplierId(String supplierId);
}
