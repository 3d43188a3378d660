/*
 * Represents one cart line linking a shop sid, a user openid and a product id with a quantity and
 * status, and fetches the product and its current promotion from MongoDB when asked.
 */
package cn.tortatix.core.mongodb.model;

import cn.tortatix.core.helper.MongoHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.data.domain.Sort;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;

public class ShoppingItem {
	private String id;
	private String sid;
	private String openid;
	private String productId; // 产品
	private int num = 1;
	private int status = 100; // 状态
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getSid() {
		return sid;
	}
	public void setSid(String sid) {
		this.sid = sid;
	}
	public String getOpenid() {
		return openid;
	}
	public void setOpenid(String openid) {
		this.openid = openid;
	}
	public String getProductId() {
		return productId;
	}
	public void setProductId(String productId) {
		this.productId = productId;
	}
	
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	/**
	 * Does a fresh lookup by productId on every call; nothing is cached.
	 */
	public Product getProduct() {
		return MongoHelper.findById(productId, Product.class);
	}
	
	/**
	 * Loads the promotions of the same sid with status 1 whose beginDate and endDate bracket the
	 * current time, sorted by ascending sort.
	 */
	public List<String> getProductPromotionList() {
		Date now = new Date();
		Criteria cri = Criteria.where("sid").is(sid).and("status").is(1).and("beginDate").lte(now).and("endDate").gte(now);
		Query query = new Query(cri).with(new Sort(Sort.Direction.ASC, "sort"));
		List<Promotion> promotionList = MongoHelper.getMongo().find(query, Promotion.class);

		// 只取排序最靠前的促销
		List<String> promotionNameList = new ArrayList<>();
		// Because of i < 1, only the first promotion can contribute, and only if it includes the
		// product. With promotions sorted A then B where only B includes the product, the result
		// is empty. isInclude still runs for every promotion, and each run queries the product
		// again through getProduct.
		for (int i = 0; i < promotionList.size(); i++) {
			Promotion obj = promotionList.get(i);
			if (obj.isInclude(this.getProduct()) && i < 1) {
				promotionNameList.add(obj.getName());
			}
		}
		
		return promotionNameList;
	}
	public int getNum() {
		return num;
	}
	public void setNum(int num) {
		this.num = num;
	}

}
