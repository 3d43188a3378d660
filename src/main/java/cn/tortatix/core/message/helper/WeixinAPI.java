/*
 * Calls the Weixin public-platform and pay HTTP endpoints and turns their replies into JSONObject
 * or XMLReturn values. Public-platform calls go through post, which adds an access token from
 * getAccessToken, and then through request. Pay calls go through payRequest, which sends XML to
 * the pay base URL without a token. getAccessToken keeps the token and its expiry in instance
 * fields and, when a MongoTemplate was given, in one shared document per appid. It refreshes them
 * only when both are missing or expired. checked turns a nonzero errcode into a
 * WeixinApiException, so only the methods that call it react to errcode.
 */
package cn.tortatix.core.message.helper;

import cn.tortatix.core.exception.WeixinApiException;
import cn.tortatix.core.message.helper.bean.XMLReturn;
import cn.tortatix.core.message.parts.News;
import cn.tortatix.core.util.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.mongodb.core.MongoTemplate;

import com.mongodb.BasicDBObject;
import com.mongodb.DBCollection;
import com.mongodb.DBObject;

/**
 * 微信公众平台与微信支付接口
 */
public class WeixinAPI {

	Logger logger = LoggerFactory.getLogger(WeixinAPI.class);

	/**
	 * One document per appid, with fields token and expiresAt; only getAccessToken reads or writes
	 * it.
	 */
	private static final String TOKEN_COLLECTION = "weixin_access_token";

	private final String appid;

	private final String secret;

	private final MongoTemplate mongo;

	private String accessToken;

	/**
	 * Epoch milliseconds; it starts at zero, and accessToken starts null, so the first call always
	 * loads a token.
	 */
	private long expiresAt;

	public WeixinAPI(String appid, String secret) {
		// Without a MongoTemplate the token lives only in this object, and each instance fetches
		// its own.
		this(appid, secret, null);
	}

	/**
	 * access_token 保存在 Mongo 中，各实例共用
	 */
	public WeixinAPI(String appid, String secret, MongoTemplate mongo) {
		this.appid = appid;
		this.secret = secret;
		this.mongo = mongo;
	}

	public String getCardToken() throws WeixinApiException {
		// The ticket call needs a valid access token first; a nonzero errcode in the reply becomes
		// a WeixinApiException through checked.
		JSONObject ret = checked(new JSONObject(request("GET", Config.WEIXIN_API
				+ "/cgi-bin/ticket/getticket?type=wx_card&access_token=" + getAccessToken(), null, null)));
		return ret.getString("ticket");
	}

	public JSONObject consumeCardCode(JSONObject params) {
		try {
			// The reply skips checked, so a nonzero errcode reaches the caller as data; only a
			// failed request or token fetch yields null.
			return post("/card/code/consume", params.toString());
		} catch (WeixinApiException e) {
			logger.error("核销卡券失败：" + e.getMessage());
			return null;
		}
	}

	public void sendTemplateMessage(String openid, String templateId, Map<String, String> data, String url)
			throws WeixinApiException {
		// org.json drops a key whose value is null, so a null url leaves the url field out of the
		// body.
		JSONObject body = new JSONObject().put("touser", openid).put("template_id", templateId).put("url", url);
		JSONObject values = new JSONObject();
		for (Map.Entry<String, String> entry : data.entrySet()) {
			// Each entry is wrapped in an object with a value field, e.g. first to Hi becomes
			// first: {value: Hi}.
			values.put(entry.getKey(), new JSONObject().put("value", entry.getValue()));
		}
		body.put("data", values);
		checked(post("/cgi-bin/message/template/send", body.toString()));
	}

	public void sendNewsMessage(String openid, List<News> newsList) throws WeixinApiException {
		JSONArray articles = new JSONArray();
		for (News news : newsList) {
			articles.put(new JSONObject().put("title", news.getTitle()).put("description", news.getDescription()));
		}
		JSONObject body = new JSONObject().put("touser", openid).put("msgtype", "news")
				.put("news", new JSONObject().put("articles", articles));
		checked(post("/cgi-bin/message/custom/send", body.toString()));
	}

	/**
	 * 永久字符串场景二维码的 ticket
	 */
	public String getStrQRTicket(String scene) throws WeixinApiException {
		// The scene string sits two levels under action_info; an errcode reply throws before
		// getString, and a reply without ticket makes getString throw JSONException.
		JSONObject body = new JSONObject().put("action_name", "QR_LIMIT_STR_SCENE").put("action_info",
				new JSONObject().put("scene", new JSONObject().put("scene_str", scene)));
		return checked(post("/cgi-bin/qrcode/create", body.toString())).getString("ticket");
	}

	public XMLReturn payToWeixinUser(String xml) throws WeixinApiException {
		return payRequest("/mmpaymkttransfers/promotion/transfers", xml);
	}

	public XMLReturn sendRedPackToUser(String xml) throws WeixinApiException {
		return payRequest("/mmpaymkttransfers/sendredpack", xml);
	}

	public JSONObject applyYaoDevice(String json) throws WeixinApiException {
		return post("/shakearound/device/applyid", json);
	}

	public JSONObject refreshDeviceStatus(String json) throws WeixinApiException {
		return post("/shakearound/device/search", json);
	}

	public JSONObject uploadYaoPic(String path) throws WeixinApiException {
		File file = new File(path);
		// The boundary comes from the clock and must match both the delimiter lines and the
		// Content-Type header below.
		String boundary = "----weixin" + System.currentTimeMillis();
		try {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			// Part header for form field media with the file's own name, then a blank line before
			// the raw bytes.
			body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"media\"; filename=\""
					+ file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
					.getBytes(StandardCharsets.UTF_8));
			// The whole file is read into memory; a missing or unreadable file raises IOException,
			// reported below with the path.
			body.write(Files.readAllBytes(file.toPath()));
			body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
			// Built here rather than in post because post only sends JSON; the reply is not passed
			// through checked.
			return new JSONObject(request("POST", Config.WEIXIN_API + "/shakearound/material/add?access_token="
					+ getAccessToken(), body.toByteArray(), "multipart/form-data; boundary=" + boundary));
		} catch (IOException e) {
			throw new WeixinApiException("upload " + path + " failed: " + e.getMessage());
		}
	}

	public JSONObject createYaoPage(String json) throws WeixinApiException {
		return post("/shakearound/page/add", json);
	}

	public JSONObject updateYaoPage(String json) throws WeixinApiException {
		return post("/shakearound/page/update", json);
	}

	public boolean addPageToDevice(Integer deviceId, List<Integer> pageIds) {
		return bindPage(deviceId, pageIds, 1);
	}

	public boolean removePageFromDevice(Integer deviceId, List<Integer> pageIds) {
		return bindPage(deviceId, pageIds, 0);
	}

	private boolean bindPage(Integer deviceId, List<Integer> pageIds, int bind) {
		// append is always 1; device 5 with pages [7, 8] and bind 1 gives {device_identifier:
		// {device_id: 5}, page_ids: [7, 8], bind: 1, append: 1}.
		JSONObject body = new JSONObject().put("device_identifier", new JSONObject().put("device_id", deviceId))
				.put("page_ids", new JSONArray(pageIds)).put("bind", bind).put("append", 1);
		try {
			// True only when the reply carries errcode 0; request or token failures are logged and
			// give false.
			return post("/shakearound/device/bindpage", body.toString()).getInt("errcode") == 0;
		} catch (WeixinApiException e) {
			logger.error("设备页面配置失败：" + e.getMessage());
			return false;
		}
	}

	private XMLReturn payRequest(String path, String xml) throws WeixinApiException {
		// Pay URLs carry no access token; the XML goes out as UTF-8 under a text/xml content type.
		String answer = request("POST", Config.WEIXIN_PAY_API + path, xml.getBytes(StandardCharsets.UTF_8),
				"text/xml; charset=UTF-8");
		try {
			return new XMLReturn(answer);
		} catch (Exception e) {
			// Any parse failure, including an empty or non-XML answer, carries the raw answer in
			// the message.
			throw new WeixinApiException("unreadable answer from " + path + ": " + answer);
		}
	}

	private JSONObject post(String path, String json) throws WeixinApiException {
		// The token is fetched while the URL is built, so a token failure throws before anything
		// is posted.
		return new JSONObject(request("POST", Config.WEIXIN_API + path + "?access_token=" + getAccessToken(),
				json.getBytes(StandardCharsets.UTF_8), "application/json; charset=UTF-8"));
	}

	private JSONObject checked(JSONObject ret) throws WeixinApiException {
		// A reply without errcode counts as success; {errcode: 1, errmsg: x} gives the message 1
		// x.
		if (ret.optInt("errcode", 0) != 0) {
			throw new WeixinApiException(ret.optInt("errcode") + " " + ret.optString("errmsg"));
		}
		return ret;
	}

	/**
	 * The lock covers only this object; other instances share the token only through the saved
	 * Mongo document.
	 */
	private synchronized String getAccessToken() throws WeixinApiException {
		long now = System.currentTimeMillis();
		DBCollection tokens = mongo != null ? mongo.getCollection(TOKEN_COLLECTION) : null;
		// 没有或已过期时先取 Mongo 中其他实例保存的 token
		if ((accessToken == null || now >= expiresAt) && tokens != null) {
			// A found document replaces the fields even if it has expired too; the check below
			// then still refreshes.
			DBObject saved = tokens.findOne(new BasicDBObject("_id", appid));
			if (saved != null) {
				accessToken = (String) saved.get("token");
				expiresAt = ((Date) saved.get("expiresAt")).getTime();
			}
		}
		// Strictly before expiry: when now equals expiresAt, the token is fetched again.
		if (accessToken != null && now < expiresAt) {
			return accessToken;
		}
		try {
			// An errcode reply throws through checked before either field changes, so the old
			// values stay.
			JSONObject ret = checked(new JSONObject(request("GET", Config.WEIXIN_API
					+ "/cgi-bin/token?grant_type=client_credential&appid=" + URLEncoder.encode(appid, "UTF-8")
					+ "&secret=" + URLEncoder.encode(secret, "UTF-8"), null, null)));
			accessToken = ret.getString("access_token");
			// expires_in is in seconds, e.g. 7200 gives now plus 7,200,000 ms; now was read before
			// the request, so the expiry lands slightly early.
			expiresAt = now + ret.getLong("expires_in") * 1000L;
		} catch (IOException e) {
			throw new WeixinApiException(e.getMessage());
		}
		if (tokens != null) {
			// save replaces the document with the same _id, so each appid keeps one entry with the
			// newest token.
			tokens.save(new BasicDBObject("_id", appid).append("token", accessToken).append("expiresAt", new Date(expiresAt)));
		}
		return accessToken;
	}

	private String request(String method, String url, byte[] body, String contentType) throws WeixinApiException {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod(method);
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", contentType);
				try (OutputStream out = conn.getOutputStream()) {
					out.write(body);
				}
			}
			// From status 400 up the error stream is read, so error bodies come back as text; a
			// null stream is skipped by try-with-resources and by the loop check.
			try (InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream()) {
				ByteArrayOutputStream answer = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				// Reads 4 KB chunks until read returns -1; a null stream gives an empty answer.
				for (int n; in != null && (n = in.read(buffer)) > 0;) {
					answer.write(buffer, 0, n);
				}
				return answer.toString("UTF-8");
			}
		} catch (IOException e) {
			// 地址中的 secret 与 access_token 不写入异常信息
			throw new WeixinApiException(method + " " + url.split("\\?")[0] + " failed: " + e.getMessage());
		}
	}
}
