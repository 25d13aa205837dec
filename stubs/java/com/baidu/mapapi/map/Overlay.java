// Stand-in for the Baidu Overlay: one thing put on a BaiduMap, kept with the options it was made from.
package com.baidu.mapapi.map;

public class Overlay {
	BaiduMap mMap;
	final OverlayOptions mOptions;

	Overlay(OverlayOptions options) {
		mOptions = options;
	}

	/** Takes this overlay off the map it was added to. */
	public void remove() {
		if (mMap != null) {
			mMap.removeOverlay(this);
			mMap = null;
		}
	}
}
