/*
 * Parcelable row for one return or exchange slip from a query: shop, visit date, type, state, bill
 * code, change date, total money and form filler. It is built with the no-arg constructor and
 * setters, or rebuilt from a Parcel through CREATOR. The Parcel constructor and writeToParcel must
 * keep the same field order and types, so any new field has to be added to both at the same
 * position.
 */
package com.zenvotec.crm.gm.backcommodityquery;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenvotec.framework.common.AppType;

/**
 * 退换货单据
 */

public class DnBackChangeCommodityQueryProtocol implements AppType, Parcelable{
	private String  mShopName;       //终端名称
	private String  mVisitDate;      //拜访日期
	private int 	mType;           //类型
	private int 	mState;          //状态
    private String  mBackBillCode;   //退货单号
    private String  mChangeDate;     //换货日期
    private String	mTotalMoney;     //总金额
    private String 	mForm;			 //填表人
	
	/**
	 * Leaves every string null and both ints 0 until the setters fill them.
	 */
	public DnBackChangeCommodityQueryProtocol()
    {
        
    }
	
	/**
	 * Reads two strings, two ints, then four strings, the exact order writeToParcel writes. A swap
	 * in either method shifts every later field, or misreads an int as a string.
	 */
	DnBackChangeCommodityQueryProtocol(Parcel in)
	{
		mShopName      = in.readString();
		mVisitDate     = in.readString();
		mType          = in.readInt();
		mState         = in.readInt();
		mBackBillCode  = in.readString();
		mChangeDate    = in.readString();
		mTotalMoney    = in.readString();
		mForm	       = in.readString();
	}
	
	/**
	 * Android looks up this static CREATOR field by name to rebuild objects from a Parcel.
	 */
	public static final Parcelable.Creator<DnBackChangeCommodityQueryProtocol> CREATOR = new Creator<DnBackChangeCommodityQueryProtocol>()
	{
		public DnBackChangeCommodityQueryProtocol createFromParcel(Parcel in)
		{
			return new DnBackChangeCommodityQueryProtocol(in);
		}
		
		// The array it returns holds only nulls; the platform fills the slots.
		public DnBackChangeCommodityQueryProtocol[] newArray(int size)
		{
			return new DnBackChangeCommodityQueryProtocol[size];
		}
	};

	public String getShopName() {
		return mShopName;
	}

	public void setShopName(String shopName) {
		this.mShopName = shopName;
	}

	public String getVisitDate() {
		return mVisitDate;
	}

	public void setVisitDate(String visitDate) {
		this.mVisitDate = visitDate;
	}

	public int getType() {
		return mType;
	}

	public void setType(int type) {
		this.mType = type;
	}

	public int getState() {
		return mState;
	}

	public void setState(int state) {
		this.mState = state;
	}

	public String getBackBillCode() {
		return mBackBillCode;
	}

	public void setBackBillCode(String backBillCode) {
		this.mBackBillCode = backBillCode;
	}

	public String getChangeDate() {
		return mChangeDate;
	}

	public void setChangeDate(String changeDate) {
		this.mChangeDate = changeDate;
	}

	public String getTotalMoney() {
		return mTotalMoney;
	}

	public void setTotalMoney(String totalMoney) {
		this.mTotalMoney = totalMoney;
	}

	public String getForm() {
		return mForm;
	}

	public void setForm(String form) {
		this.mForm = form;
	}

	@Override
	public String toString() {
	    return "DnBackChangeCommodityQueryProtocol [mShopName=" + mShopName +
	    		", mVisitDate=" + mVisitDate + ",mType="+ mType+",mState="+ mState+
	    		",mBackBillCode="+ mBackBillCode+",mChangeDate="+ mChangeDate+
	    		",mTotalMoney="+ mTotalMoney+",mForm="+ mForm+
	    		"]";
	}

	@Override
	public int describeContents()
	{
		// 0 means no file descriptors are written into the Parcel.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int arg1)
	{
		dest.writeString(mShopName);
		dest.writeString(mVisitDate);
		dest.writeInt(mType);
		dest.writeInt(mState);
		dest.writeString(mBackBillCode);
		dest.writeString(mChangeDate);
		dest.writeString(mTotalMoney);
		dest.writeString(mForm); 
	}
}
