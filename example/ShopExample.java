/*
 * Runs one order through the library against an in-memory Mongo server and a local Weixin server.
 * It starts both, passes their addresses to the Spring context through system properties, and
 * seeds a shop, promoter, partner, buyer, two products, a coupon and a promotion. It then prices,
 * saves and pays an order. It waits for the asynchronous payment writes, prints what they
 * produced, and shuts everything down.
 */
import cn.tortatix.core.helper.PromotionHelper;
import cn.tortatix.core.mongodb.model.Coupon;
import cn.tortatix.core.mongodb.model.CouponTicket;
import cn.tortatix.core.mongodb.model.Order;
import cn.tortatix.core.mongodb.model.OrderItem;
import cn.tortatix.core.mongodb.model.Partner;
import cn.tortatix.core.mongodb.model.Product;
import cn.tortatix.core.mongodb.model.Promotion;
import cn.tortatix.core.mongodb.model.Setting;
import cn.tortatix.core.mongodb.model.User;
import cn.tortatix.core.mongodb.model.cash.CommissionDetail;
import cn.tortatix.core.mongodb.model.store.DeliveryOrder;
import cn.tortatix.core.mongodb.model.store.Storage;
import cn.tortatix.core.service.OrderService;

import java.util.Arrays;
import java.util.Date;

import org.json.JSONObject;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;
import weixin.WeixinServer;

/**
 * The README's example: a shop prices and pays one order through the library, against mongo-java-server
 * and the WeChat stand-in, both on 127.0.0.1.
 */
public class ShopExample {

	public static void main(String[] args) throws Exception {
		// This property only takes effect if it is set before the first logger is created, which
		// is why it comes first.
		System.setProperty("org.slf4j.simpleLogger.defaultLogLevel", "warn");
		MongoServer mongoServer = new MongoServer(new MemoryBackend());
		// Port 0 lets the operating system pick a free port, which is read back from
		// getLocalAddress for the mongo.port property.
		mongoServer.bind("127.0.0.1", 0);
		WeixinServer weixin = WeixinServer.start();
		// These are the same app id and secret that the shop Setting stores below.
		weixin.addApp("wx-shop", "shop-secret");
		System.setProperty("mongo.host", "127.0.0.1");
		System.setProperty("mongo.port", String.valueOf(mongoServer.getLocalAddress().getPort()));
		System.setProperty("WEIXIN_API", weixin.getBaseUrl());
		System.setProperty("WEIXIN_PAY_API", weixin.getBaseUrl());

		// All four properties are set before this context is built, so beans created at startup
		// can see the live ports and URLs.
		ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("applicationContext-core.xml");
		MongoTemplate mongo = context.getBean(MongoTemplate.class);

		// The id shop is the sid that every other record in this example carries.
		Setting shop = new Setting();
		shop.setId("shop");
		shop.setName("Tortatix Shop");
		shop.setAppid("wx-shop");
		shop.setAppsecurite("shop-secret");
		shop.setTEMPLATE_ID_PAY_SUCCESS_NOTICE("tpl-pay");
		shop.setTEMPLATE_ID_COMMISSION_MSG_NOTICE("tpl-commission");
		shop.setTEMPLATE_ID_COUPON_NOTICE_TO_BUYER("tpl-coupon");
		mongo.save(shop);

		// The buyer's fromuser is the promoter's id, and the partner's openid is that same id,
		// which links the buyer to this partner.
		User promoter = user("promoter", "Promoter", null);
		Partner partner = new Partner();
		partner.setId("partner-1");
		partner.setSid("shop");
		partner.setOpenid(promoter.getId());
		partner.setStage(100);
		partner.setCommValue(10); // commType 0: 10 % of the order
		mongo.save(partner);
		mongo.save(promoter);
		mongo.save(user("buyer", "Buyer", promoter.getId()));

		Storage storage = new Storage();
		storage.setId("storage-1");
		storage.setSid("shop");
		storage.setName("Main storage");
		storage.setMajorStorage(true);
		mongo.save(storage);
		mongo.save(product("tea", "Green tea", 120f));
		mongo.save(product("cup", "Tea cup", 45.5f));

		Coupon coupon = new Coupon();
		coupon.setId("coupon-1");
		coupon.setSid("shop");
		coupon.setName("20 off your next order");
		coupon.setType(1);
		coupon.setDiscount(20);
		coupon.setBeginDate(new Date());
		// The 30L forces long arithmetic: 30 x 24 x 3600 x 1000 = 2,592,000,000 ms, which is
		// beyond the int maximum of 2,147,483,647.
		coupon.setEndDate(new Date(System.currentTimeMillis() + 30L * 24 * 3600 * 1000));
		mongo.save(coupon);
		Promotion promotion = new Promotion();
		promotion.setId("promotion-1");
		promotion.setSid("shop");
		promotion.setName("Spend 200, get a coupon");
		promotion.setType(3);
		promotion.setMode(1);
		// The items below sum to 120 x 1 + 45.5 x 2 = 211, which reaches this threshold of 200.
		promotion.setCondition(200);
		promotion.setCouponid(coupon.getId());
		promotion.setStatus(1);
		promotion.setShared(true);
		// The promotion begins an hour in the past, so its window already covers the moment the
		// order is priced.
		promotion.setBeginDate(new Date(System.currentTimeMillis() - 3600 * 1000));
		promotion.setEndDate(coupon.getEndDate());
		mongo.save(promotion);

		Order order = new Order();
		order.setId("order-1");
		order.setSid("shop");
		order.setCode("20261210001");
		order.setBuyerId("buyer");
		order.setItems(Arrays.asList(item("tea", "Green tea", 120f, 1), item("cup", "Tea cup", 45.5f, 2)));
		// This runs before save, so the stored order holds whatever the helper sets on it,
		// including the total printed below.
		PromotionHelper.getInstance().calcTotalPrice(order);
		mongo.save(order);
		context.getBean(OrderService.class).afterOrderPay(order);

		// the payment's effects are written by a background task: the product stock is its last write
		Query stockLeft = new Query(Criteria.where("id").is("cup").and("storeAmount").is(8));
		// Cup stock falls from 10 to 8 once the 2 ordered cups are deducted. Polling every 50 ms
		// for at most 200 rounds waits up to about 10 seconds; after that the results are printed
		// anyway.
		for (int i = 0; i < 200 && !mongo.exists(stockLeft, Product.class); i++) {
			Thread.sleep(50);
		}

		System.out.println("Order total: " + order.getTotal() + " (promotions " + order.getPromotionIds() + ")");
		System.out.println("Partner commission: " + mongo.findById("partner-1", Partner.class).getCommission()
				+ " in " + mongo.count(new Query(), CommissionDetail.class) + " commission detail(s)");
		for (CouponTicket ticket : mongo.findAll(CouponTicket.class)) {
			System.out.println("Coupon ticket: " + ticket.getCouponName() + " for " + ticket.getOwner());
		}
		DeliveryOrder delivery = mongo.findOne(new Query(), DeliveryOrder.class);
		System.out.println("Delivery order: " + delivery.getStorageName() + " " + delivery.getProductIds() + " x "
				+ delivery.getCounts() + ", status " + delivery.getStatus());
		User buyer = mongo.findById("buyer", User.class);
		System.out.println("Buyer credits: " + buyer.getCredits() + ", orders " + buyer.getSelfOrders());
		for (Product product : mongo.findAll(Product.class)) {
			System.out.println("Stock of " + product.getTitle() + ": " + product.getStoreAmount());
		}
		// Prints each message the Weixin server captured: its recipient, its template id (empty
		// when absent, via optString) and the data.first text, with CRLF turned into spaces.
		for (JSONObject message : weixin.getMessages()) {
			System.out.println("WeChat message to " + message.getString("touser") + " (" + message.optString("template_id")
					+ "): " + message.getJSONObject("data").getJSONObject("first").getString("value").replace("\r\n", " "));
		}

		// The context is closed before the servers its beans were pointed at are stopped.
		context.close();
		weixin.stop();
		mongoServer.shutdown();
	}

	/**
	 * Builds a user in shop with status 1 whose id is the openid; fromuser is null for a user
	 * without a referrer.
	 */
	private static User user(String openid, String nickname, String fromuser) {
		User user = new User();
		user.setId(openid);
		user.setSid("shop");
		user.setNickname(nickname);
		user.setFromuser(fromuser);
		user.setStatus(1);
		return user;
	}

	/**
	 * Each product is created in shop with 10 in stock and storageId storage-1.
	 */
	private static Product product(String id, String title, float price) {
		Product product = new Product();
		product.setId(id);
		product.setSid("shop");
		product.setTitle(title);
		product.setPrice(price);
		product.setStoreAmount(10);
		product.setStorageId("storage-1");
		return product;
	}

	/**
	 * Name and price are copied onto the line, so Order.getCalcTotalPrice sums these copies, not
	 * the saved product prices.
	 */
	private static OrderItem item(String pid, String name, float price, int number) {
		OrderItem item = new OrderItem();
		item.setPid(pid);
		item.setProductName(name);
		item.setPrice(price);
		item.setNumber(number);
		return item;
	}
}
