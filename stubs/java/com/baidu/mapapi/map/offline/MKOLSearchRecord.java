// Stand-in for the Baidu offline city record: one city (or a province with its cities) offered for download.
package com.baidu.mapapi.map.offline;

import java.util.ArrayList;

public class MKOLSearchRecord {
	public int cityID;
	public String cityName;
	/** 1 province, 2 city (a city-level municipality has no province). */
	public int cityType;
	/** Package size in bytes. */
	public int size;
	/** The cities of a province, null for a city. */
	public ArrayList<MKOLSearchRecord> childCities;
}
