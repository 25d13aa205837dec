/*
 * Serializable wrapper that carries a list of DnQueryBarcodeInfo results as a single AppType,
 * which FleeingGoodsActivity's query callback casts back and copies from.
 */
package com.zenvotec.crm.visit.managercheck;

import com.zenvotec.framework.common.AppType;

import java.io.Serializable;
import java.util.List;

public class DnQueryBarcodeInfoList implements AppType, Serializable{
	/**
	 * A fixed id keeps serialized instances readable while the class shape stays compatible.
	 */
	private static final long serialVersionUID = 3993685918498509886L;
	private List<DnQueryBarcodeInfo> mBarcodeInfos;
	
	public List<DnQueryBarcodeInfo> getmBarcodeInfos() {
		return mBarcodeInfos;
	}
	public void setmBarcodeInfos(List<DnQueryBarcodeInfo> mBarcodeInfos) {
		this.mBarcodeInfos = mBarcodeInfos;
	}
	
	@Override
	public String toString() {
		return "DnQueryBarcodeInfoList [mBarcodeInfos=" + mBarcodeInfos + "]";
	}
	
}
