/*
 * Serializable value object for one shop fee record, holding ids, a fee name, a date range,
 * several money figures and flow numbers. Every accessor is a direct field read or write with no
 * validation, so null strings and zero ids pass through as given. Money-like values (total,
 * amount, written-off amount) and quantity are all strings, so any parsing or summing is left to
 * callers.
 */
package com.zenvotec.crm.basicinfo.fee;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape and any change to
 * fields or members alters it for previously serialized instances.
 */
public class FeeForm implements Serializable{
	private int 	 feeId;			//费用ID
	private int 	 shopId;		//门店ID
	private int 	 feeType;		//费用类型
	/**
	 * Numeric id of the fee name, kept alongside the name text; the two are set independently and
	 * nothing here keeps them consistent.
	 */
	private int 	 feeNameID;		//费用名称ID
	private String   feeName;		//费用名称
	private String   beginDate;		//开始日期
	private String   endDate;		//结束日期
	/**
	 * Stored as text, so values such as "100.50" are kept verbatim with no numeric check.
	 */
	private String   money;			//费用总金额
	private String   FeeRequest;	//费用要求
	private String   FeeFlowNo;		//费用流程单号
	private String 	 remark;		//备注
	private String   replyNo;
	private int 	 flag;
	private String 	 feeTypeName;
	
	/**
	 * Quantity, amount and written-off amount are also strings, set and read independently of
	 * money above.
	 */
	private String   Quantity;       //数量
	private String   Amount;	     //总金额
	private String   AccountAmount;  //核销金额
	private String   CheckFeeFlowNo;  //返款核实费用流程单号
	
	public void setFeeId(int feeId) {
		this.feeId = feeId;
	}
	
	public int getFeeId() {
		return feeId;
	}
	
	public void setShopId(int shopId) {
		this.shopId = shopId;
	}
	
	public int getShopId() {
		return shopId;
	}
	
	public void setFeeType(int feeType) {
		this.feeType = feeType;
	}
	
	public int getFeeType() {
		return feeType;
	}
	
	public void setFeeName(String feeName) {
		this.feeName = feeName;
	}
	
	public String getFeeName() {
		return feeName;
	}
	
	public void setBeginDate(String beginDate) {
		this.beginDate = beginDate;
	}
	
	public String getBeginDate() {
		return beginDate;
	}
	
	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
	
	public String getEndDate() {
		return endDate;
	}
	
	public void setMoney(String money) {
		this.money = money;
	}
	
	public String getMoney() {
		return money;
	}
	
	public void setRemark(String remark) {
		this.remark = remark;
	}
	
	public String getRemark() {
		return remark;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public int getFlag() {
		return flag;
	}

	public String getReplyNo() {
		return replyNo;
	}

	public void setReplyNo(String replyNo) {
		this.replyNo = replyNo;
	}
	
	public void setFeeTypeName(String feeTypeName) {
		this.feeTypeName = feeTypeName;
	}

	public String getFeeTypeName() {
		return feeTypeName;
	}

	public int getFeeNameID() {
		return feeNameID;
	}

	public void setFeeNameID(int feeNameID) {
		this.feeNameID = feeNameID;
	}

	public void setQuantity(String quantity) {
		Quantity = quantity;
	}

	public String getQuantity() {
		return Quantity;
	}

	public void setAmount(String amount) {
		Amount = amount;
	}

	public String getAmount() {
		return Amount;
	}

	public void setAccountAmount(String accountAmount) {
		AccountAmount = accountAmount;
	}

	public String getAccountAmount() {
		return AccountAmount;
	}
	
	public void setFeeRequest(String feeRequest) {
		// The parameter name differs from the field only in case, so this bare assignment writes
		// the field.
		FeeRequest = feeRequest;
	}

	public String getFeeRequest() {
		return FeeRequest;
	}
	
	public void setFeeFlowNo(String feeFlowNo) {
		FeeFlowNo = feeFlowNo;
	}

	public String getFeeFlowNo() {
		return FeeFlowNo;
	}
	
	public String getCheckFeeFlowNo() {
		return CheckFeeFlowNo;
	}
	
	public void setCheckFeeFlowNo(String checkFeeFlowNo) {
		// Same case-only difference as the other capitalized fields; matching the names exactly
		// would need this. to keep the write effective.
		CheckFeeFlowNo = checkFeeFlowNo;
	}
}
