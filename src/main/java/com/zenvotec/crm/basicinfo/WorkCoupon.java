/*
 * Holds one exchange coupon tied to a shop and a visit, with its state, assessment month, validity
 * end, exchange date and reward commodities. It extends LitePal's DataSupport, so it persists
 * through the CRUD methods it inherits. It is Serializable, so it can be passed between
 * components.
 */
package com.zenvotec.crm.basicinfo;

import com.zenvotec.framework.common.AppType;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class WorkCoupon extends  DataSupport implements AppType, Serializable {
    /**
     * Fixing the version at 1 keeps old serialized forms readable only while the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;
    /**
     * The STATE_ codes are ints, but the state field is a String, so any comparison needs a
     * conversion.
     */
    public static final int STATE_INVALID = 0;
    public static final int STATE_VALID = 1;
    public static final int STATE_EXCHANGED = 2;
    public static final int STATE_OVERDUE = 3;
    public static final int STATE_NO_GIFT = 4;

    private int shopId;
    private String state;            //预领状态
    private String couponCode;              //兑换券
    private String shopDisplayCode;           //终端编码
    private String checkDate;               //考核月
    private String validDate;               //有效期截至
    private String exchangeTime;            //兑奖日期
    private String commoditys;                //奖励商品
    private String visitId;                   //拜访ID

    /**
     * Every field starts at 0 or "", so the getters return null only after a setter has stored
     * null.
     */
    public WorkCoupon() {
        this.shopId = 0;
        this.state = "";
        this.couponCode = "";
        this.shopDisplayCode = "";
        this.checkDate = "";
        this.validDate = "";
        this.exchangeTime = "";
        this.commoditys = "";
        this.visitId = "";
    }

    public int getShopId() {
        return shopId;
    }

    public void setShopId(int val) {
        this.shopId = val;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    /**
     * The accessor names differ from the couponCode field. LitePal maps columns from field names,
     * not from accessor names.
     */
    public String getCoupon() {
        return couponCode;
    }

    public void setCoupon(String couponCode) {
        this.couponCode = couponCode;
    }

    public String getShopDisplayCode() {
        return shopDisplayCode;
    }

    public void setShopDisplayCode(String shopDisplayCode) {
        this.shopDisplayCode = shopDisplayCode;
    }

    public String getCheckDate() {
        return checkDate;
    }

    public void setCheckDate(String checkDate) {
        this.checkDate = checkDate;
    }

    /**
     * Reads and writes the validDate field despite the shorter accessor name.
     */
    public String getValid() {
        return validDate;
    }

    public void setValid(String validDate) {
        this.validDate = validDate;
    }

    public String getExchangeTime() {
        return exchangeTime;
    }

    public void setExchangeTime(String exchangeTime) {
        this.exchangeTime = exchangeTime;
    }

    public String getCommoditys() {
        return commoditys;
    }

    public void setCommoditys(String commoditys) {
        this.commoditys = commoditys;
    }

    public String getVisitId() {
        return visitId;
    }

    public void setVisitId(String visitId) {
        this.visitId = visitId;
    }

    /**
     * Shows only the coupon code, state, assessment month and deadline, under Chinese labels. The
     * other fields are left out.
     */
    public String toString() {
        return String.format("兑换券: %s, 状态:%s, 考核月:%s, 截止日期:%s",  couponCode, state, checkDate, validDate);
    }
}
