package com.zenvotec.crm.database;

import com.zenvotec.framework.common.AppType;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * A LitePal model holding one commodity line tied to a visit and a shop. It records quantities,
 * prices, a reason text, a product code and date, gift counts, a storehouse id and several int
 * flags. DataSupport supplies persistence, and Serializable lets the object be written out whole.
 */
public class BackCommodity extends DataSupport implements AppType,Serializable{

	/**
	 * A fixed serial version keeps serialized instances readable as long as field changes stay
	 * compatible.
	 */
	private static final long serialVersionUID = -7762781607032084857L;
	private String visitid;
	private int shopid;
	private int commodityid;
	/**
	 * The big and small quantities are strings, so any arithmetic must parse them first.
	 */
	private String bignum;
	private String smallnum;
	private String productcode;
	/**
	 * The prices are strings as well, with one price each for the big and small unit.
	 */
	private String bigprice;
	private String smallprice;
	private String backreason;
	/**
	 * isstore, ismature and giftismature are int flags whose values are set by callers.
	 */
	private int isstore;
	private String productdate;
	/**
	 * The gift quantities are ints, unlike the string quantities above.
	 */
	private int giftbigNum;
	private int giftsmallNum;
	private int ismature;
	/**
	 * storehouseid is a string here, while shopid and commodityid are ints.
	 */
	private String storehouseid;
	private int giftismature;
	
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
	public int getCommodityid() {
		return commodityid;
	}
	public void setCommodityid(int commodityid) {
		this.commodityid = commodityid;
	}
	public String getBignum() {
		return bignum;
	}
	public void setBignum(String bignum) {
		this.bignum = bignum;
	}
	public String getSmallnum() {
		return smallnum;
	}
	public void setSmallnum(String smallnum) {
		this.smallnum = smallnum;
	}
	public String getProductcode() {
		return productcode;
	}
	public void setProductcode(String productcode) {
		this.productcode = productcode;
	}
	public String getBigprice() {
		return bigprice;
	}
	public void setBigprice(String bigprice) {
		this.bigprice = bigprice;
	}
	public String getSmallprice() {
		return smallprice;
	}
	public void setSmallprice(String smallprice) {
		this.smallprice = smallprice;
	}
	public String getBackreason() {
		return backreason;
	}
	public void setBackreason(String backreason) {
		this.backreason = backreason;
	}
	public int getIsstore() {
		return isstore;
	}
	public void setIsstore(int isstore) {
		this.isstore = isstore;
	}
	public String getProductdate() {
		return productdate;
	}
	public void setProductdate(String productdate) {
		this.productdate = productdate;
	}
	public int getGiftbigNum() {
		return giftbigNum;
	}
	public void setGiftbigNum(int giftbigNum) {
		this.giftbigNum = giftbigNum;
	}
	public int getGiftsmallNum() {
		return giftsmallNum;
	}
	public void setGiftsmallNum(int giftsmallNum) {
		this.giftsmallNum = giftsmallNum;
	}
	public int getIsmature() {
		return ismature;
	}
	public void setIsmature(int ismature) {
		this.ismature = ismature;
	}
	public String getStorehouseid() {
		return storehouseid;
	}
	public void setStorehouseid(String storehouseid) {
		this.storehouseid = storehouseid;
	}
	public int getGiftismature() {
		return giftismature;
	}
	public void setGiftismature(int giftismature) {
		this.giftismature = giftismature;
	}
	@Override
	public String toString() {
		// The output leaves out ismature, storehouseid and giftismature, so logs do not show those
		// fields.
		return "BackCommodity [visitid=" + visitid + ", shopid=" + shopid
				+ ", commodityid=" + commodityid + ", bignum=" + bignum
				+ ", smallnum=" + smallnum + ", productcode=" + productcode
				+ ", bigprice=" + bigprice + ", smallprice=" + smallprice
				+ ", backreason=" + backreason + ", isstore=" + isstore
				+ ", productdate=" + productdate + ", giftbigNum=" + giftbigNum
				+ ", giftsmallNum=" + giftsmallNum + "]";
	}
}
