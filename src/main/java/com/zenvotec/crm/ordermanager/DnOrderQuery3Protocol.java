package com.zenvotec.crm.ordermanager;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;
import com.zenvotec.framework.common.AppType;

import java.util.List;

/**
 * Order passed between screens as a Parcelable and submitted by
 * OrderDeliveryProtocol.startOrderDelivery. That request carries only the shop id, order id,
 * remark, isNeedCheckStore, state and the three item lists.
 */
public class DnOrderQuery3Protocol implements AppType, Parcelable {

    private int mShopId;
    private String mOrderNo;
    private String mShopName;
    private String mTelphone;
    private String mAddress;
    private String mSalemanName;
    private int mOrderId;
    private int mType;
    private String mDate;
    private List<OrderDetail3> mDetail;
    private List<OrderGift3> mGift;
    private List<OrderOtherGift3> mOtherGift;
    private String mRemark;
    private int mState;
    /**
     * Starts empty rather than null, but the parcel constructor and setArrivalDate can still store
     * null.
     */
    private String mArrivalDate = "";
    /**
     * Excluded from fastjson serialization only. It is still written to the parcel and is put into
     * the delivery request by hand.
     */
    @JSONField(serialize = false)
    private int mIsNeedCheckStore;
    
    public static final Parcelable.Creator<DnOrderQuery3Protocol> CREATOR = new Creator<DnOrderQuery3Protocol>() {
        
        @Override
        public DnOrderQuery3Protocol[] newArray(int size) {
            return new DnOrderQuery3Protocol[size];
        }
        
        @Override
        public DnOrderQuery3Protocol createFromParcel(Parcel source) {
            return new DnOrderQuery3Protocol(source);
        }
    };

    public DnOrderQuery3Protocol() {
    }
    
    /**
     * Reads fields in exactly the order writeToParcel writes them. A Parcel carries no field
     * names, so adding, removing or reordering a field must change both methods together.
     */
    DnOrderQuery3Protocol(Parcel source) {
        mShopId = source.readInt();
        mOrderNo = source.readString();
        mShopName = source.readString();
        mTelphone = source.readString();
        mAddress = source.readString();
        mSalemanName = source.readString();
        mOrderId = source.readInt();
        mType = source.readInt();
        mDate = source.readString();
        mState = source.readInt();
        mRemark = source.readString();
        mArrivalDate = source.readString();
        mIsNeedCheckStore = source.readInt();
        // A list written as null by writeList reads back as null, so these three lists may be null
        // after unparcelling. Elements come back untyped, as whatever writeList stored for each
        // one.
        mDetail = source.readArrayList(null);
        mGift = source.readArrayList(null);
        mOtherGift = source.readArrayList(null);
    }
    
    /**
     * @return the mShopId
     */
    public int getShopId() {
        return mShopId;
    }
    /**
     * @param shopId the shopId to set
     */
    public void setShopId(int shopId) {
        this.mShopId = shopId;
    }
    /**
     * @return the mOrderId
     */
    public int getOrderId() {
        return mOrderId;
    }
    /**
     * @param orderId the orderId to set
     */
    public void setOrderId(int orderId) {
        this.mOrderId = orderId;
    }
    /**
     * @return the mOrderNo
     */
    public String getOrderNo() {
        return mOrderNo;
    }
    /**
     * @param mOrderNo the mOrderNo to set
     */
    public void setOrderNo(String mOrderNo) {
        this.mOrderNo = mOrderNo;
    }
    /**
     * @return the mShopName
     */
    public String getShopName() {
        return mShopName;
    }
    /**
     * @param mShopName the mShopName to set
     */
    public void setShopName(String mShopName) {
        this.mShopName = mShopName;
    }
    /**
     * @return the mTelphone
     */
    public String getTelphone() {
        return mTelphone;
    }
    /**
     * @param mTelphone the mTelphone to set
     */
    public void setTelphone(String mTelphone) {
        this.mTelphone = mTelphone;
    }
    /**
     * @return the mAddress
     */
    public String getAddress() {
        return mAddress;
    }
    /**
     * @param mAddress the mAddress to set
     */
    public void setAddress(String mAddress) {
        this.mAddress = mAddress;
    }
    /**
     * @return the mSalemanName
     */
    public String getSalemanName() {
        return mSalemanName;
    }
    /**
     * @param mSalemanName the mSalemanName to set
     */
    public void setSalemanName(String mSalemanName) {
        this.mSalemanName = mSalemanName;
    }
    /**
     * @return the mType
     */
    public int getType() {
        return mType;
    }
    /**
     * @param type the type to set
     */
    public void setType(int type) {
        this.mType = type;
    }
    /**
     * @return the mDate
     */
    public String getDate() {
        return mDate;
    }
    /**
     * @param date the date to set
     */
    public void setDate(String date) {
        this.mDate = date;
    }
    /**
     * @return the mState
     */
    public int getState() {
        return mState;
    }
    /**
     * @param state the state to set
     */
    public void setState(int state) {
        this.mState = state;
    }
    /**
     * @return the mRemark
     */
    public String getRemark() {
        return mRemark;
    }
    /**
     * @param remark the remark to set
     */
    public void setRemark(String remark) {
        this.mRemark = remark;
    }
    /**
     * @return the mDetail
     */
    public List<OrderDetail3> getDetail() {
        return mDetail;
    }
    /**
     * @param detail the detail to set
     */
    public void setDetail(List<OrderDetail3> detail) {
        this.mDetail = detail;
    }
    
    /**
     * @return the mGift
     */
    public List<OrderGift3> getGift() {
        return mGift;
    }
    /**
     * @param mGift the mGift to set
     */
    public void setGift(List<OrderGift3> mGift) {
        this.mGift = mGift;
    }

    /**
     * @return the mOtherGift
     */
    public List<OrderOtherGift3> getOtherGift() {
        return mOtherGift;
    }
    /**
     * @param mOtherGift the mOtherGift to set
     */
    public void setOtherGift(List<OrderOtherGift3> mOtherGift) {
        this.mOtherGift = mOtherGift;
    }

    /**
     * @param arrivalDate the arrivalDate to set
     */
    public void setArrivalDate(String arrivalDate) {
        this.mArrivalDate = arrivalDate;
    }
    
    /**
     * @return the mArrivalDate
     */
    public String getArrivalDate() {
        return mArrivalDate;
    }
    
    /**
     * @return the mIsNeedCheckStore
     */
    public int getIsNeedCheckStore() {
        return mIsNeedCheckStore;
    }

    /**
     * @param isNeedCheckStore the isNeedCheckStore to set
     */
    public void setIsNeedCheckStore(int isNeedCheckStore) {
        this.mIsNeedCheckStore = isNeedCheckStore;
    }

    @Override
    public String toString() {
        return "DnOrderQuery3Protocol [mShopId=" + mShopId + ", mOrderNo=" + mOrderNo + ", mShopName=" + mShopName
                + ", mTelphone=" + mTelphone + ", mAddress=" + mAddress + ", mSalemanName=" + mSalemanName
                + ", mType=" + mType + ", mDate=" + mDate + ", mState=" + mState + ", mArrivalDate=" + mArrivalDate
                + ", mOrderId=" + mOrderId + ", mDetail=" + mDetail + ", mGift=" + mGift + ", mOtherGift="
                + mOtherGift + ", mRemark=" + mRemark + ", mIsNeedCheckStore=" + mIsNeedCheckStore + "]";
    }

    /**
     * No file descriptors are written, so the contents mask is 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags are unused. Null strings survive the round trip, because writeString and
     * readString keep null. Any change in order here must be mirrored in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mShopId);
        dest.writeString(mOrderNo);
        dest.writeString(mShopName);
        dest.writeString(mTelphone);
        dest.writeString(mAddress);
        dest.writeString(mSalemanName);
        dest.writeInt(mOrderId);
        dest.writeInt(mType);
        dest.writeString(mDate);
        dest.writeInt(mState);
        dest.writeString(mRemark);
        dest.writeString(mArrivalDate);
        dest.writeInt(mIsNeedCheckStore);
        dest.writeList(mDetail);
        dest.writeList(mGift);
        dest.writeList(mOtherGift);
    }
}
