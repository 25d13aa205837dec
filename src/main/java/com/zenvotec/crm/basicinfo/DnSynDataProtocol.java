/*
 * Holds the header fields and payload of one sync data block: total length, offset, data length,
 * acknowledgement type, encryption flag and data type tag, each set and read through plain
 * accessors with no checks between them.
 */
package com.zenvotec.crm.basicinfo;

import com.zenvotec.framework.common.AppType;

public class DnSynDataProtocol implements AppType {
	// 总长度
	private int mTotalLen;
	// 偏移
	private int mOffset;
	// 数据长度
	private int mDatalen;
	// 数据应答类型
	private int mAckType;
	// 是否加密
	private int mIsEncryp;
	// 数据标
	private String mDataType;
	// 数据
	private byte[] mData;
	public int getTotalLen() {
		return mTotalLen;
	}
	public void setTotalLen(int mTotalLen) {
		this.mTotalLen = mTotalLen;
	}
	public int getOffset() {
		return mOffset;
	}
	public void setOffset(int mOffset) {
		this.mOffset = mOffset;
	}
	public int getDatalen() {
		return mDatalen;
	}
	public void setDatalen(int mDatalen) {
		this.mDatalen = mDatalen;
	}
	public int getAckType() {
		return mAckType;
	}
	public void setAckType(int mAckType) {
		this.mAckType = mAckType;
	}
	public int getIsEncryp() {
		return mIsEncryp;
	}
	public void setIsEncryp(int mIsEncryp) {
		this.mIsEncryp = mIsEncryp;
	}
	public byte[] getData() {
		return mData;
	}
	/**
	 * Stores the caller's array itself, so later changes to that array show through getData.
	 */
	public void setData(byte[] mData) {
		this.mData = mData;
	}
	public String getDataType() {
		return mDataType;
	}
	public void setDataType(String mDataType) {
		this.mDataType = mDataType;
	}
}
