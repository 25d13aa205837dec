package com.zenvotec.crm.visit;

import com.zenvotec.framework.common.AppType;

import java.io.Serializable;

/**
 * One shop of the DnNearbyShopQuery reply. x and y are the shop position in the same units as
 * FormShop (1/3600000 degree).
 */
public class DnNearbyShopQuery implements AppType, Serializable {
	private static final long serialVersionUID = 1L;

	private int mId;					// 客户标识
	private String mCustomerName;		// 客户名称
	private String mCustomerAddress;	// 客户地址
	private int mDistance;				// 距离(米)
	private int mX;						// 经度
	private int mY;						// 纬度

	public int getId() {
		return mId;
	}

	public void setId(int id) {
		this.mId = id;
	}

	public String getCustomerName() {
		return mCustomerName;
	}

	public void setCustomerName(String customerName) {
		this.mCustomerName = customerName;
	}

	public String getCustomerAddress() {
		return mCustomerAddress;
	}

	public void setCustomerAddress(String customerAddress) {
		this.mCustomerAddress = customerAddress;
	}

	public int getDistance() {
		return mDistance;
	}

	public void setDistance(int distance) {
		this.mDistance = distance;
	}

	public int getX() {
		return mX;
	}

	public void setX(int x) {
		this.mX = x;
	}

	public int getY() {
		return mY;
	}

	public void setY(int y) {
		this.mY = y;
	}
}
