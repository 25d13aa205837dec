/*
 * Plain serializable record of one problem report. Its string fields start as null, so code that
 * displays or compares them must handle null.
 */
package com.zenvotec.crm.problemreport;

import java.io.Serializable;

/**
 * 一条问题（异常）上报
 */
public class WorkPromblemReport implements Serializable {
	/**
	 * A fixed UID keeps serialized reports readable after compatible field additions.
	 */
	private static final long serialVersionUID = 1L;

	private int indexNo;	// 上报序号，与照片的 eventflag 对应
	private String time;	// 发现时间
	private String position;	// 区域
	private String addressAndTel;	// 地址或电话
	private String problem;
	private String detail;	// 问题描述
	private String solution;	// 解决方案
	private int departmentId;	// 责任部门（FormUserCode 编号）
	/**
	 * state is an int rather than a boolean, and this class does not fix which numbers mean
	 * solved; it reads 0 when unset.
	 */
	private int state;	// 是否已解决
	/**
	 * photoId is stored as text; this class does not tie it to indexNo.
	 */
	private String photoId;

	public int getIndexNo() {
		return indexNo;
	}

	public void setIndexNo(int indexNo) {
		this.indexNo = indexNo;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getAddressAndTel() {
		return addressAndTel;
	}

	public void setAddressAndTel(String addressAndTel) {
		this.addressAndTel = addressAndTel;
	}

	public String getProblem() {
		return problem;
	}

	public void setProblem(String problem) {
		this.problem = problem;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getSolution() {
		return solution;
	}

	public void setSolution(String solution) {
		this.solution = solution;
	}

	public int getDepartmentId() {
		return departmentId;
	}

	public void setDepartmentId(int departmentId) {
		this.departmentId = departmentId;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getPhotoId() {
		return photoId;
	}

	public void setPhotoId(String photoId) {
		this.photoId = photoId;
	}
}
