/*
 * Holds a parsed maintenance reply: the acknowledgement code, the returned promoter form and an
 * error message. The parser fills in only the first two, and only when ackType is 1.
 */
package com.zenvotec.crm.promotionermaintain;

import com.zenvotec.crm.basicinfo.promotioner.PromotionerForm;

public class PromotionerMaintainInfo {
	private int ackType;// 确认码：1 成功
	private PromotionerForm form;
	private String errMsg; // 错误信息
	
	public int getAckType() {
		return ackType;
	}
	public void setAckType(int ackType) {
		this.ackType = ackType;
	}
	public String getErrMsg() {
		return errMsg;
	}
	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}
	public PromotionerForm getForm() {
		return form;
	}
	public void setForm(PromotionerForm form) {
		this.form = form;
	}
	
}
