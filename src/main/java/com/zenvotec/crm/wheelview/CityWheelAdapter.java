/*
 * Supplies wheel labels from a list of maps, reading each map's "str" value, cutting it to three
 * characters plus "..." when it is longer, and then applying an optional format string. Only the
 * city list is kept; the province and county lists passed in are ignored.
 */
package com.zenvotec.crm.wheelview;

import java.util.ArrayList;
import java.util.Map;

public class CityWheelAdapter implements WheelAdapter {
	
	/// Default values
	public static final int DEFAULT_MAX_VALUE = 9;
	private ArrayList<Map<String, Object>> mCityLists;
	
	/// format
	private String mFormat;
	public CityWheelAdapter() {
		this(null,null,null);
	}
	
	public CityWheelAdapter(ArrayList<Map<String, Object>> provinceLists, ArrayList<Map<String, Object>> cityLists, ArrayList<Map<String, Object>> countyLists) {
		this(provinceLists, cityLists, countyLists, null);
		mCityLists = cityLists;
	}
	
	public CityWheelAdapter(ArrayList<Map<String, Object>> provinceLists, ArrayList<Map<String, Object>> cityLists, ArrayList<Map<String, Object>> countyLists, String format) {
		mCityLists = cityLists;
		this.mFormat = format;
	}

	public String getItem(int index) {
		String ret = null;
		// An index outside 0..count-1 returns null instead of throwing.
		if (index >= 0 && index < getItemsCount()) {
			ret = mCityLists.get(index).get("str").toString();
			// Example: a five-character name becomes its first three characters plus "...", six
			// characters in all; a three-character name stays whole.
			if(ret.length()>3) {
				ret = ret.substring(0, 3) + "...";
			}
			if (mFormat!=null)
				ret = String.format(mFormat, ret);
		}
		return ret;
	}

	public int getItemsCount() {
		// A null list counts as zero items, so the no-argument constructor yields an empty wheel.
		return mCityLists == null ? 0 : mCityLists.size();
	}
	
	/**
	 * Every item reports ID 0 and maximum length 0.
	 */
	public int getItemId(int index) {
		return 0;
	}
	public int getMaximumLength() {
		return 0;
	}

}
