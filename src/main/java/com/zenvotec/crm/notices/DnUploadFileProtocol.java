/*
 * Plain holder for one chunk of a file upload. It keeps the file type, the total and received
 * lengths, this chunk's length and bytes, and a checksum, and each is stored and returned as given
 * by paired accessors.
 */
package com.zenvotec.crm.notices;

import com.zenvotec.framework.common.AppType;

import java.util.Arrays;

/**
 * 文件上传协议
 * 
 */
public class DnUploadFileProtocol implements AppType {

	/**
	 * 文件类型
	 */
	private String mFileType;

	/**
	 * 总数据包长度
	 */
	private int mTotalLen;

	/**
	 * 已接收数据包长度
	 */
	private int mRecedLen;

	/**
	 * 某一文件当前数据包长度
	 */
	private int mCurLen;
	
	/**
	 * 文件校验
	 */
	private int mCheckSum;
	/**
	 * 当前数据包字节
	 */
	private byte[] mCurData;

	public String getFileType() {
		return mFileType;
	}

	public void setFileType(String mFileType) {
		this.mFileType = mFileType;
	}

	public int getTotalLen() {
		return mTotalLen;
	}

	public void setTotalLen(int mTotalLen) {
		this.mTotalLen = mTotalLen;
	}
	

	public int getRecedLen() {
		return mRecedLen;
	}

	public void setRecedLen(int mRecedLen) {
		this.mRecedLen = mRecedLen;
	}

	public int getCurLen() {
		return mCurLen;
	}

	public void setCurLen(int mCurLen) {
		this.mCurLen = mCurLen;
	}

	public byte[] getCurData() {
		return mCurData;
	}

	/**
	 * Keeps the caller's array reference as it is, so later changes to that array show through
	 * getCurData.
	 */
	public void setCurData(byte[] mCurData) {
		this.mCurData = mCurData;
	}

	public int getCheckSum() {
		return mCheckSum;
	}

	public void setCheckSum(int mCheckSum) {
		this.mCheckSum = mCheckSum;
	}

	@Override
	public String toString() {
		// Prints the chunk bytes in full through Arrays.toString, which yields "null" when no data
		// is set. The checksum is not part of this text.
		return "DnUploadFileProtocol [mFileType=" + mFileType + ", mTotalLen="
				+ Integer.toString(mTotalLen) + ", mRecedLen="
				+ Integer.toString(mRecedLen) + ", mCurLen="
				+ Integer.toString(mCurLen) + ", mCurData="
				+ Arrays.toString(mCurData) + "]";
	}

}
