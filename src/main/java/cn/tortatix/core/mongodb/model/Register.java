/*
 * Plain record holding an id and a sid, with getters and setters only.
 */
package cn.tortatix.core.mongodb.model;

public class Register {

	private String id;

	private String sid;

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
}
