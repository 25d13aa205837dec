/*
 * Holds one date's schedule: a date string and three lists of visits of different kinds. The
 * setters store the list references as given and the getters return them, so callers share the
 * same lists.
 */
package com.zenvotec.crm.basicinfo;

import java.util.ArrayList;

public class Calendar {
    /**
     * Every field, the lists included, starts null until its setter is called.
     */
    private String Date;
    private ArrayList<GoVisit> goVisit;
    private ArrayList<CheckVisit> checkVisit;
    private ArrayList<FranchiserVisit>  franchiserVisit;

    public String getDate() {
		return Date;
	}

	public void setDate(String date) {
		Date = date;
	}

	public ArrayList<GoVisit> getGoVisit() {
		return goVisit;
	}

	public void setGoVisit(ArrayList<GoVisit> goVisit) {
		this.goVisit = goVisit;
	}

	public ArrayList<CheckVisit> getCheckVisit() {
		return checkVisit;
	}

	public void setCheckVisit(ArrayList<CheckVisit> checkVisit) {
		this.checkVisit = checkVisit;
	}

	public ArrayList<FranchiserVisit> getFranchiserVisit() {
		return franchiserVisit;
	}

	public void setFranchiserVisit(ArrayList<FranchiserVisit> franchiserVisit) {
		this.franchiserVisit = franchiserVisit;
	}

}
