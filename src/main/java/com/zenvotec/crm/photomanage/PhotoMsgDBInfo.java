/*
 * Plain holder for one photo record: the visit it belongs to, ids, name, capture time, index,
 * remark, position, step and event markers, and several int flags, with a getter and setter for
 * each field. No method validates or converts its argument. Unset fields keep Java defaults, null
 * for strings and 0 for ints.
 */
package com.zenvotec.crm.photomanage;

public class PhotoMsgDBInfo {

	private String mVisitId;       /* 来访id */
	/**
	 * Held as an int, while mUploadId is a separate String id; nothing in this class links the
	 * two.
	 */
	private int mPhotoId;
	private String mUploadId;
	private String mPhotoName;     /* 照片名称 */
	private String mTime;          /* 拍照时间 */
	private int mIndex;            /* 照片序号 */
	private String mRemark;        /* 照片说明 */
	private String mPos;           /* 位置 */
	/**
	 * Kept as an int rather than a boolean, with no range enforced; mIsUpload follows the same
	 * pattern.
	 */
	private int mIsFinish;
	
	/**
	 * mPicType, mObjId and mVisitType have no fixed set of values here; any int is accepted.
	 */
	private int mPicType;
	private int mObjId;
	private int mVisitType;
	private int mStepId;           /* 所属步骤 */
	private int mEventFlag;        /* 所属事件标记 */
	private int mIsUpload;
	private String mOtherItem;
	private String url;
	public String getVisitId() {
		return mVisitId;
	}
	public void setVisitId(String mVisitId) {
		this.mVisitId = mVisitId;
	}
	public int getPhotoId() {
		return mPhotoId;
	}
	public void setPhotoId(int mPhotoId) {
		this.mPhotoId = mPhotoId;
	}
	public String getUploadId() {
		return mUploadId;
	}
	public void setUploadId(String mUploadId) {
		this.mUploadId = mUploadId;
	}
	public String getPhotoName() {
		return mPhotoName;
	}
	public void setPhotoName(String mPhotoName) {
		this.mPhotoName = mPhotoName;
	}
	public String getTime() {
		return mTime;
	}
	public void setTime(String mTime) {
		this.mTime = mTime;
	}
	public int getIndex() {
		return mIndex;
	}
	public void setIndex(int mIndex) {
		this.mIndex = mIndex;
	}
	public String getRemark() {
		return mRemark;
	}
	public void setRemark(String mRemark) {
		this.mRemark = mRemark;
	}
	public String getPos() {
		return mPos;
	}
	public void setPos(String mPos) {
		this.mPos = mPos;
	}
	public int getVisitType() {
		return mVisitType;
	}
	public void setVisitType(int mVisitType) {
		this.mVisitType = mVisitType;
	}
	public int getPicType() {
		return mPicType;
	}
	public void setPicType(int mPicType) {
		this.mPicType = mPicType;
	}
	public int getObjId() {
		return mObjId;
	}
	public void setObjId(int mObjId) {
		this.mObjId = mObjId;
	}
	public int getStepId() {
		return mStepId;
	}
	/**
	 * The parameter is named mOtherId, but the value is stored in mStepId.
	 */
	public void setStepId(int mOtherId) {
		this.mStepId = mOtherId;
	}
	public int getEventFlag() {
		return mEventFlag;
	}
	public void setEventFlag(int mEventFlag) {
		this.mEventFlag = mEventFlag;
	}
	public String getOtherItem() {
		return mOtherItem;
	}
	public void setOtherItem(String mOtherItem) {
		this.mOtherItem = mOtherItem;
	}
	public int getIsFinish() {
		return mIsFinish;
	}
	public void setIsFinish(int mIsFinish) {
		this.mIsFinish = mIsFinish;
	}
	public int getIsUpload() {
		return mIsUpload;
	}
	public void setIsUpload(int mIsUpload) {
		this.mIsUpload = mIsUpload;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
}
