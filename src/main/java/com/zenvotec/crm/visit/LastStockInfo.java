package com.zenvotec.crm.visit;

//上一次库存信息
public class LastStockInfo {
	/**
	 * Plain holder with no checks, filled by QueryLastVisitData from the stored last stock text.
	 */
	private int type;			//类型
	private int commodityId;		//商品编号
	private String date;		//日期
	private int bigNum;			//大的数量
	private int smallNum;		//小的数量
	
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getCommodityId() {
		return commodityId;
	}
	public void setCommodityId(int commodityId) {
		this.commodityId = commodityId;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public int getBigNum() {
		return bigNum;
	}
	public void setBigNum(int bigNum) {
		this.bigNum = bigNum;
	}
	public int getSmallNum() {
		return smallNum;
	}
	public void setSmallNum(int smallNum) {
		this.smallNum = smallNum;
	}
}
