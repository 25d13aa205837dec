/*
 * Holds one user-defined control's settings: mark id, name, type, args string, and int flags for
 * needing initialisation and for being editable. Each field has a plain getter and setter. No
 * value is checked or converted, so the flags and args are kept exactly as set.
 */
package com.zenvotec.crm.visit;

import com.zenvotec.framework.common.AppType;

public class DefineControl implements AppType {
	/** 用户自定义的唯一标识 */
	private String mMarkId;
	
	/** 用户自定义的序号及名称 */
	private String mName;
	
	/**计算控件类型*/
	private String mType;
	
	/**计算控件参数：就是数据长度或其他*/
	private String mArgs;
	/** 是否需要初始化 */
	private int mNeedInit;
	/** 是否可编辑*/
	private int mCanEdit;
	public String getMarkId() {
		return mMarkId;
	}
	public void setMarkId(String mMarkId) {
		this.mMarkId = mMarkId;
	}
	public String getName() {
		return mName;
	}
	public void setName(String mName) {
		this.mName = mName;
	}
	public String getType() {
		return mType;
	}
	public void setType(String mType) {
		this.mType = mType;
	}
	public String getArgs() {
		return mArgs;
	}
	public void setArgs(String mArgs) {
		this.mArgs = mArgs;
	}
	public int getNeedInit() {
		return mNeedInit;
	}
	public void setNeedInit(int mNeedInit) {
		this.mNeedInit = mNeedInit;
	}
	public int getCanEdit() {
		return mCanEdit;
	}
	public void setCanEdit(int mCanEdit) {
		this.mCanEdit = mCanEdit;
	}
	
}
