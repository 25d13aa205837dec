/*
 * A flat record that joins a customer, a channel, a province and city, and one product with its
 * barcode and second-level category, plus display and calculation flags. The string fields start
 * as "", so their getters return null only if null was set explicitly.
 */
package com.zenvotec.crm.basicinfo;

/**
 * 客户关系协议渠道定义、渠道与商品、渠道城市组关系
 */
public class FormKAChannel {
	
	private int KAID;						//客户ID
	private int ChannelID;					//渠道标识
	private int ProvinceID;					//省份ID
	private int CityID;						//城市ID
	/**
	 * The interface category id is stored without any check.
	 */
	private int InterfaceSortID;			//接口分类
	private int CommdityID;					//产品ID
	/**
	 * The product name and barcode are "" until they are set.
	 */
	private String CommodityName = "";	//商品名
	private String BarCode = "";	//商品条形码
	private int SecondSortID;//产品二级分类
	private String SecondSortName = "";	//产品二级分类名字
	/**
	 * IsAll and IsCalNecessary are plain ints with no range check, and both default to 0.
	 */
	private int IsAll;//是否显示该渠道所有门店
	private int IsCalNecessary;//是否计算上报率
	/**
	 * The lookup flag defaults to 0 until it is set.
	 */
	private int Flag;//查找标志
	
	public int getKAID() {
		return KAID;
	}
	public void setKAID(int KAID) {
		this.KAID = KAID;
	}
	public int getChannelID() {
		return ChannelID;
	}
	public void setChannelID(int channelID) {
		ChannelID = channelID;
	}
	public int getProvinceID() {
		return ProvinceID;
	}	
	public void setProvinceID(int provinceID) {
		ProvinceID = provinceID;
	}
	public int getCityID() {
		return CityID;
	}
	public void setCityID(int cityId) {
		CityID = cityId;
	}
	public int getInterfaceSortID() {
		return InterfaceSortID;
	}
	public void setInterfaceSortID(int interfaceSortId) {
		InterfaceSortID = interfaceSortId;
	}
	public int getCommdityID() {
		return CommdityID;
	}
	public void setCommdityID(int commdityID) {
		CommdityID = commdityID;
	}
	public String getCommodityName() {
		return CommodityName;
	}
	public void setCommodityName(String commodityName) {
		CommodityName = commodityName;
	}
	public String getBarCode() {
		return BarCode;
	}
	public void setBarCode(String barCode) {
		BarCode = barCode;
	}
	public String getSecondSortName() {
		return SecondSortName;
	}
	public void setSecondSortName(String secondSortName) {
		SecondSortName = secondSortName;
	}
	public int getSecondSortID() {
		return SecondSortID;
	}
	public void setSecondSortID(int secondSortID) {
		SecondSortID = secondSortID;
	}
	public int getIsAll() {
		return IsAll;
	}
	public void setIsAll(int isAll) {
		IsAll = isAll;
	}
	public int getIsCalNecessary() {
		return IsCalNecessary;
	}
	public void setIsCalNecessary(int isCalNecessary) {
		IsCalNecessary = isCalNecessary;
	}
	public int getFlag() {
		return Flag;
	}
	public void setFlag(int flag) {
		Flag = flag;
	}
}
