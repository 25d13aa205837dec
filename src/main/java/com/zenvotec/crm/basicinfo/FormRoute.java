/*
 * Route record with an id, code and name, the shops on the route, a deletion flag and scheduling
 * fields such as route id, week type, vehicle flag, date and time, type and number. Every field is
 * independent and is read or written through its own get/set pair with no validation. Every String
 * field starts as "", so a getter returns null only if a caller has set null. It implements
 * Serializable, so whole instances can be written and read with Java serialization.
 */
package com.zenvotec.crm.basicinfo;

import com.zenvotec.framework.common.AppType;

import java.io.Serializable;

/**
 * 线路
 */
public class FormRoute implements Serializable, AppType {
	/**
	 * Fixed at 1; changing it makes instances serialized earlier fail to deserialize with an
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private int mId;
	private String mCode = "";
	private String mName = "";
	private String mShopIds = "";	// 门店ID，以;分隔
	private int mFlag;	// 3为删除
	private int mRouteID;
	private int mWeekType;
	/**
	 * Kept apart from mShopIds; nothing here links the two, so setting one leaves the other
	 * unchanged.
	 */
	private String mStrShopID = "";
	private int mIsVehicleGo;
	private String mStrVD = "";
	private String mDateTime = "";
	private String mDate = "";
	private int mType;
	private int mNumber;

	public int getId() {
		return mId;
	}

	public void setId(int id) {
		this.mId = id;
	}

	public String getCode() {
		return mCode;
	}

	public void setCode(String code) {
		this.mCode = code;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		this.mName = name;
	}

	public String getShopIds() {
		return mShopIds;
	}

	/**
	 * Stored as given; nothing here checks that the string uses the ';' separator or holds valid
	 * ids.
	 */
	public void setShopIds(String shopIds) {
		this.mShopIds = shopIds;
	}

	public int getFlag() {
		return mFlag;
	}

	public void setFlag(int flag) {
		this.mFlag = flag;
	}

	public int getRouteID() {
		return mRouteID;
	}

	public void setRouteID(int routeID) {
		this.mRouteID = routeID;
	}

	public int getWeekType() {
		return mWeekType;
	}

	public void setWeekType(int weekType) {
		this.mWeekType = weekType;
	}

	public String getStrShopID() {
		return mStrShopID;
	}

	public void setStrShopID(String strShopID) {
		this.mStrShopID = strShopID;
	}

	public int getIsVehicleGo() {
		return mIsVehicleGo;
	}

	public void setIsVehicleGo(int isVehicleGo) {
		this.mIsVehicleGo = isVehicleGo;
	}

	public String getStrVD() {
		return mStrVD;
	}

	public void setStrVD(String strVD) {
		this.mStrVD = strVD;
	}

	public String getDateTime() {
		return mDateTime;
	}

	public void setDateTime(String dateTime) {
		this.mDateTime = dateTime;
	}

	public String getDate() {
		return mDate;
	}

	public void setDate(String date) {
		this.mDate = date;
	}

	public int getType() {
		return mType;
	}

	public void setType(int type) {
		this.mType = type;
	}

	public int getNumber() {
		return mNumber;
	}

	public void setNumber(int number) {
		this.mNumber = number;
	}
}
