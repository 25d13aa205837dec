/*
 * Holds a policy-apply reply: an ack, a case id, a shop id and an apply id, each with a getter and
 * setter. It implements AppType so it can be passed where an AppType is expected, such as an
 * Informer callback.
 */
package com.zenvotec.crm.policy;

import com.zenvotec.framework.common.AppType;

public class DnPolicyApplyProtocol implements AppType {
	private int ack;
	private int caseId;
	private int shopId;
	private int applyId;

	public int getAck() {
		return ack;
	}

	public void setAck(int ack) {
		this.ack = ack;
	}

	public int getCaseId() {
		return caseId;
	}

	public void setCaseId(int caseId) {
		this.caseId = caseId;
	}

	public int getShopId() {
		return shopId;
	}

	public void setShopId(int shopId) {
		this.shopId = shopId;
	}

	public int getApplyId() {
		return applyId;
	}

	public void setApplyId(int applyId) {
		this.applyId = applyId;
	}

}
