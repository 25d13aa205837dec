/*
 * Mutable record for one KPI assessment category in a parent/child tree, with id, name, parent id
 * and depth level, plus a readable toString for logging.
 */
package com.zenvotec.crm.basicinfo.kpi;

/**
 * kpi考核类型form
 */
public class KPISortForm {
	private int mSortId;		//考核类型id
	private String mSortName;	//考核类型名
	private int mParentId;		//父id，一级父id为0
	/**
	 * Nothing here derives the level from the parent; callers must set both consistently.
	 */
	private int mLevel;			//级数，父级为上一级加1
	
	public KPISortForm(){
		
	}
	
	public int getSortId() {
		return mSortId;
	}
	
	public void setSortId(int sortId) {
		mSortId = sortId;
	}
	
	public String getSortName() {
		return mSortName;
	}
	
	public void setSortName(String sortName) {
		mSortName = sortName;
	}
	
	public int getParentId() {
		return mParentId;
	}
	
	public void setParentId(int parentId) {
		mParentId = parentId;
	}

	public int getLevel() {
		return mLevel;
	}

	public void setLevel(int level) {
		mLevel = level;
	}
	
	@Override
	public String toString(){
		String str = null;
		// Produces e.g. id 3, name "A", level 2 as "考核类型: 3, name: A, level: 2"; the parent id is
		// not included and a null name prints as "null".
		str = String.format("考核类型: %d, name: %s, level: %d", mSortId, mSortName, mLevel);
		return str;
	}
}
