/*
 * Reply object for add, update and delete; toString prints its ack, type and ID.
 */
package com.zenvotec.crm.declareaffair;

public class DnAttendanceReportProtocol extends AttendanceReport {
	@Override
	public String toString() {
		return "DnAttendanceReportProtocol [getAck()=" + getAck()
				+ ", getType()=" + getType() + ", getID()=" + getID() + "]";
	}	
}
