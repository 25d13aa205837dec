/*
 * Holds one achievement row. The rate is stored as a ready string and is not computed here from
 * the complete and goal counts. The fixed serialVersionUID lets instances go into an Intent or
 * Bundle as a Serializable.
 */
package com.zenvotec.crm.login;

import java.io.Serializable;

/**
 * 达成信息中的一项：名称、达成率、完成数和目标数
 */
public class AchieveItemInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String mName;
	private String mRate;
	private int mComplete;
	private int mGoal;

	public String getName() {
		return mName;
	}
	public void setName(String name) {
		this.mName = name;
	}
	public String getRate() {
		return mRate;
	}
	public void setRate(String rate) {
		this.mRate = rate;
	}
	public int getComplete() {
		return mComplete;
	}
	public void setComplete(int complete) {
		this.mComplete = complete;
	}
	public int getGoal() {
		return mGoal;
	}
	public void setGoal(int goal) {
		this.mGoal = goal;
	}
}
