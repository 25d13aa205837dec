/*
 * Holds one shop memo with its visit id, times, shop, text, status and flag; string fields start
 * empty and ints at 0. It is Serializable, so memos can be written into a Bundle or Intent extra.
 */
package com.zenvotec.crm.shopmemo;

import com.zenvotec.framework.common.AppType;

import java.io.Serializable;

/**
 * 门店备忘
 */
public class FormShopMemo implements Serializable, AppType {
	private static final long serialVersionUID = 1L;

	/**
	 * The visit id is kept as text rather than an int, so whatever id format the caller gives is
	 * stored unchanged.
	 */
	private String mVisitId = "";
	private String mCreateTime = "";	// 创建时间，删除时按它匹配
	private String mModifyTime = "";
	private int mShopId;
	private String mShopName = "";
	private String mMemo = "";	// 备忘内容
	/**
	 * mStatus is stored as given; the flag, not this field, carries the delete mark 3.
	 */
	private int mStatus;
	private int mFlag;	// 3为删除

	public String getVisitId() {
		return mVisitId;
	}

	public void setVisitId(String visitId) {
		this.mVisitId = visitId;
	}

	public String getCreateTime() {
		return mCreateTime;
	}

	public void setCreateTime(String createTime) {
		this.mCreateTime = createTime;
	}

	public String getModifyTime() {
		return mModifyTime;
	}

	public void setModifyTime(String modifyTime) {
		this.mModifyTime = modifyTime;
	}

	public int getShopId() {
		return mShopId;
	}

	public void setShopId(int shopId) {
		this.mShopId = shopId;
	}

	public String getShopName() {
		return mShopName;
	}

	public void setShopName(String shopName) {
		this.mShopName = shopName;
	}

	public String getMemo() {
		return mMemo;
	}

	public void setMemo(String memo) {
		this.mMemo = memo;
	}

	public int getStatus() {
		return mStatus;
	}

	public void setStatus(int status) {
		this.mStatus = status;
	}

	public int getFlag() {
		return mFlag;
	}

	public void setFlag(int flag) {
		this.mFlag = flag;
	}
}
