/*
 * Runs the side effects of an order's life cycle, and both public methods ignore a null order.
 * afterOrderPay hands one task to AsyncTaskHelper. That task loads the shop Setting, then pays
 * commission, sends payment and coupon messages and consumes the card code. It then creates a
 * delivery order through StorageService, adds credits and updates buyer stats, product stock and
 * gift status. beforeOrderDeliver sets the order's delivery orders to status 200 and turns each
 * into a storage-out order whose counts StorageService deducts from storage.
 */
package cn.tortatix.core.service;

import cn.tortatix.core.helper.AsyncTaskHelper;
import cn.tortatix.core.helper.CommissionHelper;
import cn.tortatix.core.helper.CreditsHelper;
import cn.tortatix.core.helper.PromotionHelper;
import cn.tortatix.core.helper.WeixinCardHelper;
import cn.tortatix.core.helper.WeixinMessageHelper;
import cn.tortatix.core.mongodb.model.CouponTicket;
import cn.tortatix.core.mongodb.model.Gift;
import cn.tortatix.core.mongodb.model.Order;
import cn.tortatix.core.mongodb.model.OrderItem;
import cn.tortatix.core.mongodb.model.Product;
import cn.tortatix.core.mongodb.model.Setting;
import cn.tortatix.core.mongodb.model.User;
import cn.tortatix.core.mongodb.model.store.DeliveryOrder;
import cn.tortatix.core.mongodb.model.store.StorageOrder;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.core.query.Update;
import org.springframework.stereotype.Service;

@Service
public class OrderService {


	@Autowired
	MongoTemplate mongo;
	@Autowired
	StorageService storageService;

	/**
	 * The try only covers building and submitting the task; run() has no handler of its own, so an
	 * exception in any step stops every later step, e.g. a failed message send means no delivery
	 * order is created.
	 */
	public void afterOrderPay(Order order) {
		if (order == null) {
			return;
		}

		try {
			
			final Runnable task = new Runnable() {
				public void run() {
					Setting setting = mongo.findById(order.getSid(), Setting.class);
					CommissionHelper.getInstance().sendPartnerCommission(setting, order);
					WeixinMessageHelper.getInstance().sendMessageForOrderPay(setting, order);
					// The buyer is loaded only for the coupon message, after the tickets are
					// created from the order.
					List<CouponTicket> tickets = PromotionHelper.getInstance().createCouponTickets(order);
					User user = mongo.findById(order.getBuyerId(), User.class);
					WeixinMessageHelper.getInstance().sendMessageForCoupon(setting, user, tickets);
					WeixinCardHelper.getInstance().consumeCardCode(setting, order);
				
					storageService.createDeliveryOrders(order);
					CreditsHelper.getInstance().addCredits(order);
					// 更新统计信息
					updateUserStat(order);
					updateProductStore(order);
					updateGiftStatus(order);
				}};
			AsyncTaskHelper.getInstance().execute(task);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void beforeOrderDeliver(Order order) {
		if (order == null) {
			return;
		}
		// The same criteria serve both the update and the read, so the find returns exactly the
		// delivery orders just set to 200.
		Criteria cri = Criteria.where("orderId").is(order.getId());
		Update update = new Update().set("status", 200);
		mongo.updateMulti(new Query(cri), update, DeliveryOrder.class);

		// Each delivery order becomes its own storage-out order, which calcOnStorageOut applies at
		// once, so stock drops before delivery.
		List<DeliveryOrder> dOrders = mongo.find(new Query(cri),
				DeliveryOrder.class);
		if (dOrders != null) {
			for (DeliveryOrder dOrder : dOrders) {
				StorageOrder outorder = storageService
						.createStorageOutOrder(dOrder);
				storageService.calcOnStorageOut(outorder);
			}
		}
	}

	/**
	 * Atomic $inc on the buyer: an order with total 59 adds 1 to selfOrders and 59 to selfAmount.
	 */
	private void updateUserStat(Order order) {
		Update update = new Update().inc("selfOrders", 1)
				.inc("selfAmount", order.getTotal());
		mongo.updateFirst(new Query(Criteria.where("id").is(order.getBuyerId())), update,
				User.class);
	}

	/**
	 * Subtracts each item's number from its product's storeAmount, e.g. number 2 turns storeAmount
	 * 10 into 8; null items or items without a pid are skipped.
	 */
	private void updateProductStore(Order order) {
		if (order == null || order.getItems() == null || order.getItems().isEmpty()) {
			return;
		}
		for(OrderItem item:order.getItems()) {
			if (item == null || item.getPid() == null) {
				continue;
			}
			Query query = new Query(Criteria.where("id").is(item.getPid()));
			Update update = new Update().inc("storeAmount", -item.getNumber());
			mongo.updateFirst(query, update, Product.class);
		}
	}
	
	/**
	 * Only orders of type 200 affect gifts: the first Gift whose oid equals the order id gets
	 * status "payed".
	 */
	private void updateGiftStatus(Order order) {
		if (order == null || order.getType() != 200) {
			return;
		}
		Query query = new Query(Criteria.where("oid").is(order.getId()));
		Update update = new Update().set("status", "payed");
		mongo.updateFirst(query, update, Gift.class);
	}
}
