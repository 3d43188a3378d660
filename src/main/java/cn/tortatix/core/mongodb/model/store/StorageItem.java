/*
 * One product line of a stock movement: product id and name, storage id, the moved count and the
 * resulting balance. It has no id of its own; StorageOrder holds these in its items list. Nothing
 * here computes balance from count.
 */
package cn.tortatix.core.mongodb.model.store;

public class StorageItem {

	private String productId;

	private String productName;

	private String storageId;

	/**
	 * The quantity moved by this line, kept apart from balance below.
	 */
	private int count;

	private int balance; // 出入库后的结存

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

	public String getStorageId() {
		return storageId;
	}

	public void setStorageId(String storageId) {
		this.storageId = storageId;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getBalance() {
		return balance;
	}

	public void setBalance(int balance) {
		this.balance = balance;
	}
}
