/*
 * Gift entry within a sid. It has a name, a win-times count, a total count and a double
 * probability. Only accessors exist, so no range check is applied to the probability or the
 * counts, and any draw logic that uses them lies with callers.
 */
package cn.tortatix.core.mongodb.model.yyy;

public class CommGift {

	private String id;

	private String sid;

	private String name;

	private int winTimes;

	private int totalCount;

	/**
	 * A double with no bounds enforced here; any scale or limit is set by the code that reads it.
	 */
	private double probability;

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
