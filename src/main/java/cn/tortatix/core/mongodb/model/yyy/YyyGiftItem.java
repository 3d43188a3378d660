/*
 * Gift item of a game, tied to it through the gameid string. It has a name, a status, a win-times
 * count, a total count and a double probability. Only accessors are defined, so none of these
 * values is validated or derived here.
 */
package cn.tortatix.core.mongodb.model.yyy;

public class YyyGiftItem {

	private String id;

	/**
	 * A plain string reference; nothing here loads the game it names.
	 */
	private String gameid;

	private String name;

	private int status;

	private int winTimes;

	private int totalCount;

	private double probability;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getGameid() {
		return gameid;
	}

	public void setGameid(String gameid) {
		this.gameid = gameid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getWinTimes() {
		return winTimes;
	}

	public void setWinTimes(int winTimes) {
		this.winTimes = winTimes;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public double getProbability() {
		return probability;
	}

	public void setProbability(double probability) {
		this.probability = probability;
	}
}
