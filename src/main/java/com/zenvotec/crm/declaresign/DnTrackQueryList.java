/*
 * AppType result wrapping a list of DnTrackQuery records. The setter stores the caller's list
 * itself, not a copy, and toString prints it.
 */
package com.zenvotec.crm.declaresign;

import com.zenvotec.framework.common.AppType;

import java.util.List;

public class DnTrackQueryList implements AppType {

	private List<DnTrackQuery> mDnTrackQueyList;

	public List<DnTrackQuery> getmDnTrackQueyList() {
		return mDnTrackQueyList;
	}

	public void setmDnTrackQueyList(List<DnTrackQuery> mDnTrackQueyList) {
		this.mDnTrackQueyList = mDnTrackQueyList;
	}

	@Override
	public String toString() {
		return "DnTrackQueryList [mDnTrackQueyList=" + mDnTrackQueyList + "]";
	}
	
}
