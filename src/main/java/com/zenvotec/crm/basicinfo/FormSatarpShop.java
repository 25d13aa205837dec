/*
 * Holds one shop record: identity and names, channel and custom channel, policy, responsible
 * person and contacts, address, franchiser and deliverer ids, state and flag fields, area, KA id
 * and visit schedule settings. Accessors copy values straight in and out, but several use names
 * different from their fields: channelType is reached through getDefineChannel, kaId through
 * getKAID, mVisitTime through getMonthVisitedTime and phoneNum through getPhone. No field is
 * derived from another, and nothing validates the schedule codes.
 */
package com.zenvotec.crm.basicinfo;

public class FormSatarpShop {
	private int shopID;		// shopID
	private int channelID;
	private String customerName;//门店名称
	private String shortName;   //门店简称
	private int policyID;
	private String responsableMan;	//负责人
	/**
	 * linkMobile and phoneNum both hold a responsible person's phone and are set through different
	 * accessors, so they can hold different numbers.
	 */
	private String linkMobile;		//负责人电话
	private String customerAddress;	//地址
	private String strFranchiserID;
	private String strDeliverID;		//配送商id
	private String peopleName;
	private int State;
	private int s;
	private int x;
	private int y;
	private String Area;
	private int flag;
	private int channelType; // 自定义渠道
	private int kaId; // KAID
	/**
	 * Stored apart from visitCycNum, which also records a monthly visit count; neither is computed
	 * from the other.
	 */
	private int mVisitTime;// 月度拜访次数
	private String phoneNum;// 负责人电话
	/**
	 * Unset, this reads as 0, which matches the first listed cycle type.
	 */
	private int visitCyc;// 门店拜访周期类型 0-每月固定客户 1-每月轮巡拜访 2-每月固定拜访(KA调查前的拜访周期)
	/**
	 * Like visitCyc, an unset value reads as 0 and so matches the first listed option.
	 */
	private int visitFreg;// 周期准备月份 0-当月 1-下月 2-下下月
	private int visitCycNum;// 月拜访次数
	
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
	public int getShopID() {
		return shopID;
	}
	public void setShopID(int shopID) {
		this.shopID = shopID;
	}
	public int getChannelID() {
		return channelID;
	}
	public void setChannelID(int channelID) {
		this.channelID = channelID;
	}
	public int getPolicyID() {
		return policyID;
	}
	public void setPolicyID(int policyID) {
		this.policyID = policyID;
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
	public String getPeopleName() {
		return peopleName;
	}
	public void setPeopleName(String peopleName) {
		this.peopleName = peopleName;
	}
	public int getState() {
		return State;
	}
	public void setState(int state) {
		State = state;
	}
	public int getS() {
		return s;
	}
	public void setS(int s) {
		this.s = s;
	}
	public int getX() {
		return x;
	}
	public void setX(int x) {
		this.x = x;
	}
	public int getY() {
		return y;
	}
	public void setY(int y) {
		this.y = y;
	}
	public int getFlag() {
		return flag;
	}
	public void setFlag(int flag) {
		this.flag = flag;
	}

	/**
	 * Reads and writes the channelType field, not channelID.
	 */
	public int getDefineChannel() {
		return channelType;
	}

	public void setDefineChannel(int definechannel) {
		this.channelType = definechannel;
	}

	public int getKAID() {
		return kaId;
	}

	public void setKAID(int kaid) {
		this.kaId = kaid;
	}

	/**
	 * Backed by mVisitTime, separate from getVisitCycNum.
	 */
	public int getMonthVisitedTime() {
		return mVisitTime;
	}

	public void setMonthVisitedTime(int visitedtime) {
		this.mVisitTime = visitedtime;
	}

	/**
	 * Returns phoneNum, not linkMobile.
	 */
	public String getPhone() {

		return phoneNum;
	}

	public void setPhone(String Phone) {
		this.phoneNum = Phone;

	}

	public void setArea(String area) {
		Area = area;

	}

	public String getArea() {

		return Area;
	}

	public void setVisitCyc(int visitcyc) {
		this.visitCyc = visitcyc;

	}

	public int getVisitCyc() {
		return visitCyc;
	}

	public void setVisitCycNum(int visitcycnum) {
		this.visitCycNum = visitcycnum;

	}

	public int getVisitCycNum() {
		return visitCycNum;
	}

	public void setVisitFreg(int visitfreg) {
		this.visitFreg = visitfreg;

	}

	public int getVisitFreg() {
		return visitFreg;
	}

}
