/*
 * Tests CommissionHelper against documents written straight into Mongo. doc parses a JSON string,
 * converts it to the model class and saves it. The other helpers build shop s1 with reward 2, plus
 * users and partners whose id is p followed by the user id. got and detail flatten balances or one
 * CommissionDetail into a single string, so one assertEquals checks every field.
 */
package cn.tortatix.core.helper;

import static org.junit.Assert.*;

import cn.tortatix.core.CoreTestBase;
import cn.tortatix.core.mongodb.model.*;
import cn.tortatix.core.mongodb.model.cash.CommissionDetail;
import com.mongodb.DBObject;
import com.mongodb.util.JSON;
import org.junit.*;
import org.springframework.data.mongodb.core.query.BasicQuery;

public class CommissionHelperTest extends CoreTestBase {
	CommissionHelper h = CommissionHelper.getInstance();
	Setting s;

	private <T> T doc(Class<T> c, String json) {
		// The converter maps _id and field names as ordinary saves do, so one JSON string replaces
		// a run of setters.
		T o = mongo.getConverter().read(c, (DBObject) JSON.parse(json));
		mongo.save(o);
		return o;
	}

	@Before
	public void shop() {
		s = doc(Setting.class, "{_id:'s1',reward:2}");
	}

	private User user(String id, String more) {
		// more is appended unchanged and must start with a comma; a repeated key such as
		// selfOrders replaces the default of 1.
		return doc(User.class, "{_id:'" + id + "',sid:'s1',nickname:'n" + id + "',selfOrders:1" + more + "}");
	}

	// a user and his partner: 10% of the order at the first level, 3 at the second
	private User partner(String id, int qrcode, String more) {
		doc(Partner.class, "{_id:'p" + id + "',sid:'s1',openid:'" + id + "',qrcode:" + qrcode + ",stage:200,commValue:10,commType2:1,commValue2:3}");
		return user(id, more);
	}

	private Partner p(String id) {
		return mongo.findById("p" + id, Partner.class);
	}

	private Order order(String id, String more) {
		return doc(Order.class, "{_id:'" + id + "',sid:'s1',buyerId:'b',total:100,items:[{pid:'prod'}]" + more + "}");
	}

	// commission withdraw orders revenue of the partner, then of the user
	private String got(String id) {
		Partner p = p(id);
		User u = mongo.findById(id, User.class);
		return p.getCommission() + " " + p.getWithdraw() + " " + p.getOrders() + " " + p.getRevenue() + " " + u.getCommission()
				+ " " + u.getWithdraw() + " " + u.getOrders() + " " + u.getRevenue();
	}

	private float comm(String id) {
		return p(id).getCommission();
	}

	// type status commission userId userName fromUserId fromOrderId
	private String detail(String q) {
		CommissionDetail d = mongo.findOne(new BasicQuery(q), CommissionDetail.class);
		return d.getType() + " " + d.getStatus() + " " + d.getCommission() + " " + d.getUserId() + " " + d.getUserName() + " "
				+ d.getFromUserId() + " " + d.getFromOrderId();
	}

	@Test
	public void registerRewards() {
		h.sendRegisterCommission(s, partner("a", 7, ""), user("b", ""));
		assertEquals("2.0 2.0 0 0.0 2.0 2.0 0 0.0", got("a"));
		// The entry names a, a's nickname na and b as the source, with no order.
		assertEquals("100 100 2.0 a na b null", detail("{type:100}"));
	}

	@Test
	public void unsubscribeTakesTheRewardBack() {
		h.sendRegisterCommission(s, partner("a", 7, ""), user("b", ""));
		h.sendUnsubscribeCommission(s, "a", "b");
		// The -2 entry cancels the reward, taking all eight figures back to zero.
		assertEquals("0.0 0.0 0 0.0 0.0 0.0 0 0.0", got("a"));
		assertEquals("150 100 -2.0 a na b null", detail("{type:150}"));
	}

	@Test
	public void todayRewards() {
		long t = System.currentTimeMillis();
		for (Object[] d : new Object[][] { { 100, "a", 1.5, t }, { 100, "a", 2, t }, { 100, "a", 4, t - 86400000 }, { 200, "a", 8, t },
				{ 100, "b", 16, t } })
			doc(CommissionDetail.class, String.format("{sid:'s1',type:%s,userId:'%s',commission:%s,createTime:{$date:%s}}", d));
		// Only a's type-100 entries from now count: 1.5 + 2 = 3.5. The day-old 4, the type-200 8
		// and b's 16 are left out.
		assertEquals(3.5f, h.calcTodayCommission(s, user("a", "")), 0.001);
	}

	@Test
	public void dailyLimitUnlessExcluded() {
		s.setRegCommLimit(3);
		User a = partner("a", 7, ""), b = user("b", "");
		for (int i = 0; i < 3; i++)
			h.sendRegisterCommission(s, a, b);
		// paid at 0 and 2, not at 4
		assertEquals(4f, comm("a"), 0);
		// a's qrcode 7 is in the excluded list, so the limit no longer stops the call: 4 + 2 = 6.
		s.setExcludeQrCodes("5,7");
		h.sendRegisterCommission(s, a, b);
		assertEquals(6f, comm("a"), 0);
	}

	@Test
	public void orderPaysFromuserPartner() {
		partner("a", 7, "");
		user("b", "");
		h.sendPartnerCommission(s, order("o1", ",fromuser:'a'"));
		// fromuser a is paid 10 percent of the total 100, counted as one order with 100 revenue on
		// both partner and user.
		assertEquals("10.0 10.0 1 100.0 10.0 10.0 1 100.0", got("a"));
		assertEquals("200 100 10.0 a na null o1", detail("{type:200}"));
	}

	@Test
	public void secondLevelOnlyStage200() {
		// Buyer b names fromuser x, who has no partner, and fromscene 7, which is a's qrcode; a's
		// own fromuser is c, also a partner.
		partner("a", 7, ",fromuser:'c'");
		partner("c", 8, "");
		user("b", ",fromuser:'x',fromscene:7");
		h.sendPartnerCommission(s, order("o1", ""));
		assertEquals(10f, comm("a"), 0);
		assertEquals(3f, comm("c"), 0);
		Partner c = p("c");
		// With stage 100, c gets nothing for o2 while a still gets 10.
		c.setStage(100);
		mongo.save(c);
		h.sendPartnerCommission(s, order("o2", ""));
		assertEquals(20f, comm("a"), 0);
		assertEquals(3f, comm("c"), 0);
	}

	@Test
	public void ownSupplierNeedsCommForSelf() {
		partner("a", 7, "");
		// prod belongs to supplier su, which lists a's partner pa; such an order pays a nothing
		// until commForSelf is set.
		doc(Supplier.class, "{_id:'su',sid:'s1',partnerIds:['pa']}");
		doc(Product.class, "{_id:'prod',supplierid:'su'}");
		h.sendPartnerCommission(s, order("o1", ",fromuser:'a'"));
		assertEquals(0f, comm("a"), 0);
		Partner p = p("a");
		p.setCommForSelf(true);
		mongo.save(p);
		h.sendPartnerCommission(s, order("o2", ",fromuser:'a'"));
		assertEquals(10f, comm("a"), 0);
	}

	@Test
	public void firstOrderCalcTypes() {
		s.setCommFirstUseCond(100);
		user("b", ",selfOrders:0");
		partner("a", 7, "");
		Partner p = p("a");
		p.setCommTypeFirst(1);
		Order o = order("o1", "");
		String got = "";
		// normal 10% of 100 = 10; first a fixed 15, then 5
		for (float f : new float[] { 15, 5 }) {
			p.setCommValueFirst(f);
			for (int t : new int[] { 100, 200, 300, 400 }) {
				s.setCommFirstCalcType(t);
				// p is passed in directly, so its unsaved changes are the ones used.
				got += h.calcOrderComms(s, o, p) + " ";
			}
		}
		// With 10 as the normal share and f as the first-order value, type 100 gives f, 200 gives
		// 10 + f, 300 the larger and 400 the smaller.
		assertEquals("15.0 25.0 15.0 10.0 5.0 15.0 10.0 5.0 ", got);
		// no partner: the shop's 5% and 20%
		s.setTicheng(5);
		s.setCommValueFirst(20);
		s.setCommFirstCalcType(200);
		assertEquals(25f, h.calcOrderComms(s, o, null), 0);
		s.setCommFirstUseCond(101);
		// The order total 100 is now under the condition 101, leaving only the normal 5.
		assertEquals(5f, h.calcOrderComms(s, o, null), 0);
	}

	@Test
	public void cancelTakesBothLevelsBack() {
		partner("a", 7, ",fromuser:'c'");
		partner("c", 8, "");
		Order o = order("o1", ",fromuser:'a'");
		h.sendPartnerCommission(s, o);
		h.subPartnerCommission(s, o);
		assertEquals("0.0 0.0 0 0.0 0.0 0.0 0 0.0", got("a"));
		assertEquals("0.0 0.0 0 0.0 0.0 0.0 0 0.0", got("c"));
		// a's reversal of -10 is recorded as type 500 with status 300 against order o1.
		assertEquals("500 300 -10.0 a na null o1", detail("{type:500,userId:'a'}"));
	}
}
