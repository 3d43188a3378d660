/*
 * CrudRepository for WebPage keyed by String.
 */
package cn.tortatix.core.mongodb.repository;

import cn.tortatix.core.mongodb.model.WebPage;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.repository.CrudRepository;

public interface WebPageRepository extends CrudRepository<WebPage, String> {
    /**
     * Adds the paged findAll that CrudRepository lacks; Spring Data implements it from the
     * signature.
     */
    Page<WebPage> findAll(Pageable pageable);
}
