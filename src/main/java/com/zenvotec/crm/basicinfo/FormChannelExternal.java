/*
 * Holds one channel-external record. fastjson fills it from JSON in
 * ChannelExternalDB.parseChannelExternal, and getChannelExternalInfo rebuilds it from a table row;
 * each field maps to one column. It extends DataSupport and implements AppType.
 */
package com.zenvotec.crm.basicinfo;

import com.zenvotec.framework.common.AppType;

import org.litepal.crud.DataSupport;

public class FormChannelExternal extends DataSupport implements AppType{

    private int channelId;

    /**
     * Both String fields start non-null, so a JSON object without these keys still gives a
     * non-null value for the ContentValues put.
     */
    private String deliverMode = "";

    private int monthSaledMax;
    
    private int monthSaledMin;
    
    private int visitFreq;
    
    private String visitCycle = "";

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public String getDeliverMode() {
        return deliverMode;
    }

    public void setDeliverMode(String deliverMode) {
        this.deliverMode = deliverMode;
    }

    public int getMonthSaledMax() {
        return monthSaledMax;
    }

    public void setMonthSaledMax(int monthSaledMax) {
        this.monthSaledMax = monthSaledMax;
    }

    public int getMonthSaledMin() {
        return monthSaledMin;
    }

    public void setMonthSaledMin(int monthSaledMin) {
        this.monthSaledMin = monthSaledMin;
    }

    public String getVisitCycle() {
        return visitCycle;
    }

    public void setVisitCycle(String visitCycle) {
        this.visitCycle = visitCycle;
    }

    public int getVisitFreq() {
        return visitFreq;
    }

    public void setVisitFreq(int visitFreq) {
        this.visitFreq = visitFreq;
    }
    
    
}
