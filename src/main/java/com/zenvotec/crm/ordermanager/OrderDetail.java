/*
 * Describes one ordered commodity line: the commodity id, the owning franchiser, big and small
 * package counts, and big and small unit prices held as strings. It is Serializable so that
 * DnOrderQueryProtocol can write lists of it into a Parcel. OrderDetailActivity looks up the
 * commodity by getId, keeps the line only if the commodity is known, and then feeds the counts and
 * price strings into AdviceOrderDB.getTotalPrice and GpsUtils.priceStrToLong. A price is therefore
 * kept as whatever text was received, and it is converted to a number only when a total is
 * computed.
 */
package com.zenvotec.crm.ordermanager;

import com.zenvotec.framework.common.AppType;

import java.io.Serializable;

/**
 * 功能说明：订单明细
 */
public class OrderDetail implements AppType, Serializable {
	/** 商品ID */
	private int mId;
    /** 所属门店 */
    private int mFranchiserId;
    /** 商品大包装数量 */
    private int mBigNum; 
    /** 商品小包装数量 */
    private int mSmallNum; 
    /** 商品大包装单价 */
    private String mBigPrice;    
    /** 商品小包装单价 */
    private String mSmallPrice;  
    /**
     * Set and read only through setDetailId and getDetailId, and not printed by toString.
     */
    private int mDetailId; 
    /**
     * * 获取商品ID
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
     * 获取商品大包装单价
     * @return
     */
    public String getBigPrice() {
        return mBigPrice;
    }
    /**
     * 设置商品大包装单价
     * @param bigPrice
     */
    public void setBigPrice(String bigPrice) {
        this.mBigPrice = bigPrice;
    }
    /**
     * 获取商品小包装单价
     * @return
     */
    public String getSmallPrice() {
        return mSmallPrice;
    }
    /**
     * 设置商品小包装单价
     * @param smallPrice
     */
    public void setSmallPrice(String smallPrice) {
        mSmallPrice = smallPrice;
    }
    /**
     * 设置订单所属门店
     * @param mFranchiserId
     */
	public void setFranchiserId(int mFranchiserId) {
		this.mFranchiserId = mFranchiserId;
	}
	/**
	 * 获取订单所属门店
	  * @return
	 */
	public int getFranchiserId() {
		return mFranchiserId;
	}
	/**
	 * 设置订单ID
	 * @param mDetailId
	 */
	public void setDetailId(int mDetailId) {
		this.mDetailId = mDetailId;
	}
	/**
	 * 获取订单ID
	 * @return
	 */
	public int getDetailId() {
		return mDetailId;
	}
	@Override
	public String toString() {
		// Prints every field except mDetailId.
		return "OrderDetail [mId=" + mId + ", mFranchiserId=" + mFranchiserId
				+ ", mBigNum=" + mBigNum + ", mSmallNum=" + mSmallNum
				+ ", mBigPrice=" + mBigPrice + ", mSmallPrice=" + mSmallPrice
				+ "]";
	}
}
