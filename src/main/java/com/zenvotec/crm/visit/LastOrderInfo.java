/*
 * Holds one commodity line of the last order as plain values: the commodity id, counts in the
 * large and small unit, the unit and its conversion ratio, the unit price, a count and a type,
 * each behind a getter and setter that store the value unchanged.
 */
package com.zenvotec.crm.visit;

//上一次订单信息
public class LastOrderInfo {
	/**
	 * Plain holder with no checks, filled by QueryLastVisitData from the stored last order text.
	 */
	private int commodityId;		//商品编号
	private int bigNum;			//大的数量
	private int smallNum;		//小的数量
	private String unit;		//单位
	private int ratio;			//换算比
	/**
	 * The unit price is a String, so it is kept exactly as the stored text and is never parsed or
	 * checked here; it stays null until set.
	 */
	private String unitPrice;	//单价
	private int num;			//数量
	private int type;			//类型
	
	public int getCommodityId() {
		return commodityId;
	}
	public void setCommodityId(int commodityId) {
		this.commodityId = commodityId;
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
	public String getUnit() {
		return unit;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}
	public int getRatio() {
		return ratio;
	}
	public void setRatio(int ratio) {
		this.ratio = ratio;
	}
	public String getUnitPrice() {
		return unitPrice;
	}
	public void setUnitPrice(String unitPrice) {
		this.unitPrice = unitPrice;
	}
	public int getNum() {
		return num;
	}
	public void setNum(int num) {
		this.num = num;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
}
