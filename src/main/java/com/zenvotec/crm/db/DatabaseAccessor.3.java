package com.zenvotec.crm.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * Every table name below is a compile-time constant, so Java copies its value into each class that
 * reads it. After changing a value, recompile those callers too, or they keep the old name.
 */
public class DatabaseAccessor {
	/**
	 * Starts as null and is shared by the whole process. Code that reads it must cope with null
	 * until it has been assigned.
	 */
	private static DatabaseAccessor instance = null;
	
	/**
	 * Static, so every DatabaseAccessor shares this one SQLiteDatabase handle. It is null until
	 * assigned, and a value set through one object is seen through all of them.
	 */
	private static SQLiteDatabase db = null;
	
	/**
	 * The string, not the constant name, is the table name in SQLite. The "table_" prefix is not
	 * used on every name, so a table name cannot be built from its constant. Changing a value
	 * points the code at a different table, and rows already stored stay under the old name.
	 */
	public final static String TABLE_ORDERPLAN_MSG = "orderplan_msg";

	public final static String TABLE_OLDCUSTOMERVISIT_MSG = "table_oldcustomervisit_msg";
	
	public final static String TABLE_NEWCUSTOMERCHECK_MSG = "table_newcustomercheck_msg";
	
	public final static String TABLE_ZDY_VISITSTATUS = "table_zdy_visitstatus";	
	
	public final static String TABLE_TELEPHONESTATUS = "table_telephonestatus";	
	
	public final static String TABLE_ZDY_VISITFIELDREC = "table_zdy_visitfieldrec";
	
	public final static String TABLE_MDBF_MEMORECORD = "table_mdbf_memorecord";

    public final static String TABLE_DN_QUERYROUTEACK = "table_dn_queryrouteack"; // 路径
	
    /**
     * The constant name and its table name differ, so look a table up by this value, not by the
     * constant name.
     */
    public final static String TABLE_DN_QUERYWORKAREABOUNDACK = "table_dn_workarea_bound";
    
    public final static String TABLE_DN_QUERYVISITSCHEME = "table_dn_queryvisitscheme"; // 工作方案
    
    public final static String TABLE_DN_QUERYVISITSTEP = "table_dn_queryvisitstep"; // 拜访步骤
    
    public final static String TABLE_DN_QUERYVISITFIELD = "table_dn_queryvisitfield"; //拜访字段

    public final static String TABLE_DN_QUERYSHOPSCHEME = "table_dn_queryshopscheme"; // 门店方案
    
    public final static String TABLE_DN_QUERY_WORKTIME = "table_dn_query_worktime"; //工作时间

    public final static String TABLE_DN_WTN_QUERYDEVICEACK = "table_dn_wtn_querydeviceack";
    
    public final static String TABLE_DN_WTN_QUERYUSEDDEVICEACK = "table_dn_wtn_queryuseddeviceack";
    
    public final static String TABLE_DN_QUERYSHOPCOMMODITYACK = "table_dn_queryshopcommodityack"; // 终端目标商品

	public final static String TABLE_DN_QUERYSHOPITEMACK = "table_dn_queryshopitemack"; // 终端专项
	
	public final static String TABLE_DN_QUERYSHOPLINKMANACK = "table_dn_queryshoplinkmanack"; // 终端联系人
	
	public final static String TABLE_DN_QUERYSHOPSALEACK = "table_dn_queryshopsaleack"; // 终端销量
	
	public final static String TABLE_HSHT_ADVENTPRODUCTMANAGE_MSG = "hsht_adventproductmanage_msg"; // 新品上市管理

	public final static String TABLE_SHOPCOMMUNICATION_MSG = "shop_communication_msg";
	
	public final static String TABLE_RETURNCOMMODITY_MSG = "return_commodity_msg";
	
	public final static String TABLE_SHOPSTATUSLOOK_MSG = "shopstatuslook_msg";
	
	public final static String TABLE_POTENTIAL_MSG = "potential_msg";
	
	public final static String TABLE_TEMP_FEEQUERY_MSG = "table_temp_feequery_msg";
	
	public final static String TABLE_FEECHECK_MSG = "fee_check_msg";
	
	public final static String TABLE_ORDERDELIVERYCONTENT_MSG = "orderdeliverycontent_msg";

	public final static String TABLE_MEMOMANAGE = "table_memomanage";
	
	public final static String TABLE_MONTH_MSG = "month_msg";
	
	/**
	 * SQLite matches table names without regard to ASCII case, so this mixed-case name also
	 * matches an all-lowercase spelling. A new table whose name differs from this one only in case
	 * would clash with it.
	 */
	public final static String TABLE_GOVERMENTMAINTENANCEVISIT_MSG = "table_GovermentMaintenanceVisit_msg";
	
	public final static String TABLE_HXY_VISUAL_CHECK_MSG = "table_hxy_visualcheck_msg";
	
	public final static String TABLE_VISITEDSHOP_MSG = "visitedshop_msg";
	
	public final static String TABLE_GOVISITREPORT_MSG = "govisitreport_msg";
	
	public final static String TABLE_ORDERDELIVERY_MSG = "orderdelivery_msg";
	
	/**
	 * Mixed case, like the other capitalised names in this list. Queries may spell it in any case
	 * and still hit the same table.
	 */
	public final static String TABLE_GLJ_QUERYCHECKTARGETDETAIL = "table_glj_queryCheckTargetdetail";
	
	public final static String TABLE_POLICY_REGISTER_MSG = "table_policy_register_msg";
	
	public final static String TABLE_GLJ_QUERYCUSTOMSCORE = "table_glj_queryCustomScore";
	
	public final static String TABLE_GLJ_QUERYSHELFGRADE = "glj_temp_shelfgrade";
	
	public final static String TABLE_GLJ_SHELFGRADE = "glj_work_zgin_shelfgrade";
	
	public final static String TABLE_GLJ_QUERYZGNECESSARYSELL = "glj_temp_necessarysell";
	
	/**
	 * The constant says ORDER, but the value is one of the "glj_work_" names. Use this value as it
	 * stands.
	 */
	public final static String TABLE_ORDERNECESSARYSELL_MSG = "glj_work_common_necessarysell";
	
	public final static String TABLE_PHOTO_MSG = "table_photo_msg";
	
	public final static String TABLE_INSTANTREPORT = "table_instantreport";
	
	public final static String TABLE_VISITRECORD = "table_visitrecord";
	
	public final static String TABLE_SALESORDER_MSG = "sales_order_msg";
	
	public final static String TABLE_JDB_VIVID_MSG = "jdb_vivid_msg";
	
	public final static String TABLE_JLB_VIVID_MSG = "jlb_vivid_msg";

	public final static String TABLE_DN_QUERYSATRAPPLAN = "table_dn_satrapplan";
	
	public final static String TABLE_DN_QUERYSATRAPSHOP = "table_dn_satrapshop";
	
	public final static String TABLE_DN_QUERY_YL_DISPLAY = "table_dn_query_yl_display";
	    
	public final static String TABLE_DN_XML_QUERYCALENDAR = "table_dn_xml_querycalendar";
	
    public final static String TABLE_TEMP_QUERYCOMMODITYACK = "table_temp_querycommodityack";
    
    public final static String TABLE_TEMP_QUERYSHOPITEMACK = "table_temp_queryshopitemack";
    
    public final static String TABLE_TEMP_ARRANGE_QUERYSHOPITEMACK = "table_temp_arrange_queryshopitemack";
    
    public final static String TABLE_DN_QUERYTODAYNEEDDELIVERSHOPACK = "table_dn_querytodayneeddelivershopack";

    public final static String TABLE_DN_YL_QUERYROADSHOWACK = "table_dn_yl_roadshowack"; //出动路演
    
    /**
     * The constant has "XSWY" and the value has "xsyw". The table is stored under the value's
     * spelling, so both must stay as they are unless the stored table is renamed with them.
     */
    public final static String TABLE_DN_XSWY_QUERYSHOPFREEZERACK = "table_dn_xsyw_queryshopfreezerack"; //冰柜信息
    
	public final static String TABLE_PRICEMANAGE_MSG = "price_manage_msg";
	
	public final static String TABLE_ORDERMANAGER_MSG = "order_manager_msg";
	
	public final static String TABLE_PROMOTIONMANAGE_MSG = "promotionmanage_msg";
	
	public final static String TABLE_GLJ_COMBO_DATA = "table_glj_combo_data";
	
	public final static String TABLE_GIFTSORDER_MSG = "gifts_order_msg";
	
	public final static String TABLE_PROMOTION_MSG = "promotion_msg";
	
	public final static String TABLE_YK_PROMOTIONCOMMUNICATE_MSG = "yk_promotioncommunicate_msg";
	
	public final static String TABLE_KACHECKSTORE_MSG = "kacheck_store_msg";
	
	/**
	 * The value has no "query" part, unlike its constant name.
	 */
	public final static String TABLE_DN_QUERYSHOPSALEDETAIL = "table_dn_shopsaledetail";

    public final static String TABLE_MN_BASIC_TARGET_MSG = "mn_basic_target_msg"; // 基础目标商品
	
	public final static String TABLE_MN_DISPLAYITEM_MSG = "mn_displayitem_msg"; // 陈列专项
	
	public final static String TABLE_MN_COMPETITION_MSG = "mn_competition_msg"; // 商品竞品
	
	public final static String TABLE_GLJ_NEWADDSHOPDISPLAYINFO_MSG = "glj_work_sr_adddisplay";
	
	public final static String TABLE_PHOTOID_MSG = "photoid_msg";

	public final static String TABLE_XZY_PROMOTION_MANAGE = "table_xzy_promotion_manage";

	public final static String TABLE_OTHER_SINGLE_THINGS = "other_single_things";

	public final static String TABLE_HXY_CHECKHANDOVER_MSG = "table_hxy_checkhandover_msg";
	
	public final static String TABLE_HXY_SHOPCHECK_MSG = "table_hxy_shopcheck_msg";
	
	public final static String TABLE_TIMEVERSION = "table_timeversion";
	
	public final static String TABLE_TIME_MANAGE = "table_time_manage";
	
	public final static String TABLE_GLJ_SHELFOUTDISPLAY = "glj_work_zgin_shelfout";
	
	/**
	 * Existing databases hold this table under exactly this spelling. Changing the string would
	 * leave those rows in a table the code no longer reads.
	 */
	public final static String TABLE_GLJ_INNERSHELFEXECUTE = "glj_work_inner_shelfexectue";
	
	public final static String TABLE_GLJ_INNERSHELFOUT = "glj_work_inner_shelfout";
    
    public final static String TABLE_KHBFLFORDERDETAIL_MSG = "khbf_lf_order_detail_msg";
    
    public final static String TABLE_PROMOTIONERMANAGE_MSG = "promotioner_manage_msg";
    
    public final static String TABLE_GOODSSHELFRATIO_MSG = "glj_work_common_shelfratio";
    
    public final static String TABLE_PROMOTIONFEECHECK_MSG = "promotionfeecheck_msg";

    public final static String TABLE_PROMOTIONDATA_MSG = "promotion_data_msg";
    
    public final static String TABLE_WEEK_MSG = "week_msg";
    
    public final static String TABLE_GWY_STORE_MSG = "gwy_store_msg";
    
    public final static String TABLE_TX_POSTERMATERIAL_MSG = "tx_postermaterial_msg";
    
    public final static String TABLE_YL_DISPLAY_MSG = "yl_display_msg";
    
    /**
     * Mixed-case name. Under SQLite's case-insensitive matching, "table_feedback_msg" refers to
     * this same table.
     */
    public final static String TABLE_FEEDBACK_MSG = "table_FeedBack_msg";
    
    public final static String TABLE_LINKCOLLECTPOS_MSG = "link_pos_msg";
    
    public final static String TABLE_VISITINGSHOPPARA_MSG = "visiting_shop_para_msg";
	
	/**
	 * Static but not final, so unlike the table names it can be reassigned.
	 */
	private static String TAG = "[DatabaseAccessor]";
	
	private DatabaseHelper databaseHelper;

	/**
	 * Blank final, so each constructor must assign it exactly once or the class does not compile.
	 */
	private final String DATABASE_NAME;
	
	/**
	 * Also a blank final that each constructor must set exactly once. Being per object, two
	 * accessors may hold different values.
	 */
	private final int DATABASE_VER;

	// 建表语句，由构造函数赋值
	final String CREATE_QUERYROUTEACK;
	/**
	 * These are package-private blank finals. Java rejects any constructor that leaves one of them
	 * unassigned, and any code that assigns one twice.
	 */
	final String CREATE_QUERYNECESSARYCONFIGACK;
	final String CREATE_QUERYSHOPITEMACK;
	final String CREATE_QUERYCOMMODITYSORTACK;
	final String CREATE_QUERYBASICCOMMODITYACK;
	final String CREATE_QUERYDELIVERACK;
	final String CREATE_QUERYFRANCHISERACK;
	final String CREATE_QUERYFRANCHISERSTOCKACK;
	final String CREATE_QUERYCHANNELTYPEACK;
	final String CREATE_QUERYCHANNELACK;
	final String CREATE_QUERYKACHANNEL_TABLE;
	final String CREATE_QUERYITEMACK;
	final String CREATE_QUERYPROMOTIONERACK;
	final String CREATE_QUERYPOLICYPROMOTIONACK;
	final String CREATE_QUERYCOMPETITIONACK;
	final String CREATE_QUERYCOMPETITIONCOMMODITYACK;
	final String CREATE_QUERYPOLICYDISPLAYACK;
	final String CREATE_QUERYPOLICYAWARDACK;
	final String CREATE_QUERYDISPLAYREGISTEACK;
	final String CREATE_QUERYSHOPLINKMANACK;
	final String CREATE_QUERYSHOPCOMMODITYACK;
	final String CREATE_QUERYFILEACK;
	final String CREATE_QUERYCALENDARACK;
	final String CREATE_QUERYDISTRICTACK;
	final String CREATE_QUERYSHOPSALEACK;
	final String CREATE_QUERYGROUPPERSONACK;
	final String CREATE_QUERYKAINFOACK;
	final String CREATE_QUERYSHOPSALEDETAILACK;
	final String CREATE_GLJ_QUERYSHOPDISPLAYINFO_TABLE;
	final String CREATE_QUERYMATERIALACK;
	final String CREATE_QUERYDISPLAYDETAIL;
	final String CREATE_QUERY_YL_DISPLAY;
	final String CREATE_QUERYHISTORYSHOP;
	final String CREATE_QUERYCOMMODITYSELFDEFINESORTACK;
	final String CREATE_QUERYTODAYNEEDDELIVERSHOPACK;
	final String CREATE_HSHT_QUERYADVENTPRODUCTACK;
	final String CREATE_QUERYVISIT_SCHEME;
	final String CREATE_QUERYVISIT_STEP;
	final String CREATE_QUERYVISIT_FIELD;
	final String CREATE_QUERYSHOP_SCHEME;
	final String CREATE_WTN_QUERYDEVICEACK;
	final String CREATE_WTN_QUERYUSEDDEVICEACK;
	final String CREATE_QUERY_KPISORT;
	final String CREATE_QUERY_KPIITEM;
	final String CREATE_QUERY_AREAACK;
	final String CREATE_QUERY_RELATEDAREAACK;
	final String CREATE_QUERY_CALENDAR;
	final String CREATE_GLJ_QUERYPHOTOCONFIG_TABLE;
	final String CREATE_YL_QUERYROADSHOW_TABLE;
	final String CREATE_GLJ_QUERYCORPCHANNELPRODUCT_TABLE;
	final String CREATE_GLJ_QUERYSHOPTASK_TABLE;
	final String CREATE_GLJ_QUERYPERSONALSALES_TABLE;
	final String CREATE_GLJ_QUERYSELFINFO_TABLE;
	final String CREATE_QUERYWORKAREABOUND_TABLE;
	final String CREATE_GOVISITREPORT_TABLE;
	final String CREATE_CHECKVISIT_TABLE;
	final String CREATE_PROMOTIONFEECHECK_TABLE;
	final String CREATE_COMMODITYRETURN_TABLE;
	final String CREATE_GLJ_COMBODATA_TABLE;
	final String CREATE_GLJ_QUERYCOMBO_TABLE;
	final String CREATE_MN_BASIC_TARGET_TABLE;
	final String CREATE_MN_COMPETITION_TABLE;
	final String CREATE_MN_DISPLAYITEM_TABLE;
	final String CREATE_VISIT_RECORD_TABLE;
	final String CREATE_CX_VISIT_TABLE;
	final String CREATE_DELIVER_VISIT_TABLE;
	final String CREAT_DELIVER_COMPLAINT_MSG;
	final String CREAT_DELIVER_PRE_DUE_MSG;
	final String CREATE_DELIVER_STOCK_MSG;
	final String CREATE_COMMODITY_MANAGE_MSG;
	final String CREATE_ABNORMITY_MSG;
	final String CREATE_MDBF_MEMORECORD;
	final String CREATE_ADDVENDITION_MSG;
	final String CREATE_ORDERDELIVERY_TABLE;
	final String CREATE_ORDERDELIVERYCONTENT_TABLE;
	final String CREATE_CHANCEPOINT_TABLE;
	final String CREATE_ASSETSCHECK_TABLE;
	final String CREATE_SHOPSTATUSLOOK_TABLE;
	final String CREATE_PHOTOID_TABLE;
	final String CREATE_POTENTIAL_TABLE;
	final String CREATE_GLJ_NEWADDSHOPDISPLAYINFO_TABLE;
	final String CREATE_JDB_VIVID_TABLE;
	final String CREATE_YL_DISPLAY_TABLE;
	final String CREATE_YK_PROMOTIONCOMMUNICATE;
	final String CREATE_TX_POSTERMATERIAL;
	final String CREATE_XZY_PROMOTION_MANAGE;
	final String CREATE_OTHER_SINGLE_THINGS;
	final String CREATE_HSHT_ADVENTPRODUCTMANAGE;
	final String CREATE_POLICYREGISTEACK;
	final String CREATE_HXY_CHECK_VISUAL;
	final String CREATE_JLB_VIVID_TABLE;
	final String CREATE_GLJ_SHELFGRADE;
	final String CREATE_GLJ_SHELFOUTDISPLAY;
	final String CREATE_GLJ_INNERSHELFEXECUTE;
	final String CREATE_GLJ_INNERSHELFOUT;
	final String CREATE_TEMPQUERYSHOPITEMACK;
	final String CREATE_TEMP_ARRANGE_QUERYSHOPITEMACK;
	final String CREATE_MSG_NOTICE_TABLE;
	final String CREATE_QPMESSAGECENTER_TABLE;
	final String CREATE_TIME_MANAGE;
	final String CREATE_HXY_SHOPCHECK_TABLE;
	final String CREATE_HXY_CHECKHANDOVER_TABLE;
	final String CREATE_TEMP_QUERYCOMMODITY;
	final String CREATE_GLJ_QUERYSHELFGRADE;
	final String CREATE_GLJ_QUERYZGNECESSARYSELL;
	final String CREATE_GLJ_QUERYCUSTOMSCORE;
	/**
	 * A create statement added to this list also needs an assignment in every constructor, or the
	 * class will not compile.
	 */
	final String CREATE_GLJ_QUERYCHECKTARGETDETAIL;
}
