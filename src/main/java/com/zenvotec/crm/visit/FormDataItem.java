/*
 * Plain holder for one data item: an int id, an int value type, a name, entered text and a list of
 * option strings. Every field is read and written through getters and setters with no checks or
 * defaults beyond Java's own.
 */
package com.zenvotec.crm.visit;

import java.util.ArrayList;

public class FormDataItem {

	private int dataItemId;
	
	private int dataItemValueType;
	
	private String dtaItemName;
	
	private String inputData;
	
	private ArrayList<String> opotionList;

	public int getDataItemId() {
		return dataItemId;
	}

	public void setDataItemId(int dataItemId) {
		this.dataItemId = dataItemId;
	}

	public int getDataItemValueType() {
		return dataItemValueType;
	}

	public void setDataItemValueType(int dataItemValueType) {
		this.dataItemValueType = dataItemValueType;
	}

	public String getDtaItemName() {
		return dtaItemName;
	}

	public void setDtaItemName(String dtaItemName) {
		this.dtaItemName = dtaItemName;
	}

	public String getInputData() {
		return inputData;
	}

	public void setInputData(String inputData) {
		this.inputData = inputData;
	}

	/**
	 * Returns the stored list itself, not a copy, so changes made through it show up in this item;
	 * null until setOpotionList is called.
	 */
	public ArrayList<String> getOpotionList() {
		return opotionList;
	}

	public void setOpotionList(ArrayList<String> opotionList) {
		this.opotionList = opotionList;
	}
	
}
