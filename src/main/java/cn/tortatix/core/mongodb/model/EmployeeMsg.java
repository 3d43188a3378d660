/*
 * Plain record pairing its own id with an eid, with getters and setters only.
 */
package cn.tortatix.core.mongodb.model;

public class EmployeeMsg {

	private String id;

	private String eid;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getEid() {
		return eid;
	}

	public void setEid(String eid) {
		this.eid = eid;
	}
}
