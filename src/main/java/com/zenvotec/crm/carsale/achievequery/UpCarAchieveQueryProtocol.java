/*
 * Plain holder for车销 query conditions; type defaults to 0 and both dates to null, and each setter
 * stores its value unchecked.
 */
package com.zenvotec.crm.carsale.achievequery;

/**
 * 车销业务查询的请求条件：查询类型和起止日期。
 */
public class UpCarAchieveQueryProtocol {

	private int type;
	private String beginDate;
	private String endDate;

	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getBeginDate() {
		return beginDate;
	}
	public void setBeginDate(String beginDate) {
		this.beginDate = beginDate;
	}
	public String getEndDate() {
		return endDate;
	}
	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
}
