/*
 * Serializable reply holding an ack type, extra data and the list of FormVisitStorePlan records.
 * It has only getters and setters.
 */
package com.zenvotec.crm.visit.mdbf.promotion;

import com.zenvotec.crm.basicinfo.ExternData;

import java.io.Serializable;
import java.util.ArrayList;

public class FormVisitStorePlanListAck implements Serializable {

	/**
	 * Fixed UID, so serialized replies stay readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = 2184227734635299025L;
	
	private int AckType;

	/**
	 * The field shares its type's name; inside this class the bare name ExternData in an
	 * expression refers to this field.
	 */
	private ExternData ExternData;

	/**
	 * Null until setForm is called; the getter returns this same list, not a copy.
	 */
	private ArrayList<FormVisitStorePlan> Form;

	public int getAckType() {
		return AckType;
	}

	public void setAckType(int ackType) {
		AckType = ackType;
	}

	public ExternData getExternData() {
		return ExternData;
	}

	public void setExternData(ExternData externData) {
		ExternData = externData;
	}

	public ArrayList<FormVisitStorePlan> getForm() {
		return Form;
	}

	public void setForm(ArrayList<FormVisitStorePlan> form) {
		Form = form;
	}

	
	
}
