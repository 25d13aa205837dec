/*
 * Bean for one precise buy-and-gift request line: a promotion, a commodity and two quantity
 * counts. It extends LitePal's DataSupport and is Serializable. fastjson fills it through these
 * setters when the query response is parsed, and PurchasedCommodityDB maps each field to a
 * lowercase column.
 */
package com.zenvotec.crm.visit.promotioncase;

import com.zenvotec.framework.common.AppType;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

//精准买赠商品申请接口实体类
public class FormPurchasedCommodity extends DataSupport implements AppType,Serializable{

	private static final long serialVersionUID = 1L;
	private int promotionId;
	private int commodityId;
	/**
	 * The two counts are kept apart and are never summed here. PurchasedCommodityDB copies them
	 * only when at least one of them is non-zero.
	 */
	private int totalBigNum;
	private int totalSmallNum; 
	public int getPromotionId() {
		return promotionId;
	}
	public void setPromotionId(int promotionId) {
		this.promotionId = promotionId;
	}
	public int getCommodityId() {
		return commodityId;
	}
	public void setCommodityId(int commodityId) {
		this.commodityId = commodityId;
	}
	public int getTotalBigNum() {
		return totalBigNum;
	}
	public void setTotalBigNum(int totalBigNum) {
		this.totalBigNum = totalBigNum;
	}
	public int getTotalSmallNum() {
		return totalSmallNum;
	}
	public void setTotalSmallNum(int totalSmallNum) {
		this.totalSmallNum = totalSmallNum;
	}

}
