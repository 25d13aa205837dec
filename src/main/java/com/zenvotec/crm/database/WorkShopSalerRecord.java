/*
 * One LitePal row linking a free-text work record to a visit through its visitid string, keyed by
 * the auto-assigned id. Neither string is initialized, so both are null until set.
 */
package com.zenvotec.crm.database;

import com.zenvotec.framework.common.AppType;

import org.litepal.crud.DataSupport;

/**
 * 终端店-->销量记录
 */
public class WorkShopSalerRecord extends DataSupport implements AppType {

    private int id;// 序号id 本地自动升序
    private String visitid;// 拜访id
    private String workRecord;// 工作记录

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getVisitid() {
        return visitid;
    }

    public void setVisitid(String visitid) {
        this.visitid = visitid;
    }

    public String getWorkRecord() {
        return workRecord;
    }

    public void setWorkRecord(String workRecord) {
        this.workRecord = workRecord;
    }

    /**
     * Output is labelled ShopSaler rather than the class name, so log searches must use that
     * prefix.
     */
    @Override
    public String toString() {
        return "ShopSaler [id=" + id + ", visitid=" + visitid + ", workRecord="
                + workRecord + "]";
    }

}
