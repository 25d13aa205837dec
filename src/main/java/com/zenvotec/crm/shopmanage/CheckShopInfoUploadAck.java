/*
 * Holds the approval reply's Result code, and the activity treats a Result of 1 as success.
 */
package com.zenvotec.crm.shopmanage;

import com.zenvotec.framework.common.AppType;

public class CheckShopInfoUploadAck implements AppType {

	private int Result;

	public int getResult() {
		return Result;
	}

	public void setResult(int result) {
		Result = result;
	}
	
}
