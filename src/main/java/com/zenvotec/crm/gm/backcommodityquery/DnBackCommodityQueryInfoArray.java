/*
 * Holds the list of slip rows from a query result; the accessors use a different name from the
 * field.
 */
package com.zenvotec.crm.gm.backcommodityquery;

import com.zenvotec.framework.common.AppType;

import java.util.List;

/** 
 * 退换货单查询结果列表
 */

class DnBackCommodityQueryInfoArray implements AppType{
	 private List<DnBackChangeCommodityQueryProtocol> queryAchieveResultList;

	/**
	 * Returns the stored list itself, which is null until the setter is called.
	 */
	public List<DnBackChangeCommodityQueryProtocol> getQueryBackCommodityResultList() {
		return queryAchieveResultList;
	}

	public void setQueryBackCommodityResultList(
			List<DnBackChangeCommodityQueryProtocol> queryAchieveResultList) {
		this.queryAchieveResultList = queryAchieveResultList;
	}
}
