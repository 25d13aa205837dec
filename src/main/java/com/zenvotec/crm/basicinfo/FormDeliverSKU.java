/*
 * Plain record for one shipment list entry, holding its id, type, ratio, system stock and
 * visibility flag.
 */
package com.zenvotec.crm.basicinfo;

/*
 * 出货清单
 */
public class FormDeliverSKU {
	/*出货清单id*/
	private int id;
	/*出货类型: 出货裝 Ｓ 、出货箱 Ｐ 、出货件*/
	private String SKUtype;
	/*出货比例*/
	private String scalename;
	/*出货库存*/
	private int sysStock;
	/*状态（是否可见 1：可见）*/
	private int flag;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getSKUtype() {
		return SKUtype;
	}
	public void setSKUtype(String sKUtype) {
		SKUtype = sKUtype;
	}
	public String getScalename() {
		return scalename;
	}
	public void setScalename(String scalename) {
		this.scalename = scalename;
	}
	public int getSysStock() {
		return sysStock;
	}
	public void setSysStock(int sysStock) {
		this.sysStock = sysStock;
	}
	public int getFlag() {
		return flag;
	}
	public void setFlag(int flag) {
		this.flag = flag;
	}
	
	

}
