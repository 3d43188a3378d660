/*
 * Reads a bean property by reflection: it tries a public no-argument method prefixed with get,
 * then one prefixed with is, and wraps any lookup or call failure in IllegalArgumentException.
 */
package cn.tortatix.core.util;

import java.lang.reflect.Method;

public class ReflectUtil {

	/**
	 * 通过 getter 取属性值，如 prize1type -> getPrize1type()
	 */
	public static Object getProperty(Object bean, String property) {
		if (bean == null || property == null || property.isEmpty()) {
			return null;
		}
		// Only the first character is capitalised, so "prize1type" becomes getPrize1type or
		// isPrize1type.
		String suffix = Character.toUpperCase(property.charAt(0)) + property.substring(1);
		try {
			Method method;
			try {
				method = bean.getClass().getMethod("get" + suffix);
			} catch (NoSuchMethodException e) {
				method = bean.getClass().getMethod("is" + suffix);
			}
			return method.invoke(bean);
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("No readable property " + property + " on " + bean.getClass().getName(), e);
		}
	}
}
