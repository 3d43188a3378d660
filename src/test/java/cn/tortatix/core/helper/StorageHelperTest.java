/*
 * Exercises StorageHelper's checkout rules, stock check and commission split, plus
 * CreditsHelper.addCredits, against documents in the inherited mongo template. storage() saves
 * each Storage because the helper methods receive only products or orders and must find storages
 * by id. product() and order() build unsaved objects. Each test then reads the stored storages or
 * user back to see what the helpers wrote.
 */
package cn.tortatix.core.helper;

import static org.junit.Assert.*;

import cn.tortatix.core.CoreTestBase;
import cn.tortatix.core.mongodb.model.*;
import cn.tortatix.core.mongodb.model.store.Storage;
import java.util.*;
import org.junit.Test;

public class StorageHelperTest extends CoreTestBase {

	private StorageHelper h = StorageHelper.getInstance();

	/**
	 * The id doubles as the name, so the limit message below quotes "A". Every storage shares sid
	 * "sh", the shop that the commission test's own orders use.
	 */
	private Storage storage(String id, int limit, boolean cert, int commType, int commValue) {
		Storage s = new Storage();
		s.setId(id);
		s.setSid("sh");
		s.setName(id);
		s.setOrderAmountLimit(limit);
		s.setNeedCertInfo(cert);
		s.setCommType(commType);
		s.setCommValue(commValue);
		mongo.save(s);
		return s;
	}

	private Product product(int type, String storageId, String title, String displayName, int store) {
		Product p = new Product();
		p.setType(type);
		p.setStorageId(storageId);
		p.setTitle(title);
		p.setDisplayName(displayName);
		p.setStoreAmount(store);
		return p;
	}

	private Order order(String sid, float total, String receiving) {
		Order o = new Order();
		o.setSid(sid);
		o.setTotal(total);
		o.setReceiving(receiving);
		o.setStorageId("S1");
		return o;
	}

	@Test
	public void checkoutRulesReadProductsAndTheirStorages() {
		storage("A", 300, false, 0, 0);
		storage("B", 0, true, 0, 0);
		storage("C", 100, false, 0, 0);
		Product a = product(0, "A", "a", null, 0), b = product(1, "B", "b", null, 0);
		Product c = product(0, "C", "c", null, 0), none = product(0, "x", "x", null, 0);
		// Null entries and a product whose storage "x" does not exist are tolerated; only lists
		// holding b ask for address or cert info.
		assertFalse(h.isNeedAddrInfo(Arrays.asList(a, null, c)));
		assertTrue(h.isNeedAddrInfo(Arrays.asList(a, null, b)));
		assertFalse(h.isNeedCertInfo(Arrays.asList(a, none, c)));
		assertTrue(h.isNeedCertInfo(Arrays.asList(a, b)));
		// The expected 300 is A's limit, not C's 100; B's 0 and the unknown storage add nothing.
		assertEquals(300f, h.calcOrderAmountLimit(Arrays.asList(c, none, a, b)), 0);
		// a appears twice, but storage A still yields a single line.
		assertEquals("A 单笔限额 300.0 元!<br/>", h.getOrderAmountLimitMsg(Arrays.asList(a, b, none, a)));
		assertEquals("", h.getOrderAmountLimitMsg(Arrays.asList(none)));
	}

	@Test
	public void getStoreInfoNamesShortStock() {
		List<Product> ps = Arrays.asList(product(0, null, "T1", "D1", 1), product(0, null, "T2", "", 0),
				product(0, null, "T3", null, 5));
		Map<String, Object> m = h.getStoreInfo(ps, Arrays.asList(2, 1, 5));
		assertEquals(false, m.get("storeEnough"));
		// Short items are named by displayName when it is non-empty and by title otherwise ("T2"),
		// joined by "<br/>" with no trailing break.
		assertEquals("D1 库存 1<br/>T2 库存 0", m.get("storeMsg"));
		// Ordering exactly the stock, including 0 of 0, counts as enough.
		m = h.getStoreInfo(ps, Arrays.asList(1, 0, 5));
		assertEquals(true, m.get("storeEnough"));
		assertEquals("", m.get("storeMsg"));
	}

	@Test
	public void calcStorageCommsPicksStoreStaffOrDefaultStorage() {
		// As the expected rows show, commType 0 takes commValue percent of the total and commType
		// 1 adds commValue as a flat amount.
		storage("S1", 0, false, 0, 10);
		storage("S2", 0, false, 1, 8);
		Storage d = storage("S3", 0, false, 0, 20);
		d.setDefaultStorage(true);
		mongo.save(d);
		QyUser staff = new QyUser();
		staff.setStorageIds(Arrays.asList("S2"));
		// 10% of 255 truncated to 25
		h.calcStorageComms(order("sh", 255, "store"), staff);
		// Without a "store" receiving, the order goes to the staff's storage S2 (flat 8). With no
		// staff, or with an order from shop "other", it goes to the default storage S3, which
		// collects 100 + 50 revenue and 20 + 10 commission.
		h.calcStorageComms(order("sh", 100, null), staff);
		h.calcStorageComms(order("sh", 100, null), null);
		h.calcStorageComms(order("other", 50, null), staff);
		// Rows are S1 to S3 as revenue and commission; withdraw is expected to equal commission.
		float[][] expected = { { 255, 25 }, { 100, 8 }, { 150, 30 } };
		for (int i = 0; i < 3; i++) {
			Storage s = mongo.findById("S" + (i + 1), Storage.class);
			assertEquals(expected[i][0], s.getRevenue(), 0.01);
			assertEquals(expected[i][1], s.getCommission(), 0.01);
			assertEquals(expected[i][1], s.getWithdraw(), 0.01);
		}
	}

	@Test
	public void addCreditsGivesOnePerHundred() {
		User u = new User();
		u.setId("u");
		u.setCredits(5);
		u.setTotalcredits(20);
		mongo.save(u);
		Order o = new Order();
		o.setBuyerId("u");
		o.setTotal(399.5f);
		CreditsHelper.getInstance().addCredits(o);
		u = mongo.findById("u", User.class);
		// One credit per full hundred: 399.5 gives 3, so credits go from 5 to 8 and totalcredits
		// from 20 to 23.
		assertEquals(8, u.getCredits());
		assertEquals(23, u.getTotalcredits());
	}
}
