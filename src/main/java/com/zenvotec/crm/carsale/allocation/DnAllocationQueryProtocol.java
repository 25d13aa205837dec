/*
 * Carries one car-sale allocation query record (item count, issue time, commodity text, status,
 * type and id) so Android can pass it between components as a Parcelable. writeToParcel and the
 * Parcel constructor move the six fields in the same order, and CREATOR relies on that order to
 * rebuild the object.
 */
package com.zenvotec.crm.carsale.allocation;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenvotec.framework.common.AppType;

// 车销调配信息查询数据包
public class DnAllocationQueryProtocol implements AppType, Parcelable{
	private int mCommodityNum; // 品目数
	private String mUpTime; // 下发时间
	private String mCommodity; // 品目
	private int mStatus; // 状态
	private int mType; // 类型
	private int mId;
	
	public DnAllocationQueryProtocol() {

	}
	
	/**
	 * Reads the fields in exactly the order writeToParcel writes them: int, string, string, int,
	 * int, int. Changing one side without the other shifts every later value onto the wrong field.
	 */
	DnAllocationQueryProtocol(Parcel in){
		mCommodityNum = in.readInt();
		mUpTime = in.readString();
		mCommodity = in.readString();
		mStatus = in.readInt();
		mType = in.readInt();
		mId = in.readInt();
	}

	public int getCommodityNum() {
		return mCommodityNum;
	}

	public void setCommodityNum(int commodityNum) {
		this.mCommodityNum = commodityNum;
	}

	public String getUpTime() {
		return mUpTime;
	}

	public void setUpTime(String upTime) {
		this.mUpTime = upTime;
	}
	
	public String getCommodity() {
		return mCommodity;
	}

	public void setCommodity(String commoditys) {
		this.mCommodity = commoditys;
	}

	public int getStatus() {
		return mStatus;
	}

	public void setStatus(int status) {
		this.mStatus = status;
	}

	public int getType() {
		return mType;
	}

	public void setType(int type) {
		this.mType = type;
	}
	
	public int getId() {
		return mId;
	}

	public void setId(int id) {
		this.mId = id;
	}

	@Override
	public String toString() {
		return "DnCarAllocationProtocol [mUpTime=" + mUpTime + ", mId=" + mId
				+ ", mType=" + mType + ", mStatus=" + mStatus + ", mCommoditys="
				+ mCommodity + "]";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mCommodityNum);
		dest.writeString(mUpTime);
		dest.writeString(mCommodity);
		dest.writeInt(mStatus);
		dest.writeInt(mType);
		dest.writeInt(mId);
	}
	
	/**
	 * The Parcel framework looks up this static CREATOR field by name to rebuild instances.
	 * newArray only allocates the array and leaves every slot null.
	 */
	public static final Parcelable.Creator<DnAllocationQueryProtocol> CREATOR = new Parcelable.Creator<DnAllocationQueryProtocol>() {

		@Override
		public DnAllocationQueryProtocol createFromParcel(Parcel source) {
			return new DnAllocationQueryProtocol(source);
		}

		@Override
		public DnAllocationQueryProtocol[] newArray(int size) {
			return new DnAllocationQueryProtocol[size];
		}
	};
}
