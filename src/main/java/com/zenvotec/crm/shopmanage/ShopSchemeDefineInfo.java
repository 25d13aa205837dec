/*
 * Holds one template control as ShopSchemeDB reads and writes it. The int fields act as flags, and
 * ShopSchemeDB treats canModify as true only when it equals 1. markId, type and args start as
 * empty strings, so a new object's getters return "" rather than null.
 */
package com.zenvotec.crm.shopmanage;

import com.zenvotec.framework.common.AppType;

public class ShopSchemeDefineInfo implements AppType{
	private String name; 
	private int isMust;
	private int canModify;
	/**
	 * The three has fields have no column in ShopSchemeDB and are not filled by its readers.
	 */
	private int hasFrachiser;
	private int hasShopSaleCommodity;
	private int hasShopLinkman;
	private int showNo;
	private int isDefined;//是否是定制模块
	/**
	 * The empty default matters because ShopSchemeDB calls equals on getMarkId().
	 */
	private String markId = "";
	private String type = "";
	private String args = "";
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getIsMust() {
		return isMust;
	}
	public void setIsMust(int isMust) {
		this.isMust = isMust;
	}
	public int getCanModify() {
		return canModify;
	}
	public void setCanModify(int canModify) {
		this.canModify = canModify;
	}
	public String getMarkId() {
		return markId;
	}
	public void setMarkId(String markId) {
		this.markId = markId;
	}
	public int getShowNo() {
		return showNo;
	}
	public void setShowNo(int showNo) {
		this.showNo = showNo;
	}
	public String getType() {
		return type;
	}
	public void setType(String ctrlType) {
		this.type = ctrlType;
	}
	public String getArgs() {
		return args;
	}
	public void setArgs(String args) {
		this.args = args;
	}
	public int getIsDefined() {
		return isDefined;
	}
	/**
	 * Despite its parameter name, this sets isDefined, not the type field.
	 */
	public void setIsDefined(int type) {
		isDefined = type;
	}
	public int getHasFrachiser() {
		return hasFrachiser;
	}
	public void setHasFrachiser(int hasFrachiser) {
		this.hasFrachiser = hasFrachiser;
	}
	public int getHasShopSaleCommodity() {
		return hasShopSaleCommodity;
	}
	public void setHasShopSaleCommodity(int hasShopSaleCommodity) {
		this.hasShopSaleCommodity = hasShopSaleCommodity;
	}
	public int getHasShopLinkman() {
		return hasShopLinkman;
	}
	public void setHasShopLinkman(int hasShopLinkman) {
		this.hasShopLinkman = hasShopLinkman;
	} 

}
