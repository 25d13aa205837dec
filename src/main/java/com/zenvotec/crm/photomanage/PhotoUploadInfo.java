package com.zenvotec.crm.photomanage;

/**
 * Fields of one upload chunk, written in order by PhotoUploadProtocol.startSendPhoto.
 */
public class PhotoUploadInfo {
	/**图片id*/
	public String mPhotoId = "";
	/**总长度*/
	public int mTotalLen;
	/**偏移量*/
	public int mOffset;
	/**数据长度*/
	public int mDatalen;
	/**图片类型*/
	public int mType;
	/**拍照时间*/
	public String mTime;
	/**Gps状态*/
	public byte mGpsState;
	/**经度*/
	public int mLon;
	/**纬度*/
	public int mLat;

	/**拍照备注**/
	public byte[] mRemarks = new byte[40];
	
	/**
	 * The whole photo. Each request sends a slice starting at mOffset.
	 */
	public byte[] mPhotodatas;
}
