// Stand-in for the Baidu reverse-geocode request: the point to describe and the search radius in metres.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

public class ReverseGeoCodeOption {
	LatLng mLocation;
	int mRadius = 1000;

	public ReverseGeoCodeOption location(LatLng location) {
		mLocation = location;
		return this;
	}

	public ReverseGeoCodeOption radius(int radius) {
		mRadius = radius;
		return this;
	}
}
