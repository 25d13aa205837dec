/*
 * One row of an achievement reply, filled by fastjson from the JSON array and passed between
 * activities in a Serializable list. Item names the row. Data1 and data2 hold the two columns of a
 * normal query, and value holds the single column of an M_GM_YJCX query.
 */
package com.zenvotec.crm.achievequery;

import com.zenvotec.framework.common.AppType;

import java.io.Serializable;

/********************************************************************
 * @description： 业绩查询回应协议
 *******************************************************************/
public class DnAchieveQueryProtocol implements AppType, Serializable {
	/**
	 * Fixed so that serialized lists keep matching this class.
	 */
	private static final long serialVersionUID = 1L;
	private String mItem;
	private String mData1;
	private String mData2;
	private String mValue;
	/********************************************************************
	 * @description：get set 方法
	 *******************************************************************/
	public String getItem() {
		return mItem;
	}
	public void setItem(String mItem) {
		this.mItem = mItem;
	}
	public String getData1() {
		return mData1;
	}
	public void setData1(String mData1) {
		this.mData1 = mData1;
	}
	public String getData2() {
		return mData2;
	}
	public void setData2(String mData2) {
		this.mData2 = mData2;
	}
	public String getValue() {
		return mValue;
	}
	public void setValue(String value) {
		this.mValue = value;
	}

}
