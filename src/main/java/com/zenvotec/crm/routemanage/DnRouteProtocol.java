/*
 * Carries a server reply for a route add, modify or delete as two ints set through setters, with
 * toString printing both values on one line.
 */
package com.zenvotec.crm.routemanage;

import com.zenvotec.framework.common.AppType;

/**
 * 线路新增、修改、删除的回应（ack：1成功 2失败；id：线路ID），由fastjson按setter填入
 */
public class DnRouteProtocol implements AppType {
	private int mAck;
	private int mId;

	public int getAck() {
		return mAck;
	}

	public void setAck(int ack) {
		mAck = ack;
	}

	public int getId() {
		return mId;
	}

	public void setId(int id) {
		mId = id;
	}

	@Override
	public String toString() {
		return "DnRouteProtocol [ack=" + mAck + ", id=" + mId + "]";
	}
}
