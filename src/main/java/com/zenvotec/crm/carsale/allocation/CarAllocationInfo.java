/*
 * A serializable bean that holds one allocation bill: its number, its in/out type, its creation
 * time, its saved/submitted status and its goods text.
 */
package com.zenvotec.crm.carsale.allocation;

import java.io.Serializable;

public class CarAllocationInfo implements Serializable {
	/**
	 * The fixed serialVersionUID keeps serialized instances compatible as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	private int billId; // 单号
	private int billType; // 0表示调入申请 ；1表示调出申请
	private String createDate; // 申请时间
	private int billStatus; // 0表示申请、保存；1表示提交
	private String billGoods; // 商品信息

	// 默认构造函数
	public CarAllocationInfo() {

	}

	public void setBillId(int id) {
		billId = id;
	}

	public int getBillType() {
		return billType;
	}

	public void setBillType(int type) {
		billType = type;
	}

	public int getBillId() {
		return billId;
	}

	public void setCreateDate(String time) {
		createDate = time;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setBillStatus(int status) {
		billStatus = status;
	}

	public int getBillStatus() {
		return billStatus;
	}

	public void setBillGoods(String str) {
		billGoods = str;
	}

	public String getBillGoods() {
		return billGoods;
	}

}
