/*
 * Holds one coupon check result: a customer name, a barcode, a state code in mAck and a time, each
 * with plain accessors.
 */
package com.zenvotec.crm.basicinfo;

import com.zenvotec.framework.common.AppType;

/**
 * 兑换券核查结果记录表
 */
public class FormCouponState implements AppType{
	
	/**
	 * 客户名称
	 */
	private String mCustomerName = "";
	/**
	 * 兑换券状态
	 * 0: 无效
	 * 1: 有效
	 * 2: 已兑换
	 * 3: 逾期
	 */
	private int mAck;
	/**
	 * 条码号
	 */
	private String mBarcode = "";
	/**
	 * Unlike the other text fields, this one starts as null rather than empty until setTime is
	 * called.
	 */
	private String mTime;
	
	
	public String getCustomerName() {
		return mCustomerName;
	}
	public void setCustomerName(String customerName) {
		this.mCustomerName = customerName;
	}
	public int getAck() {
		return mAck;
	}
	public void setAck(int ack) {
		this.mAck = ack;
	}
	public String getBarcode() {
		return mBarcode;
	}
	public void setBarcode(String barcode) {
		this.mBarcode = barcode;
	}
	public String getTime() {
		return mTime;
	}
	public void setTime(String time) {
		this.mTime = time;
	}


}
