/*
 * Describes one rebate policy: id, title, channel, date range, rebate goods and action plan as
 * text, plus an int validity flag. Fields are written and read only through matching accessors
 * with no conversion, and the date range is two independent strings, so nothing checks that
 * BeginTime comes before EndTime.
 */
package com.zenvotec.crm.basicinfo;

public class FormPolicyAwardBarter {
	
	private int AwardBarterID;             		//policyID
	private String Title;						//title
	private String StrChannel;					//适用渠道
	private String BeginTime;					//开始时间
	private String EndTime;						//结束时间
	private String StrBarter;					//返利商品
	private String StrAward;					//行动方案
	/**
	 * Reads as 0 until setFlag is called; no other value is checked or interpreted in this class.
	 */
	private int Flag;							//是否有效
	
	public int getAwardBarterID() {
		return AwardBarterID;
	}
	public void setAwardBarterID(int awardBarterID) {
		AwardBarterID = awardBarterID;
	}
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}
	public String getStrChannel() {
		return StrChannel;
	}
	public void setStrChannel(String strChannel) {
		StrChannel = strChannel;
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
	public String getStrBarter() {
		return StrBarter;
	}
	public void setStrBarter(String strBarter) {
		StrBarter = strBarter;
	}
	public String getStrAward() {
		return StrAward;
	}
	public void setStrAward(String strAward) {
		StrAward = strAward;
	}
	public int getFlag() {
		return Flag;
	}
	public void setFlag(int flag) {
		Flag = flag;
	}

}
