/*
 * Builds signed requests to the WeChat payment interfaces that pay withdrawals and send cash red
 * packets, and marks shake-game winners as paid in MongoDB. Every send method follows the same
 * path: validate input, fill a parameter map, sign it with `MD5.encode` and the setting's pay key,
 * convert it to XML, and post it through a `WeixinAPI` built from the setting's appid and secret.
 * Amounts are converted from yuan to fen (×100) before sending. The two subscribe handlers look up
 * an unreceived winning record and pass a null request into the matching shake-game sender, which
 * falls back to a loopback client IP.
 */
package cn.tortatix.core.helper;

import cn.tortatix.core.exception.WeixinApiException;
import cn.tortatix.core.message.helper.WeixinAPI;
import cn.tortatix.core.message.helper.bean.XMLReturn;
import cn.tortatix.core.mongodb.model.Setting;
import cn.tortatix.core.mongodb.model.User;
import cn.tortatix.core.mongodb.model.cash.WithdrawApply;
import cn.tortatix.core.mongodb.model.yyy.RedPack;
import cn.tortatix.core.mongodb.model.yyy.RedPackPlayer;
import cn.tortatix.core.mongodb.model.yyy.YyyRedPack;
import cn.tortatix.core.mongodb.model.yyy.YyyRedPackPlayer;
import cn.tortatix.core.util.BeanLoader;
import cn.tortatix.core.util.MD5;
import cn.tortatix.core.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.core.query.Update;
import org.springframework.stereotype.Service;

@Service
public class WeixinCashHelper {
	Logger logger = LoggerFactory.getLogger(WeixinCashHelper.class);

	@Autowired
	protected MongoTemplate mongo;

	/**
	 * Fetches the Spring-managed instance through `BeanLoader`, so the autowired `mongo` field is
	 * populated, unlike with `new`.
	 */
	public static WeixinCashHelper getInstance() {
		return BeanLoader.getBean(WeixinCashHelper.class);
	}

	/**
	 * 发送微信付款，个人端，
	 */
	public XMLReturn sendPaymentApply(Setting setting, WithdrawApply apply,
			HttpServletRequest request) throws WeixinApiException {
		// A null setting or apply yields a null result rather than an exception, unlike the red
		// packet methods.
		if (setting == null || apply == null) {
			return null;
		}

		Map<String, Object> params = new HashMap<String, Object>();

		params.put("mch_appid", setting.getAppid());// 公众号ID
		params.put("mchid", setting.getTenpayPartner());// 商户号
		// The random UUID minus its four dashes gives the 32-character hex nonce, so every request
		// differs even with identical fields.
		params.put("nonce_str",
				UUID.randomUUID().toString().replaceAll("-", ""));// 32位随机串
		params.put("partner_trade_no", apply.getId());// 商户订单号
		params.put("openid", apply.getApplyerId());// 用户openid
		params.put("check_name", "NO_CHECK");// 校验用户姓名
		// Converts yuan to fen and rounds, e.g. 12.345 becomes 1234.5 and rounds to 1235.
		params.put("amount", Math.round(apply.getMoney() * 100));// 付款金额
		params.put("desc", "企业向个人付款");// 描述
		params.put("spbill_create_ip", request.getRemoteAddr());// IP

		// The signature is computed over every field above before `sign` itself is added, so any
		// field added after this line would not be covered by it.
		String key = MD5.encode(params, setting.getPaySignKey());
		params.put("sign", key);

		String xml = StringUtil.toXml(params);

		WeixinAPI wx = new WeixinAPI(setting.getAppid(), setting.getAppsecurite());

		return wx.payToWeixinUser(xml);

	}

	/**
	 * 发送红包
	 */
	public XMLReturn sendRedPackToUserNew(Setting setting,WithdrawApply apply,
			HttpServletRequest request) throws WeixinApiException {
		if (setting == null || apply == null || request == null) {
			 throw new WeixinApiException(
		                "Send Red Pack To User failed!");
		}else if(apply.getMoney() < 1 || apply.getMoney() > 1000){
			throw new WeixinApiException(
	                "Send Red Pack To User failed! Invalid Apply Money!");
		}
		
	    Integer amount = Math.round(apply.getMoney() * 100);
		
		Map<String, Object> params = new HashMap<String, Object>();

		params.put("mch_id", setting.getTenpayPartner());// 商户号
		params.put("wxappid", setting.getAppid());// Appid
		params.put("nick_name", setting.getName());// Nick Name
		params.put("send_name", setting.getName());// Send Name
		params.put("re_openid", apply.getApplyerId());// 接受红包的用户
		params.put("total_num", 1);// 红包数量
		params.put("wishing", "企业红包");// 红包祝福语
		params.put("client_ip", request.getRemoteAddr());// 调用接口的机器IP
		params.put("act_name", "企业红包");// 活动名称
		params.put("remark", "企业红包");// 备注信息

		params.put("total_amount", amount);// 单个红包金额
		params.put("min_value", amount);// 红包最小金额
		params.put("max_value", amount);// 红包最大金额

		params.put("nonce_str",
				UUID.randomUUID().toString().replaceAll("-", ""));// 32位随机串
		// The bill number is the merchant id, today's date as `yyyyMMdd` and 10 random digits.
		String billno = setting.getTenpayPartner()
				+ StringUtil.formatDate(new Date(), "yyyyMMdd")
				+ StringUtil.genRandomNumber(10);
		params.put("mch_billno", billno);// 商户订单号

		params.put("sign", null);// 签名
		String key = MD5.encode(params, setting.getPaySignKey());
		// Replaces the null `sign` entry with the computed signature before the map is serialised.
		params.put("sign", key);// 签名

		String xml = StringUtil.toXml(params);
		WeixinAPI wx = new WeixinAPI(setting.getAppid(), setting.getAppsecurite());
		return wx.sendRedPackToUser(xml);
		 
	}
	
	
	/**
	 * 发送红包，金额超过单个红包上限时拆分为多个红包依次发送
	 */
	public void sendRedPackToUser(Setting setting,WithdrawApply apply,
			HttpServletRequest request) throws WeixinApiException {
		if (setting == null || apply == null || request == null) {
			 throw new WeixinApiException(
		                "Send Red Pack To User failed!");
		}else if(apply.getMoney() < 1 || apply.getMoney() > 1000){
			throw new WeixinApiException(
	                "Send Red Pack To User failed! Invalid Apply Money!");
		}
		
	    // With the 1000 yuan cap checked above, `totalAmount` is at most 100000 fen, e.g. 450.50
	    // yuan gives 45050.
	    Integer totalAmount = Math.round(apply.getMoney() * 100);
	    // Each element becomes one separate red packet; for 45050 the list is 20000, 20000, 5050.
	    List<Integer> amounts = splitPackAmount(totalAmount);
		
		Map<String, Object> params = new HashMap<String, Object>();

		params.put("mch_id", setting.getTenpayPartner());// 商户号
		params.put("wxappid", setting.getAppid());// Appid
		params.put("nick_name", setting.getName());// Nick Name
		params.put("send_name", setting.getName());// Send Name
		params.put("re_openid", apply.getApplyerId());// 接受红包的用户
		params.put("total_num", 1);// 红包数量
		params.put("wishing", "企业红包");// 红包祝福语
		params.put("client_ip", request.getRemoteAddr());// 调用接口的机器IP
		params.put("act_name", "企业红包");// 活动名称
		params.put("remark", "企业红包");// 备注信息

		// The shared fields stay in the map across iterations; only amount, nonce, bill number and
		// signature are overwritten for each packet.
		for(Integer amount : amounts){
			params.put("total_amount", amount);// 单个红包金额
			params.put("min_value", amount);// 红包最小金额
			params.put("max_value", amount);// 红包最大金额

			// A fresh nonce and bill number per iteration make each split packet its own order
			// with its own signature.
			params.put("nonce_str",
					UUID.randomUUID().toString().replaceAll("-", ""));// 32位随机串
			String billno = setting.getTenpayPartner()
					+ StringUtil.formatDate(new Date(), "yyyyMMdd")
					+ StringUtil.genRandomNumber(10);
			params.put("mch_billno", billno);// 商户订单号

			params.put("sign", null);// 签名
			String key = MD5.encode(params, setting.getPaySignKey());
			params.put("sign", key);// 签名

			String xml = StringUtil.toXml(params);
			WeixinAPI wx = new WeixinAPI(setting.getAppid(), setting.getAppsecurite());
			XMLReturn ret = wx.sendRedPackToUser(xml);
			// Any packet whose return or result code is not SUCCESS stops the loop; packets sent
			// in earlier iterations stay sent.
			if (ret == null || !"SUCCESS".equals(ret.getReturnCode()) || !"SUCCESS".equals(ret.getResultCode())){
				logger.debug(ret != null ? ret.toString() : "ret is null");
				throw new WeixinApiException(
		                "Send Red Pack To User failed!");
			}
		}
		 
	}
	
	/**
	 * Splits an amount in fen into 20000-fen chunks plus a remainder, keeping the sum unchanged,
	 * and returns a single-element list when the total fits one packet.
	 */
	private List<Integer> splitPackAmount(int total){
		if(total <= 20000){
			return Arrays.asList(total);
		}
		
		// For 40050 fen, n is 2 and mod is 50.
		int n = total / 20000;
		int mod = total % 20000;
		
		List<Integer> list = new ArrayList<Integer>();
		for(int i = 0; i < n; i++){
			list.add(20000);
		}
		
		if(mod > 0){
			// 每个红包至少 1 元，不足时从上一个红包中补足
			if(mod < 100){
				// Moves the shortfall out of the last full chunk so the remainder becomes exactly
				// 100 fen; for 40050 the list becomes 20000, 19950, 100, which still sums to
				// 40050.
				list.set(n - 1, 20000 - (100 - mod));
				mod = 100;
			}
			list.add(mod);
		}
		
		return list;
	}
	
	/**
	 * 发送摇一摇现金红包
	 */
	public void sendYYYRedPackToUser(Setting setting,RedPackPlayer player,
			HttpServletRequest request) throws WeixinApiException {
		// Only a winner who has not yet received the packet may be paid, which keeps the same
		// record from being paid twice through this method.
		if (setting == null || player == null || !player.isWinner()
				|| player.isReceived()) {
			throw new WeixinApiException("Send Red Pack To User failed!");
		} else {
			RedPack pack = player.getRedPack();
			// The linked packet must have status 1 before any payment request is built.
			if (pack == null || pack.getStatus() != 1) {
				throw new WeixinApiException(
						"Send Red Pack To User failed! Invalid Red Pack!");
			}
			// The shake-game amount must be between 1 and 10 yuan inclusive.
			if (player.getAmount() < 1 || player.getAmount() > 10) {
				throw new WeixinApiException(
						"Send Red Pack To User failed! Invalid Apply Money!");
			}
		}

		Map<String, Object> params = new HashMap<String, Object>();

		params.put("mch_id", setting.getTenpayPartner());// 商户号
		params.put("wxappid", setting.getAppid());// Appid
		params.put("nick_name", setting.getName());// Nick Name
		params.put("send_name", setting.getName());// Send Name
		params.put("re_openid", player.getPlayerId());// 接受红包的用户
		// A null request is allowed here, which the subscribe handler relies on; the client IP
		// then falls back to loopback.
		params.put("client_ip", request != null ? request.getRemoteAddr()
				: "127.0.0.1");// 调用接口的机器IP
		params.put("wishing", "摇一摇红包");
		params.put("act_name", "摇一摇红包");
		params.put("remark", "摇一摇红包");
		params.put("total_num", 1);// 红包数量

		// Amount is a double here, so `Math.round` yields a long that is cast to int, e.g. 5.67
		// gives 567 fen.
		int amount = (int) Math.round(player.getAmount() * 100.0);
		params.put("total_amount", amount);// 单个红包金额
		params.put("min_value", amount);// 红包最小金额
		params.put("max_value", amount);// 红包最大金额

		params.put("nonce_str",
				UUID.randomUUID().toString().replaceAll("-", ""));// 32位随机串
		String billno = setting.getTenpayPartner()
				+ StringUtil.formatDate(new Date(), "yyyyMMdd")
				+ StringUtil.genRandomNumber(10);
		params.put("mch_billno", billno);// 商户订单号

		String key = MD5.encode(params, setting.getPaySignKey());
		params.put("sign", key);// 签名

		String xml = StringUtil.toXml(params);
		WeixinAPI wx = new WeixinAPI(setting.getAppid(), setting.getAppsecurite());
		XMLReturn ret = wx.sendRedPackToUser(xml);
		// `received` is set only after both codes are SUCCESS; on failure the record stays
		// unreceived and an exception is thrown.
		if (ret == null || !"SUCCESS".equals(ret.getReturnCode()) || !"SUCCESS".equals(ret.getResultCode())){
			throw new WeixinApiException(
	                "Send Red Pack To User failed!");
		} else {
			//更新数据库记录
			Query query = new Query(Criteria.where("id").is(player.getId()));
			Update update = new Update().set("received", true);
			// Only the first record matching this id is updated.
			mongo.updateFirst(query, update, RedPackPlayer.class);
		}
	}
	
	/**
	 * 用户关注微信时发送摇一摇现金红包
	 */
	public void sendYYYRedPackOnSubscribe(Setting setting, User user) {
		if(setting == null || user == null){
			return;
		}
		
		// Selects one unpaid winning record for this setting and user; if several match, `findOne`
		// returns just one.
		Criteria cri = Criteria.where("sid").is(setting.getId()).and("playerId").is(user.getId());
		cri = cri.and("winner").is(true).and("received").is(false);
		RedPackPlayer player = mongo.findOne(new Query(cri), RedPackPlayer.class);
		if(player == null){
			return;
		}else{
			RedPack pack = player.getRedPack();
			// Returns quietly when the packet is missing or not in status 1, before the sender
			// would throw for the same reason.
			if(pack == null || pack.getStatus() != 1){
				return;
			}
		}
		
		try {
			// Passing null for the request makes the sender use the loopback client IP; any
			// failure is only printed, so callers are never told the send failed.
			sendYYYRedPackToUser(setting, player, null);
		} catch (WeixinApiException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 发送摇一摇现金红包
	 */
	public void sendYYYRedPackToUser(Setting setting,YyyRedPackPlayer player,
			HttpServletRequest request) throws WeixinApiException {
		if (setting == null || player == null || !player.isWinner()
				|| player.isReceived()) {
			throw new WeixinApiException("Send Red Pack To User failed!");
		} else {
			YyyRedPack pack = player.getRedPack();
			if (pack == null || pack.getStatus() != 1) {
				throw new WeixinApiException(
						"Send Red Pack To User failed! Invalid Red Pack!");
			}
			// Unlike the `RedPackPlayer` overload, only a 1 yuan minimum is checked here, with no
			// upper limit.
			if (player.getAmount() < 1) {
				throw new WeixinApiException(
						"Send Red Pack To User failed! Invalid Apply Money!");
			}
		}

		Map<String, Object> params = new HashMap<String, Object>();

		params.put("mch_id", setting.getTenpayPartner());// 商户号
		params.put("wxappid", setting.getAppid());// Appid
		params.put("nick_name", setting.getName());// Nick Name
		params.put("send_name", setting.getName());// Send Name
		params.put("re_openid", player.getPlayerId());// 接受红包的用户
		params.put("client_ip", request != null ? request.getRemoteAddr()
				: "127.0.0.1");// 调用接口的机器IP
		params.put("wishing", "摇一摇红包");
		params.put("act_name", "摇一摇红包");
		params.put("remark", "摇一摇红包");
		params.put("total_num", 1);// 红包数量

		int amount = (int) Math.round(player.getAmount() * 100.0);
		params.put("total_amount", amount);// 单个红包金额
		params.put("min_value", amount);// 红包最小金额
		params.put("max_value", amount);// 红包最大金额

		params.put("nonce_str",
				UUID.randomUUID().toString().replaceAll("-", ""));// 32位随机串
		String billno = setting.getTenpayPartner()
				+ StringUtil.formatDate(new Date(), "yyyyMMdd")
				+ StringUtil.genRandomNumber(10);
		params.put("mch_billno", billno);// 商户订单号

		String key = MD5.encode(params, setting.getPaySignKey());
		params.put("sign", key);// 签名

		String xml = StringUtil.toXml(params);
		WeixinAPI wx = new WeixinAPI(setting.getAppid(), setting.getAppsecurite());
		XMLReturn ret = wx.sendRedPackToUser(xml);
		if (ret == null || !"SUCCESS".equals(ret.getReturnCode()) || !"SUCCESS".equals(ret.getResultCode())){
			throw new WeixinApiException(
	                "Send Red Pack To User failed!");
		} else {
			//更新数据库记录
			Query query = new Query(Criteria.where("id").is(player.getId()));
			Update update = new Update().set("received", true);
			// Marks the `YyyRedPackPlayer` record as received, so a later subscribe lookup for
			// `received` false no longer finds it.
			mongo.updateFirst(query, update, YyyRedPackPlayer.class);
		}
	}
	
	/**
	 * 用户关注微信时发送摇一摇现金红包
	 */
	public void sendYYYRedPackOnSubscribe2(Setting setting, User user) {
		if(setting == null || user == null){
			return;
		}
		
		Criteria cri = Criteria.where("sid").is(setting.getId()).and("playerId").is(user.getId());
		cri = cri.and("winner").is(true).and("received").is(false);
		// Same lookup as `sendYYYRedPackOnSubscribe`, but against `YyyRedPackPlayer` records,
		// which it passes to the `YyyRedPackPlayer` overload of the sender.
		YyyRedPackPlayer player = mongo.findOne(new Query(cri), YyyRedPackPlayer.class);
		if(player == null){
			return;
		}else{
			YyyRedPack pack = player.getRedPack();
			if(pack == null || pack.getStatus() != 1){
				return;
			}
		}
		
		try {
			sendYYYRedPackToUser(setting, player, null);
		} catch (WeixinApiException e) {
			e.printStackTrace();
		}
	}
	
}
