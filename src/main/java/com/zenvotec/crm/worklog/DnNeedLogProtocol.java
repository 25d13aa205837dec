/*
 * Holds the reply that UpNeedLogProtocol parses from JSON: a date, which defaults to empty, and
 * the up-log value as an int.
 */
package com.zenvotec.crm.worklog;

import com.zenvotec.framework.common.AppType;

public class DnNeedLogProtocol implements AppType {
    private String  mDate = "";
    private int     mIsUpLog;

    public String getDate() {
        return mDate;
    }

    public void setDate(String date) {
        this.mDate = date;
    }

    public int getIsUpLog() {
        return mIsUpLog;
    }

    public void setIsUpLog(int isUpLog) {
        this.mIsUpLog = isUpLog;
    }
}
