/*
 * Per-shop configuration: the app id and secret, the payment fields tenpayPartner and paySignKey,
 * referral reward settings, commission rules and six message template ids. The example saves one
 * with id shop, the value every other record there uses as its sid. It fills in only the app
 * credentials and three of the six template ids.
 */
package cn.tortatix.core.mongodb.model;

public class Setting {

	private String id;

	private String name;

	private String appid;

	/**
	 * Spelled appsecurite in both the field and its accessors. The example stores the same secret
	 * it registered with the Weixin server for app wx-shop.
	 */
	private String appsecurite;

	private String tenpayPartner;

	private String paySignKey;

	/**
	 * Boxed Float, so an unset reward is null rather than 0.
	 */
	private Float reward; // 推荐关注奖励

	private float regCommLimit; // 每人每天推荐奖励上限，0 不限

	private String excludeQrCodes; // 不限推荐奖励的推广员 qrcode，逗号分隔

	private int commType; // 0 按订单百分比，其他为固定值

	private float ticheng;

	private int commTypeFirst;

	private float commValueFirst;

	private float commFirstUseCond;

	/**
	 * As the inline codes read, a regular commission of 21.1 and a first-order one of 15 give 15,
	 * 36.1, 21.1 or 15 for 100, 200, 300 and 400. The int default 0 matches none of them.
	 */
	private int commFirstCalcType; // 100 取首单佣金，200 叠加，300 取较大值，400 取较小值

	/**
	 * Each template id stays null until set. The example's Weixin server records the template_id
	 * of each message it receives, and its output prints that value.
	 */
	private String TEMPLATE_ID_USER_REGISTER_NOTICE;

	private String TEMPLATE_ID_COMMISSION_MSG_NOTICE;

	private String TEMPLATE_ID_PAY_SUCCESS_NOTICE;

	private String TEMPLATE_ID_COUPON_NOTICE_TO_BUYER;

	private String TEMPLATE_ID_ORDER_DELIVER_NOTICE_TO_BUYER;

	private String TEMPLATE_ID_GROUP_SUCC_NOTICE_TO_BUYER;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getAppsecurite() {
		return appsecurite;
	}

	public void setAppsecurite(String appsecurite) {
		this.appsecurite = appsecurite;
	}

	public String getTenpayPartner() {
		return tenpayPartner;
	}

	public void setTenpayPartner(String tenpayPartner) {
		this.tenpayPartner = tenpayPartner;
	}

	public String getPaySignKey() {
		return paySignKey;
	}

	public void setPaySignKey(String paySignKey) {
		this.paySignKey = paySignKey;
	}

	public Float getReward() {
		return reward;
	}

	public void setReward(Float reward) {
		this.reward = reward;
	}

	public float getRegCommLimit() {
		return regCommLimit;
	}

	public void setRegCommLimit(float regCommLimit) {
		this.regCommLimit = regCommLimit;
	}

	public String getExcludeQrCodes() {
		return excludeQrCodes;
	}

	public void setExcludeQrCodes(String excludeQrCodes) {
		this.excludeQrCodes = excludeQrCodes;
	}

	public int getCommType() {
		return commType;
	}

	public void setCommType(int commType) {
		this.commType = commType;
	}

	public float getTicheng() {
		return ticheng;
	}

	public void setTicheng(float ticheng) {
		this.ticheng = ticheng;
	}

	public int getCommTypeFirst() {
		return commTypeFirst;
	}

	public void setCommTypeFirst(int commTypeFirst) {
		this.commTypeFirst = commTypeFirst;
	}

	public float getCommValueFirst() {
		return commValueFirst;
	}

	public void setCommValueFirst(float commValueFirst) {
		this.commValueFirst = commValueFirst;
	}

	public float getCommFirstUseCond() {
		return commFirstUseCond;
	}

	public void setCommFirstUseCond(float commFirstUseCond) {
		this.commFirstUseCond = commFirstUseCond;
	}

	public int getCommFirstCalcType() {
		return commFirstCalcType;
	}

	public void setCommFirstCalcType(int commFirstCalcType) {
		this.commFirstCalcType = commFirstCalcType;
	}

	/**
	 * The accessors keep the upper-case name after get and set. java.beans introspection leaves a
	 * name whose first two letters are capitals unchanged, so the property is
	 * TEMPLATE_ID_USER_REGISTER_NOTICE and the same holds for the other five.
	 */
	public String getTEMPLATE_ID_USER_REGISTER_NOTICE() {
		return TEMPLATE_ID_USER_REGISTER_NOTICE;
	}

	public void setTEMPLATE_ID_USER_REGISTER_NOTICE(String TEMPLATE_ID_USER_REGISTER_NOTICE) {
		this.TEMPLATE_ID_USER_REGISTER_NOTICE = TEMPLATE_ID_USER_REGISTER_NOTICE;
	}

	public String getTEMPLATE_ID_COMMISSION_MSG_NOTICE() {
		return TEMPLATE_ID_COMMISSION_MSG_NOTICE;
	}

	public void setTEMPLATE_ID_COMMISSION_MSG_NOTICE(String TEMPLATE_ID_COMMISSION_MSG_NOTICE) {
		this.TEMPLATE_ID_COMMISSION_MSG_NOTICE = TEMPLATE_ID_COMMISSION_MSG_NOTICE;
	}

	public String getTEMPLATE_ID_PAY_SUCCESS_NOTICE() {
		return TEMPLATE_ID_PAY_SUCCESS_NOTICE;
	}

	public void setTEMPLATE_ID_PAY_SUCCESS_NOTICE(String TEMPLATE_ID_PAY_SUCCESS_NOTICE) {
		this.TEMPLATE_ID_PAY_SUCCESS_NOTICE = TEMPLATE_ID_PAY_SUCCESS_NOTICE;
	}

	public String getTEMPLATE_ID_COUPON_NOTICE_TO_BUYER() {
		return TEMPLATE_ID_COUPON_NOTICE_TO_BUYER;
	}

	public void setTEMPLATE_ID_COUPON_NOTICE_TO_BUYER(String TEMPLATE_ID_COUPON_NOTICE_TO_BUYER) {
		this.TEMPLATE_ID_COUPON_NOTICE_TO_BUYER = TEMPLATE_ID_COUPON_NOTICE_TO_BUYER;
	}

	public String getTEMPLATE_ID_ORDER_DELIVER_NOTICE_TO_BUYER() {
		return TEMPLATE_ID_ORDER_DELIVER_NOTICE_TO_BUYER;
	}

	public void setTEMPLATE_ID_ORDER_DELIVER_NOTICE_TO_BUYER(String TEMPLATE_ID_ORDER_DELIVER_NOTICE_TO_BUYER) {
		this.TEMPLATE_ID_ORDER_DELIVER_NOTICE_TO_BUYER = TEMPLATE_ID_ORDER_DELIVER_NOTICE_TO_BUYER;
	}

	public String getTEMPLATE_ID_GROUP_SUCC_NOTICE_TO_BUYER() {
		return TEMPLATE_ID_GROUP_SUCC_NOTICE_TO_BUYER;
	}

	public void setTEMPLATE_ID_GROUP_SUCC_NOTICE_TO_BUYER(String TEMPLATE_ID_GROUP_SUCC_NOTICE_TO_BUYER) {
		this.TEMPLATE_ID_GROUP_SUCC_NOTICE_TO_BUYER = TEMPLATE_ID_GROUP_SUCC_NOTICE_TO_BUYER;
	}
}
