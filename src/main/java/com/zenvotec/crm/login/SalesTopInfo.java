/*
 * Holds one sales ranking row. The rank is stored as given, not derived from the sale amount.
 * Being Serializable, it can be put into an Intent or Bundle.
 */
package com.zenvotec.crm.login;

import java.io.Serializable;

/**
 * 销售排行中的一项：名次、名称和销售额
 */
public class SalesTopInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private int mNo;
	private String mName;
	private int mSale;

	public int getNo() {
		return mNo;
	}
	public void setNo(int no) {
		this.mNo = no;
	}
	public String getName() {
		return mName;
	}
	public void setName(String name) {
		this.mName = name;
	}
	public int getSale() {
		return mSale;
	}
	public void setSale(int sale) {
		this.mSale = sale;
	}
}
