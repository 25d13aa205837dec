/*
 * Holds the prices of one area commodity: a reference-price flag, a price mode and four kinds of
 * price each for the big and the small package. The class only stores values; it applies neither
 * the price mode nor any rounding, so callers must do that.
 */
package com.zenvotec.crm.basicinfo;

import com.zenvotec.framework.common.AppType;

public class FormAreaCommodity implements AppType {
    // 片区商品ID
    private int mId;
    // 参考价 0:为非参考价；1:为参考价
    private int mIsPrimary;
    // 价格模式 0：舍去小数   1：四舍五入     2：原值
    private int mPriceMode;
    // 大包装出厂价
    private String mBigPrice;
    // 小包装出厂价
    private String mSmallPrice;
    // 大包装表面价
    private String mBigLimitPrice;
    // 小包装的表面价
    private String mSmallLimitPrice;
    // 大包装隐返价
    private String mBigLimitReturnPrice;
    // 小包装隐返价
    private String mSmallLimitReturnPrice;
    // 大包装透返价
    private String mBigReturnPrice;
    // 小包装透返价
    private String mSmallReturnPrice;
    /**
     * id, isPrimary and priceMode read 0 until set.
     */
    public int getId() {
        return mId;
    }
    public void setId(int mId) {
        this.mId = mId;
    }
    public int getIsPrimary() {
        return mIsPrimary;
    }
    public void setIsPrimary(int mIsPrimary) {
        this.mIsPrimary = mIsPrimary;
    }
    /**
     * The mode is stored as given; the 0 to 2 range from the field comment is not enforced.
     */
    public int getPriceMode() {
        return mPriceMode;
    }
    public void setPriceMode(int mPriceMode) {
        this.mPriceMode = mPriceMode;
    }
    /**
     * Prices stay strings, unparsed and unchecked, and each String getter returns null until its
     * setter is called, since the fields have no initializer.
     */
    public String getBigPrice() {
        return mBigPrice;
    }
    public void setBigPrice(String mBigPrice) {
        this.mBigPrice = mBigPrice;
    }
    public String getSmallPrice() {
        return mSmallPrice;
    }
    public void setSmallPrice(String mSmallPrice) {
        this.mSmallPrice = mSmallPrice;
    }
    public String getBigLimitPrice() {
        return mBigLimitPrice;
    }
    public void setBigLimitPrice(String mBigLimitPrice) {
        this.mBigLimitPrice = mBigLimitPrice;
    }
    public String getSmallLimitPrice() {
        return mSmallLimitPrice;
    }
    public void setSmallLimitPrice(String mSmallLimitPrice) {
        this.mSmallLimitPrice = mSmallLimitPrice;
    }
    public String getBigReturnPrice() {
        return mBigReturnPrice;
    }
    public void setBigReturnPrice(String mBigReturnPrice) {
        this.mBigReturnPrice = mBigReturnPrice;
    }
    public String getSmallReturnPrice() {
        return mSmallReturnPrice;
    }
    public void setSmallReturnPrice(String mSmallReturnPrice) {
        this.mSmallReturnPrice = mSmallReturnPrice;
    }
    public String getBigLimitReturnPrice() {
        return mBigLimitReturnPrice;
    }
    public void setBigLimitReturnPrice(String mBigLimitReturnPrice) {
        this.mBigLimitReturnPrice = mBigLimitReturnPrice;
    }
    public String getSmallLimitReturnPrice() {
        return mSmallLimitReturnPrice;
    }
    public void setSmallLimitReturnPrice(String mSmallLimitReturnPrice) {
        this.mSmallLimitReturnPrice = mSmallLimitReturnPrice;
    }
    
    
   
}
