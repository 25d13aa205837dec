/*
 * Carries one material application for the server: shop id, delivery time and the content string.
 * Nothing here checks that content follows the "id,quantity;" form.
 */
package com.zenvotec.crm.gm.materiamanage;

/**
 * 物料申请的请求内容：门店 ID、送货时间和申请内容（"编码ID,数量;..."）。
 */
public class UpGMMateriaApplyProtocol {

	private int shopId;
	private String sendTime;
	private String content;

	public int getShopId() {
		return shopId;
	}
	public void setShopId(int shopId) {
		this.shopId = shopId;
	}
	public String getSendTime() {
		return sendTime;
	}
	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
}
