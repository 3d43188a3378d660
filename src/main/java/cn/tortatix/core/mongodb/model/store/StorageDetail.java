/*
 * Stock row that links one product to one storage within a sid. Alongside the ids it keeps copies
 * of the storage number and name and the product name, plus the on-hand count. Storage.getDetails
 * finds these rows by matching storageId, so that field must hold the owning Storage's id for the
 * row to show up there.
 */
package cn.tortatix.core.mongodb.model.store;

public class StorageDetail {

	private String id;

	private String sid;

	private String storageId;

	/**
	 * A copy of the storage's number; this class never updates it when the Storage record changes.
	 */
	private String storageNo;

	private String storageName;

	private String productId;

	/**
	 * A copy of the product name, held apart from productId and not refreshed here.
	 */
	private String productName;

	private int count; // 库存数量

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

	public String getStorageId() {
		return storageId;
	}

	public void setStorageId(String storageId) {
		this.storageId = storageId;
	}

	public String getStorageNo() {
		return storageNo;
	}

	public void setStorageNo(String storageNo) {
		this.storageNo = storageNo;
	}

	public String getStorageName() {
		return storageName;
	}

	public void setStorageName(String storageName) {
		this.storageName = storageName;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
