/*
 * Holds the four integers that FaceInfoUploadProtocol decodes from the server's reply to one
 * uploaded chunk: the result code, the total length, the offset and the length the server reports
 * for that chunk.
 */
package com.zenvotec.crm.face.protocol;

import com.zenvotec.framework.common.AppType;

public class DnFaceRegisterInfo implements AppType{
	private int result;
	private int totalLen;
	private int offset;
	private int dataLen;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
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
