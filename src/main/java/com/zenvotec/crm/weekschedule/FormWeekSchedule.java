/*
 * Serializable record of one weekly plan or weekly summary, told apart by type. It holds the
 * author, the date range, the route, the customer codes and names, and the free-text sections. It
 * also holds the packed review and reply text. The class is also typed as AppType. Unlike
 * FormComment, its strings start null, so readers must handle null before using them.
 */
package com.zenvotec.crm.weekschedule;

import com.zenvotec.framework.common.AppType;

import java.io.Serializable;

/**
 * 周计划（type 1）或周总结（type 2）
 */
public class FormWeekSchedule implements AppType, Serializable {
	/**
	 * A fixed serialVersionUID stops Java serialization from deriving one from the class shape.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	/**
	 * Nothing here enforces the 1 or 2 values; any int is stored.
	 */
	private int type;	// 1 周计划，2 周总结
	private int personId;
	private String personName;
	private String beginTime;
	private String endTime;
	private String routeName;
	/**
	 * Customer codes and names are separate strings, and nothing here keeps their entries aligned.
	 */
	private String customerStr;	// 客户编号
	private String customerStrName;	// 客户名称
	private String content;
	private String effect;	// 效果
	private String problem;	// 问题
	private String deal;	// 处理
	/**
	 * Kept as one raw string and not parsed here; for example "a&b|c&d" holds two entries, "a&b"
	 * and "c&d", each of which splits into two fields.
	 */
	private String commentAndReply;	// 点评与回复："|" 分隔各条，"&" 分隔字段

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getPersonId() {
		return personId;
	}

	public void setPersonId(int personId) {
		this.personId = personId;
	}

	public String getPersonName() {
		return personName;
	}

	public void setPersonName(String personName) {
		this.personName = personName;
	}

	public String getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getRouteName() {
		return routeName;
	}

	public void setRouteName(String routeName) {
		this.routeName = routeName;
	}

	public String getCustomerStr() {
		return customerStr;
	}

	public void setCustomerStr(String customerStr) {
		this.customerStr = customerStr;
	}

	public String getCustomerStrName() {
		return customerStrName;
	}

	public void setCustomerStrName(String customerStrName) {
		this.customerStrName = customerStrName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getEffect() {
		return effect;
	}

	public void setEffect(String effect) {
		this.effect = effect;
	}

	public String getProblem() {
		return problem;
	}

	public void setProblem(String problem) {
		this.problem = problem;
	}

	public String getDeal() {
		return deal;
	}

	public void setDeal(String deal) {
		this.deal = deal;
	}

	public String getCommentAndReply() {
		return commentAndReply;
	}

	public void setCommentAndReply(String commentAndReply) {
		this.commentAndReply = commentAndReply;
	}
}
