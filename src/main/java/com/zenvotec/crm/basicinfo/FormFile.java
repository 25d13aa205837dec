/*
 * Holds one file notice: ID, file name, flag and modification time.
 */
package com.zenvotec.crm.basicinfo;

import com.zenvotec.framework.common.AppType;

/**
 * 文件通知
 */
public class FormFile implements AppType {
	private int mFileID;
	private String mFileName = "";
	private int mFlag;
	/**
	 * The time is kept as a string in whatever format the setter receives. It is never parsed, so
	 * comparing two values compares text, not instants.
	 */
	private String mModifyTime = "";

	public int getFileID() {
		return mFileID;
	}

	public void setFileID(int fileID) {
		this.mFileID = fileID;
	}

	public String getFileName() {
		return mFileName;
	}

	public void setFileName(String fileName) {
		this.mFileName = fileName;
	}

	public int getFlag() {
		return mFlag;
	}

	public void setFlag(int flag) {
		this.mFlag = flag;
	}

	public String getModifyTime() {
		return mModifyTime;
	}

	public void setModifyTime(String modifyTime) {
		this.mModifyTime = modifyTime;
	}
}
