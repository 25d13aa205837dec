// Stand-in for the Baidu MapPoi: a point of interest on the base map; this stand-in draws no base map, so none is ever tapped.
package com.baidu.mapapi.map;

public class MapPoi {
	private MapPoi() {
	}
}
