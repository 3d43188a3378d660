/*
 * Holds one puzzle with its owner sid, active window, three prize tiers with quantities, winner
 * and attempt limits, an answer and a play counter. Construction fills in defaults, so a new
 * instance runs from the moment it is built until two hours later (3600 * 1000 * 2 = 7,200,000 ms,
 * computed in int without overflow). It also starts with one winner, one attempt, one of each
 * prize, type Puzzle and status 1. No method checks that end follows begin or that counts are
 * positive.
 */
package cn.tortatix.core.mongodb.model;

import java.util.Date;

public class Puzzle {

	private String id;
	private String name;
	private String sid;

	/**
	 * Selects which rules apply to a puzzle; only the constant Puzzle is used here, as the
	 * default, and nothing in this class branches on the value.
	 */
	public enum PuzzleType {
		Puzzle, PriceLowestOnly, PriceCloser;
	}

	// 开始时间
	private Date begin = new Date();
	// 结束时间
	private Date end = new Date(System.currentTimeMillis() + 3600 * 1000 * 2);

	private int winners = 1;// 中奖人数
	private int times = 1;// 可抽取次数

	/**
	 * Each tier pairs a free-text prize with a quantity that defaults to 1, even while the prize
	 * string is still null.
	 */
	private String prize1; // 一等奖
	private int quantity1 = 1;

	private String prize2;// 二等奖
	private int quantity2 = 1;

	private String prize3;// 三等奖
	private int quantity3 = 1;

	private String description;

	private PuzzleType type = PuzzleType.Puzzle;

	// 答案
	private String answer;

	private int status = 1;

	// 参与人次
	private int plays;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public Date getBegin() {
		return begin;
	}

	public void setBegin(Date begin) {
		this.begin = begin;
	}

	public Date getEnd() {
		return end;
	}

	public void setEnd(Date end) {
		this.end = end;
	}

	public int getTimes() {
		return times;
	}

	public void setTimes(int times) {
		this.times = times;
	}

	public String getPrize1() {
		return prize1;
	}

	public void setPrize1(String prize1) {
		this.prize1 = prize1;
	}

	public int getQuantity1() {
		return quantity1;
	}

	public void setQuantity1(int quantity1) {
		this.quantity1 = quantity1;
	}

	public String getPrize2() {
		return prize2;
	}

	public void setPrize2(String prize2) {
		this.prize2 = prize2;
	}

	public int getQuantity2() {
		return quantity2;
	}

	public void setQuantity2(int quantity2) {
		this.quantity2 = quantity2;
	}

	public String getPrize3() {
		return prize3;
	}

	public void setPrize3(String prize3) {
		this.prize3 = prize3;
	}

	public int getQuantity3() {
		return quantity3;
	}

	public void setQuantity3(int quantity3) {
		this.quantity3 = quantity3;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getPlays() {
		return plays;
	}

	public void setPlays(int plays) {
		this.plays = plays;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public int getWinners() {
		return winners;
	}

	public void setWinners(int winners) {
		this.winners = winners;
	}

	public void setType(PuzzleType type) {
		this.type = type;
	}

	public PuzzleType getType() {
		return type;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getAnswer() {
		return answer;
	}
}
