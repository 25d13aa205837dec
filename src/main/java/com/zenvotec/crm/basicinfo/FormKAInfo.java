/*
 * Holds a customer's id, name and flag, and the name is null until it is set.
 */
package com.zenvotec.crm.basicinfo;

/**
 * 客户关系表
 */
public class FormKAInfo {
	private int kaId;//客户ID
	private String kaName;
	private int flag;
	public void setKAName(String kaname) {
		this.kaName = kaname;
	}
	public String getKAName(){
		return kaName;
	}
	public void setKAID(int id){
		kaId = id;
	}
	public int getKAID(){
		return kaId;
	}
	public void setFlag(int flag) {
		this.flag = flag;
	}
	public int getFlag(){
		return flag;
	}

}
