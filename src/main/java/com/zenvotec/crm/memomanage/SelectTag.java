/*
 * Pairs a person id with a selection flag. The flag is an int that defaults to 0, so a new tag
 * starts unselected.
 */
package com.zenvotec.crm.memomanage;

/**
 * 参会人员的选中标记
 */
public class SelectTag {
	private int id;	// 人员编号
	private int select;	// 1 选中，0 未选

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getSelect() {
		return select;
	}

	public void setSelect(int select) {
		this.select = select;
	}
}
