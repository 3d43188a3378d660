/*
 * Mutable supplier record: identifier, sid, an int status, a type string, and two string lists,
 * one of partner ids and one of administrator openids. Each member is a plain field with a getter
 * and setter. The list getters hand back the stored list itself, so a caller that edits a returned
 * list edits this object.
 */
package cn.tortatix.core.mongodb.model;

import java.util.List;

public class Supplier {

	private String id;

	private String sid;

	private int status;

	private String type;

	/**
	 * No default is set, so this stays null until setPartnerIds runs.
	 */
	private List<String> partnerIds;

	private List<String> mngOpenId; // 管理员 openid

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

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public List<String> getPartnerIds() {
		return partnerIds;
	}

	public void setPartnerIds(List<String> partnerIds) {
		this.partnerIds = partnerIds;
	}

	public List<String> getMngOpenId() {
		return mngOpenId;
	}

	public void setMngOpenId(List<String> mngOpenId) {
		this.mngOpenId = mngOpenId;
	}
}
