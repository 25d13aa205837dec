/*
 * Holds log upload parameters: an id, a database flag and a log time, matching the three arguments
 * of LogDBUploadUtil.startZipAndUpload, plus a nested LogParamsBean reference.
 */
package com.zenvotec.crm.login.logdb;

/**
 * 日志上报参数实体类
 *
 */
public class LogParamsBean {

	private int Id;
	private int IsDB;
	private String LogTime;
	
	private LogParamsBean logParams;
	
	public int getId() {
		return Id;
	}
	public void setId(int id) {
		Id = id;
	}
	public int getIsDB() {
		return IsDB;
	}
	public void setIsDB(int isDB) {
		IsDB = isDB;
	}
	public String getLogTime() {
		return LogTime;
	}
	public void setLogTime(String logTime) {
		LogTime = logTime;
	}
	public LogParamsBean getLogParams() {
		return logParams;
	}
	public void setLogParams(LogParamsBean logParams) {
		this.logParams = logParams;
	}

	
	
}
