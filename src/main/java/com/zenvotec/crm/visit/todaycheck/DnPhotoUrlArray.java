/*
 * Holds a list of FormPhotoUrlInfo entries as an AppType value, with a getter and setter that
 * store and return the list reference as given.
 */
package com.zenvotec.crm.visit.todaycheck;

import com.zenvotec.crm.basicinfo.FormPhotoUrlInfo;
import com.zenvotec.framework.common.AppType;

import java.util.ArrayList;

public class DnPhotoUrlArray implements AppType {
	
	private ArrayList<FormPhotoUrlInfo> photoUrlArray;

	public ArrayList<FormPhotoUrlInfo> getPhotoUrlArray() {
		return photoUrlArray;
	}

	public void setPhotoUrlArray(ArrayList<FormPhotoUrlInfo> photoUrlArray) {
		this.photoUrlArray = photoUrlArray;
	}
}
