/*
 * Base repository contract that merges paging-and-sorting with MongoRepository operations and adds
 * two search methods running any Mongo Query against a Pageable. @NoRepositoryBean stops Spring
 * Data from creating a repository instance for this interface itself.
 */
package cn.tortatix.core.mongodb.repository.base;

import java.io.Serializable;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.repository.MongoRepository;
import org.springframework.data.repository.NoRepositoryBean;
import org.springframework.data.repository.PagingAndSortingRepository;

@NoRepositoryBean
public interface CustomRepositoryBase<T, ID extends Serializable> extends PagingAndSortingRepository<T, ID>,
		MongoRepository<T, ID> {

	Page<T> search(Query q, Pageable pageable);

	Page<T> search(Query q, Pageable pageable, boolean unPaged);
}
