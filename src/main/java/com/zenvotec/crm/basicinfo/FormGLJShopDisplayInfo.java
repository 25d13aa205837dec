/*
 * A shop display record that combines the display header (id, shop, name, type, time range, flag)
 * with one display item's name, value and value type. The item value is always held as a string,
 * and dataItemValueType says how to read it.
 */
package com.zenvotec.crm.basicinfo;

/**
 * 门店展示表
 */
public class FormGLJShopDisplayInfo {
	//展示id
	private int mDisplayId; 
	//门店id
	private int mShopId;    
	//展示名称
	private String mName; 
	//展示类型 
	//1:基础信息展示
	//2:动态图片及节日展示
	private int mDisplayType;	   
	//开始时间   
	private String mBeginTime; 
	//截止时间
	private String mEndTime;    
	//标志位
	private int mFlag;
	
	/**
	 * 每个展示对应的item
	 */
	//展示项名称
	private String dataItemName = "";
	//展示项的值
	private String dataItemValue = "";
	//展示项的值的类型
	//1:String
	//2:Int
	private int dataItemValueType;
	
	public void setFlag(int flag) {
		this.mFlag = flag;
	}
	public int getFlag() {
		return mFlag;
	}
	public void setEndTime(String endTime) {
		this.mEndTime = endTime;
	}
	public String getEndTime() {
		return mEndTime;
	}
	public void setDisplayId(int displayId) {
		this.mDisplayId = displayId;
	}
	public int getDisplayId() {
		return mDisplayId;
	}
	public void setShopId(int shopId) {
		this.mShopId = shopId;
	}
	public int getShopId() {
		return mShopId;
	}
	public void setName(String name) {
		this.mName = name;
	}
	public String getName() {
		return mName;
	}
	public void setDisplayType(int displayType) {
		this.mDisplayType = displayType;
	}
	public int getDisplayType() {
		return mDisplayType;
	}
	public void setBeginTime(String beginTime) {
		this.mBeginTime = beginTime;
	}
	public String getBeginTime() {
		return mBeginTime;
	}
	public String getDataItemName() {
		return dataItemName;
	}
	public void setDataItemName(String dataItemName) {
		this.dataItemName = dataItemName;
	}
	/**
	 * The value is returned as a string even when the type is 2.
	 */
	public String getDataItemValue() {
		return dataItemValue;
	}
	public void setDataItemValue(String dataItemValue) {
		this.dataItemValue = dataItemValue;
	}
	public int getDataItemValueType() {
		return dataItemValueType;
	}
	public void setDataItemValueType(int dataItemValueType) {
		this.dataItemValueType = dataItemValueType;
	}
	
}
