/*
 * Holds one custom material plan as serializable mutable fields with plain accessors. It keeps its
 * channel and franchiser ID lists as text, along with its point totals, a template string and the
 * put and approve modes.
 */
package com.zenvotec.crm.basicinfo;

import com.zenvotec.framework.common.AppType;

import java.io.Serializable;

public class FormDefinedMaterialCase implements AppType, Serializable {
	
	/**
	 * Pinned so that serialized plans keep matching this class rather than relying on a computed
	 * default ID.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 计划标识
	 */
	private int mCaseId;
	/**
	 * 品牌
	 */
	private String mChannelIds;
	/**
	 * 经销商
	 */
	private String mFranchiserIds;
	/**
	 * 总积分
	 */
	private int mTotalPoint;
	/**
	 * 剩余积分
	 */
	private int mLeavePoint;
	/**
	 * 摆放积分
	 */
	private int mPutPoint;
	/**
	 * 状态标志
	 */
	private int mFlag;
	/**
	 * 自定义模板
	 */
	private String mDefined;
	
	/**
	 * 摆放方式 1全部摆放， 2有余额摆放
	 */
	private int mPutMode = 1;
	
	/**
	 * 审批方式 1完全积分，2无积分，3半积分
	 */
	private int mApproveMode = 0;
	
	public int getCaseId() {
		return mCaseId;
	}
	public void setCaseId(int mCaseId) {
		this.mCaseId = mCaseId;
	}
	public String getChannelIds() {
		return mChannelIds;
	}
	public void setChannelIds(String mChannelIds) {
		this.mChannelIds = mChannelIds;
	}
	public String getFranchiserIds() {
		return mFranchiserIds;
	}
	public void setFranchiserIds(String mFranchiserIds) {
		this.mFranchiserIds = mFranchiserIds;
	}
	
	public int getTotalPoint() {
		return mTotalPoint;
	}
	/**
	 * Total, remaining and put points are set independently; nothing here keeps the remaining
	 * points at or below the total.
	 */
	public void setTotalPoint(int mTotalPoint) {
		this.mTotalPoint = mTotalPoint;
	}
	public int getLeavePoint() {
		return mLeavePoint;
	}
	public void setLeavePoint(int mLeavePoint) {
		this.mLeavePoint = mLeavePoint;
	}
	public int getPutPoint() {
		return mPutPoint;
	}
	public void setPutPoint(int putPoint) {
		this.mPutPoint = putPoint;
	}
	public int getFlag() {
		return mFlag;
	}
	public void setFlag(int mFlag) {
		this.mFlag = mFlag;
	}
	public String getDefined() {
		return mDefined;
	}
	public void setDefined(String mDefined) {
		this.mDefined = mDefined;
	}
	public int getPutMode() {
		return mPutMode;
	}
	public void setPutMode(int putMode) {
		// Starts at 1 and accepts any int, not only the two listed modes.
		this.mPutMode = putMode;
	}
	public int getApproveMode() {
		return mApproveMode;
	}
	public void setApproveMode(int approveMode) {
		// The default 0 is not among the three documented modes, so a plan read before this is
		// called reports no mode from that list.
		mApproveMode = approveMode;
	}
	
}
