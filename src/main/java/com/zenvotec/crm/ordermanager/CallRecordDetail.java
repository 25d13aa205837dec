package com.zenvotec.crm.ordermanager;

/**
 * 功能说明：呼叫补录详情
 * 
 */
public class CallRecordDetail {
    /**电话号码*/
    private String mPhoneNum;
    /**呼叫时间*/
    private String mOccurTime;
    
    /**
     * 获取电话号码
     * @return
     */
    public String getPhoneNum() {
        return mPhoneNum;
    }
    /**
     * 设置电话号码
     * @param mPhoneNum
     */
    public void setPhoneNum(String mPhoneNum) {
        this.mPhoneNum = mPhoneNum;
    }
    /**
     * 获取呼叫时间
     * @return
     */
    public String getOccurTime() {
        return mOccurTime;
    }
    /**
     * 设置呼叫时间
     * @param mOccurTime
     */
    public void setOccurTime(String mOccurTime) {
        // Stored as given with no parsing or format check, so the time format is whatever the
        // caller supplies.
        this.mOccurTime = mOccurTime;
    }
}
