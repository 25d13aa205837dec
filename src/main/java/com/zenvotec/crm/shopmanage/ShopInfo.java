/*
 * Holds one shop row for lookup and maintenance lists as plain fields; it is Serializable, so a
 * list of them can go into a Bundle or Intent extra.
 */
package com.zenvotec.crm.shopmanage;

import java.io.Serializable;

/**
 * 门店（精确查询、资料维护列表的一项）
 */
public class ShopInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private int ShopID;
	private String ShopName;
	private String ShopCode;
	private String ShortName;
	private String Address;
	private String mCPCode;
	private String Sale;

	public int getShopID() {
		return ShopID;
	}

	public void setShopID(int shopID) {
		ShopID = shopID;
	}

	public String getShopName() {
		return ShopName;
	}

	public void setShopName(String shopName) {
		ShopName = shopName;
	}

	public String getShopCode() {
		return ShopCode;
	}

	public void setShopCode(String shopCode) {
		ShopCode = shopCode;
	}

	public String getShortName() {
		return ShortName;
	}

	public void setShortName(String shortName) {
		ShortName = shortName;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}

	/**
	 * The accessor names keep the field's m prefix, so bean property naming yields mCPCode rather
	 * than cpCode for this value.
	 */
	public String getmCPCode() {
		return mCPCode;
	}

	public void setmCPCode(String cpCode) {
		mCPCode = cpCode;
	}

	public String getSale() {
		return Sale;
	}

	public void setSale(String sale) {
		Sale = sale;
	}
}
