/*
 * Red-packet game record for a sid. It has an on/off status, win-times and total counts, and three
 * numbered probability fields and value strings. Every member is a getter or setter over one
 * field. The value ranges stay as text, so splitting and parsing them falls to callers, and
 * nothing here makes the three probabilities add up to any total.
 */
package cn.tortatix.core.mongodb.model.yyy;

public class RedPack {

	private String id;

	private String sid;

	private String name;

	/**
	 * Only the code noted here is listed; any other int is accepted by the setter.
	 */
	private int status; // 1: 开启

	private int winTimes;

	private int totalCount;

	/**
	 * Doubles with no bounds checked in this class.
	 */
	private double probability1;

	private double probability2;

	private double probability3;

	private String value1; // 金额范围 min~max（元）

	/**
	 * Kept as text like value1; this class never parses or validates it.
	 */
	private String value2;

	private String value3;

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

	public double getProbability1() {
		return probability1;
	}

	public void setProbability1(double probability1) {
		this.probability1 = probability1;
	}

	public double getProbability2() {
		return probability2;
	}

	public void setProbability2(double probability2) {
		this.probability2 = probability2;
	}

	public double getProbability3() {
		return probability3;
	}

	public void setProbability3(double probability3) {
		this.probability3 = probability3;
	}

	public String getValue1() {
		return value1;
	}

	public void setValue1(String value1) {
		this.value1 = value1;
	}

	public String getValue2() {
		return value2;
	}

	public void setValue2(String value2) {
		this.value2 = value2;
	}

	public String getValue3() {
		return value3;
	}

	public void setValue3(String value3) {
		this.value3 = value3;
	}
}
