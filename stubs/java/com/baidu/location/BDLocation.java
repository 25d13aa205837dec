// Stand-in for the Baidu BDLocation: one reported position with its type (GPS, network or server failure), address and city.
package com.baidu.location;

public class BDLocation {
	public static final int TypeGpsLocation = 61;
	public static final int TypeNetWorkLocation = 161;
	public static final int TypeServerError = 167;

	private final int mLocType;
	private final double mLatitude;
	private final double mLongitude;
	private final String mAddrStr;
	private final String mCity;
	private final String mCityCode;

	BDLocation(int locType, double latitude, double longitude, String addrStr, String city, String cityCode) {
		mLocType = locType;
		mLatitude = latitude;
		mLongitude = longitude;
		mAddrStr = addrStr;
		mCity = city;
		mCityCode = cityCode;
	}

	public int getLocType() {
		return mLocType;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	public boolean hasAddr() {
		return mAddrStr != null;
	}

	public String getAddrStr() {
		return mAddrStr;
	}

	/** Name of the city of the fix, null when unknown. */
	public String getCity() {
		return mCity;
	}

	/** Id of that city (the offline map's city id), null when unknown. */
	public String getCityCode() {
		return mCityCode;
	}

	/** Accuracy radius in metres: a set position is exact to this stand-in's 10 m. */
	public float getRadius() {
		return mLocType == TypeServerError ? 0f : 10f;
	}

	/** How a network fix was made; the set position counts as a Wi-Fi fix. */
	public String getNetworkLocationType() {
		return mLocType == TypeNetWorkLocation ? "wf" : null;
	}

	/** Mobile operator of the fix: 0, unknown. */
	public int getOperators() {
		return 0;
	}
}
