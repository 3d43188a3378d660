/*
 * An order being priced and paid: the buyer, item lines, total, storage and receiving choice,
 * referrer and the ids of the promotions applied to it. The item count, seller ids, raw price sum
 * and commission share are computed from the items or the total on each call. isFirstOrderForUser
 * is the only method that reads the database.
 */
package cn.tortatix.core.mongodb.model;

import cn.tortatix.core.helper.MongoHelper;

import java.util.ArrayList;
import java.util.List;

public class Order {

	private String id;

	private String sid;

	private String code;

	private String buyerId;

	private String buyer;

	private String custom;

	private String phone;

	private String addr;

	private List<OrderItem> items;

	/**
	 * Stays null until a caller sets it; getCalcTotalPrice computes the raw item sum without
	 * touching this field.
	 */
	private Float total;

	private int type; // 200 礼品订单

	private String storageId;

	private String storageName;

	private String receiving; // store 到店自提

	private String fromuser;

	private int sceneid;

	private String ticketId;

	private String forcePromotionId;

	/**
	 * Starts empty, and setPromotionIds replaces null with a new empty list, so ids can be added
	 * without a null check.
	 */
	private List<String> promotionIds = new ArrayList<String>();

	private String operator;

	private String distorId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getBuyerId() {
		return buyerId;
	}

	public void setBuyerId(String buyerId) {
		this.buyerId = buyerId;
	}

	public String getBuyer() {
		return buyer;
	}

	public void setBuyer(String buyer) {
		this.buyer = buyer;
	}

	public String getCustom() {
		return custom;
	}

	public void setCustom(String custom) {
		this.custom = custom;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public List<OrderItem> getItems() {
		return items;
	}

	public void setItems(List<OrderItem> items) {
		this.items = items;
	}

	public Float getTotal() {
		return total;
	}

	public void setTotal(Float total) {
		this.total = total;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getStorageId() {
		return storageId;
	}

	public void setStorageId(String storageId) {
		this.storageId = storageId;
	}

	public String getStorageName() {
		return storageName;
	}

	public void setStorageName(String storageName) {
		this.storageName = storageName;
	}

	public String getReceiving() {
		return receiving;
	}

	public void setReceiving(String receiving) {
		this.receiving = receiving;
	}

	public String getFromuser() {
		return fromuser;
	}

	public void setFromuser(String fromuser) {
		this.fromuser = fromuser;
	}

	public int getSceneid() {
		return sceneid;
	}

	public void setSceneid(int sceneid) {
		this.sceneid = sceneid;
	}

	public String getTicketId() {
		return ticketId;
	}

	public void setTicketId(String ticketId) {
		this.ticketId = ticketId;
	}

	public String getForcePromotionId() {
		return forcePromotionId;
	}

	public void setForcePromotionId(String forcePromotionId) {
		this.forcePromotionId = forcePromotionId;
	}

	public List<String> getPromotionIds() {
		return promotionIds;
	}

	public void setPromotionIds(List<String> promotionIds) {
		this.promotionIds = promotionIds != null ? promotionIds : new ArrayList<String>();
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public String getDistorId() {
		return distorId;
	}

	public void setDistorId(String distorId) {
		this.distorId = distorId;
	}

	/**
	 * Sums the quantity of each non-null item, and returns 0 with no item list. Tea x1 plus cup x2
	 * gives 3.
	 */
	public int getNumber() {
		int number = 0;
		if (items != null) {
			for (OrderItem item : items) {
				if (item != null) {
					number += item.getNumber();
				}
			}
		}
		return number;
	}

	/**
	 * Collects each non-null item's seller id in item order, keeping duplicates and skipping items
	 * without one. An absent item list gives an empty list.
	 */
	public List<String> getSalerId() {
		List<String> ids = new ArrayList<String>();
		if (items != null) {
			for (OrderItem item : items) {
				if (item != null && item.getSalerId() != null) {
					ids.add(item.getSalerId());
				}
			}
		}
		return ids;
	}

	/**
	 * Adds price times quantity for each item whose price is set, skipping lines with a null
	 * price. For example, 120 x 1 + 45.5 x 2 = 211.
	 */
	public Float getCalcTotalPrice() {
		float sum = 0f;
		if (items != null) {
			for (OrderItem item : items) {
				if (item != null && item.getPrice() != null) {
					sum += item.getPrice() * item.getNumber();
				}
			}
		}
		return sum;
	}

	/**
	 * percent is on a 0-100 scale: a total of 211 with percent 10 gives 21.1. A null total yields
	 * 0.
	 */
	public float calcOrderCommission(float percent) {
		return total != null ? total * percent / 100f : 0f;
	}

	/**
	 * A null buyerId or an unknown buyer counts as a first order, as does a buyer whose selfOrders
	 * is 0.
	 */
	public boolean isFirstOrderForUser() {
		User user = MongoHelper.findById(buyerId, User.class);
		return user == null || user.getSelfOrders() == 0;
	}

}
