/*
 * Wraps the parsed bill list as an AppType, so the parser can hand it to the Informer callback,
 * where the list activity casts it back.
 */
package com.zenvotec.crm.carsale.allocation;

import com.zenvotec.framework.common.AppType;

import java.util.List;

class DnAllocationQueryInfoArray implements AppType {
	
	private List<DnAllocationQueryProtocol> mAllocationQueryResultList;
	

	public List<DnAllocationQueryProtocol> getAllocationQueryResultList() {
		return mAllocationQueryResultList;
	}
	public void setAllocationQueryResultList(
			List<DnAllocationQueryProtocol> allocationQueryResultList) {
		mAllocationQueryResultList = allocationQueryResultList;
	}
	
	
}
