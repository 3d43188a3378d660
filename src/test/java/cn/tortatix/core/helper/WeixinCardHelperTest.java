/*
 * Checks WeixinCardHelper's 12-digit card codes, its card config and code consumption, for app
 * "card" registered on the inherited weixin object and tickets saved to mongo. config() recomputes
 * the card signature independently: it sorts the expected parts together with the card API ticket
 * and the config's timestamp, joins them, takes the SHA-1 hex and compares it with the helper's.
 */
package cn.tortatix.core.helper;

import static org.junit.Assert.*;

import cn.tortatix.core.CoreTestBase;
import cn.tortatix.core.mongodb.model.*;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.*;

import org.json.JSONObject;
import org.junit.Test;

public class WeixinCardHelperTest extends CoreTestBase {

	private final WeixinCardHelper cards = WeixinCardHelper.getInstance();

	private final Setting s = new Setting();

	{
		// Runs for each test instance, so every test gets the setting and the registered app.
		s.setAppid("card");
		s.setAppsecurite("sec");
		weixin.addApp("card", "sec");
	}

	/**
	 * Coupon and ticket share the id. The card id "card-"+id and the code "code-"+id are the
	 * values the config tests expect to be signed.
	 */
	private static CouponTicket ticket(String id, boolean code, boolean openid, boolean pulled) {
		Coupon c = new Coupon();
		c.setId(id);
		c.setCardId("card-" + id);
		c.setUseCustomCode(code);
		c.setBindOpenid(openid);
		mongo.save(c);
		CouponTicket t = new CouponTicket();
		t.setId(id);
		t.setCouponId(id);
		t.setCardCode("code-" + id);
		t.setCardPullFlag(pulled);
		mongo.save(t);
		return t;
	}

	/**
	 * parts are the values, besides ticket and timestamp, that the signature must cover; "cfg-u"
	 * is the openid passed in.
	 */
	private JSONObject config(CouponTicket t, String... parts) throws Exception {
		Map<String, String> cfg = cards.getCardConfig(s, t, "cfg-u");
		assertEquals(t.getCoupon().getCardId(), cfg.get("cardId"));
		JSONObject ext = new JSONObject(cfg.get("cardExt"));
		String[] all = Arrays.copyOf(parts, parts.length + 2);
		all[parts.length] = weixin.getCardTicket("card");
		all[parts.length + 1] = ext.getString("timestamp");
		Arrays.sort(all);
		byte[] sha = MessageDigest.getInstance("SHA-1").digest(String.join("", all).getBytes("UTF-8"));
		// %040x pads to 40 hex digits, so a digest with leading zeros still matches.
		assertEquals(String.format("%040x", new BigInteger(1, sha)), ext.get("signature"));
		return ext;
	}

	@Test
	public void genCardCode() {
		assertTrue(cards.genCardCode().matches("\\d{12}"));
	}

	@Test
	public void getCardConfig() throws Exception {
		JSONObject ext = config(ticket("t1", true, true, false), "card-t1", "code-t1", "cfg-u");
		assertEquals("code-t1", ext.get("code"));
		assertEquals("cfg-u", ext.get("openid"));
	}

	@Test
	public void getCardConfigLeavesOutWhatTheCouponDoesNotUse() throws Exception {
		// Without a custom code or openid binding, only timestamp and signature remain in cardExt.
		assertEquals(2, config(ticket("t2", false, false, false), "card-t2").length());
	}

	@Test
	public void consumeCardCodeConsumesOnlyAPulledCard() {
		Order o = new Order();
		o.setTicketId(ticket("use1", true, false, true).getId());
		cards.consumeCardCode(s, o);
		// use2 is not pulled, so its code must not reach the consumed list.
		o.setTicketId(ticket("use2", true, false, false).getId());
		cards.consumeCardCode(s, o);
		assertTrue(weixin.getConsumedCodes().contains("code-use1"));
		assertFalse(weixin.getConsumedCodes().contains("code-use2"));
	}
}
