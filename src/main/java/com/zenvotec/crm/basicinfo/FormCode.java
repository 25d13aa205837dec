/*
 * Pairs a control's event type with the script function it runs. Both strings start empty and
 * become null only if null is passed to a setter.
 */
package com.zenvotec.crm.basicinfo;

import com.zenvotec.framework.common.AppType;

/**
 * 自定义控件事件：事件类型及执行的脚本函数
 */
public class FormCode implements AppType {
	private String mType = "";	// 事件类型
	private String mFun = "";	// 脚本函数

	public String getType() {
		return mType;
	}

	public void setType(String type) {
		this.mType = type;
	}

	public String getFun() {
		return mFun;
	}

	public void setFun(String fun) {
		this.mFun = fun;
	}
}
