/*
 * Serializable holder for one selectable item: a name and its numeric id, a store code, a supply
 * mode and a type code, exposed through plain getters and setters.
 */
package com.zenvotec.crm.shopInfoManager.bean;

import com.zenvotec.framework.common.AppType;

import java.io.Serializable;

public class SelectItemBean implements AppType, Serializable{
	/**
	 * A fixed serialVersionUID keeps stored or passed instances readable after compatible field
	 * changes.
	 */
	private static final long serialVersionUID = 1L;
	
	private String Name;
	private int NameID;
	private String StoreUniCode;
	private int SupplyMode;
	private int Type;
	
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public int getNameID() {
		return NameID;
	}
	public void setNameID(int nameID) {
		NameID = nameID;
	}
	public String getStoreUniCode() {
		return StoreUniCode;
	}
	public void setStoreUniCode(String storeUniCode) {
		StoreUniCode = storeUniCode;
	}
	public int getSupplyMode() {
		return SupplyMode;
	}
	public void setSupplyMode(int supplyMode) {
		SupplyMode = supplyMode;
	}
	public int getType() {
		return Type;
	}
	public void setType(int type) {
		Type = type;
	}
}
