// Shared part of the route overlay stand-ins: a route line drawn as a polyline with a start and a terminal marker.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.RouteLine;

import java.util.ArrayList;
import java.util.List;

abstract class RouteLineOverlay extends OverlayManager {
	private static final int LINE_COLOR = 0xAA3A8BD6;
	private RouteLine mRouteLine;

	RouteLineOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	void setRouteLine(RouteLine line) {
		mRouteLine = line;
	}

	/** Icon of the start marker; null leaves it without an icon. */
	public BitmapDescriptor getStartMarker() {
		return null;
	}

	/** Icon of the terminal marker; null leaves it without an icon. */
	public BitmapDescriptor getTerminalMarker() {
		return null;
	}

	@Override
	public final List<OverlayOptions> getOverlayOptions() {
		List<OverlayOptions> options = new ArrayList<OverlayOptions>();
		if (mRouteLine == null) {
			return options;
		}
		List<LatLng> points = new ArrayList<LatLng>();
		points.add(mRouteLine.getStarting());
		points.add(mRouteLine.getTerminal());
		options.add(new PolylineOptions().points(points).width(10).color(LINE_COLOR));
		options.add(new MarkerOptions().position(mRouteLine.getStarting()).icon(getStartMarker()).zIndex(10));
		options.add(new MarkerOptions().position(mRouteLine.getTerminal()).icon(getTerminalMarker()).zIndex(10));
		return options;
	}
}
