/*
 * Describes one display policy: its id, issue type, title, requirements, channel, franchiser,
 * displayed products, date range, display days, gift type and list, cash amount, payment flag,
 * shop counts, remark and validity flag. Each field has a getter and setter that copy the value
 * straight through, with no derived values, range checks or cross-field rules. String fields stay
 * null and int fields 0 until their setters run.
 */
package com.zenvotec.crm.basicinfo;

public class FormPolicyDisplay {
	private int DisplayID;                  //display id
	/**
	 * The only field with an m prefix; its accessors drop it and are named getIssueType and
	 * setIssueType.
	 */
	private int mIssueType;					//发布类型
    private String Title;              		//title
    private String Demand;             		//要求
    private String StrChannel;         		//适用渠道
    private String StrFranchiser;      		//加盟商
    private String StrCommodity;       		//陈列产品
    private String BeginTime;          		//开始时间
    private String EndTime;            		//结束时间
    /**
     * Set independently of BeginTime and EndTime; it is not computed from the date range, so the
     * two can differ.
     */
    private int DisplayDays;           		//陈列天数
    private int GiftType;              		//赠品类型
    private String StrAward;           		//赠品列表
    /**
     * Held as an int, so any cash amount is whole units with no fractional part.
     */
    private int Money;                 		//赠现金
    private int PayFlag;               		//是否需要付款
    /**
     * TotalShops and LeavingShop are separate plain ints; nothing here decrements LeavingShop when
     * TotalShops grows or keeps their sum fixed.
     */
    private int TotalShops;            		//实报名商户数
    private int LeavingShop;          		//剩余店数
    private String Remark;             		//备注
    private int Flag;                  		//是否有效
    
	public int getDisplayID() {
		return DisplayID;
	}
	public void setDisplayID(int displayID) {
		DisplayID = displayID;
	}
	public int getIssueType() {
		return mIssueType;
	}
	public void setIssueType(int IssueType) {
		mIssueType = IssueType;
	}
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}
	public String getDemand() {
		return Demand;
	}
	public void setDemand(String demand) {
		Demand = demand;
	}
	public String getStrChannel() {
		return StrChannel;
	}
	public void setStrChannel(String strChannel) {
		StrChannel = strChannel;
	}
	public String getStrFranchiser() {
		return StrFranchiser;
	}
	public void setStrFranchiser(String strFranchiser) {
		StrFranchiser = strFranchiser;
	}
	public int getGiftType() {
		return GiftType;
	}
	public void setGiftType(int giftType) {
		GiftType = giftType;
	}
	public String getStrCommodity() {
		return StrCommodity;
	}
	public void setStrCommodity(String strCommodity) {
		StrCommodity = strCommodity;
	}
	public String getBeginTime() {
		return BeginTime;
	}
	public void setBeginTime(String beginTime) {
		BeginTime = beginTime;
	}
	public String getEndTime() {
		return EndTime;
	}
	public void setEndTime(String endTime) {
		EndTime = endTime;
	}
	public int getDisplayDays() {
		return DisplayDays;
	}
	public void setDisplayDays(int displayDays) {
		DisplayDays = displayDays;
	}
	public String getStrAward() {
		return StrAward;
	}
	public void setStrAward(String strAward) {
		StrAward = strAward;
	}
	public int getMoney() {
		return Money;
	}
	public void setMoney(int money) {
		Money = money;
	}
	/**
	 * Stored as a bare int; callers decide which values mean payment is required.
	 */
	public int getPayFlag() {
		return PayFlag;
	}
	public void setPayFlag(int payFlag) {
		PayFlag = payFlag;
	}
	public int getTotalShops() {
		return TotalShops;
	}
	public void setTotalShops(int totalShops) {
		TotalShops = totalShops;
	}
	public int getLeavingShop() {
		return LeavingShop;
	}
	public void setLeavingShop(int leavingShop) {
		LeavingShop = leavingShop;
	}
	public String getRemark() {
		return Remark;
	}
	public void setRemark(String remark) {
		Remark = remark;
	}
	public int getFlag() {
		return Flag;
	}
	public void setFlag(int flag) {
		Flag = flag;
	}

}
