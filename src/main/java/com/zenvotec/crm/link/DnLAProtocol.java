/*
 * Carries the system date-time string from a DnLA reply; fastjson fills it through setT when the
 * reply is parsed.
 */
package com.zenvotec.crm.link;

import com.zenvotec.framework.common.AppType;

public class DnLAProtocol implements AppType{
	private String mSysDateTime;								//系统日期时间

	public String getT() {
		return mSysDateTime;
	}

	public void setT(String sysDateTime) {
		this.mSysDateTime = sysDateTime;
	}
	
	@Override
	public String toString() {
		return "DnLAProtocol [mSysDateTime=" + mSysDateTime + "]";
	}
	
}
