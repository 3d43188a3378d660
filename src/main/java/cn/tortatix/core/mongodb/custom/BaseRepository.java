/*
 * Spring Data repository contract for MongoDB entities that adds a Query-based paged search to the
 * standard CRUD, paging and sorting methods. @NoRepositoryBean stops Spring from creating a
 * repository instance for this generic interface itself, so only concrete sub-interfaces get one.
 */
package cn.tortatix.core.mongodb.custom;

import java.io.Serializable;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.repository.MongoRepository;
import org.springframework.data.repository.NoRepositoryBean;
import org.springframework.data.repository.PagingAndSortingRepository;

@NoRepositoryBean
public interface BaseRepository<T, ID extends Serializable> extends PagingAndSortingRepository<T, ID>,
        MongoRepository<T, ID> {

    /**
     * 复杂查询
     */
    Page<T> search(Query query, Pageable pageable);
    
    /**
     * Overload taking an explicit paged switch; how the flag changes the result is decided by the
     * implementing class.
     */
    Page<T> search(Query query, Pageable pageable, boolean paged);
}
