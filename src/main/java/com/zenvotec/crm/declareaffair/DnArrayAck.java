package com.zenvotec.crm.declareaffair;

import com.zenvotec.framework.common.AppType;

import java.util.ArrayList;

/**
 * Holds the records of a reply whose body is a JSON array, as one AppType.
 */
public class DnArrayAck<T> implements AppType {
	private ArrayList<T> mData;
	public ArrayList<T> getData() {
		return mData;
	}
	public void setData(ArrayList<T> data) {
		this.mData = data;
	}
	@Override
	public String toString() {
		return "DnArrayAck [mData=" + mData + "]";
	}
}
