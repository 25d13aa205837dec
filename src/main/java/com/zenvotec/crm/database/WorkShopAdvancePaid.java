/*
 * One LitePal row holding an advancePaid text and an int flag, keyed by id. The accessors only
 * copy values in and out, and advancePaid starts empty rather than null.
 */
package com.zenvotec.crm.database;

import com.zenvotec.framework.common.AppType;

import org.litepal.crud.DataSupport;

/**
 * 新建网点 终端店铺多次叫货管理
 */
public class WorkShopAdvancePaid extends DataSupport implements AppType {

    private int id;
    private String advancePaid = "";
    private int flag;

    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }
    public String getAdvancePaid() {
        return advancePaid;
    }
    public void setAdvancePaid(String advancePaid) {
        this.advancePaid = advancePaid;
    }
    public int getFlag() {
        return flag;
    }
    public void setFlag(int flag) {
        this.flag = flag;
    }
    
    

}
