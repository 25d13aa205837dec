/*
 * Holds one sign item: a numeric type, a time string, a position object, a photo id and a shop id,
 * each with a getter and setter. Unset ints read as 0 and unset references as null, so a shop id
 * of 0 cannot be told apart from an unset one.
 */
package com.zenvotec.crm.declare;

import org.json.JSONObject;

/**
 * @brief form sign item info
 */
public class FormSignItem {
	
	private int type     = 0;
	private String time  = null;
	/**
	 * The setter stores the given JSONObject reference itself, so later changes by the caller show
	 * through here.
	 */
	private JSONObject posStr = null;
	private String photoId = null;
	private int shopId = 0;
	
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public JSONObject getPosStr() {
		return posStr;
	}
	public void setPosStr(JSONObject posStr) {
		this.posStr = posStr;
	}
	public String getPhotoId() {
		return photoId;
	}
	public void setPhotoId(String photoId) {
		this.photoId = photoId;
	}
	public int getShopId() {
		return shopId;
	}
	public void setShopId(int shopId) {
		this.shopId = shopId;
	}
}
