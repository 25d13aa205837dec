/*
 * Plain holder for one shop display-task registration: each field is paired with a getter and
 * setter that store and return the value unchanged, with no checks, defaults or conversions, so
 * dates, amounts and text arrive and leave exactly as the caller supplied them.
 */
package com.zenvotec.crm.basicinfo.display;

public class DisplayRegisteForm {
	private int DisplayID;				//陈列任务ID
	private int enID;					//门店执行ID
	private int ShopID;					//门店ID
    /**
     * Begin, end and visit times are kept as raw strings; nothing here parses or compares them, so
     * any format rule is up to the code that fills the form.
     */
    private String BeginTime;			//开始日期
    private String EndTime;				//结束日期
    private String Pos;					//陈列位置
    private String Mode;				//陈列方式
    private int displayType;			//陈列类型
    private int GiftType;				//赠品类型
    private String StrAward;				//其他赠品
    /**
     * The requested amount is text, not a number, so no arithmetic or rounding happens in this
     * class.
     */
    private String StrMoney;				//申请补偿金额
    private String Advice;				//意见与建议
    private String VisitTime;			//最近拜访时间
    private int State;					//状态
    private int Flag;					//同步标识
    private int score;					//如需给分
    
    
	public int getDisplayID() {
		return DisplayID;
	}
	public void setDisplayID(int displayID) {
		// The parameter differs from the field only in letter case, so the bare name writes the
		// field; renaming the parameter to match exactly would turn this into a self-assignment.
		DisplayID = displayID;
	}
	public int getEnID() {
		return enID;
	}
	public void setEnID(int enID) {
		// Here the parameter has the same name as the field, so the this. prefix is what makes the
		// assignment reach the field.
		this.enID = enID;
	}
	public int getShopID() {
		return ShopID;
	}
	public void setShopID(int shopID) {
		ShopID = shopID;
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
	public String getPos() {
		return Pos;
	}
	public void setPos(String pos) {
		Pos = pos;
	}
	public String getMode() {
		return Mode;
	}
	public void setMode(String mode) {
		Mode = mode;
	}
	public int getGiftType() {
		return GiftType;
	}
	public void setGiftType(int giftType) {
		GiftType = giftType;
	}
	public String getStrAward() {
		return StrAward;
	}
	public void setStrAward(String strAward) {
		StrAward = strAward;
	}
	public String getStrMoney() {
		return StrMoney;
	}
	public void setStrMoney(String strMoney) {
		StrMoney = strMoney;
	}
	public String getAdvice() {
		return Advice;
	}
	public void setAdvice(String advice) {
		Advice = advice;
	}
	public int getState() {
		return State;
	}
	public void setState(int state) {
		State = state;
	}
	public int getFlag() {
		return Flag;
	}
	public void setFlag(int flag) {
		Flag = flag;
	}
	public int getScore() {
		return score;
	}
	public void setScore(int score) {
		this.score = score;
	}
	public String getVisitTime() {
		return VisitTime;
	}
	public void setVisitTime(String visitTime) {
		VisitTime = visitTime;
	}
	public int getDisplayType() {
		return displayType;
	}
	public void setDisplayType(int displayType) {
		// Same rule as the other matching-name setters: dropping this. would leave the field
		// unchanged at its default of 0.
		this.displayType = displayType;
	}
}
