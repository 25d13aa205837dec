/*
 * Serializable value object for one shop in a group policy registration query: shop id, name,
 * address, channel, phone, person, contact, registration count and the values mX, mY and mS. Being
 * an AppType, it can be passed to an informer as a result. Setters store their arguments
 * unchanged, with no checks, getters return them as stored, and toString gives a one-line summary
 * for logs.
 */
package com.zenvotec.crm.policycheck;

import com.zenvotec.framework.common.AppType;

import java.io.Serializable;

public class GroupPolicyRegisterQueryForm implements AppType, Serializable{
	/**
	 * Has the same value as GroupPolicyListQueryForm; changing it makes previously serialized
	 * instances of this class fail to deserialize.
	 */
	private static final long serialVersionUID = -1269705952254957745L;
	private int mShopId;
	private String mShopName;
	private String mShopAddress;
	private String mChannelName;
	private String mTelPhone;
	private String mPersonName;
	private String mLinkMan;
	private int mRegisterCount;
	private int mX;
	private int mY;
	private int mS;
	
	public int getShopId() {
		return mShopId;
	}
	public void setShopId(int id) {
		mShopId = id;
	}
	public String getShopName() {
		return mShopName;
	}
	public void setShopName(String shopName) {
		mShopName = shopName;
	}
	public String getShopAddress() {
		return mShopAddress;
	}
	public void setShopAddress(String shopAddr) {
		this.mShopAddress = shopAddr;
	}
	public String getChannelName() {
		return mChannelName;
	}
	public void setChannelName(String channelName) {
		this.mChannelName = channelName;
	}
	public String getPersonName() {
		return mPersonName;
	}
	public void setPersonName(String personName) {
		this.mPersonName = personName;
	}
	public String getLinkMan() {
		return mLinkMan;
	}
	public void setLinkMan(String linkman) {
		this.mLinkMan = linkman;
	}
	public String getTelPhone() {
		return mTelPhone;
	}
	public void setTelPhone(String telPhone) {
		this.mTelPhone = telPhone;
	}
	public int getRegisterCount() {
		return mRegisterCount;
	}
	public void setRegisterCount(int registerCount) {
		this.mRegisterCount = registerCount;
	}
	public int getX() {
		return mX;
	}
	public void setX(int X) {
		this.mX = X;
	}
	public int getY() {
		return mY;
	}
	public void setY(int Y) {
		this.mY = Y;
	}
	public int getS() {
		return mS;
	}
	public void setS(int S) {
		this.mS = S;
	}
	
	
	@Override
	public String toString() {
		// Every field is printed, null strings as "null", and some labels are shortened, such as
		// mShopAddr for mShopAddress.
		return "GroupPolicyRegisterQueryForm [mShopId=" + mShopId + ", mShopName=" + mShopName + 
				",mShopAddr=" + mShopAddress +",mChannel=" + mChannelName + ",mTelPhone=" + mTelPhone + 
				",mPersonal="+ mPersonName + ",mLinkMan=" + mLinkMan + ",mRegisterCount="+ mRegisterCount +
				",mx=" + mX +",my=" + mY +",mS=" + mS +"]";
	}
	
	
	
}
