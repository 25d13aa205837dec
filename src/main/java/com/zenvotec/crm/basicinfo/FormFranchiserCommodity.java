/*
 * LitePal model, through DataSupport, for one commodity's prices. It holds cId, a priceMode
 * integer and eight price strings: big and small, each as plain, limit, return and limit-return
 * price. Only getters and setters are defined, so reading and saving go through the methods
 * DataSupport inherits.
 */
package com.zenvotec.crm.basicinfo;

import com.zenvotec.framework.common.AppType;

import org.litepal.crud.DataSupport;

public class FormFranchiserCommodity extends DataSupport implements AppType {
    private int id;
    /**
     * The accessors for this field are named getCId and setCId, with a capital C.
     */
    private int cId;
    /**
     * Stored exactly as given; this class does not interpret its values.
     */
    private int priceMode;
    /**
     * Prices are held as String, so parsing, rounding and empty-value handling fall to the code
     * that reads them. Nothing here checks their format.
     */
    private String bigPrice;
    private String smallPrice;
    private String bigLimitPrice;
    private String smallLimitPrice;
    private String bigReturnPrice;
    private String smallReturnPrice;
    private String bigLimitReturnPrice;
    private String smallLimitReturnPrice;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCId() {
        return cId;
    }

    public void setCId(int cId) {
        this.cId = cId;
    }

    public int getPriceMode() {
        return priceMode;
    }

    public void setPriceMode(int priceMode) {
        this.priceMode = priceMode;
    }

    public String getBigPrice() {
        return bigPrice;
    }

    public void setBigPrice(String bigPrice) {
        this.bigPrice = bigPrice;
    }

    public String getSmallPrice() {
        return smallPrice;
    }

    public void setSmallPrice(String smallPrice) {
        this.smallPrice = smallPrice;
    }

    public String getBigLimitPrice() {
        return bigLimitPrice;
    }

    public void setBigLimitPrice(String bigLimitPrice) {
        this.bigLimitPrice = bigLimitPrice;
    }

    public String getSmallLimitPrice() {
        return smallLimitPrice;
    }

    public void setSmallLimitPrice(String smallLimitPrice) {
        this.smallLimitPrice = smallLimitPrice;
    }

    public String getBigReturnPrice() {
        return bigReturnPrice;
    }

    public void setBigReturnPrice(String bigReturnPrice) {
        this.bigReturnPrice = bigReturnPrice;
    }

    public String getSmallReturnPrice() {
        return smallReturnPrice;
    }

    public void setSmallReturnPrice(String smallReturnPrice) {
        this.smallReturnPrice = smallReturnPrice;
    }

    public String getBigLimitReturnPrice() {
        return bigLimitReturnPrice;
    }

    public void setBigLimitReturnPrice(String bigLimitReturnPrice) {
        this.bigLimitReturnPrice = bigLimitReturnPrice;
    }

    public String getSmallLimitReturnPrice() {
        return smallLimitReturnPrice;
    }

    public void setSmallLimitReturnPrice(String smallLimitReturnPrice) {
        this.smallLimitReturnPrice = smallLimitReturnPrice;
    }
}
