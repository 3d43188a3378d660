/*
 * Delivery record tied to a sid and an order id. It has a status code, copies of the source
 * storage's id, number and name, and two lists: product ids and int counts. Only accessors exist,
 * and nothing here ties the sizes of the two lists to each other or checks the status code.
 */
package cn.tortatix.core.mongodb.model.store;

import java.util.ArrayList;
import java.util.List;

public class DeliveryOrder {

	private String id;

	private String sid;

	private String orderId;

	private int status; // 100: 新建，200: 发货中

	private String storageId;

	private String storageNo;

	private String storageName;

	/**
	 * Starts as an empty list rather than null, so a new instance can be appended to at once;
	 * setProductIds can still replace it with null.
	 */
	private List<String> productIds = new ArrayList<String>();

	/**
	 * Starts empty for the same reason; getCounts returns this same list, so additions through it
	 * change the order.
	 */
	private List<Integer> counts = new ArrayList<Integer>();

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

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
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

	public List<String> getProductIds() {
		return productIds;
	}

	public void setProductIds(List<String> productIds) {
		this.productIds = productIds;
	}

	public List<Integer> getCounts() {
		return counts;
	}

	public void setCounts(List<Integer> counts) {
		this.counts = counts;
	}
}
