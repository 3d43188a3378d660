/*
 * Stock-in or stock-out document for one storage. It carries copies of that storage's id, number
 * and name, a creation time, and the StorageItem lines it moves. The type code chooses the
 * direction. Only accessors are defined, so the type value and the items' own storageId are not
 * checked against the order here.
 */
package cn.tortatix.core.mongodb.model.store;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class StorageOrder {

	private String id;

	private String sid;

	private int type; // 100: 入库单，200: 出库单

	private String storageId;

	private String storageNo;

	private String storageName;

	/**
	 * Null until setCreateTime is called; nothing here stamps it automatically.
	 */
	private Date createTime;

	/**
	 * Starts as an empty list so lines can be added to a new order directly; getItems returns this
	 * same list, so additions through it change the order.
	 */
	private List<StorageItem> items = new ArrayList<StorageItem>();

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

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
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

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public List<StorageItem> getItems() {
		return items;
	}

	public void setItems(List<StorageItem> items) {
		this.items = items;
	}
}
