/*
 * Serializable record of one freezer placed at a shop: its ids, code, state, special status and
 * degree, placement date, contract term and unit, deposit and refund amounts, review state,
 * invalid reason, application time, flag, shop type, brand and model. Most fields are plain
 * copy-in, copy-out accessors with no checks. model is the exception: both its getter and its
 * setter turn null into an empty string, so after either call the field holds a non-null value.
 */
package com.zenvotec.crm.basicinfo;

import java.io.Serializable;

public class FormShopFreezer implements Serializable {

	/**
	 * 冰柜信息表
	 */
	private static final long serialVersionUID = 1L;
	
	private int freezerId;		// 冰柜ID
	private int shopId;         // 门店ID
	private String freezerNo;   // 冰柜编码
	private int freezerState;   // 冰柜状态
	private int isSpecial;      // 是否是特定冰柜
	private int specialDegree;  // 特定程度
	private String placeTime;   // 投放日期
	/**
	 * The number alone gives no length; it is read together with deadlineUnit.
	 */
	private int contractTime;   // 合同期限
	private int deadlineUnit;   // 期限单位
	/**
	 * Deposit and refund amounts are text, not numbers, so callers must parse them before doing
	 * any arithmetic.
	 */
	private String pledgeMoney; // 保证金
	private String returnMoney; // 返还的保证金
	private int checkState;     // 审核状态
	private String invalidReason; // 失效原因
	private String newAddTime;  // 申请的时间
	private int flag;       // flag状态
	private int shopType;       // 门店类型
	private int brandId;    // 品牌id
	private String model;   // 型号
	
	public int getFreezerId() {
		return freezerId;
	}
	public void setFreezerId(int freezerId) {
		this.freezerId = freezerId;
	}
	public int getShopId() {
		return shopId;
	}
	public void setShopId(int shopId) {
		this.shopId = shopId;
	}
	public String getFreezerNo() {
		return freezerNo;
	}
	public void setFreezerNo(String freezerNo) {
		this.freezerNo = freezerNo;
	}
	public int getFreezerState() {
		return freezerState;
	}
	public void setFreezerState(int freezerState) {
		this.freezerState = freezerState;
	}
	public int getIsSpecial() {
		return isSpecial;
	}
	public void setIsSpecial(int isSpecial) {
		this.isSpecial = isSpecial;
	}
	public int getSpecialDegree() {
		return specialDegree;
	}
	public void setSpecialDegree(int specialDegree) {
		this.specialDegree = specialDegree;
	}
	public String getPlaceTime() {
		return placeTime;
	}
	public void setPlaceTime(String placeTime) {
		this.placeTime = placeTime;
	}
	public int getContractTime() {
		return contractTime;
	}
	public void setContractTime(int contractTime) {
		this.contractTime = contractTime;
	}
	public int getDeadlineUnit() {
		return deadlineUnit;
	}
	public void setDeadlineUnit(int deadlineUnit) {
		this.deadlineUnit = deadlineUnit;
	}
	public String getPledgeMoney() {
		return pledgeMoney;
	}
	public void setPledgeMoney(String pledgeMoney) {
		this.pledgeMoney = pledgeMoney;
	}
	public String getReturnMoney() {
		return returnMoney;
	}
	public void setReturnMoney(String returnMoney) {
		this.returnMoney = returnMoney;
	}
	public int getCheckState() {
		return checkState;
	}
	public void setCheckState(int checkState) {
		this.checkState = checkState;
	}
	public String getInvalidReason() {
		return invalidReason;
	}
	public void setInvalidReason(String invalidReason) {
		this.invalidReason = invalidReason;
	}
	public String getNewAddTime() {
		return newAddTime;
	}
	public void setNewAddTime(String newAddTime) {
		this.newAddTime = newAddTime;
	}
	public int getFlag() {
		return flag;
	}
	public void setFlag(int flag) {
		this.flag = flag;
	}
    public int getShopType() {
        return shopType;
    }
    public void setShopType(int shopType) {
        this.shopType = shopType;
    }
    public int getBrandId() {
        return brandId;
    }
    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }
	public String getModel() {
		// Also writes the empty string back into the field, so a get call changes state when model
		// was null, for example after deserializing a copy saved with a null model.
		if (model == null) {
			model = "";
		}
		return model;
	}
	public void setModel(String model) {
		// The chained assignment first replaces a null parameter with an empty string and then
		// copies it into the field, so model is never null after a set.
		this.model = model = model == null ? "" : model;
	}

}
