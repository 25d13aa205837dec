/*
 * Stores one display-check item for a visit to a shop as a LitePal row. The row holds the item's
 * position, its id, its text, whether it was found and an optional photo id; only accessors and
 * toString are defined.
 */
package com.zenvotec.crm.database;

import com.zenvotec.framework.common.AppType;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/** 陈列检查*/
public class WorkDisplayCheck extends DataSupport implements AppType, Serializable {

	private static final long serialVersionUID = -1550836376385364990L;
	private String visitid;
	private int shopid;
	/**
	 * itemIndex and item_id are stored independently, and neither is checked against the other.
	 */
	private int itemIndex;// 陈列项索引
	private int item_id;
	/**
	 * Any int is accepted; only 0 and 1 have a meaning given here.
	 */
	private int result;// 陈列项检查结果0=无1=有
	private String item;// 陈列项
	private String photoId;
	
	
	public String getVisitid() {
		return visitid;
	}
	/**
	 * The parameter is named visitId, but it writes the visitid field, and LitePal derives the
	 * column name from that field.
	 */
	public void setVisitid(String visitId) {
		this.visitid = visitId;
	}
	public int getShopid() {
		return shopid;
	}
	public void setShopid(int shopId) {
		this.shopid = shopId;
	}
	public int getItemIndex() {
		return itemIndex;
	}
	public void setItemIndex(int itemIndex) {
		this.itemIndex = itemIndex;
	}
	public int getItem_id() {
		return item_id;
	}
	public void setItem_id(int item_id) {
		this.item_id = item_id;
	}
	public int getResult() {
		return result;
	}
	public void setResult(int result) {
		this.result = result;
	}
	public String getItem() {
		return item;
	}
	public void setItem(String item) {
		this.item = item;
	}
	public String getPhotoId() {
		return photoId;
	}
	public void setPhotoId(String itemPhotoId) {
		this.photoId = itemPhotoId;
	}
	
	@Override
	public String toString() {
		return "WorkDisplayCheck [visitid=" + visitid + ", shopid=" + shopid
				+ ", itemIndex=" + itemIndex + ", item_id=" + item_id
				+ ", result=" + result + ", item=" + item + ", photoId="
				+ photoId + "]";
	}
	
}
