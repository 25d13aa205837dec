/*
 * Tracks a 1-based page number and a page size, defaulting to 10, and derives the 1-based
 * inclusive record range of the current page. It also holds an end flag: setCurPage and toStart
 * clear it, toEnd sets it, and nextPage leaves it unchanged.
 */
package com.zenvotec.framework.utils;

/**
 * 分页：页码从 1 起，getStart/getEnd 为本页首末记录序号(从 1 起，含两端)，默认每页 10 条。
 */
public class PageUtil {
	private int mCurPage = 1;
	private int mPageSize = 10;
	private boolean mIsEnd = false;

	public int getStart() {
		// Page 3 with size 10 gives a start of 21, and getEnd gives 30.
		return (mCurPage - 1) * mPageSize + 1;
	}

	public int getEnd() {
		return mCurPage * mPageSize;
	}

	public int getPageSize() {
		return mPageSize;
	}

	public void setPageSize(int pageSize) {
		mPageSize = pageSize;
	}

	public void setCurPage(int curPage) {
		mCurPage = curPage;
		mIsEnd = false;
	}

	public void nextPage() {
		mCurPage++;
	}

	/** 回到第一页 */
	public void toStart() {
		setCurPage(1);
	}

	/** 本页只回来 count 条，即最后一页 */
	public void toEnd(int count) {
		mIsEnd = true;
	}

	public boolean getIsEnd() {
		return mIsEnd;
	}
}
