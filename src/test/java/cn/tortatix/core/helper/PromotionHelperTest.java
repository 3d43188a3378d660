/*
 * Tests PromotionHelper pricing and coupons for shop s, with product a at 100 and b at 50. pr, cp,
 * tk, grp and player save a promotion, coupon, ticket, group or player with dates relative to now.
 * calc builds the fixed order of one a and two b for buyer u, sets an optional ticket and forced
 * promotion, and runs calcTotalPrice, so the list total is 200. Each test then reads the resulting
 * total, the promotion ids, or what the finder methods return.
 */
package cn.tortatix.core.helper;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import cn.tortatix.core.CoreTestBase;
import cn.tortatix.core.mongodb.model.*;
import cn.tortatix.core.util.Alog;
import java.util.*;
import org.junit.Before;
import org.junit.Test;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;

public class PromotionHelperTest extends CoreTestBase {

	static final double D = 0.001;
	PromotionHelper h;

	static Date day(double d) {
		// Fractions are allowed: day(-0.5) is twelve hours ago and day(1.5) thirty-six hours
		// ahead.
		return new Date(System.currentTimeMillis() + (long) (d * 86400000));
	}

	@Before
	public void shop() {
		// The database is dropped before each test, so shop s and both products are saved again
		// here.
		h = PromotionHelper.getInstance();
		Setting s = new Setting();
		s.setId("s");
		mongo.save(s);
		for (String p : asList("a", "b")) {
			Product x = new Product();
			x.setId(p);
			x.setPrice(p.equals("a") ? 100f : 50f);
			mongo.save(x);
		}
	}

	/**
	 * Each promotion is active for shop s from a day ago to a day ahead, with status 1, mode 1 and
	 * condition 1; tests change fields afterwards and save again.
	 */
	Promotion pr(String id, int type, Float disc, boolean shared, int sort, String... pids) {
		Promotion p = new Promotion();
		p.setId(id);
		p.setSid("s");
		p.setType(type);
		p.setMode(1);
		p.setCondition(1);
		p.setDiscount(disc);
		p.setShared(shared);
		p.setSort(sort);
		p.setStatus(1);
		p.setBeginDate(day(-1));
		p.setEndDate(day(1));
		p.setPids(asList(pids));
		mongo.save(p);
		return p;
	}

	Coupon cp(String id, int type, float disc, boolean shared, String... pids) {
		Coupon c = new Coupon();
		c.setId(id);
		c.setName(id);
		c.setType(type);
		c.setDiscount(disc);
		c.setShared(shared);
		c.setBeginDate(day(-1));
		c.setEndDate(day(1));
		c.setPids(asList(pids));
		mongo.save(c);
		return c;
	}

	/**
	 * Tickets that should count use owner u and status 3; status 1 marks ones that must not count.
	 */
	void tk(String id, String coupon, String owner, int status) {
		CouponTicket t = new CouponTicket();
		t.setId(id);
		t.setCouponId(coupon);
		t.setOwner(owner);
		t.setStatus(status);
		mongo.save(t);
	}

	void grp(String id, String promo, String pid, String... friends) {
		List<ManyPeopleGroupRecord> l = new ArrayList<>();
		for (String f : friends) {
			ManyPeopleGroupRecord r = new ManyPeopleGroupRecord();
			r.setFriendsid(f);
			l.add(r);
		}
		ManyPeopleGroup g = new ManyPeopleGroup();
		g.setId(id);
		g.setPromotionid(promo);
		g.setPid(pid);
		g.setItems(l);
		mongo.save(g);
	}

	void player(String promo, String who, double d, float less) {
		PromotionPlayer p = new PromotionPlayer();
		p.setPromotionId(promo);
		p.setPlayerId(who);
		p.setCreateTime(day(d));
		p.setPriceLess(less);
		mongo.save(p);
	}

	Order order() {
		Order o = new Order();
		o.setId("o");
		o.setSid("s");
		o.setBuyerId("u");
		List<OrderItem> items = new ArrayList<>();
		// i runs over 1 and 2: one piece of a, then two of b.
		for (int i = 1; i < 3; i++) {
			OrderItem it = new OrderItem();
			it.setPid(i == 1 ? "a" : "b");
			it.setNumber(i);
			items.add(it);
		}
		o.setItems(items);
		return o;
	}

	// 1 a at 100 + 2 b at 50
	Order calc(String ticket, String force) {
		Order o = order();
		o.setTicketId(ticket);
		o.setForcePromotionId(force);
		h.calcTotalPrice(o);
		return o;
	}

	@Test
	public void calcTotalPriceAppliesTheBuyersCoupon() {
		cp("c1", 1, 30, true, "b");
		cp("c2", 2, 80, true, "a");
		tk("t1", "c1", "u", 3);
		tk("t2", "c2", "u", 3);
		tk("t3", "c2", "x", 3);
		assertEquals(200, calc(null, null).getTotal(), D);
		// c1 takes 30 off b: 200 - 30 = 170.
		assertEquals(170, calc("t1", null).getTotal(), D);
		// c2, type 2 with 80, is on a; 180 means 20 off a's 100.
		assertEquals(180, calc("t2", null).getTotal(), D);
		// t3 belongs to x, not to buyer u, so nothing changes.
		assertEquals(200, calc("t3", null).getTotal(), D);
		// used, expired, or under the coupon's condition
		Coupon old = cp("c3", 1, 30, true, "b"), big = cp("c4", 1, 30, true, "b");
		old.setEndDate(day(-2));
		// c4 applies only to b, worth 2 × 50 = 100 here, which is under its condition 101.
		big.setCondition(101);
		mongo.save(old);
		mongo.save(big);
		tk("t4", "c1", "u", 1);
		tk("t5", "c3", "u", 3);
		tk("t6", "c4", "u", 3);
		for (String t : asList("t4", "t5", "t6"))
			assertEquals(200, calc(t, null).getTotal(), D);
	}

	@Test
	public void eachPromotionTypeLowersThePrices() {
		pr("p1", 1, 90f, true, 0, "a");
		Promotion p = pr("p2", 2, 10f, true, 0);
		p.setCondition(60);
		p.setDuplicated(true);
		mongo.save(p);
		p = pr("p3", 2, 5f, true, 0);
		p.setMode(2);
		p.setDuplicated(true);
		mongo.save(p);
		pr("p8", 8, null, true, 0);
		for (String who : asList("u", "x")) {
			Bargain b = new Bargain();
			b.setId(who);
			b.setOpenid(who);
			// u's bargain is on a and x's on b; each gets records of 12 and 8.
			b.setPid(who.equals("u") ? "a" : "b");
			b.setPromotionid("p8");
			mongo.save(b);
			for (double m : asList(12.0, 8.0)) {
				BargainRecord r = new BargainRecord();
				r.setBargainid(who);
				r.setBargainmoney(m);
				mongo.save(r);
			}
		}
		pr("p9", 9, null, true, 0, "a");
		player("p9", "u", 0, 30);
		p = pr("p10", 10, null, true, 0);
		p.setGroupprice(20f);
		mongo.save(p);
		grp("g", "p10", "b", "f", "u", "g");
		// p1, type 1 with 90 on a, takes a from 100 to 90: total 190.
		assertEquals(190, calc(null, "p1").getTotal(), D);
		// 200 holds 60 three times, 3 pieces hold 1 three times
		assertEquals(170, calc(null, "p2").getTotal(), D);
		assertEquals(185, calc(null, "p3").getTotal(), D);
		// Only u's bargain counts: 12 + 8 = 20 off gives 180, and x's records on b are ignored.
		assertEquals(180, calc(null, "p8").getTotal(), D);
		// u's player record carries priceLess 30: 200 - 30 = 170.
		assertEquals(170, calc(null, "p9").getTotal(), D);
		// Group g for b lists u, so p10 applies: 200 - 160 = 40, twice the group price 20, one for
		// each b.
		assertEquals(160, calc(null, "p10").getTotal(), D);
	}

	@Test
	public void sharingForcingRecordingAndTheFloor() {
		// Promotions and coupons here name no products; sharing and sort decide which apply
		// together.
		pr("p1", 1, 50f, true, 1);
		pr("p2", 2, 10f, false, 2);
		pr("p3", 2, 20f, true, 3);
		cp("c", 1, 30, false);
		cp("big", 1, 500, false);
		tk("t", "c", "u", 3);
		tk("tb", "big", "u", 3);
		Order o = calc(null, null);
		// Unforced, p1 halves 200 to 100 and shared p3 takes 20 more, giving 80; unshared p2 is
		// left out.
		assertEquals(80, o.getTotal(), D);
		assertEquals(asList("p1", "p3"), o.getPromotionIds());
		o = calc(null, "p2");
		// Forced, p2 applies alone: 200 - 10 = 190.
		assertEquals(190, o.getTotal(), D);
		assertEquals(asList("p2"), o.getPromotionIds());
		o = calc("t", null);
		// Coupon c is not shared, so no promotion joins it: 200 - 30 = 170 with an empty promotion
		// list.
		assertEquals(170, o.getTotal(), D);
		assertTrue(o.getPromotionIds().isEmpty());
		// 500 off 200 stops at 0, not at -300.
		assertEquals(0, calc("tb", null).getTotal(), D);
		pr("p0", 2, 5f, false, 0);
		o = calc(null, null);
		// Unshared p0, with sort 0, now comes first and keeps all others out: 200 - 5 = 195.
		assertEquals(195, o.getTotal(), D);
		assertEquals(asList("p0"), o.getPromotionIds());
	}

	@Test
	public void findsWhatTheBuyerMayUse() {
		Coupon c = cp("c1", 1, 5, true, "b");
		c.setCondition(150);
		mongo.save(c);
		c = cp("c2", 1, 5, true);
		c.setCondition(150);
		c.setEndDate(day(-0.5));
		mongo.save(c);
		c = cp("c3", 1, 5, true);
		c.setBeginDate(day(1));
		mongo.save(c);
		c = cp("c4", 1, 5, true);
		c.setEndDate(day(-1.5));
		mongo.save(c);
		for (String t : asList("1", "2", "3", "4"))
			tk("t" + t, "c" + t, "u", 3);
		tk("t5", "c1", "u", 1);
		tk("t6", "c1", "x", 3);
		// t3's coupon starts tomorrow, t4's ended a day and a half ago, t5 has status 1 and t6
		// belongs to x; t2 stays although its coupon ended half a day ago.
		assertEquals(asList("t1", "t2"), Alog.pluck(h.findActiveTickets("u"), "id"));
		List<Product> ps = h.loadProducts(asList("a", "b"));
		assertEquals(50, ps.get(1).getPrice(), D);
		// An empty id list gives null, not an empty list.
		assertNull(h.loadProducts(new ArrayList<String>()));
		// With amounts 1 × 100 and 2 × 50, t2's c2 covers all 200, which is at least 150; t1's c1
		// covers only b's 100, below 150.
		assertEquals(asList("t2"), Alog.pluck(h.findAvailableTickets(ps, asList(1, 2), "u"), "id"));
		// Three b make 150, meeting c1's condition.
		assertTrue(h.isAvailableTicket(ps, asList(0, 3), mongo.findById("t1", CouponTicket.class)));

		pr("p2", 1, 1f, true, 2);
		pr("p1", 1, 1f, true, 1);
		pr("p9", 9, 1f, true, 0);
		List<Promotion> off = asList(pr("o1", 1, 1f, true, 0), pr("o2", 1, 1f, true, 0),
				pr("o3", 1, 1f, true, 0), pr("o4", 1, 1f, true, 0), pr("o5", 1, 1f, true, 0));
		off.get(0).setStatus(0);
		off.get(1).setBeginDate(day(0.5));
		off.get(2).setEndDate(day(-0.5));
		off.get(3).setCondition(0);
		off.get(4).setSid("z");
		for (Promotion p : off)
			mongo.save(p);
		Setting s = mongo.findById("s", Setting.class);
		// Sorted by sort: p1, then p2. p9 of type 9 is left out, and so are o1 to o5: status 0,
		// not yet begun, ended half a day ago, condition 0 and another shop.
		assertEquals(asList("p1", "p2"), Alog.pluck(h.findActivePromotions(s), "id"));

		Promotion p = mongo.findById("p1", Promotion.class);
		grp("g1", "p1", "b", "u", "f");
		grp("g2", "p1", "b", "f", "u", "g");
		grp("g3", "p1", "a", "f", "x", "g");
		// g1 and g2 are both for b and both list u, and g2 is the one returned; g3 is for a and
		// lacks u.
		assertEquals("g2", h.findManyPeopleGroup("b", p, "u").getId());
		assertNull(h.findManyPeopleGroup("a", p, "u"));
		player("p1", "u", -1, 7);
		player("p1", "u", 0, 3);
		player("p1", "y", -1, 9);
		// u's record from now, with 3, is returned over the day-old 7; y, with only a day-old
		// record, gets null.
		assertEquals(3, h.findPromotionPlayer(p, "u").getPriceLess(), D);
		assertNull(h.findPromotionPlayer(p, "y"));
	}

	long given(String coupon) {
		return mongo.count(new Query(Criteria.where("couponId").is(coupon)), CouponTicket.class);
	}

	@Test
	public void createCouponTicketsUpToTheQuantityLeft() {
		cp("ca", 1, 5, true);
		Coupon c = cp("cb", 1, 5, true);
		c.setQuantity(5);
		c.setOccupied(3);
		mongo.save(c);
		cp("cc", 1, 5, true);
		cp("ns", 1, 5, false);
		tk("t", "ns", "u", 3);
		for (String id : asList("ga", "gb", "gc")) {
			Promotion p = pr(id, 3, null, true, 0);
			// couponid is c followed by the id's second letter, so ga gives ca, gb cb and gc cc.
			p.setCouponid("c" + id.charAt(1));
			p.setDuplicated(!id.equals("gc"));
			p.setCondition(id.equals("ga") ? 60 : 1);
			p.setMode(id.equals("gb") ? 2 : 1);
			mongo.save(p);
		}
		Order o = order();
		o.setTotal(200f);
		o.setPromotionIds(asList("ga", "gb", "gc"));
		// ga: 200 holds 60 three times, so 3 tickets; gb counts three pieces, but cb has only 5 -
		// 3 = 2 left; gc is not duplicated, so 1. Total 6.
		assertEquals(6, h.createCouponTickets(o).size());
		assertEquals(3, given("ca"));
		assertEquals(2, given("cb"));
		assertEquals(1, given("cc"));
		assertEquals(3, mongo.findById("ca", Coupon.class).getOccupied());
		// cb's occupied count reaches its quantity of 5; ca counts the 3 it gave.
		assertEquals(5, mongo.findById("cb", Coupon.class).getOccupied());
		CouponTicket t = mongo.findOne(new Query(Criteria.where("couponId").is("cc")), CouponTicket.class);
		assertEquals(asList("u", 3, "o", "s", "cc"),
				asList(t.getOwner(), t.getStatus(), t.getSendOrderId(), t.getSid(), t.getCouponName()));
		o.setTicketId("t");
		// With ticket t, on the unshared coupon ns, no tickets are made and null comes back; ca's
		// count stays 3.
		assertNull(h.createCouponTickets(o));
		assertEquals(3, given("ca"));
	}
}
