/*
 * A plain LitePal model for one record of a shop-adding operation. Extending DataSupport lets
 * LitePal map each private field to a table column. The getters and setters are the only behaviour
 * here, and nothing in this class reads or writes the database itself.
 */
package com.zenvotec.crm.shopmanage;

import com.zenvotec.framework.common.AppType;

import org.litepal.crud.DataSupport;

public class AddNewShopInfo extends DataSupport implements AppType{
	/**
	 * Row key. LitePal assigns a field named id as the primary key when the record is saved.
	 */
	private int id;
	private int operType;			//操作类型
	private int prevShopId;			//前一个列表的ID
	private int nextShopId;			//后一个列表的ID
	/**
	 * Kept as an int, not a boolean, like isJoinRoute. The values it can hold are set by whoever
	 * fills the record.
	 */
	private int isModify;			//是否修改
	private int isJoinRoute;		//是否加入路线
	private String time;			//操作时间
	private String pos;				//定位坐标
	private int shopId;				//新增商铺ID
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getOperType() {
		return operType;
	}
	public void setOperType(int operType) {
		this.operType = operType;
	}
	public int getPrevShopId() {
		return prevShopId;
	}
	public void setPrevShopId(int prevShopId) {
		this.prevShopId = prevShopId;
	}
	public int getNextShopId() {
		return nextShopId;
	}
	public void setNextShopId(int nextShopId) {
		this.nextShopId = nextShopId;
	}
	public int getIsModify() {
		return isModify;
	}
	public void setIsModify(int isModify) {
		this.isModify = isModify;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public int getIsJoinRoute() {
		return isJoinRoute;
	}
	public void setIsJoinRoute(int isJoinRoute) {
		this.isJoinRoute = isJoinRoute;
	}
	public String getPos() {
		return pos;
	}
	public void setPos(String pos) {
		this.pos = pos;
	}
	public int getShopId() {
		return shopId;
	}
	public void setShopId(int shopId) {
		this.shopId = shopId;
	}
	
}
