/*
 * Holds one competitor entry with an ID, a name defaulting to empty and a flag.
 */
package com.zenvotec.crm.basicinfo;

import com.zenvotec.framework.common.AppType;

/**
 * 竞品品牌
 */
public class FormCompetition implements AppType {
	private int mCompetitionID;
	private String mCompetitionName = "";
	/**
	 * No flag value is documented in this class. It is stored as given and defaults to 0.
	 */
	private int mFlag;

	public int getCompetitionID() {
		return mCompetitionID;
	}

	public void setCompetitionID(int competitionID) {
		this.mCompetitionID = competitionID;
	}

	public String getCompetitionName() {
		return mCompetitionName;
	}

	public void setCompetitionName(String competitionName) {
		this.mCompetitionName = competitionName;
	}

	public int getFlag() {
		return mFlag;
	}

	public void setFlag(int flag) {
		this.mFlag = flag;
	}
}
