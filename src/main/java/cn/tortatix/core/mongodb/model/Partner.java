/*
 * Ties a promoter, by openid, to a shop, by sid, with commission settings and running totals.
 * Three commission pairs are kept, each a type and a value: the regular one, one suffixed First
 * and one suffixed 2. The last pair sits beside stage, whose inline comment names the levels.
 * Nothing in this class updates the totals; the example reads commission back after payment.
 */
package cn.tortatix.core.mongodb.model;

public class Partner {

	private String id;

	private String sid;

	private String openid;

	private int type;

	private String creator;

	private int qrcode; // 渠道二维码参数

	private int stage; // 100 只拿一级佣金，200 拿二级佣金

	private boolean commForSelf;

	private int commType;

	/**
	 * Order.calcOrderCommission takes a percent on a 0-100 scale, so the example's 10 on a total
	 * of 211 gives 21.1.
	 */
	private float commValue;

	private int commTypeFirst;

	private float commValueFirst;

	private int commType2;

	private float commValue2;

	/**
	 * orders, revenue, commission and withdraw are primitives, so a new partner starts with all
	 * four at 0.
	 */
	private int orders;

	private float revenue;

	private float commission;

	private float withdraw;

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

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public int getQrcode() {
		return qrcode;
	}

	public void setQrcode(int qrcode) {
		this.qrcode = qrcode;
	}

	public int getStage() {
		return stage;
	}

	public void setStage(int stage) {
		this.stage = stage;
	}

	public boolean isCommForSelf() {
		return commForSelf;
	}

	public void setCommForSelf(boolean commForSelf) {
		this.commForSelf = commForSelf;
	}

	public int getCommType() {
		return commType;
	}

	public void setCommType(int commType) {
		this.commType = commType;
	}

	public float getCommValue() {
		return commValue;
	}

	public void setCommValue(float commValue) {
		this.commValue = commValue;
	}

	public int getCommTypeFirst() {
		return commTypeFirst;
	}

	public void setCommTypeFirst(int commTypeFirst) {
		this.commTypeFirst = commTypeFirst;
	}

	public float getCommValueFirst() {
		return commValueFirst;
	}

	public void setCommValueFirst(float commValueFirst) {
		this.commValueFirst = commValueFirst;
	}

	public int getCommType2() {
		return commType2;
	}

	public void setCommType2(int commType2) {
		this.commType2 = commType2;
	}

	public float getCommValue2() {
		return commValue2;
	}

	public void setCommValue2(float commValue2) {
		this.commValue2 = commValue2;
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
}
