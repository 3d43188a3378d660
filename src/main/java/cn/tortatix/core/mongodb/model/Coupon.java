/*
 * Coupon definition. type and discount give the reduction, with the type codes listed inline, and
 * condition gives a threshold. beginDate and endDate bound its validity, quantity and occupied are
 * counts, and the card fields describe a linked card. isInclude limits it to listed product ids,
 * and inValidDate tells whether the current time falls inside its window.
 */
package cn.tortatix.core.mongodb.model;

import cn.tortatix.core.util.DateUtils;

import java.util.Date;
import java.util.List;

public class Coupon {

	private String id;

	private String sid;

	private String name;

	private int type; // 1 满减，2 折扣%

	/**
	 * A float, so the example's 20 is stored as 20.0; what it means follows type.
	 */
	private float discount;

	private float condition;

	private Date beginDate;

	private Date endDate;

	private long quantity;

	private long occupied;

	private boolean shared;

	private boolean cardFlag;

	private Integer cardStatus; // 400 卡券审核通过

	private String cardId;

	private boolean useCustomCode;

	private boolean bindOpenid;

	private List<String> pids;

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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public float getDiscount() {
		return discount;
	}

	public void setDiscount(float discount) {
		this.discount = discount;
	}

	public float getCondition() {
		return condition;
	}

	public void setCondition(float condition) {
		this.condition = condition;
	}

	public Date getBeginDate() {
		return beginDate;
	}

	public void setBeginDate(Date beginDate) {
		this.beginDate = beginDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public long getQuantity() {
		return quantity;
	}

	public void setQuantity(long quantity) {
		this.quantity = quantity;
	}

	public long getOccupied() {
		return occupied;
	}

	public void setOccupied(long occupied) {
		this.occupied = occupied;
	}

	public boolean isShared() {
		return shared;
	}

	/**
	 * Returns the same shared flag as isShared under a second name.
	 */
	public boolean isSharedCoupon() {
		return shared;
	}

	public void setShared(boolean shared) {
		this.shared = shared;
	}

	public boolean isCardFlag() {
		return cardFlag;
	}

	public void setCardFlag(boolean cardFlag) {
		this.cardFlag = cardFlag;
	}

	public Integer getCardStatus() {
		return cardStatus;
	}

	public void setCardStatus(Integer cardStatus) {
		this.cardStatus = cardStatus;
	}

	public String getCardId() {
		return cardId;
	}

	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	public boolean isUseCustomCode() {
		return useCustomCode;
	}

	public void setUseCustomCode(boolean useCustomCode) {
		this.useCustomCode = useCustomCode;
	}

	public boolean isBindOpenid() {
		return bindOpenid;
	}

	public void setBindOpenid(boolean bindOpenid) {
		this.bindOpenid = bindOpenid;
	}

	public List<String> getPids() {
		return pids;
	}

	public void setPids(List<String> pids) {
		this.pids = pids;
	}

	/**
	 * A null or empty pids list admits every product, even a null one. Otherwise the product must
	 * be non-null and its id must be listed.
	 */
	public boolean isInclude(Product product) {
		if (pids == null || pids.isEmpty()) {
			return true;
		}
		return product != null && pids.contains(product.getId());
	}

	/**
	 * A missing date on either side means not valid. Both bounds are inclusive, because only
	 * before and after are negated. The upper bound is DateUtils.addDays(endDate, 1), not endDate
	 * itself. The example's coupon, ending 30 days after creation, passes at creation time.
	 */
	public boolean inValidDate() {
		if (beginDate == null || endDate == null) {
			return false;
		}
		Date now = new Date();
		return !now.before(beginDate) && !now.after(DateUtils.addDays(endDate, 1));
	}

}
