/*
 * CrudRepository for Setting keyed by String, marked @Repository.
 */
package cn.tortatix.core.mongodb.repository;

import cn.tortatix.core.mongodb.model.Setting;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface SettingRepository extends CrudRepository<Setting, String> {

    /**
     * Declared here because CrudRepository has no paged findAll; Spring Data implements it from
     * the signature.
     */
    Page<Setting> findAll(Pageable pageable);
}
