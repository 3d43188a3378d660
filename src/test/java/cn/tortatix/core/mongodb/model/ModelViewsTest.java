/*
 * Covers model getters that build views from related mongo documents: a ticket reads its coupon by
 * couponId, a bargain its records, a group record its user, a player its round and user, and a
 * gift its items. Each test saves the related documents first, then builds the object under test,
 * often without saving it.
 */
package cn.tortatix.core.mongodb.model;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import cn.tortatix.core.CoreTestBase;
import cn.tortatix.core.enumeration.MessageType;
import cn.tortatix.core.mongodb.model.yyy.*;
import cn.tortatix.core.util.Config;
import java.util.Date;
import org.junit.Test;

public class ModelViewsTest extends CoreTestBase {

	/**
	 * Offsets d days from now; negative values lie in the past.
	 */
	static Date day(int d) {
		return new Date(System.currentTimeMillis() + d * 86400000L);
	}

	/**
	 * Every coupon is shared, card-enabled with card status 400 and began three days ago; end sets
	 * its end day.
	 */
	Coupon coupon(String id, int end) {
		Coupon c = new Coupon();
		c.setId(id);
		c.setName(id);
		c.setShared(true);
		c.setCardFlag(true);
		c.setCardStatus(400);
		c.setBeginDate(day(-3));
		c.setEndDate(day(end));
		mongo.save(c);
		return c;
	}

	/**
	 * An unsaved ticket whose views look the coupon up through couponId.
	 */
	CouponTicket ticket(String coupon, int status) {
		CouponTicket t = new CouponTicket();
		t.setCouponId(coupon);
		t.setStatus(status);
		return t;
	}

	@Test
	public void couponTicketViews() {
		coupon("ok", 1);
		coupon("old", -2);
		Coupon c = coupon("wait", 1);
		c.setCardStatus(300);
		mongo.save(c);
		c = coupon("own", 1);
		c.setUseCustomCode(true);
		c.setShared(false);
		mongo.save(c);
		CouponTicket t = ticket("ok", 3);
		// Status 3 on a running coupon is active and can be added to a card; its status name reads
		// "可使用".
		assertTrue(t.isActive());
		assertTrue(t.canAddToCard());
		assertTrue(t.isShared());
		assertEquals("可使用", t.getStatusName());
		t.setCardPullFlag(true);
		// A pulled ticket cannot be added again.
		assertFalse(t.canAddToCard());
		t = ticket("ok", 1);
		assertFalse(t.isActive());
		assertFalse(t.canAddToCard());
		assertEquals("未生效", t.getStatusName());
		// A coupon that ended two days ago is no longer active, and card status 300 blocks adding.
		assertFalse(ticket("old", 3).isActive());
		assertFalse(ticket("wait", 3).canAddToCard());
		t = ticket("own", 3);
		assertFalse(t.canAddToCard());
		assertFalse(t.isShared());
		t.setCardCode("1");
		// A custom-code coupon can be added only once the ticket has a card code.
		assertTrue(t.canAddToCard());
		t = ticket("none", 3);
		// With no coupon saved for the id, the ticket is neither shared nor active.
		assertFalse(t.isShared());
		assertFalse(t.isActive());
	}

	@Test
	public void shoppingItemNamesTheFirstPromotionOnly() {
		for (int i = 0; i < 3; i++) {
			Promotion p = new Promotion();
			p.setId("p" + i);
			p.setName("P" + i);
			p.setSid("s");
			p.setSort(i);
			// p0 has status 0, while p1 and p2 have status 1; all three run from yesterday to
			// tomorrow.
			p.setStatus(i > 0 ? 1 : 0);
			p.setBeginDate(day(-1));
			p.setEndDate(day(1));
			mongo.save(p);
		}
		ShoppingItem s = new ShoppingItem();
		s.setSid("s");
		// Only the first active promotion by sort, P1, is named.
		assertEquals(asList("P1"), s.getProductPromotionList());
	}

	@Test
	public void bargainAndGroupViews() {
		for (String b : asList("bg", "bg", "x")) {
			BargainRecord r = new BargainRecord();
			r.setBargainid(b);
			r.setBargainmoney(b.equals("x") ? 9 : 1.875);
			mongo.save(r);
		}
		Bargain b = new Bargain();
		b.setId("bg");
		assertEquals(2, b.getBargainRecordCount());
		assertEquals(2, b.getBargainRecordList().size());
		// Only bg's records count: 2 × 1.875 = 3.75, leaving out the 9 of "x".
		assertEquals(3.75, b.getTotalBargainmoney(), 0.001);
		User u = new User();
		u.setId("u");
		u.setNickname("Ann");
		mongo.save(u);
		ManyPeopleGroupRecord r = new ManyPeopleGroupRecord();
		r.setFriendsid("u");
		ManyPeopleGroup g = new ManyPeopleGroup();
		// A group with no items counts 0.
		assertEquals(0, g.getGroupRecordCount());
		g.setItems(asList(r, r));
		assertEquals(2, g.getGroupRecordCount());
		assertEquals("Ann", r.getFriendsname());
		r.setFriendsid("x");
		// An id with no user gives a null name.
		assertNull(r.getFriendsname());
	}

	/**
	 * fakeid "f"+level ties the player to user u1 or u2.
	 */
	LuckyRoundPlayer player(boolean win, int level) {
		LuckyRoundPlayer p = new LuckyRoundPlayer();
		p.setGameid("lr");
		p.setWinner(win);
		p.setLevel(level);
		p.setPrice("Cup");
		p.setFakeid("f" + level);
		return p;
	}

	@Test
	public void luckyRoundPlayerPrizesAndMemberCardPoints() {
		coupon("cp", 1);
		LuckyRound lr = new LuckyRound();
		lr.setId("lr");
		lr.setPrize1type(200);
		lr.setPrize1("cp");
		mongo.save(lr);
		for (int i = 1; i < 3; i++) {
			User u = new User();
			u.setId("u" + i);
			u.setFakeid("f" + i);
			// u1 gets status 1 and u2 status 0.
			u.setStatus(2 - i);
			mongo.save(u);
		}
		LuckyRoundPlayer p = player(true, 1);
		// Level 1 takes prize1type 200 with coupon prize1, and the prize is named after the
		// coupon.
		assertEquals(200, p.getPrizeType());
		assertEquals("cp", p.getCoupon().getId());
		assertEquals("cp", p.getPrizeName());
		assertTrue(p.isSubscribe());
		p = player(true, 2);
		// No prize type is set for level 2, and it reads as 100 with the player's price as prize
		// name; u2's status 0 makes the player unsubscribed.
		assertEquals(100, p.getPrizeType());
		assertNull(p.getCoupon());
		assertEquals("Cup", p.getPrizeName());
		assertFalse(p.isSubscribe());
		// Losers get type 0 and no coupon.
		assertEquals(0, player(false, 1).getPrizeType());
		assertNull(player(false, 1).getCoupon());

		MemberCard m = new MemberCard();
		m.setText(2);
		m.setSubscribe(5);
		m.setImage(7);
		assertEquals(2, m.getPoint(MessageType.text));
		// Event points come from the subscribe value.
		assertEquals(5, m.getPoint(MessageType.event));
		assertEquals(0, m.getPoint(MessageType.image));
	}

	@Test
	public void yyyGiftViews() {
		String img = Config.HOSTIMAGE;
		YyyGift g = new YyyGift();
		g.setId("g");
		g.setFailedLogo("f");
		// A missing success or failed logo falls back to the other one; the share logo has no
		// fallback.
		assertEquals(asList(img + "f", img + "f", null),
				asList(g.getSuccessLogoUrl(), g.getFailedLogoUrl(), g.getShareLogoUrl()));
		g.setSuccessLogo("s");
		g.setFailedLogo(null);
		g.setShareLogo("h");
		assertEquals(asList(img + "s", img + "s", img + "h"),
				asList(g.getSuccessLogoUrl(), g.getFailedLogoUrl(), g.getShareLogoUrl()));
		g.setSuccessLogo(null);
		assertNull(g.getSuccessLogoUrl());
		assertNull(g.getFailedLogoUrl());
		// With no begin or end date, the game is neither over nor not yet begun; status 0 reads
		// "关闭".
		assertFalse(g.isGameOver());
		assertFalse(g.isNotBegin());
		assertEquals("关闭", g.getStatusName());
		g.setEnd(day(-1));
		g.setBegin(day(1));
		g.setStatus(1);
		// An end of yesterday and a begin of tomorrow make both checks true.
		assertTrue(g.isGameOver());
		assertTrue(g.isNotBegin());
		assertEquals("开启", g.getStatusName());
		assertEquals("/yyy/yyygift/roll?id=g", g.getEntryUrl());
		for (String id : asList("g", "g", "x")) {
			YyyGiftItem i = new YyyGiftItem();
			i.setGameid(id);
			mongo.save(i);
		}
		// Items are found by gameid, so two of the three match.
		assertEquals(2, g.getItems().size());
	}
}
