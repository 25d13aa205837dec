/*
 * Carries the data of one shop visit between the database, the upload protocols and the screens.
 * VisitService reads the visit id, type, shop id, calendar id and entry time from it to decide how
 * to upload. It also decides whether the local record is kept or deleted. Implementing
 * Serializable lets an instance travel in an Intent or Bundle, and AppType lets it pass through
 * framework callbacks. String fields start as "" rather than null, so their getters return null
 * only if a setter was given null.
 */
package com.zenvotec.crm.visit;

import com.zenvotec.framework.common.AppType;

import java.io.Serializable;

public class VisitedShopInfo implements AppType, Serializable {

    // 探访id
    private String mVisitId = "";

    // 探访类型 见Config.VisitType
    private int mVisitType;

    // 终端id
    private int mShopId;

    /**
     * 拜访日历ID
     */
    private int mCalendarId;

    /**
     * 关联拜访ID
     */
    private int mRelatedVisitId;

    /**
     * Integer flag like the other mIs fields; its values are set by callers.
     */
    private int mIsAddVisit;
    /**
     * 是否为临时拜访
     */
    private int mIsTempVisit;

    /**
     * 终端名称
     */
    private String mShopName = "";

    /**
     * 进店时间
     */
    private String mInTime = "";

    /**
     * 进店位置
     */
    private String mInPos = "";

    /**
     * 出店时间
     */
    private String mOutTime = "";

    /**
     * 出店位置
     */
    private String mOutPos = "";

    /**
     * 是否有跳步拜访
     */
    private int mIsPass;

    /**
     * 跳步拜访原因
     */
    private String mPassReason = "";

    /**
     * 跳步拜访照片
     */
    private String mLeapPhoto = "";

    /**
     * 自定义字段
     */
    private String mDefined = "";

    /**
     * 流程ID
     */
    private int mSchemeId;

    /**
     * 是否生成了订单
     */
    private int mHasOrder;

    /**
     * 探访数据是否已经上传
     */
    private int mIsUpload;

    private String mProc = "";

    /**
     * 是否有线路拜访
     */
    private int mIsRouteVisit;

    /**
     * rightcode
     */
    private String mRightCode = "";

    /**
     * Integer flag with no use in the shown code.
     */
    private int mIsSave;

    public String getShopName() {
        return mShopName;
    }

    public void setShopName(String shopName) {
        this.mShopName = shopName;
    }

    public int getIsAddVisit() {
        return mIsAddVisit;
    }

    public void setIsAddVisit(int isAddVisit) {
        this.mIsAddVisit = isAddVisit;
    }

    public int getIsTempVisit() {
        return mIsTempVisit;
    }

    public void setIsTempVisit(int isTempVisit) {
        this.mIsTempVisit = isTempVisit;
    }

    public int getVisitType() {
        return mVisitType;
    }

    public void setVisitType(int mVisitType) {
        this.mVisitType = mVisitType;
    }

    public String getVisitId() {
        return mVisitId;
    }

    public void setVisitId(String mVisitId) {
        this.mVisitId = mVisitId;
    }

    public int getIsUpload() {
        return mIsUpload;
    }

    public void setIsUpload(int mIsUpload) {
        this.mIsUpload = mIsUpload;
    }

    public int getHasOrder() {
        return mHasOrder;
    }

    public void setHasOrder(int mHasOrder) {
        this.mHasOrder = mHasOrder;
    }

    public int getSchemeId() {
        return mSchemeId;
    }

    public void setSchemeId(int mSchemeId) {
        this.mSchemeId = mSchemeId;
    }

    public int getShopId() {
        return mShopId;
    }

    public void setShopId(int mShopId) {
        this.mShopId = mShopId;
    }

    public String getInTime() {
        return mInTime;
    }

    public void setInTime(String mInTime) {
        this.mInTime = mInTime;
    }

    public String getInPos() {
        return mInPos;
    }

    public void setInPos(String mInPos) {
        this.mInPos = mInPos;
    }

    public String getOutTime() {
        return mOutTime;
    }

    public void setOutTime(String mOutTime) {
        this.mOutTime = mOutTime;
    }

    public String getOutPos() {
        return mOutPos;
    }

    public void setOutPos(String mOutPos) {
        this.mOutPos = mOutPos;
    }

    public int getIsPass() {
        return mIsPass;
    }

    public void setIsPass(int mIsPass) {
        this.mIsPass = mIsPass;
    }

    public String getPassReason() {
        return mPassReason;
    }

    public void setPassReason(String mPassReason) {
        this.mPassReason = mPassReason;
    }

    public String getDefined() {
        return mDefined;
    }

    public void setDefined(String mDefined) {
        this.mDefined = mDefined;
    }

    public String getProc() {
        return mProc;
    }

    public void setProc(String proc) {
        this.mProc = proc;
    }

    public int getIsRouteVisit() {
        return mIsRouteVisit;
    }

    public void setIsRouteVisit(int mIsRouteVisit) {
        this.mIsRouteVisit = mIsRouteVisit;
    }

    public int getCalendarId() {
        return mCalendarId;
    }

    public void setCalendarId(int mCalendarId) {
        this.mCalendarId = mCalendarId;
    }

    public int getIsSave() {
        return mIsSave;
    }

    public void setIsSave(int mIsSave) {
        this.mIsSave = mIsSave;
    }

    public String getRightCode() {
        return mRightCode;
    }

    public void setRightCode(String mRightCode) {
        this.mRightCode = mRightCode;
    }

    public String getLeapPhoto() {
        return mLeapPhoto;
    }

    public void setLeapPhoto(String leapPhoto) {
        this.mLeapPhoto = leapPhoto;
    }

    public int getRelatedVisitId() {
        return mRelatedVisitId;
    }

    public void setRelatedVisitId(int relatedVisitId) {
        this.mRelatedVisitId = relatedVisitId;
    }
}
