/*
 * Holds one upload packet's length and offset, plus the photo's total length and ID, as plain
 * get/set fields. The constructor sets strPhotoId, so getStrPhotoId returns null only if a caller
 * sets null.
 */
package com.zenvotec.crm.photomanage;

public class PhotoUploadResultInfo {
	private int datalen;  		//数据包长度
	private int offset;   		//偏移量
	private int totalLen;		//照片总长度
	private String strPhotoId;	//照片ID

	public PhotoUploadResultInfo() {
		super();
		strPhotoId = "";
	}

	public String getStrPhotoId() {
		return strPhotoId;
	}

	public void setStrPhotoId(String strPhotoId) {
		this.strPhotoId = strPhotoId;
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

	public int getDatalen() {
		return datalen;
	}

	public void setDatalen(int datalen) {
		this.datalen = datalen;
	}

}
