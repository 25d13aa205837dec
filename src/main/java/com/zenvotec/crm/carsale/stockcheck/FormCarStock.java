/*
 * One car stock row whose quantity is only in small packages; there is no big-package count or
 * unit field.
 */
package com.zenvotec.crm.carsale.stockcheck;

/**
 * 车辆库存查询回复的一行：商品 ID、批号、日期和以小包装计的数量。
 */
public class FormCarStock {

	private int id;
	private String no;
	private String date;
	private int smallNum;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getNo() {
		return no;
	}
	public void setNo(String no) {
		this.no = no;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public int getSmallNum() {
		return smallNum;
	}
	public void setSmallNum(int smallNum) {
		this.smallNum = smallNum;
	}
}
