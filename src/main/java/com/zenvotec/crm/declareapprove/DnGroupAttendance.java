/*
 * Holds one attendance record as a plain data object: an id, a name, begin, end and submission
 * times kept as strings, integer type and reason codes, and a free-text remark. It extends
 * LitePal's DataSupport so the record can be saved and loaded through LitePal. It implements
 * AppType so it can be passed wherever the framework expects that type.
 */
package com.zenvotec.crm.declareapprove;

import com.zenvotec.framework.common.AppType;

import org.litepal.crud.DataSupport;

public class DnGroupAttendance extends DataSupport implements AppType{
	private int id;// id
	private String name;//名称
	private String beginTime; //开始时间
	private String endTime; //结束时间
	private String upTime; //申请时间
	private int type; //消息类型
	private int reason; //事由
	private String remark; //备注
	
	/**
	 * The no-argument constructor is package-private, so code outside this package cannot create
	 * the record with new.
	 */
	DnGroupAttendance() { }
	
	public int getID() {
		return id;
	}
	
	public void setID(int mID) {
		this.id = mID;
	}
	
	public String getName() {
		return name;
	}
	public void setName(String mName) {
		this.name = mName;
	}
	
	public String getBeginTime() {
		return beginTime;
	}
	
	public void setBeginTime(String mBeginTime) {
		this.beginTime = mBeginTime;
	}
	
	public String getEndTime() {
		return endTime;
	}
	
	public void setEndTime(String mEndTime) {
		this.endTime = mEndTime;
	}
	
	public String getUpTime() {
		return upTime;
	}
	
	public void setUpTime(String mUpTime) {
		this.upTime = mUpTime;
	}
	
	public int getType() {
		return type;
	}
	
	public void setType(int mType) {
		this.type = mType;
	}
	
	public int getReason() {
		return reason;
	}
	
	public void setReason(int mReason) {
		this.reason = mReason;
	}
	
	public String getRemark() {
		return remark;
	}
	
	public void setRemark(String mRemark) {
		this.remark = mRemark;
	}
	
}
