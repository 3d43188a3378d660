/*
 * One contribution to a Bargain: the id of the bargain it belongs to, a friend's id, a date and a
 * Double amount that Bargain.getTotalBargainmoney sums by the field name bargainmoney.
 */
package cn.tortatix.core.mongodb.model;

import cn.tortatix.core.helper.MongoHelper;

import java.util.Date;

public class BargainRecord {

	private String id;

	private String bargainid;

	private String friendsid;

	private Date date;

	private Double bargainmoney;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getBargainid() {
		return bargainid;
	}

	public void setBargainid(String bargainid) {
		this.bargainid = bargainid;
	}

	public String getFriendsid() {
		return friendsid;
	}

	public void setFriendsid(String friendsid) {
		this.friendsid = friendsid;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public Double getBargainmoney() {
		return bargainmoney;
	}

	public void setBargainmoney(Double bargainmoney) {
		this.bargainmoney = bargainmoney;
	}

	/**
	 * Looks up the User whose id equals friendsid on each call and returns its nickname, or null
	 * when no such user exists.
	 */
	public String getFriendsname() {
		User user = MongoHelper.getMongo().findById(friendsid, User.class);
		if (user != null) {
			return user.getNickname();
		}
		return null;
	}

}
