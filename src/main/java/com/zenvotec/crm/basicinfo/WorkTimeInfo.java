/*
 * Plain holder for one working-hours row as read by WorkTimeDB, with a getter and setter for each
 * column and a toString that lists every field.
 */
package com.zenvotec.crm.basicinfo;

import com.zenvotec.framework.common.AppType;

public class WorkTimeInfo implements AppType {
    /**
     * Copied from the integer iswork column.
     */
    private int isWork;
    /**
     * The time fields keep the text stored in the table unchanged; no format is checked here.
     */
    private String amBegin;
    private String amEnd;
    private String pmBegin;
    private String pmEnd;
    private String nightBegin;
    private String nightEnd;
    /**
     * Copied from the integer flag column.
     */
    private int flag;

    public int getIsWork() {
        return isWork;
    }

    public void setIsWork(int isWork) {
        this.isWork = isWork;
    }

    public String getAmBegin() {
        return amBegin;
    }

    public void setAmBegin(String amBegin) {
        this.amBegin = amBegin;
    }

    public String getAmEnd() {
        return amEnd;
    }

    public void setAmEnd(String amEnd) {
        this.amEnd = amEnd;
    }

    public String getPmBegin() {
        return pmBegin;
    }

    public void setPmBegin(String pmBegin) {
        this.pmBegin = pmBegin;
    }

    public String getPmEnd() {
        return pmEnd;
    }

    public void setPmEnd(String pmEnd) {
        this.pmEnd = pmEnd;
    }

    public String getNightBegin() {
        return nightBegin;
    }

    public void setNightBegin(String nightBegin) {
        this.nightBegin = nightBegin;
    }

    public String getNightEnd() {
        return nightEnd;
    }

    public void setNightEnd(String nightEnd) {
        this.nightEnd = nightEnd;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    @Override
    public String toString() {
        // Prints each field in declaration order; null strings appear as "null".
        return "WorkTimeInfo [isWork=" + isWork + ", amBegin=" + amBegin + ", amEnd="
                + amEnd + ", pmBegin=" + pmBegin + ", pmEnd=" + pmEnd+ ", nightBegin=" 
                + nightBegin + ", nightEnd=" + nightEnd + ", flag=" + flag + "]";
    }
    
}
