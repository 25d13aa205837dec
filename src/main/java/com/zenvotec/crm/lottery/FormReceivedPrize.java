/*
 * Holds one received-prize record. All three fields default to "", so getters return empty text
 * rather than null until a setter is given null. Dates stay plain text with no format check.
 */
package com.zenvotec.crm.lottery;

import com.zenvotec.framework.common.AppType;

/**
 * 已领奖记录（P_ReceivedPrize_Query_M 的一行）
 */
public class FormReceivedPrize implements AppType {
	private String prizeType = "";	// 奖项
	private String person = "";	// 领奖人
	private String date = "";	// 领奖日期

	public String getPrizeType() {
		return prizeType;
	}

	public void setPrizeType(String prizeType) {
		this.prizeType = prizeType;
	}

	public String getPerson() {
		return person;
	}

	public void setPerson(String person) {
		this.person = person;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
