/*
 * Supports WeChat card coupons. It generates random card codes for new tickets, builds the signed
 * card configuration that lets a ticket be added as a card, and consumes the card code of the
 * ticket an order used through the WeChat API.
 */
package cn.tortatix.core.helper;

import cn.tortatix.core.exception.WeixinApiException;
import cn.tortatix.core.message.helper.WeixinAPI;
import cn.tortatix.core.mongodb.model.Coupon;
import cn.tortatix.core.mongodb.model.CouponTicket;
import cn.tortatix.core.mongodb.model.Order;
import cn.tortatix.core.mongodb.model.Setting;
import cn.tortatix.core.util.BeanLoader;
import cn.tortatix.core.util.SHA1;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.stereotype.Service;

@Service
public class WeixinCardHelper {

    Logger logger = LoggerFactory.getLogger(WeixinCardHelper.class);
    
    @Autowired
    protected MongoTemplate mongo;
    
    public static WeixinCardHelper getInstance() {
        return BeanLoader.getBean(WeixinCardHelper.class);
    }
    
    /**
     * Produces 12 independent decimal digits from SecureRandom; leading zeros are kept because the
     * digits are appended as text.
     */
    public String genCardCode() {
        StringBuffer sb = new StringBuffer();
        SecureRandom random = new SecureRandom();
        for (int i = 0; i < 12; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }
    
    /**
     * The signed values are the coupon's card ID, the ticket's card code when the coupon uses
     * custom codes, the openid when the coupon is bound to one, the API card token, and the
     * current time in seconds. cardExt carries the same optional code and openid under the same
     * conditions, together with that timestamp and signature.
     */
    public Map<String, String> getCardConfig(Setting setting, CouponTicket ticket, String openid) throws WeixinApiException {
        
        List<String> list = new ArrayList<>();
        Coupon coupon = ticket.getCoupon();
        list.add(coupon.getCardId());
        
        if (coupon.isUseCustomCode()) {
            list.add(ticket.getCardCode());
        }
        
        if (coupon.isBindOpenid()) {
            list.add(openid);
        }
        
        WeixinAPI api = new WeixinAPI(setting.getAppid(), setting.getAppsecurite());
        // The card token is requested anew on every call.
        String cardToken = api.getCardToken();
        
        list.add(cardToken);
        
        // timestamp
        String timestamp = String.valueOf((System.currentTimeMillis() / 1000));
        list.add(timestamp);
        
        String[] array = new String[list.size()];
        
        String signature = SHA1.encrypt(list.toArray(array));
        
        Map<String, String> cardExt = new HashMap<>();
        if (coupon.isUseCustomCode()) {
            cardExt.put("code", ticket.getCardCode());
        }
        
        if (coupon.isBindOpenid()) {
            cardExt.put("openid", openid);
        }
        
        cardExt.put("timestamp", timestamp);
        cardExt.put("signature", signature);
        
        Map<String, String> ret = new HashMap<>();
        ret.put("cardId", coupon.getCardId());
        ret.put("cardExt", new JSONObject(cardExt).toString());
        
        return ret;
    }
    
    public void consumeCardCode(Setting setting, Order order) {
        // Does nothing unless the order used a ticket whose coupon exists and whose card was
        // pulled into WeChat. A JSONException while building the request is printed and swallowed.
        if (order == null || order.getTicketId() == null) {
            return;
        }
        
        CouponTicket ticket = mongo.findById(order.getTicketId(), CouponTicket.class);
        
        if (ticket == null || ticket.getCoupon() == null || !ticket.isCardPullFlag()) {
            return;
        }

        try {
            JSONObject params = new JSONObject();
            params.put("card_id", ticket.getCoupon().getCardId());
            params.put("code", ticket.getCardCode());
            
            WeixinAPI wx = new WeixinAPI(setting.getAppid(), setting.getAppsecurite());
            wx.consumeCardCode(params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
