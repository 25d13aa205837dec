/*
 * LitePal model for a commodity's promotion within a visit. Its fields line up, in lower case,
 * with the columns FormPromotionInfoDB writes by name into the FormPromotionInfo table.
 */
package com.zenvotec.crm.basicinfo;

import com.zenvotec.framework.common.AppType;

import org.litepal.crud.DataSupport;

public class FormPromotionInfo extends DataSupport implements AppType {
    private int shopId;
    private int stepId;
    private String visitId;
    /**
     * Holds the commodity id, which FormPromotionInfoDB stores under the column id.
     */
    private int id;
    private String promotionType;
    /**
     * Both prices are strings; FormPromotionInfoDB uses empty strings for them in its default
     * entry.
     */
    private String oriPrice;
    private String newPrice;

    public int getStepId() {
        return stepId;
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

    public void setStepId(int stepId) {
        this.stepId = stepId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPromotionType() {
        return promotionType;
    }

    public void setPromotionType(String promotionType) {
        this.promotionType = promotionType;
    }

    public String getOriPrice() {
        return oriPrice;
    }

    public void setOriPrice(String oriPrice) {
        this.oriPrice = oriPrice;
    }

    public String getNewPrice() {
        return newPrice;
    }

    public void setNewPrice(String newPrice) {
        this.newPrice = newPrice;
    }
}
