/*
 * Holds an acknowledgement value and an id as two ints with plain unchecked accessors; both start
 * at 0.
 */
package com.zenvotec.crm.projectreport;

import com.zenvotec.framework.common.AppType;

public class DnProjectProcessAddProtocol implements AppType{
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
}
