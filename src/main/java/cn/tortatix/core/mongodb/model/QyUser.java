/*
 * A user with a name and a list of storage ids. getStorage asks Mongo for one Storage that matches
 * both the given sid and any id in that list.
 */
package cn.tortatix.core.mongodb.model;

import cn.tortatix.core.helper.MongoHelper;
import cn.tortatix.core.mongodb.model.store.Storage;

import java.util.ArrayList;
import java.util.List;

import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;

public class QyUser {

	private String id;

	private String name;

	private List<String> storageIds = new ArrayList<String>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<String> getStorageIds() {
		return storageIds;
	}

	public void setStorageIds(List<String> storageIds) {
		this.storageIds = storageIds;
	}

	/**
	 * Returns null when the list was set to null. An empty list matches nothing, and with several
	 * matches findOne returns just one of them.
	 */
	public Storage getStorage(String sid) {
		if (storageIds == null) {
			return null;
		}
		Query query = new Query(Criteria.where("sid").is(sid).and("id").in(storageIds));
		return MongoHelper.getMongo().findOne(query, Storage.class);
	}

}
