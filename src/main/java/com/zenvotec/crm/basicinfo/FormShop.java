/*
 * Holds one shop record as a plain mutable bean: identity and customer codes, contact and address
 * details, links by numeric id to policy, KA and channel, a score and X/Y coordinates, and
 * bookkeeping such as the operation flag, update time, rename count and approval status. Every
 * getter returns its field as stored and every setter overwrites it with no check, so validation
 * has to happen outside the class. Because it is Serializable, a whole shop can be written out as
 * one object.
 */
package com.zenvotec.crm.basicinfo;

import com.zenvotec.framework.common.AppType;

import java.io.Serializable;

public class FormShop implements Serializable,AppType{
	/**
	 * Fixed at 1, so Java serialization accepts earlier saved instances as compatible with this
	 * class; changing the value makes those older serialized shops fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The int ids default to 0, so an id that was never set reads as 0 and cannot be told apart
	 * from an explicit 0.
	 */
	private int mId;						//门店编号
	/**
	 * String fields start as empty strings, so a fresh instance returns "" rather than null from
	 * its getters; a setter given null still stores null.
	 */
	private String mCustomerName="";		//客户名称
	private String mCustomerCode="";		//客户编号
	private String mLinkMan="";				//联系人
	private String mLinkMobile="";			//联系人方式
	private String mPostCode="";			//邮编
	private int mCountyId;					//区县编号	
	private String mStreet="";				//街道
	private String mCustomerAddress="";		//送货地址	
	/**
	 * Separate from mStreet and mCustomerAddress: each has its own accessor pair, and none is
	 * derived from or kept in step with the others.
	 */
	private String position="";				//门店详细地址
	private int mPolicyId;					//所属政策
	private int mKaId;						//所属KA
	private int mChannelId;					//所属渠道
	private String mOneselfLinkman="";		//联销体业代
	private String mFranchiser="";			//特许商
	private String mSaleCommodity="";		//特许商所卖商品
	/**
	 * Score and both coordinates are ints, so any fractional value must be rounded or scaled
	 * before it is set.
	 */
	private int mS;							//门店分值
	private int mX;							//门店X坐标
	private int mY;							//门店Y坐标
	private String mDefined="";				//自定义
	/**
	 * An int the class never interprets; which number marks each operation is decided wherever the
	 * setter is called.
	 */
	private int mFlag;						//操作标志  ADE
	private int mTempId;					//逻辑删除时保存删除经销商ID
	private String mPhotoId="";				//门店照片ID

	/**
	 * Kept as an int rather than a boolean, so any value is accepted, not only 0 or 1.
	 */
	private int mIsMainMan;					//是否是主联系人
	/**
	 * Held as text, with no parsing or format check here.
	 */
	private String mUpTime="";				//上次更新时间
	
	/**
	 * This class never increments it; any counting has to be done outside and written back through
	 * the setter.
	 */
	private int renameFlag; //更改门店名称次数标识
	
	private int mStatus;//门店下属市场人员审批状态
	public int getId() {
		return mId;
	}
	
	public void setId(int id) {
		this.mId = id;
	}

	public String getCustomerName() {
		return mCustomerName;
	}

	public void setCustomerName(String customerName) {
		this.mCustomerName = customerName;
	}

	public String getCustomerCode() {
		return mCustomerCode;
	}
	
	public void setCustomerCode(String customerCode) {
		this.mCustomerCode = customerCode;
	}
	
	public String getLinkMan() {
		return mLinkMan;
	}
	
	public void setLinkMan(String linkMan) {
		this.mLinkMan = linkMan;
	}
	
	public String getLinkMobile() {
		return mLinkMobile;
	}
	
	public void setLinkMobile(String linkMobile) {
		this.mLinkMobile = linkMobile;
	}
	
	public String getPostCode() {
		return mPostCode;
	}
	
	public void setPostCode(String postCode) {
		this.mPostCode = postCode;
	}
	
	public String getStreet() {
		return mStreet;
	}
	
	public void setStreet(String street) {
		this.mStreet = street;
	}
	
	public String getCustomerAddress() {
		return mCustomerAddress;
	}
	
	public void setCustomerAddress(String customerAddress) {
		this.mCustomerAddress = customerAddress;
	}
	
	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public int getPolicyId() {
		return mPolicyId;
	}
	
	public void setPolicyId(int policyId) {
		this.mPolicyId = policyId;
	}
	
	public int getChannelId() {
		return mChannelId;
	}
	
	public void setChannelId(int channelId) {
		this.mChannelId = channelId;
	}
	
	public String getOneselfLinkman() {
		return mOneselfLinkman;
	}
	
	public void setOneselfLinkman(String oneselfLinkman) {
		this.mOneselfLinkman = oneselfLinkman;
	}
	
	public String getFranchiser() {
		return mFranchiser;
	}
	
	public void setFranchiser(String franchiser) {
		this.mFranchiser = franchiser;
	}
	
	public String getSaleCommodity() {
		return mSaleCommodity;
	}
	
	public void setSaleCommodity(String saleCommodity) {
		this.mSaleCommodity = saleCommodity;
	}
	
	public int getS() {
		return mS;
	}
	
	public void setS(int s) {
		this.mS = s;
	}
	
	
	public int getX() {
		return mX;
	}
	
	public void setX(int x) {
		this.mX = x;
	}
	
	public int getY() {
		return mY;
	}
	
	public void setY(int y) {
		this.mY = y;
	}


	public String getDefined() {
		return mDefined;
	}

	public void setDefined(String defined) {
		this.mDefined = defined;
	}

	public int getFlag() {
		return mFlag;
	}

	
	public void setFlag(int flag) {
		this.mFlag = flag;
	}

	public int getTempId() {
		return mTempId;
	}

	
	public void setTempId(int tempId) {
		this.mTempId = tempId;
	}

	public int getCountyId() {
		return mCountyId;
	}
	
	public void setCountyId(int countyId) {
		this.mCountyId = countyId;
	}

	public String getPhotoId() {
		return mPhotoId;
	}

	
	public void setPhotoId(String photoId) {
		this.mPhotoId = photoId;
	}

	public int getIsMainMan() {
		return mIsMainMan;
	}

	
	public void setIsMainMan(int isMainMan) {
		this.mIsMainMan = isMainMan;
	}
	
	public int getKaId() {
		return mKaId;
	}
	
	public void setKaId(int kaId) {
		this.mKaId = kaId;
	}
	
	public String getUpTime() {
		return mUpTime;
	}
	
	public void setUpTime(String upTime) {
		this.mUpTime = upTime;
	}
	

	public int getRenameFlag() {
		return renameFlag;
	}

	
	public void setRenameFlag(int renameFlag) {
		this.renameFlag = renameFlag;
	}

	public int getStatus() {
		return mStatus;
	}

	
	public void setStatus(int status) {
		mStatus = status;
	}

	/**
	 * Builds a one-line dump by string concatenation in field order; a null string field prints as
	 * the word null rather than throwing.
	 */
	@Override
	public String toString() {
		return "FormShop [mId=" + mId + ", mCustomerName=" + mCustomerName
				+ ", mCustomerCode=" + mCustomerCode + ", mLinkMan=" + mLinkMan
				+ ", mLinkMobile=" + mLinkMobile + ", mPostCode=" + mPostCode
				+ ", mCountyId=" + mCountyId + ", mStreet=" + mStreet
				+ ", mCustomerAddress=" + mCustomerAddress + ", position="
				+ position + ", mPolicyId=" + mPolicyId + ", mKaId=" + mKaId
				+ ", mChannelId=" + mChannelId + ", mOneselfLinkman="
				+ mOneselfLinkman + ", mFranchiser=" + mFranchiser
				+ ", mSaleCommodity=" + mSaleCommodity + ", mS=" + mS + ", mX="
				+ mX + ", mY=" + mY + ", mDefined=" + mDefined + ", mFlag="
				+ mFlag + ", mTempId=" + mTempId + ", mPhotoId=" + mPhotoId
				+ ", mIsMainMan=" + mIsMainMan + ", mUpTime=" + mUpTime
				+ ", renameFlag=" + renameFlag + "]";
	}
	
}
