/*
 * Holds one bill from the material application query reply and can move between Android components
 * as a Parcelable. writeToParcel and the Parcel constructor handle the fields in the same order:
 * shop id, shop name, status, send time, content. A new field must go at the same position in both
 * methods, or every later field is read into the wrong slot.
 */
package com.zenvotec.crm.gm.materiamanage;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenvotec.framework.common.AppType;

/**
 * 物料申请单查询回复的一张单据：门店、状态（1 待审核，2 通过，3 驳回）、送货时间和申请内容（"编码ID,数量;..."）。
 */
public class DnGMMateriaBillQueryProtocol implements AppType, Parcelable {
	private int mShopId;
	private String mShopName;
	private int mStatus;
	private String mSendTime;
	private String mContent;

	public static final Parcelable.Creator<DnGMMateriaBillQueryProtocol> CREATOR = new Parcelable.Creator<DnGMMateriaBillQueryProtocol>() {
		@Override
		public DnGMMateriaBillQueryProtocol createFromParcel(Parcel in) {
			return new DnGMMateriaBillQueryProtocol(in);
		}

		@Override
		public DnGMMateriaBillQueryProtocol[] newArray(int size) {
			return new DnGMMateriaBillQueryProtocol[size];
		}
	};

	public DnGMMateriaBillQueryProtocol() {
	}

	/**
	 * Reached through CREATOR when a Parcel is turned back into an object. Its read order must
	 * mirror writeToParcel exactly.
	 */
	DnGMMateriaBillQueryProtocol(Parcel in) {
		mShopId = in.readInt();
		mShopName = in.readString();
		mStatus = in.readInt();
		mSendTime = in.readString();
		mContent = in.readString();
	}

	public int getShopId() {
		return mShopId;
	}

	public void setShopId(int shopId) {
		mShopId = shopId;
	}

	public String getShopName() {
		return mShopName;
	}

	public void setShopName(String shopName) {
		mShopName = shopName;
	}

	public int getStatus() {
		return mStatus;
	}

	public void setStatus(int status) {
		mStatus = status;
	}

	public String getSendTime() {
		return mSendTime;
	}

	public void setSendTime(String sendTime) {
		mSendTime = sendTime;
	}

	public String getContent() {
		return mContent;
	}

	public void setContent(String content) {
		mContent = content;
	}

	/**
	 * Zero because no file descriptors are written into the Parcel.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mShopId);
		dest.writeString(mShopName);
		dest.writeInt(mStatus);
		dest.writeString(mSendTime);
		dest.writeString(mContent);
	}
}
