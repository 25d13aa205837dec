package com.zenvotec.crm.database;

import com.zenvotec.framework.common.AppType;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * A LitePal model for one stock row per commodity and warehouse. It holds two big/small quantity
 * pairs as ints, upload and modify flags, a batch string and a date string. Serializable lets a
 * whole row be written out.
 */
public class WorkCarSaleStock extends DataSupport implements AppType,
		Serializable {

	/**
	 * A fixed serial version keeps serialized instances readable as long as field changes stay
	 * compatible.
	 */
	private static final long serialVersionUID = 4568681549794846688L;
	private int commdityid;
	/**
	 * bignum and smallnum are one quantity pair; realbignum and realsmallnum below are a second
	 * pair kept alongside them.
	 */
	private int bignum;
	private int smallnum;
	private int realbignum;
	private int realsmallnum;
	/**
	 * isupload and ismodify are int flags set by callers.
	 */
	private int isupload;
	private String batch;
	/**
	 * The date is kept as a string, so ordering by it depends on its text format.
	 */
	private String date;
	private int ismodify;
	private int wareHouseId;

	public int getCommdityid() {
		return commdityid;
	}

	public void setCommdityid(int commdityid) {
		this.commdityid = commdityid;
	}

	public int getBignum() {
		return bignum;
	}

	public void setBignum(int bignum) {
		this.bignum = bignum;
	}

	public int getSmallnum() {
		return smallnum;
	}

	public void setSmallnum(int smallnum) {
		this.smallnum = smallnum;
	}

	public int getRealbignum() {
		return realbignum;
	}

	public void setRealbignum(int realbignum) {
		this.realbignum = realbignum;
	}

	public int getRealsmallnum() {
		return realsmallnum;
	}

	public void setRealsmallnum(int realsmallnum) {
		this.realsmallnum = realsmallnum;
	}

	public int getIsupload() {
		return isupload;
	}

	public void setIsupload(int isupload) {
		this.isupload = isupload;
	}

	public String getBatch() {
		return batch;
	}

	public void setBatch(String batch) {
		this.batch = batch;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public int getIsmodify() {
		return ismodify;
	}

	public void setIsmodify(int ismodify) {
		this.ismodify = ismodify;
	}

	public int getWareHouseId() {
		return wareHouseId;
	}

	public void setWareHouseId(int wareHouseId) {
		this.wareHouseId = wareHouseId;
	}

	@Override
	public String toString() {
		// The output leaves out wareHouseId.
		return "WorkCarSaleStock [commdityid=" + commdityid + ", bignum="
				+ bignum + ", smallnum=" + smallnum + ", realbignum="
				+ realbignum + ", realsmallnum=" + realsmallnum
				+ ", isupload=" + isupload + ", batch=" + batch + ", date="
				+ date + ", ismodify=" + ismodify + "]";
	}

}
