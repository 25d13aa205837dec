/*
 * Holds one shop and commodity pair with an int average order quantity; getters return exactly
 * what the setters stored, and unset fields read as 0.
 */
package com.zenvotec.crm.basicinfo;

public class FormLastSixTimesAvgOrder {
	
	private int ShopID;					//门店id
	private int CommodityID;			//商品id
	private int OrderNum;					//上六次平均订货量
	
	public int getCommodityID() {
		return CommodityID;
	}
	public void setCommodityID(int commodityID) {
		CommodityID = commodityID;
	}
	public int getShopID() {
		return ShopID;
	}
	public void setShopID(int shopID) {
		ShopID = shopID;
	}
	public int getOrderNum() {
		return OrderNum;
	}
	public void setOrderNum(int orderNum) {
		OrderNum = orderNum;
	}

}
