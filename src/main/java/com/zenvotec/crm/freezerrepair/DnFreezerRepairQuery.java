/*
 * Holds the freezer repair records from the query reply. The getter returns the same list the
 * setter stored, or null if none was set.
 */
package com.zenvotec.crm.freezerrepair;

import com.zenvotec.framework.common.AppType;

import java.util.List;

/**
 * 冰柜报修查询的应答：报修记录列表。
 */
public class DnFreezerRepairQuery implements AppType {
	private List<FreezerRepairInfo> mFreezerRepairInfos;

	public List<FreezerRepairInfo> getFreezerRepairInfos() {
		return mFreezerRepairInfos;
	}

	public void setFreezerRepairInfos(List<FreezerRepairInfo> freezerRepairInfos) {
		mFreezerRepairInfos = freezerRepairInfos;
	}
}
