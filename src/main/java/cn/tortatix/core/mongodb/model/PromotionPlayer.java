/*
 * Plain record linking a player id to a promotion id, with a creation time and an amount, all read
 * and set through getters and setters.
 */
package cn.tortatix.core.mongodb.model;

import java.util.Date;

public class PromotionPlayer {

	private String id;

	private String promotionId;

	private String playerId;

	private Date createTime;

	/**
	 * Boxed Float, so an absent amount reads as null rather than 0.
	 */
	private Float priceLess;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPromotionId() {
		return promotionId;
	}

	public void setPromotionId(String promotionId) {
		this.promotionId = promotionId;
	}

	public String getPlayerId() {
		return playerId;
	}

	public void setPlayerId(String playerId) {
		this.playerId = playerId;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Float getPriceLess() {
		return priceLess;
	}

	public void setPriceLess(Float priceLess) {
		this.priceLess = priceLess;
	}
}
