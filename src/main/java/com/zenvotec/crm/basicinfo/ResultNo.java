/*
 * Holds a begin and an end sequence number as ints; nothing checks them against each other.
 */
package com.zenvotec.crm.basicinfo;

public class ResultNo {
	//起始序号
	private int BeginNo;
	//结束序号
	private int EndNo;
	
	public int getBeginNo() {
		return BeginNo;
	}
	public void setBeginNo(int beginNo) {
		BeginNo = beginNo;
	}
	public int getEndNo() {
		return EndNo;
	}
	public void setEndNo(int endNo) {
		EndNo = endNo;
	}

}
