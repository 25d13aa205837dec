/*
 * Holds two fields filled by setters from the reply; an unset ack reads 0, which matches neither
 * listed code, and toString prints both fields.
 */
package com.zenvotec.crm.routemanage;

import com.zenvotec.framework.common.AppType;

/**
 * 线路绑定/解绑日期的回应（ack：1成功 2失败；date：绑定或解绑的日期），由fastjson按setter填入
 */
public class DnCalendarUpdateProtocol implements AppType {
	private int mAck;
	private String mDate;

	public int getAck() {
		return mAck;
	}

	public void setAck(int ack) {
		mAck = ack;
	}

	public String getDate() {
		return mDate;
	}

	public void setDate(String date) {
		mDate = date;
	}

	@Override
	public String toString() {
		return "DnCalendarUpdateProtocol [ack=" + mAck + ", date=" + mDate + "]";
	}
}
