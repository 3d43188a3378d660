/*
 * One commission ledger entry: the user who earns it (userId, userName), the user and order it
 * came from, the creation time, a type code, a validity status and the amount. Only accessors are
 * defined. No code here checks that type and status hold one of the codes listed beside them, so
 * any int is accepted.
 */
package cn.tortatix.core.mongodb.model.cash;

import java.util.Date;

public class CommissionDetail {

	private String id;

	private String sid;

	private Date createTime;

	private int type; // 100 下线佣金，150 减少下线佣金，200 推广员佣金，500 减少推广员佣金

	private int status; // 100 有效，300 失效

	/**
	 * A float amount, so values such as 0.1 are stored approximately; totals built from many
	 * entries can drift slightly.
	 */
	private float commission;

	private String userId;

	/**
	 * A copy of a name kept on the entry; this class never refreshes it from any user record.
	 */
	private String userName;

	private String fromUserId;

	private String fromOrderId;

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

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public float getCommission() {
		return commission;
	}

	public void setCommission(float commission) {
		this.commission = commission;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getFromUserId() {
		return fromUserId;
	}

	public void setFromUserId(String fromUserId) {
		this.fromUserId = fromUserId;
	}

	public String getFromOrderId() {
		return fromOrderId;
	}

	public void setFromOrderId(String fromOrderId) {
		this.fromOrderId = fromOrderId;
	}
}
