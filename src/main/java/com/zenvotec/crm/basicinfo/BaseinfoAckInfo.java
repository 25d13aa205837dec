/*
 * Plain holder for one base-info acknowledgement's header: its type, a begin and end number, a
 * total and a time-version string, each set and read through its own accessor pair with no checks.
 */
package com.zenvotec.crm.basicinfo;

public class BaseinfoAckInfo {
    /**
     * No field is initialised, so the ints read 0 and mTimeVersion reads null until set.
     */
    private int   mAckType;
    private int   mBeginNo;
    private int   mEndNo;
    private int   mTotal;
    private String  mTimeVersion;

    public int getAckType() {
        return mAckType;
    }

    public void setAckType(int ackType) {
        this.mAckType = ackType;
    }

    public int getBeginNo() {
        return mBeginNo;
    }

    public void setBeginNo(int beginNo) {
        this.mBeginNo = beginNo;
    }

    public int getEndNo() {
        return mEndNo;
    }

    public void setEndNo(int endNo) {
        this.mEndNo = endNo;
    }

    public int getTotal() {
        return mTotal;
    }

    public void setTotal(int total) {
        this.mTotal = total;
    }

    public String getTimeVersion() {
        return mTimeVersion;
    }

    public void setTimeVersion(String timeVersion) {
        this.mTimeVersion = timeVersion;
    }
}
