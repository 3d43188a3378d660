/*
 * A shop's promotion rule. type and mode, coded inline, pick the kind of offer and whether
 * condition counts money or items, while discount, groupprice and couponid hold its values. status
 * and the begin and end dates hold its availability. isInclude limits it to listed products, and
 * an empty or missing list covers every product.
 */
package cn.tortatix.core.mongodb.model;

import java.util.Date;
import java.util.List;

public class Promotion {

	private String id;

	private String sid;

	private String name;

	private int type; // 1 折扣%，2 满减，3 送券，8 砍价，9 玩家减价，10 拼团

	private int mode; // 1 按金额，2 按件数

	/**
	 * An int, so thresholds are whole numbers; the example uses mode 1 with 200, which its item
	 * sum of 211 reaches.
	 */
	private int condition;

	private Float discount;

	private Float groupprice;

	private boolean duplicated;

	private boolean shared;

	private String couponid;

	private int status;

	private Date beginDate;

	private Date endDate;

	private int sort;

	private List<String> pids;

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

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getCondition() {
		return condition;
	}

	public void setCondition(int condition) {
		this.condition = condition;
	}

	public Float getDiscount() {
		return discount;
	}

	public void setDiscount(Float discount) {
		this.discount = discount;
	}

	public Float getGroupprice() {
		return groupprice;
	}

	public void setGroupprice(Float groupprice) {
		this.groupprice = groupprice;
	}

	public boolean isDuplicated() {
		return duplicated;
	}

	public void setDuplicated(boolean duplicated) {
		this.duplicated = duplicated;
	}

	public boolean isShared() {
		return shared;
	}

	public void setShared(boolean shared) {
		this.shared = shared;
	}

	public String getCouponid() {
		return couponid;
	}

	public void setCouponid(String couponid) {
		this.couponid = couponid;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public Date getBeginDate() {
		return beginDate;
	}

	public void setBeginDate(Date beginDate) {
		this.beginDate = beginDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public List<String> getPids() {
		return pids;
	}

	public void setPids(List<String> pids) {
		this.pids = pids;
	}

	/**
	 * A null or empty pids list covers every product, even a null one. Otherwise the product must
	 * be non-null and its id must be listed.
	 */
	public boolean isInclude(Product product) {
		if (pids == null || pids.isEmpty()) {
			return true;
		}
		return product != null && pids.contains(product.getId());
	}

}
