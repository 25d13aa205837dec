/*
 * Plain holder for the reply to a shop-location upload; the upload protocol's parser fills it from
 * the reply JSON through these setters, and callers then read the result and the shop's channel,
 * area, cashier, supply and KA details from it.
 */
package com.zenvotec.crm.visit.shopCollection.bean;

import com.zenvotec.framework.common.AppType;

public class ShopCollectionAck implements AppType{
	//Result	int			采集结果（1代表采集成功；0代表采集失败）
	private int Result;
	//ShopID	int			成功采集网点坐标后的网点ID
	private int ShopID;
	//ChannelID	int			渠道Id
	private int ChannelID;
	//AreaID	int			国绩分省代码
	private int AreaID;
	//CashierNum	int			收银员
	private int CashierNum;
	//SupplyMode	int			供货方式
	private int SupplyMode;
	//IsKA	int			是否KA
	private int IsKA;
	//KAID	int	Y=IsKA为1	KA系统ID
	private int KAID;
	//Sale	string	Y=IsKA为1	销售人员
	private String Sale;
	//NecessaryConfigID	int		必配产品配置表ID
	private int NecessaryConfigID;
	
	public int getResult() {
		return Result;
	}
	public void setResult(int result) {
		Result = result;
	}
	public int getShopID() {
		return ShopID;
	}
	public void setShopID(int shopID) {
		ShopID = shopID;
	}
	public int getChannelID() {
		return ChannelID;
	}
	public void setChannelID(int channelID) {
		ChannelID = channelID;
	}
	public int getAreaID() {
		return AreaID;
	}
	public void setAreaID(int areaID) {
		AreaID = areaID;
	}
	public int getCashierNum() {
		return CashierNum;
	}
	public void setCashierNum(int cashierNum) {
		CashierNum = cashierNum;
	}
	public int getSupplyMode() {
		return SupplyMode;
	}
	public void setSupplyMode(int supplyMode) {
		SupplyMode = supplyMode;
	}
	public int getIsKA() {
		return IsKA;
	}
	public void setIsKA(int isKA) {
		IsKA = isKA;
	}
	public int getKAID() {
		return KAID;
	}
	public void setKAID(int kAID) {
		KAID = kAID;
	}
	public String getSale() {
		return Sale;
	}
	public void setSale(String sale) {
		Sale = sale;
	}
	public int getNecessaryConfigID() {
		return NecessaryConfigID;
	}
	public void setNecessaryConfigID(int necessaryConfigID) {
		NecessaryConfigID = necessaryConfigID;
	}
}
