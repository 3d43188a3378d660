/*
 * Product document stored in the product collection, holding a price, a stock count and the id of
 * its storage. getStorage resolves storageId to a Storage through MongoHelper on each call, and
 * returns null when no storage id is set.
 */
package cn.tortatix.core.mongodb.model;

import cn.tortatix.core.helper.MongoHelper;
import cn.tortatix.core.mongodb.model.store.Storage;

import org.springframework.data.mongodb.core.mapping.Document;

@Document(collection = "product")
public class Product {

	private String id;

	private String sid;

	private String title;

	private String displayName;

	/**
	 * Boxed, so an unset price reads as null rather than 0.
	 */
	private Float price;

	private int type; // 1 需要收货地址

	/**
	 * A plain int, so a missing value reads as 0. The example starts each product at 10 and waits
	 * for the cup to reach 8 after 2 are ordered.
	 */
	private int storeAmount;

	private String supplierid;

	private String storageId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public Float getPrice() {
		return price;
	}

	public void setPrice(Float price) {
		this.price = price;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getStoreAmount() {
		return storeAmount;
	}

	public void setStoreAmount(int storeAmount) {
		this.storeAmount = storeAmount;
	}

	public String getSupplierid() {
		return supplierid;
	}

	public void setSupplierid(String supplierid) {
		this.supplierid = supplierid;
	}

	public String getStorageId() {
		return storageId;
	}

	public void setStorageId(String storageId) {
		this.storageId = storageId;
	}

	public Storage getStorage() {
		return MongoHelper.findById(storageId, Storage.class);
	}

}
