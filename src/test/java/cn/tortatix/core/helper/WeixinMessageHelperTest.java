/*
 * Drives WeixinMessageHelper's notifications end to end. Each test seeds a shop with shop(),
 * builds documents from JSON through doc(), calls one sender and inspects the messages recorded by
 * the weixin object. Ids carry the shop id through '@', so touser values read sid plus a short
 * name and one() can pick out each recipient. is() and val() look a key up on the message itself,
 * then in its template data, then in the first news article, so one "key=value|..." string checks
 * template and news messages alike. The token test covers WeixinAPI's token shared in
 * weixin_access_token.
 */
package cn.tortatix.core.helper;

import static org.junit.Assert.*;

import cn.tortatix.core.CoreTestBase;
import cn.tortatix.core.message.helper.WeixinAPI;
import cn.tortatix.core.mongodb.model.*;
import com.mongodb.DBObject;
import com.mongodb.util.JSON;
import java.util.*;
import java.util.stream.Collectors;
import org.json.JSONObject;
import org.junit.Test;

public class WeixinMessageHelperTest extends CoreTestBase {
	/**
	 * D is the end date used by the coupon and group tests, expected back as 2030-01-15. REG is
	 * the remark for a reward of 2 paid to a user who already holds commission 6.
	 */
	static final String D = "{$date:'2030-01-15T12:00:00Z'}", REG = "恭喜您获得推荐奖励2元，累计奖励6元！\r\n加油！推荐越多奖励越多，用户购买奖励更给力";
	WeixinMessageHelper h = WeixinMessageHelper.getInstance();
	Setting s;
	String sid;

	// @ stands for the shop id
	private <T> T doc(Class<T> c, String json) {
		// sid must be set by shop() first; while sid is null, String.replace throws
		// NullPointerException.
		T o = mongo.getConverter().read(c, (DBObject) JSON.parse(json.replace("@", sid)));
		mongo.save(o);
		return o;
	}

	private void shop(String id) {
		sid = id;
		weixin.addApp(id, "k");
		// The template ids are short codes that the template_id checks expect, and reward 2 drives
		// the registration amounts.
		s = doc(Setting.class, "{_id:'@',appid:'@',appsecurite:'k',reward:2,TEMPLATE_ID_USER_REGISTER_NOTICE:'reg',"
				+ "TEMPLATE_ID_COMMISSION_MSG_NOTICE:'comm',TEMPLATE_ID_PAY_SUCCESS_NOTICE:'pay',TEMPLATE_ID_COUPON_NOTICE_TO_BUYER:'cou',"
				+ "TEMPLATE_ID_ORDER_DELIVER_NOTICE_TO_BUYER:'del',TEMPLATE_ID_GROUP_SUCC_NOTICE_TO_BUYER:'grp'}");
	}

	private User user(String id, String more) {
		// more goes before _id, so it has to end with a comma.
		return doc(User.class, "{" + more + "_id:'@" + id + "',sid:'@',nickname:'n" + id + "'}");
	}

	private Order order(String more) {
		return doc(Order.class, "{" + more + "_id:'o1',sid:'@',code:'C1',buyerId:'@b',total:20,"
				+ "items:[{productName:'tea',price:10,number:2,salerId:'su'}]}");
	}

	private List<JSONObject> to(String who) {
		// Each test uses its own shop id, so messages sent to recipients of other tests do not
		// match.
		return weixin.getMessages().stream().filter(m -> m.getString("touser").equals(sid + who)).collect(Collectors.toList());
	}

	private JSONObject one(String who, String kv) {
		List<JSONObject> l = to(who);
		assertEquals(1, l.size());
		is(l.get(0), kv);
		return l.get(0);
	}

	// "key=value|...": template_id, url (after HOSTWEIXIN + sid), a data value, the news' title or description
	private void is(JSONObject m, String kv) {
		for (String p : kv.split("\\|")) {
			String[] e = p.split("=", 2);
			assertEquals(e[0].equals("url") ? "http://localhost:8080/wx/" + sid + e[1] : e[1], val(m, e[0]));
		}
	}

	private String val(JSONObject m, String k) {
		// A top-level key wins, then the template data value, then the first news article's field;
		// a key found nowhere throws JSONException.
		return m.has(k) ? m.getString(k) : m.has("data") ? m.getJSONObject("data").getJSONObject(k).getString("value")
				: m.getJSONObject("news").getJSONArray("articles").getJSONObject(0).getString(k);
	}

	private List<CouponTicket> tickets(String... codes) {
		// The coupon is named Five, but each ticket carries couponName Ten: the per-ticket message
		// shows Ten and the joined message shows Five.
		doc(Coupon.class, "{_id:'c1',name:'Five',endDate:" + D + "}");
		List<CouponTicket> ts = new ArrayList<>();
		for (String code : codes)
			ts.add(doc(CouponTicket.class, "{couponId:'c1',couponName:'Ten',owner:'@u',code:'" + code + "'}"));
		return ts;
	}

	@Test
	public void registerUpToDailyLimit() {
		shop("wmReg");
		User f = user("f", "commission:6,"), n = user("n", "");
		h.sendMessageForRegister(s, f, n);
		// keyword1 is the new user's nickname "nn".
		one("f", "template_id=reg|url=/my/mybacks|keyword1=nn|remark=" + REG);
		s.setRegCommLimit(20);
		// today's rewards of 2: 12, then 20
		for (int i = 1; i <= 10; i++) {
			CommissionHelper.getInstance().sendRegisterCommission(s, f, n);
			if (i == 6 || i == 10)
				h.sendMessageForRegister(s, f, n);
		}
		// Three messages are expected: the first one plus those sent at i 6 and 10.
		List<JSONObject> l = to("f");
		assertEquals(3, l.size());
		is(l.get(1), "remark=" + REG + "\r\n每人每天最多获得推荐奖励20元，您今天已获得12元");
		is(l.get(2), "remark=您今天已获得推荐奖励20元！\r\n每人每天最多获得推荐奖励20元！");
	}

	@Test
	public void newOrderTellsOperators() {
		shop("wmNew");
		user("op", "role:3,fakeid:'@fk',");
		user("b", "");
		h.sendMessageForOrderNew(s, order("sceneid:7,"));
		// Operators are users with role 3, reached by fakeid; the order source shows sceneid 7.
		one("fk", "title=客户提交订单通知|description=nop，你好！\r\n\r\n后台收到一张新的订单！\r\n\r\n订单号：C1\r\n客户名称：nb\r\n"
				+ "订单金额：20.0元\r\n订单来源：7\r\n\r\ntea\t\t￥10.0×2\r\n");
	}

	@Test
	public void cancelTellsBuyer() {
		shop("wmCan");
		user("b", "fakeid:'@fk',");
		h.sendMessageForOrderCancel(s, order(""), "缺货");
		String d = val(one("b", "title=订单取消通知"), "description");
		// The cancel time varies, so only the text around it is checked.
		assertTrue(d.startsWith("nb，你好！\r\n\r\n你的订单已经取消！\r\n订单号：C1\r\n取消时间：") && d.endsWith("\r\n取消原因：缺货"));
	}

	@Test
	public void paidGiftOrder() {
		shop("wmPay");
		user("p1", "fromuser:'@p2',");
		user("p2", "");
		user("op", "role:3,fakeid:'@opf',");
		user("m", "fakeid:'@mf',");
		for (int i = 1; i < 3; i++)
			doc(Partner.class, "{sid:'@',openid:'@p" + i + "',stage:200,commValue:10,commType2:1,commValue2:3}");
		doc(Supplier.class, "{_id:'su',mngOpenId:['@m']}");
		doc(Gift.class, "{_id:'g1',sid:'@',oid:'o1'}");
		// p2 is reached through p1's fromuser and, with commType2 1, gets commValue2 of 3 as a
		// flat amount.
		h.sendMessageForOrderPay(s, order("fromuser:'@p1',"));
		// the buyer has no paid order yet; 10% of 20
		one("p1", "template_id=comm|url=/my/homecenter|keyword1=订单奖励红包一个(首单红包)|keyword2=2 元");
		one("p2", "keyword1=订单奖励红包一个|keyword2=3 元");
		// Gift g1, tied to order o1, turns the buyer's pay notice into a gift link.
		one("b", "template_id=pay|url=/gift/giftview?gid=g1|Remark=请到礼品详情中查看详细信息！");
		// Operators and the supplier's managers listed in mngOpenId get the same text; the source
		// shown is the order's fromuser id.
		String t = "，你好！\r\n\r\n有一张订单刚刚付款成功，请尽快发货！\r\n\r\n订单号：C1\r\n订单金额：20.0元\r\n订单来源：wmPayp1\r\n\r\ntea\t\t￥10.0×2\r\n";
		one("opf", "title=订单付款成功通知|description=nop" + t);
		one("mf", "title=订单付款成功通知|description=nm" + t);
	}

	@Test
	public void couponShowsMidCode() {
		shop("wmCou");
		h.sendMessageForCoupon(s, user("u", ""), tickets("ABCDEFGHI12345678901234XYZ"));
		// Of the 26-character code, only the 14 characters after the first nine are shown.
		one("u", "template_id=cou|url=/coupon/mycoupons|keyword1=Ten|keyword2=12345678901234|keyword3=2030-01-15");
	}

	@Test
	public void oneCouponJoinsCodes() {
		shop("wmOne");
		h.sendOneMessageForCoupon(s, null, tickets("1234567890123456", "ABCDEFGHIJKLMNOPQR"));
		// With no user passed, the recipient comes from the tickets' owner. The 16-character code
		// is shown whole and the 18-character one is cut to its first 13.
		one("u", "template_id=cou|first=恭喜您领到2张优惠券！\r\n|keyword1=Five|keyword2=1234567890123456,ABCDEFGHIJKLM|keyword3=2030-01-15");
	}

	private Object savedToken() {
		// sid is the document _id.
		return mongo.getCollection("weixin_access_token").findOne(sid).get("token");
	}

	@Test
	public void expiredTokenTakesTheOneSharedInMongo() throws Exception {
		shop("wmTok");
		// A zero lifetime makes a's token expire at once. The second instance then stores a fresh
		// token, and a's next call must leave that stored token unchanged.
		weixin.setTokenSeconds(0);
		WeixinAPI a = new WeixinAPI(sid, "k", mongo);
		a.getCardToken();
		weixin.setTokenSeconds(7200);
		new WeixinAPI(sid, "k", mongo).getCardToken();
		Object shared = savedToken();
		a.getCardToken();
		assertEquals(shared, savedToken());
	}

	@Test
	public void deliveryToBuyerOrGiftReceiver() {
		shop("wmDel");
		user("b", "");
		user("r", "");
		Gift g = doc(Gift.class, "{_id:'g1',sid:'@',oid:'o1',owner:'@b',to:'@r'}");
		Order o = order("");
		h.sendMessageForOrderDeliver(s, o);
		one("b", "template_id=del|url=/order/orderview?id=o1|first=您采购的商品已经发货！\r\n\r\n商品信息：tea\t2盒\t|keyword1=nb"
				+ "|remark=\r\n请到我的订单中查看详细信息！");
		// Once the gift is accepted, the notice goes to receiver r instead of the buyer, with the
		// sender's id as fromid.
		g.setStatus("accepted");
		mongo.save(g);
		h.sendMessageForOrderDeliver(s, o);
		one("r", "url=/gift/receive?gid=g1&fromid=wmDelb|first=您接收的礼包已经发货！\r\n\r\n商品信息：tea\t2盒\t|keyword1=nr"
				+ "|remark=\r\n请到我接收的礼包中查看详细信息！");
	}

	@Test
	public void savedAddressTellsOperators() {
		shop("wmAdr");
		user("op", "role:3,fakeid:'@fk',");
		h.sendMessageForSaveAddress(s, mongo, order("buyer:'Wang',"));
		// The customer name comes from the order's buyer field, not from the buyer's nickname.
		one("fk", "title=客户确认收货信息通知|description=nop，你好！\r\n\r\n客户刚刚确认了收货信息！\r\n请尽快处理发货事宜！\r\n\r\n订单号：C1\r\n"
				+ "客户名称：Wang\r\n订单金额：20.0元\r\ntea\t\t￥10.0×2\t");
	}

	@Test
	public void groupSuccessToFakeids() {
		shop("wmGrp");
		user("u", "fakeid:'@uf',");
		doc(Promotion.class, "{_id:'pr',name:'Trio',endDate:" + D + "}");
		doc(Product.class, "{_id:'pd',displayName:'Tea Box'}");
		// '@x' has no user, so only u's fakeid is messaged; keyword4 is the promotion end date.
		h.sendOneMessageForGroupSuccUser(s, doc(ManyPeopleGroup.class, "{promotionid:'pr',pid:'pd',items:[{friendsid:'@u'},{friendsid:'@x'}]}"));
		one("uf", "template_id=grp|url=/my/myusergroup|first=您参与的Trio活动已组团成功！\r\n|keyword1=【Trio】|keyword2=Tea Box|keyword4=2030-01-15");
	}
}
