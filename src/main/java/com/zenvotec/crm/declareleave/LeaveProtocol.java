package com.zenvotec.crm.declareleave;

import com.zenvotec.crm.declareaffair.AttendanceProtocol;
import com.zenvotec.framework.common.Informer;

/**
 * 请假协议
 *
 */
public class LeaveProtocol extends AttendanceProtocol{
	/**
	 * Created lazily on the first getInstance call, with no locking.
	 */
	private static LeaveProtocol mLeaveProtocol = null;
	
	/**
	 * Returns the same shared instance as getInstance_2, typed as the base protocol.
	 */
	public static AttendanceProtocol getInstance(){
		return getInstance_2();
	}
	
	private LeaveProtocol(){
		super();
	}
	
	public static LeaveProtocol getInstance_2(){
		if(mLeaveProtocol == null){
			mLeaveProtocol = new LeaveProtocol();
		}
		return mLeaveProtocol;
	}
	
	/**
	 * 请假注册，修改，删除
	 * @param leaveOptType 请假操作类型
	 * @param id 请假id
	 * @param beginDate 开始日期
	 * @param beginTime 开始时间
	 * @param endDate 结束日期
	 * @param endTime 结束时间
	 * @param type 类型
	 * @param reason 请假类型
	 * @param remark 备注
	 * @param informer 回调
	 */
	public boolean startLeave(int leaveOptType,int id,String beginDate,String beginTime,String endDate,String endTime,int type,int reason,String remark,Informer informer){
		// startAttendance takes its arguments in a different order: type, remark and reason come
		// before the dates.
		return startAttendance(leaveOptType,id,type,remark,reason,beginDate,beginTime,endDate,endTime,informer);
	}
	
	public boolean stopLeave(){
		return stopAttendance();
	}
	
}
