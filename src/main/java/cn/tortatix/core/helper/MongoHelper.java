/*
 * Static access to the MongoTemplate bean; findById returns null for a null id without querying.
 */
package cn.tortatix.core.helper;

import cn.tortatix.core.util.BeanLoader;

import org.springframework.data.mongodb.core.MongoTemplate;

public class MongoHelper {

	public static MongoTemplate getMongo() {
		return BeanLoader.getBean(MongoTemplate.class);
	}

	public static <T> T findById(Object id, Class<T> clazz) {
		if (id == null) {
			return null;
		}
		return getMongo().findById(id, clazz);
	}
}
