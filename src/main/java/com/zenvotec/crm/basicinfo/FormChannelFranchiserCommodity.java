/*
 * Holds the prices of one franchiser commodity in a channel: the commodity id, a second id for the
 * channel record, a price mode and four kinds of price for both package sizes. Values are only
 * stored; nothing here parses the price strings or applies the mode.
 */
package com.zenvotec.crm.basicinfo;

import com.zenvotec.framework.common.AppType;

public class FormChannelFranchiserCommodity implements AppType {
    // 经销商商品ID  
    private int mId;
    // 经销商渠道商品ID
    private int mCId;
    // 价格模式 0：舍去小数   1：四舍五入     2：原值
    private  int mPriceMode;
    
    // 大包装出厂价
    private String mBigPrice;
    // 小包装出厂价
    private String mSmallPrice;
    // 大包装隐返价
    private  String mBigLimitPrice;
    // 小包装隐返价
    private  String mSmallLimitPrice;
    // 大包装透返价
    private  String mBigReturnPrice;
    // 小包装透返价
    private  String mSmallReturnPrice;
    // 大包装表面价
    private  String mBigLimitReturnPrice;
    // 小包装表面价
    private  String mSmallLimitReturnPrice;
    /**
     * setId and setCId store independent values; nothing ties one to the other, and both read 0
     * until set.
     */
    public int getId() {
        return mId;
    }
    public void setId(int id) {
        this.mId = id;
    }
    public int getCId() {
        return mCId;
    }
    public void setCId(int cid) {
        this.mCId = cid;
    }
    /**
     * The mode is kept as given; its 0 to 2 range is not enforced.
     */
    public int getPriceMode() {
        return mPriceMode;
    }
    public void setPriceMode(int priceMode) {
        this.mPriceMode = priceMode;
    }
    /**
     * Price strings are not parsed or checked, and each getter returns null until its setter runs,
     * since no price field has an initializer.
     */
    public String getBigPrice() {
        return mBigPrice;
    }
    public void setBigPrice(String bigPrice) {
        this.mBigPrice = bigPrice;
    }
    public String getSmallPrice() {
        return mSmallPrice;
    }
    public void setSmallPrice(String smallPrice) {
        this.mSmallPrice = smallPrice;
    }
    public String getBigLimitPrice() {
        return mBigLimitPrice;
    }
    public void setBigLimitPrice(String bigLimitPrice) {
        this.mBigLimitPrice = bigLimitPrice;
    }
    public String getSmallLimitPrice() {
        return mSmallLimitPrice;
    }
    public void setSmallLimitPrice(String smallLimitPrice) {
        this.mSmallLimitPrice = smallLimitPrice;
    }
    public String getBigReturnPrice() {
        return mBigReturnPrice;
    }
    public void setBigReturnPrice(String bigReturnPrice) {
        this.mBigReturnPrice = bigReturnPrice;
    }
    public String getSmallReturnPrice() {
        return mSmallReturnPrice;
    }
    public void setSmallReturnPrice(String smallReturnPrice) {
        this.mSmallReturnPrice = smallReturnPrice;
    }
    public String getBigLimitReturnPrice() {
        return mBigLimitReturnPrice;
    }
    public void setBigLimitReturnPrice(String bigLimitReturnPrice) {
        this.mBigLimitReturnPrice = bigLimitReturnPrice;
    }
    public String getSmallLimitReturnPrice() {
        return mSmallLimitReturnPrice;
    }
    public void setSmallLimitReturnPrice(String smallLimitReturnPrice) {
        this.mSmallLimitReturnPrice = smallLimitReturnPrice;
    }
   
}
