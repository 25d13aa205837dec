/*
 * Holds one row of a supervisor's visit list: person, shop, start and end times, scheme, visit id,
 * visit status and a related visit id. It is Serializable with a fixed version id, so lists of
 * rows can be put into a Bundle or Intent extra.
 */
package com.zenvotec.crm.supervisevisit.bean;

import java.io.Serializable;

/**
 * 督察拜访列表的一项（visitStatus：1临时拜访 2线路拜访 3线路跳过 4线路未访）
 */
public class SuperviseVisitBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private int personId;
	private int shopId;
	private String shopName;
	/**
	 * The times are plain strings, null until set, and are not parsed or compared here.
	 */
	private String startTime;
	private String endTime;
	private int schemeId;
	private int visitId;
	private int visitStatus;
	/**
	 * relatedVisitId is a second visit id stored alongside visitId; this class does not link the
	 * two.
	 */
	private int relatedVisitId;

	public int getPersonId() {
		return personId;
	}

	public void setPersonId(int personId) {
		this.personId = personId;
	}

	public int getShopId() {
		return shopId;
	}

	public void setShopId(int shopId) {
		this.shopId = shopId;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public int getSchemeId() {
		return schemeId;
	}

	public void setSchemeId(int schemeId) {
		this.schemeId = schemeId;
	}

	public int getVisitId() {
		return visitId;
	}

	public void setVisitId(int visitId) {
		this.visitId = visitId;
	}

	public int getVisitStatus() {
		return visitStatus;
	}

	public void setVisitStatus(int visitStatus) {
		this.visitStatus = visitStatus;
	}

	public int getRelatedVisitId() {
		return relatedVisitId;
	}

	public void setRelatedVisitId(int relatedVisitId) {
		this.relatedVisitId = relatedVisitId;
	}
}
