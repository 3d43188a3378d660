/*
 * A player's entry in a LuckyRound, holding identity fields, the draw result and whether the prize
 * was issued. Prize details are not stored here: getPrizeType and getCoupon reload the round by
 * gameid and read the slot picked by level through ReflectUtil, building names such as prize2type
 * or prize2. getPrizeName chains these, so for a coupon prize one call runs four MongoDB lookups.
 */
package cn.tortatix.core.mongodb.model;

import cn.tortatix.core.helper.MongoHelper;
import cn.tortatix.core.util.ReflectUtil;

import java.util.Date;

import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;

public class LuckyRoundPlayer {

	private String id;

	private String fakeid;

	private String gameid;

	private Date date;

	private boolean winner = false;

	private Integer level;

	private String price;

	private String game;

	private String token;

	private String player;

	private String contact;

	private boolean issued = false;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFakeid() {
		return fakeid;
	}

	public void setFakeid(String fakeid) {
		this.fakeid = fakeid;
	}

	public String getGameid() {
		return gameid;
	}

	public void setGameid(String gameid) {
		this.gameid = gameid;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public boolean isWinner() {
		return winner;
	}

	public void setWinner(boolean winner) {
		this.winner = winner;
	}

	public Integer getLevel() {
		return level;
	}

	public void setLevel(Integer level) {
		this.level = level;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public boolean isIssued() {
		return issued;
	}

	public void setIssued(boolean issued) {
		this.issued = issued;
	}

	public String getGame() {
		return game;
	}

	public void setGame(String game) {
		this.game = game;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getPlayer() {
		return player;
	}

	public void setPlayer(String player) {
		this.player = player;
	}

	public LuckyRound getLuckyRound() {
		// Queries MongoDB on each call; nothing is cached.
		return MongoHelper.findById(gameid, LuckyRound.class);
	}

	public Coupon getCoupon() {

		// Only type 200 prizes resolve to a coupon; non-winners have type 0 and stop here.
		if (getPrizeType() != 200) {
			return null;
		}

		LuckyRound lr = getLuckyRound();
		if (lr != null && winner) {
			// Builds the slot field name from level, for example level 3 gives prize3; a null
			// level is appended as the text null.
			String prize = new StringBuilder("prize").append(getLevel()).toString();

			// For a coupon slot the prizeN field holds the coupon id.
			String couponid = (String) ReflectUtil.getProperty(lr, prize);
			return MongoHelper.findById(couponid, Coupon.class);
		}
		return null;

	}

	public String getPrizeName() {
		int type = getPrizeType();
		// Type 100 prizes are described by the stored price text; for type 200 the coupon name is
		// used when the coupon exists, and every other case falls back to price.
		if (type == 100) {
			return price;
		} else if (type == 200) {
			Coupon c = getCoupon();
			if (c != null) {
				return c.getName();
			}
		}
		return price;
	}

	public boolean isSubscribe() {
		// Matches the user by fakeid rather than by id; true only for a user found with status 1,
		// and no match gives false.
		Query q = new Query(Criteria.where("fakeid").is(fakeid));
		User u = MongoHelper.getMongo().findOne(q, User.class);
		if (u != null && u.getStatus() == 1) {
			return true;
		} else {
			return false;
		}
	}

	public int getPrizeType() {
		// Losers and rounds that no longer exist both give type 0.
		if (!winner) {
			return 0;
		}

		LuckyRound lr = MongoHelper.findById(gameid, LuckyRound.class);
		if (lr == null) {
			return 0;
		}

		// Level 2 reads the round's prize2type field; the int comes back boxed and this cast
		// unboxes it.
		return (Integer) ReflectUtil.getProperty(lr, new StringBuilder("prize").append(level).append("type").toString());

	}
}
