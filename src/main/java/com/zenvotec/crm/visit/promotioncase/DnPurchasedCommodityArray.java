/*
 * Holds the list of FormPurchasedCommodity entries that UpPurchasedCommodityQuery decodes from a
 * download response. The list stays null when the response carried no data string.
 */
package com.zenvotec.crm.visit.promotioncase;

import com.zenvotec.framework.common.AppType;

import java.util.List;

//下行精准买赠商品实体类
public class DnPurchasedCommodityArray implements AppType{
	private List<FormPurchasedCommodity> mPurchasedCommodityList;

	public List<FormPurchasedCommodity> getmPurchasedCommodityList() {
		return mPurchasedCommodityList;
	}

	public void setmPurchasedCommodityList(List<FormPurchasedCommodity> mPurchasedCommodityList) {
		this.mPurchasedCommodityList = mPurchasedCommodityList;
	}

}
