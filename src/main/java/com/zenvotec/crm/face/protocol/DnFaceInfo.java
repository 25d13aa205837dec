/*
 * A plain holder with no checks. For example, totalLen 10000, offset 4096 and dataLen 4096
 * describe bytes 4096 to 8191 of the whole, and faceData should then hold 4096 bytes, which
 * nothing here enforces.
 */
package com.zenvotec.crm.face.protocol;

/**
 * 人脸数据下载应答（Dn_GLJ_DownloadFaceInfo）的一包：结果、机型、预览宽高、总长度、偏移、本包长度和数据
 */
public class DnFaceInfo {
	private int result;
	private int moblie;
	private int pWidth;
	private int pHeight;
	private int totalLen;
	private int offset;
	private int dataLen;
	/**
	 * Stored by reference, and the getter returns the same array, so changes made through it show
	 * in this object.
	 */
	private byte[] faceData;

	public int getResult() {
		return result;
	}
	public void setResult(int result) {
		this.result = result;
	}
	public int getMoblie() {
		return moblie;
	}
	public void setMoblie(int moblie) {
		this.moblie = moblie;
	}
	public int getpWidth() {
		return pWidth;
	}
	public void setpWidth(int pWidth) {
		this.pWidth = pWidth;
	}
	public int getpHeight() {
		return pHeight;
	}
	public void setpHeight(int pHeight) {
		this.pHeight = pHeight;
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
	public byte[] getFaceData() {
		return faceData;
	}
	public void setFaceData(byte[] faceData) {
		this.faceData = faceData;
	}
}
