/*
 * Holds one calendar plan entry: id, franchiser id, begin and end dates as strings, work and
 * remark text, a state and three int flags. It implements Serializable so the whole object can go
 * through Java serialization; all its fields are primitives or strings.
 */
package com.zenvotec.crm.basicinfo;

import com.zenvotec.framework.common.AppType;

import java.io.Serializable;

public class FormCalendarPlan implements AppType,Serializable {
    // 日程安排ID
    private int mId = 0;
    // 经销商ID
    private int mFranchiserId;
    // 意向日期
    private String mBeginDate = "";
    /**
     * Dates are plain strings with no format check; begin and end default to an empty string, not
     * null.
     */
    public String getBeginDate() {
        return mBeginDate;
    }
    public void setBeginDate(String mBeginDate) {
        this.mBeginDate = mBeginDate;
    }
    public String getEndDate() {
        return mEndDate;
    }
    public void setEndDate(String mEndDate) {
        this.mEndDate = mEndDate;
    }
    // 意向结束日期
    private String mEndDate = "";
    // 工作安排
    private String mWork = "";
    private String mRemark = "";// 备注
    private int mState = 0;// 任务状态
    /**
     * mFlag, mIsTemp and mIsFinish have no initializer and read 0 until set.
     */
    private int mFlag;
    private int mIsTemp;
    public int getIsFinish() {
        return mIsFinish;
    }
    public void setIsFinish(int mIsFinish) {
        this.mIsFinish = mIsFinish;
    }
    private int mIsFinish;
    public int getId() {
        return mId;
    }
    public void setId(int mId) {
        this.mId = mId;
    }
    public int getFranchiserId() {
        return mFranchiserId;
    }
    public void setFranchiserId(int mFranchiserId) {
        this.mFranchiserId = mFranchiserId;
    }
    public int getIsTemp() {
        return mIsTemp;
    }
    public void setIsTemp(int mIsTemp) {
        this.mIsTemp = mIsTemp;
    }
     
    public String getWork() {
        return mWork;
    }
    public void setWork(String mWork) {
        this.mWork = mWork;
    }
    public String getRemark() {
        return mRemark;
    }
    public void setRemark(String mRemark) {
        this.mRemark = mRemark;
    }
    public int getState() {
        return mState;
    }
    public void setState(int mState) {
        this.mState = mState;
    }
    public int getFlag() {
        return mFlag;
    }
    public void setFlag(int mFlag) {
        this.mFlag = mFlag;
    }
    /**
     * The text starts with FormCalendar and leaves out mIsTemp and mIsFinish.
     */
    @Override
    public String toString() {
        return "FormCalendar [mId=" + mId + ", mFranchiserId="
                + mFranchiserId + ", mBeginDate=" + mBeginDate
                + ", mEndDate=" + mEndDate + ", mWork=" + mWork
                + ", mRemark=" + mRemark + ", mState=" + mState
                + ", mFlag=" + mFlag + "]";
    }
}
