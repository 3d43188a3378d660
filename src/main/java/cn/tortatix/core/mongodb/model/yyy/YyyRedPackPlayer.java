/*
 * One player's entry in a red-packet game, keyed by gameid and playerId. It has winner and
 * received flags and a double amount. Apart from accessors, it fetches its game record by gameid
 * through MongoHelper.
 */
package cn.tortatix.core.mongodb.model.yyy;

import cn.tortatix.core.helper.MongoHelper;

public class YyyRedPackPlayer {

	private String id;

	private String sid;

	private String gameid;

	private String playerId;

	/**
	 * Defaults to false, like received below, when no value has been set.
	 */
	private boolean winner;

	private boolean received;

	/**
	 * A double, so values such as 0.1 are stored approximately.
	 */
	private double amount;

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

	public String getGameid() {
		return gameid;
	}

	public void setGameid(String gameid) {
		this.gameid = gameid;
	}

	public String getPlayerId() {
		return playerId;
	}

	public void setPlayerId(String playerId) {
		this.playerId = playerId;
	}

	public boolean isWinner() {
		return winner;
	}

	public void setWinner(boolean winner) {
		this.winner = winner;
	}

	public boolean isReceived() {
		return received;
	}

	public void setReceived(boolean received) {
		this.received = received;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	/**
	 * Looks the game up by gameid on every call with no caching, so two calls can return different
	 * states if the game record changes in between.
	 */
	public YyyRedPack getRedPack() {
		return MongoHelper.findById(gameid, YyyRedPack.class);
	}
}
