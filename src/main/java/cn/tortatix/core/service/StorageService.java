/*
 * Keeps per-product stock counts in StorageDetail documents current as storage orders are applied.
 * Storage-in orders (type 100) and storage-out orders (type 200) add or subtract each item's count
 * atomically, record the resulting balance on the item, then save the order. calcWhenDel reverses
 * that effect for removed orders. Delivery orders are created from a paid order against its own or
 * the shop's major storage, and are later turned into storage-out orders, the path OrderService
 * drives.
 */
package cn.tortatix.core.service;

import cn.tortatix.core.mongodb.model.Order;
import cn.tortatix.core.mongodb.model.OrderItem;
import cn.tortatix.core.mongodb.model.Product;
import cn.tortatix.core.mongodb.model.store.DeliveryOrder;
import cn.tortatix.core.mongodb.model.store.Storage;
import cn.tortatix.core.mongodb.model.store.StorageDetail;
import cn.tortatix.core.mongodb.model.store.StorageItem;
import cn.tortatix.core.mongodb.model.store.StorageOrder;
import cn.tortatix.core.util.Alog;

import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.bson.types.ObjectId;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.mongodb.core.FindAndModifyOptions;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.core.query.Update;
import org.springframework.stereotype.Service;

@Service
public class StorageService {
	@Autowired
	MongoTemplate mongo;

	/**
	 * Details are matched by productId in the storage's detail list. A missing detail is created
	 * first so the increment has a document to hit, and it is added to the list so a later item
	 * with the same product reuses it. Because returnNew is set, findAndModify yields the updated
	 * count: count 5 plus item 3 gives a balance of 8.
	 */
	public void calcOnStorageIn(StorageOrder sOrder) {
		// 100: storage-in order
		if (sOrder == null || sOrder.getType() != 100) {
			return;
		}

		Storage storage = mongo.findById(sOrder.getStorageId(), Storage.class);
		if (storage == null) {
			return;
		}
		FindAndModifyOptions options = new FindAndModifyOptions()
				.returnNew(true);
		List<StorageDetail> details = storage.getDetails();
		for (StorageItem item : sOrder.getItems()) {
			StorageDetail detail = (StorageDetail) Alog.findOne(details, "productId",
					item.getProductId());
			if (detail == null) {
				detail = createStorageDetail(storage, item);
				details.add(detail);
			}
			Query query = new Query(Criteria.where("id").is(detail.getId()));
			Update update = new Update().inc("count", item.getCount());
			StorageDetail newDetail = mongo.findAndModify(query, update,
					options, StorageDetail.class);
			item.setBalance(newDetail.getCount());
		}
		// Saved last so the balances written onto the items are stored with the order.
		mongo.save(sOrder);
	}

	/**
	 * Builds a detail that copies the storage's sid, id, number and name and the item's product,
	 * with count left unset ($inc treats a missing field as zero). It is saved at once so the
	 * following findAndModify by id finds it.
	 */
	private StorageDetail createStorageDetail(Storage storage, StorageItem item) {
		StorageDetail detail = new StorageDetail();
		detail.setId(ObjectId.get().toString());
		detail.setSid(storage.getSid());
		detail.setStorageId(storage.getId());
		detail.setStorageNo(storage.getNo());
		detail.setStorageName(storage.getName());
		detail.setProductId(item.getProductId());
		detail.setProductName(item.getProductName());
		mongo.save(detail);
		return detail;
	}

	/**
	 * The type argument applies to every order in orderIds rather than each order's own type, and
	 * it must not be null because it is unboxed. Example: type 100 with item count 4 takes 4 off
	 * the detail; any other type adds 4. Storages or details that are not found are skipped, and
	 * no balances are written.
	 */
	public void calcWhenDel(Collection<String> orderIds, Integer type) {
		if (orderIds == null || orderIds.size() <= 0) {
			return;
		}
		List<StorageOrder> sOrders = mongo.find(
				new Query(Criteria.where("id").in(orderIds)),
				StorageOrder.class);

		for (int i = 0; i < sOrders.size(); i++) {
			StorageOrder sOrder = sOrders.get(i);
			Storage storage = mongo.findById(sOrder.getStorageId(),
					Storage.class);
			if (storage == null) {
				continue;
			}
			List<StorageDetail> details = storage.getDetails();
			for (StorageItem item : sOrder.getItems()) {
				StorageDetail detail = (StorageDetail) Alog.findOne(details, "productId",
						item.getProductId());
				if (detail == null) {
					continue;
				}
				Query query = new Query(Criteria.where("id").is(detail.getId()));
				// deleting a storage-in order takes its counts back out, otherwise puts them back
				int num = type.intValue() == 100 ? -item.getCount()
						: item.getCount();
				Update update = new Update().inc("count", num);
				mongo.updateFirst(query, update, StorageDetail.class);
			}
		}
	}

	/**
	 * Mirrors calcOnStorageIn with the count subtracted: count 5 minus item 3 gives a balance of
	 * 2. A newly created detail starts from zero, so its balance can go negative, e.g. -3.
	 */
	public void calcOnStorageOut(StorageOrder sOrder) {
		// 200: storage-out order
		if (sOrder == null || sOrder.getType() != 200) {
			return;
		}

		Storage storage = mongo.findById(sOrder.getStorageId(), Storage.class);
		if (storage == null) {
			return;
		}
		FindAndModifyOptions options = new FindAndModifyOptions()
				.returnNew(true);
		List<StorageDetail> details = storage.getDetails();
		for (StorageItem item : sOrder.getItems()) {
			StorageDetail detail = (StorageDetail) Alog.findOne(details, "productId",
					item.getProductId());
			if (detail == null) {
				detail = createStorageDetail(storage, item);
				details.add(detail);
			}
			Query query = new Query(Criteria.where("id").is(detail.getId()));
			Update update = new Update().inc("count", -item.getCount());
			StorageDetail newDetail = mongo.findAndModify(query, update,
					options, StorageDetail.class);
			item.setBalance(newDetail.getCount());
		}
		mongo.save(sOrder);
	}

	/**
	 * Status 100 marks a new delivery order; beforeOrderDeliver later sets 200. The order's own
	 * storage is used when set, with its number looked up; otherwise findOne takes the first
	 * storage of the shop flagged majorStorage. If neither is found, the storage fields stay
	 * unset. productIds and counts are parallel lists: index i holds item i's pid and number.
	 */
	public void createDeliveryOrders(Order order) {
		DeliveryOrder dOrder = new DeliveryOrder();
		dOrder.setId(ObjectId.get().toString());
		dOrder.setSid(order.getSid());
		dOrder.setOrderId(order.getId());
		dOrder.setStatus(100);
		if (order.getStorageId() != null) {
			dOrder.setStorageId(order.getStorageId());
			dOrder.setStorageName(order.getStorageName());
			Storage storage = mongo.findById(order.getStorageId(), Storage.class);
			if (storage != null) {
				dOrder.setStorageNo(storage.getNo());
			}
		} else {
			Criteria cri = Criteria.where("sid").is(order.getSid())
					.and("majorStorage").is(true);
			Storage storage = mongo.findOne(new Query(cri), Storage.class);
			if (storage != null) {
				dOrder.setStorageId(storage.getId());
				dOrder.setStorageNo(storage.getNo());
				dOrder.setStorageName(storage.getName());
			}
		}
		List<OrderItem> items = order.getItems();
		if (items != null) {
			for (OrderItem item : items) {
				dOrder.getProductIds().add(item.getPid());
				dOrder.getCounts().add(item.getNumber());
			}
		}
		mongo.save(dOrder);
	}

	/**
	 * Walks the parallel productIds and counts lists by index, so they must be the same length.
	 * Products that are no longer found are left out, and their quantity is never deducted. Type
	 * 200 is what lets calcOnStorageOut accept the order, and the order is saved here and again
	 * once balances are filled in.
	 */
	public StorageOrder createStorageOutOrder(DeliveryOrder dOrder) {
		StorageOrder outorder = new StorageOrder();
		outorder.setId(ObjectId.get().toString());
		outorder.setSid(dOrder.getSid());
		outorder.setType(200);
		outorder.setStorageId(dOrder.getStorageId());
		outorder.setStorageNo(dOrder.getStorageNo());
		outorder.setStorageName(dOrder.getStorageName());
		outorder.setCreateTime(new Date());
		int n = dOrder.getProductIds().size();
		for (int i = 0; i < n; i++) {
			String productId = dOrder.getProductIds().get(i);
			Integer count = dOrder.getCounts().get(i);
			Product product = mongo.findById(productId, Product.class);
			if (product != null) {
				StorageItem item = new StorageItem();
				item.setProductId(productId);
				item.setProductName(product.getTitle());
				item.setStorageId(dOrder.getStorageId());
				item.setCount(count);
				outorder.getItems().add(item);
			}
		}
		mongo.save(outorder);
		return outorder;
	}


}
