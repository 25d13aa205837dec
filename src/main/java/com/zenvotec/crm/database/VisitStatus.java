package com.zenvotec.crm.database;

import com.zenvotec.framework.common.AppType;

import org.litepal.crud.DataSupport;

/**
 * A LitePal model keyed by a visit id and a step id, holding a status and an execute marker.
 */
public class VisitStatus extends DataSupport implements AppType {
	private String visitId;
	private String stepId;
	/**
	 * All four fields are strings, so callers comparing statuses or numeric ids need to convert
	 * them first.
	 */
	private String visitStatus;
	private String allExecute;
	
	public String getVisitId() {
		return visitId;
	}
	public void setVisitId(String visitId) {
		this.visitId = visitId;
	}
	public String getStepId() {
		return stepId;
	}
	public void setStepId(String stepId) {
		this.stepId = stepId;
	}
	public String getVisitStatus() {
		return visitStatus;
	}
	public void setVisitStatus(String visitStatus) {
		this.visitStatus = visitStatus;
	}
	public String getAllExecute() {
		return allExecute;
	}
	public void setAllExecute(String allExecute) {
		this.allExecute = allExecute;
	}
}
