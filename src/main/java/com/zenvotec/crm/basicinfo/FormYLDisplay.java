/*
 * Describes one reward display activity at a shop. It holds the policy, title, requirement, gift
 * kind, reward items and money, policy and execution date ranges, required days, state and a flag.
 * The public constants give the codes for mState (0 to 3) and mGiftType (1 to 4), but the setters
 * store any int, so nothing ties the fields to these codes. Dates and money are strings, and
 * mStrCommodity packs item IDs and quantities into one text field.
 */
package com.zenvotec.crm.basicinfo;

public class FormYLDisplay {

	/**
	 * State codes for mState. Because 0 is also the int default, a new object reads as STATE_WAIT
	 * until setState runs.
	 */
	public final static int STATE_WAIT = 0;
	public final static int STATE_EXEC = 1;
	public final static int STATE_CANCEL = 2;
	public final static int STATE_TERMINATE = 3;
	/**
	 * Codes 1 to 4 for mGiftType. setGiftType does not check values against them, and 0, the int
	 * default, matches none of them.
	 */
	public final static int GIFT_TYPE_GOODS = 1;
	public final static int GIFT_TYPE_MONEY = 2;
	public final static int GIFT_TYPE_OR    = 3;
	public final static int GIFT_TYPE_BOTH  = 4;

	private int 	mDisplayID;//奖励陈列活动编号(主键)
	private int     mPolicyID;//政策ID
	private int     mShopID;//门店ID
	private String  mTitle;//活动标题
	private String  mDemand;//活动要求
	private int     mGiftType;//奖品类型
	/**
	 * Kept as one packed string; no code here splits it, so readers must parse the pairs
	 * themselves.
	 */
	private String  mStrCommodity;//陈列活动奖励品项列表（格式：商品ID1：数量1，商品ID2：数量2，……）
	private String  mPolicyBegin;//政策执行开始时间（格式：YYYY-MM-DD）
	private String  mPolicyEnd;//政策执行结束时间
	private String  mExecBegin;//执行开始时间（格式：YYYY-MM-DD）
	private String  mExecEnd;//执行结束时间
	/**
	 * No code here checks it against the execution or policy date span.
	 */
	private int     mDisplayDays;//陈列天数（设定要求的天数）
	/**
	 * Held as text, so the amount is not rounded, parsed or validated here.
	 */
	private String  mMoney;//政策奖励金额
	private int 	mState;//店内计划状态：0-待执行，1-执行中，2-已取消，3-已中止
	private int 	mFlag;//学习标记
	
	
	public int getDisplayID(){
	    return mDisplayID;
	}
	
	public void setDisplayID(int displayID){
	    this.mDisplayID = displayID;
	}
	
	
	public int getPolicyID(){
	    return mPolicyID;
	}
	
	public void setPolicyID(int policyID){
	    this.mPolicyID = policyID;
	}
	
	public int getShopID(){
	    return mShopID;
	}
	
	public void setShopID(int shopID){
	    this.mShopID = shopID;
	}
	
	public String getTitle(){
	    return mTitle;
	}
	
	public void setTitle(String title){
	    this.mTitle = title;
	}
	
	public String getDemand(){
	    return mDemand;
	}
	
	public void setDemand(String demand){
	    this.mDemand = demand;
	}
	
	public int getGiftType(){
	    return mGiftType;
	}
	
	public void setGiftType(int giftType){
	    this.mGiftType = giftType;
	}
	
	public String getStrCommodity(){
	    return mStrCommodity;
	}
	
	public void setStrCommodity(String strCommodity){
	    this.mStrCommodity = strCommodity;
	}
	
	public String getPolicyBeginTime(){
	    return mPolicyBegin;
	}
	
	public void setPolicyBeginTime(String beginTime){
	    this.mPolicyBegin = beginTime;
	}
	
	public String getPolicyEndTime(){
	    return mPolicyEnd;
	}
	
	public void setPolicyEndTime(String endTime){
	    this.mPolicyEnd = endTime;
	}
	
	public String getExecBeginTime(){
	    return mExecBegin;
	}
	
	public void setExecBeginTime(String beginTime){
	    this.mExecBegin = beginTime;
	}
	
	public String getExecEndTime(){
	    return mExecEnd;
	}
	
	public void setExecEndTime(String endTime){
	    this.mExecEnd = endTime;
	}
	
	public int getDisplayDays(){
	    return mDisplayDays;
	}
	
	public void setDisplayDays(int displayDays){
	    this.mDisplayDays = displayDays;
	}
	
	public String getMoney(){
	    return mMoney;
	}
	
	public void setMoney(String money){
	    this.mMoney = money;
	}
	
	public int getState(){
	    return mState;
	}
	
	public void setState(int state){
	    this.mState = state;
	}
	
	public int getFlag(){
	    return mFlag;
	}
	
	public void setFlag(int flag){
	    this.mFlag = flag;
	}
}
