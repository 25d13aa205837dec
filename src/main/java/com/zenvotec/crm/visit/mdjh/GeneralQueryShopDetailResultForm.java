/*
 * Carries one shop's detail as plain fields with getters and setters. GeneralQueryShopDetailParser
 * fills it key by key from a reply's Form object and reads it back column by column when the row
 * is stored. Int fields start at 0 and string fields at null, and those defaults remain for every
 * key the reply leaves out. It implements Serializable, so instances can go through Java
 * serialization with every field included.
 */
package com.zenvotec.crm.visit.mdjh;

import java.io.Serializable;

public class GeneralQueryShopDetailResultForm implements Serializable{

    private String customerCode;
    private String customerName;
    private String shortName;
    /**
     * Stays 0 when ShopID is absent, and that 0 then becomes the shopid key used to find and
     * update the stored row.
     */
    private int shopID = 0;
    private int vt = 0;
    /**
     * Set and read through setChannelID and getChannelID, and filled from the ChannelID key.
     */
    private int channleID = 0;
    private int policyID = 0;
    private String responsableMan;
    private String linkMobile;
    private String customerAddress;
    /**
     * Unlike the fields around it, this one starts with a capital P. It is read from the
     * Postalcode key and stored in the postalcode column.
     */
    private String Postalcode;
    private int areaID = 0;
    private String town;
    private String corporation;
    private String BusinessNo;// 营业执照
    private String taxNo;// 税务登记
    private String bank;// 开户银行
    private String BankAccounts;// 账号

    private String strFranchiserID;
    private String strDeliverID;
    private String FranchiserName;
    private String DeliverName;
    private String Area;

    /**
     * Cooperation through S, X and Y below are int fields that default to 0 and are saved as they
     * are. A 0 in the stored row can therefore mean either a 0 that was sent or a key that was
     * missing.
     */
    private int Cooperation = 0;
    private String NoCoopReason;
    private int VisitCyc = 0;
    private int VisitCycNum = 0;
    private int VisitFreq = 0;
    private String StrCommodityID;
    private int S = 0 ;
    private int X = 0;
    private int Y = 0;
    /**
     * Filled from the State key and written to the state column. It has no initializer, so it also
     * starts at 0.
     */
    private int Status;

    /**
     * Neither the parser nor the save step reads or writes repeat or errorType; repeat starts at
     * 0.
     */
    private int repeat = 0;
    private int errorType;

    /**
     * Filled from the Flag key and saved in the flag column.
     */
    private int flag;

    /**
     * Filled from the CustomerSysID key and saved in the customersysid column; it is the only
     * field prefixed with m.
     */
    private int mCustomerSysID;

    public String getCustomerCode() {
		return customerCode;
	}

	public void setCustomerCode(String customerCode) {
		this.customerCode = customerCode;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	/**
	 * The value returned here is the upsert key in saveDataToDB.
	 */
	public int getShopId() {
		return shopID;
	}

	public void setShopId(int shopId) {
		this.shopID = shopId;
	}

	public int getVT() {
		return vt;
	}

	public void setVT(int vT) {
		this.vt = vT;
	}

	public int getChannelID() {
		return channleID;
	}

	public void setChannelID(int channelID) {
		this.channleID = channelID;
	}

	/**
	 * The getter and setter spell policy in lower case, and the setter's parameter is named pID.
	 */
	public int getpolicyID() {
		return policyID;
	}

	public void setpolicyID(int pID) {
		this.policyID = pID;
	}

	public String getResponsableMan() {
		return responsableMan;
	}

	public void setResponsableMan(String responsableMan) {
		this.responsableMan = responsableMan;
	}

	public String getLinkMobile() {
		return linkMobile;
	}

	public void setLinkMobile(String linkMobile) {
		this.linkMobile = linkMobile;
	}

	public String getCustomerAddress() {
		return customerAddress;
	}

	public void setCustomerAddress(String customerAddress) {
		this.customerAddress = customerAddress;
	}

	public String getPostalcode() {
        return Postalcode;
    }

    public void setPostalcode(String postalcode) {
        this.Postalcode = postalcode;
    }

    public int getAreaId() {
		return areaID;
	}

	public void setAreaId(int areaId) {
		this.areaID = areaId;
	}

	/**
	 * The value returned here is stored in the street column.
	 */
	public String getTown() {
		return town;
	}

	public void setTown(String town) {
		this.town = town;
	}

	public String getCorporation() {
		return corporation;
	}

	public void setCorporation(String corporation) {
		this.corporation = corporation;
	}

	public String getBusinessNo() {
		return BusinessNo;
	}

	public void setBusinessNo(String businessNo) {
		this.BusinessNo = businessNo;
	}

	public String getTaxNo() {
		return taxNo;
	}

	public void setTaxNo(String taxNo) {
		this.taxNo = taxNo;
	}

	public String getBank() {
		return bank;
	}

	public void setBank(String bank) {
		this.bank = bank;
	}

	public String getBankAccounts() {
		return BankAccounts;
	}

	public void setBankAccounts(String bankAccounts) {
		this.BankAccounts = bankAccounts;
	}

	public String getStrFranchiserID() {
		return strFranchiserID;
	}

	public void setStrFranchiserID(String strFranchiserID) {
		this.strFranchiserID = strFranchiserID;
	}

	public String getStrDeliverID() {
		return strDeliverID;
	}

	public void setStrDeliverID(String strDeliverID) {
		this.strDeliverID = strDeliverID;
	}

	public String getFranchiserName() {
		return FranchiserName;
	}

	public void setFranchiserName(String franchiserName) {
		this.FranchiserName = franchiserName;
	}

	public String getDeliverName() {
		return DeliverName;
	}

	public void setDeliverName(String deliverName) {
		this.DeliverName = deliverName;
	}

	public String getArea() {
		return Area;
	}

	public void setArea(String area) {
		this.Area = area;
	}

	public int getCooperation() {
		return Cooperation;
	}

	public void setCooperation(int cooperation) {
		this.Cooperation = cooperation;
	}

	public String getNoCoopReason() {
		return NoCoopReason;
	}

	public void setNoCoopReason(String noCoopReason) {
		this.NoCoopReason = noCoopReason;
	}

	public int getVisitCyc() {
		return VisitCyc;
	}

	public void setVisitCyc(int visitCyc) {
		this.VisitCyc = visitCyc;
	}

	public int getVisitCycNum() {
		return VisitCycNum;
	}

	public void setVisitCycNum(int visitCycNum) {
		this.VisitCycNum = visitCycNum;
	}

	public int getVisitFreq() {
		return VisitFreq;
	}

	public void setVisitFreq(int visitFreq) {
		this.VisitFreq = visitFreq;
	}

	public String getStrCommodityID() {
		return StrCommodityID;
	}

	public void setStrCommodityID(String strCommodityID) {
		this.StrCommodityID = strCommodityID;
	}

	/**
	 * S, X and Y each mirror the same-named key in the reply and the lower-case column in the
	 * table.
	 */
	public int getS() {
        return S;
    }

    public void setS(int s) {
        this.S = s;
    }

    public int getX() {
        return X;
    }
    public void setX(int x) {
        this.X = x;
    }

    public int getY() {
        return Y;
    }
    public void setY(int y) {
        this.Y = y;
    }

    public int getStatus() {
        return Status;
    }
    public void setStatus(int status) {
        this.Status = status;
    }

	public int getRepeat() {
		return repeat;
	}

	public void setRepeat(int repeat) {
		this.repeat = repeat;
	}

	public int getErrorType() {
		return errorType;
	}

	public void setErrorType(int errorType) {
		this.errorType = errorType;
	}

    public void setCustomerSysID(int CustomerSysID) {
        this.mCustomerSysID = CustomerSysID;
    }

    public int getCustomerSysID() {
        return mCustomerSysID;
    }

	public void setFlag(int flag){ this.flag=flag;}
	
	public int getFlag(){return flag;}
}
