/*
 * Plain holder for a visit id and two integer lists, labelled step ids and flags; the setters
 * store the given list references as they are, with no copying or checks.
 */
package com.zenvotec.crm.visit;

import java.util.ArrayList;

public class VisitRecStatusInfo {
	private ArrayList<Integer> 	stepIDList;
	private ArrayList<Integer>	flagList;
	private String				visitId;
	
	public void setStepIDList(ArrayList<Integer> stepInfoList){
		this.stepIDList = stepInfoList;
	}
	public ArrayList<Integer> getStepIDList(){
		return this.stepIDList;
	}
	public void setFlagList(ArrayList<Integer> flagList){
		this.flagList = flagList;
	}
	public ArrayList<Integer> getFlagList(){
		return this.flagList;
	}
	public String getVisitId() {
		return visitId;
	}
	public void setVisitId(String visitTime) {
		this.visitId = visitTime;
	}
}
