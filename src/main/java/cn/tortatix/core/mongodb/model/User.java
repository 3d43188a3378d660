/*
 * Mutable record of one user keyed by the id field. It holds profile data (nickname, fakeid,
 * creation time), the scene and user it came from, QR scene and ticket strings, and running totals
 * for commission, withdrawal, orders, revenue, credits and the user's own orders and amount. Every
 * member is a plain field with a getter and setter. Nothing here validates or updates the totals,
 * so any consistency between them, such as credits against totalcredits, is kept by callers.
 */
package cn.tortatix.core.mongodb.model;

import java.util.Date;

public class User {

	private String id; // openid

	private String sid;

	private String nickname;

	private String fakeid;

	/**
	 * Stored as an int, while qrScene below is a string; any conversion between the two is left to
	 * callers.
	 */
	private int fromscene;

	private String fromuser;

	private int status; // 1 已关注

	private int role; // 3 运营人员

	/**
	 * No default is set, so this is null until setCreatetime is called.
	 */
	private Date createtime;

	private String qrScene;

	private String qrTicket;

	/**
	 * Money-like totals in this class are floats, so repeated additions collect small rounding
	 * errors; compare such sums with a tolerance, not for exact equality.
	 */
	private float commission;

	private float withdraw;

	/**
	 * Defaults to 0, as do all the numeric counters here, when no value has been set.
	 */
	private int orders;

	private float revenue;

	private int credits;

	private int totalcredits;

	private int selfOrders;

	private float selfAmount;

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

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getFakeid() {
		return fakeid;
	}

	public void setFakeid(String fakeid) {
		this.fakeid = fakeid;
	}

	public int getFromscene() {
		return fromscene;
	}

	public void setFromscene(int fromscene) {
		this.fromscene = fromscene;
	}

	public String getFromuser() {
		return fromuser;
	}

	public void setFromuser(String fromuser) {
		this.fromuser = fromuser;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getRole() {
		return role;
	}

	public void setRole(int role) {
		this.role = role;
	}

	public Date getCreatetime() {
		return createtime;
	}

	public void setCreatetime(Date createtime) {
		this.createtime = createtime;
	}

	public String getQrScene() {
		return qrScene;
	}

	public void setQrScene(String qrScene) {
		this.qrScene = qrScene;
	}

	public String getQrTicket() {
		return qrTicket;
	}

	public void setQrTicket(String qrTicket) {
		this.qrTicket = qrTicket;
	}

	public float getCommission() {
		return commission;
	}

	public void setCommission(float commission) {
		this.commission = commission;
	}

	public float getWithdraw() {
		return withdraw;
	}

	public void setWithdraw(float withdraw) {
		this.withdraw = withdraw;
	}

	public int getOrders() {
		return orders;
	}

	public void setOrders(int orders) {
		this.orders = orders;
	}

	public float getRevenue() {
		return revenue;
	}

	public void setRevenue(float revenue) {
		this.revenue = revenue;
	}

	public int getCredits() {
		return credits;
	}

	public void setCredits(int credits) {
		this.credits = credits;
	}

	public int getTotalcredits() {
		return totalcredits;
	}

	public void setTotalcredits(int totalcredits) {
		this.totalcredits = totalcredits;
	}

	public int getSelfOrders() {
		return selfOrders;
	}

	public void setSelfOrders(int selfOrders) {
		this.selfOrders = selfOrders;
	}

	public float getSelfAmount() {
		return selfAmount;
	}

	public void setSelfAmount(float selfAmount) {
		this.selfAmount = selfAmount;
	}
}
