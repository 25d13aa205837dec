/*
 * Backs a wheel with two parallel lists, IDs and names, where the same index addresses both. The
 * item count follows the ID list only.
 */
package com.zenvotec.crm.wheelview;

import java.util.ArrayList;

public class CommodityWheelAdapter implements WheelAdapter {
	
	private ArrayList<Integer> mIdLists = null;
	private ArrayList<String> mNameLists = null;
	
	public CommodityWheelAdapter() {
		
	}
	
	public CommodityWheelAdapter(ArrayList<Integer> idLists, ArrayList<String> nameLists) {		
		mIdLists = idLists;
		mNameLists = nameLists;
	}

	public int getItemsCount() {
		return mIdLists!=null?mIdLists.size():0;
	}
	
	public int getItemId(int index) {
		// An index at or past the end gives ID 0; getItem gives null in the same case.
		return (mIdLists!=null && index<mIdLists.size())?mIdLists.get(index):0;
	}

	public String getItem(int index) {
		return (mNameLists!=null && index<mNameLists.size())?mNameLists.get(index):null;
	}
	/**
	 * Returns the character count of the longest name; for names of lengths 2, 5 and 3 the result
	 * is 5, and a null or empty list gives 0.
	 */
	public int getMaximumLength() {
		int length = 0;
		int len = 0;
		if(mNameLists!=null && mNameLists.size()>0){
			for(int i=0; i<mNameLists.size(); i++){
			   len = mNameLists.get(i).length();
			   if(length <= len)
				   length = len;
			}
			return length;
		}
		return length;
	}

	
}
