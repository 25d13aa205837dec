/*
 * Plain holder for a total count and a time-version string, with one getter and setter each and no
 * logic.
 */
package com.zenvotec.crm.declare;

public class ExternData {
	
	private int    Total;
	private String TimeVersion;
	
	public int getTotal() {
		return Total;
	}
	public void setTotal(int total) {
		Total = total;
	}
	public String getTimeVersion() {
		return TimeVersion;
	}
	public void setTimeVersion(String timeVersion) {
		TimeVersion = timeVersion;
	}
}
