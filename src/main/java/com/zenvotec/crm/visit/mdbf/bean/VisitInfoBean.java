/*
 * Serializable holder for a shop's visit data. The shop id is an int, while the last necessary
 * sell, surface, total surface and last photo time are kept as plain text with no parsing or
 * validation. Each field has only a plain getter and setter.
 */
package com.zenvotec.crm.visit.mdbf.bean;

import java.io.Serializable;

public class VisitInfoBean implements Serializable {
	
	/**
	 * A fixed id keeps instances written earlier readable as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	private int ShopId;
	private String LastNecessarySell; 
	private String Surface; 
	private String TotalSurface; 
	private String LastPhotoTime;
	public String getSurface() {
		return Surface;
	}
	public void setSurface(String surface) {
		Surface = surface;
	}
	public String getLastNecessarySell() {
		return LastNecessarySell;
	}
	public void setLastNecessarySell(String lastNecessarySell) {
		LastNecessarySell = lastNecessarySell;
	}
	public int getShopId() {
		return ShopId;
	}
	public void setShopId(int shopId) {
		ShopId = shopId;
	}
	public String getTotalSurface() {
		return TotalSurface;
	}
	public void setTotalSurface(String totalSurface) {
		TotalSurface = totalSurface;
	}
	public String getLastPhotoTime() {
		return LastPhotoTime;
	}
	public void setLastPhotoTime(String lastPhotoTime) {
		LastPhotoTime = lastPhotoTime;
	}
	
	
}
