/*
 * Holds one query result (an id, big and small package counts and an amount) and can be sent
 * through a Parcel. The results activity receives a list of these through an intent extra and
 * rebuilds each one with CREATOR.
 */
package com.zenvotec.crm.carsale.achievequery;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenvotec.framework.common.AppType;

public class DnCarAchieveQueryProtocol implements AppType, Parcelable {
	private int mId; // 商品ID or 客户ID 
	private int mBigNum; // 大包装数
	private int mSmallNum; // 小包装数
	private float mMoney; // 金额

	
	public DnCarAchieveQueryProtocol() {

	}

	/**
	 * Fields must be read in exactly the order writeToParcel writes them (int, int, int, float),
	 * or every value after the first mismatch is misread.
	 */
	DnCarAchieveQueryProtocol(Parcel in) {
		mId = in.readInt();
		mBigNum = in.readInt();
		mSmallNum = in.readInt();
		mMoney = in.readFloat();
	}

	public int getId() {
		return mId;
	}

	public void setId(int mId) {
		this.mId = mId;
	}

	public int getBigNum() {
		return mBigNum;
	}

	public void setBigNum(int mBigNum) {
		this.mBigNum = mBigNum;
	}

	public int getSmallNum() {
		return mSmallNum;
	}

	public void setSmallNum(int mSmallNum) {
		this.mSmallNum = mSmallNum;
	}

	public float getMoney() {
		return mMoney;
	}

	public void setMoney(float mMoney) {
		this.mMoney = mMoney;
	}

	@Override
	public String toString() {
		return "DnCarAchieveQueryProtocol [mId=" + mId + ", mBigNum=" + mBigNum
				+ ",mSmallNum=" + mSmallNum + ",mMoney=" + mMoney + "]";
	}

	/**
	 * Android uses this to rebuild single objects and arrays, for example when
	 * getParcelableArrayListExtra is called.
	 */
	public static final Parcelable.Creator<DnCarAchieveQueryProtocol> CREATOR = new Creator<DnCarAchieveQueryProtocol>() {

		@Override
		public DnCarAchieveQueryProtocol createFromParcel(Parcel source) {
			return new DnCarAchieveQueryProtocol(source);
		}

		@Override
		public DnCarAchieveQueryProtocol[] newArray(int size) {
			return new DnCarAchieveQueryProtocol[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mId); 
		dest.writeInt(mBigNum);
		dest.writeInt(mSmallNum);
		dest.writeFloat(mMoney);
	}
}
