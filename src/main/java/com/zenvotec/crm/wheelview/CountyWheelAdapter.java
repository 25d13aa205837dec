/*
 * Supplies wheel labels from a list of maps, taking each map's "str" value, cutting it to three
 * characters plus "..." when it is longer, and applying an optional format. Only the county list
 * is kept. The no-argument constructor starts with an empty list, and getItemsCount reads the list
 * directly, so the other constructors need a non-null county list.
 */
package com.zenvotec.crm.wheelview;

import java.util.ArrayList;
import java.util.Map;

public class CountyWheelAdapter implements WheelAdapter {
		public static final int DEFAULT_MAX_VALUE = 9;
		private ArrayList<Map<String, Object>> mCountyLists;
		
		/// format
		private String mFormat;
		/**
		 * An empty list here makes the count 0 rather than failing on a null list.
		 */
		public CountyWheelAdapter() {
			mCountyLists = new ArrayList<Map<String, Object>>();

		}
		public CountyWheelAdapter(ArrayList<Map<String, Object>> provinceLists, ArrayList<Map<String, Object>> cityLists, ArrayList<Map<String, Object>> countyLists) {
			this(provinceLists, cityLists, countyLists, null);
			mCountyLists = countyLists;
		}
		
		public CountyWheelAdapter(ArrayList<Map<String, Object>> provinceLists, ArrayList<Map<String, Object>> cityLists, ArrayList<Map<String, Object>> countyLists, String format) {
			mCountyLists = countyLists;
			this.mFormat = format;
		}

		public String getItem(int index) {
			String ret = null;
			// Indexes outside 0..count-1 return null.
			if (index >= 0 && index < getItemsCount()) {
				ret = mCountyLists.get(index).get("str").toString();
				// Example: a four-character name shows as its first three characters plus "...".
				if(ret.length()>3) {
					ret = ret.substring(0, 3) + "...";
				}
				if (mFormat!=null)
					ret = String.format(mFormat, ret);
			}
			return ret;
		}

		public int getItemsCount() {
			return mCountyLists.size();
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
