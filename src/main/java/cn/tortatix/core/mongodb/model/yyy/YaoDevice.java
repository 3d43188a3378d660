/*
 * Device record for a sid. It has a name, a remark, apply and device ids, uuid, major and minor
 * strings, and a status code. Only accessors exist. The uuid accessors use an all-capital suffix,
 * which changes the JavaBeans property name that bean-based tools see.
 */
package cn.tortatix.core.mongodb.model.yyy;

public class YaoDevice {

	private String id;

	private String sid;

	private String name;

	private String remark;

	private String applyId;

	private String deviceId;

	private String uuid;

	/**
	 * Kept as a string, like minor, so any numeric range is not checked here.
	 */
	private String major;

	private String minor;

	private int status; // 200: 已申请，300: 已激活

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

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getApplyId() {
		return applyId;
	}

	public void setApplyId(String applyId) {
		this.applyId = applyId;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	/**
	 * JavaBeans introspection names this property UUID, not uuid, because the text after get
	 * starts with two capitals; bean-based tools that look for uuid will not find these accessors.
	 */
	public String getUUID() {
		return uuid;
	}

	public void setUUID(String uuid) {
		this.uuid = uuid;
	}

	public String getMajor() {
		return major;
	}

	public void setMajor(String major) {
		this.major = major;
	}

	public String getMinor() {
		return minor;
	}

	public void setMinor(String minor) {
		this.minor = minor;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
