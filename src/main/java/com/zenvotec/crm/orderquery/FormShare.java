/*
 * Holds the three values of a share-query reply; fields default to 0 and null, so a reply without
 * Result reads as 0, which is none of the listed codes.
 */
package com.zenvotec.crm.orderquery;

import com.zenvotec.framework.common.AppType;

/**
 * 分享查询的回复表单：Result（1 成功，-1 中心未找到，2 数据准备中）、Type（1 图片）和分享内容的地址。
 */
public class FormShare implements AppType {

	private int result;
	private int type;
	private String contentUrl;

	public int getResult() {
		return result;
	}
	public void setResult(int result) {
		this.result = result;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getContentUrl() {
		return contentUrl;
	}
	public void setContentUrl(String contentUrl) {
		this.contentUrl = contentUrl;
	}
}
