/*
 * Serializable value object describing one promoter assigned to a store: identity and contact
 * details, work hours, status flags and inspection results. Every accessor stores or returns its
 * field unchanged, with no validation, so the int flags carry whatever codes callers set and
 * strings may be null.
 */
package com.zenvotec.crm.basicinfo.promotioner;

import java.io.Serializable;

public class PromotionerForm implements Serializable {
	/**
	 * The fixed serial version keeps the identifier stable when fields change, so previously
	 * serialized instances still load, with any newly added fields left at their defaults.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Numeric id, separate from the string PromotionerID below; nothing here links the two.
	 */
	private int ID;					//促销员ID
	private int ShopID;				//服务的门店ID
	private int Type;				//促销员属性
	private String Name;			//姓名
	private String Tel;				//电话
	/**
	 * Work times are strings, so no date or time format is enforced here.
	 */
	private String WorkTime;		//今离职时间
	private String WorkBeginTime;	//上班时间
	private String WorkEndTime;		//下班时间
	/**
	 * These int flags default to 0 until set; their meaning depends on the codes used by the
	 * callers that fill them.
	 */
	private int HasHistoryData;		//启用标识
	private int Flag;				//同步标识
	private int WorkState;			//是否本月离职
	private int IsOnTurn;			//是否到岗
	private int IsOnDuty;			//是否在岗
	private int DutyType;			//在岗工作类型
	private int IsPositive;			//精神面貌检查
	private int IsKnowProduct;		//商品认知检查
	private int IsKnowSchenme;		//活动专案检查
	private String Communication;	//沟通
	/**
	 * Kept as text, so the monthly goal is never parsed as a number in this class.
	 */
	private String MonthGoal;		//试吃月目标
	private int IsNewPromotioner;	//是否是新促销员
	
	private String PromotionerID; // 临时ID	
	private String Other; // 其他
	private String Remark; //以上未检查原因说明  
	
	public int getShopID() {
		return ShopID;
	}
	public void setShopID(int shopID) {
		ShopID = shopID;
	}
	public int getType() {
		return Type;
	}
	public void setType(int type) {
		Type = type;
	}
	public int getID() {
		return ID;
	}
	public void setID(int iD) {
		// The parameter differs from the field only in case, so the bare name writes the field;
		// matching the names exactly would need this. to keep the assignment.
		ID = iD;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getTel() {
		return Tel;
	}
	public void setTel(String tel) {
		Tel = tel;
	}
	public String getWorkTime() {
		return WorkTime;
	}
	public void setWorkTime(String workTime) {
		WorkTime = workTime;
	}
	public String getWorkBeginTime() {
		return WorkBeginTime;
	}
	public void setWorkBeginTime(String workBeginTime) {
		WorkBeginTime = workBeginTime;
	}
	public String getWorkEndTime() {
		return WorkEndTime;
	}
	public void setWorkEndTime(String workEndTime) {
		WorkEndTime = workEndTime;
	}
	public int getWorkState() {
		return WorkState;
	}
	public void setWorkState(int workState) {
		WorkState = workState;
	}
	public int getHasHistoryData() {
		return HasHistoryData;
	}
	public void setHasHistoryData(int hasHistoryData) {
		HasHistoryData = hasHistoryData;
	}
	public int getFlag() {
		return Flag;
	}
	public void setFlag(int flag) {
		Flag = flag;
	}
	public int getIsOnTurn() {
		return IsOnTurn;
	}
	public void setIsOnTurn(int isOnTurn) {
		IsOnTurn = isOnTurn;
	}
	public int getIsOnDuty() {
		return IsOnDuty;
	}
	public void setIsOnDuty(int isOnDuty) {
		IsOnDuty = isOnDuty;
	}
	public int getDutyType() {
		return DutyType;
	}
	public void setDutyType(int dutyType) {
		DutyType = dutyType;
	}
	public int getIsPositive() {
		return IsPositive;
	}
	public void setIsPositive(int isPositive) {
		IsPositive = isPositive;
	}
	public int getIsKnowProduct() {
		return IsKnowProduct;
	}
	public void setIsKnowProduct(int isKnowProduct) {
		IsKnowProduct = isKnowProduct;
	}
	public int getIsKnowSchenme() {
		return IsKnowSchenme;
	}
	public void setIsKnowSchenme(int isKnowSchenme) {
		IsKnowSchenme = isKnowSchenme;
	}
	public String getMonthGoal() {
		return MonthGoal;
	}
	public void setMonthGoal(String monthGoal) {
		MonthGoal = monthGoal;
	}
	public int getIsNewPromotioner() {
		return IsNewPromotioner;
	}
	public void setIsNewPromotioner(int isNew) {
		// The parameter name is shortened, but it still writes IsNewPromotioner directly with no
		// conversion.
		IsNewPromotioner = isNew;
	}
	public String getPromotionerID() {
		return PromotionerID;
	}
	public void setPromotionerID(String promotionerId) {
		// Stores the temporary id string as given; it is independent of the int ID set through
		// setID.
		PromotionerID = promotionerId;
	}
	public String getCommunication() {
		return Communication;
	}
	public void setCommunication(String communication) {
		Communication = communication;
	}
	public String getOther() {
		return Other;
	}
	public void setOther(String other) {
		Other = other;
	}
	public String getRemark() {
		return Remark;
	}
	public void setRemark(String remark) {
		// Like every setter here, this overwrites the previous value with no merging, and null is
		// accepted.
		Remark = remark;
	}
}
