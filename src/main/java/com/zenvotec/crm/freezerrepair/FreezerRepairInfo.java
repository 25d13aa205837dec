/*
 * Serializable holder for one freezer repair order. It travels between screens as the "RepairInfo"
 * intent extra and is sent to the server by UpFreezerRepairProtocol. It only stores values;
 * FreezerRepairDetailActivity decides their formats.
 */
package com.zenvotec.crm.freezerrepair;

import com.zenvotec.framework.common.AppType;

import java.io.Serializable;

public class FreezerRepairInfo implements AppType, Serializable {
	/**
	 * Fixed, so that an order serialized into an intent reads back into this class.
	 */
	private static final long serialVersionUID = 4724238335854298957L;
	private int shopId;  //终端id
	/**
	 * Set to "0" for a new order before it is submitted.
	 */
	private String repairId; //报修单id
	/**
	 * Formatted as repair code, '-', then a four-digit serial, for example "1905A03-0001".
	 */
	private String repairOrder;
	/**
	 * Holds the model id as a string, not the model name.
	 */
	private String model; //机型
	private String freezerYear; //冰箱出厂年份
	/**
	 * Comma-separated positions in the activity's reason list, for example "0,2,".
	 */
	private String failureCause; //故障原因
	private String otherCause; //其他故障原因
	private String remark; //备注
	/**
	 * Photo ids joined with ';'.
	 */
	private String photoIds; //照片id
	/**
	 * 1-based: a state of 1 selects the first status label in the activity.
	 */
	private int state; //报修单状态
	
	public int getShopId() {
		return shopId;
	}
	public void setShopId(int shopId) {
		this.shopId = shopId;
	}
	public String getRepairId() {
		return repairId;
	}
	public void setRepairId(String repairId) {
		this.repairId = repairId;
	}
	public String getModel() {
		return model;
	}
	public void setModel(String model) {
		this.model = model;
	}
	public String getFreezerYear() {
		return freezerYear;
	}
	public void setFreezerYear(String freezerYear) {
		this.freezerYear = freezerYear;
	}
	public String getFailureCause() {
		return failureCause;
	}
	public void setFailureCause(String failureCause) {
		this.failureCause = failureCause;
	}
	public String getOtherCause() {
		return otherCause;
	}
	public void setOtherCause(String otherCause) {
		this.otherCause = otherCause;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getPhotoIds() {
		return photoIds;
	}
	public void setPhotoIds(String photoIds) {
		this.photoIds = photoIds;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public String getRepairOrder() {
		return repairOrder;
	}
	public void setRepairOrder(String repairOrder) {
		this.repairOrder = repairOrder;
	}
	@Override
	public String toString() {
		return "FreezerRepairInfo [shopId=" + shopId + ", repairId="
				+ repairId + ", repairOrder=" + repairOrder + ", model=" + model
				+ ", freezerYear=" + freezerYear + ", failureCause="
				+ failureCause + ", otherCause=" + otherCause + ", remark="
				+ remark + ", photoIds=" + photoIds + ", state=" + state + "]";
	}
	
}
