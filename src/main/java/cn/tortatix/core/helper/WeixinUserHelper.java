/*
 * Resolves WeChat user relations stored in MongoDB: who referred a user, the partner or supplier
 * behind an openid, and how many active users a partner brought in. A referral is resolved first
 * through the partner whose QR code scene matches the user's, and otherwise from the user's stored
 * referrer. It also creates a per-user QR code once, requesting a string-scene ticket from
 * `WeixinAPI` and saving the scene and ticket on the user.
 */
package cn.tortatix.core.helper;

import cn.tortatix.core.exception.WeixinApiException;
import cn.tortatix.core.message.helper.WeixinAPI;
import cn.tortatix.core.mongodb.model.Partner;
import cn.tortatix.core.mongodb.model.Setting;
import cn.tortatix.core.mongodb.model.Supplier;
import cn.tortatix.core.mongodb.model.User;
import cn.tortatix.core.util.BeanLoader;
import cn.tortatix.core.util.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.core.query.Update;
import org.springframework.stereotype.Service;

@Service
public class WeixinUserHelper {
	Logger logger = LoggerFactory.getLogger(WeixinUserHelper.class);

	@Autowired
	protected MongoTemplate mongo;

	public static WeixinUserHelper getInstance() {
		return BeanLoader.getBean(WeixinUserHelper.class);
	}

	/**
	 * 根据用户信息获取出传用户
	 */
	public User getFromUser(User user) {
		// The referrer id from `getFromUserId` is used directly as a `User` document id.
		String fromUserId = getFromUserId(user);
		return mongo.findById(fromUserId, User.class);
	}

	/**
	 * 根据用户信息获取出传用户的openid
	 */
	public String getFromUserId(User user) {
		if (user == null)
			return null;
		// A positive scene means the user came in through a partner QR code, and that partner's
		// openid takes priority over the stored referrer.
		if (user.getFromscene() > 0) {
			Query query = new Query(Criteria.where("sid").is(user.getSid())
					.and("qrcode").is(user.getFromscene()));
			Partner partner = mongo.findOne(query, Partner.class);
			if (partner != null && partner.getOpenid() != null
					&& partner.getOpenid().length() > 0) {
				return partner.getOpenid();
			}
		}

		// Falls back to the stored referrer when no scene is set, no partner matches it, or the
		// partner has an empty openid.
		return user.getFromuser();
	}

	public Partner getPartner(String openid) {
		Query query = new Query(Criteria.where("openid").is(openid));
		return mongo.findOne(query, Partner.class);
	}

	/**
	 * Counts users in the partner's setting with status 1 who either came through the partner's QR
	 * scene or were referred by the partner's openid, optionally within a date range.
	 */
	public long getSubUserCount(Partner partner, String start, String end) {
		
		Criteria cri1 = Criteria.where("sid").is(partner.getSid()).and("status").is(1);
		if (!StringUtil.isEmpty(start) || !StringUtil.isEmpty(end)) {
			cri1 = cri1.and("createtime");
			try {
				if (!StringUtil.isEmpty(start)) {
					cri1 = cri1.gte(new SimpleDateFormat("yyyy-MM-dd").parse(start));
				}
				if (!StringUtil.isEmpty(end)) {
					// The end date is moved one day later and compared with `lte`, so the whole
					// end day is included, along with the exact midnight that starts the next day.
					Calendar cal = Calendar.getInstance();
					cal.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(end));
					cal.add(Calendar.DATE, 1);
					cri1 = cri1.lte(cal.getTime());
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		
		Criteria cri2 = new Criteria();
		// Without an openid, only QR scene matches are counted; the `fromuser` condition would
		// otherwise compare against an empty or null value.
		if(StringUtil.isEmpty(partner.getOpenid())){
			cri2.orOperator(Criteria.where("fromscene").is(partner.getQrcode()));
		}else{
			cri2.orOperator(Criteria.where("fromscene").is(partner.getQrcode()),
					Criteria.where("fromuser").is(partner.getOpenid()));
		}
		
		Criteria cri = new Criteria();
		// Both the status and date conditions and the referral conditions must hold together.
		cri.andOperator(cri1, cri2);

		return mongo.count(new Query(cri), User.class);
	}

	/**
	 * 根据管理员openid获取供应商
	 */
	public Supplier getSupplier(String openid) {
		Query query = new Query(Criteria.where("mngOpenId").is(openid));
		return mongo.findOne(query, Supplier.class);
	}
	
	public void initUserQrCode(User user){
		// Exits early if the user already has a scene, so the ticket is requested only once per
		// user.
		if(user == null || !StringUtil.isEmpty(user.getQrScene())){
			return;
		}
		
		Setting setting = mongo.findById(user.getSid(), Setting.class);
		if(setting == null){
			return;
		}
		
		WeixinAPI wx = new WeixinAPI(setting.getAppid(), setting.getAppsecurite());
		// The scene string embeds the user id, making each user's QR code distinct.
		String qrScene = "user:".concat(user.getId());
		String qrTicket = null;
		try {
			qrTicket = wx.getStrQRTicket(qrScene);
		} catch (WeixinApiException e) {
			e.printStackTrace();
			// On an API failure nothing is written, so a later call will try again.
			return;
		}
		
		// Scene and ticket are saved together only when a ticket came back, so `qrScene` is never
		// stored without its ticket.
		if(qrTicket != null){
		
			//更新数据库记录
			Query query = new Query(Criteria.where("id").is(user.getId()));
			Update update = new Update().set("qrScene", qrScene).set("qrTicket", qrTicket);
			mongo.updateFirst(query, update, User.class);
		}
	}
}
