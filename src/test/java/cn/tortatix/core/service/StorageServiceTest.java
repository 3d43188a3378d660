/*
 * Checks StorageService's stock bookkeeping. In orders (type 100) add to per-product StorageDetail
 * counts, and out orders (type 200) subtract from them. Deleting orders reverses their effect, and
 * a delivery order is turned into a saved out order. Each test works on the single storage st that
 * the order helper saves, with counts seeded by detail and read back by product id.
 */
package cn.tortatix.core.service;

import static org.junit.Assert.*;

import cn.tortatix.core.CoreTestBase;
import cn.tortatix.core.mongodb.model.Product;
import cn.tortatix.core.mongodb.model.store.*;
import java.util.Arrays;
import org.junit.Test;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;

public class StorageServiceTest extends CoreTestBase {

	private StorageService svc = context.getBean(StorageService.class);

	/**
	 * pidCount alternates a product id String and an Integer count. An odd length throws
	 * ArrayIndexOutOfBoundsException and a wrong type throws ClassCastException. Each call
	 * re-saves storage st, but the returned order is not saved.
	 */
	private StorageOrder order(String id, int type, Object... pidCount) {
		Storage st = new Storage();
		st.setId("st");
		st.setSid("sh");
		st.setNo("S01");
		st.setName("Main");
		mongo.save(st);
		StorageOrder o = new StorageOrder();
		o.setId(id);
		o.setType(type);
		o.setStorageId("st");
		for (int i = 0; i < pidCount.length; i += 2) {
			StorageItem it = new StorageItem();
			it.setProductId((String) pidCount[i]);
			it.setProductName("N" + pidCount[i]);
			it.setCount((Integer) pidCount[i + 1]);
			o.getItems().add(it);
		}
		return o;
	}

	private void detail(String pid, int count) {
		StorageDetail d = new StorageDetail();
		d.setStorageId("st");
		d.setProductId(pid);
		d.setCount(count);
		mongo.save(d);
	}

	/**
	 * Looks up by product id alone, which is enough because every detail here is in storage st.
	 */
	private StorageDetail get(String pid) {
		return mongo.findOne(new Query(Criteria.where("productId").is(pid)), StorageDetail.class);
	}

	@Test
	public void calcOnStorageInAddsCountsAndCreatesNewDetail() {
		detail("p1", 5);
		// p1 goes from 5 to 5 + 3 = 8. p2 has no detail yet, so a new one is created with 4 and
		// copies sid, number and name from storage st.
		StorageOrder o = order("in", 100, "p1", 3, "p2", 4);
		svc.calcOnStorageIn(o);
		assertEquals(8, get("p1").getCount());
		StorageDetail d = get("p2");
		assertEquals(4, d.getCount());
		assertEquals("sh S01 Main Np2", d.getSid() + " " + d.getStorageNo() + " " + d.getStorageName() + " " + d.getProductName());
		StorageOrder saved = mongo.findById("in", StorageOrder.class);
		// The service stores each line's resulting count as its balance and saves the order
		// itself.
		assertEquals("8 4", saved.getItems().get(0).getBalance() + " " + saved.getItems().get(1).getBalance());
	}

	@Test
	public void calcOnStorageOutTakesCountsEvenBelowZero() {
		detail("p1", 5);
		// p1 gives 5 − 2 = 3. p3 has no detail, so it is created and goes below zero, to −1.
		StorageOrder o = order("out", 200, "p1", 2, "p3", 1);
		svc.calcOnStorageOut(o);
		assertEquals(3, get("p1").getCount());
		assertEquals(-1, get("p3").getCount());
	}

	@Test
	public void ordersOfWrongTypeOrUnknownStorageAreIgnored() {
		detail("p1", 5);
		// Each call is a mismatch: an out order passed to calcOnStorageIn, an in order passed to
		// calcOnStorageOut, and an in order for a storage that does not exist. Stock stays 5 and
		// nothing is saved.
		svc.calcOnStorageIn(order("a", 200, "p1", 1));
		svc.calcOnStorageOut(order("b", 100, "p1", 1));
		StorageOrder c = order("c", 100, "p1", 1);
		c.setStorageId("none");
		svc.calcOnStorageIn(c);
		assertEquals(5, get("p1").getCount());
		assertEquals(0, mongo.count(new Query(), StorageOrder.class));
	}

	@Test
	public void calcWhenDelTakesInOrdersOutAndPutsOutOrdersBack() {
		detail("p1", 10);
		mongo.save(order("in", 100, "p1", 3, "p9", 1));
		mongo.save(order("out", 200, "p1", 2));
		// Deleting the in order takes its 3 back out (10 → 7), and deleting the out order puts its
		// 2 back (7 → 9). p9 had no detail and none is created for it.
		svc.calcWhenDel(Arrays.asList("in"), 100);
		assertEquals(7, get("p1").getCount());
		svc.calcWhenDel(Arrays.asList("out"), 200);
		assertEquals(9, get("p1").getCount());
		assertNull(get("p9"));
	}

	@Test
	public void createStorageOutOrderLeavesOutMissingProducts() {
		Product p = new Product();
		p.setId("p1");
		p.setTitle("Tea");
		mongo.save(p);
		DeliveryOrder d = new DeliveryOrder();
		d.setStorageId("st");
		d.setStorageName("Main");
		// "gone" has no Product, so only p1 becomes a line, named from the product title and
		// placed in the delivery's storage.
		d.setProductIds(Arrays.asList("p1", "gone"));
		d.setCounts(Arrays.asList(2, 5));
		StorageOrder o = svc.createStorageOutOrder(d);
		StorageOrder saved = mongo.findById(o.getId(), StorageOrder.class);
		assertEquals(200, saved.getType());
		assertEquals("Main", saved.getStorageName());
		assertEquals(1, saved.getItems().size());
		StorageItem it = saved.getItems().get(0);
		assertEquals("p1 Tea st 2", it.getProductId() + " " + it.getProductName() + " " + it.getStorageId() + " " + it.getCount());
	}
}
