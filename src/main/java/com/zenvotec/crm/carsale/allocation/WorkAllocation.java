/*
 * Plain data holder for one work allocation request, stored through LitePal's DataSupport, which
 * maps the private fields to table columns. The commodity and unit-count fields are meant for the
 * category type only. The warehouse pair records the in and out side of a transfer. Every accessor
 * just reads or writes its field, with no checks.
 */
package com.zenvotec.crm.carsale.allocation;

import com.zenvotec.framework.common.AppType;

import org.litepal.crud.DataSupport;

/**
 * Because the class extends DataSupport, save and query calls come from LitePal, and id is the key
 * LitePal manages for each stored row. Int fields such as the warehouse ids read 0 until they are
 * set.
 */
public class WorkAllocation extends DataSupport implements AppType {
	// 表id
	private int id;
	// 工作申请计划类型	参看Formcons.java的定义
	private int type;
	// 状态		参看Formcons.java的定义
	private int status;
	// 申请时间
	private String uptime = "";
	
	// 以下条件要在Type类型为TYPE_CATEGORY时使用
	// 商品描述
	private String commoditys = "";
	// 商品数目
	private int commoditynum;
	// 商品id
	private int commodityid;
	// 大单位数
	private int bignum;
	// 小单位数
	private int smallnum;
	// 真实大单位数
	private int realbignum;
	// 真实小单位数
	private int realsmallnum;
	//调入仓库id
	private int warehouseInId;
	//调出仓库id
	private int warehouseOutId;
	
	/**
	 * 调入仓库id
	 * @return
	 */
	public int getWarehouseInId() {
		return warehouseInId;
	}
	/**
	 * Setters store values exactly as given, with no range or cross-field check, so the in and out
	 * warehouse ids may even be equal.
	 */
	public void setWarehouseInId(int warehouseInId) {
		this.warehouseInId = warehouseInId;
	}
	
	/**
	 * 调出仓库id
	 * @return
	 */
	public int getWarehouseOutId() {
		return warehouseOutId;
	}
	public void setWarehouseOutId(int warehouseOutId) {
		this.warehouseOutId = warehouseOutId;
	}
	
	/**
	 * 表id
	 * @return
	 */
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	
	/**
	 * 工作申请计划类型 
	 * @return
	 */
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	
	/**
	 * 状态
	 * @return
	 */
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	
	/**
	 * 申请时间
	 * @return
	 */
	public String getUptime() {
		// uptime and commoditys start as empty strings, not null, so a getter called before any
		// set returns "".
		return uptime;
	}
	public void setUptime(String uptime) {
		this.uptime = uptime;
	}
	
	/**
	 * 商品描述
	 * @return
	 */
	public String getCommoditys() {
		return commoditys;
	}
	public void setCommoditys(String commoditys) {
		this.commoditys = commoditys;
	}
	
	/**
	 * 商品数目
	 * @return
	 */
	public int getCommoditynum() {
		return commoditynum;
	}
	public void setCommoditynum(int commoditynum) {
		this.commoditynum = commoditynum;
	}
	
	/**
	 * 商品id
	 * @return
	 */
	public int getCommodityid() {
		return commodityid;
	}
	public void setCommodityid(int commodityid) {
		this.commodityid = commodityid;
	}
	
	/**
	 * 大单位数
	 * @return
	 */
	public int getBignum() {
		return bignum;
	}
	public void setBignum(int bignum) {
		this.bignum = bignum;
	}
	
	/**
	 * 小单位数
	 * @return
	 */
	public int getSmallnum() {
		return smallnum;
	}
	public void setSmallnum(int smallnum) {
		this.smallnum = smallnum;
	}
	
	/**
	 * 真实大单位数
	 * @return
	 */
	public int getRealbignum() {
		return realbignum;
	}
	/**
	 * The real counts are kept apart from bignum and smallnum, and nothing in this class ties the
	 * two pairs together.
	 */
	public void setRealbignum(int realbignum) {
		this.realbignum = realbignum;
	}
	
	/**
	 * 真实小单位数
	 * @return
	 */
	public int getRealsmallnum() {
		return realsmallnum;
	}
	public void setRealsmallnum(int realsmallnum) {
		this.realsmallnum = realsmallnum;
	}
}
