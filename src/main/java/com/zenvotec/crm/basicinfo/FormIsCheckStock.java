/*
 * Holds one stock-check flag as an int, which is 0 until it is set.
 */
package com.zenvotec.crm.basicinfo;

public class FormIsCheckStock {

	private int isCheck;

	public int getIsCheck() {
		return isCheck;
	}

	public void setIsCheck(int ischeck) {
		isCheck = ischeck;
	}
	

}
