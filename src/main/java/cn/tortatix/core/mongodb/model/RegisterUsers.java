/*
 * Plain record holding its own id and an rid, with getters and setters only.
 */
package cn.tortatix.core.mongodb.model;

public class RegisterUsers {

	private String id;

	private String rid;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRid() {
		return rid;
	}

	public void setRid(String rid) {
		this.rid = rid;
	}
}
