package cn.tortatix.core.util;

import org.springframework.data.mongodb.core.mapping.Document;

public class Constant {

	/**
	 * 礼品，与 model.Gift 同一集合
	 */
	@Document(collection = "gift")
	public static class Gift extends cn.tortatix.core.mongodb.model.Gift {
	}
}
