/*
 * Plain record of an id, a store id and a nullable Integer status, with getters and setters only.
 */
package cn.tortatix.core.mongodb.model;

public class Bill {

	private String id;

	private String storeId;

	private Integer status;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getStoreId() {
		return storeId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}
}
