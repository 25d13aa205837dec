/*
 * Serializable record of one order, filled through setters and passed between screens whole, for
 * example as the orderForm Intent extra that OrderDetailActivity reads. Besides the customer and
 * routing fields it holds the commodity and gift line lists, whose elements must also be
 * Serializable for the extra to be written. The order list adapter reads orderNo, orderType,
 * orderStat, orderTime, the money strings and commodityInfos. Every setter stores its value as
 * given, with no checks.
 */
package com.zenvotec.crm.orderquery;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderForm implements Serializable {

	private int shopID;
	private String shortName;
	private String customerName;
	private String responsableMan;
	private String linkMobile;
	private String customerAddress;
	private int franchiserID;
	private int deliverID;
	private String strCommodity;
	private String strGift;
	private int total;
	/**
	 * May be null: GLJorderQueryAdpater then computes a total of 0, while OrderDetailAdapter needs
	 * the list non-null.
	 */
	private ArrayList<CommodityInfo> commodityInfos;
	private ArrayList<GiftInfo> giftInfos;

	/**
	 * These counts are stored independently; nothing here keeps them in step with the sizes of the
	 * two lists.
	 */
	private int commodityNum;
	private int giftNum;

	private String orderNo;
	/**
	 * Must begin with a ten-character hyphen-separated year-month-day date, because the order list
	 * slices and splits it that way.
	 */
	private String orderTime;
	/**
	 * In the order list only value 3 produces a type marker.
	 */
	private int orderType;
	/**
	 * The order list maps codes 1 to 3 to one-character markers in query type 1, and codes 1 to 4
	 * in every other query type.
	 */
	private int orderStat;
	/**
	 * Money values kept as display strings and shown unchanged in query type 1.
	 */
	private String mTotalMoney;
	private String mActualMoney;
	private String orderGUID;
	/**
	 * Starts as an empty string rather than null.
	 */
	private String photoUrl = "";

	public int getShopID() {
		return shopID;
	}

	public void setShopID(int shopID) {
		this.shopID = shopID;
	}

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public String getResponsableMan() {
		return responsableMan;
	}

	public void setResponsableMan(String responsableMan) {
		this.responsableMan = responsableMan;
	}

	public String getLinkMobile() {
		return linkMobile;
	}

	public void setLinkMobile(String linkMobile) {
		this.linkMobile = linkMobile;
	}

	public String getCustomerAddress() {
		return customerAddress;
	}

	public void setCustomerAddress(String customerAddress) {
		this.customerAddress = customerAddress;
	}

	public int getFranchiserID() {
		return franchiserID;
	}

	public void setFranchiserID(int franchiserID) {
		this.franchiserID = franchiserID;
	}

	public int getDeliverID() {
		return deliverID;
	}

	public void setDeliverID(int deliverID) {
		this.deliverID = deliverID;
	}

	public String getStrCommodity() {
		return strCommodity;
	}

	public void setStrCommodity(String strCommodity) {
		this.strCommodity = strCommodity;
	}

	public String getStrGift() {
		return strGift;
	}

	public void setStrGift(String strGift) {
		this.strGift = strGift;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public ArrayList<CommodityInfo> getCommodityInfos() {
		return commodityInfos;
	}

	public void setCommodityInfos(ArrayList<CommodityInfo> commodityInfos) {
		this.commodityInfos = commodityInfos;
	}

	public ArrayList<GiftInfo> getGiftInfos() {
		return giftInfos;
	}

	public void setGiftInfos(ArrayList<GiftInfo> giftInfos) {
		this.giftInfos = giftInfos;
	}

	public int getCommodityNum() {
		return commodityNum;
	}

	public void setCommodityNum(int commodityNum) {
		this.commodityNum = commodityNum;
	}

	public int getGiftNum() {
		return giftNum;
	}

	public void setGiftNum(int giftNum) {
		this.giftNum = giftNum;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderno) {
		orderNo = orderno;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(String ordertime) {
		orderTime = ordertime;
	}

	public int getOrderType() {
		return orderType;
	}

	public void setOrderType(int ordertype) {
		orderType = ordertype;
	}

	public int getOrderStat() {
		return orderStat;
	}

	public void setOrderStat(int orderstat) {
		orderStat = orderstat;
	}

	public String getTotalMoney() {
		return mTotalMoney;
	}

	public void setTotalMoney(String totalMoney) {
		mTotalMoney = totalMoney;
	}

	public String getActualMoney() {
		return mActualMoney;
	}

	public void setActualMoney(String actualMoney) {
		mActualMoney = actualMoney;
	}

	public String getOrderGUID() {
		return orderGUID;
	}

	public void setOrderGUID(String orderGUID) {
		this.orderGUID = orderGUID;
	}
	
	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}
	
}
