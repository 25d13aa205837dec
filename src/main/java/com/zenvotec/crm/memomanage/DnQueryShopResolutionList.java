/*
 * Serializable AppType carrying a list of ShopResolutionInfo, which stays null until its setter is
 * called.
 */
package com.zenvotec.crm.memomanage;

import com.zenvotec.framework.common.AppType;

import java.io.Serializable;
import java.util.List;

public class DnQueryShopResolutionList implements AppType,Serializable {

	private static final long serialVersionUID = -6356544948859148864L;
	private List<ShopResolutionInfo> mShopResolutionInfos = null;
	public List<ShopResolutionInfo> getmShopResolutionInfos() {
		return mShopResolutionInfos;
	}
	public void setmShopResolutionInfos(
			List<ShopResolutionInfo> mShopResolutionInfos) {
		this.mShopResolutionInfos = mShopResolutionInfos;
	}
	@Override
	public String toString() {
		return "DnQueryShopResolutionList [mShopResolutionInfos="
				+ mShopResolutionInfos + "]";
	}
	
}
