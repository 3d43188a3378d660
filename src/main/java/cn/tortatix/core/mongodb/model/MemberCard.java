/*
 * Holds a member's score for each kind of activity, an initials string and a status code, and
 * getPoint maps an incoming MessageType to the score it earns. The getters and setters do no
 * checks, so any int, negatives included, can be stored.
 */
package cn.tortatix.core.mongodb.model;

import cn.tortatix.core.enumeration.MessageType;

import java.io.Serializable;

public class MemberCard implements Serializable {

	private static final long serialVersionUID = -4871803114822340191L;

	/**
	 * A new card starts at 0, and nothing in this class reads or changes it apart from the
	 * accessors.
	 */
	private int status = 0;

	private String initials;// 首写字母
	private int text;// 文本消息分值
	private int image;// 图片消息分值
	private int voice;// 语音消息分值
	private int music;// 音乐消息分值
	private int location;// 地理位置分值
	private int game;// 游戏分值
	private int visit;// 访问分值
	private int subscribe;// 关注分值
	private int share;// 分享分值
	private int web;// 网页分值
	private int event;// 事件分值

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getInitials() {
		return initials;
	}

	public void setInitials(String initials) {
		this.initials = initials;
	}

	public int getText() {
		return text;
	}

	public void setText(int text) {
		this.text = text;
	}

	public int getImage() {
		return image;
	}

	public void setImage(int image) {
		this.image = image;
	}

	public int getVoice() {
		return voice;
	}

	public void setVoice(int voice) {
		this.voice = voice;
	}

	public int getMusic() {
		return music;
	}

	public void setMusic(int music) {
		this.music = music;
	}

	public int getLocation() {
		return location;
	}

	public void setLocation(int location) {
		this.location = location;
	}

	public int getGame() {
		return game;
	}

	public void setGame(int game) {
		this.game = game;
	}

	public int getVisit() {
		return visit;
	}

	public void setVisit(int visit) {
		this.visit = visit;
	}

	public int getSubscribe() {
		return subscribe;
	}

	public void setSubscribe(int subscribe) {
		this.subscribe = subscribe;
	}

	public int getShare() {
		return share;
	}

	public void setShare(int share) {
		this.share = share;
	}

	public int getWeb() {
		return web;
	}

	public void setWeb(int web) {
		this.web = web;
	}

	public int getEvent() {
		return event;
	}

	public void setEvent(int event) {
		this.event = event;
	}

	/**
	 * Only two message types score. Text returns the text value and event returns the subscribe
	 * value, so an event on a card with subscribe 5 and event 9 yields 5. Every other type gets 0
	 * even when its own field, such as image or voice, is set. A null type throws
	 * NullPointerException from the switch.
	 */
	public int getPoint(MessageType type) {

		switch (type) {
		case text:
			return text;
		case event:
			// 事件消息按关注分值计算
			return subscribe;
		default:
			return 0;
		}
	}
}
