/*
 * Serializable record for one product row of an achievement query result, filled by the query
 * parser and passed whole to the result screen inside an intent extra. Which fields hold data
 * depends on the reply type. Daily-sales rows use the amounts. Money rows use the money string and
 * the shop ID and money lists. Per-shop rows keep the shop name, number and money lists
 * index-aligned, one entry per shop.
 */
package com.zenvotec.crm.achievementquery;

import java.io.Serializable;
import java.util.ArrayList;

public class AchievementForm implements Serializable{
	private int mCommodityId;//产品ID
	private String mCommodityName;//产品名称
	/**
	 * For daily-sales replies only rows with a value above zero are kept; other reply types leave
	 * it at 0.
	 */
	private int mDayAmount;//累计
	private int mMonthAmount;//月累计
	private String mCommodityMoney;//金额
	/**
	 * Holds as many entries as the list it is paired with, either the shop IDs or the shop names;
	 * blank money is stored as an empty string.
	 */
	private ArrayList<String> mShopMoneyList;
	private ArrayList<String> mShopNameList;	
	private ArrayList<String> mCommodityNumList;
	private String mCommodityNum;
	private ArrayList<Integer> mShopIDList;	
	
	
	public int getCommodityId() {
		return mCommodityId;
	}
	public void setCommodityId(int commodityId) {
		mCommodityId = commodityId;
	}
	public String getCommodityName() {
		return mCommodityName;
	}
	public void setCommodityName(String commodityName) {
		mCommodityName = commodityName;
	}
	public int getDayAmount() {
		return mDayAmount;
	}
	public void setDayAmount(int dayAmount) {
		mDayAmount = dayAmount;
	}
	public int getMonthAmount() {
		return mMonthAmount;
	}
	public void setMonthAmount(int monthAmount) {
		mMonthAmount = monthAmount;
	}
	public String getCommodityMoney() {
		return mCommodityMoney;
	}
	public void setCommodityMoney(String commodityMoney) {
		this.mCommodityMoney = commodityMoney;
	}
	public String getCommodityNum() {
		return mCommodityNum;
	}
	public void setCommodityNum(String commodityNum) {
		this.mCommodityNum = commodityNum;
	}	
	public ArrayList<String> getShopMoney() {
		return mShopMoneyList;
	}
	public void setShopMoney(ArrayList<String> shopMoneyList) {
		mShopMoneyList = shopMoneyList;
	}	
	public ArrayList<String> getShopName() {
		return mShopNameList;
	}
	public void setShopName(ArrayList<String> shopNameList) {
		mShopNameList = shopNameList;
	}	
	public ArrayList<String> getShopCommodityNum() {
		return mCommodityNumList;
	}
	public void setShopCommodityNum(ArrayList<String> commodityNumList) {
		mCommodityNumList = commodityNumList;
	}
	
	public ArrayList<Integer> getShopID() {
		return mShopIDList;
	}
	public void setShopID(ArrayList<Integer> shopIDList) {
		mShopIDList = shopIDList;
	}
	
	
	
	
}
