/*
 * Plain holder for one multi-select row of a visit, with a getter and setter for each field;
 * VisitBySelectUserCodeDb fills it from its table and writes it back.
 */
package com.zenvotec.crm.visit;

public class FormSelectUserCode {

	private int shopid;
	
	private String visitId;
	
	private String userCodeType;
	
	private int userCodeId;
	
	/**
	 * The database methods treat only the value 1 as selected; any other value counts as not
	 * selected.
	 */
	private int selectResult;
	
	private int dataItemId;
	
	private String inputValue;
	
	/**
	 * Written to and read from the column_no column by saveSelectByCodeName and
	 * getVisitSelectDataFormByName; saveSelectUserCode ignores it and getVisitSelectDataForm
	 * leaves it 0.
	 */
	private int index;

	public int getShopid() {
		return shopid;
	}

	public void setShopid(int shopid) {
		this.shopid = shopid;
	}

	public String getVisitId() {
		return visitId;
	}

	public void setVisitId(String visitId) {
		this.visitId = visitId;
	}

	public String getUserCodeType() {
		return userCodeType;
	}

	public void setUserCodeType(String userCodeType) {
		this.userCodeType = userCodeType;
	}

	public int getUserCodeId() {
		return userCodeId;
	}

	public void setUserCodeId(int userCodeId) {
		this.userCodeId = userCodeId;
	}

	public int getSelectResult() {
		return selectResult;
	}

	public void setSelectResult(int selectResult) {
		this.selectResult = selectResult;
	}

	public int getDataItemId() {
		return dataItemId;
	}

	public void setDataItemId(int dataItemId) {
		this.dataItemId = dataItemId;
	}

	public String getInputValue() {
		return inputValue;
	}

	public void setInputValue(String inputValue) {
		this.inputValue = inputValue;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	
}
