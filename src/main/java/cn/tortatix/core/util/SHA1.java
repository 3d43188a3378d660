/*
 * Signs by sorting a copy of the parts, concatenating them and passing the result to MD5.digest
 * with SHA-1.
 */
package cn.tortatix.core.util;

import java.util.Arrays;

public class SHA1 {

	/**
	 * 微信卡券签名：各参数排序后拼接，SHA-1
	 */
	public static String encrypt(String[] parts) {
		// Sorting a clone leaves the caller's array order unchanged.
		String[] sorted = parts.clone();
		Arrays.sort(sorted);
		StringBuilder sb = new StringBuilder();
		for (String part : sorted) {
			sb.append(part);
		}
		return MD5.digest("SHA-1", sb.toString());
	}
}
