/*
 * Carries one queried order (shop, order id, source type, date, state, remark and three item
 * lists) and flattens it into an Android Parcel so it can travel as an Intent extra. writeToParcel
 * writes the fields in a fixed order, and the Parcel constructor, reached through CREATOR, reads
 * them back in exactly that order. The two must change together, or later fields are read from the
 * wrong slots. OrderDetailActivity gets it with getParcelableExtra and reads the lists and scalar
 * fields through the getters.
 */
package com.zenvotec.crm.ordermanager;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenvotec.framework.common.AppType;

import java.util.List;

/**
 * 功能说明：查询返回数据结构
 * 
 */
public class DnOrderQueryProtocol implements AppType, Parcelable {
    /** 门店ID */
    private int mShopId;
    /** 订单ID */
    private int mOrderId;
    /** 来源类型 */
    private int mType;
    /** 时间 */
    private String mDate;
    /** 订单状态 */
    private int mState; 
    /** 备注 */
    private String mRemark; 
 
    /** 订单明细 */
    private List<OrderDetail> mDetail;
    /** 赠送明细 */
    private List<OrderGift> mGift;  
    /** 其它赠送明细 */
    private List<OrderOtherGift> mOtherGift;   
    
    /**
     * 拆包类
     */
    public static final Parcelable.Creator<DnOrderQueryProtocol> CREATOR
    	     = new Parcelable.Creator<DnOrderQueryProtocol>() {  
    	  
    	     @Override  
    	     public DnOrderQueryProtocol createFromParcel(Parcel pc) {  
    	         // Delegates to the Parcel constructor, which consumes values in the same sequence
    	         // that writeToParcel produced them.
    	         return new DnOrderQueryProtocol(pc);  
    	     }  
    	  
    	     @Override  
    	     public DnOrderQueryProtocol[] newArray(int size) {  
    	         // Only allocates the array, and every slot starts as null.
    	         return new DnOrderQueryProtocol[size];  
    	     }  
    	 };  
    	 	 
    	/**
    	 * Reads shopId, orderId, type, date, state and remark, then the three lists, matching
    	 * writeToParcel one for one. A list written as null comes back null from readArrayList, so
    	 * callers must null-check getDetail, getGift and getOtherGift.
    	 */
    	DnOrderQueryProtocol(Parcel in) {
    		 mShopId = in.readInt();
    		 mOrderId = in.readInt();
    		 mType = in.readInt();
    		 mDate = in.readString();
    		 mState = in.readInt();
    		 mRemark = in.readString();
    		 // readArrayList returns an untyped ArrayList, so the element types depend on what
    		 // writeToParcel put into each list.
    		 mDetail = in.readArrayList(null);
    		 mGift = in.readArrayList(null);
    		 mOtherGift = in.readArrayList(null);
    	 }
	/**
	 * Leaves every int at 0 and every list and string null; OrderDetailActivity builds one this
	 * way when the Intent carries no order.
	 */
	public DnOrderQueryProtocol() {
	}
    
    /**
     * 获取门店ID 
     * @return
     */
    public int getShopId() {
        return mShopId;
    }
    /**
     * 设置门店ID 
     * @param shopId
     */
    public void setShopId(int shopId) {
        mShopId = shopId;
    }
    /**
     * 获取订单ID
     * @return
     */
    public int getOrderId() {
        return mOrderId;
    }
    /**
     * 设置订单ID
     * @param orderId
     */
    public void setOrderId(int orderId) {
        mOrderId = orderId;
    }
    /**
     * 获取来源类型
     * @return
     */
    public int getType() {
        return mType;
    }
    /**
     * 设置来源类型
     * @param type
     */
    public void setType(int type) {
        mType = type;
    }
    
    /**
     * 获取时间
     * @return
     */
    public String getDate() {
        return mDate;
    }
    /**
     * 设置时间
     * @param
     */
    public void setDate(String date) {
        mDate = date;
    }
    
    
    /**
     * 订单状态
     * @return
     */
    public int getState() {
        return mState;
    }
    /**
     * 订单状态
     * @param
     */
    public void setState(int state) { 
        mState = state;
    }
    /**
     * 拜访备注 
     * @return
     */
    public String getRemark() { 
        return mRemark;
    }
    /**
     * 拜访备注
     * @param 
     */
    public void setRemark(String remark) {
        mRemark = remark;
    }
    
    /**
     * 订单明细
     * @return
     */
    public List<OrderDetail> getDetail() {
        return mDetail;
    }
    /**
     * 订单明细
     * @param 
     */
    public void setDetail(List<OrderDetail> detail) {
        mDetail = detail;
    }
  
    /**
     * 赠送明细
     * @return
     */
    public List<OrderGift> getGift() {
        return mGift;
    }
    /**
     * 赠送明细
     * @param 
     */
    public void setGift(List<OrderGift> mGift) {
        this.mGift = mGift;
    }
    
    /**
     * 其它赠送明细
     * @return
     */
    public List<OrderOtherGift> getOtherGift() {
        return mOtherGift;
    }
    /**
     * 其它赠送明细
     * @param 
     */
    public void setOtherGift(List<OrderOtherGift> mOtherGift) {
        this.mOtherGift = mOtherGift;
    }
 
	@Override
	public String toString() {
		// Prints shop, type, date, state, remark and the detail list; the order id and both gift
		// lists are not included.
		return "DnOrderQueryProtocol [mShopId=" + mShopId + ", mType=" + mType
				+ ", mDate=" + mDate + ", mState=" + mState
				+ ",  mRemark=" + mRemark + ",mDetail="
				+ mDetail + "]";
	}

	@Override
	public int describeContents() {
		// Returns 0 because no file descriptors are written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order of these writes defines the layout that the Parcel constructor reads back.
		dest.writeInt(mShopId);
		dest.writeInt(mOrderId);
		dest.writeInt(mType);
		dest.writeString(mDate);		
        dest.writeInt(mState);
        dest.writeString(mRemark);
        // writeList stores each element through Parcel.writeValue, so elements must be of a type
        // it supports; OrderDetail and OrderGift qualify by implementing Serializable.
        dest.writeList(mDetail); 
        dest.writeList(mGift);
        dest.writeList(mOtherGift);
	}
}
