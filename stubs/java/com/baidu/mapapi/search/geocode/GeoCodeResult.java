// Stand-in for the Baidu geocode (address to point) answer; this stand-in's GeoCoder only reverse-geocodes.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
