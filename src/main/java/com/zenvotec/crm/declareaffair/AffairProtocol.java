/*
 * Singleton wrapper over AttendanceProtocol that exposes the attendance start and stop calls under
 * affair names, forwarding every argument unchanged.
 */
package com.zenvotec.crm.declareaffair;

import com.zenvotec.framework.common.Informer;

public class AffairProtocol extends AttendanceProtocol{
	
	private static AffairProtocol mAffairProtocol = null;
	
	/**
	 * Returns the same single instance as getInstance_2, typed as AttendanceProtocol.
	 */
	public static AttendanceProtocol getInstance(){
		return getInstance_2();
	}
	

	/**
	 * Private, so instances come only from getInstance_2.
	 */
	private AffairProtocol(){
		
	}
	
	public static AffairProtocol getInstance_2(){
		if (mAffairProtocol == null){
			mAffairProtocol = new AffairProtocol();
		}
		return mAffairProtocol;
	}
	
	public boolean startAffair(int affairOptType, int id, int type, 
			String remark, int reason, String beginDate,
			String beginTime, String endDate, String endTime,
			Informer informer)
	{
	
		return this.startAttendance(affairOptType, id, type, remark, reason, beginDate, beginTime, 
				endDate, endTime, informer);
	}
	public boolean stopAffair()
	{
		return this.stopAttendance();
	}

}
