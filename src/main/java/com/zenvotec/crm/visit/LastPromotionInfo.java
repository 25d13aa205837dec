/*
 * Plain holder for one record of the previous display photo, with a getter and setter per field
 * and no checks, so unset ints read as 0 and the string as null.
 */
package com.zenvotec.crm.visit;

//上一次陈列拍照信息
public class LastPromotionInfo {
	/**
	 * Unlike the numeric fields below, this serial number is kept as text, so any leading
	 * characters or format survive as received.
	 */
	private String mealSerialNum;	//套餐序号
	private int promotionId;		//陈列编号
	private int commodityId;		//商品编号
	private int bigNum;			//大的数量
	private int smallNum;		//小的数量
	private int mealNum;		//套餐数量
	
	public String getMealSerialNum() {
		return mealSerialNum;
	}
	public void setMealSerialNum(String mealSerialNum) {
		this.mealSerialNum = mealSerialNum;
	}
	public int getPromotionId() {
		return promotionId;
	}
	public void setPromotionId(int promotionId) {
		this.promotionId = promotionId;
	}
	public int getCommodityId() {
		return commodityId;
	}
	public void setCommodityId(int commodityId) {
		this.commodityId = commodityId;
	}
	public int getBigNum() {
		return bigNum;
	}
	public void setBigNum(int bigNum) {
		this.bigNum = bigNum;
	}
	public int getSmallNum() {
		return smallNum;
	}
	public void setSmallNum(int smallNum) {
		this.smallNum = smallNum;
	}
	public int getMealNum() {
		return mealNum;
	}
	public void setMealNum(int mealNum) {
		this.mealNum = mealNum;
	}
}
