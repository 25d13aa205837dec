/*
 * Extra data that comes with a query reply: a total, a shop count and a time version, held in
 * plain fields with getters and setters.
 */
package com.zenvotec.framework.common;

public class ExternData {
	private int Total;
	private int shopCount;
	private String TimeVersion;
	
	public int getTotal() {
		return Total;
	}
	public void setTotal(int total) {
		Total = total;
	}
	public int getShopCount() {
		return shopCount;
	}
	public void setShopCount(int shopCount) {
		this.shopCount = shopCount;
	}
	public String getTimeVersion() {
		return TimeVersion;
	}
	public void setTimeVersion(String timeVersion) {
		TimeVersion = timeVersion;
	}
}
