/*
 * Plain holder for notice counts: a total amount, an unread amount and a last-modified string,
 * each stored and returned unchanged by paired accessors.
 */
package com.zenvotec.crm.notices;

import com.zenvotec.framework.common.AppType;

/**
 * 公告信息数量的协议
 * 
 */
public class DnNoticeNumQueryProtocol implements AppType {
	/**
	 *表示公告数量的变量
	 */
	private int mAmount;
	private int mUnreadAmount;
	/**
	 * Starts as an empty string rather than null, so a read before any set gives a non-null value.
	 */
	private String mLastModified = "";

	public int getAmount() {
		return mAmount;
	}
	
	public void setAmount(int amount) {
		this.mAmount = amount;
	}
	
	public int getUnreadAmount() {
		return mUnreadAmount;
	}

	public void setUnreadAmount(int unreadAmount) {
		this.mUnreadAmount = unreadAmount;
	}
	
	public String getLastModified() {
		return mLastModified;
	}

	public void setLastModified(String lastModified) {
		this.mLastModified = lastModified;
	}

	@Override
	public String toString() {
		return "DnNoticeAmountProtocol [mAmount=" + mAmount + "]";
	}
}
