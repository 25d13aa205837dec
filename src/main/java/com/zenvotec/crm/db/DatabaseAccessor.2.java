package com.zenvotec.crm.db;

/**
 * Holds table names and their CREATE TABLE statements. Every statement uses IF NOT EXISTS, so
 * running it again leaves an existing table and its rows untouched. A column added to one of these
 * strings never reaches a database that already has the table.
 */
public class DatabaseAccessor {
	
	/**
	 * Each value is a compile-time constant, so Java copies it into every class that uses it.
	 * Renaming a table means recompiling all of those classes, not just this one.
	 */
	public static final String TABLE_DN_QUERYFRANCHISERACK = "table_dn_queryfranchiserack";
	public static final String TABLE_DN_QUERYISCHECKSTOCK = "table_dn_queryischeckstock";
	public static final String TABLE_DN_QUERYDELIVERSKU = "table_dn_querydeliversku";
	/**
	 * This table name appears only as a literal inside this statement. Any other code that queries
	 * the table has to repeat the same string.
	 */
	static final String CREATE_TABLE_WORKTIME = "CREATE TABLE IF NOT EXISTS " + "table_dn_query_worktime" 
			+ " (_id INTEGER PRIMARY KEY,"
			+ "iswork INTEGER,"
			+ "ambegin TEXT," 
			+ "amend TEXT,"
			+ "pmbegin TEXT,"
			+ "pmend TEXT," 
			+ "nightbegin TEXT," 
			+ "nightend TEXT,"
			+ "flag INTEGER )";
	/**
	 * Built from TABLE_DN_QUERYISCHECKSTOCK, so the created table and the public name always
	 * match. Queries must spell the column exactly as declared here.
	 */
	static final String CREATE_TABLE_DN_QUERYISCHECKSTOCK = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_DN_QUERYISCHECKSTOCK
			+ " (_id INTEGER PRIMARY KEY,"
			+ "isscheckstock INTEGER)";
	/**
	 * The table name does not follow the constant's name, so search by the string value.
	 */
	public static final String TABLE_DN_QUERYKAINFO = "table_dn_kainfo";
	// 配送商信息请求应答
	public static final String TABLE_DN_QUERYDELIVERACK = "table_dn_querydeliverack";

	// 基本商品品项请求应答
	public static final String TABLE_DN_QUERYBASICCOMMODITYACK = "table_dn_querybasiccommodityack";

	// 提醒信息请求应答
	public static final String TABLE_DN_QUERYMSGNOTICEACK = "table_dn_querymsgnoticeack";

	// 客代码请求应答
	public static final String TABLE_DN_QUERYCHANNELTYPEACK = "table_dn_querychanneltypeack";

	// 配送商库存现状请求应答
	public static final String TABLE_DN_QUERYFRANCHISERSTOCKACK = "table_dn_queryfranchiserstockack";

	/**
	 * Name only; no create statement in this class uses it.
	 */
	public static final String TABLE_DN_QUERYPOLICYPROMOTIONACK = "table_dn_querypolicypromotionack";

	// 客户资料信息请求应答
	public static final String TABLE_DN_QUERYCHANNELACK = "table_dn_querychannelack";

	/**
	 * CREATE_TABLE_DN_QUERYBIGPOINT builds from this constant, so changing it renames the created
	 * table too.
	 */
	public static final String TABLE_DN_QUERYBIGPOINT = "table_dn_querybigpoint";

	// 客户端配送商库存请求应答表
	static final String CREATE_QUERYDELIVERSKU_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_DN_QUERYDELIVERSKU
			+ " (_id INTEGER PRIMARY KEY,"
			+ "id INTEGER,"
			+ "skutype TEXT,"
			+ "scalename TEXT,"
			+ "flag INTEGER,"
			+ "systock INTEGER)";

	// 交易表(厂商支持)
	static final String CREATE_SALESORDER_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ "sales_order_msg"
			+ " (_id INTEGER PRIMARY KEY,"
			+ "visittime TEXT,"
			+ "shopid INTEGER,"
			+ "commdityid INTEGER,"
			+ "commoditycode TEXT,"
			+ "bignum TEXT,"
			+ "smallnum TEXT,"
			+ "policyid INTEGER,"
			+ "num INTEGER,"
			+ "buystring TEXT,"
			+ "giftstring TEXT,"
			+ "bigprice TEXT,"
			+ "smallprice TEXT,"
			+ "date TEXT,"
			+ "batch TEXT,"
			+ "type INTEGER," // 用于确认订单判断是否在函中已生成
			+ "franshierid INTEGER,"
			+ "deliverid INTEGER,"
			+ "deliverType INTEGER," // 配送商类型
			+ "ischeckstock INTEGER default 0,"// 是否已经进行库存校验
			+ "ischeck INTEGER default 0)";

	// 拜访店默认终端表
	static final String CREATE_VISITEDSHOP_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ "visitedshop_msg"
			+ " (_id INTEGER PRIMARY KEY,"
			+ "deliverid INTEGER,"// 配送商ID
			+ "isupload INTEGER,"// 终端是否自己生成属性
			+ "starttime TEXT,"// 开始拜访时间
			+ "endtime TEXT,"// 结束拜访时间
			+ "franchiserid INTEGER," // 经销商id
			+ "isjump INTEGER,"// 是否跳过（缺货上报时为1，否则为0）
			+ "hasorder INTEGER,"// 是否有订单（否则为1，是为2）(缺货上报时为终端Id)
			+ "visittype INTEGER,"// 拜访类型（常规拜访1,定时拜访2,送货拜访3.促销拜访4，路销拜访5,换货拜访6）
			+ "jumpexcuse TEXT,"// 跳过原因
			+ "startpos BLOB,"
			+ "endpos BLOB,"
			+ "remark TEXT,"
			+ "salemoney TEXT,"
			+ "saletruemoney TEXT,"
			+ "returnmoney TEXT,"
			+ "returntruemoney TEXT,"
			+ "istemp INTEGER,"// 是否为临时终端，1为是，0为否
			+ "newshopid INTEGER,"// 临时终端新增时的终端ID
			+ "orderno TEXT,"// 订单号（用于促销跳转未确认终端）
			+ "is_tg INTEGER,"
			+ "display TEXT,"
			+ "memo TEXT,"
			+ "date TEXT,"
			+ "newcalculate TEXT,"
			+ "codecalculate TEXT,"
			+ "codeNewCalculate TEXT,"
			+ "visitdistance INTEGER,"// 签到距离
			+ "visitLocDesc TEXT,"  // 定位描述
			+ "shopid INTEGER)";// 终端id

	// 拜访步骤进度表
	static final String CREATE_VISITINGSHOPPARA_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ "visiting_shop_para_msg"
			+ " (_id INTEGER PRIMARY KEY,"
			+ "isvisiting INTEGER,"
			+ "visitingstep INTEGER,"
			+ "istemp INTEGER,"
			+ "shopid INTEGER,"
			+ "titletext TEXT,"
			+ "orderno TEXT," + "jumpindex INTEGER," + "isjump INTEGER,"
			+ "isconfirm INTEGER," + "visittype INTEGER)";


	// 每日促销上报信息表(厂商支持)
	static final String CREATE_PROMOTION_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ "promotion_msg" + " (_id INTEGER PRIMARY KEY,"
			+ "visittime TEXT," + "shopid INTEGER,"
			+ "factoryid INTEGER,"// 厂商ID
			+ "factoryname TEXT,"// 厂商名字
			+ "num TEXT,"// 活动个数
			+ "status TEXT )";// 是否需要上报确认表

	/**
	 * Prices and quantities are TEXT, so ORDER BY and MIN/MAX compare them as strings: "10" sorts
	 * before "9".
	 */
	static final String CREATE_RETURNCOMMODITY_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ "return_commodity_msg"
			+ " (_id INTEGER PRIMARY KEY,"
			+ "visittime TEXT,"
			+ "shopid INTEGER,"
			+ "productdate TEXT,"
			+ "lotnumber TEXT,"
			+ "commdityid INTEGER,"
			+ "describe TEXT,"
			+ "bigprice TEXT,"
			+ "smallprice TEXT,"
			+ "bignum TEXT,"
			+ "smallnum TEXT)";

	/**
	 * Rows inserted without ismaintain get 1, not NULL.
	 */
	static final String CREATE_SHOPCOMMUNICATION_MSG = "CREATE TABLE IF NOT EXISTS "
			+ "shop_communication_msg"
			+ " (_id INTEGER PRIMARY KEY,"
			+ "visittime TEXT,"
			+ "shopid INTEGER,"
			+ "ismaintain INTEGER default 1,"
			+ "item TEXT,"
			+ "result TEXT)";

	/**
	 * Several columns here have names that SQL also uses as words. Check them against the SQLite
	 * grammar before using them unquoted in new queries.
	 */
	static final String CREATE_PROMOTIONEREMANAGE_MSG = "CREATE TABLE IF NOT EXISTS "
			+ "promotioner_manage_msg"
			+ " (_id INTEGER PRIMARY KEY,"
			+ "visittime TEXT,"
			+ "shopid INTEGER,"
			+ "id INTEGER,"
			+ "name TEXT,"
			+ "tel TEXT,"
			+ "type INTEGER,"
			+ "starttime TEXT,"
			+ "endtime TEXT,"
			+ "worktime TEXT,"
			+ "grade TEXT,"
			+ "communication TEXT,"
			+ "other TEXT,"
			+ "isontrun INTEGER,"
			+ "isonduty INTEGER,"
			+ "dutytpye INTEGER,"
			+ "ispositive INTEGER,"
			+ "isknowproduct INTEGER,"
			+ "isknowscheme INTEGER,"
			+ "monthgoal TEXT,"
			+ "right TEXT,"
			+ "false TEXT,"
			+ "remark TEXT)";

	// 库外代表生命周期表
	static final String CREATE_PROMOTIONMANAGE_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ "promotionmanage_msg"
			+ " (_id INTEGER PRIMARY KEY,"
			+ "visittime TEXT,"
			+ "name TEXT,"
			+ "promotionId INTEGER,"
			+ "type INTEGER,"
			+ "shopid INTEGER,"
			+ "tel TEXT,"
			+ "worktime TEXT,"
			+ "start_time TEXT,"
			+ "end_time TEXT,"
			+ "workstate INTEGER,"
			+ "hashistorydata INTEGER,"
			+ "flag INTEGER)";
	/**
	 * start_date is TEXT. Range queries and sorting only follow the calendar if every row uses the
	 * same fixed-width date format.
	 */
	static final String CREATE_WEEK_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ "week_msg"
			+ " (_id INTEGER PRIMARY KEY,"
			+ "planid INTEGER," 
			+ "week_no INTEGER,"
			+ "start_date TEXT,"
			+ "sale_plan TEXT,"
			+ "cover_plan TEXT,"
			+ "state TEXT,"
			+ "remark TEXT )";

	/**
	 * Login and logout times are TEXT, so working out a duration needs parsing in code or SQLite
	 * date functions.
	 */
	static final String CREATE_TELEPHONESTATUS = "CREATE TABLE IF NOT EXISTS "
			+ "table_telephonestatus"
			+ " (_id INTEGER PRIMARY KEY,"
			+ "userid INTEGER,"
			+ "upLoginTime TEXT,"
			+ "logintime TEXT,"
			+ "loginbattery INTEGER,"
			+ "logouttime TEXT," + "logoutbattery INTEGER)";

	/**
	 * Written as one literal, unlike the others. The column list still starts with a leading space
	 * so it is kept apart from the table name.
	 */
	static final String CREATE_VISITSTATUS = "CREATE TABLE IF NOT EXISTS "
			+ "table_zdy_visitstatus"
			+ " (_id INTEGER PRIMARY KEY,visittime TEXT,stepid INTEGER,all_execute INTEGER,visitstatus INTEGER)";

	/**
	 * SQLite matches column names without regard to case, so "NO" and "no" refer to the same
	 * column.
	 */
	static final String CREATE_TIMEVERSION = "CREATE TABLE IF NOT EXISTS "
			+ "table_timeversion"
			+ " (_id INTEGER PRIMARY KEY,"
			+ "NO INTEGER,"
			+ "time TEXT," + "name TEXT)";

	// KPI目标设置排期表
	public static final String TABLE_DN_KPI_SORT = "table_kpi_sort";

	// KPI目标设置明细
	public static final String TABLE_DN_KPI_ITEM = "table_kpi_item";

	// 竞争对手信息表
	public static final String TABLE_COMPETITION_MSG = "competition_msg";

	/**
	 * Name only; the table is created outside this class.
	 */
	public static final String TABLE_COMPETITIONWORKER_MSG = "competition_worker_msg";

	// 新增终端表
	public static final String TABLE_ADDNEWSHOP_MSG = "addnewshop_msg";

	public static final String TABLE_DAY_MSG = "day_msg";

	public static final String TABLE_COMMONFEEDBACK_MSG = "feedback_msg";

	// 售后客户沟通
	public static final String TABLE_CUSTOMERCOMMUNICATION_MSG = "customer_communication_msg";

	// 售后门店问题反馈
	public static final String TABLE_ABNORMITY_MSG = "abnormity_msg";

	public static final String TABLE_CHANGECOMMODITY_MSG = "change_commodity_msg";

	public static final String TABLE_ASSETSCHECK_MSG = "assetscheck_msg";

	// 售后巡店备注
	public static final String TABLE_CHECKVISIT_MSG = "checkvisit_msg";

	public static final String TABLE_CHANCEPOINT_MSG = "chancepoint_msg";

	/**
	 * The leading space in " (_id" separates the table name from the column list. Every fragment
	 * but the last must end with a comma.
	 */
	static final String CREATE_XSWY_QUERYSHOPFREEZERACK = "CREATE TABLE IF NOT EXISTS "
			+ "table_dn_xsyw_queryshopfreezerack"
			+ " (_id INTEGER PRIMARY KEY,"
			+ "freezernumber TEXT," 
			+ "freezerid INTEGER,"
			+ "shopid INTEGER,"
			+ "freezerstate INTEGER,"
			+ "isspecial INTEGER,"
			+ "specialdegree INTEGER,"
			+ "placetime TEXT,"
			+ "contract_time INTEGER,"
			+ "deadlineunit INTEGER,"
			+ "pledgemoney TEXT,"
			+ "returnmoney TEXT,"
			+ "checkstate INTEGER,"
			+ "invalid_reason TEXT,"
			+ "newaddtime TEXT,"
			+ "shoptype INTEGER,"
			+ "brand INTEGER,"
			+ "model TEXT,"
			+ "flag INTNGER)";
	/**
	 * Name only; no create statement here.
	 */
	public static final String TABLE_CHANNELCHOOSE = "table_channelchoose";

	public static final String TABLE_DN_LASTSIXAVGORDER = "last_sixavg_order_msg";

	// 配送商拜访表
	public static final String TABLE_DELIVER_VISIT_MSG = "deliver_visit";

	/**
	 * The ids in strfranchiserid and strdeliverid are stored as TEXT, unlike the INTEGER id
	 * columns in other tables. Joins against those columns compare values by SQLite affinity
	 * rules.
	 */
	static final String CREATE_QUERYSATRAPSHOP_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ "table_dn_satrapshop"
			+ " (_id INTEGER PRIMARY KEY,"
			+ "customername TEXT,"
			+ "shortname TEXT,"
			+ "shopid INTEGER,"
			+ "channelid INTEGER,"
			+ "Policyid INTEGER,"
			+ "responsableman TEXT,"
			+ "linkmobile TEXT,"
			+ "customeraddress TEXT,"
			+ "strfranchiserid TEXT,"
			+ "strdeliverid TEXT,"
			+ "peoplename TEXT,"
			+ "channeltype INTEGER,"
			+ "linkage INTEGER,"
			+ "area TEXT,"
			+ "phone TEXT,"
			+ "havevisited INTEGER,"
			+ "plan_visit INTEGER,"
			+ "visitcyc INTEGER,"
			+ "visitcycnum INTEGER,"
			+ "visitfreg INTEGER,"
			+ "state INTEGER,"
			+ "s INTEGER,"
			+ "x INTEGER,"
			+ "y INTEGER," + "flag INTEGER)";

	/**
	 * visitedroute and route are TEXT, so whatever structure they hold is not checked by the
	 * database.
	 */
	static final String CREATE_QUERYSATRAPPLAN_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ "table_dn_satrapplan"
			+ " (_id INTEGER PRIMARY KEY,"
			+ "planid INTEGER,"
			+ "type INTEGER,"
			+ "personid INTEGER,"
			+ "name TEXT,"
			+ "atrr INTEGER,"
			+ "flag INTEGER,"
			+ "isvisit INTEGER,"
			+ "visitedcount INTEGER,"
			+ "visitedroute TEXT,"
			+ "time TEXT," + "route TEXT)";

	/**
	 * Name only; the table is created outside this class.
	 */
	public static final String TABLE_DN_GLJ_QUERY_COMBO = "table_dn_glj_query_combo";
	public static final String TABLE_DN_GLJ_QUERY_SELFINFO = "table_dn_query_selfinfo";
	// 自定义字段
	static final String CREATE_VISITFIELDREC = "CREATE TABLE IF NOT EXISTS "
			+ "table_zdy_visitfieldrec"
			+ " (_id INTEGER PRIMARY KEY,"
			+ "visittime TEXT,"
			+ "markid TEXT,"// 默认字段如Dis1,或者自定义字段 VisitText1...
			+ "type TEXT,"// 默认参数或者自定义参数
			+ "value TEXT)";
	/**
	 * From here on most entries are only table names; their create statements are not in this
	 * class.
	 */
	public static final String TABLE_DN_LF_QUERYFEE_MSG = "table_dn_lf_queryfee_msg";
	public static final String TABLE_DN_HSHT_QUERYADVENTPRODUCTACK = "table_dn_hsht_queryadventproductack";
	public static final String TABLE_ADVENT_MSG = "table_franchiser_advent";
	public static final String TABLE_DELIVER_STOCK_PRE_DUE_MSG = "deliver_pre_due_msg";
	public static final String TABLE_DELIVER_STOCK_MSG = "deliver_stock_msg";
	public static final String TABLE_DELIVER_STOCK_COMPLAINT_MSG = "deliver_complaint_msg";
	public static final String TABLE_DN_QUERYMATERIALACK = "table_dn_querymaterialack";
	public static final String TABLE_ADVICEFEDDBACK_MSG = "table_advice_feedback";	
	/**
	 * _id INTEGER PRIMARY KEY aliases the SQLite rowid, so inserting a NULL _id assigns the next
	 * key. The Android cursor adapters also look for a column named _id.
	 */
	static final String CREATE_TABLE_DN_QUERYBIGPOINT = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_DN_QUERYBIGPOINT
			+ " (_id INTEGER PRIMARY KEY,"
			+ "pointid INTEGER,"
			+ "name TEXT,"
			+ "falg INTEGER)";
	/**
	 * Name only.
	 */
	public static final String TABLE_AREACOMDELIVERCHECK_MSG = "table_areacomdelivercheck_msg";
	public static final String TABLE_DN_QUERYPROMOTIONERACK = "table_dn_querypromotionerack";
	public static final String TABLE_DN_GLJ_QUERYESHOPCOLLECTIONINFODATE = "table_dn_glj_queryshopcollectioninfodate";
	public static final String TABLE_DN_GLJ_QUERYSHOPTASKACK = "table_dn_glj_queryshoptaskack";
	public static final String TABLE_DN_GLJ_QUERYNECESSARYCONFIGACK = "table_dn_glj_querynecessaryconfigack";
	public static final String TABLE_DN_GLJ_QUERYSHOPDISPLAYINFOACK = "table_dn_glj_queryshopdisplayinfoack";
	public static final String TABLE_DN_GLJ_QUERYPERSONALSALESACK = "table_dn_glj_querypersonalsalesack";
	public static final String TABLE_DN_GLJ_QUERYCORPCHANNELPRODUCTACK = "table_dn_glj_querycorpchannelproductack";
	public static final String TABLE_DN_GLJ_QUERYPHOTOCONFIGACK = "table_dn_glj_queryphotoconfigack";
	public static final String TABLE_DN_GLJ_QUERYEVALUATEITEMACK = "table_dn_glj_queryevaluateitemack";
	public static final String TABLE_DN_QUERYHISTORYSHOP = "table_dn_queryhistoryshop";
	public static final String TABLE_ADDVENDITION_MSG = "add_vendition_msg";
	/**
	 * The table name differs from the constant's name; match on the string value.
	 */
	public static final String TABLE_CARSALEALLOTINFO_MSG = "cxdb_basic_msg";
	public static final String TABLE_CARSALERETURNCOMMODITY_MSG = "carsale_return_commodity_msg";
	public static final String TABLE_CARSALESTOCK_MSG = "cx_stock_msg";
	public static final String TABLE_CHECKSTORE_MSG = "check_store_msg";
	public static final String TABLE_CODESALE_MSG = "code_sale_msg";
	public static final String TABLE_COMMODITYMANAGE_MSG = "commodity_manage_msg";
	public static final String TABLE_COMMODITYRETURN_MSG = "commodityreturn_msg";
	/**
	 * The table name differs from the constant's name; match on the string value.
	 */
	public static final String TABLE_CXGOVISIT_MSG = "ct_visit_msg";
	public static final String TABLE_DISPLAYCHECK_MSG = "display_check_msg";
	public static final String TABLE_DN_QUERYAREAACK = "table_dn_queryareaack";
	public static final String TABLE_DN_QUERYCALENDARACK = "table_dn_querycalendarack";
	public static final String TABLE_DN_QUERYCHANNELPRODUCT_MSG = "table_dn_querychannel_product_msg";
	public static final String TABLE_DN_QUERYCODEPRODUCT_MSG = "table_dn_querycode_product_msg";
	public static final String TABLE_DN_QUERYCOMMODITYSELFDEFINESORTACK = "table_dn_querycommodityselfdefinesortack";
	public static final String TABLE_DN_QUERYCOMMODITYSORTACK = "table_dn_querycommoditysortack";
	public static final String TABLE_DN_QUERYCOMPETITIONACK = "table_dn_querycompetitionack";
	public static final String TABLE_DN_QUERYCOMPETITIONCOMMODITYACK = "table_dn_querycompetitioncommodityack";
	public static final String TABLE_DN_QUERYDISPLAYDETAIL = "table_dn_querydisplaydetail";
	public static final String TABLE_DN_QUERYDISPLAYREGISTEACK = "table_dn_querydisplayregisteack";
	public static final String TABLE_DN_QUERYDISTRICTACK = "table_dn_querydistrictack";
	public static final String TABLE_DN_QUERYFILEACK = "table_dn_queryfileack";
	/**
	 * The table name drops the "query" part that the constant's name carries.
	 */
	public static final String TABLE_DN_QUERYGROUPPERSON = "table_dn_groupperson";
	public static final String TABLE_DN_QUERYITEMACK = "table_dn_queryitemack";
	public static final String TABLE_DN_QUERYKACHANNELACK = "table_dn_querykachannel";
	public static final String TABLE_DN_QUERYNEWMSGACK = "table_dn_querynewmsgack";
	/**
	 * The table name carries an extra "barter" that the constant's name lacks.
	 */
	public static final String TABLE_DN_QUERYPOLICYAWARDACK = "table_dn_querypolicyawardbarterack";
	public static final String TABLE_DN_QUERYPOLICYDISPLAYACK = "table_dn_querypolicydisplayack";
	public static final String TABLE_DN_QUERYRELATEDAREAACK = "table_dn_queryrelatedareaack";
}
