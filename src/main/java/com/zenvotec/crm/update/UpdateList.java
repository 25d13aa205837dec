/*
 * Describes one file listed in an update reply: its name and name length, its size and its
 * checksum. UpdateActivity reads the size for the KB totals and the progress percentage, and reads
 * the name to decide whether to install the file as an APK.
 */
package com.zenvotec.crm.update;

public class UpdateList{
	private byte mFileNameLen = 0;
	private String mFileName;//ASCII 无结束符
	private int mFileSize = 0;
	private int mCheckSum = 0;
	
	public byte getFileNameLen() {
		return mFileNameLen;
	}
	public void setFileNameLen(byte mFileNameLen) {
		this.mFileNameLen = mFileNameLen;
	}
	public String getFileName() {
		return mFileName;
	}
	public void setFileName(String mFileName) {
		this.mFileName = mFileName;
	}
	public int getFileSize() {
		return mFileSize;
	}
	public void setFileSize(int mFileSize) {
		this.mFileSize = mFileSize;
	}
	public int getCheckSum() {
		return mCheckSum;
	}
	public void setCheckSum(int mCheckSum) {
		this.mCheckSum = mCheckSum;
	}

	@Override
	public String toString() {
		return "UpdateList [mFileNameLen=" + mFileNameLen + ", mFileName="
				+ mFileName + ", mFileSize=" + mFileSize + ", mCheckSum="
				+ mCheckSum + "]";
	}
}
