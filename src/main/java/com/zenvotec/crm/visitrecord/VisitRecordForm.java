/*
 * Serializable bean for one shop visit: the person who visited, the shop and scheme, the start and
 * end times, a memo, a cancel flag and a related visit id. The visit list screen builds lists of
 * it from query replies with fastjson parseArray, which fills each instance through these setters.
 * The list rows then read it through the getters.
 */
package com.zenvotec.crm.visitrecord;

import java.io.Serializable;

public class VisitRecordForm implements Serializable
{
	/**
	 * A fixed serialVersionUID keeps serialized instances readable as long as the fields stay the
	 * same.
	 */
	private static final long serialVersionUID = 7672979610514079196L;
	
	private int personId;
	private int shopId;
	/**
	 * The string fields start empty, so a reply that omits a key shows empty text rather than
	 * "null" when the field is concatenated into a row label.
	 */
	private String shopName = "";
	private String startTime = "";
	private String endTime = "";
	private int schemeId;
	private int visitId;
	private String visitMemo = "";
	/**
	 * The list shows its cancel image only when this is 1. Any other value hides the image.
	 */
	private int isCanceled;
	/**
	 * When this is greater than zero, the list row shows a fixed label in place of the scheme
	 * name.
	 */
	private int relatedVisitId;
	
	public int getIsCanceled()
	{
		return isCanceled;
	}
	public void setIsCanceled(int isCanceled)
	{
		this.isCanceled = isCanceled;
	}
	
	public int getShopId()
	{
		return shopId;
	}
	public void setShopId(int shopId)
	{
		this.shopId = shopId;
	}
	public String getShopName()
	{
		return shopName;
	}
	public void setShopName(String shopName)
	{
		this.shopName = shopName;
	}
	public String getStartTime()
	{
		return startTime;
	}
	public void setStartTime(String startTime)
	{
		this.startTime = startTime;
	}
	public String getEndTime()
	{
		return endTime;
	}
	public void setEndTime(String endTime)
	{
		this.endTime = endTime;
	}
	public int getSchemeId()
	{
		return schemeId;
	}
	public void setSchemeId(int schemeId)
	{
		this.schemeId = schemeId;
	}
	public int getVisitId()
	{
		return visitId;
	}
	public void setVisitId(int visitId)
	{
		this.visitId = visitId;
	}
	public String getVisitMemo()
	{
		return visitMemo;
	}
	public void setVisitMemo(String visitMemo)
	{
		this.visitMemo = visitMemo;
	}
	public int getPersonId()
	{
		return personId;
	}
	public void setPersonId(int personId)
	{
		this.personId = personId;
	}
	
	public int getRelatedVisitId()
	{
		return relatedVisitId;
	}
	public void setRelatedVisitId(int relatedVisitId)
	{
		this.relatedVisitId = relatedVisitId;
	}
	@Override
	public String toString()
	{
		return "VisitRecordForm [personId=" + personId + ", shopId=" + shopId + ", shopName=" + shopName
				+ ", startTime=" + startTime + ", endTime=" + endTime + ", schemeId=" + schemeId + ", visitId="
				+ visitId + ", visitMemo=" + visitMemo + ", isCanceled=" + isCanceled + "]";
	}
	
	
}
