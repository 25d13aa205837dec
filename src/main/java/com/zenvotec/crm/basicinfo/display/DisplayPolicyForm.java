package com.zenvotec.crm.basicinfo.display;

/**
 * 陈列政策
 */
public class DisplayPolicyForm {

    /**
     * Holder for one display policy row, filled field by field by DisplayPolicy.setForm. Unset
     * fields stay null or 0.
     */
    private String Title = null;    //主题
    /**
     * Accessed through getIssueType and setIssueType even though the field is named mIssueType.
     * The table column is issuetype.
     */
    private int mIssueType = 0;  //实施方式
    private int DisplayID = 0;  //陈列政策ID
    private String Demand = null;   //要求
    /**
     * StrChannel, StrFranchiser, StrCommodity and StrAward keep id lists as the raw strings
     * received. Nothing in this class splits or validates them.
     */
    private String StrChannel = null;   //渠道ID IDS
    private String StrFranchiser = null;    //加盟商ID IDS
    /**
     * Begin and end times are plain strings, and no ordering between them is checked.
     */
    private String EndTime = null;  //结束时间
    private String BeginTime = null;    //开始时间
    private String StrCommodity = null; //商品ID IDS
    private String StrAward = null; //奖品ID IDS
    private int GiftType = 0;   //奖品方式
    private int DisplayDays = 0;    //陈列天数
    private String Remark = null;   //备注说明
    /**
     * Holds an int. The parser reads Money with optInt, so a fractional amount is already
     * truncated when it arrives.
     */
    private int Money = 0;  //金额
    private int PayFlag = 0;    //费用结算标识
    private int TotalShops = 0; //供货渠道总数
    private int LeavingShop = 0;    //留店数
    private String PhotoIDs = null; //照片ID列表
    private int displayType = 0;    //陈列类型
	/**
	 * @return the displayID
	 */
	public int getDisplayID() {
		return DisplayID;
	}
	/**
	 * @param displayID the displayID to set
	 */
	public void setDisplayID(int displayID) {
		DisplayID = displayID;
	}
	public int getIssueType() {
		return mIssueType;
	}
	/**
	 * @param IssueType the mIssueType to set
	 */
	public void setIssueType(int IssueType) {
		mIssueType = IssueType;
	}
	/**
	 * @return the title
	 */
	public String getTitle() {
		return Title;
	}
	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		Title = title;
	}
	/**
	 * @return the demand
	 */
	public String getDemand() {
		return Demand;
	}
	/**
	 * @param demand the demand to set
	 */
	public void setDemand(String demand) {
		Demand = demand;
	}
	/**
	 * @return the strChannel
	 */
	public String getStrChannel() {
		return StrChannel;
	}
	/**
	 * @param strChannel the strChannel to set
	 */
	public void setStrChannel(String strChannel) {
		StrChannel = strChannel;
	}
	/**
	 * @return the strFranchiser
	 */
	public String getStrFranchiser() {
		return StrFranchiser;
	}
	/**
	 * @param strFranchiser the strFranchiser to set
	 */
	public void setStrFranchiser(String strFranchiser) {
		StrFranchiser = strFranchiser;
	}
	/**
	 * @return the giftType
	 */
	public int getGiftType() {
		return GiftType;
	}
	/**
	 * @param giftType the giftType to set
	 */
	public void setGiftType(int giftType) {
		GiftType = giftType;
	}
	/**
	 * @return the strCommodity
	 */
	public String getStrCommodity() {
		return StrCommodity;
	}
	/**
	 * @param strCommodity the strCommodity to set
	 */
	public void setStrCommodity(String strCommodity) {
		StrCommodity = strCommodity;
	}
	/**
	 * @return the beginTime
	 */
	public String getBeginTime() {
		return BeginTime;
	}
	/**
	 * @param beginTime the beginTime to set
	 */
	public void setBeginTime(String beginTime) {
		BeginTime = beginTime;
	}
	/**
	 * @return the endTime
	 */
	public String getEndTime() {
		return EndTime;
	}
	/**
	 * @param endTime the endTime to set
	 */
	public void setEndTime(String endTime) {
		EndTime = endTime;
	}
	/**
	 * @return the displayDays
	 */
	public int getDisplayDays() {
		return DisplayDays;
	}
	/**
	 * @param displayDays the displayDays to set
	 */
	public void setDisplayDays(int displayDays) {
		DisplayDays = displayDays;
	}
	/**
	 * @return the strAward
	 */
	public String getStrAward() {
		return StrAward;
	}
	/**
	 * @param strAward the strAward to set
	 */
	public void setStrAward(String strAward) {
		StrAward = strAward;
	}
	/**
	 * @return the money
	 */
	public int getMoney() {
		return Money;
	}
	/**
	 * @param money the money to set
	 */
	public void setMoney(int money) {
		Money = money;
	}
	/**
	 * @return the payFlag
	 */
	public int getPayFlag() {
		return PayFlag;
	}
	/**
	 * @param payFlag the payFlag to set
	 */
	public void setPayFlag(int payFlag) {
		PayFlag = payFlag;
	}
	/**
	 * @return the totalShops
	 */
	public int getTotalShops() {
		return TotalShops;
	}
	/**
	 * @param totalShops the totalShops to set
	 */
	public void setTotalShops(int totalShops) {
		TotalShops = totalShops;
	}
	/**
	 * @return the leavingShop
	 */
	public int getLeavingShop() {
		return LeavingShop;
	}
	/**
	 * @param leavingShop the leavingShop to set
	 */
	public void setLeavingShop(int leavingShop) {
		LeavingShop = leavingShop;
	}
	/**
	 * @return the remark
	 */
	public String getRemark() {
		return Remark;
	}
	/**
	 * @param remark the remark to set
	 */
	public void setRemark(String remark) {
		Remark = remark;
	}
	/**
	 * @return the photoIDs
	 */
	public String getPhotoIDs() {
		return PhotoIDs;
	}
	/**
	 * @param photoIDs the photoIDs to set
	 */
	public void setPhotoIDs(String photoIDs) {
		PhotoIDs = photoIDs;
	}
	/**
	 * @return the displayType
	 */
	public int getDisplayType() {
		return displayType;
	}
	/**
	 * @param displayType the displayType to set
	 */
	public void setDisplayType(int displayType) {
		this.displayType = displayType;
	}


}
