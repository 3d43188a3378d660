/*
 * Static string helpers: null-tolerant checks, substring and join, number and date formatting,
 * random digit strings from one shared SecureRandom, and flat XML built from a map.
 */
package cn.tortatix.core.util;

import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class StringUtil {

	private static final SecureRandom RANDOM = new SecureRandom();

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static String formatNumber(Number number, String pattern) {
		// A null number is formatted as 0, e.g. pattern 0.00 gives 0.00.
		return new DecimalFormat(pattern).format(number == null ? 0 : number);
	}

	public static String formatDate(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * n 位随机数字
	 */
	public static String genRandomNumber(int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			// Each digit is drawn on its own, so leading zeros stay; n of 0 or less gives an empty
			// string.
			sb.append(RANDOM.nextInt(10));
		}
		return sb.toString();
	}

	public static String toXml(Map<String, Object> params) {
		StringBuilder sb = new StringBuilder("<xml>");
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			if (entry.getValue() == null) {
				continue;
			}
			// The ampersand is replaced first so the entities added after it are not escaped
			// twice; {a=1, b=x<y, c=null} gives xml with a=1 and b=x&lt;y, and no element for c.
			String value = entry.getValue().toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
			sb.append('<').append(entry.getKey()).append('>').append(value)
					.append("</").append(entry.getKey()).append('>');
		}
		return sb.append("</xml>").toString();
	}

	/**
	 * 截取字符串，长度不足时不报错
	 */
	public static String substring(String str, int from, int to) {
		if (str == null || from >= str.length()) {
			return "";
		}
		// For abc with 1 and 10 the result is bc; a start at or past the end gives an empty
		// string.
		return str.substring(from, Math.min(to, str.length()));
	}

	public static String join(List<String> list) {
		return list == null ? "" : String.join(",", list);
	}
}
