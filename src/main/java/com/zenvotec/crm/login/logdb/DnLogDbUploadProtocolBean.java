/*
 * Holds the fields parsed from one server reply to a log upload chunk: the status, the log id, the
 * total length, the offset in the reply and the length of data it acknowledges.
 */
package com.zenvotec.crm.login.logdb;

import com.zenvotec.framework.common.AppType;

public class DnLogDbUploadProtocolBean implements AppType {

	/**
	 * LogDBUploadUtil treats 1 as success; any other value ends the upload as failed.
	 */
	private int State;
	
	private int logId;
	
	private int totalLen;
	
	private int offset;
	
	private int dataLen;

	public int getState() {
		return State;
	}

	public void setState(int state) {
		State = state;
	}

	public int getLogId() {
		return logId;
	}

	public void setLogId(int logId) {
		this.logId = logId;
	}

	public int getTotalLen() {
		return totalLen;
	}

	public void setTotalLen(int totalLen) {
		this.totalLen = totalLen;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public int getDataLen() {
		return dataLen;
	}

	public void setDataLen(int dataLen) {
		this.dataLen = dataLen;
	}

	
}
