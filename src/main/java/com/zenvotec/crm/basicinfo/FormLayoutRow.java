/*
 * Holds one cell of a form layout: a control identifier and its weight.
 */
package com.zenvotec.crm.basicinfo;

import com.zenvotec.framework.common.AppType;

/**
 * 布局中的一格：控件标识及所占权重
 */
public class FormLayoutRow implements AppType {
	private String mIdentifier = "";
	/**
	 * An int that defaults to 0 and accepts any value, including 0 or negative.
	 */
	private int mWeight;

	public String getIdentifier() {
		return mIdentifier;
	}

	public void setIdentifier(String identifier) {
		this.mIdentifier = identifier;
	}

	public int getWeight() {
		return mWeight;
	}

	public void setWeight(int weight) {
		this.mWeight = weight;
	}
}
