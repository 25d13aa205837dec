/*
 * Wraps the list of work-status entries parsed from one reply as the parser's typed result; the
 * list is stored as given and may be null or empty.
 */
package com.zenvotec.crm.declaresign;

import com.zenvotec.framework.common.AppType;

import java.util.List;

public class SalesWorkStatusQueryList implements AppType {
	
	private List<SalesWorkStatusQueryInfo> mSalesWorkStatusQueryInfos;

	public List<SalesWorkStatusQueryInfo> getSalesWorkStatusQueryInfos() {
		return mSalesWorkStatusQueryInfos;
	}

	public void setSalesWorkStatusQueryInfos(
			List<SalesWorkStatusQueryInfo> mSalesWorkStatusQueryInfos) {
		this.mSalesWorkStatusQueryInfos = mSalesWorkStatusQueryInfos;
	}

	@Override
	public String toString() {
		return "SalesWorkStatusQueryList [mSalesWorkStatusQueryInfos="
				+ mSalesWorkStatusQueryInfos + "]";
	}

}
