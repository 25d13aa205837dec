package com.zenvotec.crm.declareaffair;

import com.zenvotec.framework.common.AppType;

/**
 * Reply to an attendance report add, update, delete or check: ack, report type and report id.
 */
public class AttendanceReport implements AppType {
	private int mAck;
	private int mType;
	private int mID;

	public int getAck() {
		return mAck;
	}

	public void setAck(int ack) {
		this.mAck = ack;
	}

	public int getType() {
		return mType;
	}

	public void setType(int type) {
		this.mType = type;
	}

	public int getID() {
		return mID;
	}

	public void setID(int ID) {
		this.mID = ID;
	}
}
