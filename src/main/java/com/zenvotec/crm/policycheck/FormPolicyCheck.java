/*
 * Holds one history row as five strings that start as empty text rather than null, so a setter
 * that is never called still yields "" for display.
 */
package com.zenvotec.crm.policycheck;

/**
 * One past inspection of a scheme in a shop, as CheckHistoryActivity lists it.
 */
public class FormPolicyCheck {
	private String date = "";
	private String personName = "";
	/**
	 * checkResult and issueType are kept exactly as received; no codes are mapped to labels here.
	 */
	private String checkResult = "";
	private String issueType = "";
	private String detail = "";

	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getPersonName() {
		return personName;
	}
	public void setPersonName(String personName) {
		this.personName = personName;
	}
	public String getCheckResult() {
		return checkResult;
	}
	public void setCheckResult(String checkResult) {
		this.checkResult = checkResult;
	}
	public String getIssueType() {
		return issueType;
	}
	public void setIssueType(String issueType) {
		this.issueType = issueType;
	}
	public String getDetail() {
		return detail;
	}
	public void setDetail(String detail) {
		this.detail = detail;
	}
}
