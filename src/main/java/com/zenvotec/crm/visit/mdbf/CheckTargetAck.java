/*
 * Holds the single integer Result read from a check-target acknowledgement form.
 */
package com.zenvotec.crm.visit.mdbf;

import com.zenvotec.framework.common.AppType;

public class CheckTargetAck implements AppType {
	private int Result;
	
	public int getResult() {
		return Result;
	}
	
	public void setResult(int result) {
		Result = result;
	}
}
