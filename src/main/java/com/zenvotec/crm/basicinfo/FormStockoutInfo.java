/*
 * LitePal model for a commodity's stock-out mark within a visit. Its field names match, in lower
 * case, the columns FormStockoutInfoDB uses in the FormStockoutInfo table.
 */
package com.zenvotec.crm.basicinfo;

import com.zenvotec.framework.common.AppType;

import org.litepal.crud.DataSupport;

public class FormStockoutInfo extends DataSupport implements AppType {
    private int shopId;
    private int stepId;
    private String visitId;
    /**
     * Commodity id, written by FormStockoutInfoDB under the column id.
     */
    private int id;
    /**
     * Stored as int; FormStockoutInfoDB uses -1 for it in the default entry of a commodity with no
     * saved row.
     */
    private int isOOS;
    private String reason;

    public int getStepId() {
        return stepId;
    }

    public void setStepId(int stepId) {
        this.stepId = stepId;
    }

    public String getVisitId() {
        return visitId;
    }

    public void setVisitId(String visitId) {
        this.visitId = visitId;
    }

    public int getShopId() {
        return shopId;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIsOOS() {
        return isOOS;
    }

    public void setIsOOS(int isOOS) {
        this.isOOS = isOOS;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
