/*
 * Activity record for a sid: title, subtitle, remark, a local logo path, a type code, external
 * activity and page ids, a logo URL on Weixin and a status. Only accessors are defined, so no
 * field is derived from another and no code here checks the type code.
 */
package cn.tortatix.core.mongodb.model.yyy;

public class YaoActivity {

	private String id;

	private String sid;

	private String title;

	private String subTitle;

	private String remark;

	/**
	 * Held apart from logoUrlOnWeixin below; setting one never changes the other.
	 */
	private String logoPath;

	private int type; // 10: 红包，20: 实物

	/**
	 * Stored as a string next to this record's own id; the two are separate values.
	 */
	private String activityId;

	private String pageId;

	private String logoUrlOnWeixin;

	/**
	 * Unlike type, no codes are listed here, so which ints count as valid is decided by callers.
	 */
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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getLogoPath() {
		return logoPath;
	}

	public void setLogoPath(String logoPath) {
		this.logoPath = logoPath;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getActivityId() {
		return activityId;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	public String getPageId() {
		return pageId;
	}

	public void setPageId(String pageId) {
		this.pageId = pageId;
	}

	public String getLogoUrlOnWeixin() {
		return logoUrlOnWeixin;
	}

	public void setLogoUrlOnWeixin(String logoUrlOnWeixin) {
		this.logoUrlOnWeixin = logoUrlOnWeixin;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
