/*
 * Holds three plain fields from the add-or-update reply; the ints stay 0 and mCode null until set,
 * so a reply without them reads that way.
 */
package com.zenvotec.crm.projectreport;

import com.zenvotec.framework.common.AppType;

/**
 * 项目报备新增/修改的应答 DnProjectReportAddOrUpdate：ack、服务端编号 id 和项目编码 code
 */
public class DnProjectReportAddOrUpdateProtocol implements AppType{
	private int mAck;
	private int mId;
	private String mCode;
	public int getAck() {
		return mAck;
	}

	public void setAck(int ack) {
		this.mAck = ack;
	}

	public int getId() {
		return mId;
	}

	public void setId(int id) {
		this.mId = id;
	}

	public String getCode() {
		return mCode;
	}

	public void setCode(String code) {
		this.mCode = code;
	}
}
