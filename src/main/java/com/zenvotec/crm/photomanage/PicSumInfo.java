/*
 * Serializable holder for the context a photo belongs to: picture type, linked object id, event
 * flag, step id, visit id, visit type, and an extra "other" item with its id. The getters and
 * setters store values as given, without checks. The string fields start as empty strings rather
 * than null.
 */
package com.zenvotec.crm.photomanage;

import java.io.Serializable;

public class PicSumInfo implements Serializable {
	/**图片类型*/
	private int mPicType;
	/**对应类型的对象id*/
	private int mObjId;
	/**事件标记*/
	private int mEventFlag;
	/**步骤id*/
	private int mStepId;
	/**拜访id*/
	private String visitId = "";
	/**其他**/
	private String mOtherItem = "";
	/**其他对象id*/
	private int mOtherId;
	/**拜访类型*/
	private int mVisitType;
	
	public int getStepId() {
		return mStepId;
	}
	public void setStepId(int mStepId) {
		this.mStepId = mStepId;
	}

	
	public int getPicType() {
		return mPicType;
	}
	public void setPicType(int picType) {
		mPicType = picType;
	}
	public int getObjId() {
		return mObjId;
	}
	public void setObjId(int objId) {
		this.mObjId = objId;
	}
	public int getEventFlag() {
		return mEventFlag;
	}
	public void setEventFlag(int mEventFlag) {
		this.mEventFlag = mEventFlag;
	}
	public String getVisitId() {
		return visitId;
	}
	public void setVisitId(String visitId) {
		this.visitId = visitId;
	}
	public String getOtherItem() {
		return mOtherItem;
	}
	public void setOtherItem(String mOtherItem) {
		this.mOtherItem = mOtherItem;
	}
	public int getOtherId() {
		return mOtherId;
	}
	public void setOtherId(int otherId) {
		this.mOtherId = otherId;
	}
	public int getVisitType() {
		return mVisitType;
	}
	public void setVisitType(int visitType) {
		this.mVisitType = visitType;
	}
	@Override
	public String toString() {
		// Only the type, object id, event flag and visit id are printed; the step, other item,
		// other id and visit type are left out.
		return "PicSumInfo [mPicType=" + mPicType + ", mObjId=" + mObjId
				+ ", mEventFlag=" + mEventFlag + ", visitId=" + visitId + "]";
	}
}
