/*
 * Holds the fields of the terminal check request: device and hardware flags, IMEI, version node
 * count, program version, longitude, latitude, speed, direction and a debug byte buffer. It is a
 * plain holder with getters, setters and a toString for logging. It does no encoding or checking
 * of its own, so callers must set each value they need before handing it on.
 */
package com.zenvotec.crm.login;

import java.util.Arrays;

/**
 * 检查终端程序申请协议
 */
public class UpLoginCheckProtocol {
    /**
     * 获取终端类型
     * @return 终端类型
     */
    public short getDeviceFlag() {
        return mDeviceFlag;
    }
    /**
     * 设置终端类型
     * @param deviceFlag 终端类型
     */
    public void setDeviceFlag(short deviceFlag) {
        this.mDeviceFlag = deviceFlag;
    }
    
    public String getIMEI() {
        return mIMEI;
    }
    public void setIMEI(String iMEI) {
        mIMEI = iMEI;
    }
    
    public byte getVersionNodeNum() {
        return mVersionNodeNum;
    }
    public void setVersionNodeNum(byte versionNodeNum) {
        mVersionNodeNum = versionNodeNum;
    }

    /**
     * 获取硬件标识
     * @return 硬件标识
     */
    public short getHardwareFlag() {
        return mHardwareFlag;
    }
    /**
     * 设置硬件标识
     * @param hardwareFlag 硬件标识
     */
    public void setHardwareFlag(short hardwareFlag) {
        this.mHardwareFlag = hardwareFlag;
    }
    public String getProgramVersion() {
        return mProgramVersion;
    }
    public void setProgramVersion(String programVersion) {
        mProgramVersion = programVersion;
    }

    /**
     * Longitude and latitude are stored as plain ints; no scaling or range check is applied here.
     */
    public int getLon() {
        return mLon;
    }
    public void setLon(int lon) {
        mLon = lon;
    }
    public int getLat() {
        return mLat;
    }
    public void setLat(int lat) {
        mLat = lat;
    }

    public short getSpeed() {
        return mSpeed;
    }
    public void setSpeed(short speed) {
        mSpeed = speed;
    }
    public short getDirection() {
        return mDirection;
    }
    /**
     * Sets the direction field. It is the one setter whose name does not include its field.
     */
    public void set(short direction) {
        mDirection = direction;
    }
    
    /**
     * Returns the stored array itself, not a copy, so changes made by the caller show up in this
     * object.
     */
    public byte[] getDebugs() {
        return mDebugs;
    }
    /**
     * Stores the passed array as is, replacing the default buffer; no length is enforced.
     */
    public void setDebugs(byte[] debug) {
        mDebugs = debug;
    }

    @Override
    public String toString() {
        // Arrays.toString prints the debug bytes one by one rather than the array reference.
        return "UpLoginCheckProtocol [mDeviceFlag=" + mDeviceFlag + ", mIMEI="
                + mIMEI + ", mVersionNodeNum=" + mVersionNodeNum
                + ", mHardwareFlag=" + mHardwareFlag + ", mProgramVersion="
                + mProgramVersion + ", mLon=" + mLon + ", mLat=" + mLat
                + ", mSpeed=" + mSpeed + ", mDirection=" + mDirection
                + ", mDebugs=" + Arrays.toString(mDebugs) + "]";
    }

    private short mDeviceFlag;
    private String mIMEI;
    private byte mVersionNodeNum;
    private short mHardwareFlag;
    private String mProgramVersion;
    private int mLon;
    private int mLat;
    private short mSpeed;
    private short mDirection;
    
    /**
     * Starts as a zero-filled buffer of 102 bytes, so getDebugs returns null only if setDebugs was
     * given null.
     */
    private byte[] mDebugs = new byte[102];
    
}
