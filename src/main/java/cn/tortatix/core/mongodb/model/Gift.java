/*
 * Plain record of a gift: its id, sid, oid, owner and to values, plus a free-text status whose
 * values are listed inline. Nothing in the class checks or changes the status.
 */
package cn.tortatix.core.mongodb.model;

public class Gift {

	private String id;

	private String sid;

	private String oid;

	private String owner;

	private String to;

	private String status; // payed, accepted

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

	public String getOid() {
		return oid;
	}

	public void setOid(String oid) {
		this.oid = oid;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
