/*
 * Holds procedure-name strings for the database calls; BaseDbIoProtocol puts whichever name it is
 * given at the start of the call string, before the arguments.
 */
package com.zenvotec.crm.dbio;

/**
 * Only static final String constants, so their values are fixed at compile time and may be inlined
 * into the classes that use them.
 */
public class DbProcessTable {


	/**
	 * Only the value goes into a call string, not the constant name; this one, for instance, holds
	 * P_StaffShopList_Query2_M.
	 */
	public static final String P_STAFFSHOPLIST_QUERY_M = "P_StaffShopList_Query2_M";
	public static final String P_STAFFVISITNUMBER_QUERY_M = "P_StaffVisitNumber_Query_M";
	public static final String P_STAFFVISITLIST_QUERY_M = "P_StaffVisitList_Query_M";
	public static final String M_STAFFSHOPVISITDETAIL_QUERY = "P_StaffShopVisitDetail_Query_M";
	// 查询检核历史
	public static final String M_QUERYCHECKHISTORY = "P_ShopCheckHistory_Query_M";
	// 提交检核建议
	public static final String M_CHECKSUGGESTION = "P_ShopCheckPolicy_Submit_M";
	// 政策备案店数列表查询
	public static final String M_POLICYREGISTERSHOPLIST_QUERY = "P_PolicyRegisterShopList_Query_M";
	// 政策备案历史查询
	public static final String M_SHOPPOLICYREGISTER_QUERY = "P_ShopPolicyRegister_Query_M";
	// 彩票信息查询
	public static final String M_LOTTERY_QUERY = "P_Lottery_Query_M";
	// 组合政策
	public static final String M_GROUPPOLICYLIST_QUERY = "P_GroupPolicyList_Query_M";
	// 组合政策营销策略
	public static final String M_GROUPPOLICYREGISTER_QUERY = "P_GroupPolicyRegister_Query_M";
	// 附近门店列表查询 
	public static final String M_NEARBYREGISTERSHOPLIST_QUERY = "P_NearbyRegisterShopList_Query_M";
	// 彩票领取查询
	public static final String M_RECEIVEDPRIZE_QUERY = "P_ReceivedPrize_Query_M";
	// 彩票领取
	public static final String M_ReceivedPrize = "P_ReceivedPrize_M";
	// 彩票抽取
	public static final String M_LotteryDraw = "P_LotteryDraw_M";
	// 门店备忘录
	public static final String M_SHOPMEMO = "M_ShopMemo";
	
	
}
