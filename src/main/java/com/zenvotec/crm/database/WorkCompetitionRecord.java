/*
 * Stores one competing product seen during a visit to a shop as a LitePal row, with commodity,
 * brand, promotion type, display type, memo and price. Only getters, setters and a toString
 * listing every field are defined.
 */
package com.zenvotec.crm.database;

import com.zenvotec.framework.common.AppType;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * 拜访竞品
 *
 */
public class WorkCompetitionRecord extends DataSupport implements AppType, Serializable {


	/**
	 * A fixed serialVersionUID keeps serialized instances readable across builds as long as the
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = -6281211584332317770L;
	private String visitid;
	private int shopid;
	private int commodityid;
	private int brandid;
	/**
	 * promotiontype is an int code, while displaytype and price are free strings, so the price is
	 * kept as entered with no numeric check.
	 */
	private int promotiontype;
	private String displaytype;
	private String memo;
	private String price;
	
	public String getVisitid() {
		return visitid;
	}
	public void setVisitid(String visitid) {
		this.visitid = visitid;
	}
	public int getShopid() {
		return shopid;
	}
	public void setShopid(int shopid) {
		this.shopid = shopid;
	}
	public int getCommodityid() {
		return commodityid;
	}
	public void setCommodityid(int commodityid) {
		this.commodityid = commodityid;
	}
	public int getBrandid() {
		return brandid;
	}
	public void setBrandid(int brandid) {
		this.brandid = brandid;
	}
	public int getPromotiontype() {
		return promotiontype;
	}
	public void setPromotiontype(int promotiontype) {
		this.promotiontype = promotiontype;
	}
	public String getDisplaytype() {
		return displaytype;
	}
	public void setDisplaytype(String displaytype) {
		this.displaytype = displaytype;
	}
	public String getMemo() {
		return memo;
	}
	public void setMemo(String memo) {
		this.memo = memo;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	@Override
	public String toString() {
		return "WorkCompetitionRecord [visitid=" + visitid + ", shopid="
				+ shopid + ", commodityid=" + commodityid + ", brandid="
				+ brandid + ", promotiontype=" + promotiontype
				+ ", displaytype=" + displaytype + ", memo=" + memo
				+ ", price=" + price + "]";
	}
}
