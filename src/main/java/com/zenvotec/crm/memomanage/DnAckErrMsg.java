package com.zenvotec.crm.memomanage;

import com.zenvotec.framework.common.AppType;

/**
 * Holds a server acknowledgement code and the error message sent with it.
 */
public class DnAckErrMsg implements AppType {
	private int mAck;
	private String mErrMsg;
	public int getAck() {
		return mAck;
	}
	public void setAck(int ack) {
		this.mAck = ack;
	}
	public String getErrMsg() {
		return mErrMsg;
	}
	public void setErrMsg(String errMsg) {
		this.mErrMsg = errMsg;
	}
	@Override
	public String toString() {
		return "DnAckErrMsg [mAck=" + mAck + ", mErrMsg=" + mErrMsg + "]";
	}
}
