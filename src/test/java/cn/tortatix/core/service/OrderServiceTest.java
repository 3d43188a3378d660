/*
 * Drives OrderService.afterOrderPay and beforeOrderDeliver against the test database and the fake
 * WeChat server, then checks each record the two hooks leave behind. The order helper seeds one
 * shop setting with its three message template ids, registers that shop's app with the WeChat
 * server, saves two products and a major storage, and returns an unsaved order worth 250. The
 * afterOrderPay tests poll before asserting because their effects can appear after the call
 * returns. The beforeOrderDeliver test asserts at once.
 */
package cn.tortatix.core.service;

import static org.junit.Assert.*;

import cn.tortatix.core.CoreTestBase;
import cn.tortatix.core.mongodb.model.*;
import cn.tortatix.core.mongodb.model.cash.CommissionDetail;
import cn.tortatix.core.mongodb.model.store.*;
import java.util.*;
import org.json.JSONObject;
import org.junit.Test;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;

public class OrderServiceTest extends CoreTestBase {

	/**
	 * Builds order id with two items. For i=1, p1 has stock 10 and the item is price 100 × 2. For
	 * i=2, p2 has stock 20 and the item is price 50 × 1. That gives 2×100 + 1×50 = 250, which
	 * matches the total set below. The products, the setting and the storage are saved, but the
	 * order is not.
	 */
	private Order order(String id, String buyer) {
		Setting s = new Setting();
		s.setId("os");
		s.setAppid("osApp");
		s.setAppsecurite("osKey");
		s.setTEMPLATE_ID_COMMISSION_MSG_NOTICE("tComm");
		s.setTEMPLATE_ID_PAY_SUCCESS_NOTICE("tPay");
		s.setTEMPLATE_ID_COUPON_NOTICE_TO_BUYER("tCoupon");
		mongo.save(s);
		// The appid and secret match the setting saved above, so the fake WeChat server grants
		// access tokens for shop os.
		weixin.addApp("osApp", "osKey");
		Order o = new Order();
		o.setId(id);
		o.setSid("os");
		o.setBuyerId(buyer);
		o.setItems(new ArrayList<OrderItem>());
		for (int i = 1; i <= 2; i++) {
			Product p = new Product();
			p.setId("p" + i);
			p.setTitle("P" + i);
			p.setStoreAmount(10 * i);
			mongo.save(p);
			OrderItem it = new OrderItem();
			it.setPid("p" + i);
			it.setPrice(150f - 50 * i);
			it.setNumber(3 - i);
			o.getItems().add(it);
		}
		o.setTotal(250f);
		Storage st = new Storage();
		st.setId("stMajor");
		st.setSid("os");
		st.setName("Major");
		// The first test expects delivery from this storage, since its name Major appears in the
		// delivery order. The second test gives the order its own storage instead.
		st.setMajorStorage(true);
		mongo.save(st);
		return o;
	}

	private <T> T byId(String id, Class<T> c) {
		return mongo.findById(id, c);
	}

	/**
	 * Returns data.<key>.value from the first logged message sent to the given openid with the
	 * given template, or null if no message matches. org.json's getJSONObject throws if a matching
	 * message lacks data or key.
	 */
	private String msg(String to, String template, String key) {
		for (JSONObject m : weixin.getMessages())
			if (to.equals(m.optString("touser")) && template.equals(m.optString("template_id")))
				return m.getJSONObject("data").getJSONObject(key).getString("value");
		return null;
	}

	@Test
	public void afterOrderPayRunsEveryStep() throws Exception {
		Order o = order("o1", "osBuyer");
		o.setType(200);
		o.setTicketId("t1");
		o.setPromotionIds(Arrays.asList("pr3"));
		User buyer = new User();
		buyer.setId("osBuyer");
		buyer.setSid("os");
		// Setting fromuser makes osPartner the buyer's referrer, which is where the commission
		// asserts below look.
		buyer.setFromuser("osPartner");
		mongo.save(buyer);
		User pu = new User();
		pu.setId("osPartner");
		pu.setSid("os");
		mongo.save(pu);
		Partner pa = new Partner();
		pa.setSid("os");
		pa.setOpenid("osPartner");
		pa.setCommValue(10);
		mongo.save(pa);
		Gift g = new Gift();
		g.setId("g1");
		g.setOid("o1");
		mongo.save(g);
		for (String c : new String[] { "c1", "c2" }) {
			Coupon cp = new Coupon();
			cp.setId(c);
			cp.setName(c);
			cp.setShared(true);
			cp.setEndDate(new Date());
			mongo.save(cp);
		}
		CouponTicket t = new CouponTicket();
		t.setId("t1");
		t.setCouponId("c1");
		t.setCardCode("osCode1");
		// A pulled card with code osCode1 backs ticket t1; the test expects that code to be
		// consumed on WeChat.
		t.setCardPullFlag(true);
		mongo.save(t);
		Promotion pr = new Promotion();
		pr.setId("pr3");
		// A type-3 promotion pointing at coupon c2; the test expects one new c2 ticket to be sent
		// to the buyer.
		pr.setType(3);
		pr.setCouponid("c2");
		mongo.save(pr);

		context.getBean(OrderService.class).afterOrderPay(o);
		// Waits up to 200 × 50 ms = 10 s, stopping as soon as the gift turns payed. Only the gift
		// is polled, so the asserts that follow read the other records once that status has
		// changed.
		for (int i = 0; i < 200 && !"payed".equals(byId("g1", Gift.class).getStatus()); i++)
			Thread.sleep(50);

		assertEquals("payed", byId("g1", Gift.class).getStatus());
		// first order, 10% of 250
		Partner p = mongo.findOne(new Query(), Partner.class);
		// Orders 1, revenue 250, commission 25 and withdraw 25 are expected.
		assertEquals("1 250.0 25.0 25.0", p.getOrders() + " " + p.getRevenue() + " " + p.getCommission() + " " + p.getWithdraw());
		assertEquals(25f, byId("osPartner", User.class).getCommission(), 0.01);
		CommissionDetail cd = mongo.findOne(new Query(), CommissionDetail.class);
		assertEquals("200 osPartner o1 25.0", cd.getType() + " " + cd.getUserId() + " " + cd.getFromOrderId() + " " + cd.getCommission());
		User b = byId("osBuyer", User.class);
		assertEquals("1 250.0 2 2", b.getSelfOrders() + " " + b.getSelfAmount() + " " + b.getCredits() + " " + b.getTotalcredits());
		// Stock drops by each item's number: p1 10 − 2 = 8, p2 20 − 1 = 19.
		assertEquals("8 19", byId("p1", Product.class).getStoreAmount() + " " + byId("p2", Product.class).getStoreAmount());
		DeliveryOrder d = mongo.findOne(new Query(), DeliveryOrder.class);
		// The delivery order starts at status 100 in the major storage, and its product ids and
		// counts mirror the items in order.
		assertEquals("o1 100 Major [p1, p2] [2, 1]", d.getOrderId() + " " + d.getStatus() + " " + d.getStorageName() + " " + d.getProductIds() + " " + d.getCounts());
		CouponTicket nt = mongo.findOne(new Query(Criteria.where("sendOrderId").is("o1")), CouponTicket.class);
		assertEquals("c2 osBuyer", nt.getCouponId() + " " + nt.getOwner());
		assertEquals(1, byId("c2", Coupon.class).getOccupied());
		assertTrue(weixin.getConsumedCodes().contains("osCode1"));
		// The expected formats differ: the commission amount has a space before the unit and the
		// pay total has none.
		assertEquals("25 元", msg("osPartner", "tComm", "keyword2"));
		assertEquals("250元", msg("osBuyer", "tPay", "orderMoneySum"));
		assertEquals("c2", msg("osBuyer", "tCoupon", "keyword1"));
	}

	@Test
	public void afterOrderPayDeliversFromTheOrdersStorage() throws Exception {
		Order o = order("o2", "osBuyer2");
		// stShop is never saved as a storage, so the test proves the order's own id and name reach
		// the delivery order rather than a stored Storage.
		o.setStorageId("stShop");
		o.setStorageName("Shop");
		context.getBean(OrderService.class).afterOrderPay(o);
		// p2 starts at 20, so a change there shows stock has been taken before the delivery order
		// is read.
		for (int i = 0; i < 200 && byId("p2", Product.class).getStoreAmount() == 20; i++)
			Thread.sleep(50);
		DeliveryOrder d = mongo.findOne(new Query(), DeliveryOrder.class);
		assertEquals("stShop", d.getStorageId());
		assertEquals("Shop", d.getStorageName());
	}

	@Test
	public void beforeOrderDeliverTakesStockOut() {
		// Makes three delivery orders at status 100. d0 and d1 belong to o3, and d2 belongs to o4.
		// Each d_i carries product p(i+1) with count i+3, that is 3, 4 and 5, against a stock of
		// 10 in storage st.
		for (int i = 0; i < 3; i++) {
			DeliveryOrder d = new DeliveryOrder();
			d.setId("d" + i);
			d.setOrderId(i < 2 ? "o3" : "o4");
			d.setStatus(100);
			d.setStorageId("st");
			d.getProductIds().add("p" + (i + 1));
			d.getCounts().add(i + 3);
			mongo.save(d);
			Product p = new Product();
			p.setId("p" + (i + 1));
			mongo.save(p);
			StorageDetail sd = new StorageDetail();
			sd.setStorageId("st");
			sd.setProductId("p" + (i + 1));
			sd.setCount(10);
			mongo.save(sd);
		}
		Storage st = new Storage();
		st.setId("st");
		mongo.save(st);
		Order o = new Order();
		o.setId("o3");
		// Only the id is set, so the hook must find o3's delivery orders through their orderId.
		context.getBean(OrderService.class).beforeOrderDeliver(o);

		assertEquals(200, byId("d0", DeliveryOrder.class).getStatus());
		assertEquals(200, byId("d1", DeliveryOrder.class).getStatus());
		assertEquals(100, byId("d2", DeliveryOrder.class).getStatus());
		// Tree sets make the comparison independent of the order in which findAll returns
		// documents.
		Set<String> outs = new TreeSet<>(), left = new TreeSet<>();
		for (StorageOrder so : mongo.findAll(StorageOrder.class))
			outs.add(so.getType() + " " + so.getItems().get(0).getProductId() + " " + so.getItems().get(0).getBalance());
		for (StorageDetail sd : mongo.findAll(StorageDetail.class))
			left.add(sd.getProductId() + " " + sd.getCount());
		// Only o3's lines leave stock: p1 10 − 3 = 7 and p2 10 − 4 = 6. p3, which belongs to o4,
		// stays at 10.
		assertEquals("[200 p1 7, 200 p2 6]", outs.toString());
		assertEquals("[p1 7, p2 6, p3 10]", left.toString());
	}
}
