// Stand-in for the Baidu location options: coordinate type, address wanted, scan span, product name, GPS use and mode.
package com.baidu.location;

public class LocationClientOption {
	public enum LocationMode {
		Battery_Saving
	}

	String mCoorType = "gcj02";
	boolean mIsNeedAddress;
	int mScanSpan;
	String mProdName;
	boolean mOpenGps;
	LocationMode mMode = LocationMode.Battery_Saving;

	public void setCoorType(String coorType) {
		mCoorType = coorType;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		mIsNeedAddress = isNeedAddress;
	}

	public void setScanSpan(int scanSpan) {
		mScanSpan = scanSpan;
	}

	public void setProdName(String prodName) {
		mProdName = prodName;
	}

	public void setOpenGps(boolean openGps) {
		mOpenGps = openGps;
	}

	public void setLocationMode(LocationMode mode) {
		mMode = mode;
	}
}
