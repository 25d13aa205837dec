// Stand-in for the Baidu walking route answer: the error state and the route lines found.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class WalkingRouteResult extends SearchResult {
	private final List<WalkingRouteLine> mLines = new ArrayList<WalkingRouteLine>();

	WalkingRouteResult() {
	}

	public List<WalkingRouteLine> getRouteLines() {
		return mLines;
	}
}
