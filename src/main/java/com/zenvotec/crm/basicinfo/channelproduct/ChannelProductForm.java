package com.zenvotec.crm.basicinfo.channelproduct;

/**   
 * @Description 渠道品表form
 */
public class ChannelProductForm {
	/**
	 * Holder for one row of the channel product table. Each field matches a column that
	 * ChannelProduct writes in parserDeliver and reads back in setForm, so adding a field means
	 * changing both places.
	 */
	private int commodityID;
	private String commodityCode;
	private int sortID;
	private String scaleName;
	private String commodityName;
	/**
	 * Price is kept as the string received from the server, and nothing here parses it as a
	 * number.
	 */
	private String price;
	private String unit;
	private String bUnit;
	private int ratio;
	private int interfaceSortID;
	private int type;
	private String channelIDStr;
	private String barCode;
	/**
	 * Rows written by parserDeliver never carry flag 3, since that flag deletes the row instead of
	 * storing it.
	 */
	private int flag;
	
	/**
	 * @return the commodityID
	 */
	public int getCommodityID() {
		return commodityID;
	}
	/**
	 * @param commodityID the commodityID to set
	 */
	public void setCommodityID(int commodityID) {
		// Setters store values as given, without checks. An unset int reads 0 and an unset string
		// reads null.
		this.commodityID = commodityID;
	}
	/**
	 * @return the commodityCode
	 */
	public String getCommodityCode() {
		return commodityCode;
	}
	/**
	 * @param commodityCode the commodityCode to set
	 */
	public void setCommodityCode(String commodityCode) {
		this.commodityCode = commodityCode;
	}
	/**
	 * @return the sortID
	 */
	public int getSortID() {
		return sortID;
	}
	/**
	 * @param sortID the sortID to set
	 */
	public void setSortID(int sortID) {
		this.sortID = sortID;
	}
	/**
	 * @return the scaleName
	 */
	public String getScaleName() {
		return scaleName;
	}
	/**
	 * @param scaleName the scaleName to set
	 */
	public void setScaleName(String scaleName) {
		this.scaleName = scaleName;
	}
	/**
	 * @return the commodityName
	 */
	public String getCommodityName() {
		return commodityName;
	}
	/**
	 * @param commodityName the commodityName to set
	 */
	public void setCommodityName(String commodityName) {
		this.commodityName = commodityName;
	}
	/**
	 * @return the price
	 */
	public String getPrice() {
		return price;
	}
	/**
	 * @param price the price to set
	 */
	public void setPrice(String price) {
		this.price = price;
	}
	/**
	 * @return the unit
	 */
	public String getUnit() {
		return unit;
	}
	/**
	 * @param unit the unit to set
	 */
	public void setUnit(String unit) {
		this.unit = unit;
	}
	/**
	 * @return the bUnit
	 */
	public String getBUnit() {
		return bUnit;
	}
	/**
	 * @param bUnit the bUnit to set
	 */
	public void setBUnit(String bUnit) {
		this.bUnit = bUnit;
	}
	/**
	 * @return the ratio
	 */
	public int getRatio() {
		return ratio;
	}
	/**
	 * @param ratio the ratio to set
	 */
	public void setRatio(int ratio) {
		this.ratio = ratio;
	}
	/**
	 * @return the interfaceSortID
	 */
	public int getInterfaceSortID() {
		return interfaceSortID;
	}
	/**
	 * @param interfaceSortID the interfaceSortID to set
	 */
	public void setInterfaceSortID(int interfaceSortID) {
		this.interfaceSortID = interfaceSortID;
	}
	/**
	 * @return the type
	 */
	public int getType() {
		return type;
	}
	/**
	 * @param type the type to set
	 */
	public void setType(int type) {
		this.type = type;
	}
	/**
	 * @return the channelIDStr
	 */
	public String getChannelIDStr() {
		return channelIDStr;
	}
	/**
	 * @param channelIDStr the channelIDStr to set
	 */
	public void setChannelIDStr(String channelIDStr) {
		this.channelIDStr = channelIDStr;
	}
	/**
	 * @return the barCode
	 */
	public String getBarCode() {
		return barCode;
	}
	/**
	 * @param barCode the barCode to set
	 */
	public void setBarCode(String barCode) {
		this.barCode = barCode;
	}
	/**
	 * @return the flag
	 */
	public int getFlag() {
		return flag;
	}
	/**
	 * @param flag the flag to set
	 */
	public void setFlag(int flag) {
		this.flag = flag;
	}
}
