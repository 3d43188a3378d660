/*
 * Settings of a lucky draw round: its time window, pool size, per-player limits and five prize
 * slots numbered 0 to 4. Each slot has a prize value, a type code defaulting to 100, a quantity
 * and an occupied counter, named prizeN, prizeNtype, quantityN and occupiedN. LuckyRoundPlayer
 * reads these by building the property name from a player's level, so renaming a slot field breaks
 * that lookup only at run time. Slot 0 also carries its own openid list and its own begin and end
 * dates.
 */
package cn.tortatix.core.mongodb.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LuckyRound {

	private String id;

	private String name;

	private String sid;

	/**
	 * Defaults are computed when the object is constructed, so an unset begin is the creation
	 * time.
	 */
	private Date begin = new Date();

	/**
	 * 3600000 ms is one hour, times 24 times 7 gives 604800000 ms, one week; the product is int
	 * arithmetic and fits below 2147483647, but a span of 25 days or more written this way would
	 * overflow before the long addition.
	 */
	private Date end = new Date(System.currentTimeMillis() + 3600000 * 24 * 7);

	/**
	 * Default pool size of 10000, held as a long unlike the int slot counters.
	 */
	private long poolsize = 10000;

	/**
	 * hourTimes and winTimes are Integer wrappers defaulting to 1 and can be set to null, unlike
	 * the int times field.
	 */
	private Integer hourTimes = 1;

	private Integer winTimes = 1;

	private int times = 1;

	private String prize0;

	/**
	 * Each slot type defaults to 100; LuckyRoundPlayer shows a type 100 prize by its price text
	 * and treats type 200 as a coupon whose id sits in the matching prizeN field.
	 */
	private int prize0type = 100;

	/**
	 * Each slot starts with quantity 1 and 0 occupied; this class never compares or updates the
	 * two.
	 */
	private int quantity0 = 1;

	private int occupied0 = 0;

	private String prize1;

	private int prize1type = 100;

	private int quantity1 = 1;

	private int occupied1 = 0;

	private String prize2;

	private int prize2type = 100;

	private int quantity2 = 1;

	private int occupied2 = 0;

	private String prize3;

	private int prize3type = 100;

	private int quantity3 = 1;

	private int occupied3 = 0;

	private String prize4;

	private int prize4type = 100;

	private int quantity4 = 1;

	private int occupied4 = 0;

	private String description;

	private int status = 1;

	private String contact;

	/**
	 * Starts as an empty list so callers can add to it directly, unless the setter later replaces
	 * it with null.
	 */
	private List<String> prize0openids = new ArrayList<String>();

	private Date prize0begin = new Date();

	/**
	 * Like end, computed at construction from the current time.
	 */
	private Date prize0end = new Date(System.currentTimeMillis() + 3600000 * 24 * 7);// 默认7天后

	/**
	 * plays and type have no explicit default and start at 0.
	 */
	private int plays;

	private int type;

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

	public Integer getHourTimes() {
		return hourTimes;
	}

	public void setHourTimes(Integer hourTimes) {
		this.hourTimes = hourTimes;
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

	public int getOccupied1() {
		return occupied1;
	}

	public void setOccupied1(int occupied1) {
		this.occupied1 = occupied1;
	}

	public int getOccupied2() {
		return occupied2;
	}

	public void setOccupied2(int occupied2) {
		this.occupied2 = occupied2;
	}

	public int getOccupied3() {
		return occupied3;
	}

	public void setOccupied3(int occupied3) {
		this.occupied3 = occupied3;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public long getPoolsize() {
		return poolsize;
	}

	public void setPoolsize(long poolsize) {
		this.poolsize = poolsize;
	}

	public int getPrize1type() {
		return prize1type;
	}

	public void setPrize1type(int prize1type) {
		this.prize1type = prize1type;
	}

	public int getPrize2type() {
		return prize2type;
	}

	public void setPrize2type(int prize2type) {
		this.prize2type = prize2type;
	}

	public int getPrize3type() {
		return prize3type;
	}

	public void setPrize3type(int prize3type) {
		this.prize3type = prize3type;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public Integer getWinTimes() {
		return winTimes;
	}

	public void setWinTimes(Integer winTimes) {
		this.winTimes = winTimes;
	}

	/**
	 * Slot 0 accessors sit here after the others; their names still follow the prizeN pattern used
	 * by the reflective lookup.
	 */
	public String getPrize0() {
		return prize0;
	}

	public void setPrize0(String prize0) {
		this.prize0 = prize0;
	}

	public int getPrize0type() {
		return prize0type;
	}

	public void setPrize0type(int prize0type) {
		this.prize0type = prize0type;
	}

	public int getQuantity0() {
		return quantity0;
	}

	public void setQuantity0(int quantity0) {
		this.quantity0 = quantity0;
	}

	public int getOccupied0() {
		return occupied0;
	}

	public void setOccupied0(int occupied0) {
		this.occupied0 = occupied0;
	}

	public String getPrize4() {
		return prize4;
	}

	public void setPrize4(String prize4) {
		this.prize4 = prize4;
	}

	public int getPrize4type() {
		return prize4type;
	}

	public void setPrize4type(int prize4type) {
		this.prize4type = prize4type;
	}

	public int getQuantity4() {
		return quantity4;
	}

	public void setQuantity4(int quantity4) {
		this.quantity4 = quantity4;
	}

	public int getOccupied4() {
		return occupied4;
	}

	public void setOccupied4(int occupied4) {
		this.occupied4 = occupied4;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Returns the stored list itself, so a caller's changes affect this round.
	 */
	public List<String> getPrize0openids() {
		return prize0openids;
	}

	public void setPrize0openids(List<String> prize0openids) {
		this.prize0openids = prize0openids;
	}

	public Date getPrize0begin() {
		return prize0begin;
	}

	public void setPrize0begin(Date prize0begin) {
		this.prize0begin = prize0begin;
	}

	public Date getPrize0end() {
		return prize0end;
	}

	public void setPrize0end(Date prize0end) {
		this.prize0end = prize0end;
	}

}
