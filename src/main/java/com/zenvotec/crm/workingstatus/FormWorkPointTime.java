/*
 * A LitePal-stored work-status reporting time point: an index number sent with reports, and the
 * point's time text, to which LSWorkingStatusActivity appends ":00" and parses as the HH:mm part
 * of a date-time.
 */
package com.zenvotec.crm.workingstatus;

import com.zenvotec.framework.common.AppType;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class FormWorkPointTime extends DataSupport implements AppType,Serializable {//数据库保存实体类
	private static final long serialVersionUID = 1L;
	private int indexNo;
	private String workPoint = "";
	public int getIndexNo () {
		return indexNo;
	}
	public void setIndexNo (int indexNo) {
		this.indexNo = indexNo;
	}
	public String getWorkPoint () {
		return workPoint;
	}
	public void setWorkPoint (String workPoint) {
		this.workPoint = workPoint;
	}
}
