/*
 * Serializable value object for one policy in a group policy list, with id, name, times, type,
 * request, SKU, mode codes and point totals; being an AppType, it can be handed to an informer as
 * a result. Each setter stores its argument as given, with no checks, and each getter returns it
 * unchanged. toString builds a one-line summary for logging.
 */
package com.zenvotec.crm.policycheck;

import com.zenvotec.framework.common.AppType;

import java.io.Serializable;

public class GroupPolicyListQueryForm implements AppType, Serializable{
	/**
	 * Has the same value as GroupPolicyRegisterQueryForm; changing it makes instances serialized
	 * before the change fail to deserialize.
	 */
	private static final long serialVersionUID = -1269705952254957745L;
	private int mPolicyId;
	private String mPolicyName;
	private String mBeginTime;
	private String mEndTime;
	private String mType;
	private String mRequest;
	private String mSku;
	private int mPutMode;
	private int mApproveMode;
	private int mTotalPoint;
	private int mPutPoint;
	
	public int getPolicyId() {
		return mPolicyId;
	}
	public void setPolicyId(int id) {
		mPolicyId = id;
	}
	public String getPolicyName() {
		return mPolicyName;
	}
	public void setPolicyName(String policyName) {
		mPolicyName = policyName;
	}
	public String getBeginTime() {
		return mBeginTime;
	}
	public void setBeginTime(String mBeginTime) {
		this.mBeginTime = mBeginTime;
	}
	public String getEndTime() {
		return mEndTime;
	}
	public void setEndTime(String mEndTime) {
		this.mEndTime = mEndTime;
	}
	public String getType() {
		return mType;
	}
	public void setType(String type) {
		this.mType = type;
	}
	public String getRequest() {
		return mRequest;
	}
	public void setRequest(String request) {
		this.mRequest = request;
	}
	public String getSku() {
		return mSku;
	}
	public void setSku(String sku) {
		this.mSku = sku;
	}
	public int getPutMode() {
		return mPutMode;
	}
	public void setPutMode(int putMode) {
		this.mPutMode = putMode;
	}
	public int getApproveMode() {
		return mApproveMode;
	}
	public void setApproveMode(int ApproveMode) {
		this.mApproveMode = ApproveMode;
	}
	public int getTotalPoint() {
		return mTotalPoint;
	}
	public void setTotalPoint(int totalPoint) {
		this.mTotalPoint = totalPoint;
	}
	public int getPutPoint() {
		return mPutPoint;
	}
	public void setPutPoint(int putPoint) {
		this.mPutPoint = putPoint;
	}
	@Override
	public String toString() {
		// Null string fields print as "null"; the field labels in the output do not all match the
		// field names exactly.
		return "GroupPolicyListQueryForm [mPolicyId=" + mPolicyId + ", mPolicyName=" + mPolicyName + 
				",mBeginTime=" + mBeginTime +",mType=" + mType + ",msku=" + mSku + 
				",mRequest="+ mRequest + ",mPutMode=" + mPutMode + ",mApproveMode="+ mApproveMode +
				",mPutPoint=" + mPutPoint +",mTotalPoint=" + mTotalPoint + "]";
	}

	
}
