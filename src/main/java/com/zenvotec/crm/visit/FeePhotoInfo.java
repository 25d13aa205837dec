/*
 * A serializable holder for a list of FeePhotoForm, with an ack type and three counters, total,
 * beginNo and endNo, all stored and returned as plain values.
 */
package com.zenvotec.crm.visit;

import java.io.Serializable;
import java.util.ArrayList;

public class FeePhotoInfo implements Serializable{
	private int ackType;
	private ArrayList<FeePhotoForm> form;
	private int total;
	private int beginNo;
	private int endNo;
	
	public int getAckType() {
		return ackType;
	}
	public void setAckType(int ackType) {
		this.ackType = ackType;
	}
	/**
	 * Returns the stored list itself, so changes made through it show in this object; it is null
	 * until setForm is called.
	 */
	public ArrayList<FeePhotoForm> getForm() {
		return form;
	}
	public void setForm(ArrayList<FeePhotoForm> form) {
		this.form = form;
	}
	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	public int getBeginNo() {
		return beginNo;
	}
	public void setBeginNo(int beginNo) {
		this.beginNo = beginNo;
	}
	public int getEndNo() {
		return endNo;
	}
	public void setEndNo(int endNo) {
		this.endNo = endNo;
	}
}
