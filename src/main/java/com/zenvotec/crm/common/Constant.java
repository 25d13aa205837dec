/*
 * Holds app-wide constants: storage paths built once at class load from the external storage root
 * and a fixed internal app directory, the permission codes in CrmRight, and CRM_RIGHT_ARRAY, which
 * binds each code to a display name, two drawable ids and an activity class name. Three static
 * predicates classify a permission code by its prefix or exact value, so how a code is spelled
 * decides whether it counts as visit-type, custom-form or needing basic information. The path
 * fields depend on each other through static initialization in declaration order, so SDCARD_DIR
 * must be set before ROOT_DIR, and ROOT_DIR before CRM_DIR.
 */
package com.zenvotec.crm.common;

import android.os.Environment;

import com.zenvotec.crm.R;

import java.io.File;

/**
 * Every member is static or a nested type, so it is used without an instance.
 */
public class Constant
{
	public static final String  PHONE_MODEL_T21 = "W9778"; //通话手机
	public static final String  PHONE_MODEL_T55  = "C9781";//老虎手机
	public static final String  PHONE_MODEL_EQ863 = "EQ863";//数字优码手机
	public static final String  PHONE_MODEL_C29 = "C29";//C29手机
	
	public static final String  PHONE_MODEL_CG29 = "CG29";
	public static final String  PHONE_MODEL_C26 = "Y9883SPDJB";//魔想C26手机

	public static final String DATABASE_NAME = "JingPai V2.0.3.db";
	
	public static final String PREFSSYS_NAME = "PrefsSys";		//preference存放目录
	/**
	 * File.separator makes this "/data/data/com.zenvotec.crm" on Android. It is a fixed string and is
	 * not looked up from the running package.
	 */
	public static final String SYS_DIR = File.separator
										+ "data" + File.separator + "data"
										+ File.separator
										+ "com.zenvotec.crm";
	/**
	 * Evaluated once during class initialization; every path below that starts from SDCARD_DIR or
	 * ROOT_DIR keeps the value read at that moment.
	 */
	public static final String SDCARD_DIR = Environment
										.getExternalStorageDirectory().getPath();
	/**
	 * Goes through getRootDir, which reads SDCARD_DIR; since SDCARD_DIR is not a compile-time
	 * constant, moving this declaration above SDCARD_DIR would make it read null and turn every
	 * CRM_DIR path into "null/crm/...".
	 */
	public static final String ROOT_DIR = getRootDir();
	
	//地图文件下载成功后存放目录
	public static final String MAP_DIR = SDCARD_DIR+"/yx_gps/";
	//百度地图文件存放目录
	public static final String BAIDUMAP_DIR = SDCARD_DIR+"/BaiduMapSdk/vmp/";
	
	/**
	 * With an external root of /storage/emulated/0 this is /storage/emulated/0/crm with no
	 * trailing slash, and UPDATE_DIR becomes /storage/emulated/0/crm/update/; the subdirectory
	 * constants add their own leading and trailing slashes, so a file name can be appended
	 * directly.
	 */
	public static final String CRM_DIR = ROOT_DIR + "/crm";
	public static final String UPDATE_DIR = CRM_DIR + "/update/";		//软件升级存放目录
    
	public static final String FILE_BASEINFO_DIR = CRM_DIR + "/baseinfo/";
	public static final String FILE_ONEMANUALSYNCDATA_DIR = CRM_DIR + "/OneManualSyncData/";		//手动同步返回存放目录
	public static final String FILE_IMAGE_DIR = CRM_DIR + "/image/";
    public static final String FILE_IMAGE_HEADICON_DIR = CRM_DIR + "/headicon/";		//头像文件存放目录
    public static final String FILE_LOAD_IMAGE_DIR = CRM_DIR + "/loadimage/";		//加载外部文件文件存放目录
    public static final String FILE_LOG_DIR = CRM_DIR + "/log/";
    public static final String UPDATE_NOTICEFILE = CRM_DIR + "/noticefile/";		//公告附件存放目录
    public static final String FILE_CRASH_DIR = CRM_DIR + "/crash/";
	public static final String SCREENSHOT_DIR = CRM_DIR + "/screenshot/";
	//另一版本（GLJ）使用的目录
	public static final String FILE_VISITED_DIR = CRM_DIR + "/visited/";		//拜访照片存放目录
	public static final String FILE_DISTRICT_DIR = CRM_DIR + "/district/";		//行政区域文件存放目录
	/**
	 * Its comment matches the one on UPDATE_NOTICEFILE, but this points to /info/, a separate
	 * directory from /noticefile/.
	 */
	public static final String FILE_INFO_DIR = CRM_DIR + "/info/";		//公告附件存放目录
	public static final String LOG_DB_DIR = CRM_DIR + "/logdb/";		//上传日志和数据库的打包目录
	public static final String FILE_VISITTIP_IMAGE_DIR = CRM_DIR + "/visittip/";		//拜访提示图片存放目录
	public static final String CHECK_IMAGE_DIR = CRM_DIR + "/checkimage/";		//服务器检测照片存放目录
	public static final String FILE_BANNER_IMAGE_DIR = CRM_DIR + "/banner/";		//广告图片存放目录
	/**
	 * Unlike the other directories this one sits under the fixed internal SYS_DIR, not under
	 * external storage, giving /data/data/com.zenvotec.crm/databases/.
	 */
	public static final String DATABASE_DIR = SYS_DIR + "/databases/";		//数据库存放目录
	
	/**
	 * 拜访中单项内容（other_single_things表）的名称
	 * 0 其他销量，1 其他回款，2 其他进货，3 赠送产品，4 库存，6 已选商品，7 当日信息，8 图片，10 收银台数
	 */
	public static final String[] typeName = {"其他销量", "其他回款", "其他进货", "赠送产品", "库存", "其他",
		"已选商品", "当日信息", "图片", "备用", "收银台数"};
    
	/**
	 * Lies directly under the external root rather than under CRM_DIR, so it differs from
	 * UPDATE_DIR, for example /storage/emulated/0/update/ versus /storage/emulated/0/crm/update/.
	 */
	public static final String SYS_UPDATE_DIR = SDCARD_DIR + "/update/";		//系统升级文件存放目录
	/**
	 * Returns the external storage root unchanged; it is the single point from which ROOT_DIR, and
	 * thus CRM_DIR and all its subdirectories, are derived.
	 */
	private static final String getRootDir()
	{
		return SDCARD_DIR;
	}

	public static final String  WX_APP_ID = "YOUR_WX_APP_ID";	//第三方应用信息——微信AppId

	/**
	 * Interface fields are implicitly public, static and final. The prefix matters to the
	 * predicates at the end of Constant: codes starting with M_D_ count as visit-type and as
	 * needing basic information, and M_F_ as custom forms, so a new code's spelling decides how
	 * those checks classify it.
	 */
	public interface CrmRight{
		public String M_KQDK = "M_KQDK";
		public String M_SYSB = "M_SYSB";
		public String M_QJSB = "M_QJSB";
		public String M_KQSP = "M_KQSP";
		public String M_BWGL = "M_BWGL";
		public String M_D_XZMD = "M_D_XZMD";
		public String M_D_MDGL = "M_D_MDGL";
		public String M_D_MDBF = "M_D_MDBF";
		public String M_D_MDXF_ENS = "M_D_MDXF_ENS";
		public String M_DDGL = "M_DDGL";
		public String M_CX_SKCX = "M_CX_SKCX";
		public String M_XLGL = "M_XLGL";
		public String M_XXGG = "M_XXGG";
		public String M_SSHB = "M_SSHB";
		public String M_F_ZDYBD = "M_F_ZDYBD";
		public String M_DHQDH = "M_DHQDH";
		public String M_DHQCX = "M_DHQCX";
		public String M_TEST = "M_TEST";
		public String M_TGYJCX = "M_TGYJCX";
		public String M_YWYJCX = "M_YWYJCX";
		public String M_LSYJCX = "M_LSYJCX";
		public String M_JHZJ = "M_JHZJ";
		/**
		 * A separate code from M_JHZJ, but CRM_RIGHT_ARRAY gives both the same name, images and
		 * activity.
		 */
		public String M_JHZJ_JL = "M_JHZJ_JL";
		public String M_XMGL = "M_XMGL";
		public String M_FYGL = "M_FYGL";
		public String M_FYSP = "M_FYSP";
		public String M_SSDM = "M_SSDM";
		public String M_GZZT = "M_GZZT";
		public String M_ZFGJ = "M_ZFGJ";
		public String M_YJTX = "M_YJTX";
		public String M_XLJH = "M_XLJH";
		public String M_YYSBF = "M_YYSBF";
		public String M_CX_KCCX = "M_CX_KCCX";
		public String M_CX_YWCX = "M_CX_YWCX";
		public String M_CX_DBSQ = "M_CX_DBSQ";
		public String M_HDGL = "M_HDGL";
		public String M_GM_YJCX = "M_GM_YJCX";
		public String M_GM_SBWX = "M_GM_SBWX";
		public String M_GM_THHCX = "M_GM_THHCX";
		public String M_MDBW = "M_MDBW";
		public String M_ZHJL = "M_ZHJL";
		public String M_RCTA = "M_RCTA";
		public String M_PPHD = "M_PPHD";
		public String M_MRGXL = "M_MRGXL";
		public String M_D_FXBF = "M_D_FXBF";
		public String M_D_KHBF = "M_D_KHBF";
		
		public String M_HDFA = "M_HDFA";
		public String M_HDXC = "M_HDXC";
		public String M_XCJH = "M_XCJH";
		
		public String M_BFJL = "M_BFJL";
		
	}
	
	/**图片质量**/
	public enum PicRes {
		/**
		 * Levels are declared from lowest to highest quality, so ordinal() rises with quality.
		 */
		LOWLEVEL,    //低质量、高压缩率
		NORMALLEVEL,    //标准质量、标准压缩率
		MIDLEVEL, 	  //中质量、中压缩率
		HIGHLEVEL,	 //高质量、小压缩率
		/**
		 * Declared last, so its ordinal, 4, equals the count of entries before it.
		 */
		TYPE_MAX
	}
	
	/**
	 * Each entry binds a CrmRight code to a display name, two drawable ids and a fully qualified
	 * activity class name kept as a plain string, so renaming or moving an activity is not caught
	 * by the compiler. Class names repeat: AchieveQueryActivity backs M_TGYJCX, M_YWYJCX, M_LSYJCX
	 * and M_GM_YJCX, so the code, not the class, tells entries apart. The image order is not
	 * uniform: M_HDFA, M_HDXC and M_XCJH pass the gray drawable first, whereas M_F_ZDYBD and
	 * M_FYSP pass it second.
	 */
	public static final CrmRightInfo [] CRM_RIGHT_ARRAY = {
		new CrmRightInfo(CrmRight.M_KQDK, "考勤打卡", R.drawable.imageview_mainactivity_sign, R.drawable.imageview_main_newstyle_activity_sign, "com.zenvotec.crm.declaresign.SignActivity"),
		new CrmRightInfo(CrmRight.M_SYSB, "事由申报", R.drawable.imageview_mainactivity_affairdeclare_gray, R.drawable.imageview_main_newstyle_activity_affairdeclare_gray, "com.zenvotec.crm.declareaffair.AffairDeclareGroupActivity"),
		new CrmRightInfo(CrmRight.M_QJSB, "请假申报", R.drawable.imageview_mainactivity_leavedeclare_gray, R.drawable.imageview_main_newstyle_activity_leavedeclare_gray, "com.zenvotec.crm.declareleave.LeaveDeclareGroupActivity"),
		new CrmRightInfo(CrmRight.M_KQSP, "考勤审批", R.drawable.imageview_mainactivity_signapprove_gray, R.drawable.imageview_main_newstyle_activity_signapprove_gray, "com.zenvotec.crm.declareapprove.WaitApproveListActivity"),
		new CrmRightInfo(CrmRight.M_BWGL, "记事本", R.drawable.imageview_mainactivity_remindermanage, R.drawable.imageview_main_newstyle_activity_remindermanage, "com.zenvotec.crm.memomanage.MemoListActivity"),
		new CrmRightInfo(CrmRight.M_D_XZMD, "新增门店", R.drawable.imageview_mainactivity_addnewshop_gray, R.drawable.imageview_main_newstyle_activity_addnewshop_gray, "com.zenvotec.crm.shopmanage.OperShopGroupActivity"),
		new CrmRightInfo(CrmRight.M_D_MDGL, "门店管理", R.drawable.imageview_mainactivity_datamaintain_gray, R.drawable.imageview_main_newstyle_activity_datamaintain_gray, "com.zenvotec.crm.shopmanage.QueryShopListTabActivity"),
		new CrmRightInfo(CrmRight.M_D_MDBF, "门店拜访", R.drawable.imageview_mainactivity_shopvisit_gray, R.drawable.imageview_main_newstyle_activity_shopvisit_gray, "com.zenvotec.crm.visit.VisitMainLineActivity"),
		new CrmRightInfo(CrmRight.M_DDGL, "订单管理", R.drawable.imageview_mainactivity_ordermanage_gray, R.drawable.imageview_main_newstyle_activity_ordermanage_gray, "com.zenvotec.crm.ordermanager.OrderManageActivity"),
		new CrmRightInfo(CrmRight.M_CX_SKCX, "收款查询", R.drawable.imageview_mainactivity_receiptquery_gray, R.drawable.imageview_main_newstyle_activity_receiptquery_gray, "com.zenvotec.crm.paymentmanage.PaymentQueryActivity"),
		new CrmRightInfo(CrmRight.M_XLGL, "线路管理", R.drawable.imageview_mainactivity_linemanage_gray, R.drawable.imageview_main_newstyle_activity_linemanage_gray, "com.zenvotec.crm.routemanage.RouteManageListActivity"),
		new CrmRightInfo(CrmRight.M_XXGG, "信息公告",R.drawable.imageview_mainactivity_notice,R.drawable.imageview_main_newstyle_activity_notice,"com.zenvotec.crm.notices.NoticeActivity"),
		new CrmRightInfo(CrmRight.M_SSHB, "实时汇报",R.drawable.imageview_mainactivity_realreport,R.drawable.imageview_main_newstyle_activity_realreport,"com.zenvotec.crm.realreport.RealReportGroupActivity"),		
		new CrmRightInfo(CrmRight.M_F_ZDYBD, "自定义表单",R.drawable.imageview_user_defined_form,R.drawable.imageview_user_defined_form_gray,"com.zenvotec.crm.visit.definescheme.DefineTransparentActivity"),
		new CrmRightInfo(CrmRight.M_DHQDH, "兑换券兑换",R.drawable.imageview_mainactivity_orderquery,R.drawable.imageview_mainactivity_orderquery,"com.zenvotec.crm.coupon.ExchangeActivity"),
		new CrmRightInfo(CrmRight.M_DHQCX, "兑换券查询",R.drawable.imageview_mainactivity_orderquery,R.drawable.imageview_mainactivity_orderquery,"com.zenvotec.crm.coupon.ShopCouponActivity"),
		new CrmRightInfo(CrmRight.M_TEST, "扫描定位测试", R.drawable.imageview_mainactivity_realreport, R.drawable.imageview_mainactivity_realreport, "com.zenvotec.crm.test.TestScanActivity"),
		new CrmRightInfo(CrmRight.M_TGYJCX, "推广业绩", R.drawable.imageview_mainactivity_orderquery,R.drawable.imageview_mainactivity_orderquery, "com.zenvotec.crm.achievequery.AchieveQueryActivity"),
		new CrmRightInfo(CrmRight.M_YWYJCX, "业务业绩", R.drawable.imageview_mainactivity_orderquery,R.drawable.imageview_mainactivity_orderquery, "com.zenvotec.crm.achievequery.AchieveQueryActivity"),	
		new CrmRightInfo(CrmRight.M_LSYJCX, "零售业绩", R.drawable.imageview_mainactivity_orderquery,R.drawable.imageview_mainactivity_orderquery, "com.zenvotec.crm.achievequery.AchieveQueryActivity"),	
		new CrmRightInfo(CrmRight.M_JHZJ, "计划总结", R.drawable.imageview_mainactivity_realreport,R.drawable.imageview_mainactivity_realreport, "com.zenvotec.crm.weekschedule.QueryWeekScheduleListActivity"),
		new CrmRightInfo(CrmRight.M_JHZJ_JL, "计划总结", R.drawable.imageview_mainactivity_realreport,R.drawable.imageview_mainactivity_realreport, "com.zenvotec.crm.weekschedule.QueryWeekScheduleListActivity"),
		new CrmRightInfo(CrmRight.M_XMGL, "项目管理",R.drawable.imageview_mainactivity_ordermanage,R.drawable.imageview_mainactivity_ordermanage, "com.zenvotec.crm.projectreport.QueryProjectReportListActivity"),
		new CrmRightInfo(CrmRight.M_FYGL, "费用管理", R.drawable.imageview_mainactivity_receiptquery, R.drawable.imageview_mainactivity_receiptquery,"com.zenvotec.crm.shopfee.FeeListActivity"),
		new CrmRightInfo(CrmRight.M_FYSP, "费用审批", R.drawable.imageview_fee_approval, R.drawable.imageview_fee_approval_gray, "com.zenvotec.crm.shopfee.FeeListActivity"),
		new CrmRightInfo(CrmRight.M_D_MDXF_ENS, "主管协访", R.drawable.imageview_mainactivity_shopvisit_gray, R.drawable.imageview_main_newstyle_activity_shopvisit_gray, "com.zenvotec.crm.visit.managercheck.StaffRouteQueryActivity"),
		new CrmRightInfo(CrmRight.M_SSDM, "实时点名", R.drawable.imageview_realtime_attendance,R.drawable.imageview_realtime_attendance_gray, "com.zenvotec.crm.declaresign.RollcallActivity"),
		new CrmRightInfo(CrmRight.M_GZZT, "业务员状态", R.drawable.imageview_state_salesman,R.drawable.imageview_state_salesman_gray, "com.zenvotec.crm.declaresign.SalesWorkStatusActivity"),
		new CrmRightInfo(CrmRight.M_XLJH, "线路管理", R.drawable.imageview_mainactivity_linemanage_gray, R.drawable.imageview_main_newstyle_activity_linemanage_gray, "com.zenvotec.crm.routeplan.RouteCalendarActivity"),
		new CrmRightInfo(CrmRight.M_YYSBF, "客户拜访", R.drawable.imageview_mainactivity_shopvisit_gray, R.drawable.imageview_main_newstyle_activity_shopvisit_gray, "com.zenvotec.crm.customervisit.CustomerVisitMainLineActivity"),
		new CrmRightInfo(CrmRight.M_CX_KCCX, "库存查询", R.drawable.imageview_inventory_query,R.drawable.imageview_inventory_query_gray, "com.zenvotec.crm.carsale.stockquery.CarStockQueryActivity"),
		new CrmRightInfo(CrmRight.M_CX_YWCX, "业务查询", R.drawable.imageview_mainactivity_orderquery, R.drawable.imageview_mainactivity_orderquery, "com.zenvotec.crm.carsale.achievequery.CarAchieveQueryActivity"),
		new CrmRightInfo(CrmRight.M_CX_DBSQ, "调拨申请", R.drawable.imageview_mainactivity_orderquery, R.drawable.imageview_mainactivity_orderquery, "com.zenvotec.crm.carsale.allocation.CarAllocationListActivity"),
		new CrmRightInfo(CrmRight.M_HDGL, "活动管理", R.drawable.imageview_mainactivity_remindermanage_gray, R.drawable.imageview_mainactivity_remindermanage_gray, "com.zenvotec.crm.memomanage.EventManagementActivity"),
		new CrmRightInfo(CrmRight.M_GM_YJCX, "业绩查询", R.drawable.imageview_performance_query, R.drawable.imageview_performance_query_gray, "com.zenvotec.crm.achievequery.AchieveQueryActivity"),
		new CrmRightInfo(CrmRight.M_GM_SBWX, "设备维修", R.drawable.imageview_device_service, R.drawable.imageview_device_service_gray, "com.zenvotec.crm.shopmanage.QueryShopListActivity"),		
		new CrmRightInfo(CrmRight.M_GM_THHCX, "退换货查询", R.drawable.imageview_returns_query, R.drawable.imageview_returns_query_gray, "com.zenvotec.crm.gm.backcommodityquery.BackChangeCommodityQueryActivity"),
		new CrmRightInfo(CrmRight.M_MDBW, "门店备忘", R.drawable.imageview_mainactivity_realreport, R.drawable.imageview_mainactivity_realreport, "com.zenvotec.crm.shopmemo.ShopMemoListActivity"),
		new CrmRightInfo(CrmRight.M_ZFGJ, "走访轨迹", R.drawable.imageview_visit_trajectory,R.drawable.imageview_visit_trajectory_gray, "com.zenvotec.crm.declaresign.VistTrajectoryActivity"),
		new CrmRightInfo(CrmRight.M_YJTX, "越界提醒", R.drawable.imageview_transgression_remind,R.drawable.imageview_transgression_remind_gray, "com.zenvotec.crm.declaresign.OverBoundActivity"),
		new CrmRightInfo(CrmRight.M_ZHJL, "早会记录", R.drawable.imageview_mainactivity_realreport_gray, R.drawable.imageview_mainactivity_realreport_gray, "com.zenvotec.crm.memomanage.MorningMeetingActivity"),
		new CrmRightInfo(CrmRight.M_RCTA, "日常提案", R.drawable.imageview_mainactivity_realreport_gray, R.drawable.imageview_mainactivity_realreport_gray, "com.zenvotec.crm.memomanage.ShopResolutionActivity"),
		new CrmRightInfo(CrmRight.M_MRGXL, "每日贡献量", R.drawable.imageview_mainactivity_realreport, R.drawable.imageview_mainactivity_realreport, "com.zenvotec.crm.visit.managercheck.FranchiserAcitivity"),
		new CrmRightInfo(CrmRight.M_D_FXBF, "分销拜访", R.drawable.imageview_mainactivity_shopvisit_gray, R.drawable.imageview_main_newstyle_activity_shopvisit_gray, "com.zenvotec.crm.visit.managercheck.FranchiserVisitAcitivity"),
		new CrmRightInfo(CrmRight.M_D_KHBF, "客户拜访_示例", R.drawable.imageview_mainactivity_shopvisit_gray, R.drawable.imageview_main_newstyle_activity_shopvisit_gray, "com.zenvotec.crm.visit.managercheck.FranchiserVisitAcitivity"),
		new CrmRightInfo(CrmRight.M_HDFA, "活动方案", R.drawable.imageview_mainactivity_policy_gray, R.drawable.imageview_mainactivity_policy, "com.zenvotec.crm.policy.PolicyListActivity"),
		new CrmRightInfo(CrmRight.M_HDXC, "活动巡查", R.drawable.imageview_mainactivity_policycheck_gray, R.drawable.imageview_mainactivity_policycheck, "com.zenvotec.crm.policycheck.PolicyInspectActivity"),
		new CrmRightInfo(CrmRight.M_XCJH, "巡查检核", R.drawable.imageview_mainactivity_inspectcheck_gray, R.drawable.imageview_mainactivity_inspectcheck, "com.zenvotec.crm.visit.todaycheck.TodayInspectCheckActivity"),
		new CrmRightInfo(CrmRight.M_BFJL, "拜访记录", R.drawable.imageview_mainactivity_visit_record, R.drawable.imageview_mainactivity_visit_record, "com.zenvotec.crm.visitrecord.VisitRecordQryActivity"),
		new CrmRightInfo(CrmRight.M_PPHD, "品牌互动", R.drawable.imageview_mainactivity_visit_record, R.drawable.imageview_mainactivity_visit_record, "com.zenvotec.crm.lottery.LotteryListActivity"),
	};
	
	/**是否为拜访类权限（不含新增门店、门店管理、分销拜访）**/
	public static final boolean isVisitRightStr(String right) {
		// Null returns false. M_D_XZMD and M_D_MDGL are excluded by startsWith, so longer codes
		// beginning with them are excluded too, while M_D_FXBF is excluded only as an exact match.
		// Traced: M_D_MDBF and M_D_MDXF_ENS give true; M_D_XZMD and M_D_FXBF give false; M_KQDK
		// gives false because it lacks the M_D_ prefix.
		return right != null && right.startsWith("M_D_") && !right.startsWith("M_D_XZMD") &&
			!right.startsWith("M_D_MDGL") && !right.equals("M_D_FXBF");
	}
	
	/**
	 * Null returns false; M_F_ZDYBD is the only CrmRight code with this prefix, so it is the only
	 * listed code that returns true.
	 */
	public static final boolean isSelfDefineRightStr(String right) {
		return right != null && right.startsWith("M_F_");
	}
    /*获取业务附加配置权限*/
    public static final boolean isNeedWaitBasicInfo(String rightcode) {
    	// rightcode must be non-null, since there is no null check and calling startsWith on null
    	// throws NullPointerException. The first test returns true for every code beginning with
    	// M_D_, including M_D_XZMD, which is not among the equality checks. Codes outside M_D_,
    	// such as M_BWGL or M_KQDK, return true only if listed here, so a new non-M_D_ feature
    	// that needs basic information must be added to this chain.
    	return rightcode.startsWith("M_D_") 		//所有门店拜访(拜访页面需要配置信息进入)
        		|| rightcode.equals(CrmRight.M_D_MDGL) 		//门店管理
        		|| rightcode.equals(CrmRight.M_D_MDBF) 		//门店拜访
        		|| rightcode.equals(CrmRight.M_DDGL) 		//订单管理
        		|| rightcode.equals(CrmRight.M_XLGL) 		//门店拜访(线路管理)
                || rightcode.equals(CrmRight.M_CX_SKCX)     //收款查询
                || rightcode.equals(CrmRight.M_KQSP)     	//考勤审批
                || rightcode.equals(CrmRight.M_SYSB)     	//事由申报
                || rightcode.equals(CrmRight.M_QJSB)     	//请假申报
                || rightcode.equals(CrmRight.M_F_ZDYBD)     //自定义表单
                || rightcode.equals(CrmRight.M_XLJH)        //线路计划
                || rightcode.equals(CrmRight.M_YYSBF)       //客户拜访
                || rightcode.equals(CrmRight.M_HDGL)        //活动管理
                || rightcode.equals(CrmRight.M_GM_SBWX)     //设备维修
                || rightcode.equals(CrmRight.M_GM_THHCX)    //退换货查询
                || rightcode.equals(CrmRight.M_D_FXBF)      //分销拜访
        		|| rightcode.equals(CrmRight.M_ZHJL)	   	//早会记录
        		|| rightcode.equals(CrmRight.M_RCTA ) 		//日常提案
				|| rightcode.equals(CrmRight.M_HDFA)		//活动方案
				|| rightcode.equals(CrmRight.M_HDXC)		//活动巡查
				|| rightcode.equals(CrmRight.M_XCJH)		//巡查检核
                ;
    }
}
