/*
 * Static configuration, loaded once at class initialisation from core.properties on the classpath;
 * each lookup prefers a JVM system property of the same name. Field order matters, because static
 * initialisers run top to bottom. PROPERTIES is declared first, so it is loaded before the host
 * and API constants call get. If it were moved below them, get would dereference a null Properties
 * during initialisation.
 */
package cn.tortatix.core.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 系统配置：取自 core.properties，同名系统属性优先
 */
public class Config {

	private static final Properties PROPERTIES = load();

	// 微信页面地址，链接为 HOSTWEIXIN + sid + "/my/..."
	public static final String HOSTWEIXIN = get("HOSTWEIXIN");

	// 图片地址
	public static final String HOSTIMAGE = get("HOSTIMAGE");

	// 微信公众平台接口地址
	public static final String WEIXIN_API = get("WEIXIN_API");

	// 微信支付接口地址
	public static final String WEIXIN_PAY_API = get("WEIXIN_PAY_API");

	/**
	 * Filled once in the static block below; the map itself stays mutable, so any caller's put
	 * changes it for the whole JVM.
	 */
	public static final Map<Integer, String> COUPON_TICKET_STATUS = new HashMap<Integer, String>();

	public static final Map<Integer, String> MODEL_STATUS = new HashMap<Integer, String>();

	static {
		COUPON_TICKET_STATUS.put(1, "未生效");
		COUPON_TICKET_STATUS.put(3, "可使用");

		MODEL_STATUS.put(0, "关闭");
		MODEL_STATUS.put(1, "开启");
	}

	public static String get(String name) {
		// Example: when started with -DHOSTIMAGE set, that value wins; otherwise the file's value
		// is returned, or null when neither has the name.
		return System.getProperty(name, PROPERTIES.getProperty(name));
	}

	private static Properties load() {
		Properties properties = new Properties();
		try (InputStream in = Config.class.getResourceAsStream("/core.properties")) {
			// A missing file leaves an empty Properties, so every get falls back to system
			// properties or null instead of failing.
			if (in != null) {
				properties.load(in);
			}
		} catch (IOException e) {
			// Thrown during class initialisation, so it surfaces as ExceptionInInitializerError on
			// first use of Config.
			throw new IllegalStateException("core.properties unreadable", e);
		}
		return properties;
	}
}
