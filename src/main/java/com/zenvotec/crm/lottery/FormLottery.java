/*
 * Holds one lottery plan with its prize entries. String fields default to "" and the prize list to
 * an empty ArrayList, so getters return non-null values unless a setter was given null. A whole
 * plan with its prizes can be serialized into an Intent only if FormPrize is Serializable too.
 */
package com.zenvotec.crm.lottery;

import com.zenvotec.framework.common.AppType;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 一个抽奖方案（P_Lottery_Query_M 的一行）
 */
public class FormLottery implements AppType, Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Defaults to 0 until the query result sets it.
	 */
	private int lotteryId;
	private String name = "";	// 方案主题
	private String startDate = "";
	private String endDate = "";
	private int times;	// 抽奖次数
	private String description = "";	// 抽奖说明
	/**
	 * getPrize returns this same list, so a caller that changes it changes the plan.
	 */
	private ArrayList<FormPrize> prize = new ArrayList<FormPrize>();	// 奖项明细

	public int getLotteryId() {
		return lotteryId;
	}

	public void setLotteryId(int lotteryId) {
		this.lotteryId = lotteryId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public int getTimes() {
		return times;
	}

	public void setTimes(int times) {
		this.times = times;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public ArrayList<FormPrize> getPrize() {
		return prize;
	}

	public void setPrize(ArrayList<FormPrize> prize) {
		this.prize = prize;
	}
}
