/*
 * Carries the reply to a sales submission: the server's ack type and, only when
 * PromotionerSalesParser saw ack type 1, a PromotionerForm that holds the shop ID.
 */
package com.zenvotec.crm.visit.mdbf;

import com.zenvotec.crm.basicinfo.promotioner.PromotionerForm;

public class PromotionerSalesInfo{

	/**
	 * 促销员销量表现应答实体
	 */

	private int mAckType;//0x0：否定；0x1：通过；0x2：不适用
	private PromotionerForm mForm;// 提交结果
	
	public int getAckType() {
		return mAckType;
	}
	public void setAckType(int ackType) {
		mAckType = ackType;
	}

	public PromotionerForm getForm() {
		return mForm;
	}
	public void setForm(PromotionerForm form) {
		mForm = form;
	}	
}
