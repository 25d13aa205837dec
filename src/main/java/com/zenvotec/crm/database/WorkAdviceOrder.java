package com.zenvotec.crm.database;

import com.zenvotec.framework.common.AppType;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * A LitePal model for one order line tied to a visit, shop and commodity. It carries string
 * quantities and prices with earlier prices kept beside them, ids for order, item, promotion and
 * franchiser, discount fields and a remark. It also stores warehouse id, name and int quantities.
 * Serializable lets a whole line be written out.
 */
public class WorkAdviceOrder extends DataSupport implements AppType,Serializable {

	/**
	 * A fixed serial version keeps serialized instances readable as long as field changes stay
	 * compatible.
	 */
	private static final long serialVersionUID = -3350922526919416207L;
	private String visitid;
	private int shopid;
	private int commodityid;
	/**
	 * The order quantities are strings, so totals must be computed from parsed values.
	 */
	private String bignum;
	private String smallnum;
	/**
	 * The current prices are strings, stored per big and small unit.
	 */
	private String bigprice;
	private String smallprice;
	/**
	 * type and commoditytype are separate int codes, both set by callers.
	 */
	private int type;
	private String productcode;
	private String productdate;
	private int orderid;
	private int franchiser;
	private int itemid;
	private int promotionid;
	private String remark;
	private int commoditytype;
	/**
	 * discount is an int, and isusediscount is a separate int flag saying whether it applies.
	 */
	private int discount;
	private int isusediscount;
	/**
	 * The old prices sit beside bigprice and smallprice, so both the earlier and current values
	 * are stored on the same row.
	 */
	private String oldbigprice;
	private String oldsmallprice;
	/**
	 * flag is an int marker set by callers, apart from the remark and memo text fields.
	 */
	private int flag;
	private String memo;
	/**
	 * The warehouse fields are ints (apart from the name), unlike the string order quantities, so
	 * mixing the two needs conversion.
	 */
	private int warehouseId;
	/**
	 * ismature is an int flag set by callers.
	 */
	private int ismature;
	private String warehouseName;
	private int warehouseBigNum;
	private int warehouseSmallNum;
	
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
	public int getCommoditytype() {
		return commoditytype;
	}
	public void setCommoditytype(int commoditytype) {
		this.commoditytype = commoditytype;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getProductcode() {
		return productcode;
	}
	public void setProductcode(String productcode) {
		this.productcode = productcode;
	}
	public String getProductdate() {
		return productdate;
	}
	public void setProductdate(String productdate) {
		this.productdate = productdate;
	}
	public int getOrderid() {
		return orderid;
	}
	public void setOrderid(int orderid) {
		this.orderid = orderid;
	}
	public int getFranchiser() {
		return franchiser;
	}
	public void setFranchiser(int franchiser) {
		this.franchiser = franchiser;
	}
	public int getItemid() {
		return itemid;
	}
	public void setItemid(int itemid) {
		this.itemid = itemid;
	}
	public int getPromotionid() {
		return promotionid;
	}
	public void setPromotionid(int promotionid) {
		this.promotionid = promotionid;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public int getDiscount() {
		return discount;
	}
	public void setDiscount(int discount) {
		this.discount = discount;
	}
	public int getFlag() {
		return flag;
	}
	public void setFlag(int flag) {
		this.flag = flag;
	}
	public String getOldbigprice() {
		return oldbigprice;
	}
	public void setOldbigprice(String oldbigprice) {
		this.oldbigprice = oldbigprice;
	}
	public String getOldsmallprice() {
		return oldsmallprice;
	}
	public void setOldsmallprice(String oldsmallprice) {
		this.oldsmallprice = oldsmallprice;
	}
	public int getIsusediscount() {
		return isusediscount;
	}
	public void setIsusediscount(int isusediscount) {
		this.isusediscount = isusediscount;
	}
	public String getMemo() {
		return memo;
	}
	public void setMemo(String memo) {
		this.memo = memo;
	}
	public int getWarehouseId() {
		return warehouseId;
	}
	public void setWarehouseId(int warehouseId) {
		this.warehouseId = warehouseId;
	}
	
	public String getWarehouseName() {
		return warehouseName;
	}
	public void setWarehouseName(String warehouseName) {
		this.warehouseName = warehouseName;
	}
	public int getIsmature() {
		return ismature;
	}
	public void setIsmature(int ismature) {
		this.ismature = ismature;
	}
	public int getWarehouseBigNum() {
		return warehouseBigNum;
	}
	public void setWarehouseBigNum(int warehouseBigNum) {
		this.warehouseBigNum = warehouseBigNum;
	}
	public int getWarehouseSmallNum() {
		return warehouseSmallNum;
	}
	public void setWarehouseSmallNum(int warehouseSmallNum) {
		this.warehouseSmallNum = warehouseSmallNum;
	}
	@Override
	public String toString() {
		// The output stops at memo and leaves out warehouseId, ismature, warehouseName and both
		// warehouse quantities.
		return "WorkAdviceOrder [visitid=" + visitid + ", shopid=" + shopid
				+ ", commodityid=" + commodityid + ", bignum=" + bignum
				+ ", smallnum=" + smallnum + ", bigprice=" + bigprice
				+ ", smallprice=" + smallprice + ", type=" + type
				+ ", productcode=" + productcode + ", productdate="
				+ productdate + ", orderid=" + orderid + ", franchiser="
				+ franchiser + ", itemid=" + itemid + ", promotionid="
				+ promotionid + ", remark=" + remark + ", commoditytype="
				+ commoditytype + ", discount=" + discount + ", isusediscount="
				+ isusediscount + ", oldbigprice=" + oldbigprice
				+ ", oldsmallprice=" + oldsmallprice + ", flag=" + flag
				+ ", memo=" + memo + "]";
	}
}
