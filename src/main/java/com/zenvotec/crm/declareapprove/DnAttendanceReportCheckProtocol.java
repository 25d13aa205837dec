/*
 * Commit reply that ApproveProtocol builds from JSON; its fields come from AttendanceReport, and
 * toString shows only ack, type and ID.
 */
package com.zenvotec.crm.declareapprove;

import com.zenvotec.crm.declareaffair.AttendanceReport;

public class DnAttendanceReportCheckProtocol extends AttendanceReport {

	@Override
	public String toString() {
		return "DnAttendanceReportCheckProtocol [getAck()=" + getAck() + ", getType()=" + getType() + ", getID()="
				+ getID() + "]";
	}

}
