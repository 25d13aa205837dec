/*
 * Wraps the bill list that GMMateriaBillQueryProtocol decodes from a query reply, so its parser
 * can return the list as one AppType object.
 */
package com.zenvotec.crm.gm.materiamanage;

import com.zenvotec.framework.common.AppType;

import java.util.List;

class DnGMMateriaBillQueryInfoArray implements AppType{
	private List<DnGMMateriaBillQueryProtocol> queryGMMateriaBillResultList;

	public List<DnGMMateriaBillQueryProtocol> getQueryGMMateriaBillResultList() {
		return queryGMMateriaBillResultList;
	}

	public void setQueryGMMateriaBillResultList(
			List<DnGMMateriaBillQueryProtocol> mQueryGMMateriaBillResultList) {
		this.queryGMMateriaBillResultList = mQueryGMMateriaBillResultList;
	}
}
