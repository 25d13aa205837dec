/*
 * Carries a single franchiser ID as an int, read and written through a plain getter and setter.
 */
package com.zenvotec.crm.basicinfo;

public class FranchiserVisit {
	// 加盟商ID
	private int FranchiserID;

	public int getFranchiserID() {
		return FranchiserID;
	}

	public void setFranchiserID(int franchiserID) {
		FranchiserID = franchiserID;
	}
}
