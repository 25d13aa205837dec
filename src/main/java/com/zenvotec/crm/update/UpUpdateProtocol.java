/*
 * Plain holder for the fields of an outgoing update request: a sequence number, a length-prefixed
 * phone number, the request type and a length-prefixed version. The nested UpReqFile describes one
 * requested file by its length-prefixed name and two byte counts. No setter checks that a length
 * byte matches its array, so callers must keep each pair in step.
 */
package com.zenvotec.crm.update;

public class UpUpdateProtocol {
	private short mSeqNum = 0;
	/**
	 * Stored as a byte, so lengths above 127 come back negative from the getter.
	 */
	private byte mTelLen = 0;
	private byte[] mTel;// tel digital
	private byte mReqType = 0; // 0:无效值 1:请求6字节文件信息 2:请求文件数据
	private byte mVerLen = 0;
	private byte[] mVer;

	public short getSeqNum() {
		return mSeqNum;
	}

	public void setSeqNum(short mSeqNum) {
		this.mSeqNum = mSeqNum;
	}

	public byte getTelLen() {
		return mTelLen;
	}

	public void setTelLen(byte mTelLen) {
		this.mTelLen = mTelLen;
	}

	public byte[] getTel() {
		return mTel;
	}

	public void setTel(byte[] mTel) {
		this.mTel = mTel;
	}

	public byte getReqType() {
		return mReqType;
	}

	public void setReqType(byte mReqType) {
		this.mReqType = mReqType;
	}

	public byte getVerLen() {
		return mVerLen;
	}

	public void setVerLen(byte mVerLen) {
		this.mVerLen = mVerLen;
	}

	public byte[] getVer() {
		return mVer;
	}

	public void setVer(byte[] mVer) {
		this.mVer = mVer;
	}

	/**
	 * A non-static inner class, so each instance needs an enclosing UpUpdateProtocol and is
	 * created as outer.new UpReqFile().
	 */
	public class UpReqFile {
		private byte mFileNameLen = 0;
		private byte[] mFileName;
		private int mRecvByte = 0;
		private int mReqByte = 0;

		public byte getFileNameLen() {
			return mFileNameLen;
		}

		public void setFileNameLen(byte mFileNameLen) {
			this.mFileNameLen = mFileNameLen;
		}

		public byte[] getFileName() {
			return mFileName;
		}

		public void setFileName(byte[] mFileName) {
			this.mFileName = mFileName;
		}

		public int getRecvByte() {
			return mRecvByte;
		}

		public void setRecvByte(int mRecvByte) {
			this.mRecvByte = mRecvByte;
		}

		public int getReqByte() {
			return mReqByte;
		}

		public void setReqByte(int mReqByte) {
			this.mReqByte = mReqByte;
		}

	}

}
