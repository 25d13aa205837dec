/*
 * Describes one gifted commodity line on an order: commodity id, big and small package counts, the
 * franchiser, a promotion id and an item id. It holds no prices. It is Serializable so that
 * DnOrderQueryProtocol can write lists of it into a Parcel. OrderDetailActivity reads only getId,
 * getBigNum and getSmallNum, using the id to look up units and a name in CommodityDB.
 */
package com.zenvotec.crm.ordermanager;

import com.zenvotec.framework.common.AppType;

import java.io.Serializable;

/**
 * 功能说明：订单赠送清单
 * 
 */
public class OrderGift implements AppType, Serializable {
	/** 商品ID */
	private int mId;
    /** 商品大包装数量 */
    private int mBigNum; 
    /** 商品小包装数量 */
    private int mSmallNum; 
    /** 所属门店 */
    private int mFranchiser;
    /** 赠品ID */
    private int mPromotionId;
    /** 明细ID */
    private int mItemId;
    /**
     * 获取商品ID
     * @return
     */
    public int getId() {
        return mId;
    }
    /**
     * 设置商品ID
     * @param mId
     */
    public void setId(int mId) {
        this.mId = mId;
    }
    /**
     * 获取商品大包装数量
     * @return
     */
    public int getBigNum() {
        return mBigNum;
    }
    /**
     * 设置商品大包装数量
     * @param bigNum
     */
    public void setBigNum(int bigNum) {
        mBigNum = bigNum;
    }
    /**
     * 获取商品小包装数量
     * @return
     */
    public int getSmallNum() {
        return mSmallNum;
    }
    /**
     * 设置商品小包装数量
     * @param smallNum
     */
    public void setSmallNum(int smallNum) {
        mSmallNum = smallNum;
    }
    /**
     * 获取订单所属门店
     * @return
     */
    public int getFranchiser()  
    {
        return mFranchiser;  
    }
    /**
     * 设置订单所属门店
     * @param mFranchiser
     */
    public void setFranchiser(int mFranchiser)
    {
        this.mFranchiser = mFranchiser;
    }
    /**
     * 设置赠品Id
     * @param mPromotionId
     */
    public void setPromotionId(int mPromotionId)
    {
        this.mPromotionId = mPromotionId;
    }
    /**
     * 获取赠品Id
     * @return
     */
    public int  getPromotionId()  
    {
        return mPromotionId;  
    }
    /**
     * mItemId is set and read only through this pair, and toString does not print it.
     */
    public void setItemId(int mItemId)
    {
        this.mItemId = mItemId;
    }
    public int getItemId()
    {
        return mItemId;
    }
  	@Override
  	public String toString() {
  		// Prints id, promotion id, both counts and franchiser, but not mItemId.
  		return "OrderGift [mId=" + mId + ", mPromotionId=" + mPromotionId + ", mBigNum="
  				+ mBigNum + ", mSmallNum=" + mSmallNum + ", mFranchiser="
  				+ mFranchiser + "]";
  	}
}
