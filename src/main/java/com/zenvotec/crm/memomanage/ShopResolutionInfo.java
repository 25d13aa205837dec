/*
 * Plain serializable record for one shop's application: shop and contact fields, three shared text
 * fields, two parallel groups of display terms suffixed A and B, and a status.
 * ShopResolutionResourceActivity fills its views from the A group when it runs in own-product mode
 * and from the B group otherwise, so the two groups must keep the same shape. The class holds no
 * logic beyond accessors and toString, and nothing here checks or converts values.
 */
package com.zenvotec.crm.memomanage;

import com.zenvotec.framework.common.AppType;

import java.io.Serializable;

public class ShopResolutionInfo implements AppType,Serializable {
	/**
	 * Fixed so that serialized instances still read back after fields are added or reordered;
	 * changing it makes earlier serialized data unreadable.
	 */
	private static final long serialVersionUID = -6966195150507629124L;
	
	private int id;
	private int shopId;
	private String shopName;
	private String responser;
	private String telphone;
	private String customerAddress;
	private int channelId;
	
	/**
	 * Free text, stored and returned exactly as given.
	 */
	private String effect;
	private String usedFee;
	private String resource;
	
	/**
	 * Own-product group: the activity shows commodityA as the first name returned by
	 * CommodityDB.getCommodityNameScale.
	 */
	private String displayTypeA;
	/**
	 * Commodity id; the activity copies it into mCommodityId, where 0 makes checkInfo fail.
	 */
	private int commodityA;
	/**
	 * The activity shows this with String.valueOf, so an unset value appears as "0" rather than
	 * blank.
	 */
	private int boxNumA;
	private String scheduleA;
	/**
	 * Kept as text, so decimals pass through unchanged; the activity's fee watcher limits input to
	 * two decimals.
	 */
	private String feePerShopA;
	/**
	 * Dates are plain strings; the activity's pickers write them as year, two-digit month and
	 * two-digit day joined by '-'.
	 */
	private String beginDateA;
	private String endDateA;
	/**
	 * Numeric-looking values such as monthly sales and fee ratio are strings with no parsing or
	 * range check here.
	 */
	private String monthSaledA;
	private String feeRatioA;
	
	/**
	 * Competitor group, same layout as A; the activity resolves commodityB through CompetitionDB
	 * instead of CommodityDB.
	 */
	private String displayTypeB;
	private int commodityB;
	private int boxNumB;
	private String scheduleB;
	private String feePerShopB;
	private String beginDateB;
	private String endDateB;
	private String monthSaledB;
	private String feeRatioB;
	
	private int status;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getShopId() {
		return shopId;
	}
	public void setShopId(int shopId) {
		this.shopId = shopId;
	}
	public String getShopName() {
		return shopName;
	}
	public void setShopName(String shopName) {
		this.shopName = shopName;
	}
	public String getResponser() {
		return responser;
	}
	public void setResponser(String responser) {
		this.responser = responser;
	}
	public String getTelphone() {
		return telphone;
	}
	public void setTelphone(String telphone) {
		this.telphone = telphone;
	}
	public String getEffect() {
		return effect;
	}
	public void setEffect(String effect) {
		this.effect = effect;
	}
	public String getUsedFee() {
		return usedFee;
	}
	public void setUsedFee(String usedFee) {
		this.usedFee = usedFee;
	}
	public String getResource() {
		return resource;
	}
	public void setResource(String resource) {
		this.resource = resource;
	}
	public String getDisplayTypeA() {
		return displayTypeA;
	}
	public void setDisplayTypeA(String displayTypeA) {
		this.displayTypeA = displayTypeA;
	}
	public int getCommodityA() {
		return commodityA;
	}
	public void setCommodityA(int commodityA) {
		this.commodityA = commodityA;
	}
	public int getBoxNumA() {
		return boxNumA;
	}
	public void setBoxNumA(int boxNumA) {
		this.boxNumA = boxNumA;
	}
	public String getScheduleA() {
		return scheduleA;
	}
	public void setScheduleA(String scheduleA) {
		this.scheduleA = scheduleA;
	}
	public String getFeePerShopA() {
		return feePerShopA;
	}
	public void setFeePerShopA(String feePerShopA) {
		this.feePerShopA = feePerShopA;
	}
	public String getBeginDateA() {
		return beginDateA;
	}
	public void setBeginDateA(String beginDateA) {
		this.beginDateA = beginDateA;
	}
	public String getEndDateA() {
		return endDateA;
	}
	public void setEndDateA(String endDateA) {
		this.endDateA = endDateA;
	}
	public String getMonthSaledA() {
		return monthSaledA;
	}
	public void setMonthSaledA(String monthSaledA) {
		this.monthSaledA = monthSaledA;
	}
	public String getFeeRatioA() {
		return feeRatioA;
	}
	public void setFeeRatioA(String feeRatioA) {
		this.feeRatioA = feeRatioA;
	}
	public String getDisplayTypeB() {
		return displayTypeB;
	}
	public void setDisplayTypeB(String displayTypeB) {
		this.displayTypeB = displayTypeB;
	}
	public int getCommodityB() {
		return commodityB;
	}
	public void setCommodityB(int commodityB) {
		this.commodityB = commodityB;
	}
	public int getBoxNumB() {
		return boxNumB;
	}
	public void setBoxNumB(int boxNumB) {
		this.boxNumB = boxNumB;
	}
	public String getScheduleB() {
		return scheduleB;
	}
	public void setScheduleB(String scheduleB) {
		this.scheduleB = scheduleB;
	}
	public String getFeePerShopB() {
		return feePerShopB;
	}
	public void setFeePerShopB(String feePerShopB) {
		this.feePerShopB = feePerShopB;
	}
	public String getBeginDateB() {
		return beginDateB;
	}
	public void setBeginDateB(String beginDateB) {
		this.beginDateB = beginDateB;
	}
	public String getEndDateB() {
		return endDateB;
	}
	public void setEndDateB(String endDateB) {
		this.endDateB = endDateB;
	}
	public String getMonthSaledB() {
		return monthSaledB;
	}
	public void setMonthSaledB(String monthSaledB) {
		this.monthSaledB = monthSaledB;
	}
	public String getFeeRatioB() {
		return feeRatioB;
	}
	public void setFeeRatioB(String feeRatioB) {
		this.feeRatioB = feeRatioB;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getCustomerAddress() {
		return customerAddress;
	}
	public void setCustomerAddress(String customerAddress) {
		this.customerAddress = customerAddress;
	}
	public int getChannelId() {
		return channelId;
	}
	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}
	/**
	 * Includes every instance field in declaration order, printing null fields as "null";
	 * serialVersionUID is static and left out.
	 */
	@Override
	public String toString() {
		return "ShopResolutionInfo [id=" + id + ", shopId=" + shopId
				+ ", shopName=" + shopName + ", responser=" + responser
				+ ", telphone=" + telphone + ", customerAddress="
				+ customerAddress + ", channelId=" + channelId + ", effect="
				+ effect + ", usedFee=" + usedFee + ", resource=" + resource
				+ ", displayTypeA=" + displayTypeA + ", commodityA="
				+ commodityA + ", boxNumA=" + boxNumA + ", scheduleA="
				+ scheduleA + ", feePerShopA=" + feePerShopA + ", beginDateA="
				+ beginDateA + ", endDateA=" + endDateA + ", monthSaledA="
				+ monthSaledA + ", feeRatioA=" + feeRatioA + ", displayTypeB="
				+ displayTypeB + ", commodityB=" + commodityB + ", boxNumB="
				+ boxNumB + ", scheduleB=" + scheduleB + ", feePerShopB="
				+ feePerShopB + ", beginDateB=" + beginDateB + ", endDateB="
				+ endDateB + ", monthSaledB=" + monthSaledB + ", feeRatioB="
				+ feeRatioB + ", status=" + status + "]";
	}
}
