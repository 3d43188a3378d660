/*
 * One line of an order: product id, name, a nullable unit price, a quantity and an optional seller
 * id. getProduct loads the Product by pid through MongoHelper on every call, so each call costs a
 * read, and it returns null when pid is null.
 */
package cn.tortatix.core.mongodb.model;

import cn.tortatix.core.helper.MongoHelper;

public class OrderItem {

	private String pid;

	private String productName;

	private Float price;

	private int number;

	private String salerId;

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public Float getPrice() {
		return price;
	}

	public void setPrice(Float price) {
		this.price = price;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public String getSalerId() {
		return salerId;
	}

	public void setSalerId(String salerId) {
		this.salerId = salerId;
	}

	public Product getProduct() {
		return MongoHelper.findById(pid, Product.class);
	}

}
