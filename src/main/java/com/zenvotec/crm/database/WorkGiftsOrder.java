/*
 * Stores one gift line of a visit's order at a shop as a LitePal row. Each row carries two type
 * codes, the commodity with big and small unit quantities and int prices, the name and number
 * text, a date, batch and money string, and promotion quantities. It also holds a maturity flag,
 * the shipping warehouse with its own quantities, and a promotion id. Only plain accessors and a
 * toString are defined, with no checks or derived values.
 */
package com.zenvotec.crm.database;

import com.zenvotec.framework.common.AppType;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * 赠品订单
 */
public class WorkGiftsOrder extends DataSupport implements AppType, Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized instances readable across builds while the fields
	 * stay compatible.
	 */
	private static final long  serialVersionUID = -5375158141753902312L;
	private String visitId;
	private int shopId;
	/**
	 * The setter accepts any int; only the three codes in the note have a meaning given here.
	 */
	private int giftType;// 1表示有货 2表示无货（条码未知数量） 3表示手写实物赠品
	private int commodityId;
	/**
	 * Big and small unit counts are held separately, and multiple is stored beside them without
	 * being applied.
	 */
	private int bigNum;
	private int smallNum;
	/**
	 * Prices are ints while monney is a string, so any sum across them needs a conversion by the
	 * caller.
	 */
	private int bigPrice;
	private int smallPrice;
	/**
	 * LitePal derives column names from field names, so renaming commdityName, commdityNum or
	 * pronotionId changes the column and leaves existing data behind.
	 */
	private String commdityName;
	private String commdityNum;
	private int multiple;

	private String date;
	private String batch;
	/**
	 * type and giftType are separate code sets and can be set independently of each other.
	 */
	private int type;// 台账类型:1表示生动化 2表示形象 3表示有货
	private String monney;
	private int promotionBigNum;
	private int promotionSmallNum;
	/**
	 * Int flag with no values defined here.
	 */
	private int ismature;

	/**
	 * The warehouse fields hold the quantities shipped from that warehouse, separate from bigNum
	 * and smallNum.
	 */
	private int warehouseid;// 出货仓库
	private int warehousebignum;// 出货数量
	private int warehousesmallnum;
	private String warehousename;// 出货仓库名称
	private int pronotionId;// 促销ID

	public int getPronotionId() {
		return pronotionId;
	}

	public void setPronotionId(int pronotionId) {
		this.pronotionId = pronotionId;
	}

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

	public int getGiftType() {
		return giftType;
	}

	public void setGiftType(int giftType) {
		this.giftType = giftType;
	}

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

	public int getBigPrice() {
		return bigPrice;
	}

	public void setBigPrice(int bigPrice) {
		this.bigPrice = bigPrice;
	}

	public int getSmallPrice() {
		return smallPrice;
	}

	public void setSmallPrice(int smallPrice) {
		this.smallPrice = smallPrice;
	}

	public String getCommdityName() {
		return commdityName;
	}

	public void setCommdityName(String commdityName) {
		this.commdityName = commdityName;
	}

	public String getCommdityNum() {
		return commdityNum;
	}

	public void setCommdityNum(String commdityNum) {
		this.commdityNum = commdityNum;
	}

	public int getMultiple() {
		return multiple;
	}

	public void setMultiple(int multiple) {
		this.multiple = multiple;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getBatch() {
		return batch;
	}

	public void setBatch(String batch) {
		this.batch = batch;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getMonney() {
		return monney;
	}

	public void setMonney(String monney) {
		this.monney = monney;
	}

	public int getPromotionBigNum() {
		return promotionBigNum;
	}

	public void setPromotionBigNum(int promotionBigNum) {
		this.promotionBigNum = promotionBigNum;
	}

	public int getPromotionSmallNum() {
		return promotionSmallNum;
	}

	public void setPromotionSmallNum(int promotionSmallNum) {
		this.promotionSmallNum = promotionSmallNum;
	}

	public int getIsmature() {
		return ismature;
	}

	public void setIsmature(int ismature) {
		this.ismature = ismature;
	}

	public int getWarehouseid() {
		return warehouseid;
	}

	public void setWarehouseid(int warehouseid) {
		this.warehouseid = warehouseid;
	}

	public int getWarehousebignum() {
		return warehousebignum;
	}

	public void setWarehousebignum(int warehousebignum) {
		this.warehousebignum = warehousebignum;
	}

	public int getWarehousesmallnum() {
		return warehousesmallnum;
	}

	public void setWarehousesmallnum(int warehousesmallnum) {
		this.warehousesmallnum = warehousesmallnum;
	}

	public String getWarehousename() {
		return warehousename;
	}

	public void setWarehousename(String warehousename) {
		this.warehousename = warehousename;
	}

	@Override
	public String toString() {
		// The string starts with pronotionId and then lists the fields in order up to monney.
		return "GiftsOrder [pronotionId=" + pronotionId + ", visitId="
				+ visitId + ", shopId=" + shopId + ", giftType=" + giftType
				+ ", commodityId=" + commodityId + ", bigNum=" + bigNum
				+ ", smallNum=" + smallNum + ", bigPrice=" + bigPrice
				+ ", smallPrice=" + smallPrice + ", commdityName="
				+ commdityName + ", commdityNum=" + commdityNum
				+ ", multiple=" + multiple + ", date=" + date + ", batch="
				+ batch + ", type=" + type + ", monney=" + monney + "]";
	}

}
