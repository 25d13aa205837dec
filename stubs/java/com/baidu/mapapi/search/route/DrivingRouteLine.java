// Stand-in for the Baidu driving route line: a straight line between the two nodes asked for.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

public class DrivingRouteLine extends RouteLine {
	DrivingRouteLine(LatLng starting, LatLng terminal) {
		super(starting, terminal);
	}
}
