/*
 * Warehouse record for one sid. It holds a number and name, flags for major, default and
 * certificate-required storage, a per-order amount limit, a commission rule (commType with
 * commValue), and float running totals of revenue, commission and withdrawal. Besides accessors,
 * it loads its StorageDetail stock rows on demand through the shared MongoHelper handle, matching
 * on its own id. Equality and hash use the id alone, so copies of the same storage collapse in
 * hash-based collections.
 */
package cn.tortatix.core.mongodb.model.store;

import cn.tortatix.core.helper.MongoHelper;

import java.util.List;

import org.springframework.data.mongodb.core.mapping.Field;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;

public class Storage {

	private String id;

	private String sid;

	private String no;

	private String name;

	private boolean majorStorage; // 主仓库

	@Field("default")
	private boolean defaultStorage; // 默认仓库，Mongo 中的键为 default

	private boolean needCertInfo; // 购买时需要身份信息

	/**
	 * Float limit, so comparing an order total against it is subject to float rounding.
	 */
	private float orderAmountLimit; // 单笔订单限额

	private int commType; // 0: 按订单金额百分比，其他: 固定值

	/**
	 * Held as an int, so under either commType only whole numbers can be stored.
	 */
	private int commValue;

	private float revenue;

	private float commission;

	private float withdraw;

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

	public String getNo() {
		return no;
	}

	public void setNo(String no) {
		this.no = no;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isMajorStorage() {
		return majorStorage;
	}

	public void setMajorStorage(boolean majorStorage) {
		this.majorStorage = majorStorage;
	}

	public boolean isDefaultStorage() {
		return defaultStorage;
	}

	public void setDefaultStorage(boolean defaultStorage) {
		this.defaultStorage = defaultStorage;
	}

	public boolean isNeedCertInfo() {
		return needCertInfo;
	}

	public void setNeedCertInfo(boolean needCertInfo) {
		this.needCertInfo = needCertInfo;
	}

	public float getOrderAmountLimit() {
		return orderAmountLimit;
	}

	public void setOrderAmountLimit(float orderAmountLimit) {
		this.orderAmountLimit = orderAmountLimit;
	}

	public int getCommType() {
		return commType;
	}

	public void setCommType(int commType) {
		this.commType = commType;
	}

	public int getCommValue() {
		return commValue;
	}

	public void setCommValue(int commValue) {
		this.commValue = commValue;
	}

	public float getRevenue() {
		return revenue;
	}

	public void setRevenue(float revenue) {
		this.revenue = revenue;
	}

	public float getCommission() {
		return commission;
	}

	public void setCommission(float commission) {
		this.commission = commission;
	}

	public float getWithdraw() {
		return withdraw;
	}

	public void setWithdraw(float withdraw) {
		this.withdraw = withdraw;
	}

	/**
	 * Runs a fresh database query on every call, with no caching; each call returns a new list, so
	 * repeated calls within one request repeat the round trip.
	 */
	public List<StorageDetail> getDetails() {
		// Matches StorageDetail documents whose storageId equals this id; with a null id, Mongo's
		// equality-to-null test matches rows whose storageId is null or missing.
		Query query = new Query(Criteria.where("storageId").is(id));
		return MongoHelper.getMongo().find(query, StorageDetail.class);
	}

	// 同一仓库（按 id）在集合中只算一次
	@Override
	public boolean equals(Object obj) {
		// A null id makes this false for every argument, including the same instance; fields other
		// than id never affect the result.
		return obj instanceof Storage && id != null && id.equals(((Storage) obj).id);
	}

	/**
	 * Matches equals: two storages with the same non-null id hash alike, and a null id hashes to
	 * 0.
	 */
	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}
}
