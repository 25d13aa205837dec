// Stand-in for the Baidu route line: one route from start to end with its length in metres (this stand-in's routes are straight lines).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

public class RouteLine {
	private final LatLng mStarting;
	private final LatLng mTerminal;
	private final int mDistance;

	RouteLine(LatLng starting, LatLng terminal) {
		mStarting = starting;
		mTerminal = terminal;
		mDistance = (int) Math.round(distance(starting, terminal));
	}

	public LatLng getStarting() {
		return mStarting;
	}

	public LatLng getTerminal() {
		return mTerminal;
	}

	public int getDistance() {
		return mDistance;
	}

	/** Great-circle distance in metres (haversine, earth radius 6371 km). */
	private static double distance(LatLng a, LatLng b) {
		double lat1 = Math.toRadians(a.latitude);
		double lat2 = Math.toRadians(b.latitude);
		double dLat = lat2 - lat1;
		double dLon = Math.toRadians(b.longitude - a.longitude);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * 6371000.0 * Math.asin(Math.min(1, Math.sqrt(h)));
	}
}
