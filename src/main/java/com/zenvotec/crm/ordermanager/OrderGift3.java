/*
 * Holds one gift line of an order as plain int fields, with getters and setters and no other
 * logic. The ordered quantity is kept in two units: a big count and a small count (box or bottle).
 * Separate pairs hold the shipped and received quantities. The commodity, franchiser, item and
 * promotion ids are kept alongside. Implementing AppType and Serializable lets the object be
 * passed as an AppType and written with Java serialization.
 */
package com.zenvotec.crm.ordermanager;

import com.zenvotec.framework.common.AppType;

import java.io.Serializable;

/**
 * 赠品3.
 * */
public class OrderGift3 implements AppType, Serializable {
    /**
     * Each quantity is split into a big-unit count and a small-unit count, and the two are never
     * combined here, so callers must read and set both.
     */
    private int mId;                  // 商品id
    private int mBigNum;              // 件数
    private int mSmallNum;            // 箱/瓶数
    private int mFranchiser;
    private int mItemId;
    private int mPromotionId;         // 促销活动
    private int mDeliverBigNum;       // 发货件数
    private int mDeliverSmallNum;     // 发货箱/瓶数
    private int mReceiveBigNum;       // 收货件数
    private int mReceiveSmallNum;     // 收货箱/瓶数

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public int getBigNum() {
        return mBigNum;
    }

    public void setBigNum(int bigNum) {
        mBigNum = bigNum;
    }

    public int getSmallNum() {
        return mSmallNum;
    }

    public void setSmallNum(int smallNum) {
        mSmallNum = smallNum;
    }

    public int getFranchiser() {
        return mFranchiser;
    }

    public void setFranchiser(int franchiser) {
        mFranchiser = franchiser;
    }

    public void setPromotionId(int promotionId) {
        mPromotionId = promotionId;
    }

    public int getPromotionId() {
        return mPromotionId;
    }

    public int getItemId() {
        return mItemId;
    }

    public void setItemId(int itemId) {
        mItemId = itemId;
    }

    /**
     * 获取发货件数.
     * */
    public int getDeliverBigNum() {
        return mDeliverBigNum;
    }

    /**
     * 设置发货件数.
     * */
    public void setDeliverBigNum(int bigNum) {
        mDeliverBigNum = bigNum;
    }

    /**
     * 获取发货箱/瓶数.
     * */
    public int getDeliverSmallNum() {
        return mDeliverSmallNum;
    }

    /**
     * 设置发货箱/瓶数.
     * */
    public void setDeliverSmallNum(int smallNum) {
        mDeliverSmallNum = smallNum;
    }

    /**
     * 获取收货件数.
     * */
    public int getReceiveBigNum() {
        return mReceiveBigNum;
    }

    /**
     * 设置收货件数.
     * */
    public void setReceiveBigNum(int mReceiveBigNum) {
        // The parameter has the same name as the field, so the this. prefix is what makes the
        // assignment reach the field instead of the parameter.
        this.mReceiveBigNum = mReceiveBigNum;
    }

    /**
     * 获取收货箱/瓶数.
     * */
    public int getReceiveSmallNum() {
        return mReceiveSmallNum;
    }

    /**
     * 设置收货箱/瓶数.
     * */
    public void setReceiveSmallNum(int receiveSmallNum) {
        this.mReceiveSmallNum = receiveSmallNum;
    }

    @Override
    public String toString() {
        // Prints all ten fields with mPromotionId first rather than in declaration order, for
        // example "OrderGift3 [mPromotionId=0, mId=5, ...]".
        return "OrderGift3 [mPromotionId=" + mPromotionId + ", mId=" + mId
                + ", mBigNum=" + mBigNum + ", mSmallNum=" + mSmallNum
                + ", mFranchiser=" + mFranchiser + ", mItemId=" + mItemId
                + ", mDeliverBigNum=" + mDeliverBigNum + ", mDeliverSmallNum="
                + mDeliverSmallNum + ", mReceiveBigNum=" + mReceiveBigNum
                + ", mReceiveSmallNum=" + mReceiveSmallNum + "]";
    }
}
