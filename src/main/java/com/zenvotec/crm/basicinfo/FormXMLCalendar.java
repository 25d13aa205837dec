/*
 * Holds one calendar entry: a date string, a flag, a shop info string, an id and a checked marker,
 * all behind plain accessors.
 */
package com.zenvotec.crm.basicinfo;

import java.io.Serializable;

/**
 * Uses the default computed serialVersionUID, so adding or changing fields or methods changes that
 * ID, and older serialized forms may then fail to read back.
 */
public class FormXMLCalendar implements Serializable{
	
	private String mDate;
	private int mFlag;
	private String mShopInfoStr;
	private int id;
	private int mIsCheck;//是否字段 0:未核验  1：已核验
	
	public void setDate(String date) {
		this.mDate = date;
	}
	
	public String getDate() {
		return mDate;
	}
	
	public void setFlag(int flag) {
		this.mFlag = flag;
	}
	
	public int getFlag() {
		return mFlag;
	}
	
	
	public void setShopInfoStr(String shopInfoStr) {
		this.mShopInfoStr = shopInfoStr;
	}
	
	public String getShopInfoStr() {
		return mShopInfoStr;
	}
	
	public void setID(int id) {
		this.id = id;
	}
	
	public int getID() {
		return id;
	}
	
	public void setIsCheck(int isCheck){
		mIsCheck = isCheck;
	}
	
	public int getIsCheck(){
		return mIsCheck;
	}
	
}
