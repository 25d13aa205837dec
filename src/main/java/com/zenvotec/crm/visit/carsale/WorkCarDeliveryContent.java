/*
 * A LitePal-mapped record for one delivered commodity line of a visit. It holds the visit, shop,
 * detail, commodity and order ids, the batch, and the quantities and price as text. Extending
 * DataSupport lets LitePal store each private field as a column, and Serializable lets an instance
 * go through Java serialization.
 */
package com.zenvotec.crm.visit.carsale;

import com.zenvotec.framework.common.AppType;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class WorkCarDeliveryContent extends DataSupport implements AppType, Serializable
{

	/**
	 * A fixed serialVersionUID keeps serialized forms readable while the field list stays
	 * compatible.
	 */
	private static final long serialVersionUID = -1410740211478753959L;
	/**
	 * The String fields start as "" rather than null, so a getter on an unset field returns empty
	 * text.
	 */
	private String visitId = "";          				// 拜访ID
	private int shopId;								// 门店ID
	private int detailId;							// 详单ID
	private int commdityId;							// 商品ID
	private String productDate = "";      				// 生产日期
	private String batch = "";							// 批次号
	/**
	 * Order quantity, delivered quantity and price are kept as strings, so callers must parse them
	 * before doing any arithmetic.
	 */
	private String orderNum = "";						// 定购量
	private String deliveryNum = "";					// 实际配送量
	private String price = "";							// 单价
	private String unit = "";							// 单位
	/**
	 * The int fields default to 0 until a setter runs, so 0 also means "not set" for the ids and
	 * flags.
	 */
	private int type;                      				// 配送类型
	private int orderId;								// 订单ID
	private int isConfirm;								//	是否确认
	private int unitType;								//单价类型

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
	public int getDetailId() {
		return detailId;
	}
	public void setDetailId(int boxDetailId) {
		this.detailId = boxDetailId;
	}
	public int getCommdityId() {
		return commdityId;
	}
	public void setCommdityId(int commdityId) {
		this.commdityId = commdityId;
	}
	public String getProductDate() {
		return productDate;
	}
	public void setProductDate(String productDate) {
		this.productDate = productDate;
	}
	public String getBatch() {
		return batch;
	}
	public void setBatch(String batch) {
		this.batch = batch;
	}
	public String getOrderNum() {
		return orderNum;
	}
	public void setOrderNum(String boxOrderNum) {
		this.orderNum = boxOrderNum;
	}
	public String getDeliveryNum() {
		return deliveryNum;
	}
	public void setDeliveryNum(String boxDeliveryNum) {
		this.deliveryNum = boxDeliveryNum;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String boxPrice) {
		this.price = boxPrice;
	}
	public String getUnit() {
		return unit;
	}
	public void setUnit(String boxUnit) {
		this.unit = boxUnit;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getOrderId() {
		return orderId;
	}
	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}
	public int getIsConfirm() {
		return isConfirm;
	}
	public void setIsConfirm(int isConfirm) {
		this.isConfirm = isConfirm;
	}
	public void setUnitType(int unitType) {
		this.unitType = unitType;
	}
	public int getUnitType() {
		return unitType;
	}
}
