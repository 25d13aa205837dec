/*
 * One warehouse stock row: the warehouse id and name plus the stock quantity in big and small
 * packages, each with its unit name. Fields default to 0 or null. Both quantities are stored
 * separately, and nothing here converts between the two units.
 */
package com.zenvotec.crm.carsale.allocation;

/**
 * 仓库库存查询回复的一行：仓库 ID、名称和该商品的大小包装库存及单位。
 */
public class DnWarehouse {

	private int warehouseId;
	private String warehouseName;
	private int bigNum;
	private int smallNum;
	private String bigUnit;
	private String smallUnit;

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
	public String getBigUnit() {
		return bigUnit;
	}
	public void setBigUnit(String bigUnit) {
		this.bigUnit = bigUnit;
	}
	public String getSmallUnit() {
		return smallUnit;
	}
	public void setSmallUnit(String smallUnit) {
		this.smallUnit = smallUnit;
	}
}
