/*
 * Bargain document linking an openid to a promotion and a product, with derived values read from
 * MongoDB on every call. The related Product and Promotion are fetched by their stored ids through
 * MongoHelper's template, and BargainRecord documents are matched where their bargainid field
 * equals this id. The record list, the record count and the money total each run that same query
 * again, so a caller that needs several of them pays for several round trips.
 */
package cn.tortatix.core.mongodb.model;

import cn.tortatix.core.helper.MongoHelper;
import cn.tortatix.core.util.Alog;

import java.util.Date;
import java.util.List;

import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;

public class Bargain {

	private String id;

	private String sid;

	private String promotionid;

	private String pid;

	private String openid;

	private String stitle;

	private Date date;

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

	public String getPromotionid() {
		return promotionid;
	}

	public void setPromotionid(String promotionid) {
		this.promotionid = promotionid;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public String getStitle() {
		return stitle;
	}

	public void setStitle(String stitle) {
		this.stitle = stitle;
	}

	public Product getProduct() {
		// Queries on each call; a pid that matches no Product gives null.
		return MongoHelper.getMongo().findById(pid, Product.class);
	}

	public List<BargainRecord> getBargainRecordList() {
		Query q = new Query(Criteria.where("bargainid").is(this.id));
		return MongoHelper.getMongo().find(q, BargainRecord.class);
	}

	public int getBargainRecordCount() {
		Query q = new Query(Criteria.where("bargainid").is(this.id));
		List<BargainRecord> list = MongoHelper.getMongo().find(q, BargainRecord.class);
		// An empty result list also gives 0 through size().
		if (list == null) {
			return 0;
		} else {
			return list.size();
		}
	}

	/**
	 * Sums bargainmoney over the matching records with Alog.pluck and Alog.sum, then narrows to
	 * Float; for example records of 12.5 and 3.25 give 15.75.
	 */
	public Float getTotalBargainmoney() {
		Query q = new Query(Criteria.where("bargainid").is(this.id));
		List<BargainRecord> list = MongoHelper.getMongo().find(q, BargainRecord.class);
		double d = Alog.sum(Alog.pluck(list, "bargainmoney"));
		// Parsing the double's decimal string rounds to the nearest float, and a total beyond
		// float range becomes Infinity.
		return Float.parseFloat(Double.toString(d));
	}

	public Promotion getPromotion() {
		return MongoHelper.getMongo().findById(promotionid, Promotion.class);
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
