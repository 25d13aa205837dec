package com.zenvotec.crm.visit;

/**
 * Holds only the step-skipping rule used by visit screens.
 */
public class CommonVisitConfig {
	
	//跳关类型
	public enum ExecClaimType {
		CAN_LEAP,				//可以跳关
		MUST_EXEC,				//不能跳关
		MUST_ALLEXEC,			//必须全部执行
	}
}
