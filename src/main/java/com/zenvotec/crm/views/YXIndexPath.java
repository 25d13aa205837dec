/*
 * Holds a row's place in a YXTableView as a section number and a row number within it, both 0
 * until set.
 */
package com.zenvotec.crm.views;

/**
 * YXTableView中一行的位置：section为第几组，row为组内第几行
 */
public class YXIndexPath {
	private int mSection;
	private int mRow;

	public int getSection() {
		return mSection;
	}

	public void setSection(int section) {
		this.mSection = section;
	}

	public int getRow() {
		return mRow;
	}

	public void setRow(int row) {
		this.mRow = row;
	}
}
