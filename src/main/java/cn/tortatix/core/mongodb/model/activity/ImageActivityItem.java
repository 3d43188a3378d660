/*
 * Holds only a string identifier, read and written through its getter and setter.
 */
package cn.tortatix.core.mongodb.model.activity;

public class ImageActivityItem {

	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
