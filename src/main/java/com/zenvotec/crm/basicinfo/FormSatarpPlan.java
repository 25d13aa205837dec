/*
 * Plan record that ties a plan id to a person, with a type, an attribute, a name, route text and a
 * flag. The fields are independent and use plain get/set access. Ints default to 0 and the two
 * strings to "" until set.
 */
package com.zenvotec.crm.basicinfo;

import com.zenvotec.framework.common.AppType;

/**
 * 计划
 */
public class FormSatarpPlan implements AppType {
	private int mPlanId;
	private int mType;
	private int mPersonId;
	private int mAttr;
	private String mName = "";
	private String mRoute = "";
	private int mFlag;

	public int getPlanId() {
		return mPlanId;
	}

	public void setPlanId(int planId) {
		this.mPlanId = planId;
	}

	public int getType() {
		return mType;
	}

	public void setType(int type) {
		this.mType = type;
	}

	public int getPersonId() {
		return mPersonId;
	}

	public void setPersonId(int personId) {
		this.mPersonId = personId;
	}

	public int getAttr() {
		return mAttr;
	}

	public void setAttr(int attr) {
		this.mAttr = attr;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		this.mName = name;
	}

	public String getRoute() {
		return mRoute;
	}

	public void setRoute(String route) {
		this.mRoute = route;
	}

	public int getFlag() {
		return mFlag;
	}

	public void setFlag(int flag) {
		this.mFlag = flag;
	}
}
