/*
 * Plain mutable holder for one shop's most recent visit summary: an int shop id plus text fields
 * for the last visit and order times, last order amount, stock, memo, SKUs not yet ordered and the
 * six-visit average. Each value goes in through its setter and comes back unchanged from the
 * matching getter, with no parsing, defaults or validation, so string fields read as null until
 * set.
 */
package com.zenvotec.crm.basicinfo;

public class FormKAVisit {
	
	private int ShopID;												//	门店id
	private String LastVisitTime;									//	最后拜访时间
	/**
	 * Amounts and times here are kept as String, so callers choose the format and must parse the
	 * values themselves.
	 */
	private String LastOrder;										//	上次订货金额
	private String LastStock;										//	上次库存
	private String LastMemo;										//	上次备忘录
	private String LastOrderTime;									//	最后订货时间
	private String  unOrderSKU;                                     //未订货sku
	private String lastSixTimesAvgOrdernum;						//上六次平均订货
	
	public int getShopID() {
		return ShopID;
	}
	public void setShopID(int shopID) {
		ShopID = shopID;
	}
	public String getLastVisitTime() {
		return LastVisitTime;
	}
	public void setLastVisitTime(String lastVisitTime) {
		LastVisitTime = lastVisitTime;
	}
	public String getLastOrder() {
		return LastOrder;
	}
	public void setLastOrder(String lastOrder) {
		LastOrder = lastOrder;
	}
	public String getLastStock() {
		return LastStock;
	}
	public void setLastStock(String lastStock) {
		LastStock = lastStock;
	}
	public String getLastMemo() {
		return LastMemo;
	}
	public void setLastMemo(String lastMemo) {
		LastMemo = lastMemo;
	}
	public String getLastOrderTime() {
		return LastOrderTime;
	}
	public void setLastOrderTime(String lastOrderTime) {
		LastOrderTime = lastOrderTime;
	}
	
	public String getunOrderSKU() {
		return unOrderSKU;
	}
	public void setunOrderSKU(String unorderSKU) {
		unOrderSKU = unorderSKU;
	}
	public String getLastSixTimesAvgOrdernum() {
		return lastSixTimesAvgOrdernum;
	}
	public void setLastSixTimesAvgOrdernum(String orderStr) {
		lastSixTimesAvgOrdernum = orderStr;
	}

}
