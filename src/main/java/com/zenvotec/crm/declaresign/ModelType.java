package com.zenvotec.crm.declaresign;

public enum ModelType {
	SIGN,				// 签到、签退、单次拜访
	INSTANCEREPORT, 	// 实点上报
	EXCEPTIONREPORT,	// 问题上报
	/**
	 * TYPE_MAX is last, so its ordinal equals the count of the types above it.
	 */
	TYPE_MAX;
}
