/*
 * Group record for a promotion and product, started by an openid and guarded by a join password.
 * Unlike Bargain, its member records are held in this object's items list rather than queried, so
 * the member count is the list size. The product and promotion are still fetched from MongoDB by
 * id on each call.
 */
package cn.tortatix.core.mongodb.model;

import cn.tortatix.core.helper.MongoHelper;

import java.util.List;

public class ManyPeopleGroup {

	private String id;

	private String sid;

	private String promotionid;

	private String pid;

	private String openid;

	private String joingrouppassword;

	private List<ManyPeopleGroupRecord> items;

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

	public Product getProduct() {
		// Queries on each call; a pid with no Product gives null.
		return MongoHelper.getMongo().findById(pid, Product.class);
	}

	public int getGroupRecordCount() {
		// A null items list, as on a new group, counts as 0 members.
		if (items != null) {
			return items.size();
		}else {
			return 0;
		}
	}

	public Promotion getPromotion() {
		return MongoHelper.getMongo().findById(promotionid, Promotion.class);
	}

	public String getJoingrouppassword() {
		return joingrouppassword;
	}

	public void setJoingrouppassword(String joingrouppassword) {
		this.joingrouppassword = joingrouppassword;
	}

	public List<ManyPeopleGroupRecord> getItems() {
		return items;
	}

	public void setItems(List<ManyPeopleGroupRecord> items) {
		// Stores the caller's list as is, so later changes to that list show here.
		this.items = items;
	}

}
