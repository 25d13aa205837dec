/*
 * A serializable prize entry of a lottery plan, holding the id, the type, the prize text, how many
 * have been received and the total count. Both string fields start empty, so display code that
 * joins them shows blank text rather than "null" until they are set.
 */
package com.zenvotec.crm.lottery;

import com.zenvotec.framework.common.AppType;

import java.io.Serializable;

/**
 * Description: 奖项对象
 */
public class FormPrize implements AppType, Serializable {

	/**
	 * A fixed serial id keeps the serialized form stable while the field set stays the same.
	 */
	private static final long serialVersionUID = 813748432724296442L;
	private int prizeId;
	private String prizeType = "";
	/**
	 * Paired with prizeNum on screen as received over total.
	 */
	private int receivedPrize;
	private int prizeNum;
	private String prize = "";
	
	public int getPrizeId() {
		return prizeId;
	}
	public void setPrizeId(int prizeId) {
		this.prizeId = prizeId;
	}
	public String getPrizeType() {
		return prizeType;
	}
	public void setPrizeType(String prizeType) {
		this.prizeType = prizeType;
	}
	public int getReceivedPrize() {
		return receivedPrize;
	}
	public void setReceivedPrize(int receivedPrize) {
		this.receivedPrize = receivedPrize;
	}
	public int getPrizeNum() {
		return prizeNum;
	}
	public void setPrizeNum(int prizeNum) {
		this.prizeNum = prizeNum;
	}
	public String getPrize() {
		return prize;
	}
	public void setPrize(String prize) {
		this.prize = prize;
	}

}
