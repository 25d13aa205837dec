/*
 * Carries one advance-payment record: an id, the amount as an unparsed string and a flag, all set
 * and read through accessors without checks.
 */
package com.zenvotec.crm.basicinfo;

import com.zenvotec.framework.common.AppType;

public class FormAdvancPaid implements AppType {
	private int mId;
	private String mAdvancPaid;
	private int mFlag;
	public void setId(int mId) {
		this.mId = mId;
	}
	public int getId() {
		return mId;
	}
	public String getAdvancPaid() {
		return mAdvancPaid;
	}
	public void setAdvancPaid(String mAdvancPaid) {
		this.mAdvancPaid = mAdvancPaid;
	}
	public int getFlag() {
		return mFlag;
	}
	public void setFlag(int mFlag) {
		this.mFlag = mFlag;
	}
	
}
