package com.zenvotec.crm.visit.managercheck;

import com.zenvotec.framework.common.AppType;

import java.io.Serializable;

/**
 * One entry of the DnQueryBarcodeInfo reply: whether the batch was found (result 1) and the
 * franchiser it was delivered to.
 */
public class DnQueryBarcodeInfo implements AppType, Serializable {
	private static final long serialVersionUID = 1L;

	private int mResult;			// 1: 查到该批号
	private String mDeliverDate;	// 发货日期
	private String mName;			// 经销商名称
	private String mAddress;		// 经销商地址

	public int getResult() {
		return mResult;
	}

	public void setResult(int result) {
		this.mResult = result;
	}

	public String getDeliverDate() {
		return mDeliverDate;
	}

	public void setDeliverDate(String deliverDate) {
		this.mDeliverDate = deliverDate;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		this.mName = name;
	}

	public String getAddress() {
		return mAddress;
	}

	public void setAddress(String address) {
		this.mAddress = address;
	}
}
