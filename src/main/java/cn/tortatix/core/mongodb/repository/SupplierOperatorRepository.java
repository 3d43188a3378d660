/*
 * Repository for SupplierOperator keyed by String; findBySupplierId returns every match in one
 * unpaged List.
 */
package cn.tortatix.core.mongodb.repository;

import cn.tortatix.core.mongodb.custom.BaseRepository;
import cn.tortatix.core.mongodb.model.SupplierOperator;

import java.util.List;

public interface SupplierOperatorRepository extends BaseRepository<SupplierOperator, String> {
	List<SupplierOperator> findBySupplierId(String supplierId);
}
