/*
 * Sends WeChat notifications for shop events: a referral sign-up, a new, cancelled, paid or
 * shipped order, coupons, a confirmed address and a completed group buy. Each public method builds
 * a WeixinAPI client from the shop Setting's appid and secret, reads users, partners, suppliers,
 * coupons or gifts through MongoDB, and fills either a template message or a one-item News list.
 * Template messages are maps keyed by field name ("first", "keywordN", "remark") plus a link under
 * Config.HOSTWEIXIN and the shop id. Send failures of type WeixinApiException are caught per
 * recipient, so one failed send never stops a loop. Commission amounts come from CommissionHelper
 * and referrer lookups come from WeixinUserHelper.
 */
package cn.tortatix.core.helper;

import cn.tortatix.core.exception.WeixinApiException;
import cn.tortatix.core.message.helper.WeixinAPI;
import cn.tortatix.core.message.parts.News;
import cn.tortatix.core.mongodb.model.Coupon;
import cn.tortatix.core.mongodb.model.CouponTicket;
import cn.tortatix.core.mongodb.model.Gift;
import cn.tortatix.core.mongodb.model.ManyPeopleGroup;
import cn.tortatix.core.mongodb.model.ManyPeopleGroupRecord;
import cn.tortatix.core.mongodb.model.Order;
import cn.tortatix.core.mongodb.model.OrderItem;
import cn.tortatix.core.mongodb.model.Partner;
import cn.tortatix.core.mongodb.model.Setting;
import cn.tortatix.core.mongodb.model.Supplier;
import cn.tortatix.core.mongodb.model.User;
import cn.tortatix.core.util.Alog;
import cn.tortatix.core.util.BeanLoader;
import cn.tortatix.core.util.Config;
import cn.tortatix.core.util.StringUtil;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.stereotype.Service;

@Service
public class WeixinMessageHelper {

	Logger logger = LoggerFactory.getLogger(WeixinMessageHelper.class);

	@Autowired
	protected MongoTemplate mongo;

	/**
	 * Returns the Spring-managed bean from BeanLoader, so static callers get an instance whose
	 * mongo field has been injected; a plain new instance would leave mongo null.
	 */
	public static WeixinMessageHelper getInstance() {
		return BeanLoader.getBean(WeixinMessageHelper.class);
	}

	/**
	 * Notifies the referrer that a friend followed the shop. It returns quietly when there is no
	 * referrer or when the configured reward is missing, zero or negative. The remark text may be
	 * extended or replaced by the daily cap logic below before it is sent.
	 */
	public void sendMessageForRegister(Setting setting, User fromuser, User newuser) {
		if (fromuser == null) {
			return;
		}
		WeixinAPI wx = new WeixinAPI(setting.getAppid(), setting.getAppsecurite());
		// A null reward counts as 0, so the check just below ends the method without sending
		// anything.
		float commsMoney = setting.getReward() != null ? setting.getReward().floatValue() : 0.0f;
		logger.info("推荐好友提成金额为：" + commsMoney);
		if (commsMoney <= 0.00f) {
			return;
		}
		Map<String, String> msgBody = new HashMap<String, String>();
		msgBody.put("first", "您成功推荐了一位好友关注【" + setting.getName() + "】！");
		msgBody.put("keyword1", newuser.getNickname());
		String date = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
		msgBody.put("keyword2", date);

		String reward = StringUtil.formatNumber(setting.getReward(), "#.##");
		// The cumulative total is read from the fromuser object as passed in, so it reflects
		// whatever the caller already stored on it.
		String comms = StringUtil.formatNumber(fromuser.getCommission(), "#.##");
		StringBuffer sb = new StringBuffer("恭喜您获得推荐奖励").append(reward).append("元，累计奖励").append(comms).append("元！")
				.append("\r\n").append("加油！推荐越多奖励越多，用户购买奖励更给力");

		// 等于0表示不限制佣金, 去除今天该用户获得提成
		float limit = setting.getRegCommLimit();
		// The daily cap has three bands. Below limit − 10 the remark stays as built. From limit −
		// 10 up to the limit, a warning line is appended. At or above the limit, the whole remark
		// is replaced. Example with limit 50: today 30 leaves it unchanged, today 45 appends
		// "already got 45", and today 50 replaces the text.
		if (limit > 0.00f) {
			boolean needlimit = true;
			Partner partner = WeixinUserHelper.getInstance().getPartner(fromuser.getId());
			if (partner != null) {
				// Partners whose qrcode appears in the comma-separated excludeQrCodes list are
				// exempt from the cap. The + "" turns the qrcode into a String so the list
				// comparison works.
				String qrcodes = setting.getExcludeQrCodes();
				if (qrcodes != null) {
					List<String> list = Arrays.asList(qrcodes.split(","));
					if (list.contains(partner.getQrcode() + "")) {
						needlimit = false;
					}
				}
			}
			// Today's total is computed even for exempt partners. For them, needlimit is false, so
			// the first branch is taken and the value is ignored.
			float todayComms = CommissionHelper.getInstance().calcTodayCommission(setting, fromuser);
			// The empty branch deliberately keeps the remark built above.
			if (!needlimit || todayComms < (limit - 10.00f)) {

			} else if (todayComms >= (limit - 10.00f) && todayComms < limit) {
				sb.append("\r\n").append("每人每天最多获得推荐奖励").append(StringUtil.formatNumber(limit, "#.##")).append("元，您今天已获得")
						.append(StringUtil.formatNumber(todayComms, "#.##")).append("元");
			} else if (todayComms >= limit) {
				sb = new StringBuffer("您今天已获得推荐奖励").append(StringUtil.formatNumber(todayComms, "#.##")).append("元！")
						.append("\r\n").append("每人每天最多获得推荐奖励").append(StringUtil.formatNumber(limit, "#.##"))
						.append("元！");
			}
		}

		msgBody.put("remark", sb.toString());

		// The link opens the referrer's rewards page for this shop.
		String msgUrl = Config.HOSTWEIXIN.concat(setting.getId()).concat("/my/mybacks");
		try {
			wx.sendTemplateMessage(fromuser.getId(), setting.getTEMPLATE_ID_USER_REGISTER_NOTICE(), msgBody, msgUrl);
		} catch (WeixinApiException e) {
			logger.error("新用户注册通知发送失败：" + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Tells every operator account (role 3 in this shop) about a new order. The order text is
	 * built once and each operator's nickname is prefixed to it. The body starts with "，你好", so
	 * the prefix forms the greeting. Operators without a fakeid are skipped.
	 */
	public void sendMessageForOrderNew(Setting setting, Order order) {
		WeixinAPI wx = new WeixinAPI(setting.getAppid(), setting.getAppsecurite(), mongo);
		Criteria criteria = Criteria.where("sid").is(setting.getId()).and("role").is(3);
		List<User> oUsers = mongo.find(new Query(criteria), User.class);
		StringBuffer oMsg = new StringBuffer();
		oMsg.append("，你好！\r\n\r\n");
		oMsg.append("后台收到一张新的订单！\r\n\r\n");
		// The buyer may be absent, in which case the customer-name line is simply left out.
		User buyer = mongo.findById(order.getBuyerId(), User.class);
		oMsg.append("订单号：").append(order.getCode()).append("\r\n");
		if (buyer != null) {
			oMsg.append("客户名称：").append(buyer.getNickname()).append("\r\n");
		}
		oMsg.append("订单金额：").append(order.getCalcTotalPrice()).append("元\r\n");
		// The source line appears only for a positive scene id.
		if (order.getSceneid() > 0) {
			oMsg.append("订单来源：").append(order.getSceneid()).append("\r\n");
		}
		oMsg.append("\r\n");
		if (order.getItems() != null) {
			for (OrderItem item : order.getItems()) {
				oMsg.append(item.getProductName()).append("\t\t");
				oMsg.append("￥").append(item.getPrice()).append("×").append(item.getNumber()).append("\r\n");
			}
		}
		// The shared body is built before the loop so the order and its items are formatted once,
		// however many operators there are.
		String oMsgStr = oMsg.toString();
		if (oUsers != null && !oUsers.isEmpty()) {
			for (User oUser : oUsers) {
				StringBuffer msg = new StringBuffer(oUser.getNickname()).append(oMsgStr);
				News sNews = new News();
				sNews.setTitle("客户提交订单通知");
				sNews.setDescription(msg.toString());
				ArrayList<News> slist = new ArrayList<News>();
				slist.add(sNews);
				// News messages go to the fakeid, and users without one receive nothing.
				if (oUser.getFakeid() != null) {
					try {
						wx.sendNewsMessage(oUser.getFakeid(), slist);
					} catch (WeixinApiException e) {
						e.printStackTrace();
						logger.error("运营人员的订单消息发送失败:".concat(e.getMessage()));
					}
				}
			}
		}
	}

	/**
	 * Tells the buyer the order was cancelled. Nothing is sent when the buyer record is not found.
	 * The message goes to order.getBuyerId() as a single News item. Failures are only printed, not
	 * logged.
	 */
	public void sendMessageForOrderCancel(Setting setting, Order order, String msg) {
		User buyer = mongo.findById(order.getBuyerId(), User.class);
		if (buyer == null) {
			return;
		}
		WeixinAPI wx = new WeixinAPI(setting.getAppid(), setting.getAppsecurite(), mongo);
		StringBuffer bContent = new StringBuffer();
		// 通知购买者
		bContent.append(buyer.getNickname()).append("，你好！\r\n\r\n");
		bContent.append("你的订单已经取消！\r\n");
		bContent.append("订单号：").append(order.getCode()).append("\r\n");
		// The pattern shows only the day of the month and the time, e.g. "5日 14:30", with no month
		// or year.
		SimpleDateFormat format = new SimpleDateFormat("d日 HH:mm");
		bContent.append("取消时间：").append(format.format(new Date())).append("\r\n");
		// The reason line is added only for a non-empty message.
		if (msg != null && msg.length() > 0) {
			bContent.append("取消原因：").append(msg);
		}
		News bNews = new News();
		bNews.setTitle("订单取消通知");
		bNews.setDescription(bContent.toString());

		ArrayList<News> toBuyer = new ArrayList<News>();
		toBuyer.add(bNews);
		try {
			// 发送消息给下单用户
			wx.sendNewsMessage(order.getBuyerId(), toBuyer);

		} catch (WeixinApiException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs four independent notifications in a fixed order: referrers, buyer, operators,
	 * suppliers. Each one catches only WeixinApiException, so any other exception in an earlier
	 * step keeps the later steps from running.
	 */
	public void sendMessageForOrderPay(Setting setting, Order order) {
		sendMessageToFromUser(setting, order);
		sendMessageToBuyer(setting, order);
		sendMessageToManager(setting, order);
		sendMessageToSupplier(setting, order);
	}

	/**
	 * Sends commission notices up to two referral levels. When the first-level commission is
	 * exactly 0, the method returns before the second level is considered. The second level is the
	 * referrer's own referrer. It is skipped when that person has no Partner record or the
	 * partner's stage is 100.
	 */
	private void sendMessageToFromUser(Setting setting, Order order) {
		// 查找分销商
		String fromUserId = CommissionHelper.getInstance().getFromUserId(order);
		if (fromUserId == null || fromUserId.length() == 0) {
			return;
		}
		// The partner lookup may return null, and the null is passed on to calcOrderComms as is.
		Partner partner = mongo.findOne(
				new Query(Criteria.where("sid").is(setting.getId()).and("openid").is(fromUserId)), Partner.class);
		float comms = CommissionHelper.getInstance().calcOrderComms(setting, order, partner);
		if (comms == 0.00f) {
			return;
		}

		WeixinAPI wx = new WeixinAPI(setting.getAppid(), setting.getAppsecurite());

		// 给一级分销商发送提成消息
		_sendToFromUser(wx, setting, order, fromUserId, comms, true);

		// 发送二级分销商的分成消息
		User fromUser = mongo.findById(fromUserId, User.class);
		// The second-level referrer is found from the first-level user's record, not from the
		// order.
		String fromUserId2 = WeixinUserHelper.getInstance().getFromUserId(fromUser);
		if (fromUserId2 != null && fromUserId2.length() > 0) {
			Partner partner2 = mongo.findOne(
					new Query(Criteria.where("sid").is(setting.getId()).and("openid").is(fromUserId2)), Partner.class);
			if (partner2 == null || partner2.getStage() == 100) {
				return;
			}
			// The second-level amount uses its own calculation, and a message is sent only when
			// the amount is positive.
			float comms2 = CommissionHelper.getInstance().calcOrderComms2(setting, order, partner2);
			if (comms2 > 0.00f) {
				_sendToFromUser(wx, setting, order, fromUserId2, comms2, false);
			}
		}
	}

	/**
	 * Reloads the recipient and sends nothing when the user is missing. The firstLevel flag only
	 * controls the first-order suffix. Example: with commFirstUseCond 100, a first order totalling
	 * 120 gets "(首单红包)" for the level-one referrer but never for level two.
	 */
	private void _sendToFromUser(WeixinAPI wx, Setting setting, Order order, String fromUserId, float comms,
			boolean firstLevel) {
		User fromUser = mongo.findById(fromUserId, User.class);
		if (fromUser != null) {
			// Uses the default-locale format with at most two fraction digits, so a value such as
			// 12.345 prints with two decimals, and large values may include grouping separators.
			NumberFormat fmt = NumberFormat.getInstance();
			fmt.setMaximumFractionDigits(2);
			// 通知上级用户佣金到账
			Map<String, String> msgBody = new HashMap<String, String>();
			String first = new StringBuffer("您推荐的用户订单交易成功！\r\n商城赠送给您一个奖励红包！\r\n").append("订单金额：")
					.append(fmt.format(order.getTotal())).append(" 元").toString();
			msgBody.put("first", first);
			String keyword1 = "订单奖励红包一个";
			if (order.isFirstOrderForUser() && order.getTotal() >= setting.getCommFirstUseCond() && firstLevel) {
				keyword1 += "(首单红包)";
			}
			msgBody.put("keyword1", keyword1);
			msgBody.put("keyword2", fmt.format(comms).concat(" 元"));
			// The cumulative figure is the stored user commission at send time.
			msgBody.put("remark",
					new StringBuffer().append("您的累计奖励金额为：").append(fmt.format(fromUser.getCommission())).append(" 元")
							.toString());

			String msgUrl = Config.HOSTWEIXIN.concat(setting.getId()).concat("/my/homecenter");
			try {
				wx.sendTemplateMessage(fromUserId, setting.getTEMPLATE_ID_COMMISSION_MSG_NOTICE(), msgBody, msgUrl);
			} catch (WeixinApiException e) {
				e.printStackTrace();
				logger.error("分销商提成消息发送失败：" + e.getMessage());
			}
		}
	}

	/**
	 * Confirms payment to the buyer and returns when the setting, order or buyer id is missing.
	 * The amount uses getCalcTotalPrice(). Items are joined on one line, separated by "；".
	 */
	private void sendMessageToBuyer(Setting setting, Order order) {
		if (setting == null || order == null || order.getBuyerId() == null) {
			return;
		}
		NumberFormat fmt = NumberFormat.getInstance();
		fmt.setMaximumFractionDigits(2);
		Map<String, String> msgBody = new HashMap<String, String>();
		msgBody.put("first", "您的订单已经支付成功！");
		msgBody.put("orderMoneySum", fmt.format(order.getCalcTotalPrice()).concat("元"));
		StringBuffer sb = new StringBuffer();
		if (order.getItems() != null) {
			for (OrderItem item : order.getItems()) {
				sb.append(item.getProductName()).append("\t");
				sb.append("￥").append(item.getPrice()).append("×").append(item.getNumber()).append("；");
			}
		}
		msgBody.put("orderProductName", sb.toString());

		// 查看是否为礼品订单
		Criteria criteria = Criteria.where("sid").is(setting.getId()).and("oid").is(order.getId());
		Gift gift = mongo.findOne(new Query(criteria), Gift.class);
		// This method uses the key "Remark" with a capital R, whereas the other templates here use
		// "remark". When a gift exists, both the remark and the link switch to the gift view.
		msgBody.put("Remark", "请到我的订单查看详细信息！");
		String msgUrl = Config.HOSTWEIXIN.concat(setting.getId()).concat("/order/orderview?id=").concat(order.getId());
		if (gift != null) {
			msgBody.put("Remark", "请到礼品详情中查看详细信息！");
			msgUrl = Config.HOSTWEIXIN.concat(setting.getId()).concat("/gift/giftview?gid=").concat(gift.getId());
		}
		WeixinAPI wx = new WeixinAPI(setting.getAppid(), setting.getAppsecurite());
		try {
			wx.sendTemplateMessage(order.getBuyerId(), setting.getTEMPLATE_ID_PAY_SUCCESS_NOTICE(), msgBody, msgUrl);
		} catch (WeixinApiException e) {
			e.printStackTrace();
			logger.error("订单通知发送失败：" + e.getMessage());
		}
	}

	/**
	 * Notifies supplier managers that an order was paid. The openids of every manager of every
	 * supplier in order.getSalerId() are collected, then the users with those ids in this shop are
	 * loaded. The method returns early when either step finds nothing.
	 */
	private void sendMessageToSupplier(Setting setting, Order order) {
		WeixinAPI wx = new WeixinAPI(setting.getAppid(), setting.getAppsecurite());

		List<String> supplierOpenIds = new ArrayList<String>();
		// The "in" criterion takes order.getSalerId() as the set of supplier ids to match.
		List<Supplier> supplierList = mongo.find(new Query(Criteria.where("id").in(order.getSalerId())), Supplier.class);
		for (Supplier supplier : supplierList) {
			if (supplier.getMngOpenId() != null && supplier.getMngOpenId().size() > 0) {
				for (int i = 0; i < supplier.getMngOpenId().size(); i++) {
					supplierOpenIds.add(supplier.getMngOpenId().get(i));
				}
			}
		}
		if (supplierOpenIds == null || supplierOpenIds.size() <= 0) {
			return;
		}
		Criteria criteria = Criteria.where("sid").is(setting.getId());
		// An openid listed under two suppliers appears twice in the list. The $in query still
		// returns that user once, so each manager gets one message.
		criteria.and("id").in(supplierOpenIds);
		List<User> oUsers = mongo.find(new Query(criteria), User.class);
		if (oUsers == null || oUsers.isEmpty()) {
			return;
		}
		StringBuffer oMsg = new StringBuffer();
		oMsg.append("，你好！\r\n\r\n");
		oMsg.append("有一张订单刚刚付款成功，请尽快发货！\r\n\r\n");
		oMsg.append("订单号：").append(order.getCode()).append("\r\n");
		oMsg.append("订单金额：").append(order.getCalcTotalPrice()).append("元\r\n");
		// The source shows the scene id when positive, otherwise the referrer id, or an empty
		// string when there is none.
		oMsg.append("订单来源：")
				.append(order.getSceneid() > 0 ? order.getSceneid()
						: (order.getFromuser() == null ? "" : order.getFromuser()))
				.append("\r\n\r\n");
		if (order.getItems() != null) {
			for (OrderItem item : order.getItems()) {
				oMsg.append(item.getProductName()).append("\t\t");
				oMsg.append("￥").append(item.getPrice()).append("×").append(item.getNumber()).append("\r\n");
			}
		}
		String oMsgStr = oMsg.toString();
		if (oUsers != null && !oUsers.isEmpty()) {
			for (User oUser : oUsers) {
				StringBuffer msg = new StringBuffer(oUser.getNickname()).append(oMsgStr);
				News sNews = new News();
				sNews.setTitle("订单付款成功通知");
				sNews.setDescription(msg.toString());
				ArrayList<News> slist = new ArrayList<News>();
				slist.add(sNews);
				if (oUser.getFakeid() != null) {
					try {
						wx.sendNewsMessage(oUser.getFakeid(), slist);
					} catch (WeixinApiException e) {
						e.printStackTrace();
						logger.error("供应商的订单消息发送失败:".concat(e.getMessage()));
					}
				}
			}
		}

	}

	/**
	 * Same paid-order notice as for suppliers, but sent to the shop's role 3 operators. A user who
	 * is both an operator and a supplier manager receives it twice, once from each method.
	 */
	private void sendMessageToManager(Setting setting, Order order) {
		WeixinAPI wx = new WeixinAPI(setting.getAppid(), setting.getAppsecurite());
		Criteria criteria = Criteria.where("sid").is(setting.getId()).and("role").is(3);
		List<User> oUsers = mongo.find(new Query(criteria), User.class);
		if (oUsers == null || oUsers.isEmpty()) {
			return;
		}
		StringBuffer oMsg = new StringBuffer();
		oMsg.append("，你好！\r\n\r\n");
		oMsg.append("有一张订单刚刚付款成功，请尽快发货！\r\n\r\n");
		oMsg.append("订单号：").append(order.getCode()).append("\r\n");
		oMsg.append("订单金额：").append(order.getCalcTotalPrice()).append("元\r\n");
		oMsg.append("订单来源：").append(
				order.getSceneid() > 0 ? order.getSceneid() : (order.getFromuser() == null ? "" : order.getFromuser()))
				.append("\r\n\r\n");
		if (order.getItems() != null) {
			for (OrderItem item : order.getItems()) {
				oMsg.append(item.getProductName()).append("\t\t");
				oMsg.append("￥").append(item.getPrice()).append("×").append(item.getNumber()).append("\r\n");
			}
		}
		String oMsgStr = oMsg.toString();
		if (oUsers != null && !oUsers.isEmpty()) {
			for (User oUser : oUsers) {
				StringBuffer msg = new StringBuffer(oUser.getNickname()).append(oMsgStr);
				News sNews = new News();
				sNews.setTitle("订单付款成功通知");
				sNews.setDescription(msg.toString());
				ArrayList<News> slist = new ArrayList<News>();
				slist.add(sNews);
				if (oUser.getFakeid() != null) {
					try {
						wx.sendNewsMessage(oUser.getFakeid(), slist);
					} catch (WeixinApiException e) {
						e.printStackTrace();
						logger.error("运营人员的订单消息发送失败:".concat(e.getMessage()));
					}
				}
			}
		}
	}

	/**
	 * Sends one template message per ticket to user.getId(). A failed send is logged and the loop
	 * moves on to the next ticket.
	 */
	public void sendMessageForCoupon(Setting setting, User user, List<CouponTicket> tickets) {
		if (setting == null || user == null || tickets == null || tickets.isEmpty()) {
			return;
		}
		WeixinAPI wx = new WeixinAPI(setting.getAppid(), setting.getAppsecurite(), mongo);
		for (CouponTicket ticket : tickets) {
			// 通知顾客
			Map<String, String> msgBody = new HashMap<String, String>();
			msgBody.put("first", "恭喜您领到一张优惠券！\r\n");
			msgBody.put("keyword1", ticket.getCouponName());
			// 只显示券码中间的一段
			String code = ticket.getCode();
			// Only codes of 23 or more characters are shortened, to characters 9 through 22, which
			// is 14 characters. Example: a 30-character code shows its 10th to 23rd characters.
			// Shorter codes are shown whole.
			if (code != null && code.length() >= 23) {
				code = code.substring(9, 23);
			}
			msgBody.put("keyword2", code);
			// The coupon is loaded for each ticket to read its end date.
			Coupon coupon = mongo.findById(ticket.getCouponId(), Coupon.class);
			String date = new SimpleDateFormat("yyyy-MM-dd").format(coupon.getEndDate());
			msgBody.put("keyword3", date);
			msgBody.put("remark", "\r\n请到我的优惠券中查看详细信息！");
			// 跳转链接
			String msgUrl = Config.HOSTWEIXIN.concat(setting.getId()).concat("/coupon/mycoupons");
			try {
				wx.sendTemplateMessage(user.getId(), setting.getTEMPLATE_ID_COUPON_NOTICE_TO_BUYER(), msgBody, msgUrl);
			} catch (WeixinApiException e) {
				logger.error("顾客优惠券消息发送失败:".concat(e.getMessage()));
			}
		}
	}

	/**
	 * 发送优惠券消息，券码合并显示
	 */
	public void sendOneMessageForCoupon(Setting setting, User user, List<CouponTicket> tickets) {
		// The loop ends with break, so at most one message is sent. It uses the first ticket's
		// coupon name and end date, and goes to that ticket's owner rather than the user argument.
		// The count in "first" is the size of the whole list.
		if (setting == null || tickets == null || tickets.isEmpty()) {
			return;
		}
		for (CouponTicket couponTicket : tickets) {
			Coupon coupon = couponTicket.getCoupon();
			WeixinAPI wx = new WeixinAPI(setting.getAppid(), setting.getAppsecurite(), mongo);
			// 通知顾客
			Map<String, String> msgBody = new HashMap<String, String>();
			msgBody.put("first", "恭喜您领到" + tickets.size() + "张优惠券！\r\n");
			msgBody.put("keyword1", coupon.getName());

			// Codes from every ticket are joined and then cut to their first 30 characters, so a
			// long list shows only its beginning.
			List<String> codes = Alog.pluck(tickets, "code");
			String codeStr = StringUtil.substring(StringUtil.join(codes), 0, 30);
			msgBody.put("keyword2", codeStr);
			String date = new SimpleDateFormat("yyyy-MM-dd").format(coupon.getEndDate());
			msgBody.put("keyword3", date);

			msgBody.put("remark", "\r\n请到我的优惠券中查看详细信息！");
			// 跳转链接
			String msgUrl = Config.HOSTWEIXIN.concat(setting.getId()).concat("/coupon/mycoupons");
			try {
				wx.sendTemplateMessage(couponTicket.getOwner(), setting.getTEMPLATE_ID_COUPON_NOTICE_TO_BUYER(),
						msgBody, msgUrl);
			} catch (WeixinApiException e) {
				logger.error("顾客优惠券消息发送失败:".concat(e.getMessage()));
			}
			// 券码已合并在一条消息中
			break;
		}
	}

	/**
	 * Tells the buyer an order has shipped. When an accepted gift exists for the order, the
	 * recipient becomes the gift's receiver, and the headline, remark and link switch to the gift
	 * wording. The quantity is labelled with the "盒" unit.
	 */
	public void sendMessageForOrderDeliver(Setting setting, Order order) {
		User user = mongo.findById(order.getBuyerId(), User.class);
		Criteria criteria = Criteria.where("sid").is(setting.getId()).and("oid").is(order.getId()).and("status")
				.is("accepted");
		Gift gift = mongo.findOne(new Query(criteria), Gift.class);
		if (gift != null) {
			// 获取礼品的接受者信息
			user = mongo.findById(gift.getTo(), User.class);
		}
		Map<String, String> msgBody = new HashMap<String, String>();
		StringBuffer first = new StringBuffer("您采购的商品已经发货！\r\n\r\n");
		if (gift != null) {
			first = new StringBuffer("您接收的礼包已经发货！\r\n\r\n");
		}
		StringBuffer goodsMsg = new StringBuffer();
		if (order.getItems() != null) {
			for (OrderItem item : order.getItems()) {
				goodsMsg.append(item.getProductName() + "\t").append(item.getNumber() + "盒\t");
			}
		}
		first.append("商品信息：").append(goodsMsg.toString());
		msgBody.put("first", first.toString());
		// 客户名称，客户电话，客户地址
		String custom = order.getCustom() != null ? order.getCustom() : user.getNickname();
		msgBody.put("keyword1", custom);
		msgBody.put("keyword2", order.getPhone());
		msgBody.put("keyword3", order.getAddr());
		msgBody.put("keyword4", "您的货款已支付！");
		String remark = "\r\n请到我的订单中查看详细信息！";
		if (gift != null) {
			remark = "\r\n请到我接收的礼包中查看详细信息！";
		}
		msgBody.put("remark", remark);
		String msgUrl = Config.HOSTWEIXIN.concat(setting.getId()).concat("/order/orderview?id=").concat(order.getId());
		if (gift != null) {
			// The gift link carries both the gift id and the gift owner as fromid.
			msgUrl = Config.HOSTWEIXIN.concat(setting.getId()).concat("/gift/receive?gid=").concat(gift.getId())
					.concat("&fromid=").concat(gift.getOwner());
		}
		WeixinAPI wx = new WeixinAPI(setting.getAppid(), setting.getAppsecurite());
		try {
			wx.sendTemplateMessage(user.getId(), setting.getTEMPLATE_ID_ORDER_DELIVER_NOTICE_TO_BUYER(), msgBody,
					msgUrl);
		} catch (WeixinApiException e) {
			logger.error("顾客提交订单成功消息发送失败:".concat(e.getMessage()));
		}
	}

	/**
	 * Tells operators that a customer confirmed the delivery address. Both the operator query and
	 * the WeixinAPI client use the mongo parameter rather than the injected field. The amount
	 * comes from getTotal(), not getCalcTotalPrice().
	 */
	public void sendMessageForSaveAddress(Setting setting, MongoTemplate mongo, Order order) {
		Criteria criteria = Criteria.where("sid").is(setting.getId()).and("role").is(3);
		List<User> oUsers = mongo.find(new Query(criteria), User.class);
		StringBuffer oMsg = new StringBuffer();
		oMsg.append("，你好！\r\n\r\n");
		oMsg.append("客户刚刚确认了收货信息！\r\n").append("请尽快处理发货事宜！\r\n\r\n");
		// The customer name falls back to order.getBuyer() when no custom name is set.
		String custom = order.getCustom() != null ? order.getCustom() : order.getBuyer();
		oMsg.append("订单号：").append(order.getCode()).append("\r\n");
		oMsg.append("客户名称：").append(custom).append("\r\n");
		oMsg.append("订单金额：").append(order.getTotal()).append("元\r\n");
		if (order.getItems() != null) {
			for (OrderItem item : order.getItems()) {
				oMsg.append(item.getProductName() + "\t\t");
				// Items are separated by tabs, so they all stay on one line instead of one line
				// per item.
				oMsg.append("￥").append(item.getPrice() + "×" + item.getNumber() + "\t");
			}
		}
		String oMsgStr = oMsg.toString();
		WeixinAPI wx = new WeixinAPI(setting.getAppid(), setting.getAppsecurite(), mongo);
		if (oUsers != null && !oUsers.isEmpty()) {
			for (User oUser : oUsers) {
				StringBuffer msg = new StringBuffer();
				msg.append(oUser.getNickname()).append(oMsgStr);
				News sNews = new News();
				sNews.setTitle("客户确认收货信息通知");
				sNews.setDescription(msg.toString());
				ArrayList<News> slist = new ArrayList<News>();
				slist.add(sNews);
				if (oUser.getFakeid() != null) {
					try {
						wx.sendNewsMessage(oUser.getFakeid(), slist);
					} catch (WeixinApiException e) {
						logger.error("运营人员消息发送失败:".concat(e.getMessage()));
					}
				}
			}
		}
	}

	/**
	 * 给每位参团用户发送拼团成功的消息
	 */
	public void sendOneMessageForGroupSuccUser(Setting setting, ManyPeopleGroup manyPeopleGroup) {
		// Iterates the group's records and looks up each member by friendsid, skipping records
		// whose user is not found. Each member gets a template message addressed to their fakeid,
		// while the coupon notices address user ids. keyword3 is always the fixed text "无".
		if (setting == null || manyPeopleGroup == null) {
			return;
		}
		for (ManyPeopleGroupRecord groupRecord : manyPeopleGroup.getItems()) {
			User user = mongo.findById(groupRecord.getFriendsid(), User.class);
			if (user != null) {
				WeixinAPI wx = new WeixinAPI(setting.getAppid(), setting.getAppsecurite(), mongo);
				// 通知顾客
				Map<String, String> msgBody = new HashMap<String, String>();
				msgBody.put("first", "您参与的" + manyPeopleGroup.getPromotion().getName() + "活动已组团成功！\r\n");
				msgBody.put("keyword1", "【" + manyPeopleGroup.getPromotion().getName() + "】");
				msgBody.put("keyword2", manyPeopleGroup.getProduct().getDisplayName());
				msgBody.put("keyword3", "无");
				// The date shown is the promotion's end date, not the time the group was
				// completed.
				String date = new SimpleDateFormat("yyyy-MM-dd").format(manyPeopleGroup.getPromotion().getEndDate());
				msgBody.put("keyword4", date);

				msgBody.put("remark", "\r\n请到我的参团信息中查看详细信息！");
				// 跳转链接
				String msgUrl = Config.HOSTWEIXIN.concat(setting.getId()).concat("/my/myusergroup");
				try {
					wx.sendTemplateMessage(user.getFakeid(), setting.getTEMPLATE_ID_GROUP_SUCC_NOTICE_TO_BUYER(),
							msgBody, msgUrl);
				} catch (WeixinApiException e) {
					logger.error("组团成功消息发送失败:".concat(e.getMessage()));
				}
			}
		}
	}

}
