// Stand-in for the Baidu transit route line; this stand-in has no transit search, so none is ever made.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

public class TransitRouteLine extends RouteLine {
	private TransitRouteLine(LatLng starting, LatLng terminal) {
		super(starting, terminal);
	}
}
