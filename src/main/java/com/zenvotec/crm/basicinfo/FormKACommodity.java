/*
 * LitePal model linking a kaId to a flag and to commoditys, a single string whose format this
 * class does not check.
 */
package com.zenvotec.crm.basicinfo;

import com.zenvotec.framework.common.AppType;

import org.litepal.crud.DataSupport;

public class FormKACommodity extends DataSupport implements AppType {
    private int kaId;
    /**
     * All commodities are kept in one text value; splitting it is left to readers.
     */
    private String commoditys;
    private int flag;

    public int getKaId() {
        return kaId;
    }

    public void setKaId(int kaId) {
        this.kaId = kaId;
    }

    public String getCommoditys() {
        return commoditys;
    }

    public void setCommoditys(String commoditys) {
        this.commoditys = commoditys;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
