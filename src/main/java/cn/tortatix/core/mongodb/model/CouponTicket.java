/*
 * Coupon ticket record that also answers whether it is usable now and whether it can be added to a
 * card, from its own status and its Coupon. The Coupon is loaded by couponId and cached in a
 * @Transient field, so isShared, isActive and canAddToCard reuse one instance within the same
 * object. canAddToCard builds on isActive, which needs status 3 and a coupon inside its valid
 * dates.
 */
package cn.tortatix.core.mongodb.model;

import cn.tortatix.core.helper.MongoHelper;
import cn.tortatix.core.util.Config;

import java.util.Date;

import org.springframework.data.annotation.Transient;

public class CouponTicket {
	// 优惠券使用记录
	private String id;

	private String sid;

	private String couponId; // 关联couponId

	private String code; // 二维码值

	private String couponName; // 优惠券名称

	/**
	 * A new ticket starts at status 1; isActive accepts only 3, and getStatusName turns the code
	 * into a label through Config.COUPON_TICKET_STATUS.
	 */
	private int status = 1;

	private String owner; // 持有者openid

	private String fromid;

	private int use; // 自定义属性，第几次请求获得二维码

	private Date newDate; // 发送发送时间

	private Date useDate; // 使用时间

	private String sendOrderId; // 关联的订单

	private String useOrderId; // 使用在订单

	private String cardCode; // 保存微信代码

	private boolean cardPullFlag = false; // 卡券是否被领取

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public int getUse() {
		return use;
	}

	public void setUse(int use) {
		this.use = use;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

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

	public String getCouponId() {
		return couponId;
	}

	public void setCouponId(String couponId) {
		this.couponId = couponId;
	}

	public Date getNewDate() {
		return newDate;
	}

	public void setNewDate(Date newDate) {
		this.newDate = newDate;
	}

	public Date getUseDate() {
		return useDate;
	}

	public void setUseDate(Date useDate) {
		this.useDate = useDate;
	}

	public String getCouponName() {
		return couponName;
	}

	public void setCouponName(String couponName) {
		this.couponName = couponName;
	}

	public String getFromid() {
		return fromid;
	}

	public void setFromid(String fromid) {
		this.fromid = fromid;
	}

	public String getSendOrderId() {
		return sendOrderId;
	}

	public void setSendOrderId(String sendOrderId) {
		this.sendOrderId = sendOrderId;
	}

	public String getUseOrderId() {
		return useOrderId;
	}

	public void setUseOrderId(String useOrderId) {
		this.useOrderId = useOrderId;
	}

	public String getCardCode() {
		return cardCode;
	}

	public void setCardCode(String cardCode) {
		this.cardCode = cardCode;
	}

	public boolean isCardPullFlag() {
		return cardPullFlag;
	}

	public void setCardPullFlag(boolean cardPullFlag) {
		this.cardPullFlag = cardPullFlag;
	}

	@Transient
	private Coupon coupon;

	public Coupon getCoupon() {
		// A lookup that finds nothing leaves the field null, so a missing coupon is queried again
		// on every call, while a found one is kept even if couponId is changed later.
		if (coupon == null) {
			coupon = MongoHelper.findById(couponId, Coupon.class);
		}

		return coupon;
	}
	
	public boolean isShared(){
		Coupon coupon = getCoupon();
		// A ticket whose coupon cannot be found counts as not shared.
		if(coupon == null){
			return false;
		}else{
			return coupon.isShared();
		}
	}

	public String getStatusName() {
		return Config.COUPON_TICKET_STATUS.get(status);
	}

	public boolean isActive() {

		// Only status 3 can be active; for example a fresh ticket with status 1 returns false
		// without loading the coupon.
		if (status != 3) {
			return false;
		}

		Coupon coupon = getCoupon();

		// A missing coupon, or one whose inValidDate check fails, makes the ticket inactive.
		return coupon != null && coupon.inValidDate();
	}

	public boolean canAddToCard() {
		if (!isActive()) {
			return false;
		}
		Coupon coupon = getCoupon();
		// Needs a card-enabled coupon whose card status is exactly 400; any other coupon state
		// returns false.
		if (coupon != null && coupon.isCardFlag() && coupon.getCardStatus().intValue() == 400) {
			// With custom codes the ticket must already hold its own cardCode before it can be
			// added.
			if (coupon.isUseCustomCode() && cardCode == null) {
				return false;
			}

			// Once the card has been pulled, the ticket cannot be added a second time.
			if (cardPullFlag) {
				return false;
			}
			return true;
		}
		return false;
	}
}
