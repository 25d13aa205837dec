/*
 * Plain holder for one line of a combo's detail: commodity id, name, unit, quantity and price.
 * Every value is kept as a String, quantity and price included, so any arithmetic needs the caller
 * to parse them first.
 */
package com.zenvotec.crm.visit.xlbf;

import com.zenvotec.framework.common.AppType;

public class ComboDetailInfo implements AppType {
	private String commdityId;
	private String commdityName;
	private String commdityUnit;
	/**
	 * Kept as text just as given; nothing here checks that it is numeric.
	 */
	private String commdityNum;
	private String commdityPrice;

	public String getCommdityId() {
		return commdityId;
	}

	public void setCommdityId(String commdityId) {
		this.commdityId = commdityId;
	}

	public String getCommdityName() {
		return commdityName;
	}

	public void setCommdityName(String commdityName) {
		this.commdityName = commdityName;
	}

	public String getCommdityUnit() {
		return commdityUnit;
	}

	public void setCommdityUnit(String commdityUnit) {
		this.commdityUnit = commdityUnit;
	}

	public String getCommdityNum() {
		return commdityNum;
	}

	public void setCommdityNum(String commdityNum) {
		this.commdityNum = commdityNum;
	}

	public String getCommdityPrice() {
		return commdityPrice;
	}

	public void setCommdityPrice(String commdityPrice) {
		this.commdityPrice = commdityPrice;
	}
}
