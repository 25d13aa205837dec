/*
 * Holds one redemption coupon as mutable fields, with int constants naming its possible states and
 * a toString that prints the code, state, check month and deadline on one line. The String fields
 * start as empty strings, so a fresh object formats without "null" text.
 */
package com.zenvotec.crm.basicinfo;

import com.zenvotec.framework.common.AppType;

import java.io.Serializable;

/**
 * 兑换券表
 */
public class FormCoupon implements AppType, Serializable {
	/**
	 * Pinned so that serialized coupons keep matching this class rather than relying on a computed
	 * default ID.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * 无效的
	 */
	public static final int STATE_INVALID = 0;
	/**
	 * 可用
	 */
	public static final int STATE_VALID = 1;
	/**
	 * 已兑换
	 */
	public static final int STATE_EXCHANGED = 2;
	/**
	 * 已超期
	 */
	public static final int STATE_OVERDUE = 3;
	/**
	 * 已兑换,但无商品
	 */
	public static final int STATE_NO_GIFT = 4;
	
	/**
	 * 门店id
	 */
	private int shopId;
	
	/**
	 * 兑换券状态(1:可用, 2:已兑换)
	 */
	private String state = "";
	
	/**
	 * 兑换券
	 */
	private String couponCode = "";
	
	/**
	 * 门店编码
	 */
	private String shopDisplayCode = "";
	
	/**
	 * 考核月（已终端时间为主）
	 */
	private String checkDate = "";
	
	/**
	 * 存在任务的截止时间
	 */
	private String validDate = "";
	
	/**
	 * 兑换时间
	 */
	private String exchangeTime = "";
	
	/**
	 * 兑换的商品列表及数量
	 */
	private String commoditys = "";
	
	/**
	 * 生成的访店任务的任务id
	 */
	private String visitId = "";
	

	public int getShopId() {
		return shopId;
	}

	public void setShopId(int shopId) {
		this.shopId = shopId;
	}

	public String getState() {
		return state;
	}

	/**
	 * The state is text while the STATE_ constants are ints, so callers compare against a
	 * converted value such as String.valueOf(STATE_VALID), which is "1".
	 */
	public void setState(String state) {
		this.state = state;
	}

	public String getCoupon() {
		return couponCode;
	}

	/**
	 * The accessor names drop "Code": getCoupon and setCoupon read and write couponCode.
	 */
	public void setCoupon(String couponCode) {
		this.couponCode = couponCode;
	}

	public String getShopDisplayCode() {
		return shopDisplayCode;
	}

	public void setShopDisplayCode(String shopDisplayCode) {
		this.shopDisplayCode = shopDisplayCode;
	}

	public String getCheckDate() {
		return checkDate;
	}

	public void setCheckDate(String checkDate) {
		this.checkDate = checkDate;
	}

	public String getValid() {
		return validDate;
	}

	/**
	 * Likewise, getValid and setValid read and write validDate.
	 */
	public void setValid(String validDate) {
		this.validDate = validDate;
	}
	
	public String getExchangeTime() {
		return exchangeTime;
	}

	public void setExchangeTime(String exchangeTime) {
		this.exchangeTime = exchangeTime;
	}
	
	public String getCommoditys() {
		return commoditys;
	}

	public void setCommoditys(String commoditys) {
		this.commoditys = commoditys;
	}

	public String getVisitId() {
		return visitId;
	}

	public void setVisitId(String visitId) {
		this.visitId = visitId;
	}


	@Override
	public String toString() {
		// If a setter was earlier passed null, that slot prints as "null" rather than as empty
		// text.
		return String.format("兑换券: %s, 状态:%s, 考核月:%s, 截止日期:%s",
				couponCode, state, checkDate, validDate);
	}
}
