/*
 * Holds a single related district id, which is 0 until it is set.
 */
package com.zenvotec.crm.basicinfo;

/**
 * 代表区域关系表 
 */
public class FormDistrictRelate {
	
	private int RelateDistrictID;
	
	public int getRelateDistrictID() {
		return RelateDistrictID;
	}
	
	public void setRelateDistrictID(int relateid) {
		RelateDistrictID = relateid;
	}
}
