/*
 * Holds one daily contribution record: the visit, shop, sort and commodity it belongs to, plus out
 * and target quantities as ints. No ratio is computed here. A caller dividing out by target must
 * handle a target of 0, which is the default.
 */
package com.zenvotec.crm.memomanage;

/**
 * 每日贡献量（外勤与完成情况）的一条记录
 */
public class OutAndTargetInfo {
	private String visitId;
	private int shopId;
	private int sortId;
	private int commodityId;
	private int out;	// 出货量
	private int target;	// 目标量

	public String getVisitId() {
		return visitId;
	}

	public void setVisitId(String visitId) {
		this.visitId = visitId;
	}

	public int getShopId() {
		return shopId;
	}

	public void setShopId(int shopId) {
		this.shopId = shopId;
	}

	public int getSortId() {
		return sortId;
	}

	public void setSortId(int sortId) {
		this.sortId = sortId;
	}

	public int getCommodityId() {
		return commodityId;
	}

	public void setCommodityId(int commodityId) {
		this.commodityId = commodityId;
	}

	public int getOut() {
		return out;
	}

	public void setOut(int out) {
		this.out = out;
	}

	public int getTarget() {
		return target;
	}

	public void setTarget(int target) {
		this.target = target;
	}
}
