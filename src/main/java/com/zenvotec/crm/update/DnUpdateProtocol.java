/*
 * Holds one decoded reply from the update exchange: the request type it answers, an ack status,
 * the bytes received so far and a list of UpdateList entries for the files. It implements AppType
 * so it can be passed to an Informer callback, where UpdateActivity casts it back and branches on
 * the request/ack pair.
 */
package com.zenvotec.crm.update;

import com.zenvotec.framework.common.AppType;

import java.util.List;

public class DnUpdateProtocol implements AppType {
	private short mSeqNum = 0;
	private byte mReqType = 0; // 0:无效值 1:请求6字节文件信息 2:请求文件数据
	/**
	 * UpdateActivity treats 1 as success for either request type, and 4 on a data request as more
	 * data pending; any other value ends the update.
	 */
	private byte mAckType = 0; // 应答状态
	private byte mFileNum = 0;
	private byte[] mFileData = null;
	/**
	 * Running total of bytes received for the current file; the activity shows it in KB and as a
	 * percentage of the file size.
	 */
	private int mRecvLen = 0;
	private int mCheckSum = 0;

	/**
	 * UpdateActivity reads a null list as a failed reply.
	 */
	private List<UpdateList> mUpdateList;

	public short getSeqNum() {
		return mSeqNum;
	}

	public void setSeqNum(short mSeqNum) {
		this.mSeqNum = mSeqNum;
	}

	public byte getReqType() {
		return mReqType;
	}

	public void setReqType(byte mReqType) {
		this.mReqType = mReqType;
	}

	public byte getAckType() {
		return mAckType;
	}

	public void setAckType(byte mAckType) {
		this.mAckType = mAckType;
	}

	public byte getFileNum() {
		return mFileNum;
	}

	public void setFileNum(byte mFileNum) {
		this.mFileNum = mFileNum;
	}

	public byte[] getFileData() {
		return mFileData;
	}

	public void setFileData(byte[] mFileData) {
		this.mFileData = mFileData;
	}

	public int getRecvLen() {
		return mRecvLen;
	}

	public void setRecvLen(int mRecvLen) {
		this.mRecvLen = mRecvLen;
	}

	public int getCheckSum() {
		return mCheckSum;
	}

	public void setCheckSum(int mCheckSum) {
		this.mCheckSum = mCheckSum;
	}

	public List<UpdateList> getUpdateList() {
		return mUpdateList;
	}

	public void setUpdateList(List<UpdateList> mUpdateList) {
		this.mUpdateList = mUpdateList;
	}

	@Override
	public String toString() {
		return "DnUpdateProtocol [mReqType=" + mReqType + ", mAckType=" + mAckType
				+ ", mFileNum=" + mFileNum + ", mRecvLen=" + mRecvLen + "]";
	}

}
