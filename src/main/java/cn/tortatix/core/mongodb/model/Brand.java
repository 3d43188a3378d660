/*
 * Holds only an id, with its getter and setter.
 */
package cn.tortatix.core.mongodb.model;

public class Brand {

	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
