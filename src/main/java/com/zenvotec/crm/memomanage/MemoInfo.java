/*
 * Holds one memo row. The accessors keep the field prefix in their names, for example getmStatus,
 * so callers must use those exact names. A new object has status 0, which is outside both status
 * codes until set.
 */
package com.zenvotec.crm.memomanage;

import java.io.Serializable;

/**
 * 记事本的一条备忘（table_work_memomanage 的一行）；status 1 为未读，2 为已读
 */
public class MemoInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private int _ID;
	private String mStartTime;	// 开始日期
	private String mEndTime;	// 结束日期
	private String mContent;	// 备忘内容
	private int mStatus;	// 1 未读，2 已读

	public int get_ID() {
		return _ID;
	}

	public void set_ID(int _ID) {
		this._ID = _ID;
	}

	public String getmStartTime() {
		return mStartTime;
	}

	public void setmStartTime(String mStartTime) {
		this.mStartTime = mStartTime;
	}

	public String getmEndTime() {
		return mEndTime;
	}

	public void setmEndTime(String mEndTime) {
		this.mEndTime = mEndTime;
	}

	public String getmContent() {
		return mContent;
	}

	public void setmContent(String mContent) {
		this.mContent = mContent;
	}

	public int getmStatus() {
		return mStatus;
	}

	public void setmStatus(int mStatus) {
		this.mStatus = mStatus;
	}
}
