/*
 * Holds a total count, a shop count and a time-version string as plain fields, with no checks.
 */
package com.zenvotec.crm.basicinfo;

public class ExternData {
	/*个数*/
	private int Total;
	/*门店个数*/
	private int shopCount;
	/*时间版本*/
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
