/*
 * Holds one row of visit-related data stored through LitePal's DataSupport, with the fields
 * visitid, stepid, type, content, objstring, id1, id2, isconfirm, item1 and item2. String fields
 * start as empty strings and int fields as 0, so a new object has no null strings until a setter
 * passes one. Each field has a plain getter and setter that neither checks nor converts the value.
 */
package com.zenvotec.crm.visit;

import com.zenvotec.framework.common.AppType;

import org.litepal.crud.DataSupport;

public class WorkVisitOther extends DataSupport implements AppType{
	private String			visitid				= "";
	private int				stepid;
	private int				type;

	private String			content				= "";
	private String			objstring			= "";
	private int				id1;
	private int				id2;
	private int				isconfirm;
	private String			item1				= "";
	private String			item2				= "";

	
	public void setVisitid(String visitid) {
		this.visitid = visitid;
	}

	public String getVisitid() {
		return visitid;
	}

	public void setStepid(int stepid) {
		this.stepid = stepid;
	}

	public int getStepid() {
		return stepid;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}

	public void setObjstring(String objstring) {
		this.objstring = objstring;
	}

	public String getObjstring() {
		return objstring;
	}

	public void setId1(int id1) {
		this.id1 = id1;
	}

	public int getId1() {
		return id1;
	}

	public void setId2(int id2) {
		this.id2 = id2;
	}

	public int getId2() {
		return id2;
	}

	public void setIsconfirm(int isconfirm) {
		this.isconfirm = isconfirm;
	}

	public int getIsconfirm() {
		return isconfirm;
	}

	public void setItem1(String item1) {
		this.item1 = item1;
	}

	public String getItem1() {
		return item1;
	}

	public void setItem2(String item2) {
		this.item2 = item2;
	}

	public String getItem2() {
		return item2;
	}
}
