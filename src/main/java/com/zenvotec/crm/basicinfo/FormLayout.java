/*
 * Wraps a list of FormLayoutRow rows.
 */
package com.zenvotec.crm.basicinfo;

import com.zenvotec.framework.common.AppType;

import java.util.List;

public class FormLayout implements AppType {

	private List<FormLayoutRow> row;

	public List<FormLayoutRow> getRow() {
		return row;
	}

	public void setRow(List<FormLayoutRow> row) {
		// Keeps the caller's list reference rather than a copy; getRow returns null until this is
		// called.
		this.row = row;
	}
}
