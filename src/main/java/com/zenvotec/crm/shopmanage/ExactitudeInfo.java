package com.zenvotec.crm.shopmanage;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable so it can be put into an Intent or Bundle. Every ShopInfo it holds must be
 * serializable too.
 */
public class ExactitudeInfo implements Serializable{

	private ArrayList<ShopInfo> mData;

	/**
	 * @return the mData
	 */
	public ArrayList<ShopInfo> getmData() {
		return mData;
	}

	/**
	 * @param mData the mData to set
	 */
	public void setmData(ArrayList<ShopInfo> mData) {
		this.mData = mData;
	}
	
}
