/*
 * Describes one function in a work plan: its permission code, display name, whether it is
 * mandatory, a target value and a validity flag. Strings start empty, and the ints default to 0,
 * which under the flag's own comment means valid.
 */
package com.zenvotec.crm.basicinfo;

import com.zenvotec.framework.common.AppType;

public class FormWorkScheme implements AppType{
	private String mRightCode="";		//权限编码
	private String mName="";			//功能名称
	private int mIsMust;				//是否必做功能
	private int mTarget;				//目标值
	private int mFlag;					//0:有效 1:无效
	
	public String getRightCode() {
		return mRightCode;
	}
	
	public void setRightCode(String rightCode) {
		this.mRightCode = rightCode;
	}
	
	public String getName() {
		return mName;
	}
	
	public void setName(String name) {
		this.mName = name;
	}
	
	public int getIsMust() {
		return mIsMust;
	}
	
	public void setIsMust(int isMust) {
		this.mIsMust = isMust;
	}
	
	public int getTarget() {
		return mTarget;
	}
	
	public void setTarget(int target) {
		this.mTarget = target;
	}
	
	public int getFlag() {
		return mFlag;
	}
	
	public void setFlag(int flag) {
		this.mFlag = flag;
	}
	
}
