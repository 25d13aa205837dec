/*
 * Wraps the list of query records as an AppType result. The setter stores the given list reference
 * itself.
 */
package com.zenvotec.crm.declareaffair;

import com.zenvotec.framework.common.AppType;

import java.util.List;

public class AttendanceReportQueryList implements AppType {
	private List<DnAttendanceReportQueryProtocol> list;
	public List<DnAttendanceReportQueryProtocol> getArrayList() {
		return list;
	}
	public void setArrayList(List<DnAttendanceReportQueryProtocol> arrayList) {
		this.list = arrayList;
	}
}
