/*
 * Carries the text and barcode format of one decoded code, as filled by the ZXing and ZBar paths
 * of the picture decoder; both fields stay changeable through setters.
 */
package com.zenvotec.crm.visit.mdbf.qrcode.activity;

import com.google.zxing.BarcodeFormat;

public class MyDecodeResult {
	private String mStrResult;
	private BarcodeFormat mFormat;
	public MyDecodeResult(String result, BarcodeFormat bcf) {
		mStrResult = result;
		mFormat = bcf;
	}
	public String getmStrResult() {
		return mStrResult;
	}
	public void setmStrResult(String mStrResult) {
		this.mStrResult = mStrResult;
	}
	public BarcodeFormat getmFormat() {
		return mFormat;
	}
	public void setmFormat(BarcodeFormat mFormat) {
		this.mFormat = mFormat;
	}
	
}
