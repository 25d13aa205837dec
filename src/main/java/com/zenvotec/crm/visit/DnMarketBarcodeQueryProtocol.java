package com.zenvotec.crm.visit;

import com.zenvotec.framework.common.AppType;

import java.io.Serializable;

/**
 * One commodity of the DnMarketBarcodeQuery reply: its name and market barcode.
 */
public class DnMarketBarcodeQueryProtocol implements AppType, Serializable {
	private static final long serialVersionUID = 1L;

	private String mName;		// 商品名称
	private String mBarcode;	// 条码

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		this.mName = name;
	}

	public String getBarcode() {
		return mBarcode;
	}

	public void setBarcode(String barcode) {
		this.mBarcode = barcode;
	}
}
