/*
 * Base repository that adds query-driven paging to the standard Mongo repository methods it
 * inherits. The constructor keeps the entity metadata and MongoOperations that it also passes to
 * the parent. Both search overloads use them to run a caller-built Query against the entity's
 * collection. The paged form issues a count and then a find for one page and wraps both in a
 * PageImpl; the three-argument form either returns every match as one page or delegates to the
 * paged form.
 */
package cn.tortatix.core.mongodb.repository.base;

import java.io.Serializable;
import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;
import org.springframework.data.mongodb.core.MongoOperations;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.repository.query.MongoEntityInformation;
import org.springframework.data.mongodb.repository.support.SimpleMongoRepository;

public class CustomRepositoryImpl<T, ID extends Serializable> extends SimpleMongoRepository<T, ID> implements
		CustomRepositoryBase<T, ID> {

	/**
	 * Supplies the entity class and collection name, so the queries here target the same
	 * collection as the inherited repository methods.
	 */
	private final MongoEntityInformation<T, ID> entityInformation;

	private final MongoOperations mongo;

	public CustomRepositoryImpl(MongoEntityInformation<T, ID> metadata, MongoOperations mongoOperations) {
		super(metadata, mongoOperations);
		this.entityInformation = metadata;
		this.mongo = mongoOperations;
	}

	@Override
	public Page<T> search(Query q, Pageable pageable) {
		// The total comes first, from the query as the caller built it, so it covers every match
		// rather than one page.
		long total = mongo.count(q, entityInformation.getJavaType(), entityInformation.getCollectionName());
		// with(pageable) adds the page's skip, limit and sort to q itself and returns it, so the
		// caller's Query object is changed by this call; page 2 of size 10, counting from 0, gives
		// skip 20 and limit 10.
		List<T> list = mongo.find(q.with(pageable), entityInformation.getJavaType(),
				entityInformation.getCollectionName());
		return new PageImpl<T>(list, pageable, total);
	}

	/**
	 * unPaged 为 true 时一页返回全部结果
	 */
	@Override
	public Page<T> search(Query q, Pageable pageable, boolean unPaged) {
		if (unPaged) {
			// The single-argument PageImpl takes its total from the list size, so no count query
			// runs and pageable, including its sort, is ignored.
			return new PageImpl<T>(mongo.find(q, entityInformation.getJavaType(), entityInformation.getCollectionName()));
		}
		return search(q, pageable);
	}
}
