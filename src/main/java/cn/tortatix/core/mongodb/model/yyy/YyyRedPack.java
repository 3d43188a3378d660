/*
 * Red-packet game with an id, sid, name and status. It can also build the relative entry path for
 * its roll page from its own id.
 */
package cn.tortatix.core.mongodb.model.yyy;

public class YyyRedPack {

	private String id;

	private String sid;

	private String name;

	private int status;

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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Appends id to the fixed prefix, so id abc gives /yyy/yyyredpack/roll?id=abc; String.concat
	 * throws NullPointerException when id is null, and id is inserted without URL encoding.
	 */
	public String getEntryUrl() {
		return "/yyy/yyyredpack/roll?id=".concat(id);
	}
}
