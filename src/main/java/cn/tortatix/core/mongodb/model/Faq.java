/*
 * A single id field, with getter and setter.
 */
package cn.tortatix.core.mongodb.model;

public class Faq {

	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
