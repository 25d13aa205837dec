/*
 * Holds process-wide static settings: debug, simulator and demo flags, the selected client build,
 * and enums for client, screen, visit and enterprise types. setTestIMEI and setTestURL switch on
 * the selected client to push a device identifier into the hardware layer and server addresses
 * into the preferences, so mClient and mIsDebug must be set before they are called. getEnID maps
 * the stored organisation number to an enterprise identifier that picks the user interface
 * environment, and setEnID stores that number.
 */
package com.zenvotec.crm.common;

import com.zenvotec.framework.hardware.HardWare;
import com.zenvotec.framework.preferences.PrefsSys;

/**
 * 配置信息类  
 */
public class Config {
	/**
	 * 是否是调试状态
	 */
	public static boolean mIsDebug = false;
	
	/**
	 * Selected client build; changing it changes which identifier and server addresses setTestIMEI
	 * and setTestURL install.
	 */
	public static ClientType mClient = ClientType.SMALL_CLIENT;
	
	/**
	 * 是否在模拟器上运行
	 */
	public static boolean mIsSimulator = false;
	
	/**
	 * 是否是演示模式
	 */
	public static boolean mIsDemoMode = false;

	
	public enum ClientType{
		INNER_TEST_S,			//内测导航版
		INNER_TEST_B,			//内测大版本（基于CRM升级的大版本）
		EXTERNAL_TEST_S,		//外测导航版
		EXTERNAL_TEST_B_YL,		//外测大版本
		EXTERNAL_TEST_B_OTHER,  //外测大版本【其它终端商】
		SMALL_CLIENT,           //小版本
		BIG_CLIENT,				//CRM大版本
		YINLIU,			    	//CRM专供客户端
		CXB_CLIENT,				//CRM冲销帮单独客户端
		EXTERNAL_TEST_S_HXY,	//另一版本（GLJ）的外测客户端
		EXTERNAL_TEST_B_JDB,
		EXTERNAL_TEST_B_WTN,
		/**
		 * CLIENT_MAX gets the default login address in setTestURL and no identifier in
		 * setTestIMEI.
		 */
		CLIENT_MAX
	}
	
	public enum ScreenType{
		SCREEN_PORTRAIT,	//竖屏
		SCREEN_LANDSCAPE	//横屏
	}
	
	/**
	 * 拜访类型
	 * MDBF:门店拜访，DHDD:电话订单，ZDYBD:自定义拜访，YYSBF-银行上拜访
	 * */
	public enum VisitType{
		MDBF,			//门店拜访
		DHDD,			//电话订单
		ZDYBD,		
		YYSBF,			//银行上拜访
		//另一版本（GLJ）的拜访类型
		CXBF2, DL_DHDD, DL_JGBF, DS_KAXC, GLJ_CXZGBF, GLJ_LSDD,
		GLJ_NBFWYBF, GLJ_XLBF, GWY_DDLR, GWY_MDBF, HJ_JXSBF, HJ_MDBF,
		HJ_XTBF, HL_MDBF, HSHT_JGBF, HSHT_KAXC, HT_DDLR, HT_JGBF,
		HXY_MDBF, JCBF, JDB_JGBF, JGBF, JGBF2, JLB_JGBF,
		JSHYD_KAXC, JSH_JXSBF, JSH_KAXC, JSH_MDBF, JXSBF, KAXC,
		KAXC2, LF_KAXC, LF_KHZF, LF_MDJH, LF_ZDXC, LF_ZDZF,
		MDJH, MN_GTBF, MN_HCYDBF, MN_JGBF, MN_KAXC, MN_LHYXC,
		MN_LSDD, MN_PSYDBF, QP_JGBF, QP_KABF, QP_YCBF, RCGL,
		SELF_DEFINE_VISIT, THLY_QZKH, TX_FXBF, TX_JCBF, TX_JXSBF, TX_MDCF,
		TX_RCGL, TX_XTBF, WBCX, WJ_KHBF, WTN_JGBF, WTN_LSDD,
		XFBD, XML_DDBF, XML_JGBF, XML_JGKHBF, XML_KAXC, XML_KHBF,
		XML_LSDD, XTBF, XZY_MDBF, YK_DDLR, YK_JGBF, YK_KABF,
		YL_KAXC, YL_KAXC2, YL_PSSBF, YL_SCCF, YL_WBBF, YL_XTBF,
		VISITTYPE_MAX
	}
	/**
	 * 企业标识，用于设置不同的用户界面环境
	 */
	public static enum EnID{
		TONGYONG,	//通用
		TONGSHIDA,
		ENNISHI,
		JINGXING,
		GUANGMING,
		//另一版本（GLJ）的企业标识
		DEZHUANG, GAOLUJIE, GUANGWEIYUAN, HAITIAN, HAOSHENG, HSHNJY,
		HUADONGPUTAOJIU, HUAXIANGYUAN, HUIJI, JIATAI, JINSIHOU, JUDUOSHANGMAO,
		JUNLEBAO, LABIXIAOXIN, LAFANG, LANGQI, LIANFENG, LICHENG,
		MN, SHENGKELONG, TENGXIN, WEITANAI, XSWY, YAKE,
		YINLU, YONGBUFENLI, YOUYOU, YURUN,
		ENID_MAX
	}
	
	/**
	 * Does nothing unless mIsDebug is true.
	 */
	public static void setTestIMEI(){
		if(mIsDebug){
			String imei = null;
			// SMALL_CLIENT, EXTERNAL_TEST_S_HXY, EXTERNAL_TEST_B_JDB, EXTERNAL_TEST_B_WTN and
			// CLIENT_MAX leave imei null, so the hardware identifier is not touched for them.
			switch(mClient){
			case INNER_TEST_S:
				imei = "863222000088895";
				break;
			case INNER_TEST_B:
				imei = "863222000088895";
				break;
			case EXTERNAL_TEST_S:
				imei = "863222000099971";
				break;
			case EXTERNAL_TEST_B_YL:
				imei = "863222000088872";
				break;
			case EXTERNAL_TEST_B_OTHER:
				imei = "863222000088873";
				break;
			case SMALL_CLIENT:
				break;
			case BIG_CLIENT:
				imei = "352212046940685";
				break;
			case YINLIU:
				imei = "863222000011554";
				break;
			case CXB_CLIENT:
				imei = "358000043953411"; //冲销宝终端手机
				break;
			}
			if(imei != null){
				HardWare.setPhoneIMEI(imei);
			}
		}
	}
	
	/**
	 * Runs whether or not debugging is on. Clients without their own case, such as BIG_CLIENT or
	 * YINLIU, get the same login address as SMALL_CLIENT.
	 */
	public static void setTestURL(){
		String jsonUrl = null;
		String binaryUrl = null;
		String loginUrl = null;
		
		switch(mClient){
		case SMALL_CLIENT:
			loginUrl = "http://mobile.crm-server.example:10000";
			break;
		case INNER_TEST_S:
			loginUrl = "http://172.16.30.40:20001";
			jsonUrl = "http://172.16.30.40:10000/MainPage/MobileDataService/MainWebHandler.ashx";
			binaryUrl = "http://172.16.30.40:10000/MainPage/MobileDataService/MainBinaryHandler.ashx";
			break;
		case INNER_TEST_B:
			loginUrl = "http://172.16.30.40:10000";
			jsonUrl = "http://172.16.30.40:8080/MainPage/MobileDataService/MainWebHandler.ashx";
			binaryUrl = "http://172.16.30.40:8080/MainPage/MobileDataService/MainBinaryHandler.ashx";
			break;
		case EXTERNAL_TEST_S:
			loginUrl = "http://203.0.113.67:10000";
			jsonUrl = "http://203.0.113.67:8120/MainPage/MobileDataService/MainWebHandler.ashx";
			binaryUrl = "http://203.0.113.67:8120/MainPage/MobileDataService/MainBinaryHandler.ashx";
			break;
		case EXTERNAL_TEST_B_YL:
			loginUrl = "http://203.0.113.67:10000";
			break;
		case EXTERNAL_TEST_B_OTHER:
			loginUrl = "http://203.0.113.67:10000";
			break;
		default:
			loginUrl = "http://mobile.crm-server.example:10000";
			break;
		}
		// The login address is overwritten on every call.
		PrefsSys.setLoginUrl(loginUrl);
		// The JSON and binary addresses are written only when none is stored yet, so values saved
		// earlier are kept. Clients that set only a login address pass null here.
		if(PrefsSys.getJsonUrl() == null){
			PrefsSys.setJsonUrl(jsonUrl);
		}
		if(PrefsSys.getBinaryUrl() == null){
			PrefsSys.setBinaryUrl(binaryUrl);
		}
	}
	
	/**
	 * 获取企业标识，用于设置不同的用户界面环境
	 */
	public static EnID getEnID(){
		EnID enID = EnID.TONGYONG;
		String orgNoStr = PrefsSys.getOrgNo();
		// A missing or empty number keeps the generic TONGYONG environment.
		if(orgNoStr == null || orgNoStr.length() == 0){
			return enID;
		}
		// Matching ignores letter case. Any number not listed also gives TONGYONG, so the
		// enterprises listed after GUANGMING in EnID are never returned here.
		if(orgNoStr.equalsIgnoreCase("C05e5")){
			enID = EnID.TONGSHIDA;
		}else if(orgNoStr.equalsIgnoreCase("C8052")){
			enID = EnID.ENNISHI;
		}else if(orgNoStr.equalsIgnoreCase("C1234")){
			enID = EnID.JINGXING;
		}else if(orgNoStr.equalsIgnoreCase("C0855")){
			enID = EnID.GUANGMING;
		}
		
		return enID;
	}
	
	/**
	 * 保存企业编号
	 */
	public static void setEnID(String orgNo){
		// Only stores the number; getEnID reads it again on each call, so the next lookup reflects
		// it.
		PrefsSys.setOrgNo(orgNo);
	}
}
