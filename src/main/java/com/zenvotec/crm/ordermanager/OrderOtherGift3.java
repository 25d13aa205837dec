/*
 * Serializable holder for one gift line in an order that is given by name rather than by id: it
 * stores the name, quantity, promotion id, franchiser and item id, plus delivered and received
 * counts. Values are only stored and read back through plain getters and setters with no checks,
 * so any int, including a negative one, is kept as given.
 */
package com.zenvotec.crm.ordermanager;

import com.zenvotec.framework.common.AppType;

import java.io.Serializable;

public class OrderOtherGift3 implements AppType, Serializable{
	private String mName;
	private int mNum;
	private int mPromotionId;
	private int deliverNum;
    private int receiveNum;
	private int mFranchiser;
	private int mItemId;

	public String getName() {
		return mName;
	}

	public void setName(String mName) {
		this.mName = mName;
	}

	public int getNum() {
		return mNum;
	}

	public void setNum(int mNum) {
		this.mNum = mNum;
	}

	public int getFranchiser() {
		return mFranchiser;
	}

	public void setFranchiser(int mFranchiser) {
		this.mFranchiser = mFranchiser;
	}

	public void setPromotionId(int mPromotionId) {
		this.mPromotionId = mPromotionId;
	}

	public int getPromotionId() {
		return mPromotionId;
	}

	public int getItemId() {
		return mItemId;
	}

	public void setItemId(int itemId) {
		this.mItemId = itemId;
	}


    public int getDeliverNum() {
        return deliverNum;
    }

    public void setDeliverNum(int deliverNum) {
        this.deliverNum = deliverNum;
    }

    public int getReceiveNum() {
        return receiveNum;
    }

    public void setReceiveNum(int receiveNum) {
        this.receiveNum = receiveNum;
    }

    /**
     * Lists every field in one fixed bracketed format for logging, with mPromotionId first, before
     * the name.
     */
    @Override
    public String toString() {
        return "OrderOtherGift3 [mPromotionId=" + mPromotionId + ", mName="
                + mName + ", mNum=" + mNum + ", deliverNum=" + deliverNum
                + ", receiveNum=" + receiveNum + ", mFranchiser=" + mFranchiser
                + ", mItemId=" + mItemId + "]";
    }
	
	
}
