/*
 * Repository for SupplierSettleReport entities with String ids, adding nothing beyond
 * BaseRepository's operations.
 */
package cn.tortatix.core.mongodb.repository.report;

import cn.tortatix.core.mongodb.custom.BaseRepository;
import cn.tortatix.core.mongodb.model.report.SupplierSettleReport;

public interface SupplierSettleReportRepository extends BaseRepository<SupplierSettleReport, String> {

}
