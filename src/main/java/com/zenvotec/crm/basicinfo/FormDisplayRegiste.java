/*
 * A display registration record for a shop that holds begin and end time strings, position, mode,
 * prize type, award and money, advice, report state, a query flag and a score. All setters store
 * values as given, with no format or range checks.
 */
package com.zenvotec.crm.basicinfo;

/*展示登记*/
public class FormDisplayRegiste {
	/*展示id*/
	private int DisplayID;
	/*展示实例id*/
	private int enID;
	/*门店id*/
	private int ShopID;
	/*登记开始时间*/
	private String BeginTime;
	/*登记结束时间*/
	private String EndTime;
	/*折位*/
	private String Pos;
	/*形式*/
	private String Mode;
	/*奖品类型*/
	private int GiftType;
	/*奖品数量*/
	private String StrAward;
	/*奖品金额*/
	private String StrMoney;
	/*展示说明*/
	private String Advice;
	/*执行状态（1：已上报；0：未上报；2：上报失败）*/
	private int State;
	/*查询标志*/
	private int Flag;
	/**
	 * 展示积分
	 */
	private int score;
	public int getDisplayID() {
		return DisplayID;
	}
	public void setDisplayID(int displayID) {
		DisplayID = displayID;
	}
	public int getEnID() {
		return enID;
	}
	public void setEnID(int enID) {
		this.enID = enID;
	}
	public int getShopID() {
		return ShopID;
	}
	public void setShopID(int shopID) {
		ShopID = shopID;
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
	
	
}
