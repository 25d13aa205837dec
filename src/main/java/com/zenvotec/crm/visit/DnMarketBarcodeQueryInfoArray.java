/*
 * Holds a list of DnMarketBarcodeQueryProtocol results behind a getter and a setter; the setter
 * keeps the given list itself, so later changes to it by the caller show through.
 */
package com.zenvotec.crm.visit;

import com.zenvotec.framework.common.AppType;

import java.util.List;

class DnMarketBarcodeQueryInfoArray implements AppType {
	private List<DnMarketBarcodeQueryProtocol> queryResultList;

	public List<DnMarketBarcodeQueryProtocol> getQueryMarketBarcodeResultList() {
		return queryResultList;
	}

	public void setQueryMarketBarcodeResultList(
			List<DnMarketBarcodeQueryProtocol> mQueryOrderResultList) {
		this.queryResultList = mQueryOrderResultList;
	}

}
