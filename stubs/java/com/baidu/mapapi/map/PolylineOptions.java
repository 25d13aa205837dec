// Stand-in for the Baidu PolylineOptions: a line through a list of points, with its width and colour.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions extends OverlayOptions {
	List<LatLng> mPoints = new ArrayList<LatLng>();
	int mWidth = 5;
	int mColor;

	public PolylineOptions points(List<LatLng> points) {
		mPoints = new ArrayList<LatLng>(points);
		return this;
	}

	public PolylineOptions width(int width) {
		mWidth = width;
		return this;
	}

	public PolylineOptions color(int color) {
		mColor = color;
		return this;
	}

	@Override
	Overlay createOverlay() {
		return new Overlay(this);
	}
}
