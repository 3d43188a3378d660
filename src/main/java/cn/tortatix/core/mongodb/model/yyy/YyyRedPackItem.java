/*
 * Prize tier of a game, tied to it by gameid. It pairs a double probability with an amount range
 * kept as text, which this class never parses.
 */
package cn.tortatix.core.mongodb.model.yyy;

public class YyyRedPackItem {

	private String id;

	private String gameid;

	/**
	 * No range check here; whether the tiers of one game must add up to a fixed total is decided
	 * elsewhere.
	 */
	private double probability;

	private String value; // 金额范围 min~max（元）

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

	public double getProbability() {
		return probability;
	}

	public void setProbability(double probability) {
		this.probability = probability;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
