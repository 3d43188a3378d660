/*
 * Repository for EmployeeMsg keyed by String on plain CrudRepository, so its only paging comes
 * from findByEid, which filters on the eid field.
 */
package cn.tortatix.core.mongodb.repository;

import cn.tortatix.core.mongodb.model.EmployeeMsg;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface EmployeeMsgRepository extends CrudRepository<EmployeeMsg, String> {

    Page<EmployeeMsg> findByEid(String eid, Pageable pageable);
}
