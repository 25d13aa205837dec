package com.zenvotec.crm.carsale.allocation;

import com.zenvotec.framework.common.AppType;

import java.io.Serializable;

/**
* @ClassName: AllocationDetail 
* @Description: 调拨单数据封装类
 */
public class AllocationDetail implements AppType, Serializable
{
	/**
	 * Big and small counts are kept as separate units per commodity. Nothing here combines or
	 * checks them, so any int, including a negative one, is stored as given.
	 */
	private int     mId  = 0;      //商品ID
    private int     mBigNum = 0;			//申请整包数量
    private int     mSmallNum = 0;          //申请单数量
    
    /**
	 * @return 返回 mId
	 */
	public int getId() {
		return mId;
	}
	/**
	 * @param 对mId进行赋值
	 */
	public void setId(int mId) {
		this.mId = mId;
	}
	/**
	 * @return 返回 mBigNum
	 */
	public int getBigNum() {
		return mBigNum;
	}
	/**
	 * @param 对mBigNum进行赋值
	 */
	public void setBigNum(int mBigNum) {
		this.mBigNum = mBigNum;
	}
	/**
	 * @return 返回 mSmallNum
	 */
	public int getSmallNum() {
		return mSmallNum;
	}
	/**
	 * @param 对mSmallNum进行赋值
	 */
	public void setSmallNum(int mSmallNum) {
		this.mSmallNum = mSmallNum;
	}

	@Override
	public String toString() {
		return "AllocationDetail [mId=" + mId + ", mBigNum=" + mBigNum
				+ ", mSmallNum=" + mSmallNum + "]";
	}
}
