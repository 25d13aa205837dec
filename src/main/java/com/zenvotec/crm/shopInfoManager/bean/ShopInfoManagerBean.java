/*
 * Holds one shop account application row as nineteen private fields with matching getter and
 * setter pairs and no logic between them. Int fields default to 0 and string fields to null until
 * set, so code that puts these fields into an upload in order must handle unset strings itself.
 */
package com.zenvotec.crm.shopInfoManager.bean;

/**
 * 开户申请（table_shop_info_manager 的一行），上传开户/修改申请时按顺序放入 Form
 */
public class ShopInfoManagerBean {
	private int shopId;
	private String shopName;
	private String shopCode;
	/**
	 * Longitude and latitude are ints here, so any fractional coordinate has to be converted by
	 * the caller before it is stored.
	 */
	private int lon;
	private int lat;
	private String shopDistrict;
	private int areaId;
	private String town;
	private String address;
	private int feeNums;
	private String sale;
	private int SAP;
	private int second;
	private String link;
	private String phone;
	private int chain;
	private int all;
	private String AMS;
	private int operType;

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

	public String getShopCode() {
		return shopCode;
	}

	public void setShopCode(String shopCode) {
		this.shopCode = shopCode;
	}

	public int getLon() {
		return lon;
	}

	public void setLon(int lon) {
		this.lon = lon;
	}

	public int getLat() {
		return lat;
	}

	public void setLat(int lat) {
		this.lat = lat;
	}

	public String getShopDistrict() {
		return shopDistrict;
	}

	public void setShopDistrict(String shopDistrict) {
		this.shopDistrict = shopDistrict;
	}

	public int getAreaId() {
		return areaId;
	}

	public void setAreaId(int areaId) {
		this.areaId = areaId;
	}

	public String getTown() {
		return town;
	}

	public void setTown(String town) {
		this.town = town;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getFeeNums() {
		return feeNums;
	}

	public void setFeeNums(int feeNums) {
		this.feeNums = feeNums;
	}

	public String getSale() {
		return sale;
	}

	public void setSale(String sale) {
		this.sale = sale;
	}

	/**
	 * Bean property names follow the getter names, and because getSAP starts with two capitals the
	 * property stays SAP, not sAP; the same holds for getAMS.
	 */
	public int getSAP() {
		return SAP;
	}

	public void setSAP(int SAP) {
		this.SAP = SAP;
	}

	public int getSecond() {
		return second;
	}

	public void setSecond(int second) {
		this.second = second;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getChain() {
		return chain;
	}

	public void setChain(int chain) {
		this.chain = chain;
	}

	public int getAll() {
		return all;
	}

	public void setAll(int all) {
		this.all = all;
	}

	public String getAMS() {
		return AMS;
	}

	public void setAMS(String AMS) {
		this.AMS = AMS;
	}

	public int getOperType() {
		return operType;
	}

	/**
	 * operType is stored as given; nothing here limits it to a set of codes.
	 */
	public void setOperType(int operType) {
		this.operType = operType;
	}
}
