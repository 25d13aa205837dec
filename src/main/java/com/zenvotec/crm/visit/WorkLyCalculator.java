package com.zenvotec.crm.visit;

import com.zenvotec.framework.common.AppType;

import org.litepal.crud.DataSupport;

/**
 * A LitePal record of the LY calculator step (table WorkLyCalculator, one row per visit and
 * step): the measured input, the unit chosen and the computed value.
 */
public class WorkLyCalculator extends DataSupport implements AppType {
	private String			visitid				= "";
	private int				shopid;
	private int				stepid;
	private String			input				= "";
	private String			item				= "";
	private String			value				= "";

	public void setVisitid(String visitid) {
		this.visitid = visitid;
	}

	public String getVisitid() {
		return visitid;
	}

	public void setShopid(int shopid) {
		this.shopid = shopid;
	}

	public int getShopid() {
		return shopid;
	}

	public void setStepid(int stepid) {
		this.stepid = stepid;
	}

	public int getStepid() {
		return stepid;
	}

	public void setInput(String input) {
		this.input = input;
	}

	public String getInput() {
		return input;
	}

	public void setItem(String item) {
		this.item = item;
	}

	public String getItem() {
		return item;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
