/*
 * Serializable record of one product planned for a shop, holding shop id and name with product id,
 * name, barcode and retail price; FormVisitStorePlanListAck carries a list of these.
 */
package com.zenvotec.crm.visit.mdbf.promotion;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape and any change to its
 * fields breaks reading previously serialized instances.
 */
public class FormVisitStorePlan implements Serializable {
	private int ShopID;

	private String ShopName; // 店铺名称

	private int ProductID; // 产品ID

	private String ProductName; // 产品名称

	private String ProductCode; // 产品条码

	/**
	 * Retail price is held as a String, not a number.
	 */
	private String ProductPrice; // 产品零售价
	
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
	public int getProductID() {
		return ProductID;
	}
	public void setProductID(int productID) {
		ProductID = productID;
	}
	public String getProductName() {
		return ProductName;
	}
	public void setProductName(String productName) {
		ProductName = productName;
	}
	public String getProductCode() {
		return ProductCode;
	}
	public void setProductCode(String productCode) {
		ProductCode = productCode;
	}
	public String getProductPrice() {
		return ProductPrice;
	}
	public void setProductPrice(String productPrice) {
		ProductPrice = productPrice;
	}
	
}
