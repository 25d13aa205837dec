/*
 * Holds a code and a name as one value, with equality and hashing over both fields so that
 * instances can serve as map keys or set members.
 */
package com.zenvotec.crm.common;

import com.zenvotec.framework.common.AppType;

/**
 * 简单使用代号+名称表示
 */
public class CommonIdNameMap implements AppType {

	private String mCode;
	private String mName = "";

	public String getCode() {
		return mCode;
	}

	public void setCode(String code) {
		this.mCode = code;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		this.mName = name;
	}

	@Override
	public boolean equals(Object obj) {
		boolean flag = false;
		if(obj != null && obj instanceof CommonIdNameMap){
			CommonIdNameMap tmp = (CommonIdNameMap) obj;
			flag = (mCode == null ? tmp.getCode() == null : mCode.equals(tmp.getCode()))
					&& mName.equals(tmp.getName());
		}else{
			flag = super.equals(obj);
		}
		return flag;
	}
	
	@Override
	public int hashCode() {
		// Combines both fields with the usual 31 multiplier and treats null as 0, so objects that
		// are equal get equal hashes.
		int result = mCode == null ? 0 : mCode.hashCode();
		result = 31 * result + (mName == null ? 0 : mName.hashCode());
		return result;
	}

	@Override
	public String toString() {
		return "CommonIdNameMap [mId=" + mCode + ", mName=" + mName + "]";
	}

}
