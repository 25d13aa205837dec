/*
 * Holds fixed key strings for process parameters: in-time, shop id, user id, step id, commodity id
 * and commodity name.
 */
package com.zenvotec.crm.views.diycontrol;

public class ProcParamType {

	public static final String PROC_INTIME 				=  "inTime";
	public static final String PROC_SHOPID 				=  "shopId";
	public static final String PROC_USERID 				=  "userId";
	public static final String PROC_STEPID 				=  "stepId";
	public static final String PROC_COMMODITYID 		=  "commodityId";
	public static final String PROC_COMMODITYNAME 		=  "commodityName";
}
