/*
 * Carries one shop's most recent visit summary, keyed by ShopID: last visit time, promotion,
 * order, stock and memo, all held as strings. Accessors only read and write fields, so any time
 * format or content parsing is left to callers.
 */
package com.zenvotec.crm.basicinfo;

public class FormShopSale {
	private int ShopID;
	private String LastVisitTime;
	private String LastPromotion;
	private String LastOrder;
	private String LastStock;
	private String LastMemo;
	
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

	public String getLastPromotion() {
		return LastPromotion;
	}

	public void setLastPromotion(String lastPromotion) {
		LastPromotion = lastPromotion;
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

}
