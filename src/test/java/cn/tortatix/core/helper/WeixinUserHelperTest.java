/*
 * Checks WeixinUserHelper's lookups of a user's referrer, of partners and suppliers by openid, its
 * sub-user counts and its QR setup. All of these run on documents parsed from JSON and saved with
 * doc(); user() makes an active user of shop s1 created now.
 */
package cn.tortatix.core.helper;

import static org.junit.Assert.*;

import cn.tortatix.core.CoreTestBase;
import cn.tortatix.core.mongodb.model.*;
import com.mongodb.DBObject;
import com.mongodb.util.JSON;
import java.util.Date;
import org.junit.Test;

public class WeixinUserHelperTest extends CoreTestBase {
	WeixinUserHelper h = WeixinUserHelper.getInstance();

	private <T> T doc(Class<T> c, String json) {
		T o = mongo.getConverter().read(c, (DBObject) JSON.parse(json));
		mongo.save(o);
		return o;
	}

	private User user(String id, String more) {
		// more follows the defaults, so a repeated key such as createtime, status or sid replaces
		// the default, as u2, u3 and u4 rely on.
		return doc(User.class, "{_id:'" + id + "',sid:'s1',status:1,createtime:{$date:" + System.currentTimeMillis() + "}" + more + "}");
	}

	@Test
	public void fromScenePartnerElseFromuser() {
		doc(Partner.class, "{sid:'s1',openid:'pa',qrcode:7}");
		user("pa", "");
		User u = user("u", ",fromscene:7,fromuser:'f'");
		// fromscene 7 matches the partner's qrcode, so the partner's openid wins over fromuser.
		// Scene 8 matches no partner and falls back to "f".
		assertEquals("pa", h.getFromUserId(u));
		assertEquals("pa", h.getFromUser(u).getId());
		assertEquals("f", h.getFromUserId(user("u2", ",fromscene:8,fromuser:'f'")));
	}

	@Test
	public void partnerAndSupplierByOpenid() {
		doc(Partner.class, "{openid:'pa',qrcode:7}");
		doc(Supplier.class, "{_id:'su',mngOpenId:['m1','m2']}");
		assertEquals(7, h.getPartner("pa").getQrcode());
		assertNull(h.getPartner("pb"));
		assertEquals("su", h.getSupplier("m2").getId());
		assertNull(h.getSupplier("pa"));
	}

	@Test
	public void subUsersInsideDates() {
		Partner p = doc(Partner.class, "{sid:'s1',openid:'pa',qrcode:7}");
		user("u1", ",fromscene:7");
		long t = System.currentTimeMillis() - 5 * 86400000L;
		user("u2", ",fromuser:'pa',createtime:{$date:" + t + "}");
		user("u3", ",fromscene:7,status:0");
		user("u4", ",fromuser:'pa',sid:'s2'");
		user("u5", ",fromscene:8,fromuser:'pb'");
		// u1 counts by scene and u2 by fromuser. u3 is inactive, u4 is in shop s2 and u5 is tied
		// to neither.
		assertEquals(2, h.getSubUserCount(p, null, null));
		String today = String.format("%tF", new Date());
		// Dates are yyyy-MM-dd strings; today's range leaves out u2, created five days ago.
		assertEquals(1, h.getSubUserCount(p, today, today));
		assertEquals(1, h.getSubUserCount(p, "", String.format("%tF", t)));
		p.setOpenid("");
		// With an empty openid, only the scene match u1 is left.
		assertEquals(1, h.getSubUserCount(p, null, null));
	}

	@Test
	public void qrTicketStoredOnce() {
		doc(Setting.class, "{_id:'s1',appid:'wuh',appsecurite:'k'}");
		weixin.addApp("wuh", "k");
		h.initUserQrCode(user("u1", ""));
		User u = mongo.findById("u1", User.class);
		assertEquals("user:u1", u.getQrScene());
		String ticket = u.getQrTicket();
		assertTrue(ticket.matches("[0-9a-f]{32}"));
		// A second call keeps the stored ticket.
		h.initUserQrCode(u);
		assertEquals(ticket, mongo.findById("u1", User.class).getQrTicket());
	}
}
