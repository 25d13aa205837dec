/*
 * Serializable holder for one visit tip's values with plain getters and setters; VisitTipDialog
 * reads only its prompt text and its photo ids.
 */
package com.zenvotec.crm.visit.mdbf;

import java.io.Serializable;

public class VisitTipInfo implements Serializable{

	/**
	 * Changing this value makes instances serialized under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 2800313162959155017L;
	
	private int InfoID;
	private String BeginDate;
	private String EndDate;
	/**
	 * Shown as the tip's body text.
	 */
	private String PromptContent;
	/**
	 * Comma-separated photo ids; each id names a ".jpg" file in the tip image folder.
	 */
	private String PhotoIDs;
	private int ShopID;
	private String DisplayIDs;
	private int Flag;

	public int getInfoID() {
		return InfoID;
	}

	public void setInfoID(int infoID) {
		InfoID = infoID;
	}

	public String getBeginDate() {
		return BeginDate;
	}

	public void setBeginDate(String beginDate) {
		BeginDate = beginDate;
	}

	public String getEndDate() {
		return EndDate;
	}

	public void setEndDate(String endDate) {
		EndDate = endDate;
	}

	public String getPromptContent() {
		return PromptContent;
	}

	public void setPromptContent(String promptContent) {
		PromptContent = promptContent;
	}

	public String getPhotoIDs() {
		return PhotoIDs;
	}

	public void setPhotoIDs(String photoIDs) {
		PhotoIDs = photoIDs;
	}

	public int getShopID() {
		return ShopID;
	}

	public void setShopID(int shopID) {
		ShopID = shopID;
	}

	public String getDisplayIDs() {
		return DisplayIDs;
	}

	public void setDisplayIDs(String displayIDs) {
		DisplayIDs = displayIDs;
	}

	public int getFlag() {
		return Flag;
	}

	public void setFlag(int flag) {
		Flag = flag;
	}
	
}
