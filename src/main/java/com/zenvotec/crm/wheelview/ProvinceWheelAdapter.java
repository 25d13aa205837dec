/*
 * Supplies wheel labels from a list of maps, taking each map's "str" value, cutting it to three
 * characters plus "..." when it is longer, and applying an optional format. Only the province list
 * is stored; the city and county lists are accepted and ignored.
 */
package com.zenvotec.crm.wheelview;

import java.util.ArrayList;
import java.util.Map;

public class ProvinceWheelAdapter implements WheelAdapter{
	
	/// Default values
	public static final int DEFAULT_MAX_VALUE = 9;
	private ArrayList<Map<String, Object>> mProvinceLists;
	
	/// format
	private String mFormat;

	
	/**
	 * Passing nulls leaves the list null, which getItemsCount reports as zero items.
	 */
	public ProvinceWheelAdapter() {
		this(null,null,null);
	}
	
	public ProvinceWheelAdapter(ArrayList<Map<String, Object>> provinceLists, ArrayList<Map<String, Object>> cityLists, ArrayList<Map<String, Object>> countyLists) {
		this(provinceLists, cityLists, countyLists, null);
	}
	
	public ProvinceWheelAdapter(ArrayList<Map<String, Object>> provinceLists, ArrayList<Map<String, Object>> cityLists, ArrayList<Map<String, Object>> countyLists, String format) {
		this.mProvinceLists = provinceLists;
		this.mFormat = format;
	}

	
	/**
	 * Every item reports ID 0 and maximum length 0.
	 */
	public int getItemId(int index) {
		return 0;
	}
	public String getItem(int index) {
		String ret = null;
		// Indexes outside 0..count-1 return null.
		if (index >= 0 && index < getItemsCount()) {
			ret = mProvinceLists.get(index).get("str").toString();
			// Example: a six-character name shows as its first three characters plus "...", and
			// the format, if set, wraps that shortened text.
			if(ret.length()>3){
				ret = ret.substring(0, 3) + "...";
			}
			if (mFormat!=null)
				ret = String.format(mFormat, ret);
		}
		return ret;
	}

	public int getItemsCount() {
		return mProvinceLists == null ? 0 : mProvinceLists.size();
	}

	public int getMaximumLength() {
		return 0;
	}

}
