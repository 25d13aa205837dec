/*
 * Describes one salesperson linked to a shop: name, sex, mobile, work time, work record, remark, a
 * type, an operation flag and the shop id. It is Serializable, and its accessors only store and
 * return fields.
 */
package com.zenvotec.crm.basicinfo;

import com.zenvotec.framework.common.AppType;

import java.io.Serializable;

public class FormShopSaler implements AppType, Serializable{
	/**
	 * Every String here starts as null, unlike in FormShop, so the getters return null until the
	 * matching setter is called.
	 */
	private int mId;
	private String mName;			//姓名
	private String mSex;			//性别
	private String mMobile;			//手机
	/**
	 * Held as free text, not as a number or a date; nothing here parses it.
	 */
	private String mWorkTime;		//从业时间
	private String mWorkRec;		//从业记录
	private String mRemark;			//备注
	
	/**
	 * The codes are not listed in this class, so any int is accepted.
	 */
	private int mType;				//类型(个人与联销体)
	private int mFlag;				//操作标志 ADE	
	private int mShopId;            //门店id
	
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
	
	public String getSex() {
		return mSex;
	}
	
	public void setSex(String sex) {
		this.mSex = sex;
	}
	
	public String getMobile() {
		return mMobile;
	}
	
	public void setMobile(String mobile) {
		this.mMobile = mobile;
	}
	
	public String getWorkTime() {
		return mWorkTime;
	}
	
	public void setWorkTime(String workTime) {
		this.mWorkTime = workTime;
	}
	
	public int getType() {
		return mType;
	}
	
	public void setType(int type) {
		this.mType = type;
	}
	
	public int getFlag() {
		return mFlag;
	}
	
	public void setFlag(int flag) {
		this.mFlag = flag;
	}
	
	public int getShopId() {
		return mShopId;
	}
	
	public void setShopId(int shopId) {
		this.mShopId = shopId;
	}
	
	public String getWorkRec() {
		return mWorkRec;
	}

	
	public void setWorkRec(String workRec) {
		this.mWorkRec = workRec;
	}

	public void setRemark(String remark) {
		this.mRemark = remark;
	}

	public String getRemark() {
		return mRemark;
	}
}
