/*
 * Holds one distributor record with contact details, location values, sales figures and commodity
 * strings. Two overlapping groups of identity fields exist. The first is mId, mName, mAreaId and
 * mChannelId. The second is mFranchiserID, mFranchiserName, mAreaID and mChannelID. Their
 * accessors differ only in letter case, for example getAreaId and getAreaID. Setting one group
 * never fills the other, so code that writes one group and reads the other gets 0 or an empty
 * string. All strings default to empty and all ints to 0.
 */
package com.zenvotec.crm.basicinfo;

import com.zenvotec.framework.common.AppType;

/**
 * 经销商
 */
public class FormFranchiser implements AppType {
	private int mId;
	private String mName = "";
	private int mAreaId;
	private int mChannelId;
	/**
	 * Contact fields are free text with no format checks.
	 */
	private String mPhone = "";
	private String mLinkMan = "";
	private String mLinkMobile = "";
	private String mAddress = "";
	private int mX;
	private int mY;
	private int mFlag;
	private int mFranchiserID;
	private String mFranchiserName = "";
	private int mAreaID;
	private int mChannelID;
	private String mShortName = "";
	private String mResponsableMan = "";
	/**
	 * Several commodity IDs are packed into one string. This class does not split or check it.
	 */
	private String mStrCommodityID = "";
	private String mFranchiserLevel = "";
	/**
	 * Stored as an int, so it holds whole values only.
	 */
	private int mMonthSale;
	/**
	 * Kept as one unparsed string, like the commodity ID string above.
	 */
	private String mStrAgencyCommodity = "";
	private int mS;

	public int getId() {
		return mId;
	}

	public void setId(int id) {
		this.mId = id;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		this.mName = name;
	}

	public int getAreaId() {
		return mAreaId;
	}

	public void setAreaId(int areaId) {
		this.mAreaId = areaId;
	}

	public int getChannelId() {
		return mChannelId;
	}

	public void setChannelId(int channelId) {
		this.mChannelId = channelId;
	}

	public String getPhone() {
		return mPhone;
	}

	public void setPhone(String phone) {
		this.mPhone = phone;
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

	public String getAddress() {
		return mAddress;
	}

	public void setAddress(String address) {
		this.mAddress = address;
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

	public int getFlag() {
		return mFlag;
	}

	public void setFlag(int flag) {
		this.mFlag = flag;
	}

	public int getFranchiserID() {
		return mFranchiserID;
	}

	public void setFranchiserID(int franchiserID) {
		this.mFranchiserID = franchiserID;
	}

	public String getFranchiserName() {
		return mFranchiserName;
	}

	public void setFranchiserName(String franchiserName) {
		this.mFranchiserName = franchiserName;
	}

	public int getAreaID() {
		return mAreaID;
	}

	public void setAreaID(int areaID) {
		this.mAreaID = areaID;
	}

	public int getChannelID() {
		return mChannelID;
	}

	public void setChannelID(int channelID) {
		this.mChannelID = channelID;
	}

	public String getShortName() {
		return mShortName;
	}

	public void setShortName(String shortName) {
		this.mShortName = shortName;
	}

	public String getResponsableMan() {
		return mResponsableMan;
	}

	public void setResponsableMan(String responsableMan) {
		this.mResponsableMan = responsableMan;
	}

	public String getStrCommodityID() {
		return mStrCommodityID;
	}

	public void setStrCommodityID(String strCommodityID) {
		this.mStrCommodityID = strCommodityID;
	}

	public String getFranchiserLevel() {
		return mFranchiserLevel;
	}

	public void setFranchiserLevel(String franchiserLevel) {
		this.mFranchiserLevel = franchiserLevel;
	}

	public int getMonthSale() {
		return mMonthSale;
	}

	public void setMonthSale(int monthSale) {
		this.mMonthSale = monthSale;
	}

	public String getStrAgencyCommodity() {
		return mStrAgencyCommodity;
	}

	public void setStrAgencyCommodity(String strAgencyCommodity) {
		this.mStrAgencyCommodity = strAgencyCommodity;
	}

	public int getS() {
		return mS;
	}

	public void setS(int s) {
		this.mS = s;
	}
}
