package com.zenvotec.crm.visit;

/**
 * One KA item-check row of a visit (table FormCheckCommodity): the commodity, the reason chosen
 * and the memo typed for it.
 */
public class FormCheckCommodity {
	private int commodityId;		//商品编号
	private int shopId;				//门店编号
	private String visitid;			//拜访编号
	private String reason = "";		//原因
	private String memo = "";		//备注

	public int getCommodityId() {
		return commodityId;
	}
	public void setCommodityId(int commodityId) {
		this.commodityId = commodityId;
	}
	public int getShopId() {
		return shopId;
	}
	public void setShopId(int shopId) {
		this.shopId = shopId;
	}
	public String getVisitid() {
		return visitid;
	}
	public void setVisitid(String visitid) {
		this.visitid = visitid;
	}
	public String getReason() {
		return reason;
	}
	public void setReason(String reason) {
		this.reason = reason;
	}
	public String getMemo() {
		return memo;
	}
	public void setMemo(String memo) {
		this.memo = memo;
	}
}
