/*
 * Wraps the list of approval entries from one query so it travels as a single AppType value.
 * WaitApproveListActivity casts the query informer's object to this type and takes its list as the
 * rows to show.
 */
package com.zenvotec.crm.declareapprove;

import com.zenvotec.framework.common.AppType;

import java.util.List;

/**
 * 打卡或请假的审批信息
 */
class DnAttendanceReportQueryApproveArray implements AppType {
	private List<DnGroupAttendanceReportQueryProtocol> queryApproveResultList;

	public List<DnGroupAttendanceReportQueryProtocol> getQueryApproveResultList() {
		return queryApproveResultList;
	}

	public void setQueryApproveResultList(
			List<DnGroupAttendanceReportQueryProtocol> mQueryApproveResultList) {
		this.queryApproveResultList = mQueryApproveResultList;
	}

	@Override
	public String toString() {
		return "DnAttendanceReportQueryApproveArray [queryApproveResultList="
				+ queryApproveResultList + "]";
	}
	
}
