/*
 * Reflection-based helpers over lists: find the first element whose named property equals a value,
 * collect a named property from every element, and add up numbers. Property reads go through
 * ReflectUtil.getProperty. A null list gives null, an empty list and 0.0 respectively instead of
 * an exception.
 */
package cn.tortatix.core.util;

import java.util.ArrayList;
import java.util.List;

public class Alog {

	/**
	 * 列表中属性值等于 value 的第一个元素
	 */
	public static Object findOne(List<?> list, String property, Object value) {
		if (list == null) {
			return null;
		}
		for (Object item : list) {
			Object v = ReflectUtil.getProperty(item, property);
			// Null-safe match: a null value finds the first item whose property is null, and
			// otherwise equals decides, so Integer 1 does not match Long 1.
			if (v == null ? value == null : v.equals(value)) {
				return item;
			}
		}
		// Also reached when nothing matches, so a null result cannot tell a missing list from a
		// failed search.
		return null;
	}

	/**
	 * 列表中各元素的属性值（原始类型的 List，调用方可直接赋给 List<String> 等）
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static List pluck(List<?> list, String property) {
		List ret = new ArrayList();
		if (list != null) {
			for (Object item : list) {
				// Null property values are kept, so the result always has one entry per input
				// element, in the same order.
				ret.add(ReflectUtil.getProperty(item, property));
			}
		}
		return ret;
	}

	/**
	 * 数值之和
	 */
	public static Double sum(List<?> list) {
		double sum = 0;
		if (list != null) {
			for (Object item : list) {
				// Null entries are skipped, while a non-Number entry throws ClassCastException;
				// for example 1, null and 2.5 sum to 3.5.
				if (item != null) {
					sum += ((Number) item).doubleValue();
				}
			}
		}
		return sum;
	}
}
