/*
 * Carries a group-level approval summary, the number of pending items and the latest submission
 * time, as one AppType value. The time starts as an empty string rather than null, so its getter
 * returns a string even before any set.
 */
package com.zenvotec.crm.declareapprove;

import com.zenvotec.framework.common.AppType;

/**
 * 集团级查询审批数量
 */

public class DnGroupAttendanceReportNumQueryProtocol implements AppType {
	// 审批事项数量
	private int mAmount;
	// 最新提交时间
	private String mLatestCreateTime = "";

	public int getAmount() {
		return mAmount;
	}

	public void setAmount(int amount) {
		this.mAmount = amount;
	}

	public String getLatestCreateTime() {
		return mLatestCreateTime;
	}

	public void setLatestCreateTime(String latestCreateTime) {
		this.mLatestCreateTime = latestCreateTime;
	}

	@Override
	public String toString() {
		return "DnGroupAttendanceReportNumQueryProtocol [mAmount=" + mAmount
				+ ", mLatestCreateTime=" + mLatestCreateTime + "]";
	}
	
}
