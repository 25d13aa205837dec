/*
 * Holds the FormCarStock list that CarStockQueryProtocol's parser builds from a reply; the list
 * stays null unless JSON parsing succeeded.
 */
package com.zenvotec.crm.carsale.stockcheck;

import com.zenvotec.framework.common.AppType;

import java.util.List;

public class DnCarStockArray implements AppType {
	
	private List<FormCarStock> mCarStockList;
	
	public List<FormCarStock> getmCarStockList() {
		return mCarStockList;
	}

	public void setmCarStockList(List<FormCarStock> mCarStockList) {
		this.mCarStockList = mCarStockList;
	}
	
}
