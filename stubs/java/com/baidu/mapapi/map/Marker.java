// Stand-in for the Baidu Marker: a point overlay keeping its position, icon, title and extra info.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
	private final LatLng mPosition;
	private BitmapDescriptor mIcon;
	private String mTitle;
	private Bundle mExtraInfo;

	Marker(MarkerOptions options) {
		super(options);
		mPosition = options.mPosition;
		mIcon = options.mIcon;
		mExtraInfo = options.mExtraInfo;
	}

	public LatLng getPosition() {
		return mPosition;
	}

	public void setIcon(BitmapDescriptor icon) {
		mIcon = icon;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public void setExtraInfo(Bundle extraInfo) {
		mExtraInfo = extraInfo;
	}

	public Bundle getExtraInfo() {
		return mExtraInfo;
	}
}
