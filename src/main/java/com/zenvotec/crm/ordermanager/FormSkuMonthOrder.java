/*
 * One row of the month SKU order table: product name, scale name, ordered amount as text, and a
 * gift flag. MonthOrderActivity shows each row and sums the amounts by flag.
 */
package com.zenvotec.crm.ordermanager;

import com.zenvotec.framework.common.AppType;

import java.io.Serializable;

public class FormSkuMonthOrder implements AppType, Serializable{
    private static final long serialVersionUID = -856851692474695472L;
    
    /**
     * String fields start as empty strings, so an unset field shows as a blank cell rather than
     * null.
     */
    private String skuName = "";
    private String scaleName="";
    private String account="";
    /**
     * MonthOrderActivity treats only 1 as a gift; any other value counts as a normal item and
     * shows as 否.
     */
    private int isGift;

    public String getSkuName() {
        return skuName;
    }

    public void setSkuName(String skuName) {
        this.skuName = skuName;
    }

    public String getScaleName() {
        return scaleName;
    }

    public void setScaleName(String scaleName) {
        this.scaleName = scaleName;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    /**
     * @return the isGift
     */
    public int getIsGift() {
        return isGift;
    }

    /**
     * @param isGift the isGift to set
     */
    public void setIsGift(int isGift) {
        this.isGift = isGift;
    }

    @Override
    public String toString() {
        return "FormSkuMonthOrder [skuName=" + skuName + ", scaleName=" + scaleName + ", account=" + account
                + ", isGift=" + isGift + "]";
    }


}
