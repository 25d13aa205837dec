/*
 * Stores one user's sign-in and sign-out status as a LitePal row. The row holds server and local
 * times, battery level and network flow at each end, the last upload time of sign-in data and
 * whether offline work is allowed. Only accessors and a toString are defined.
 */
package com.zenvotec.crm.database;

import com.zenvotec.framework.common.AppType;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class WorkPhoneStatus extends DataSupport 
		implements AppType, Serializable{

	private static final long serialVersionUID = 8128379444211496355L;
	
	private int userid;			//用户id
	/**
	 * upLoginTime is a separate value from logintime, so updating one does not change the other.
	 */
	private String upLoginTime;	//上次上传签到信息时间
	private String logintime;	//签到成功时间
	private String localintime;	//签到手机上本地时间
	/**
	 * The sign-in battery is an int but the sign-out battery is a string, so comparing the two
	 * needs a conversion.
	 */
	private int loginbattery;	//签到时电池电量
	private String logouttime;	//签退成功时间
	/**
	 * Flow values are strings, stored as given with no unit or format check.
	 */
	private String loginflow;	//签到时网络流量

	/**
	 * Any int is accepted; only 0 and 1 have a meaning given here.
	 */
	private int lsoffline;		//0：不允许离线 1：允许离线
	private String logoutbattery;		//签退时电池电量
	private String logoutflow;			//签退时网络流量
	
	
	public int getUserid() {
		return userid;
	}
	public void setUserid(int userid) {
		this.userid = userid;
	}
	public String getUpLoginTime() {
		return upLoginTime;
	}
	public void setUpLoginTime(String upLoginTime) {
		this.upLoginTime = upLoginTime;
	}
	public String getLogintime() {
		return logintime;
	}
	public void setLogintime(String logintime) {
		this.logintime = logintime;
	}
	public String getLocalintime() {
		return localintime;
	}
	public void setLocalintime(String localintime) {
		this.localintime = localintime;
	}
	public int getLoginbattery() {
		return loginbattery;
	}
	public void setLoginbattery(int loginbattery) {
		this.loginbattery = loginbattery;
	}
	public String getLogouttime() {
		return logouttime;
	}
	public void setLogouttime(String logouttime) {
		this.logouttime = logouttime;
	}
	public String getLoginflow() {
		return loginflow;
	}
	public void setLoginflow(String loginflow) {
		this.loginflow = loginflow;
	}
	public int getLsoffline() {
		return lsoffline;
	}
	public void setLsoffline(int lsoffline) {
		this.lsoffline = lsoffline;
	}
	public String getLogoutbattery() {
		return logoutbattery;
	}
	public void setLogoutbattery(String logoutbattery) {
		this.logoutbattery = logoutbattery;
	}
	public String getLogoutflow() {
		return logoutflow;
	}
	public void setLogoutflow(String logoutflow) {
		this.logoutflow = logoutflow;
	}
	@Override
	public String toString() {
		// The string lists the fields from userid through logoutbattery.
		return "WorkPhoneStatus [userid=" + userid + ", upLoginTime="
				+ upLoginTime + ", logintime=" + logintime + ", localintime="
				+ localintime + ", loginbattery=" + loginbattery
				+ ", logouttime=" + logouttime + ", loginflow=" + loginflow
				+ ", lsoffline=" + lsoffline + ", logoutbattery="
				+ logoutbattery + "]";
	}
}
