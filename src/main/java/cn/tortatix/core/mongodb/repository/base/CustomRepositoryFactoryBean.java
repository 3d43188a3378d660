/*
 * Plugs a custom repository implementation into Spring Data MongoDB. The factory bean hands out a
 * factory whose getTargetRepository builds a CustomRepositoryImpl for each repository interface.
 * To do so it resolves the domain type's persistent entity through the converter's mapping context
 * of the stored MongoOperations, wraps that entity as entity information, and passes both to the
 * implementation. getRepositoryBaseClass reports CustomRepositoryBase, so Spring Data treats that
 * interface's methods as backed by the target object.
 */
package cn.tortatix.core.mongodb.repository.base;

import java.io.Serializable;

import org.springframework.data.mongodb.core.MongoOperations;
import org.springframework.data.mongodb.core.mapping.BasicMongoPersistentEntity;
import org.springframework.data.mongodb.core.mapping.MongoPersistentEntity;
import org.springframework.data.mongodb.repository.MongoRepository;
import org.springframework.data.mongodb.repository.query.MongoEntityInformation;
import org.springframework.data.mongodb.repository.support.MappingMongoEntityInformation;
import org.springframework.data.mongodb.repository.support.MongoRepositoryFactory;
import org.springframework.data.mongodb.repository.support.MongoRepositoryFactoryBean;
import org.springframework.data.repository.core.RepositoryMetadata;
import org.springframework.data.repository.core.support.RepositoryFactorySupport;
import org.springframework.data.util.ClassTypeInformation;
import org.springframework.data.util.TypeInformation;

public class CustomRepositoryFactoryBean<R extends MongoRepository<T, I>, T, I extends Serializable> extends
		MongoRepositoryFactoryBean<R, T, I> {

	protected RepositoryFactorySupport getFactoryInstance(MongoOperations operations) {
		return new CustomMongoRepositoryFactory<T, I>(operations);
	}

	private static class CustomMongoRepositoryFactory<T, ID extends Serializable> extends MongoRepositoryFactory {

		/**
		 * Same instance that is passed to super; it is reused for the mapping-context lookup and
		 * is shared by every CustomRepositoryImpl this factory builds.
		 */
		private MongoOperations mongo;

		public CustomMongoRepositoryFactory(MongoOperations mongoOperations) {
			super(mongoOperations);
			this.mongo = mongoOperations;
		}

		@Override
		@SuppressWarnings({ "unchecked" })
		protected Object getTargetRepository(RepositoryMetadata metadata) {
			// The raw domain class is wrapped as TypeInformation because the mapping context looks
			// entities up by type information; the casts only restore the generic type T.
			TypeInformation<T> information = (TypeInformation<T>) ClassTypeInformation.from(metadata.getDomainType());
			MongoPersistentEntity<T> pe = (MongoPersistentEntity<T>) mongo.getConverter().getMappingContext().getPersistentEntity(information);
			MongoEntityInformation<T, ID> mongometa = new MappingMongoEntityInformation<T, ID>(pe);
			return new CustomRepositoryImpl<T, ID>(mongometa, mongo);
		}

		@Override
		protected Class<?> getRepositoryBaseClass(RepositoryMetadata metadata) {
			return CustomRepositoryBase.class;
		}
	}
}
