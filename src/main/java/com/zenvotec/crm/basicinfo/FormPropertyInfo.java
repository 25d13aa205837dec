/*
 * LitePal model keyed by propertyId that keeps four meter values (maintain, water, electric and
 * gas) as strings.
 */
package com.zenvotec.crm.basicinfo;

import com.zenvotec.framework.common.AppType;

import org.litepal.crud.DataSupport;

// 物业信息表
public class FormPropertyInfo extends DataSupport implements AppType {
    /**
     * An ordinary int field; this class enforces no uniqueness on it.
     */
    private int propertyId;
    /**
     * Readings are text, so their units and numeric format are not checked here. Converting them
     * falls to the readers.
     */
    private String maintainMeter;
    private String waterMeter;
    private String electricMeter;
    private String gasMeter;

    public int getPropertyId() {
        return propertyId;
    }

    public void setPropertyId(int propertyId) {
        this.propertyId = propertyId;
    }

    public String getMaintainMeter() {
        return maintainMeter;
    }

    public void setMaintainMeter(String maintainMeter) {
        this.maintainMeter = maintainMeter;
    }

    public String getWaterMeter() {
        return waterMeter;
    }

    public void setWaterMeter(String waterMeter) {
        this.waterMeter = waterMeter;
    }

    public String getElectricMeter() {
        return electricMeter;
    }

    public void setElectricMeter(String electricMeter) {
        this.electricMeter = electricMeter;
    }

    public String getGasMeter() {
        return gasMeter;
    }

    public void setGasMeter(String gasMeter) {
        this.gasMeter = gasMeter;
    }
}
