/*
 * Holds everything a login reply yields, filled in by LoginWebParser. Scalar fields come from the
 * reply body; rights and notices are kept as the raw JSONArrays; achievement and sales lists and
 * the YK object are built from nested JSON. On a "Dn_LoginAck" reply most fields are set. On a
 * "Dn_Exception" reply only the error type is set, and every other field keeps its Java default (0
 * or null), except photoId, which starts non-null. Setters store references as given, with no
 * copying or validation.
 */
package com.zenvotec.crm.login;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 *登录返回信息类
 */
public class LoginWebInfo {
	// 客户端与服务器连接方式的标识
	private int mAckType;
	// 用户ID
	private int mUserId;
	// 用户企业ID
	private int mEnId;
	// 用户企业名称
	private String mEn;
	// 用户配置区域标识
	private int mUgene;
	// 服务器时间
	private String mTime;
	// 用户类型
	private int mUserType;
	// 用户权限
	private JSONArray mRight;
	// 消息信息
	private JSONArray mNotice;
	// 起始时间
	private int mStartDate;
	// 结束时间
	private int mEndDate;
	// 系数
	private int mOrderCoefficient;
	// 擦除标志
	private int mIsErase;
	// 考勤时间
	private String mTimeCard;
	// 离线表名
	private String mUpBasePro;
	// 员工编码
	private String mSalesManCode;
	// 错误信息
	private int mErrorType;
	// 用户达成信息(昨日 本月累计 目标)
	private ArrayList<AchieveItemInfo> mAchieveItemInfos;
	// 用户达成信息(用户使用率 到访，订单 类型时间)
	private YKAchieveItemInfo mAchieveInfosYK;
	// 销售汇总信息
	private ArrayList<SalesTopInfo> mSalesTopInfos;
	// 拍照标示
	private String photoId = "";

	/** 获取返回的AckType */
	public int getAckType() {
		// Comes from "AckType" via optInt, so it is 0 when the key is missing and also on every
		// exception reply.
		return mAckType;
	}

	/** 设置AckType */
	public void setAckType(int ackType) {
		mAckType = ackType;
	}

	/** 获取用户的ID */
	public int getUserId() {
		return mUserId;
	}

	/** 设置用户的ID */
	public void setUserId(int userId) {
		mUserId = userId;
	}

	/** 获取企业的ID */
	public int geteId() {
		return mEnId;
	}

	/** 设置企业的ID */
	public void seteId(int eId) {
		mEnId = eId;
	}

	/** 获取企业的名称 */
	public String getEn() {
		return mEn;
	}

	/** 设置企业的名称 */
	public void setEn(String en) {
		mEn = en;
	}

	/** 获取UGene */
	public int getUgene() {
		return mUgene;
	}

	/** 设置UGene */
	public void setUgene(int ugene) {
		mUgene = ugene;
	}

	/** 获取服务器时间 */
	public String getTime() {
		return mTime;
	}

	/** 设置服务器时间 */
	public void setTime(String time) {
		mTime = time;
	}

	/** 获取用户类型 */
	public int getUserType() {
		return mUserType;
	}

	/** 设置用户类型 */
	public void setUserType(int userType) {
		mUserType = userType;
	}

	/** 获取权限 */
	public JSONArray getRight() {
		// Returns the JSONArray object the parser took from the reply, not a copy; it is null when
		// "Right" is missing or is not an array.
		return mRight;
	}

	/** 设置权限 */
	public void setRight(JSONArray jsonArray) {
		mRight = jsonArray;
	}

	/** 获取信息通知 */
	public JSONArray getNotice() {
		return mNotice;
	}

	/** 设置信息通知 */
	public void setNotice(JSONArray jsonArray) {
		mNotice = jsonArray;
	}

	/** 获取起始日期 */
	public int getStartDate() {
		// Set from "Begin" inside the reply's "Month" object; it stays 0 when that object is
		// absent. getEndDate works the same way with "End".
		return mStartDate;
	}

	/** 设置起始日期 */
	public void setStartDate(int startDate) {
		mStartDate = startDate;
	}

	/** 获取结束日期 */
	public int getEndDate() {
		return mEndDate;
	}

	/** 设置结束日期 */
	public void setEndDate(int endDate) {
		mEndDate = endDate;
	}

	/** 获取下单时间系数 */
	public int getOrderCoefficient() {
		return mOrderCoefficient;
	}

	/** 设置下单时间系数 */
	public void setOrderCoefficient(int orderCoefficient) {
		mOrderCoefficient = orderCoefficient;
	}

	/** 获取IsErase */
	public int getIsErase() {
		// Parsed with optInt, so a missing "IsErase" reads as 0.
		return mIsErase;
	}

	/** 设置IsErase */
	public void setIsErase(int isErase) {
		mIsErase = isErase;
	}

	/** 获取TimeCard */
	public String getTimeCard() {
		return mTimeCard;
	}

	/** 设置TimeCard */
	public void setTimeCard(String timeCard) {
		mTimeCard = timeCard;
	}

	/** 获取离线上传表名 */
	public String getUpBasePro() {
		return mUpBasePro;
	}

	/** 设置离线上传表名 */
	public void setUpBasePro(String upBasePro) {
		mUpBasePro = upBasePro;
	}

	/** 获取员工编码 */
	public String getSalesManCode() {
		return mSalesManCode;
	}

	/** 设置员工编码 */
	public void setSalesManCode(String salesManCode) {
		mSalesManCode = salesManCode;
	}

	/** 获取错误信息的ErrorType */
	public int getErrorType() {
		// Set only for "Dn_Exception" replies, from their "Code" value; on a normal login reply it
		// stays 0.
		return mErrorType;
	}

	/** 设置错误信息的ErrorType */
	public void setErrorType(int errorType) {
		mErrorType = errorType;
	}

	/** 获取用户达成信息(昨日 本月累计 目标) */
	public ArrayList<AchieveItemInfo> getAchieveItemInfos() {
		// Null unless the reply had a non-empty "Achieve2" array, because the parser never stores
		// an empty list. Callers must null-check rather than test for emptiness.
		return mAchieveItemInfos;
	}

	/** 设置用户达成信息(昨日 本月累计 目标) */
	public void setAchieveItemInfos(ArrayList<AchieveItemInfo> achieveItemInfos) {
		mAchieveItemInfos = achieveItemInfos;
	}

	/** 获取用户达成信息(用户使用率 到访，订单 类型时间) */
	public YKAchieveItemInfo getYKAchieveItemInfo() {
		// Null unless the reply carried a "YK_Achieve" object.
		return mAchieveInfosYK;
	}

	/** 设置用户达成信息(用户使用率 到访，订单 类型时间) */
	public void setYKAchieveItemInfo(YKAchieveItemInfo achieveInfosYK) {
		mAchieveInfosYK = achieveInfosYK;
	}

	/** 获取销售汇总信息 */
	public ArrayList<SalesTopInfo> getSalesTopInfos() {
		// Like the achievement list, null unless "SaleTop" was a non-empty array.
		return mSalesTopInfos;
	}

	/** 设置销售汇总信息 */
	public void setSalesTopInfos(ArrayList<SalesTopInfo> saleTopInfos) {
		mSalesTopInfos = saleTopInfos;
	}

	public String getPhotoId() {
		// Starts non-null; on a normal login the parser overwrites it with optString, which also
		// never returns null.
		return photoId;
	}

	public void setPhotoId(String photoId) {
		this.photoId = photoId;
	}

}
