/*
 * Builds MD5-based signatures. encode sorts the parameters, joins them with the key and hashes the
 * text through digest, which renders the hash bytes as lowercase hex before encode uppercases
 * them. digest is package-private and takes any algorithm name that MessageDigest knows.
 */
package cn.tortatix.core.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

public class MD5 {

	/**
	 * 微信支付签名：参数按 ASCII 排序，去掉 sign 与空值，拼接 k=v&...&key=密钥，MD5 后转大写
	 */
	public static String encode(Map<String, Object> params, String key) {
		StringBuilder sb = new StringBuilder();
		// TreeMap orders keys by String natural order, which matches ASCII order for ASCII keys; a
		// null key makes the copy throw NullPointerException.
		for (Map.Entry<String, Object> entry : new TreeMap<String, Object>(params).entrySet()) {
			Object value = entry.getValue();
			// Example: a=1, b=2, sign=x and c with an empty value, with key k, gives the text
			// a=1&b=2&key=k.
			if ("sign".equals(entry.getKey()) || value == null || value.toString().isEmpty()) {
				continue;
			}
			sb.append(entry.getKey()).append('=').append(value).append('&');
		}
		sb.append("key=").append(key);
		return digest("MD5", sb.toString()).toUpperCase();
	}

	/**
	 * 文本的摘要，小写十六进制
	 */
	static String digest(String algorithm, String text) {
		try {
			byte[] digest = MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Each byte becomes exactly two hex digits; Formatter prints a negative byte as
				// its unsigned value, so -1 gives ff.
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// MD5 must be supported by every Java platform, so encode is not expected to reach
			// this; an unknown name passed to digest would.
			throw new IllegalStateException(e);
		}
	}
}
