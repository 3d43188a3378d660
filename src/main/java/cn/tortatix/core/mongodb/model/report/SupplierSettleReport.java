/*
 * Holds one supplier's settlement report for an account period. It covers supplier and payee
 * details, the period's money totals, three status flags each paired with a date, and the list of
 * settlement orders the report covers. Every member is a field with a plain accessor, so no total
 * is computed or checked here. Callers set thisSaleTotal, rebateMoney, discountMoney and
 * finalMoney independently of one another.
 */
package cn.tortatix.core.mongodb.model.report;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 供应商结算报表
 */
public class SupplierSettleReport {

	private String id;
	private String sid;
	/**
	 * 供应商结算主表的ID
	 */
	private String settlemanageid;
	/**
	 * Supplier identity and location are copied in as strings; nothing here ties supplierName to
	 * supplierID.
	 */
	private String supplierID;
	private String supplierName;
	private String city;
	private String operatorMode;
	/**
	 * Stays null until setBusstype is called, unlike supplierSettleOrders, so getBusstype may
	 * return null on a new report.
	 */
	private List<String> busstype;

	// ///////////账期信息///////////
	private int accountPeriod; // 账期
	/**
	 * The period bounds are kept as strings with no format enforced, while genDate is a real Date.
	 */
	private String accountPeriodStartDate; // 帐期起始
	private String accountPeriodEndDate;
	private Date genDate; // 生成日期

	/**
	 * The money fields are boxed Float and start at 0.0f. A setter may store null, and unboxing
	 * that value later throws NullPointerException. float keeps only about 7 significant digits,
	 * so an amount of 16777217 is stored as 16777216.0.
	 */
	private Float thisPeriodPayable = 0.0f; // 本期应付款
	// 本账期总销售金额
	private Float thisSaleTotal = 0.0f;
	// 返佣金额
	private Float rebateMoney = 0.0f;
	// 优惠金额
	private Float discountMoney = 0.0f;
	// 最终金额
	private Float finalMoney = 0.0f;
	// 对应本期已开票额
	private Float billingMoney = 0.0f;
	/**
	 * The payee bank and contact details are strings with no validation.
	 */
	private String branch;
	private String account;
	private String contactPerson;
	private String phone;
	private String businessMan;
	/**
	 * Each status flag has its own date field, but setting a flag does not set its date, nor the
	 * other way round. Callers need to update both to keep them consistent.
	 */
	private boolean businessAudit;
	private Date businessAuditDate;
	private boolean financeAudit;
	private Date financeAuditDate;
	private boolean settle;
	private Date settleDate;

	/**
	 * Package-private and set to an empty list, so getSupplierSettleOrders returns non-null unless
	 * null is passed to the setter.
	 */
	List<SupplierSettleOrder> supplierSettleOrders = new ArrayList<SupplierSettleOrder>();

	/**
	 * Explicit no-argument constructor; all defaults come from the field initializers.
	 */
	public SupplierSettleReport() {

	}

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

	public String getSupplierID() {
		return supplierID;
	}

	public void setSupplierID(String supplierID) {
		this.supplierID = supplierID;
	}

	public String getSupplierName() {
		return supplierName;
	}

	public void setSupplierName(String supplierName) {
		this.supplierName = supplierName;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getOperatorMode() {
		return operatorMode;
	}

	public void setOperatorMode(String operatorMode) {
		this.operatorMode = operatorMode;
	}

	public int getAccountPeriod() {
		return accountPeriod;
	}

	public void setAccountPeriod(int accountPeriod) {
		this.accountPeriod = accountPeriod;
	}

	public String getAccountPeriodStartDate() {
		return accountPeriodStartDate;
	}

	public void setAccountPeriodStartDate(String accountPeriodStartDate) {
		this.accountPeriodStartDate = accountPeriodStartDate;
	}

	public String getAccountPeriodEndDate() {
		return accountPeriodEndDate;
	}

	public void setAccountPeriodEndDate(String accountPeriodEndDate) {
		this.accountPeriodEndDate = accountPeriodEndDate;
	}

	public Date getGenDate() {
		return genDate;
	}

	public void setGenDate(Date genDate) {
		this.genDate = genDate;
	}

	public Float getThisPeriodPayable() {
		return thisPeriodPayable;
	}

	public void setThisPeriodPayable(Float thisPeriodPayable) {
		this.thisPeriodPayable = thisPeriodPayable;
	}

	public Float getThisSaleTotal() {
		return thisSaleTotal;
	}

	public void setThisSaleTotal(Float thisSaleTotal) {
		this.thisSaleTotal = thisSaleTotal;
	}

	public Float getRebateMoney() {
		return rebateMoney;
	}

	public void setRebateMoney(Float rebateMoney) {
		this.rebateMoney = rebateMoney;
	}

	public Float getDiscountMoney() {
		return discountMoney;
	}

	public void setDiscountMoney(Float discountMoney) {
		this.discountMoney = discountMoney;
	}

	public Float getFinalMoney() {
		return finalMoney;
	}

	public void setFinalMoney(Float finalMoney) {
		this.finalMoney = finalMoney;
	}

	public Float getBillingMoney() {
		return billingMoney;
	}

	public void setBillingMoney(Float billingMoney) {
		this.billingMoney = billingMoney;
	}

	public String getBranch() {
		return branch;
	}

	public void setBranch(String branch) {
		this.branch = branch;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getContactPerson() {
		return contactPerson;
	}

	public void setContactPerson(String contactPerson) {
		this.contactPerson = contactPerson;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getBusinessMan() {
		return businessMan;
	}

	public void setBusinessMan(String businessMan) {
		this.businessMan = businessMan;
	}

	public boolean isBusinessAudit() {
		return businessAudit;
	}

	public void setBusinessAudit(boolean businessAudit) {
		this.businessAudit = businessAudit;
	}

	public Date getBusinessAuditDate() {
		return businessAuditDate;
	}

	public void setBusinessAuditDate(Date businessAuditDate) {
		this.businessAuditDate = businessAuditDate;
	}

	public boolean isFinanceAudit() {
		return financeAudit;
	}

	public void setFinanceAudit(boolean financeAudit) {
		this.financeAudit = financeAudit;
	}

	public Date getFinanceAuditDate() {
		return financeAuditDate;
	}

	public void setFinanceAuditDate(Date financeAuditDate) {
		this.financeAuditDate = financeAuditDate;
	}

	public boolean isSettle() {
		return settle;
	}

	public void setSettle(boolean settle) {
		this.settle = settle;
	}

	public Date getSettleDate() {
		return settleDate;
	}

	public void setSettleDate(Date settleDate) {
		this.settleDate = settleDate;
	}

	/**
	 * Returns the live list, so adding orders through it changes this report directly.
	 */
	public List<SupplierSettleOrder> getSupplierSettleOrders() {
		return supplierSettleOrders;
	}

	/**
	 * Stores the given reference as is, so later changes the caller makes to that list show up in
	 * this report.
	 */
	public void setSupplierSettleOrders(List<SupplierSettleOrder> supplierSettleOrders) {
		this.supplierSettleOrders = supplierSettleOrders;
	}

	public String getSettlemanageid() {
		return settlemanageid;
	}

	public void setSettlemanageid(String settlemanageid) {
		this.settlemanageid = settlemanageid;
	}

	public List<String> getBusstype() {
		return busstype;
	}

	public void setBusstype(List<String> busstype) {
		this.busstype = busstype;
	}

}
