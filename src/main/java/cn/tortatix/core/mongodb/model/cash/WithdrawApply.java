/*
 * Withdrawal request holding its id, the applicant's id and the amount as a float. Because the
 * amount is a float, exact equality checks on money values are unreliable.
 */
package cn.tortatix.core.mongodb.model.cash;

public class WithdrawApply {

	private String id;

	private String applyerId;

	private float money;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getApplyerId() {
		return applyerId;
	}

	public void setApplyerId(String applyerId) {
		this.applyerId = applyerId;
	}

	public float getMoney() {
		return money;
	}

	public void setMoney(float money) {
		this.money = money;
	}
}
