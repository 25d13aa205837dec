/*
 * Holds one commodity record as plain mutable fields, with a getter and setter for each field.
 * Nothing is validated, copied or derived, so whatever a caller stores is read back unchanged.
 */
package com.zenvotec.crm.basicinfo;

import com.zenvotec.framework.common.AppType;

public class FormCommodity implements AppType {

	private int mId;// 商品ID

	private String mName;// 品名
	/**
	 * Only the trailing comment ties this int to add, delete, modify or unchanged; the class
	 * accepts any value, and the flag reads 0 until set.
	 */
	private int mFlag;// 状态标志(增、删、改、不动)

	private int mSId;// 商品条码ID

	private int mType;
	/**
	 * 计量器ID
	 */
	private String mScaleName;
	/**
	 * 大单位
	 */
	private String mBigUnit;
	/**
	 * 大条码
	 */
	private String mBigBarCode;
	/**
	 * 小单位
	 */
	private String mSmallUnit;
	/**
	 * 小条码
	 */
	private String mSmallBarCode;
	/**
	 * 大小单位换算
	 */
	private int mUnitRatio;

	/**
	 * 是否启用有效期标志 0,关 1 开
	 */
	private int mHasTerm;

	/**
	 * 有效期预警天数
	 */
	private int mAlarmDays;

	/**
	 * Unlike the other fields, this one has no m prefix; it is reached through getNo and setNo
	 * and, like every int here, reads 0 until set.
	 */
	private int no;
	private int mDsId;
	private int mTermDays;

	public int getId() {
		return mId;
	}

	public void setId(int mId) {
		this.mId = mId;
	}

	public String getName() {
		return mName;
	}

	public void setName(String mName) {
		this.mName = mName;
	}

	public int getFlag() {
		return mFlag;
	}

	public void setFlag(int mFlag) {
		this.mFlag = mFlag;
	}

	public int getSId() {
		return mSId;
	}

	public void setSId(int mSId) {
		this.mSId = mSId;
	}

	public int getType() {
		return mType;
	}

	public void setType(int mType) {
		this.mType = mType;
	}

	public String getScaleName() {
		return mScaleName;
	}

	public void setScaleName(String mScaleName) {
		this.mScaleName = mScaleName;
	}

	public String getBigUnit() {
		return mBigUnit;
	}

	public void setBigUnit(String mBUnit) {
		this.mBigUnit = mBUnit;
	}

	public String getBigBarCode() {
		return mBigBarCode;
	}

	public void setBigBarCode(String mBBarCode) {
		this.mBigBarCode = mBBarCode;
	}

	public String getSmallUnit() {
		return mSmallUnit;
	}

	public void setSmallUnit(String mSUnit) {
		this.mSmallUnit = mSUnit;
	}

	public String getSmallBarCode() {
		return mSmallBarCode;
	}

	public void setSmallBarCode(String mSBarCode) {
		this.mSmallBarCode = mSBarCode;
	}

	public int getUnitRatio() {
		return mUnitRatio;
	}

	/**
	 * Stores the big-to-small unit ratio exactly as given; nothing rejects 0 or negatives, and 0
	 * is also the value before any call.
	 */
	public void setUnitRatio(int mUnitRatio) {
		this.mUnitRatio = mUnitRatio;
	}

	public int getHasTerm() {
		return mHasTerm;
	}

	/**
	 * Any int is kept, not only the 0 and 1 that the field's comment lists.
	 */
	public void setHasTerm(int mHasTerm) {
		this.mHasTerm = mHasTerm;
	}

	public int getAlarmDays() {
		return mAlarmDays;
	}

	public void setAlarmDays(int mAlarmDays) {
		this.mAlarmDays = mAlarmDays;
	}

	public int getDsId() {
		return mDsId;
	}

	public void setDsId(int mDsId) {
		this.mDsId = mDsId;
	}

	public int getTermDays() {
		return mTermDays;
	}

	public void setTermDays(int mTermDays) {
		this.mTermDays = mTermDays;
	}

	public int getNo() {
		return no;
	}

	public void setNo(int no) {
		this.no = no;
	}

}
