// Stand-in for the UC game SDK, which no registry serves: only what the adapter calls.
package cn.uc.gamesdk.info;

/**
 * Stores the payment settings handed to pay; nothing here reads them back.
 */
public class PaymentInfo {
	private boolean allowContinuousPay;
	private String customInfo;
	private String roleId;
	private String roleName;
	private float amount;
	private String notifyUrl;
	private String transactionNumCP;

	public void setAllowContinuousPay(boolean allowContinuousPay) {
		this.allowContinuousPay = allowContinuousPay;
	}

	public void setCustomInfo(String customInfo) {
		this.customInfo = customInfo;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public void setAmount(float amount) {
		this.amount = amount;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	public void setTransactionNumCP(String transactionNumCP) {
		this.transactionNumCP = transactionNumCP;
	}
}
