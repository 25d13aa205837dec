/*
 * Serializable record of one shop's check data: IDs, names, contact, area, franchiser codes and
 * type fields, each reached only through its getter and setter. Fields are declared in scattered
 * spots among the accessors, which Java allows, and toString prints all eighteen of them.
 */
package com.zenvotec.crm.shopmanage;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape. Changing the
 * members changes it and makes earlier serialized copies unreadable.
 */
public class CheckShopInfo implements Serializable  {
	/**
	 * Int fields default to 0 and String fields to null until set; no setter checks its input.
	 */
	private int    CheckRecordID;
	private int    ChannelID;//渠道ID 
	private String CustomerName;//客户名
	private String Sale;//销售业务系统
	public String getCustomerName() {
		return CustomerName;
	}

	public void setCustomerName(String customerName) {
		CustomerName = customerName;
	}

	public String getPhotoIds() {
		return PhotoIds;
	}

	public void setPhotoIds(String photoIds) {
		PhotoIds = photoIds;
	}

	/**
	 * Stored as a single String; this class neither splits nor validates it.
	 */
	private String PhotoIds;//终端照片ID列表
	private int ServiceMode;
	public int getServiceMode() {
		return ServiceMode;
	}

	public void setServiceMode(int serviceMode) {
		ServiceMode = serviceMode;
	}



	public String getYDName() {
		return YDName;
	}

	public void setYDName(String yDName) {
		YDName = yDName;
	}

	private String YDName; //营销名
    private String RegisterDate;//注册时间 
	/**
	 * CheckType, like CustomerType and ServiceMode, is an unrestricted int that this class only
	 * stores and prints.
	 */
	private int CheckType;


	public int getCheckType() {
		return CheckType;
	}

	public void setCheckType(int checkType) {
		CheckType = checkType;
	}

	public String getRegisterDate() {
		return RegisterDate;
	}

	public void setRegisterDate(String registerDate) {
		RegisterDate = registerDate;
	}

	public int getCustomerType() {
		return CustomerType;
	}

	public void setCustomerType(int customerType) {
		CustomerType = customerType;
	}

	private int CustomerType; //客户类型

	public int getCheckRecordID() {
		return CheckRecordID;
	}

	public void setCheckRecordID(int checkRecordID) {
		this.CheckRecordID = checkRecordID;
	}

	public int getChannelID() {
		return ChannelID;
	}

	public void setChannelID(int channelID) {
		ChannelID = channelID;
	}

	public String getLinkMan() {
		return LinkMan;
	}

	public void setLinkMan(String linkMan) {
		LinkMan = linkMan;
	}

	public String getLinkMobile() {
		return LinkMobile;
	}

	public void setLinkMobile(String linkMobile) {
		LinkMobile = linkMobile;
	}

	public int getAreaID() {
		return AreaID;
	}

	public void setAreaID(int areaID) {
		AreaID = areaID;
	}

	public String getCustomerAddress() {
		return CustomerAddress;
	}

	public void setCustomerAddress(String customerAddress) {
		CustomerAddress = customerAddress;
	}

	public int getCashierNum() {
		return CashierNum;
	}

	public void setCashierNum(int cashierNum) {
		CashierNum = cashierNum;
	}

	public int getFranchiserID() {
		return FranchiserID;
	}

	public void setFranchiserID(int franchiserID) {
		FranchiserID = franchiserID;
	}

	public String getITTCode() {
		return ITTCode;
	}

	public void setITTCode(String iTTCode) {
		ITTCode = iTTCode;
	}

	public String getFranchiserShopCode() {
		return FranchiserShopCode;
	}

	public void setFranchiserShopCode(String franchiserShopCode) {
		FranchiserShopCode = franchiserShopCode;
	}

	public String getSale() {
		return Sale;
	}

	public void setSale(String sale) {
		Sale = sale;
	}


	private String LinkMan;//联系人
	private String LinkMobile;//联系人电话
	private int    AreaID;//片区ID
	private String CustomerAddress;//客户地址
	/**
	 * Held as a plain int with no lower bound, so a negative count passes through unchanged.
	 */
	private int    CashierNum;//收银机个数
	private int    FranchiserID;//加盟商ID
	/**
	 * ITTCode and FranchiserShopCode are free-form Strings, stored and printed as given.
	 */
	private String ITTCode;//第三方平台编码
	private String FranchiserShopCode;//加盟商门店代码




	@Override
	public String toString() {
		// The label ShopID prints the CheckRecordID value, so logs show the check record ID under
		// that name.
		return "CheckShopInfo [ShopID=" + CheckRecordID + ", CustomerName="
				+ CustomerName + ", ChannelID=" + ChannelID + ", LinkMan="
				+ LinkMan + ", LinkMobile=" + LinkMobile + ", AreaID=" + AreaID
				+ ", CustomerAddress=" + CustomerAddress + ", CashierNum="
				+ CashierNum + ", FranchiserID=" + FranchiserID + ", ITTCode="
				+ ITTCode + ", FranchiserShopCode=" + FranchiserShopCode
				+ ", Sale=" + Sale + ", PhotoIds=" + PhotoIds
				+ ", CustomerType=" + CustomerType + ", ServiceMode=" + ServiceMode
				+ ", YDName=" + YDName + ", RegisterDate=" + RegisterDate
				+ ", CheckType=" + CheckType + "]";
	}
	
}
