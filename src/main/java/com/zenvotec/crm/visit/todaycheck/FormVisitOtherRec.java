package com.zenvotec.crm.visit.todaycheck;

import com.zenvotec.framework.common.AppType;

import java.io.Serializable;

/**
 * One table_work_visitother record restored from a visited shop: visit, step, type
 * (VisitOtherDB.VisitOtherType) and content.
 */
public class FormVisitOtherRec implements AppType, Serializable {

	private static final long serialVersionUID = 1L;

	private String visitId;			// 拜访id
	private int stepId;				// 步骤id
	private int type;				// 类型
	private String content;			// 内容

	public String getVisitId() {
		return visitId;
	}

	public void setVisitId(String visitId) {
		this.visitId = visitId;
	}

	public int getStepId() {
		return stepId;
	}

	public void setStepId(int stepId) {
		this.stepId = stepId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
