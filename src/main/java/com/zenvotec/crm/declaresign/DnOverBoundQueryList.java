/*
 * Serializable result of the over-bound query, holding the DnOverBoundQuery records.
 * OverBoundInformer reads it to refill the table, and the setter stores the caller's list as is.
 */
package com.zenvotec.crm.declaresign;

import com.zenvotec.framework.common.AppType;

import java.io.Serializable;
import java.util.List;

public class DnOverBoundQueryList implements AppType, Serializable {

	private static final long serialVersionUID = -7765497757632373718L;
	private List<DnOverBoundQuery> mOverBoundQueryInfos;
	public List<DnOverBoundQuery> getmOverBoundQueryInfos() {
		return mOverBoundQueryInfos;
	}
	public void setmOverBoundQueryInfos(List<DnOverBoundQuery> mOverBoundQueryInfos) {
		this.mOverBoundQueryInfos = mOverBoundQueryInfos;
	}
	
	@Override
	public String toString() {
		return "DnOverBoundQueryList [mOverBoundQueryInfos="
				+ mOverBoundQueryInfos + "]";
	}
	
	
}
