package cn.tortatix.core.helper;

import static org.junit.Assert.*;

import cn.tortatix.core.CoreTestBase;
import cn.tortatix.core.exception.WeixinApiException;
import cn.tortatix.core.mongodb.model.*;
import cn.tortatix.core.mongodb.model.cash.WithdrawApply;
import cn.tortatix.core.mongodb.model.yyy.*;

import com.mongodb.BasicDBObject;

import java.lang.reflect.Proxy;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;

import org.junit.Test;
import org.junit.function.ThrowingRunnable;

public class WeixinCashHelperTest extends CoreTestBase {

	private final WeixinCashHelper cash = WeixinCashHelper.getInstance();

	private final Setting s = new Setting();

	{
		s.setId("cash");
		s.setTenpayPartner("mch-cash");
		s.setPaySignKey("key");
		s.setAppid("cash-app");
		weixin.addApp("cash-app", "sec");
		weixin.addMerchant("mch-cash", "key");
	}

	private static final HttpServletRequest REQ = (HttpServletRequest) Proxy.newProxyInstance(HttpServletRequest.class.getClassLoader(),
			new Class<?>[] { HttpServletRequest.class }, (p, m, a) -> "127.0.0.1");

	private static WithdrawApply apply(String openid, float money) {
		WithdrawApply a = new WithdrawApply();
		a.setId(openid);
		a.setApplyerId(openid);
		a.setMoney(money);
		return a;
	}

	/**
	 * Fen amounts paid to this openid, in order and joined by commas. Red packs use
	 * re_openid/total_amount, transfers openid/amount; "" when nothing was paid.
	 */
	private static String paid(String openid) {
		return weixin.getPayouts().stream().filter(p -> openid.equals(p.getOrDefault("re_openid", p.get("openid"))))
				.map(p -> p.getOrDefault("total_amount", p.get("amount"))).collect(Collectors.joining(","));
	}

	private static void refused(ThrowingRunnable call) {
		assertThrows(WeixinApiException.class, call);
	}

	/**
	 * Raw documents let a test set pack status and received directly. One id serves as pack, game
	 * and player, and the pack collection follows the player class.
	 */
	private <P> P player(Class<P> cls, String id, double amount, boolean received, int packOn) {
		mongo.getCollection(mongo.getCollectionName(cls == RedPackPlayer.class ? RedPack.class : YyyRedPack.class))
				.save(new BasicDBObject("_id", id).append("status", packOn));
		mongo.getCollection(mongo.getCollectionName(cls)).save(new BasicDBObject("_id", id).append("sid", s.getId())
				.append("gameid", id).append("playerId", id).append("winner", true).append("amount", amount)
				.append("received", received));
		return mongo.findById(id, cls);
	}

	@Test
	public void sendPaymentApply() throws Exception {
		// 1.17f * 100 is 116.99..
		assertEquals("SUCCESS", cash.sendPaymentApply(s, apply("pay-u", 1.17f), REQ).getResultCode());
		// 117, not 116, so the fen amount is rounded, not truncated.
		assertEquals("117", paid("pay-u"));
	}

	@Test
	public void sendRedPackToUserNew() throws Exception {
		s.setName("Tea & Cups");
		assertEquals("SUCCESS", cash.sendRedPackToUserNew(s, apply("new-u", 5), REQ).getResultCode());
		assertEquals("500", paid("new-u"));
	}

	@Test
	public void sendRedPackToUserSplitsAbove200Yuan() throws Exception {
		cash.sendRedPackToUser(s, apply("split-u", 450), REQ);
		// 450 yuan goes out as 200, 200 and 50.
		assertEquals("20000,20000,5000", paid("split-u"));
		// at least 1 yuan a pack
		cash.sendRedPackToUser(s, apply("split-v", 200.5f), REQ);
		// A plain split would leave 200 and 0.5, so the first pack drops to 199.5.
		assertEquals("19950,100", paid("split-v"));
	}

	@Test
	public void sendRedPackToUserLimits() throws Exception {
		// 0.5 is below and 1000.5 above what either method pays.
		for (float money : new float[] { 0.5f, 1000.5f }) {
			refused(() -> cash.sendRedPackToUser(s, apply("limit-u", money), REQ));
			refused(() -> cash.sendRedPackToUserNew(s, apply("limit-u", money), REQ));
		}
		// Same merchant with the wrong key is refused too, and no loop call paid anything.
		Setting bad = new Setting();
		bad.setTenpayPartner("mch-cash");
		bad.setPaySignKey("other");
		refused(() -> cash.sendRedPackToUser(bad, apply("limit-u", 5), REQ));
		assertEquals("", paid("limit-u"));
	}

	@Test
	public void sendYYYRedPackToUser() throws Exception {
		cash.sendYYYRedPackToUser(s, player(RedPackPlayer.class, "yyy-u", 2.30, false, 1), REQ);
		assertEquals("230", paid("yyy-u"));
		assertTrue(mongo.findById("yyy-u", RedPackPlayer.class).isReceived());
	}

	@Test
	public void sendYYYRedPackToUserForYyyPlayer() throws Exception {
		cash.sendYYYRedPackToUser(s, player(YyyRedPackPlayer.class, "y2-u", 4.35, false, 1), REQ);
		assertEquals("435", paid("y2-u"));
		assertTrue(mongo.findById("y2-u", YyyRedPackPlayer.class).isReceived());
	}

	@Test
	public void sendYYYRedPackToUserRefusals() throws Exception {
		// In order: pack status 0, already received, 11 yuan, and 0.5 yuan for each player class.
		refused(() -> cash.sendYYYRedPackToUser(s, player(RedPackPlayer.class, "no-1", 5, false, 0), REQ));
		refused(() -> cash.sendYYYRedPackToUser(s, player(RedPackPlayer.class, "no-2", 5, true, 1), REQ));
		refused(() -> cash.sendYYYRedPackToUser(s, player(RedPackPlayer.class, "no-3", 11, false, 1), REQ));
		refused(() -> cash.sendYYYRedPackToUser(s, player(RedPackPlayer.class, "no-4", 0.5, false, 1), REQ));
		refused(() -> cash.sendYYYRedPackToUser(s, player(YyyRedPackPlayer.class, "no-5", 0.5, false, 1), REQ));
		// the stand-in's FAIL above 200 yuan
		refused(() -> cash.sendYYYRedPackToUser(s, player(YyyRedPackPlayer.class, "no-6", 300, false, 1), REQ));
		// A refused send leaves received false.
		assertFalse(mongo.findById("no-6", YyyRedPackPlayer.class).isReceived());
		for (int i = 1; i < 7; i++)
			assertEquals("", paid("no-" + i));
	}

	@Test
	public void sendYYYRedPackOnSubscribe() {
		User u = new User();
		// The user id equals the player id, which is how the subscribing user's win is found.
		u.setId(player(RedPackPlayer.class, "sub-u", 2, false, 1).getPlayerId());
		cash.sendYYYRedPackOnSubscribe(s, u);
		assertEquals("200", paid("sub-u"));
		assertTrue(mongo.findById("sub-u", RedPackPlayer.class).isReceived());
	}

	@Test
	public void sendYYYRedPackOnSubscribe2() {
		User u = new User();
		u.setId(player(YyyRedPackPlayer.class, "sub2-u", 2, false, 1).getPlayerId());
		cash.sendYYYRedPackOnSubscribe2(s, u);
		assertEquals("200", paid("sub2-u"));
		assertTrue(mongo.findById("sub2-u", YyyRedPackPlayer.class).isReceived());
	}
}
