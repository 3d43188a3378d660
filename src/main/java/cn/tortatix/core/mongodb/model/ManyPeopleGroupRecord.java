/*
 * One member entry of a ManyPeopleGroup: the group id, a friend's id and a date.
 */
package cn.tortatix.core.mongodb.model;

import cn.tortatix.core.helper.MongoHelper;

import java.util.Date;

public class ManyPeopleGroupRecord {

	private String id;

	private String groupid;

	private String friendsid;

	private Date date;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getGroupid() {
		return groupid;
	}

	public void setGroupid(String groupid) {
		this.groupid = groupid;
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

	/**
	 * Resolves friendsid to a User on each call and returns the nickname, or null when no user has
	 * that id.
	 */
	public String getFriendsname() {
		User user = MongoHelper.getMongo().findById(friendsid, User.class);
		if (user != null) {
			return user.getNickname();
		}
		return null;
	}

}
