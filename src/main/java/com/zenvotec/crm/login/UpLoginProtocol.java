/*
 * Carries the login request fields as strings: account, password, program, platform and protocol
 * versions, IMEI and a data time stamp. Callers fill it through setters and read it back through
 * getters. Nothing is validated or converted here.
 */
package com.zenvotec.crm.login;

public class UpLoginProtocol {
    
    public String getUserName() {
        return mUserName;
    }
    public void setUserName(String mUserName) {
        this.mUserName = mUserName;
    }
    public String getPassword() {
        return mPassword;
    }
    public void setPassword(String mPassword) {
        this.mPassword = mPassword;
    }
    public String getProgramVersion() {
        return mProgramVersion;
    }
    public void setProgramVersion(String mProgramVersion) {
        this.mProgramVersion = mProgramVersion;
    }
    /**
     * Getter for the platform version, spelled getflatVersion; callers must use this exact name.
     */
    public String getflatVersion() {
        return mFlatVersion;
    }
    public void setFlatVersion(String mFlatVerSion) {
        this.mFlatVersion = mFlatVerSion;
    }
    public String getProtocolVersion() {
        return mProtocolVersion;
    }
    public void setProtocolVersion(String mProtocolVersion) {
        this.mProtocolVersion = mProtocolVersion;
    }
    public String getIMEI() {
        return mImei;
    }
    public void setIMEI(String mImei) {
        this.mImei = mImei;
    }
    /**
     * The time stamp is kept as a string in whatever form the caller sets.
     */
    public String getDataStamp() {
        return mDataStamp;
    }
    public void setDataStamp(String dataStamp) {
        this.mDataStamp = dataStamp;
    }
    @Override
    public String toString() {
        // Lists every field in declaration order for debug output.
        return "UpLoginProtocol [mUserName=" + mUserName + ", mPassword="
                + mPassword + ", mProgramVersion=" + mProgramVersion
                + ", mFlatVersion=" + mFlatVersion + ", mProtocolVersion="
                + mProtocolVersion + ", mImei=" + mImei + ", mDataStamp="
                + mDataStamp + "]";
    }
    private String mUserName;//用户账号
    private String mPassword;//用户密码
    private String mProgramVersion;//程序版本
    private String mFlatVersion;//平台版本
    private String mProtocolVersion;//协议版本号
    private String mImei;//手机机身码
    private String mDataStamp;//数据时间戳
    
}
