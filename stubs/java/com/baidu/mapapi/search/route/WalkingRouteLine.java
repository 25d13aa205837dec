// Stand-in for the Baidu walking route line: a straight line between the two nodes asked for.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

public class WalkingRouteLine extends RouteLine {
	WalkingRouteLine(LatLng starting, LatLng terminal) {
		super(starting, terminal);
	}
}
