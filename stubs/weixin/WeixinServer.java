// A stand-in for the WeChat API and WeChat Pay API servers, used by the tests and the example: not the real service.
package weixin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A stand-in for the WeChat API and WeChat Pay API servers, for the tests and the example; not the real service.
 * Written from what WeixinAPI sends and what the helpers read back; it keeps its state in memory.
 */
public class WeixinServer {

	private static final String TRANSFERS = "/mmpaymkttransfers/promotion/transfers";
	private static final String REDPACK = "/mmpaymkttransfers/sendredpack";
	private static final Set<String> API = new HashSet<>(Arrays.asList("/cgi-bin/message/template/send",
			"/cgi-bin/message/custom/send", "/cgi-bin/qrcode/create", "/cgi-bin/ticket/getticket",
			"/card/code/consume", "/shakearound/device/applyid", "/shakearound/device/search",
			"/shakearound/material/add", "/shakearound/page/add", "/shakearound/page/update",
			"/shakearound/device/bindpage"));

	private final HttpServer server;
	private final Map<String, String> apps = new HashMap<>(); // appid -> secret
	private final Map<String, String> merchants = new HashMap<>(); // mch id -> pay key
	private final Map<String, String> tokens = new HashMap<>(); // access token -> appid
	private final Map<String, String> uuids = new HashMap<>(); // appid -> beacon uuid
	private final Map<String, String> cardTickets = new HashMap<>(); // appid -> wx_card api ticket
	private final Map<Integer, Device> devices = new HashMap<>();
	private final Map<String, Map<Integer, JSONObject>> pages = new HashMap<>();
	private final List<JSONObject> messages = new ArrayList<>();
	private final List<Map<String, String>> payouts = new ArrayList<>();
	private final Set<String> consumed = new HashSet<>();
	private int next = 10000;
	private int tokenSeconds = 7200;

	private static final class Device {
		final String app;
		final JSONObject info;
		final Set<Integer> pages = new TreeSet<>();

		Device(String app, JSONObject info) {
			this.app = app;
			this.info = info;
		}
	}

	private WeixinServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public static WeixinServer start() {
		try {
			return new WeixinServer();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public String getBaseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public synchronized void addApp(String appid, String secret) {
		apps.put(appid, secret);
	}

	public synchronized void setTokenSeconds(int seconds) {
		tokenSeconds = seconds;
	}

	public synchronized void addMerchant(String mchId, String payKey) {
		merchants.put(mchId, payKey);
	}

	public synchronized List<JSONObject> getMessages() {
		return new ArrayList<>(messages);
	}

	public synchronized List<Map<String, String>> getPayouts() {
		return new ArrayList<>(payouts);
	}

	public synchronized Set<String> getConsumedCodes() {
		return new HashSet<>(consumed);
	}

	public synchronized void activateDevice(String deviceId) {
		Device device = devices.get(Integer.valueOf(deviceId));
		if (device == null) {
			throw new IllegalArgumentException("no device " + deviceId);
		}
		device.info.put("status", 1);
	}

	public synchronized Set<Integer> getPages(String deviceId) {
		Device device = devices.get(Integer.valueOf(deviceId));
		return device == null ? new TreeSet<>() : new TreeSet<>(device.pages);
	}

	public synchronized String getCardTicket(String appid) {
		return cardTickets.get(appid);
	}

	public synchronized JSONObject getPage(String appid, int pageId) {
		JSONObject page = page(appid, pageId);
		return page == null ? null : new JSONObject(page.toString());
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
			byte[] body = read(exchange.getRequestBody());
			String answer;
			synchronized (this) {
				answer = route(path, query, body, exchange.getRequestHeaders().getFirst("Content-Type"));
			}
			boolean xml = path.equals(TRANSFERS) || path.equals(REDPACK);
			byte[] bytes = (answer != null ? answer : error(404, "not found").toString())
					.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", (xml ? "text/xml" : "application/json") + "; charset=UTF-8");
			exchange.sendResponseHeaders(answer != null ? 200 : 404, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		} finally {
			exchange.close();
		}
	}

	private String route(String path, Map<String, String> query, byte[] body, String type) {
		if (path.equals("/cgi-bin/token")) {
			return token(query).toString();
		}
		// These pay calls arrive over plain HTTP with no client certificate, while WeChat Pay
		// requires the merchant certificate for transfers and red packets.
		if (path.equals(TRANSFERS) || path.equals(REDPACK)) {
			return pay(path.equals(TRANSFERS), new String(body, StandardCharsets.UTF_8));
		}
		if (!API.contains(path)) {
			return null;
		}
		String app = tokens.get(query.get("access_token"));
		if (app == null) {
			return error(40001, "invalid credential").toString();
		}
		try {
			return api(path, app, query, body, type).toString();
		} catch (JSONException e) {
			return error(47001, "data format error").toString();
		}
	}

	private JSONObject token(Map<String, String> query) {
		String secret = apps.get(query.get("appid"));
		if (secret == null) {
			return error(40013, "invalid appid");
		}
		if (!secret.equals(query.get("secret"))) {
			return error(40125, "invalid appsecret");
		}
		String token = random() + random();
		tokens.put(token, query.get("appid"));
		// The token stays valid for the life of this server, because expires_in is only reported.
		// WeChat rejects an access token once it has expired.
		return new JSONObject().put("access_token", token).put("expires_in", tokenSeconds);
	}

	private JSONObject api(String path, String app, Map<String, String> query, byte[] body, String type) {
		if (path.equals("/cgi-bin/ticket/getticket")) {
			// Only the wx_card ticket type is served here. WeChat also issues jsapi tickets, which
			// this stub answers with an error.
			return "wx_card".equals(query.get("type"))
					? ok().put("ticket", cardTickets.computeIfAbsent(app, a -> random())).put("expires_in", 7200)
					: error(40097, "invalid args");
		}
		if (path.equals("/shakearound/material/add")) {
			return upload(body, type);
		}
		JSONObject in = new JSONObject(new String(body, StandardCharsets.UTF_8));
		switch (path) {
		case "/cgi-bin/message/template/send":
		case "/cgi-bin/message/custom/send": {
			// template_id is not checked here, while WeChat rejects a template the account does
			// not own.
			if (in.optString("touser").isEmpty()) {
				return error(40003, "invalid openid");
			}
			messages.add(in);
			return path.endsWith("template/send") ? ok().put("msgid", ++next) : ok();
		}
		case "/cgi-bin/qrcode/create": {
			JSONObject info = in.optJSONObject("action_info");
			JSONObject scene = info == null ? null : info.optJSONObject("scene");
			// Only string scenes are accepted. WeChat also takes a numeric scene_id, which this
			// stub rejects.
			if (scene == null || scene.optString("scene_str").isEmpty()) {
				return error(40053, "invalid action info");
			}
			String ticket = random();
			return new JSONObject().put("ticket", ticket).put("url", getBaseUrl() + "/q/" + ticket);
		}
		case "/card/code/consume": {
			String code = in.optString("code");
			if (code.isEmpty()) {
				return error(40056, "invalid code");
			}
			// Any non-empty code counts as issued here, while WeChat rejects a code it never
			// issued.
			if (!consumed.add(code)) {
				return error(40099, "invalid code, this code has consumed.");
			}
			return ok().put("card", new JSONObject().put("card_id", in.optString("card_id")));
		}
		case "/shakearound/device/applyid": {
			int quantity = in.optInt("quantity");
			if (quantity < 1) {
				return error(9001001, "invalid parameter");
			}
			String uuid = uuids.computeIfAbsent(app, a -> UUID.randomUUID().toString().toUpperCase());
			int applyId = ++next;
			JSONArray identifiers = new JSONArray();
			for (int i = 0; i < quantity; i++) {
				int id = ++next;
				JSONObject info = new JSONObject().put("device_id", id).put("uuid", uuid)
						.put("major", String.valueOf(applyId)).put("minor", String.valueOf(id)).put("status", 0)
						.put("comment", in.optString("comment"));
				devices.put(id, new Device(app, info));
				identifiers.put(new JSONObject(info, "uuid", "major", "minor").put("device_id", String.valueOf(id)));
			}
			return ok().put("data",
					new JSONObject().put("apply_id", String.valueOf(applyId)).put("device_identifiers", identifiers));
		}
		case "/shakearound/device/search": {
			JSONArray wanted = in.getJSONArray("device_identifiers");
			JSONArray found = new JSONArray();
			for (int i = 0; i < wanted.length(); i++) {
				Device device = device(app, wanted.getJSONObject(i).optInt("device_id", -1));
				if (device == null) {
					return error(9001011, "device not exist");
				}
				found.put(device.info);
			}
			return ok().put("data", new JSONObject().put("devices", found).put("total_count", found.length()));
		}
		case "/shakearound/page/add": {
			if (in.optString("title").isEmpty() || in.optString("page_url").isEmpty()) {
				return error(9001001, "invalid parameter");
			}
			int id = ++next;
			pages.computeIfAbsent(app, a -> new HashMap<>()).put(id, in.put("page_id", id));
			return ok().put("data", new JSONObject().put("page_id", String.valueOf(id)));
		}
		case "/shakearound/page/update": {
			JSONObject page = page(app, in.optInt("page_id", -1));
			if (page == null) {
				return error(9001003, "page not exist");
			}
			for (String key : in.keySet()) {
				page.put(key, in.get(key));
			}
			return ok().put("data", new JSONObject().put("page_id", String.valueOf(page.getInt("page_id"))));
		}
		default: {
			Device device = device(app, in.getJSONObject("device_identifier").optInt("device_id", -1));
			if (device == null) {
				return error(9001011, "device not exist");
			}
			JSONArray ids = in.getJSONArray("page_ids");
			List<Integer> list = new ArrayList<>();
			for (int i = 0; i < ids.length(); i++) {
				if (page(app, ids.optInt(i, -1)) == null) {
					return error(9001003, "page not exist");
				}
				list.add(ids.getInt(i));
			}
			if (in.optInt("bind") == 1) {
				device.pages.addAll(list);
			} else {
				device.pages.removeAll(list);
			}
			return ok().put("errmsg", "success.");
		}
		}
	}

	private JSONObject upload(byte[] body, String type) {
		Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
		if (boundary.find()) {
			// ISO-8859-1 keeps every byte as one char
			for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + boundary.group(1)))) {
				int split = part.indexOf("\r\n\r\n");
				String head = split < 0 ? "" : part.substring(0, split);
				Matcher file = Pattern.compile("filename=\"[^\"]*\\.(\\w+)\"").matcher(head);
				String content = split < 0 ? "" : part.substring(split + 4);
				if (Pattern.compile("\\bname=\"media\"").matcher(head).find() && file.find()
						&& content.length() > (content.endsWith("\r\n") ? 2 : 0)) {
					String url = getBaseUrl() + "/pic/" + random() + "." + file.group(1);
					return ok().put("data", new JSONObject().put("pic_url", url));
				}
			}
		}
		return error(40005, "invalid file type");
	}

	private String pay(boolean transfer, String xml) {
		SortedMap<String, String> in = new TreeMap<>();
		Map<String, String> out = new LinkedHashMap<>();
		try {
			NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement().getChildNodes();
			for (int i = 0; i < nodes.getLength(); i++) {
				if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
					in.put(nodes.item(i).getNodeName(), nodes.item(i).getTextContent());
				}
			}
		} catch (Exception e) {
			out.put("return_code", "FAIL");
			out.put("return_msg", "XML格式错误");
			return xml(out);
		}
		String key = merchants.get(in.get(transfer ? "mchid" : "mch_id"));
		if (key == null || !sign(in, key).equals(in.get("sign"))) {
			out.put("return_code", "FAIL");
			out.put("return_msg", "签名错误");
			return xml(out);
		}
		out.put("return_code", "SUCCESS");
		out.put("return_msg", "OK");
		String money = in.get(transfer ? "amount" : "total_amount");
		int amount = money != null && money.matches("\\d{1,9}") ? Integer.parseInt(money) : 0;
		if (!apps.containsKey(in.get(transfer ? "mch_appid" : "wxappid"))) {
			out.put("result_code", "FAIL");
			out.put("err_code", "PARAM_ERROR");
			out.put("err_code_des", "appid 无效");
		} else if (amount < 100 || !transfer && amount > 20000) {
			out.put("result_code", "FAIL");
			out.put("err_code", transfer ? "AMOUNT_LIMIT" : "MONEY_LIMIT");
			out.put("err_code_des", transfer ? "付款金额不能小于最低限额" : "每个红包的金额必须在1.00元到200.00元之间");
		} else {
			payouts.add(in);
			String number = transfer ? "partner_trade_no" : "mch_billno";
			out.put("result_code", "SUCCESS");
			out.put("err_code", "SUCCESS");
			out.put("err_code_des", "");
			out.put(number, in.get(number));
			out.put(transfer ? "payment_no" : "send_listid", System.currentTimeMillis() + "" + ++next);
		}
		return xml(out);
	}

	// WeChat Pay sign: sorted k=v pairs without sign and empty values, then &key=, MD5, upper-case hex
	private static String sign(SortedMap<String, String> fields, String key) {
		StringBuilder text = new StringBuilder();
		for (Map.Entry<String, String> field : fields.entrySet()) {
			if (!field.getKey().equals("sign") && !field.getValue().isEmpty()) {
				text.append(field.getKey()).append('=').append(field.getValue()).append('&');
			}
		}
		text.append("key=").append(key);
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02X", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String xml(Map<String, String> fields) {
		StringBuilder xml = new StringBuilder("<xml>");
		for (Map.Entry<String, String> field : fields.entrySet()) {
			String value = field.getValue().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
			xml.append('<').append(field.getKey()).append('>').append(value).append("</").append(field.getKey()).append('>');
		}
		return xml.append("</xml>").toString();
	}

	private Device device(String app, int id) {
		Device device = devices.get(id);
		return device != null && device.app.equals(app) ? device : null;
	}

	private JSONObject page(String app, int id) {
		Map<Integer, JSONObject> own = pages.get(app);
		return own == null ? null : own.get(id);
	}

	private static JSONObject ok() {
		return new JSONObject().put("errcode", 0).put("errmsg", "ok");
	}

	private static JSONObject error(int code, String message) {
		return new JSONObject().put("errcode", code).put("errmsg", message);
	}

	private static String random() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
		Map<String, String> query = new HashMap<>();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return query;
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			bytes.write(buffer, 0, n);
		}
		return bytes.toByteArray();
	}
}
