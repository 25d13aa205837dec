// Stand-in for the Baidu transit route answer: the error state and the route lines; this stand-in has no transit search, so none is ever made.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class TransitRouteResult extends SearchResult {
	private final List<TransitRouteLine> mLines = new ArrayList<TransitRouteLine>();

	private TransitRouteResult() {
	}

	public List<TransitRouteLine> getRouteLines() {
		return mLines;
	}
}
