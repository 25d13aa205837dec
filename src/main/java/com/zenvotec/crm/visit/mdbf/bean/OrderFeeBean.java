/*
 * One fee row of the order-fee reply. Both fees are kept as the text read from the JSON and are
 * never parsed as numbers, so callers must convert them before doing arithmetic.
 */
package com.zenvotec.crm.visit.mdbf.bean;

import com.zenvotec.framework.common.AppType;

import java.io.Serializable;

public class OrderFeeBean implements AppType , Serializable {
	private static final long serialVersionUID = 1L;
	private String MonthOrderFee;
	private String DayFinishFee;
	
	public String getMonthOrderFee() {
		return MonthOrderFee;
	}
	public void setMonthOrderFee(String monthOrderFee) {
		MonthOrderFee = monthOrderFee;
	}
	public String getDayFinishFee() {
		return DayFinishFee;
	}
	public void setDayFinishFee(String dayFinishFee) {
		DayFinishFee = dayFinishFee;
	}
	
	
}
