/*
 * Serializable gift availability row. The available amount is split into a big-package count and a
 * small-package count, each with its own unit string. Fields default to 0 or null.
 */
package com.zenvotec.crm.carsale.stockquery;

import java.io.Serializable;

/**
 * 赠品可用量查询回复的一行：赠品名称和大小包装可用数量及单位。
 */
public class FormGiftAvailable implements Serializable {

	/**
	 * Fixed at 1; changing it stops instances serialized earlier from deserializing.
	 */
	private static final long serialVersionUID = 1L;

	private String giftName;
	private int bigNum;
	private String bigUnit;
	private int smallNum;
	private String smallUnit;

	public String getGiftName() {
		return giftName;
	}
	public void setGiftName(String giftName) {
		this.giftName = giftName;
	}
	public int getBigNum() {
		return bigNum;
	}
	public void setBigNum(int bigNum) {
		this.bigNum = bigNum;
	}
	public String getBigUnit() {
		return bigUnit;
	}
	public void setBigUnit(String bigUnit) {
		this.bigUnit = bigUnit;
	}
	public int getSmallNum() {
		return smallNum;
	}
	public void setSmallNum(int smallNum) {
		this.smallNum = smallNum;
	}
	public String getSmallUnit() {
		return smallUnit;
	}
	public void setSmallUnit(String smallUnit) {
		this.smallUnit = smallUnit;
	}
}
