/*
 * Holds one exchange line for upload: the commodity being returned with its quantities, prices,
 * total, photos and remark, plus the target commodity it is exchanged for with its own quantities
 * and prices. Extending LitePal's DataSupport lets it be stored as a database row. Implementing
 * AppType lets it be passed where the framework expects AppType values. It holds no logic: each
 * field has a plain getter and setter.
 */
package com.zenvotec.crm.gm.backcommodityquery;

import com.zenvotec.framework.common.AppType;

import org.litepal.crud.DataSupport;

/**
 * @ClassName: WorkBackChangeCommodity
 * @Description: 换货上传实体对象
 */
public class WorkBackChangeCommodity extends DataSupport implements AppType {
	/**
	 * String fields start as empty strings rather than null, so an unset value reads as "" through
	 * its getter.
	 */
	private String visitId = "";
	/**
	 * Shop, step and visit values are stored as given with no checks; 0 and "" are their unset
	 * defaults.
	 */
	private int visitStepid;
	private int shopId;
	private int id;			//换货品项ID
	private int orderId;
	private String backbillcode = "";
	private String productdate = "";
	private String targetproductdate= "";
	private String backdate = "";
	private String changedate = "";
	/**
	 * bignum and smallnum are separate counts, not one converted total; the target fields repeat
	 * the pair for the target commodity.
	 */
	private int bignum;
	private int smallnum;
	/**
	 * Prices and the total are kept as text, so this class does no arithmetic or rounding on them.
	 */
	private String bigprice = "";
	private String smallprice = "";
	private String totalmoney = "";
	private String photoids = "";
	private String remark = "";
	/**
	 * id, bignum, smallnum, targetid, targetbignum and targetsmallnum share their names with the
	 * ContentValues keys that the exchange table fragment reads.
	 */
	private int targetid;
	private int targetbignum;
	private int targetsmallnum;
	private String targetbigprice = ""; 
	private String targetsmallprice = "";
	//2:换货
	private int type;
	
	public int getOrderId() {
		return orderId;
	}
	
	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}
	public String getVisitId() {
		return visitId;
	}
	public void setVisitId(String visitId) {
		this.visitId = visitId;
	}
	public int getVisitStepid() {
		return visitStepid;
	}
	public void setVisitStepid(int visitStepid) {
		this.visitStepid = visitStepid;
	}
	public int getShopId() {
		return shopId;
	}
	public void setShopId(int shopId) {
		this.shopId = shopId;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getBackbillcode() {
		return backbillcode;
	}
	public void setBackbillcode(String backbillcode) {
		this.backbillcode = backbillcode;
	}
	public String getProductdate() {
		return productdate;
	}
	public void setProductdate(String productdate) {
		this.productdate = productdate;
	}
	public String getTargetproductdate() {
		return targetproductdate;
	}
	public void setTargetproductdate(String targetproductdate) {
		this.targetproductdate = targetproductdate;
	}
	public String getBackdate() {
		return backdate;
	}
	public void setBackdate(String backdate) {
		this.backdate = backdate;
	}
	public String getChangedate() {
		return changedate;
	}
	public void setChangedate(String changedate) {
		this.changedate = changedate;
	}
	public int getBignum() {
		return bignum;
	}
	public void setBignum(int bignum) {
		this.bignum = bignum;
	}
	public int getSmallnum() {
		return smallnum;
	}
	public void setSmallnum(int smallnum) {
		this.smallnum = smallnum;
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
	public String getTotalmoney() {
		return totalmoney;
	}
	public void setTotalmoney(String totalmoney) {
		this.totalmoney = totalmoney;
	}
	public String getPhotoids() {
		return photoids;
	}
	public void setPhotoids(String photoids) {
		this.photoids = photoids;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public int getTargetid() {
		return targetid;
	}
	public void setTargetid(int targetid) {
		this.targetid = targetid;
	}
	public int getTargetbignum() {
		return targetbignum;
	}
	public void setTargetbignum(int targetbignum) {
		this.targetbignum = targetbignum;
	}
	public int getTargetsmallnum() {
		return targetsmallnum;
	}
	public void setTargetsmallnum(int targetsmallnum) {
		this.targetsmallnum = targetsmallnum;
	}
	public String getTargetbigprice() {
		return targetbigprice;
	}
	public void setTargetbigprice(String targetbigprice) {
		this.targetbigprice = targetbigprice;
	}
	public String getTargetsmallprice() {
		return targetsmallprice;
	}
	public void setTargetsmallprice(String targetsmallprice) {
		this.targetsmallprice = targetsmallprice;
	}

	public int getType() {
		return type;
	}

	/**
	 * Nothing here limits type to the value noted on the field; any int is stored.
	 */
	public void setType(int type) {
		this.type = type;
	}
}
