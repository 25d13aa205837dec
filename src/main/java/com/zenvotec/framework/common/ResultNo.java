/*
 * A range of result numbers, first to last, as sent in QueryResultNo and as returned in a query
 * reply.
 */
package com.zenvotec.framework.common;

public class ResultNo {
	private int BeginNo;
	private int EndNo;
	public int getBeginNo() {
		return BeginNo;
	}
	public void setBeginNo(int BeginNo) {
		this.BeginNo = BeginNo;
	}
	public int getEndNo() {
		return EndNo;
	}
	public void setEndNo(int EndNo) {
		this.EndNo = EndNo;
	}

}
