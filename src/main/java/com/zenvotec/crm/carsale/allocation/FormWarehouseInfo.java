/*
 * Serializable warehouse record. Its id is a String, unlike the int warehouseId in DnWarehouse, so
 * matching the two needs a conversion.
 */
package com.zenvotec.crm.carsale.allocation;

import java.io.Serializable;

/**
 * 仓库基础信息：仓库 ID、名称、业务员、是否车销仓库（0 车销仓库，1 普通仓库）。
 */
public class FormWarehouseInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String warehouseName;
	private int personId;
	/**
	 * Only 0 and 1 carry meaning according to the class comment; any other value is stored without
	 * a check.
	 */
	private int isCarSale;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getWarehouseName() {
		return warehouseName;
	}
	public void setWarehouseName(String warehouseName) {
		this.warehouseName = warehouseName;
	}
	public int getPersonId() {
		return personId;
	}
	public void setPersonId(int personId) {
		this.personId = personId;
	}
	public int getIsCarSale() {
		return isCarSale;
	}
	public void setIsCarSale(int isCarSale) {
		this.isCarSale = isCarSale;
	}
}
