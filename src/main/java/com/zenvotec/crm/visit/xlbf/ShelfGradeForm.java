/*
 * Holds one shelf grading item: execution id, sort number, content text, score and status. The
 * score is a string, so it is stored as given and is never parsed or range-checked here. Strings
 * start empty and ints start at 0.
 */
package com.zenvotec.crm.visit.xlbf;

import com.zenvotec.framework.common.AppType;

/**
 * 货架评分项
 */
public class ShelfGradeForm implements AppType {
	private int mExecutionId;
	private int mSort;
	private String mContent = "";
	private String mScore = "";
	private int mStatus;

	public int getExecutionId() {
		return mExecutionId;
	}

	public void setExecutionId(int executionId) {
		this.mExecutionId = executionId;
	}

	public int getSort() {
		return mSort;
	}

	public void setSort(int sort) {
		this.mSort = sort;
	}

	public String getContent() {
		return mContent;
	}

	public void setContent(String content) {
		this.mContent = content;
	}

	public String getScore() {
		return mScore;
	}

	public void setScore(String score) {
		this.mScore = score;
	}

	public int getStatus() {
		return mStatus;
	}

	public void setStatus(int status) {
		this.mStatus = status;
	}
}
