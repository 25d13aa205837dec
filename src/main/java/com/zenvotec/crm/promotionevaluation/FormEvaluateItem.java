/*
 * Holds one evaluation item. qualified defaults to 0, which means unqualified, so an item never
 * set reads as failed rather than unselected (-1).
 */
package com.zenvotec.crm.promotionevaluation;

/**
 * 促销员评价项：项目 ID、内容、分值和是否合格（1 合格，0 不合格，-1 未选）。
 */
public class FormEvaluateItem {

	private int itemId;
	private String detail;
	/**
	 * The score is text, so a total needs each value parsed first.
	 */
	private String score;
	private int qualified;

	public int getItemId() {
		return itemId;
	}
	public void setItemId(int itemId) {
		this.itemId = itemId;
	}
	public String getDetail() {
		return detail;
	}
	public void setDetail(String detail) {
		this.detail = detail;
	}
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}
	public int getQualified() {
		return qualified;
	}
	public void setQualified(int qualified) {
		this.qualified = qualified;
	}
}
