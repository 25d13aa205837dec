/*
 * Holds the first and last result numbers echoed in a query reply.
 */
package com.zenvotec.crm.declare;

public class ResultNo {
	private int BeginNo;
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
