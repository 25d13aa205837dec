/*
 * Serializable holder for a nearby shop entry: id, a selection flag, two type codes, customer
 * name, store code, address and two integer coordinates X and Y, read and written only through
 * plain getters and setters.
 */
package com.zenvotec.crm.shopInfoManager.bean;

import com.zenvotec.framework.common.AppType;

import java.io.Serializable;

public class NearShopBean implements AppType, Serializable{
	/**
	 * A fixed serialVersionUID keeps instances serialized earlier readable after compatible field
	 * changes.
	 */
	private static final long serialVersionUID = 1L;
	
	private int ShopID;
	/**
	 * Boolean flag exposed as isSelect()/setSelect() rather than getter-style names.
	 */
	private boolean isSelect;
	private int shopType;
	private int type;
	private String CustomerName;
	private String StoreUniCode;
	private String CustomerAddress;
	/**
	 * X and Y are whole ints with no scaling applied in this class.
	 */
	private int X;
	private int Y;
	
	public int getShopID() {
		return ShopID;
	}
	public void setShopID(int shopID) {
		ShopID = shopID;
	}
	public boolean isSelect() {
		return isSelect;
	}
	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}
	public int getShopType() {
		return shopType;
	}
	public void setShopType(int shopType) {
		this.shopType = shopType;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	
	public String getCustomerName() {
		return CustomerName;
	}
	public void setCustomerName(String customerName) {
		CustomerName = customerName;
	}
	public String getStoreUniCode() {
		return StoreUniCode;
	}
	public void setStoreUniCode(String storeUniCode) {
		StoreUniCode = storeUniCode;
	}
	public String getCustomerAddress() {
		return CustomerAddress;
	}
	public void setCustomerAddress(String customerAddress) {
		CustomerAddress = customerAddress;
	}
	public int getX() {
		return X;
	}
	public void setX(int x) {
		X = x;
	}
	public int getY() {
		return Y;
	}
	public void setY(int y) {
		Y = y;
	}
}
