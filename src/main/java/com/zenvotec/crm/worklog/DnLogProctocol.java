/*
 * Holds the reply to a log upload, filled from JSON by UpLogProtocol: the log date, an ack type,
 * and the current and total pack numbers.
 */
package com.zenvotec.crm.worklog;

import com.zenvotec.framework.common.AppType;

public class DnLogProctocol implements AppType {
	private String mDate;
	private int mAckType;
	private int total;
	private int current;

	public String getDate() {
		return mDate;
	}

	public void setDate(String date) {
		this.mDate = date;
	}

	public int getAckType() {
		return mAckType;
	}

	public void setAckType(int mAckType) {
		this.mAckType = mAckType;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getCurrent() {
		return current;
	}

	public void setCurrent(int current) {
		this.current = current;
	}
	
	@Override
	public String toString(){
		return String.format("LogResult: %s, %d/%d",
				mDate, current, total);
	}

}
