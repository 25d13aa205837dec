package com.zenvotec.crm.common;

import com.zenvotec.framework.common.AppType;

/**
 * Holds a server acknowledgement code and the id of the record it refers to.
 */
public class DnAckWithId implements AppType {
	private int mAck;
	private int mId;
	public int getAck() {
		return mAck;
	}
	public void setAck(int ack) {
		this.mAck = ack;
	}
	public int getId() {
		return mId;
	}
	public void setId(int id) {
		this.mId = id;
	}
	@Override
	public String toString() {
		return "DnAckWithId [mAck=" + mAck + ", mId=" + mId + "]";
	}
}
