package com.zenvotec.crm.basicinfo;

import com.zenvotec.framework.common.AppType;

/**
 * 新品配置
 */
public class NewConfigInfo implements AppType {
	private int mConfigID;
	private String mCommodityDetail = "";
	private int mFlag;
	private int mType;

	public int getConfigID() {
		return mConfigID;
	}

	public void setConfigID(int configID) {
		this.mConfigID = configID;
	}

	public String getCommodityDetail() {
		return mCommodityDetail;
	}

	public void setCommodityDetail(String commodityDetail) {
		this.mCommodityDetail = commodityDetail;
	}

	public int getFlag() {
		return mFlag;
	}

	public void setFlag(int flag) {
		this.mFlag = flag;
	}

	public int getType() {
		return mType;
	}

	public void setType(int type) {
		this.mType = type;
	}
}
