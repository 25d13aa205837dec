/*
 * Links one shop to the ids of the commodities it carries, held as a single string along with an
 * int validity flag, and stores the string without splitting or checking it.
 */
package com.zenvotec.crm.basicinfo;

public class FormShopCommodity {
	private int ShopID;                         //门店ID
	private String StrCommodityID;              //商品ID串“1,2,3,4,”
	private int Flag;                       //是否有效

	public int getShopID() {
		return ShopID;
	}
	public void setShopID(int shopID) {
		ShopID = shopID;
	}
	public String getStrCommodityID() {
		return StrCommodityID;
	}
	public void setStrCommodityID(String strCommodityID) {
		StrCommodityID = strCommodityID;
	}
	public int getFlag() {
		return Flag;
	}
	public void setFlag(int flag) {
		Flag = flag;
	}

}
