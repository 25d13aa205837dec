package com.zenvotec.crm.photomanage;

import com.zenvotec.framework.common.AppType;

/**
 * Carries a photo id with its total size, an offset and a data length as callers set them. Nothing
 * here checks that the offset plus the length stays within the total.
 */
public class DnPhotoProtocol implements AppType{
	private String mPhotoId;
	private int mTotalLen;							//照片大小
	private int mOffset;							//偏移量
	private int mDatalen;							//数据长度

	 /**
     * 获取照片id
     * @return
     */
    public String getPhotoId() {
		return mPhotoId;
	}

    /**
     * 设置照片id
     * @param photoId 照片id
     */
	public void setPhotoId(String photoId) {
		mPhotoId = photoId;
	}

	/**
	 * 获取照片大小
	 * @return
	 */
	public int getTotalLen() {
		return mTotalLen;
	}

	/**
	 * 设置照片大小
	 * @param totalLen 照片大小
	 */
	public void setTotalLen(int totalLen) {
		mTotalLen = totalLen;
	}

	/**
	 * 获取偏移量
	 * @return
	 */
	public int getOffset() {
		return mOffset;
	}

	/**
	 * 设置偏移量
	 * @param offset 偏移量
	 */
	public void setOffset(int offset) {
		mOffset = offset;
	}

	/**
	 * 获取数据长度
	 * @return
	 */
	public int getDatalen() {
		return mDatalen;
	}

	/**
	 * 
	 * 设置数据长度
	 * @param datalen 数据长度
	 */
	public void setDatalen(int datalen) {
		mDatalen = datalen;
	}

}
