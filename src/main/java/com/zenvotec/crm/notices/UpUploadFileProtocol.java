/*
 * Plain holder for the values of an upload-file request: server id, path, offset, bytes already
 * received and requested length. Each value has a getter and a setter, and none of them checks or
 * converts what it is given.
 */
package com.zenvotec.crm.notices;

public class UpUploadFileProtocol {
	private int mServerId;
	private String mPath;
	private int mOffset;
	private int mRecedLen;
	private int mRequestLen;
	public int getServerId() {
		return mServerId;
	}
	public void setServerId(int mServerId) {
		this.mServerId = mServerId;
	}
	public String getPath() {
		return mPath;
	}
	public void setPath(String mPath) {
		this.mPath = mPath;
	}
	public int getOffset() {
		return mOffset;
	}
	public void setOffset(int mOffset) {
		this.mOffset = mOffset;
	}
	public int getRecedLen() {
		return mRecedLen;
	}
	public void setRecedLen(int mRecedLen) {
		this.mRecedLen = mRecedLen;
	}
	public int getRequestLen() {
		return mRequestLen;
	}
	public void setRequestLen(int mRequestLen) {
		this.mRequestLen = mRequestLen;
	}
}
