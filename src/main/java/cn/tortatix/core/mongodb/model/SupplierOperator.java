/*
 * Links an operator's own id to a supplier through the supplierId string, with accessors only.
 */
package cn.tortatix.core.mongodb.model;

public class SupplierOperator {

	private String id;

	private String supplierId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSupplierId() {
		return supplierId;
	}

	public void setSupplierId(String supplierId) {
		this.supplierId = supplierId;
	}
}
