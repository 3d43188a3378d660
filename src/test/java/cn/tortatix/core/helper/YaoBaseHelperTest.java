/*
 * Tests YaoBaseHelper's shake device and page calls for app "yao-app", checking both the documents
 * saved in mongo and the state kept by the inherited weixin object. device() applies for a new
 * device and page() creates a page for an activity of a given type. Devices are expected at status
 * 200 after applying and at 300 once weixin activates them. Pages are bound to and unbound from a
 * device by page id.
 */
package cn.tortatix.core.helper;

import static org.junit.Assert.*;

import cn.tortatix.core.CoreTestBase;
import cn.tortatix.core.mongodb.model.Setting;
import cn.tortatix.core.mongodb.model.yyy.*;
import cn.tortatix.core.util.Config;

import com.mongodb.BasicDBObject;

import java.nio.file.Files;
import java.util.*;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;


public class YaoBaseHelperTest extends CoreTestBase {

	private final YaoBaseHelper yao = YaoBaseHelper.getInstance();

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final Setting s = new Setting();

	{
		// Runs per test instance, registering the app before each test.
		s.setId("yao");
		s.setAppid("yao-app");
		s.setAppsecurite("sec");
		weixin.addApp("yao-app", "sec");
	}

	/**
	 * The tests use d's device id right away, so applyYaoDevice is expected to fill it into d as
	 * well as into mongo.
	 */
	private YaoDevice device() throws Exception {
		YaoDevice d = new YaoDevice();
		d.setRemark("hall");
		yao.applyYaoDevice(s, d);
		return d;
	}

	private YaoActivity page(String id, int type) throws Exception {
		// A record with the activity id is saved first in the collection that getActivityClass
		// maps the type to.
		mongo.getCollection(mongo.getCollectionName(yao.getActivityClass(type))).save(new BasicDBObject("_id", id));
		YaoActivity a = new YaoActivity();
		a.setId(id);
		a.setTitle("T");
		a.setType(type);
		a.setActivityId(id);
		// A one-byte logo is written to the rule's folder, which JUnit deletes after each test.
		a.setLogoPath(Files.write(tmp.newFile(id + ".png").toPath(), new byte[] { 1 }).toString());
		mongo.save(a);
		yao.createYaoPage(s, a);
		// Reread, because createYaoPage stores the page id, status and logo URL in mongo.
		return mongo.findById(id, YaoActivity.class);
	}

	private static JSONObject onWeixin(YaoActivity a) {
		// The page id is kept as a string, while weixin looks pages up by int.
		return weixin.getPage("yao-app", Integer.valueOf(a.getPageId()));
	}

	@Test
	public void applyYaoDevice() throws Exception {
		YaoDevice d = mongo.findById(device().getId(), YaoDevice.class);
		assertEquals(200, d.getStatus());
		// minor repeats the device id and major repeats the apply id.
		assertEquals(d.getDeviceId(), d.getMinor());
		assertEquals(d.getApplyId(), d.getMajor());
		assertNotNull(d.getUUID());
	}

	@Test
	public void refreshDeviceStatus() throws Exception {
		YaoDevice d = device();
		yao.refreshDeviceStatus(s, d);
		assertEquals(200, mongo.findById(d.getId(), YaoDevice.class).getStatus());
		weixin.activateDevice(d.getDeviceId());
		yao.refreshDeviceStatus(s, d);
		assertEquals(300, mongo.findById(d.getId(), YaoDevice.class).getStatus());
	}

	@Test
	public void refreshDeviceParam() throws Exception {
		YaoDevice d = device();
		d.setRemark(null);
		yao.refreshDeviceParam(s, d);
		d = mongo.findById(d.getId(), YaoDevice.class);
		// The remark is cleared locally, and the refresh fills both name and remark from weixin.
		assertEquals("hall hall 200", d.getName() + " " + d.getRemark() + " " + d.getStatus());
		d.setName("door");
		weixin.activateDevice(d.getDeviceId());
		yao.refreshDeviceParam(s, d);
		d = mongo.findById(d.getId(), YaoDevice.class);
		// The local name "door" survives the refresh while the status moves to 300.
		assertEquals("door hall 300", d.getName() + " " + d.getRemark() + " " + d.getStatus());
	}

	@Test
	public void createYaoPage() throws Exception {
		YaoActivity a = page("rp1", 10);
		assertEquals(1, a.getStatus());
		assertTrue(a.getLogoUrlOnWeixin().matches(weixin.getBaseUrl() + "/pic/\\w+\\.png"));
		// Type 10 points the page at the red-pack roll URL; type 20 below points at the gift roll
		// URL.
		assertEquals(Config.HOSTWEIXIN + "yao/yyy/yyyredpack/roll?id=rp1", onWeixin(a).get("page_url"));
	}

	@Test
	public void updateYaoPage() throws Exception {
		YaoActivity a = page("g1", 20);
		a.setTitle("New");
		yao.updateYaoPage(s, a);
		a = mongo.findById("g1", YaoActivity.class);
		JSONObject p = onWeixin(a);
		assertEquals("New", p.get("title"));
		// The update re-sends the uploaded logo URL and keeps the page URL for the type.
		assertEquals(a.getLogoUrlOnWeixin(), p.get("icon_url"));
		assertEquals(Config.HOSTWEIXIN + "yao/yyy/yyygift/roll?id=g1", p.get("page_url"));
	}

	@Test
	public void addActivityToDevice() throws Exception {
		YaoDevice d = device();
		YaoActivity a = page("add", 10);
		assertTrue(yao.addActivityToDevice(s, d, a));
		assertEquals(Collections.singleton(Integer.valueOf(a.getPageId())), weixin.getPages(d.getDeviceId()));
	}

	@Test
	public void removeActivityFromDeviceByActivityOrIds() throws Exception {
		YaoDevice d = device();
		YaoActivity a = page("rm1", 10);
		YaoActivity b = page("rm2", 20);
		yao.addActivityToDevice(s, d, a);
		yao.addActivityToDevice(s, d, b);
		assertTrue(yao.removeActivityFromDevice(s, d, a));
		assertEquals(Collections.singleton(Integer.valueOf(b.getPageId())), weixin.getPages(d.getDeviceId()));
		// The id list still contains rm1, which is already removed, and the call still reports
		// success.
		assertTrue(yao.removeActivityFromDevice(s, d, Arrays.asList("rm1", "rm2")));
		assertTrue(weixin.getPages(d.getDeviceId()).isEmpty());
	}
}
