/*
 * Serialises a string-keyed map to JSON text through org.json's JSONObject.
 */
package cn.tortatix.core.util;

import java.util.Map;

import org.json.JSONObject;

public class JsonUtil {

	public static String toJSONString(Map<String, ?> map) {
		return new JSONObject(map).toString();
	}
}
