/*
 * A LitePal record (it extends DataSupport) for one commodity entry of a visit, holding the visit
 * id, shop id, commodity id, free-text content and a step id behind plain getters and setters.
 * Both string fields start as empty strings rather than null.
 */
package com.zenvotec.crm.visit.commodityManage;

import com.zenvotec.framework.common.AppType;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class WorkCommodityManage  extends DataSupport implements AppType, Serializable{

	private static final long serialVersionUID = 1L;
	private String visitid = "";//联系单ID
	private int shopid; // 店面Id
	private int commodityId;//商品
	private String content = "";//内容
	private int stepid;
	
	
	public int getCommodityId() {
		return commodityId;
	}

	public void setCommodityId(int commodityId) {
		this.commodityId = commodityId;
	}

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
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public int getStepid() {
		return stepid;
	}
	public void setStepid(int stepid) {
		this.stepid = stepid;
	}
	/**
	 * Lists every field except stepid, so two records that differ only in step print the same.
	 */
	@Override
	public String toString() {
		return "WorkCommodityManage [visitid=" + visitid + ", shopid="
				+ shopid + ", commodityId=" + commodityId + ", content="
				+ content + "]";
	}
	
	
	
	
}
