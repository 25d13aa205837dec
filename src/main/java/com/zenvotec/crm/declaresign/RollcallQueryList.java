/*
 * Carries the roll-call records that ResultParser builds, as the AppType handed to the informer.
 * The setter stores the given list reference, and toString is used to log each parsed reply.
 */
package com.zenvotec.crm.declaresign;

import com.zenvotec.framework.common.AppType;

import java.util.List;

public class RollcallQueryList implements AppType{

	private List<DnRollcallProtocol> mRollcallResultList;
	
	public List<DnRollcallProtocol> getRocallResultList() {
		return mRollcallResultList;
	}

	public void setRocallResultList(List<DnRollcallProtocol> mRocallResultList) {
		this.mRollcallResultList = mRocallResultList;
	}

	@Override
	public String toString() {
		return "RollcallQueryList [mRollcallResultList=" + mRollcallResultList
				+ "]";
	}

}
