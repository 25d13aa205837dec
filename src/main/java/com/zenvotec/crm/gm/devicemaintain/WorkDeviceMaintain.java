/*
 * A LitePal model (it extends DataSupport) with plain getters and setters for a visit id, step id,
 * device id, shop id, two int values isChoose and isMaintain, and a reason string.
 */
package com.zenvotec.crm.gm.devicemaintain;

import com.zenvotec.framework.common.AppType;

import org.litepal.crud.DataSupport;

public class WorkDeviceMaintain extends DataSupport implements AppType {
    /**
     * Both String fields start as "" rather than null, so a record read or saved before setVisitId
     * or setReason holds an empty string.
     */
    private String visitId = "";
	private int visitstepid;
	private int deviceid;
	private int shopId;
	private int isChoose;
	private int isMaintain;
	private String reason = "";
	public String getVisitId() {
		return visitId;
	}
	public void setVisitId(String visitId) {
		this.visitId = visitId;
	}
	public int getVisitstepid() {
		return visitstepid;
	}
	public void setVisitstepid(int visitstepid) {
		this.visitstepid = visitstepid;
	}
	public int getDeviceid() {
		return deviceid;
	}
	public void setDeviceid(int deviceid) {
		this.deviceid = deviceid;
	}
	public int getShopId() {
		return shopId;
	}
	public void setShopId(int shopId) {
		this.shopId = shopId;
	}
	public int getIsChoose() {
		return isChoose;
	}
	public void setIsChoose(int isChoose) {
		this.isChoose = isChoose;
	}
	public int getIsMaintain() {
		return isMaintain;
	}
	public void setIsMaintain(int isMaintain) {
		this.isMaintain = isMaintain;
	}
	public String getReason() {
		return reason;
	}
	public void setReason(String reason) {
		this.reason = reason;
	}
}
