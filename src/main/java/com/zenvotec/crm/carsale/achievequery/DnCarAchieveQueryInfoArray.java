/*
 * Wraps a list of query result records behind a getter and setter. The setter stores the given
 * list reference itself, not a copy.
 */
package com.zenvotec.crm.carsale.achievequery;

import com.zenvotec.framework.common.AppType;

import java.util.List;

/**
 * @category 查询结果的集合
 */

class DnCarAchieveQueryInfoArray implements AppType {
	private List<DnCarAchieveQueryProtocol> queryAchieveResultList;

	public List<DnCarAchieveQueryProtocol> getQueryCarAchieveResultList() {
		return queryAchieveResultList;
	}

	public void setQueryCarAchieveResultList(
			List<DnCarAchieveQueryProtocol> mQueryCarAchieveResultList) {
		this.queryAchieveResultList = mQueryCarAchieveResultList;
	}

	
}
