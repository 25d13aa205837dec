/*
 * Serializable holder for one gift entry, kept in OrderForm's giftInfos list. Every field, the
 * counts included, is stored and returned as a String with no conversion.
 */
package com.zenvotec.crm.orderquery;

import java.io.Serializable;

public class GiftInfo implements Serializable{
	
	private String giftPromotionID;
	private String giftName;
	private String giftSpec;
	private String giftNum;
	
	private String giftUnit;
	/**
	 * A second quantity-and-unit pair, kept apart from giftNum and giftUnit, with nothing here
	 * relating the two pairs.
	 */
	private String giftBottleNum;
	private String giftBottleUnit;
	public String getGiftPromotionID() {
		return giftPromotionID;
	}
	public void setGiftPromotionID(String giftPromotionID) {
		this.giftPromotionID = giftPromotionID;
	}
	public String getGiftName() {
		return giftName;
	}
	public void setGiftName(String giftName) {
		this.giftName = giftName;
	}
	public String getGiftSpec() {
		return giftSpec;
	}
	public void setGiftSpec(String giftSpec) {
		this.giftSpec = giftSpec;
	}
	public String getGiftNum() {
		return giftNum;
	}
	public void setGiftNum(String giftNum) {
		this.giftNum = giftNum;
	}
	
	public String getGiftUnit() {
		return giftUnit;
	}
	public void setGiftUnit(String giftUnit) {
		this.giftUnit = giftUnit;
	}
	public String getGiftBottleNum() {
		return giftBottleNum;
	}
	public void setGiftBottleNum(String giftBottleNum) {
		this.giftBottleNum = giftBottleNum;
	}
	public String getGiftBottleUnit() {
		return giftBottleUnit;
	}
	public void setGiftBottleUnit(String giftBottleUnit) {
		this.giftBottleUnit = giftBottleUnit;
	}
	
}
