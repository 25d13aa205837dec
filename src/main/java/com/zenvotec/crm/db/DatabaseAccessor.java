/*
 * Creates and opens the app's one SQLite database file and gives the rest of the app thin insert,
 * update, query and delete calls on it. getInstance builds a single DatabaseAccessor, whose
 * constructor fills the remaining statement fields and then makes a DatabaseHelper; nothing is
 * opened until getDB first calls getWritableDatabase. On a device with no database file,
 * DatabaseHelper.onCreate runs two inline statements, then createBaseTableByExecSQL,
 * createVisitTableByExecSQL and createOtherTableByExecSQL, then the DBTable arrays and two
 * statements from other classes, and last seeds table_timeversion. The open SQLiteDatabase sits in
 * a static field shared by every instance, while the helper belongs to one instance, so closeDB
 * and clearInstance release different things.
 */
package com.zenvotec.crm.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.basicinfo.TimeVertionType;
import com.zenvotec.crm.basicinfo.newconfig.NewConfigDB;
import com.zenvotec.crm.basicinfo.visitstate.ShopVisitStateDB;
import com.zenvotec.crm.common.DBTable;
import com.zenvotec.crm.utils.BaseInfoReferUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the CREATE TABLE statements as package-private constants, so only classes in
 * com.zenvotec.crm.db can reach them. Every statement uses IF NOT EXISTS, so running it on a database
 * that already has the table does nothing. Adding, renaming or retyping a column here therefore
 * never reaches a table that already exists on a device.
 */
public class DatabaseAccessor
{
    /**
     * Run by createBaseTableByExecSQL, the first of the three create methods called from onCreate.
     * createOtherTableByExecSQL later runs an identical day_msg statement (sql328), which then
     * finds the table and does nothing. Editing only that later copy therefore has no effect on
     * new databases; this constant is the one that sets the columns.
     */
    final static String CREATE_DAY_TABLE = "CREATE TABLE IF NOT EXISTS day_msg (_id INTEGER PRIMARY KEY," +
            "work_content INTEGER," +
            "week_day INTEGER," +
            "date TEXT," +
            "new_port TEXT," +
            "vivid_info TEXT," +
            "propel_port TEXT," +
            "other TEXT " +
            ")";
    /**
     * ischeckstock defaults to 0, so an insert whose ContentValues leave it out stores 0. Prices
     * and counts are TEXT, so SQLite keeps numbers given for them as text, and ORDER BY bigNum
     * compares strings: "10" sorts before "9". createVisitTableByExecSQL repeats this statement
     * with the same columns; this one runs first and decides the layout.
     */
    final static String CREATE_GIFTSORDER_TABLE = "CREATE TABLE IF NOT EXISTS gifts_order_msg (_id INTEGER PRIMARY KEY," +
            "visittime TEXT," +
            "shopid INTEGER," +
            "type INTEGER," +
            "commdityid INTEGER," +
            "commoditycode TEXT," +
            "commdityname TEXT," +
            "bigPrice TEXT," +
            "smallPrice TEXT," +
            "bigNum TEXT," +
            "smallNum TEXT," +
            "policyid INTEGER," +
            "batch TEXT," +
            "date TEXT," +
            "multiple INTEGER," +
            "orderType INTEGER," +
            "ischeckstock INTEGER default 0" + //0不校验库存 1 校验了库存
            ")";
    /**
     * Within this class only this statement creates table_dn_querycode_product_msg.
     * TABLE_DN_QUERYCODEPRODUCT_MSG holds the same name, and insertTimeVersionToTable seeds a
     * CODEPRODUCT_MSG row with it, so a rename has to change all three strings.
     */
    final static String CREATE_CODEPRODUCT_TABLE = "CREATE TABLE IF NOT EXISTS table_dn_querycode_product_msg (_id INTEGER PRIMARY KEY," +
            "codeid INTEGER," +
            "codename TEXT," +
            "commoditys TEXT" +
            ")";
    /**
     * Created only here within this class; TABLE_DN_QUERYCHANNELPRODUCT_MSG and the
     * CHANNELPRODUCT_MSG row seeded by insertTimeVersionToTable carry the same literal name, and
     * the three must stay equal.
     */
    final static String CREATE_CHANNElPRODUCT_TABLE = "CREATE TABLE IF NOT EXISTS table_dn_querychannel_product_msg (_id INTEGER PRIMARY KEY," +
            "channelid INTEGER," +
            "cid INTEGER," +
            "commoditys TEXT" +
            ")";
    /**
     * The table name is written out literally rather than taken from
     * TABLE_DN_GLJ_QUERYESHOPCOLLECTIONINFODATE, declared further down, so the constant and this
     * statement have to be kept equal by hand.
     */
    final static String CREATE_GLJ_QUERYESHOPCOLLECTIONINFODATE_TABLE = "CREATE TABLE IF NOT EXISTS table_dn_glj_queryshopcollectioninfodate (_id INTEGER PRIMARY KEY," +
            "BeginDate TEXT," +
            "EndDate TEXT," +
            "FLAG INTEGER" +
            ")";
    /**
     * Same columns as sql312 in createOtherTableByExecSQL. This constant runs first in onCreate
     * and fixes the layout; the later statement then finds the table present and leaves it as it
     * is.
     */
    final static String CREATE_MONTH_TABLE = "CREATE TABLE IF NOT EXISTS month_msg (_id INTEGER PRIMARY KEY," +
            "planid INTEGER," +
            "start_date TEXT," +      //开始日期
            "sale_plan TEXT," +       //销售目标
            "state TEXT," +           //审批状态
            "remark TEXT " +            //备注
            ")";
    /**
     * boxnum and botnum are INTEGER, so under SQLite's affinity rules a numeric string such as
     * "12" put through ContentValues is stored as the integer 12. createVisitTableByExecSQL
     * repeats this statement column for column.
     */
    final static String CREATE_GWY_STORE_TABLE = "CREATE TABLE IF NOT EXISTS gwy_store_msg (_id INTEGER PRIMARY KEY," +
            "visittime TEXT," +
            "shopid INTEGER," +
            "commdityid INTEGER," +
            "date TEXT," +
            "code TEXT," +
            "boxnum INTEGER," +
            "botnum INTEGER" +
            ")";

    /**
     * money is TEXT, so amounts keep exactly the characters supplied and are compared as strings
     * in SQL. An identical statement runs again in createVisitTableByExecSQL, after this one has
     * already made the table.
     */
    final static String CREATE_PROMOTIONDATA_MSG = "CREATE TABLE IF NOT EXISTS promotion_data_msg (_id INTEGER PRIMARY KEY,"
            + "visittime TEXT," + "shopid INTEGER," + "money TEXT)";
    /**
     * Repeated with the same column list in createVisitTableByExecSQL; TABLE_DISPLAYCHECK_MSG
     * carries the same table name for callers of insert, query, update and delete.
     */
    final static String CREATE_DISPLAYCHECK_TABLE = "CREATE TABLE IF NOT EXISTS display_check_msg (_id INTEGER PRIMARY KEY," +
            "visittime TEXT," +
            "shopid INTEGER," +
            "type INTEGER," +
            "displayId INTEGER," +
            "actualnum TEXT," +
            "issale TEXT," +
            "salename TEXT," +
            "salenameid INTEGER," +
            "saletype TEXT," +
            "BarCodeName TEXT," +
            "BarCodeNameId INTEGER," +
            "bulkcommodity TEXT," +
            "q4checkItemid INTEGER," +
            "remark TEXT" +
            ")";

    /**
     * photoIds is a single TEXT column, so any list of ids is stored as whatever string the caller
     * builds; nothing here checks its format. Duplicated as sql0 in createOtherTableByExecSQL.
     */
    final static String CREATE_INSTANTREPORT_TABLE = "CREATE TABLE IF NOT EXISTS table_instantreport (_id INTEGER PRIMARY KEY," +
            "no INTEGER," +
            "date TEXT," +
            "reportid INTEGER," +
            "starttime TEXT," +
            "endtime TEXT," +
            "content TEXT," +
            "reporttype INTEGER," +
            "photoIds TEXT" +
            ")";

    /**
     * Same statement as sql369 in createOtherTableByExecSQL; TABLE_MEMOMANAGE names this table for
     * the data methods.
     */
    final static String CREATE_MEMOMANAGE_TABLE = "CREATE TABLE IF NOT EXISTS table_memomanage (_id INTEGER PRIMARY KEY," +
            "starttime TEXT," +
            "endtime TEXT," +
            "content TEXT," +
            "state TEXT" +
            ")";
    /**
     * Every column besides _id is TEXT, including sum, so totals written here are stored and
     * compared as text. The same columns are repeated as sql405 in createOtherTableByExecSQL.
     */
    final static String CREATE_NEWCUSTOMERCHECK__TABLE = "CREATE TABLE IF NOT EXISTS table_newcustomercheck_msg (_id INTEGER PRIMARY KEY," +
            "name TEXT," +
            "date TEXT," +
            "sum TEXT," +
            "addr TEXT," +
            "mode TEXT," +
            "modeid TEXT," +
            "remark TEXT," +
            "uptime TEXT" +
            ")";
    /**
     * sum is INTEGER here, unlike the TEXT sum in table_newcustomercheck_msg, so a numeric string
     * is converted to a number on insert. Duplicated as sql393.
     */
    final static String CREATE_AREACOMDELIVERCHECK__TABLE = "CREATE TABLE IF NOT EXISTS table_areacomdelivercheck_msg (_id INTEGER PRIMARY KEY," +
            "Type INTEGER," +
            "date TEXT," +
            "sum INTEGER," +
            "inshop TEXT," +
            "outshop TEXT," +
            "name TEXT," +
            "remark TEXT," +
            "uptime TEXT" +
            ")";
    /**
     * SQLite column names are case-insensitive, so a query naming "type" reaches the Type column.
     * Duplicated as sql398 in createOtherTableByExecSQL.
     */
    final static String CREATE_OLDCUSTOMERVISIT__TABLE = "CREATE TABLE IF NOT EXISTS table_oldcustomervisit_msg (_id INTEGER PRIMARY KEY," +
            "name TEXT," +
            "Type INTEGER," +
            "date TEXT," +
            "addr TEXT," +
            "mode TEXT," +
            "modeid TEXT," +
            "remark TEXT," +
            "uptime TEXT" +
            ")";
    /**
     * SQLite matches table names without regard to case, so any casing of this name reaches the
     * same table; it is a different table from feedback_msg made by CREATE_COMMONFEEDBACK.
     * Duplicated as sql418.
     */
    final static String CREATE_FEEDBACK__TABLE = "CREATE TABLE IF NOT EXISTS table_FeedBack_msg (_id INTEGER PRIMARY KEY," +
            "department INTEGER," +
            "type INTEGER," +
            "name TEXT," +
            "date TEXT," +
            "kind INTEGER," +
            "item TEXT," +
            "uptime TEXT" +
            ")";
    /**
     * The mixed-case name must match TABLE_GOVERMENTMAINTENANCEVISIT_MSG only up to case, since
     * SQLite ignores case in table names. Duplicated as sql412.
     */
    final static String CREATE_GOVERMENTMAINTENANCEVISIT__TABLE = "CREATE TABLE IF NOT EXISTS table_GovermentMaintenanceVisit_msg (_id INTEGER PRIMARY KEY," +
            "date TEXT," +
            "sum TEXT," +
            "addr TEXT," +
            "uptime TEXT" +
            ")";
    /**
     * next_shopid and prev_shopid are plain INTEGER columns with no foreign key, so SQLite does
     * not check that they refer to existing shops. Duplicated as sql120.
     */
    final static String CREATE_ADDNEWSHOP_TABLE = "CREATE TABLE IF NOT EXISTS addnewshop_msg (_id INTEGER PRIMARY KEY," +
            "shopid INTEGER," +
            "next_shopid INTEGER," +
            "prev_shopid INTEGER," +
            "opertype INTEGER," +
            "ismodify INTEGER," +
            "isjoinroute INTEGER," +
            "pos TEXT," +
            "time TEXT" +
            ")";
    /**
     * Named by TABLE_COMMONFEEDBACK_MSG; createVisitTableByExecSQL runs the same statement again
     * after this one.
     */
    final static String CREATE_COMMONFEEDBACK = "CREATE TABLE IF NOT EXISTS feedback_msg (_id INTEGER PRIMARY KEY,"
            + "visittime TEXT," + "shopid INTEGER," + "objid INTEGER," + "feedback TEXT)";

    /**
     * type is INTEGER and price is TEXT, so a price such as "12.50" keeps its trailing zero.
     * Repeated in createVisitTableByExecSQL.
     */
    final static String CREATE_PRICEMANAGE_MSG = "CREATE TABLE IF NOT EXISTS price_manage_msg (_id INTEGER PRIMARY KEY," +
            "visittime TEXT," + "shopid INTEGER," +
            "commdityid INTEGER," +
            "price TEXT," +
            "type INTEGER)";

    /**
     * promotionprice and specialprice are INTEGER, so a value such as "3.5" given as text is kept
     * as the real 3.5 by SQLite's affinity rules, not cut to 3; price is TEXT and keeps the exact
     * string. The same statement runs again in createVisitTableByExecSQL.
     */
    final static String CREATE_COMPETITION_MSG = "CREATE TABLE IF NOT EXISTS competition_msg (_id INTEGER PRIMARY KEY," +
            "visittime TEXT," +
            "brandid INTEGER," +
            "brandname TEXT," +
            "promotionprice INTEGER," +
            "specialprice INTEGER," +
            "promotiontype TEXT," +
            "promotiontypeid INTEGER," +
            "serialid INTEGER," +
            "serialname TEXT," +
            "othercontent TEXT," +
            "other INTEGER," +
            "present INTEGER," +
            "price TEXT," +
            "sotck TEXT," +
            "content TEXT," +
            "level TEXT," +
            "unit TEXT," +
            "memo TEXT," +
            "sale_mode INTEGER," +
            "shopid INTEGER" +
            ")";

    /**
     * totalnum is INTEGER while totalmoney and price are TEXT, so only totalnum sums numerically
     * in SQL. Repeated unchanged in createVisitTableByExecSQL.
     */
    final static String CREATE_KHBFLFORDERDETAIL_TABLE = "CREATE TABLE IF NOT EXISTS khbf_lf_order_detail_msg (_id INTEGER PRIMARY KEY," +
            "visittime TEXT," +
            "franchiserid INTEGER," +
            "date TEXT," +
            "codeid INTEGER," +
            "commotityid INTEGER," +
            "price TEXT," +
            "totalnum INTEGER," +
            "totalmoney TEXT" +
            ")";

    /**
     * TABLE_COMPETITIONWORKER_MSG holds this table name; the visit method repeats the statement
     * after this one has made the table.
     */
    final static String CREATE_COMPETITIONWORKER_MSG = "CREATE TABLE IF NOT EXISTS competition_worker_msg (_id INTEGER PRIMARY KEY," +
            "visittime TEXT," +
            "shopid INTEGER," +
            "competitionid INTEGER," +
            "competitionname TEXT," +
            "workermsg TEXT" +
            ")";
    /**
     * Keyed by franchiserid rather than shopid. Its columns match customer_communication_msg
     * below, but it is a separate table, so rows written under one name are never seen under the
     * other.
     */
    final static String CREATE_ADVICEFEEDBACK_TABLE = "CREATE TABLE IF NOT EXISTS table_advice_feedback (_id INTEGER PRIMARY KEY,"
            + "visittime TEXT," + "franchiserid INTEGER," + "item TEXT," + "result TEXT)";

    /**
     * Same columns as table_advice_feedback, declared as a second table; createVisitTableByExecSQL
     * runs an identical statement later.
     */
    final static String CREATE_CUSTOMERCOMMUNICATION_TABLE = "CREATE TABLE IF NOT EXISTS customer_communication_msg "
            + "(_id INTEGER PRIMARY KEY," + "visittime TEXT," + "franchiserid INTEGER," + "item TEXT," + "result TEXT)";


    /**
     * hasstore is INTEGER here, while commodity_manage_msg declares a hasstore column as TEXT, so
     * the same value can be stored differently in the two tables. Duplicated in
     * createVisitTableByExecSQL.
     */
    final static String CREATE_CHECKSTORE_TABLE = "CREATE TABLE IF NOT EXISTS check_store_msg (_id INTEGER PRIMARY KEY,"
            + "visittime TEXT," + "shopid INTEGER," + "commdityid INTEGER," + "commdityname TEXT,"  + "bignum TEXT," + "smallnum TEXT,"
            + "gobadbignum TEXT," + "gobadsmallnum TEXT,"
            + "competesmallnum TEXT," + "competebignum TEXT,"
	        + "productcode TEXT," + "price TEXT,"
	        + "hasstore INTEGER,"
            + "productdate TEXT "
            + ")";
    /**
     * Holds the same seventeen columns as table_dn_lf_queryfee_msg but in a different order
     * (feetype comes after feename here), so copying rows between the two with INSERT ... SELECT *
     * would place values in the wrong columns; name the columns instead. Duplicated as sql385.
     */
    final static String CREATE_FEEQUERY_TABLE = "CREATE TABLE IF NOT EXISTS table_temp_feequery_msg (_id INTEGER PRIMARY KEY,"
					                                                + "feeid INTEGER,"
					                                                + "shopid INTEGER,"
					                                                + "feenameid INTEGER,"
					                                                + "quantity TEXT,"
					                                                + "amount TEXT,"
					                                                + "accountamount TEXT,"
					                                                + "feerequest TEXT,"
					                                                + "feeflowno TEXT,"
					                                                + "checkfeeflowno TEXT,"
					                                                + "begindate TEXT,"
					                                                + "enddate TEXT,"
																	+ "feename TEXT,"
																	+ "feetype INTEGER,"
                                                                    + "feetypename TEXT,"
                                                                    + "money TEXT,"
                                                                    + "replyno TEXT,"
                                                                    + "remark TEXT)";
    
    /**
     * Every value column is TEXT. createVisitTableByExecSQL runs the same statement after this
     * one.
     */
    final static String CREATE_FEECHECK_TABLE = "CREATE TABLE IF NOT EXISTS fee_check_msg (_id INTEGER PRIMARY KEY," +
            "visittime TEXT," +
            "shopid INTEGER," +
            "feeid INTEGER," +
            "quality TEXT," +
            "count TEXT," +
            "remark TEXT," +
            "execute TEXT" +
            ")";
    /**
     * codesalestr is one TEXT column, so its contents are whatever string the caller stores.
     * Repeated in createVisitTableByExecSQL.
     */
    final static String CREATE_CODESALE_TABLE = "CREATE TABLE IF NOT EXISTS code_sale_msg (_id INTEGER PRIMARY KEY," +
            "visittime TEXT," +
            "shopid INTEGER," +
            "codesalestr TEXT," +
            "count TEXT," +
            "remark TEXT," +
            "execute TEXT" +
            ")";
    /**
     * Within this class only this statement creates the table; insertTimeVersionToTable seeds a
     * GLJ_EvaluateItem row with this same name.
     */
    final static String CREATE_GLJ_QUERYEVALUATEITEMACK_TABLE = "CREATE TABLE IF NOT EXISTS table_dn_glj_queryevaluateitemack (_id INTEGER PRIMARY KEY," +
                                                                "itemId INTEGER," +
            													"detail TEXT," +
                                                                "score TEXT" +
                                                                ")";
    
    /**
     * pos is BLOB, so a byte[] put through ContentValues is stored unchanged. Repeated as sql192
     * in createOtherTableByExecSQL.
     */
    final static String CREATE_LINKCOLLECTPOS_TABLE = "CREATE TABLE IF NOT EXISTS link_pos_msg (_id INTEGER PRIMARY KEY," +
            "pos BLOB)";

    // 汽车订单预览信息存储表
    final static String CREATE_CARSALEALLOTINFO_TABLE = "CREATE TABLE IF NOT EXISTS cxdb_basic_msg (_id INTEGER PRIMARY KEY," +
                                                            "billId INTEGER," +
                                                            "billStatus INTEGER," +
                                                            "billNo TEXT," +
                                                            "createDate TEXT," +
			                                                  "billGoods TEXT"+
                                                             ")";

    /**
     * offset, isfinish and isupload default to 0, so a newly inserted photo row starts at 0 in
     * each until updated. lat and lon are INTEGER, so a fractional coordinate is kept as REAL by
     * affinity rather than truncated. The copy in createVisitTableByExecSQL has per-column notes
     * but the same columns and runs after this one.
     */
    final static String CREATE_PHOTO_MSG = "CREATE TABLE IF NOT EXISTS table_photo_msg (_id INTEGER PRIMARY KEY,"
            + "NO INTEGER," + "visittime TEXT,"
            + "photoid INTEGER," + "uploadid TEXT,"
            + "time TEXT,"
            + "name TEXT,"
            + "eventflag INTEGER,"
            + "eventid INTEGER,"
            + "lat INTEGER,"
            + "lon INTEGER,"
            + "objid INTEGER,"
            + "otheritem TEXT,"
            + "otherid INTEGER,"
            + "pictype INTEGER,"
            + "percent INTEGER,"
            + "offset INTEGER default 0,"
            + "isfinish INTEGER default 0,"
            + "isupload INTEGER default 0,"
            + "remark TEXT,"
            + "loginurl TEXT,"
            + "visitid TEXT,"
            + "visittype INTEGER"
            + ")";

    /**
     * Seeded in table_timeversion under LFFEEQUERY_MSG with this literal name, which also equals
     * TABLE_DN_LF_QUERYFEE_MSG.
     */
    final static String CREATE_LFFEEQUERY_TABLE = "CREATE TABLE IF NOT EXISTS table_dn_lf_queryfee_msg (_id INTEGER PRIMARY KEY,"
                                                            + "feeid INTEGER,"
                                                            + "shopid INTEGER,"
                                                            + "feenameid INTEGER,"
                                                            + "feetype INTEGER,"
                                                            + "quantity TEXT,"
                                                            + "amount TEXT,"
                                                            + "accountamount TEXT,"
                                                            + "feerequest TEXT,"
                                                            + "feeflowno TEXT,"
                                                            + "checkfeeflowno TEXT,"
                                                            + "feetypename TEXT,"
                                                            + "feename TEXT,"
                                                            + "begindate TEXT,"
                                                            + "enddate TEXT,"
                                                            + "money TEXT,"
                                                            + "replyno TEXT,"
                                                            + "remark TEXT)";

    /**
     * All three value columns are INTEGER. TABLE_DN_LASTSIXAVGORDER and the LAST_SIXAVG_ORDER row
     * seeded in insertTimeVersionToTable use the same name.
     */
    final static String CREATE_LASTSIXAVGORDER_TABLE = "CREATE TABLE IF NOT EXISTS last_sixavg_order_msg (_id INTEGER PRIMARY KEY,"
											                                       + "shopid INTEGER,"
											                                       + "commodityid INTEGER,"
											                                       + "ordernum INTEGER)";
    /**
     * isupload defaults to 0 when left out of an insert. createVisitTableByExecSQL repeats this
     * statement with the same columns.
     */
    final static String CREATE_CARSALERETURNCOMMODITY_TABLE = "CREATE TABLE IF NOT EXISTS carsale_return_commodity_msg (_id INTEGER PRIMARY KEY," +
			"visittime TEXT," +
			"shopid INTEGER," +
			"commdityid INTEGER," +
			"bignum TEXT," +
			"smallnum TEXT," +
			"bigprice TEXT," +
			"smallprice TEXT,"+
			"productcode TEXT," +
			"productdate TEXT," +
			"excuse TEXT," +
			"isstore INTEGER," +
			"isupload INTEGER default 0" +
			")";
    
    /**
     * Quantities here are INTEGER, unlike the TEXT bignum and smallnum of most visit tables, so
     * SQL sums and comparisons on them are numeric. isupload and ismodify default to 0. Duplicated
     * as sql152.
     */
    final static String CREATE_CARSALESTOCK_TABLE = "CREATE TABLE IF NOT EXISTS cx_stock_msg (_id INTEGER PRIMARY KEY,"
			+ "commdityid INTEGER," + "bignum INTEGER," + "smallnum INTEGER,"
			+ "realbignum INTEGER," + "realsmallnum INTEGER,"
			+ "isupload INTEGER default 0,"   //0: 需要上传 1: 不需要上传
			+ "batch TEXT," + "date TEXT,"
			+"ismodify INTEGER default 0" //0: 未修改     1: 已修改
			+ ")";
    /**
     * Each exchange row holds two commodities with their own counts and dates.
     * createVisitTableByExecSQL repeats the statement after this one.
     */
    final static String CREATE_CHANGECOMMODITY_TABLE = "CREATE TABLE IF NOT EXISTS change_commodity_msg (_id INTEGER PRIMARY KEY," +
			"visittime TEXT," +
			"shopid INTEGER," +
			"lotnumber TEXT," +
			"commdityid1 INTEGER," +
			"bignum1 TEXT," +
			"commdityid2 INTEGER," +
			"bignum2 TEXT," +
			"smallnum1 TEXT," +
			"smallnum2 TEXT," +
			"date1 TEXT," +
			"date2 TEXT )";
    
    /**
     * choosetime is INTEGER, so ordering by it is numeric. Repeated as sql176 in
     * createOtherTableByExecSQL; TABLE_CHANNELCHOOSE holds the name.
     */
    final static String CREATE_CHANNELCHOOSE_TABLE = "CREATE TABLE IF NOT EXISTS table_channelchoose (_id INTEGER PRIMARY KEY," +
			"channelid INTEGER," +
			"choosetime INTEGER," +
			"channelname TEXT" +
			")";
    
    /**
     * TABLE_ADVENT_MSG holds this name; createVisitTableByExecSQL runs the same statement again.
     */
    final static String CREATE_ADVENT_TABLE = "CREATE TABLE IF NOT EXISTS table_franchiser_advent (_id INTEGER PRIMARY KEY," +
                                                    "visittime TEXT," +
                                                    "shopid INTEGER," +
                                                    "commdityid INTEGER," +
                                                    "bignum TEXT," +
                                                    "smallnum TEXT," +
                                                    "productdate TEXT )";
    
    /**
     * rownum, ratio and rowtotal are TEXT, so any arithmetic on them happens outside SQL or after
     * casting. Repeated in createVisitTableByExecSQL.
     */
    final static String CREATE_GOODSSHELFRATIO_TABLE = "CREATE TABLE IF NOT EXISTS glj_work_common_shelfratio (_id INTEGER PRIMARY KEY," +
    			"visittime TEXT," +
    			"shopid INTEGER," +
    			"type INTEGER," +
    			"goodsshelftid INTEGER," +
    			"rownum TEXT," +
    			"ratio TEXT," +
    			"rowtotal TEXT" +
    			")";
    
    /**
     * isupload, isRecentNew and isIncluNewToNessCal all default to 0. The visit method repeats
     * this statement with identical columns.
     */
    final static String CREATE_ORDERNECESSARYSELL_TABLE = "CREATE TABLE IF NOT EXISTS glj_work_common_necessarysell (_id INTEGER PRIMARY KEY," +
			"visittime TEXT," +
			"shopid INTEGER," +
			"commodityid INTEGER," +
			"interfacesortid INTEGER," +
			"secondsortid INTEGER," +
			"secondsortname TEXT," +
			"totalcount INTEGER," +
			"price TEXT," +
            "isupload INTEGER default 0," +
            "isRecentNew INTEGER default 0," +
            "isIncluNewToNessCal INTEGER default 0," +
            "distriStatisCode TEXT" +
			")";
    /**
     * ischeckstock defaults to 1 here but to 0 in sales_order_msg and gifts_order_msg, so leaving
     * the column out of an insert stores different values across these tables. Repeated in
     * createVisitTableByExecSQL.
     */
    final static String CREATE_KACHECKSTORE_TABLE = "CREATE TABLE IF NOT EXISTS kacheck_store_msg (_id INTEGER PRIMARY KEY,"
			+ "visittime TEXT," + "shopid INTEGER," + "commdityid INTEGER," 
			+ "bignum TEXT,"
			+ "smallnum TEXT," + "productdate TEXT,"
			+ "pricebox TEXT,"
			+ "pricebot TEXT,"
			+ "displaybig TEXT,"
			+ "displaysmall TEXT,"
			+ "warnbignum TEXT," //最低订货数量
			+ "warnsmallnum TEXT," //预警数量
			+ "commdityid1 INTEGER,"
			+ "bignum1 TEXT," //件货
			+ "smallnum1 TEXT," //散货
			+ "pricetype INTEGER,"
			+ "otherthing TEXT,"
			+ "productwarndate TEXT,"
			+ "productputondate TEXT," //提货日期
			+ "ischeckstock INTEGER default 1" + ")"; //1校验库存    0不校验库存

    /**
     * TABLE_ORDERPLAN_MSG names this table; the visit method repeats the statement.
     */
    final static String CREATE_ORDERPLAN_MSG = "CREATE TABLE IF NOT EXISTS orderplan_msg (_id INTEGER PRIMARY KEY," +
            "visittime TEXT," +
            "shopid INTEGER," +
            "commdityid INTEGER," +
            "bignum TEXT," +
            "smallnum TEXT" +
            ")";

    /**
     * issure, isupload and isvisit all default to 0. num, ratio, price and total are TEXT, so
     * totals are compared as strings in SQL. Repeated in createVisitTableByExecSQL.
     */
    final static String CREATE_ORDERMANAGER_TABLE = "CREATE TABLE IF NOT EXISTS order_manager_msg (_id INTEGER PRIMARY KEY," +
            "visittime TEXT," +
            "shopid INTEGER," +
            "commdityid INTEGER," +
            "orderno TEXT," +
            "unit TEXT," +
            "num TEXT," +
            "ratio TEXT," +
            "price TEXT," +
            "type INTEGER," +
            "total TEXT," +
            "code TEXT," +
            "issure INTEGER default 0," +     // 提货此字段为审批状态,订货此字段为是否减库存
            "isupload INTEGER default 0," +
            "isvisit INTEGER default 0)";

	
	/**
	 * Names the table made by CREATE_QUERYFRANCHISERACK, which writes the name literally; the two
	 * strings must change together.
	 */
	public static final String TABLE_DN_QUERYFRANCHISERACK = "table_dn_queryfranchiserack";
	/**
	 * CREATE_TABLE_DN_QUERYISCHECKSTOCK builds its statement from this constant, so renaming it
	 * renames the table made on new databases, while the MN_ISCHECKSTOCK row seeded in
	 * insertTimeVersionToTable still holds the old literal.
	 */
	public static final String TABLE_DN_QUERYISCHECKSTOCK = "table_dn_queryischeckstock";
	/**
	 * Used by CREATE_QUERYDELIVERSKU_TABLE, and written literally in the DELIVERSKU seed row of
	 * insertTimeVersionToTable.
	 */
	public static final String TABLE_DN_QUERYDELIVERSKU = "table_dn_querydeliversku";
	/**
	 * The name is written literally and equals TABLE_DN_QUERY_WORKTIME. The begin and end columns
	 * are TEXT, so time comparisons in SQL are string comparisons.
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
	 * The column is spelled isscheckstock, and queries must use that exact spelling.
	 */
	static final String CREATE_TABLE_DN_QUERYISCHECKSTOCK = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_DN_QUERYISCHECKSTOCK
			+ " (_id INTEGER PRIMARY KEY,"
			+ "isscheckstock INTEGER)";
	/**
	 * Same name as in CREATE_QUERYKAINFOACK and the MSG_KAINFO seed row.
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
	 * Matches the literal in CREATE_QUERYPOLICYPROMOTIONACK and the POLICY_PROMOTION seed row.
	 */
	public static final String TABLE_DN_QUERYPOLICYPROMOTIONACK = "table_dn_querypolicypromotionack";

	// 客户资料信息请求应答
	public static final String TABLE_DN_QUERYCHANNELACK = "table_dn_querychannelack";

	/**
	 * CREATE_TABLE_DN_QUERYBIGPOINT builds its statement from this constant, but the BIG_POINT
	 * seed row writes the name literally, so a rename must touch both.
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
	 * productdate and lotnumber are TEXT. createVisitTableByExecSQL repeats this statement with
	 * the same columns after this one has made the table.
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
	 * ismaintain defaults to 1, not 0 like most flag columns here, so a row inserted without it
	 * stores 1. Repeated in createVisitTableByExecSQL.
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
	 * Repeated column for column in createVisitTableByExecSQL, which runs after this statement and
	 * so changes nothing.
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
	 * Same columns as sql320 in createOtherTableByExecSQL; this constant runs first and fixes the
	 * layout.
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
	 * onCreate creates this table inline before createBaseTableByExecSQL runs, with the same
	 * columns, so within onCreate this statement finds the table already present.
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
	 * TABLE_ZDY_VISITSTATUS holds this name; the visit method repeats the statement.
	 */
	static final String CREATE_VISITSTATUS = "CREATE TABLE IF NOT EXISTS "
			+ "table_zdy_visitstatus"
			+ " (_id INTEGER PRIMARY KEY,visittime TEXT,stepid INTEGER,all_execute INTEGER,visitstatus INTEGER)";

	/**
	 * Also created inline at the start of onCreate. NO gets a TimeVertionType ordinal and name a
	 * table name from insertTimeVersionToTable; NO has no UNIQUE constraint, so one row per type
	 * depends on the existence check made before each insert.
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
	 * Same name as the literal in CREATE_COMPETITIONWORKER_MSG.
	 */
	public static final String TABLE_COMPETITIONWORKER_MSG = "competition_worker_msg";

	// 新增终端表
	public static final String TABLE_ADDNEWSHOP_MSG = "addnewshop_msg";

	/**
	 * Matches CREATE_DAY_TABLE and sql328.
	 */
	public static final String TABLE_DAY_MSG = "day_msg";

	/**
	 * Names feedback_msg; TABLE_FEEDBACK_MSG names the separate table_FeedBack_msg.
	 */
	public static final String TABLE_COMMONFEEDBACK_MSG = "feedback_msg";

	// 售后客户沟通
	public static final String TABLE_CUSTOMERCOMMUNICATION_MSG = "customer_communication_msg";

	// 售后门店问题反馈
	public static final String TABLE_ABNORMITY_MSG = "abnormity_msg";

	/**
	 * Matches CREATE_CHANGECOMMODITY_TABLE and the statement in createVisitTableByExecSQL.
	 */
	public static final String TABLE_CHANGECOMMODITY_MSG = "change_commodity_msg";

	/**
	 * Matches CREATE_ASSETSCHECK_TABLE.
	 */
	public static final String TABLE_ASSETSCHECK_MSG = "assetscheck_msg";

	// 售后巡店备注
	public static final String TABLE_CHECKVISIT_MSG = "checkvisit_msg";

	/**
	 * Matches CREATE_CHANCEPOINT_TABLE.
	 */
	public static final String TABLE_CHANCEPOINT_MSG = "chancepoint_msg";

	/**
	 * The declared type of flag contains "INT", so under SQLite's affinity rules the column gets
	 * INTEGER affinity like the other flag columns. Seeded under XSWY_SHOPFREEZER with this
	 * literal name.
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
	 * Matches CREATE_CHANNELCHOOSE_TABLE and sql176.
	 */
	public static final String TABLE_CHANNELCHOOSE = "table_channelchoose";

	/**
	 * Matches CREATE_LASTSIXAVGORDER_TABLE.
	 */
	public static final String TABLE_DN_LASTSIXAVGORDER = "last_sixavg_order_msg";

	// 配送商拜访表
	public static final String TABLE_DELIVER_VISIT_MSG = "deliver_visit";

	/**
	 * s, x and y are INTEGER, so coordinates given as decimal strings are kept as REAL by
	 * affinity. Seeded under SATRAPSHOP.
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
	 * Seeded under SATRAPPLAN with this literal name; visitedroute and route are TEXT.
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
	 * Matches CREATE_GLJ_QUERYCOMBO_TABLE.
	 */
	public static final String TABLE_DN_GLJ_QUERY_COMBO = "table_dn_glj_query_combo";
	/**
	 * Matches CREATE_GLJ_QUERYSELFINFO_TABLE.
	 */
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
	 * Matches CREATE_LFFEEQUERY_TABLE and the LFFEEQUERY_MSG seed row.
	 */
	public static final String TABLE_DN_LF_QUERYFEE_MSG = "table_dn_lf_queryfee_msg";
	/**
	 * Same name as CREATE_HSHT_QUERYADVENTPRODUCTACK and the HSHT_GOBAD seed row.
	 */
	public static final String TABLE_DN_HSHT_QUERYADVENTPRODUCTACK = "table_dn_hsht_queryadventproductack";
	public static final String TABLE_ADVENT_MSG = "table_franchiser_advent";
	public static final String TABLE_DELIVER_STOCK_PRE_DUE_MSG = "deliver_pre_due_msg";
	public static final String TABLE_DELIVER_STOCK_MSG = "deliver_stock_msg";
	public static final String TABLE_DELIVER_STOCK_COMPLAINT_MSG = "deliver_complaint_msg";
	/**
	 * Same name as CREATE_QUERYMATERIALACK and the JDB_MATERIAL seed row.
	 */
	public static final String TABLE_DN_QUERYMATERIALACK = "table_dn_querymaterialack";
	public static final String TABLE_ADVICEFEDDBACK_MSG = "table_advice_feedback";	
	/**
	 * Built from TABLE_DN_QUERYBIGPOINT; the last column is spelled falg, and queries must use
	 * that spelling.
	 */
	static final String CREATE_TABLE_DN_QUERYBIGPOINT = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_DN_QUERYBIGPOINT
			+ " (_id INTEGER PRIMARY KEY,"
			+ "pointid INTEGER,"
			+ "name TEXT,"
			+ "falg INTEGER)";
	public static final String TABLE_AREACOMDELIVERCHECK_MSG = "table_areacomdelivercheck_msg";
	/**
	 * Same name as CREATE_QUERYPROMOTIONERACK and the PROMOTIONER seed row.
	 */
	public static final String TABLE_DN_QUERYPROMOTIONERACK = "table_dn_querypromotionerack";
	public static final String TABLE_DN_GLJ_QUERYESHOPCOLLECTIONINFODATE = "table_dn_glj_queryshopcollectioninfodate";
	/**
	 * Same name as CREATE_GLJ_QUERYSHOPTASK_TABLE and the GLJ_SHOPTASK seed row.
	 */
	public static final String TABLE_DN_GLJ_QUERYSHOPTASKACK = "table_dn_glj_queryshoptaskack";
	public static final String TABLE_DN_GLJ_QUERYNECESSARYCONFIGACK = "table_dn_glj_querynecessaryconfigack";
	/**
	 * Same name as CREATE_GLJ_QUERYSHOPDISPLAYINFO_TABLE and the GLJ_SHOPDISPLAYINFO seed row.
	 */
	public static final String TABLE_DN_GLJ_QUERYSHOPDISPLAYINFOACK = "table_dn_glj_queryshopdisplayinfoack";
	public static final String TABLE_DN_GLJ_QUERYPERSONALSALESACK = "table_dn_glj_querypersonalsalesack";
	/**
	 * Same name as CREATE_GLJ_QUERYCORPCHANNELPRODUCT_TABLE and the GLJ_CHANNELPRODUCT seed row.
	 */
	public static final String TABLE_DN_GLJ_QUERYCORPCHANNELPRODUCTACK = "table_dn_glj_querycorpchannelproductack";
	public static final String TABLE_DN_GLJ_QUERYPHOTOCONFIGACK = "table_dn_glj_queryphotoconfigack";
	public static final String TABLE_DN_GLJ_QUERYEVALUATEITEMACK = "table_dn_glj_queryevaluateitemack";
	/**
	 * Same name as CREATE_QUERYHISTORYSHOP and the GLJ_HISTORYSHOP seed row.
	 */
	public static final String TABLE_DN_QUERYHISTORYSHOP = "table_dn_queryhistoryshop";
	public static final String TABLE_ADDVENDITION_MSG = "add_vendition_msg";
	public static final String TABLE_CARSALEALLOTINFO_MSG = "cxdb_basic_msg";
	public static final String TABLE_CARSALERETURNCOMMODITY_MSG = "carsale_return_commodity_msg";
	public static final String TABLE_CARSALESTOCK_MSG = "cx_stock_msg";
	public static final String TABLE_CHECKSTORE_MSG = "check_store_msg";
	public static final String TABLE_CODESALE_MSG = "code_sale_msg";
	public static final String TABLE_COMMODITYMANAGE_MSG = "commodity_manage_msg";
	public static final String TABLE_COMMODITYRETURN_MSG = "commodityreturn_msg";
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
	public static final String TABLE_DN_QUERYGROUPPERSON = "table_dn_groupperson";
	public static final String TABLE_DN_QUERYITEMACK = "table_dn_queryitemack";
	/**
	 * Names table_dn_querykachannel, the same name seeded under GLJ_KACHANNEL.
	 */
	public static final String TABLE_DN_QUERYKACHANNELACK = "table_dn_querykachannel";
	public static final String TABLE_DN_QUERYNEWMSGACK = "table_dn_querynewmsgack";
	public static final String TABLE_DN_QUERYPOLICYAWARDACK = "table_dn_querypolicyawardbarterack";
	public static final String TABLE_DN_QUERYPOLICYDISPLAYACK = "table_dn_querypolicydisplayack";
	public static final String TABLE_DN_QUERYRELATEDAREAACK = "table_dn_queryrelatedareaack";

	/**
	 * Holds the one instance handed out by getInstance until clearInstance sets it back to null.
	 */
	private static DatabaseAccessor instance = null;
	
	/**
	 * Static, so it outlives any one instance: after clearInstance and a new getInstance, getDB
	 * returns this same handle while it is still open. closeDB is the only method here that closes
	 * it and sets it to null.
	 */
	private static SQLiteDatabase db = null;
	
	public final static String TABLE_ORDERPLAN_MSG = "orderplan_msg";

	public final static String TABLE_OLDCUSTOMERVISIT_MSG = "table_oldcustomervisit_msg";
	
	public final static String TABLE_NEWCUSTOMERCHECK_MSG = "table_newcustomercheck_msg";
	
	public final static String TABLE_ZDY_VISITSTATUS = "table_zdy_visitstatus";	
	
	/**
	 * Same text as the inline statement at the start of onCreate and CREATE_TELEPHONESTATUS.
	 */
	public final static String TABLE_TELEPHONESTATUS = "table_telephonestatus";	
	
	public final static String TABLE_ZDY_VISITFIELDREC = "table_zdy_visitfieldrec";
	
	public final static String TABLE_MDBF_MEMORECORD = "table_mdbf_memorecord";

    /**
     * Same name as CREATE_QUERYROUTEACK and the ROUTE seed row.
     */
    public final static String TABLE_DN_QUERYROUTEACK = "table_dn_queryrouteack"; // 路径
	
    /**
     * Matches CREATE_QUERYWORKAREABOUND_TABLE, whose statement has no space before the column
     * list; SQLite accepts that.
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
	
	public final static String TABLE_GOVERMENTMAINTENANCEVISIT_MSG = "table_GovermentMaintenanceVisit_msg";
	
	public final static String TABLE_HXY_VISUAL_CHECK_MSG = "table_hxy_visualcheck_msg";
	
	public final static String TABLE_VISITEDSHOP_MSG = "visitedshop_msg";
	
	public final static String TABLE_GOVISITREPORT_MSG = "govisitreport_msg";
	
	public final static String TABLE_ORDERDELIVERY_MSG = "orderdelivery_msg";
	
	public final static String TABLE_GLJ_QUERYCHECKTARGETDETAIL = "table_glj_queryCheckTargetdetail";
	
	public final static String TABLE_POLICY_REGISTER_MSG = "table_policy_register_msg";
	
	public final static String TABLE_GLJ_QUERYCUSTOMSCORE = "table_glj_queryCustomScore";
	
	/**
	 * Names glj_temp_shelfgrade, the table without visittime and status; TABLE_GLJ_SHELFGRADE
	 * names the one with them.
	 */
	public final static String TABLE_GLJ_QUERYSHELFGRADE = "glj_temp_shelfgrade";
	
	public final static String TABLE_GLJ_SHELFGRADE = "glj_work_zgin_shelfgrade";
	
	public final static String TABLE_GLJ_QUERYZGNECESSARYSELL = "glj_temp_necessarysell";
	
	public final static String TABLE_ORDERNECESSARYSELL_MSG = "glj_work_common_necessarysell";
	
	/**
	 * Matches CREATE_PHOTO_MSG and the per-column version in createVisitTableByExecSQL.
	 */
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
    
    public final static String TABLE_DN_XSWY_QUERYSHOPFREEZERACK = "table_dn_xsyw_queryshopfreezerack"; //冰柜信息
    
	public final static String TABLE_PRICEMANAGE_MSG = "price_manage_msg";
	
	public final static String TABLE_ORDERMANAGER_MSG = "order_manager_msg";
	
	public final static String TABLE_PROMOTIONMANAGE_MSG = "promotionmanage_msg";
	
	public final static String TABLE_GLJ_COMBO_DATA = "table_glj_combo_data";
	
	public final static String TABLE_GIFTSORDER_MSG = "gifts_order_msg";
	
	public final static String TABLE_PROMOTION_MSG = "promotion_msg";
	
	public final static String TABLE_YK_PROMOTIONCOMMUNICATE_MSG = "yk_promotioncommunicate_msg";
	
	public final static String TABLE_KACHECKSTORE_MSG = "kacheck_store_msg";
	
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
	
	/**
	 * The same text appears literally in onCreate, CREATE_TIMEVERSION and
	 * insertTimeVersionToTable; all four must agree for the seed rows to land in the table this
	 * constant names.
	 */
	public final static String TABLE_TIMEVERSION = "table_timeversion";
	
	public final static String TABLE_TIME_MANAGE = "table_time_manage";
	
	public final static String TABLE_GLJ_SHELFOUTDISPLAY = "glj_work_zgin_shelfout";
	
	/**
	 * The spelling shelfexectue must match CREATE_GLJ_INNERSHELFEXECUTE exactly, or calls using
	 * this constant reach no table.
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
     * Names table_FeedBack_msg; SQLite ignores case in table names, so the casing here need not
     * match the CREATE statement exactly.
     */
    public final static String TABLE_FEEDBACK_MSG = "table_FeedBack_msg";
    
    public final static String TABLE_LINKCOLLECTPOS_MSG = "link_pos_msg";
    
    public final static String TABLE_VISITINGSHOPPARA_MSG = "visiting_shop_para_msg";
	
	/**
	 * Prefix for the log line written when getDB opens the database.
	 */
	private static String TAG = "[DatabaseAccessor]";
	
	/**
	 * Created at the end of the constructor and set to null by closeDB; after that, getDB can no
	 * longer open the database through this instance.
	 */
	private DatabaseHelper databaseHelper;
	/**
	 * DatabaseHelper passes its own literal file name to SQLiteOpenHelper rather than this field,
	 * so changing the field alone does not change which file is opened.
	 */
	private final String DATABASE_NAME = "GLJ_SR_Android_V2.2.3.58.db";

	/**
	 * The version is also a literal in DatabaseHelper. If that literal were raised,
	 * SQLiteOpenHelper would call onUpgrade on existing files, and its body is empty.
	 */
	private final int DATABASE_VER = 1;
	
	/**
	 * Instance fields assigned at declaration get their values before the constructor body runs,
	 * so they are ready when the helper later calls createBaseTableByExecSQL. Seeded under ROUTE.
	 */
	final String CREATE_QUERYROUTEACK = "CREATE TABLE  IF NOT EXISTS table_dn_queryrouteack (_id INTEGER PRIMARY KEY," +
			"weektype INTEGER," +
			"routeid INTEGER," +
			"strshopid TEXT," +
			"isvehiclego INTEGER," +
			"flag INTEGER," +
			"no INTEGER," +
			"date TEXT," +
			"datetime TEXT," +
			"type INTEGER," +
			"name TEXT," +
			"strvd TEXT)";
	
	/**
	 * Seeded under no TimeVertionType in this class; TABLE_DN_GLJ_QUERYNECESSARYCONFIGACK holds
	 * the same name.
	 */
	final String CREATE_QUERYNECESSARYCONFIGACK = "CREATE TABLE  IF NOT EXISTS table_dn_glj_querynecessaryconfigack (_id INTEGER PRIMARY KEY," +
			"configid INTEGER," +
			"commoditydetail TEXT," +
			"flag INTEGER)";
	
	/**
	 * Shares many columns with table_temp_queryshopitemack but not all: this table has
	 * secondedeliver and delivertype, the temp one has corporation, customersysid, postalcode,
	 * taxno, bankaccount and bussinessno. Copying between them needs an explicit column list.
	 * Seeded under SHOPITEM.
	 */
	final String CREATE_QUERYSHOPITEMACK = "CREATE TABLE  IF NOT EXISTS table_dn_queryshopitemack (_id INTEGER PRIMARY KEY," +
			"customercode TEXT," +
			"customername TEXT," +
			"shortname TEXT," +
			"shopid INTEGER," +
			"vt INTEGER," +
			"channelid INTEGER," +
			"policyid INTEGER," +
			"responsableman TEXT," +
			"linkmobile TEXT," +
			"customeraddress TEXT," +
			"pointid INTEGER," +
			"strfranchiserid TEXT," +
			"strdeliverid TEXT," +
			"secondedeliver TEXT,"+
			"delivertype INTEGER,"+
			"franchisername TEXT," +
			"delivername TEXT," +
			"strcommodityid TEXT," +
			"type INTEGER," +
			"area TEXT," +
			"cooperation INTEGER," +
			"nocoopreason TEXT," +
			"visitcyc INTEGER," +
			"visitcycnum INTEGER," +
			"visitfreg INTEGER," +
			"definearea TEXT," +
			"cashnum INTEGER," +
			"distribution TEXT," +
			"completion TEXT," +
			"state INTEGER," +
			"s INTEGER," +
			"x INTEGER," +
			"necessaryconfigid INTEGER," +
			"flag INTEGER," +
			"areaid INTEGER," +
			"bank TEXT," +
			"boss TEXT," +
			"mail TEXT," +
			"tax TEXT," +
			"number TEXT," +
			"street TEXT,"+
			"licence TEXT,"+
			"tempshopid INTEGER,"+
			"definechannel INTEGER,"+
			"phone TEXT,"+
			"linkage INTEGER,"+
			"monthvisitedtime INTEGER,"+
			"rejectreason TEXT,"+
			"tgtype INTEGER,"+
			"starttime TEXT,"+
			"endtime TEXT,"+
			"shoparea TEXT,"+
			"foodarea TEXT,"+
			"milkarea TEXT,"+
			"foodshelf TEXT,"+
			"milkshelf TEXT,"+
			"isdevelop INTEGER,"+
			"strsellcommodityid TEXT,"+
			"strdisplaycommodityid TEXT,"+
			"ordercommodityid TEXT," +
			"supplymode INTEGER," +
			"iska INTEGER," +
			"cpcode TEXT," +
			"franchisershopcode TEXT," +
			"sale TEXT," +
			"photoids TEXT," +
			"shopsource INTEGER,"+
			"defined TEXT,"+
			"HistoryCompetition TEXT," +
			"customersystem INTEGER," +
			"shoptype INTEGER," +
			"shfactoryfee INTEGER," +
			"contactinfo TEXT," +
			"IsTakePhoto INTEGER," +
			"IsNewAddShop INTEGER," +
			"namesort TEXT," +
			"IsNeedCollectShopInfo INTEGER," +
			"customertype INTEGER," +
			"servermode INTEGER,"+
			"y INTEGER)";
	
	
	/**
	 * Same column list as table_dn_querycommodityselfdefinesortack. Seeded under COMMODITY_SORT.
	 */
	final String CREATE_QUERYCOMMODITYSORTACK = "CREATE TABLE  IF NOT EXISTS table_dn_querycommoditysortack (_id INTEGER PRIMARY KEY," +
			"sortname TEXT," +
			"sortid INTEGER," +
			"psortid INTEGER," +
			"flag INTEGER)";
	
	/**
	 * Matches table_temp_querycommodityack column for column except sortname and importantflag,
	 * which only this table has. shelflife, shelflifeenable and SelfDefineSortID default to 0.
	 * Seeded under BASIC_COMMODITY.
	 */
	final String CREATE_QUERYBASICCOMMODITYACK = "CREATE TABLE  IF NOT EXISTS table_dn_querybasiccommodityack (_id INTEGER PRIMARY KEY," +
			"commodityid INTEGER,"	+
			"sortid INTEGER,"	+
			"sortname TEXT,"	+
			"scalename TEXT,"	+
			"scaleid INTEGER,"	+
			"commodityname TEXT,"	+
			"nameid INTEGER,"	+
			"bots INTEGER,"	+
			"commoditycode TEXT,"	+
			"boxprice TEXT,"	+
			"botprice TEXT,"	+
			"unit TEXT,"	+
			"type INTEGER,"	+
			"importantflag INTEGER,"	+
			"barcode TEXT,"	+
			"channelprice TEXT,"	+
			"price TEXT,"	+
			"bunit TEXT,"	+
			"ratio INTEGER," +
			"interfacesortid INTEGER," +
			"ReturnPrice TEXT," +
			"bigbarcode TEXT," +
			"MaxReturnPrice TEXT," +
			"MaxReturnSmallPrice TEXT," +
			"ReturnSmallPrice TEXT," +
			"TerminalPriceModify INTEGER," +
			"ReturnChannelPrice TEXT," +
			"TermialChannelPriceModify INTEGER," +
			"ischannelmust TEXT," +
			"begintime TEXT," +
			"endtime TEXT," +
			"lastmonthfactamount TEXT," +
			"planquality TEXT," +
			"thismonthfinishamount TEXT," +
			"retail_price TEXT," +
			"stock_choose TEXT," +
			"BotMaxPrice TEXT," +
			"BoxMaxPrice TEXT," +
			"BoxAdventPrice TEXT," +
			"BoxAdventMaxPrice TEXT," +
			"BotAdventPrice TEXT," +
			"BotAdventMaxPrice TEXT,"+
			"ChannelMaxPrice TEXT,"+
			"ExpirationCloselyAlarm TEXT,"+
			"shelflife INTEGER default 0,"+
			"shelflifeenable INTEGER default 0,"+
			"SelfDefineSortID INTEGER default 0,"+
			"dstype INTEGER,"+
			"dsphototype INTEGER,"+
			"expirationalarmbigmum INTEGER,"+
			"expirationalarmsmallmum INTEGER,"+
			"flag INTEGER)";
	
	/**
	 * commodityids is one TEXT column holding whatever string the caller stores. Seeded under
	 * DELIVER.
	 */
	final String CREATE_QUERYDELIVERACK = "CREATE TABLE  IF NOT EXISTS table_dn_querydeliverack (_id INTEGER PRIMARY KEY," +
			"delivername TEXT," +
			"linkman TEXT," +
			"linkmobile TEXT," +
			"deliverid INTEGER," +
			"addr TEXT," +
			"shortname TEXT," +
			"channelid INTEGER," +
			"areaID INTEGER," +
			"franshierid INTEGER," +
			"type INTEGER," +
			"commodityids TEXT)";
	
	/**
	 * s, x and y are INTEGER, so decimal coordinates are kept as REAL by affinity. Seeded under
	 * FRANCHISER with this literal name.
	 */
	final String CREATE_QUERYFRANCHISERACK = "CREATE TABLE  IF NOT EXISTS table_dn_queryfranchiserack (_id INTEGER PRIMARY KEY," +
			"LinkMan TEXT," +
			"shortname TEXT," +
			"responsableman TEXT," +
			"linkmobile TEXT," +
			"address TEXT," +
			"franchisername TEXT," +
			"strcommodityid TEXT," +
			"FranchiserID INTEGER," +
			"channelID INTEGER," +
			"areaID INTEGER," +
			"s INTEGER," +
			"x INTEGER," +
			"y INTEGER," +
			"flag INTEGER," +
			"stragencycommodity TEXT," +
			"level TEXT," +
			"msale INTEGER," +
			"isfinish INTEGER," +
			"orgType TEXT," +
			"enrollAddr TEXT," +
			"fwcGroupID INTEGER," +
			"fwcGroupName TEXT)";
	
	/**
	 * stock and ratio are INTEGER. Seeded under FRANCHISER_STOCK.
	 */
	final String CREATE_QUERYFRANCHISERSTOCKACK = "CREATE TABLE  IF NOT EXISTS table_dn_queryfranchiserstockack (_id INTEGER PRIMARY KEY," +
			"FranchiserID INTEGER," +
			"cid INTEGER," +
			"stock INTEGER," +
			"unit TEXT," +
			"ratio INTEGER)";
	
	/**
	 * Seeded under CHANNEL_TYPE with this literal name.
	 */
	final String CREATE_QUERYCHANNELTYPEACK = "CREATE TABLE  IF NOT EXISTS table_dn_querychanneltypeack (_id INTEGER PRIMARY KEY," +
			"channeltypeid INTEGER," +
			"channeltypename TEXT," +
			"parentid INTEGER," +
			"codename TEXT)";
	
	/**
	 * Seeded under CHANNEL with this literal name.
	 */
	final String CREATE_QUERYCHANNELACK = "CREATE TABLE  IF NOT EXISTS table_dn_querychannelack (_id INTEGER PRIMARY KEY," +
			"channeltypeid INTEGER,"	+
			"channeldefine TEXT,"	+
			"channelid INTEGER,"	+
			"codename TEXT,"	+
			"visitType INTEGER)";
	
	/**
	 * Same columns in the same order as glj_temp_necessarysell, so rows can be copied between the
	 * two by position. Seeded under GLJ_KACHANNEL.
	 */
	final String CREATE_QUERYKACHANNEL_TABLE = "CREATE TABLE  IF NOT EXISTS table_dn_querykachannel (_id INTEGER PRIMARY KEY," +
			"shopId INTEGER," +
			"kaid INTEGER," +
			"channelid INTEGER," +
			"provinceid INTEGER," +
			"cityid INTEGER," +
			"interfacesortid INTEGER," +
			"isall INTEGER," +
			"iscalnecessary INTEGER," +
			"barcode TEXT," +
			"secondsortname TEXT," +
			"secondsortid INTEGER," +
			"commodityname TEXT," +
			"commodityid INTEGER," +
			"issearch INTEGER," +
			"flag INTEGER)";
	
	/**
	 * Seeded under ITEM with this literal name.
	 */
	final String CREATE_QUERYITEMACK = "CREATE TABLE  IF NOT EXISTS table_dn_queryitemack (_id INTEGER PRIMARY KEY," +
			"id INTEGER,"	+
			"sn INTEGER,"	+
			"type1 TEXT,"	+
			"name TEXT,"	+
			"dataitemname TEXT,"	+
			"dataitemvaluetype INTEGER,"	+
			"flag INTEGER)";
	
	/**
	 * Shares most columns with promotionmanage_msg but uses id instead of promotionId and adds del
	 * and readtype. Seeded under PROMOTIONER.
	 */
	final String CREATE_QUERYPROMOTIONERACK = "CREATE TABLE  IF NOT EXISTS table_dn_querypromotionerack (_id INTEGER PRIMARY KEY," +
			"id INTEGER,"+
			"name TEXT,"+
			"shopid INTEGER,"+
			"tel TEXT,"+
			"type INTEGER,"+
			"flag INTEGER,"+
			"del INTEGER,"+
			"readtype INTEGER,"+
			"starttime TEXT," +
			"endtime TEXT,"+
			"workstate INTEGER," +
			"hashistorydata INTEGER," +
			"worktime TEXT)";
	
	/**
	 * Seeded under POLICY_PROMOTION with this literal name.
	 */
	final String CREATE_QUERYPOLICYPROMOTIONACK = "CREATE TABLE  IF NOT EXISTS table_dn_querypolicypromotionack (_id INTEGER PRIMARY KEY," +
			"PromotionID INTEGER," +
			"Title TEXT," +
			"StrChannel TEXT," +
			"StrFranchiser TEXT," +
			"EndTime TEXT," +
			"StrCommodity TEXT," +
			"strcommoditydes TEXT," +
			"StrPromotionGift TEXT," +
			"StrPromotionGiftdes TEXT," +
			"Content TEXT," +
			"flag INTEGER," +
			"Type INTEGER,"+
			"GiftType INTEGER,"+
			"GiftMode INTEGER,"+
			"GiftItemsQuantity INTEGER,"+
			"GiftItemsSmallQuantity INTEGER,"+
			"GiftItems TEXT,"+
			"CommodityMode INTEGER,"+
			"SortItemsCount INTEGER,"+
			"SortItems TEXT,"+
			"BeginTime TEXT)";
	
	/**
	 * Seeded under COMPETITION with this literal name.
	 */
	final String CREATE_QUERYCOMPETITIONACK = "CREATE TABLE  IF NOT EXISTS table_dn_querycompetitionack (_id INTEGER PRIMARY KEY," +
			"competitionid INTEGER," +
			"competitionname TEXT," +
			"businessname TEXT," +
			"flag INTEGER)";
	
	/**
	 * Seeded under COMPETITION_COMMODITY with this literal name.
	 */
	final String CREATE_QUERYCOMPETITIONCOMMODITYACK = "CREATE TABLE  IF NOT EXISTS table_dn_querycompetitioncommodityack (_id INTEGER PRIMARY KEY," +
			"competitionid INTEGER," +
			"id INTEGER," +
			"flag INTEGER," +
			"name TEXT)";
	
	/**
	 * money is INTEGER here, so a decimal amount given as text is kept as REAL by affinity. Seeded
	 * under POLICY_DISPLAY.
	 */
	final String CREATE_QUERYPOLICYDISPLAYACK = "CREATE TABLE  IF NOT EXISTS table_dn_querypolicydisplayack (_id INTEGER PRIMARY KEY," +
			"displayid INTEGER," +
			"issuetype INTEGER," +
			"title TEXT," +
			"strchannel TEXT," +
			"strfranchiser TEXT," +
			"endtime TEXT," +
			"strcommodity TEXT," +
			"demand TEXT," +
			"begintime TEXT," +
			"payflag INTEGER," +
			"displaydays INTEGER," +
			"gifttype INTEGER," +
			"totalshops INTEGER," +
			"straward TEXT," +
			"money INTEGER," +
			"leavingshop INTEGER," +
			"photoids TEXT," +
			"displaytype INTEGER," +
			"remark TEXT)";
	
	/**
	 * title is declared INTEGER, so a non-numeric title string is still stored as text under
	 * SQLite's affinity rules. Seeded under POLICY_AWARD.
	 */
	final String CREATE_QUERYPOLICYAWARDACK = "CREATE TABLE  IF NOT EXISTS table_dn_querypolicyawardbarterack (_id INTEGER PRIMARY KEY," +
			"title INTEGER," +
			"begintime TEXT," +
			"endtime TEXT," +
			"strchannel TEXT," +
			"flag INTEGER," +
			"strbarter TEXT," +
			"awardbarterid INTEGER," +
			"straward TEXT)";
	
	/**
	 * Shares most columns with table_policy_register_msg; only this table has flag, displaytype
	 * and Advice, and only that one has newshop, type and the new* columns. Seeded under
	 * DISPLAYREGISTE.
	 */
	final String CREATE_QUERYDISPLAYREGISTEACK = "CREATE TABLE  IF NOT EXISTS table_dn_querydisplayregisteack (_id INTEGER PRIMARY KEY," +
			"visittime TEXT," +
			"DisplayID INTEGER," +
			"rid INTEGER," +
			"Pos TEXT," +
			"ShopID INTEGER," +
			"flag INTEGER," +
			"Mode TEXT," +
			"GiftType INTEGER," +
			"State INTEGER,"+
			"begintime TEXT," +
			"endtime TEXT,"+
			"straward TEXT," +
			"StrMoney TEXT," +
			"score INTEGER," +
			"displaytype INTEGER," +
			"Advice TEXT)";
	
	/**
	 * Seeded under SHOP_LINKMAN with this literal name.
	 */
	final String CREATE_QUERYSHOPLINKMANACK = "CREATE TABLE  IF NOT EXISTS table_dn_queryshoplinkmanack (_id INTEGER PRIMARY KEY," +
			"linkmanid INTEGER,"	+
			"name TEXT,"	+
			"mobile TEXT,"	+
			"email TEXT,"	+
			"qq TEXT,"	+
			"shopid INTEGER,"	+
			"blnchild INTEGER,"	+
			"birthday TEXT,"	+
			"jobid INTEGER,"	+
			"jobdesc TEXT,"	+
			"blnmarried INTEGER,"	+
			"flag INTEGER," +
			"flagnative INTEGER,"+
			"interest TEXT)";
	
	/**
	 * strcommodityid is one TEXT column per shop. Seeded under SHOP_COMMODITY.
	 */
	final String CREATE_QUERYSHOPCOMMODITYACK = "CREATE TABLE  IF NOT EXISTS table_dn_queryshopcommodityack (_id INTEGER PRIMARY KEY," +
			"shopid INTEGER," +
			"flag INTEGER," +
			"strcommodityid TEXT)";
	
	/**
	 * Seeded under FILE with this literal name.
	 */
	final String CREATE_QUERYFILEACK = "CREATE TABLE  IF NOT EXISTS table_dn_queryfileack (_id INTEGER PRIMARY KEY," +
			"fileid INTEGER," +
			"flag INTEGER," +
			"modifytime TEXT,"+
			"filename TEXT," +
			"state TEXT)";
	
	/**
	 * isupload defaults to 0. Seeded under CALENDAR.
	 */
	final String CREATE_QUERYCALENDARACK = "CREATE TABLE  IF NOT EXISTS table_dn_querycalendarack (_id INTEGER PRIMARY KEY," +
									"franchiserID INTEGER," +
									"date TEXT," +
									"peoplename TEXT," +
									"route TEXT," +
									"calendarid INTEGER,"+
									"peopleid INTEGER," +
									"isupload INTEGER default 0," +
									"type INTEGER)";
	
	/**
	 * The last column is spelled districname, and queries must use that spelling. Seeded under
	 * DISTRICT.
	 */
	final String CREATE_QUERYDISTRICTACK = "CREATE TABLE  IF NOT EXISTS table_dn_querydistrictack (_id INTEGER PRIMARY KEY," +
			"districtid INTEGER," +
			"districtype INTEGER," +
			"flag INTEGER," +
			"parentid INTEGER," +
			"districname TEXT)";
	
	/**
	 * Every Last* column is TEXT, so their contents are whatever strings the caller stores. Seeded
	 * under SHOPSALE.
	 */
	final String CREATE_QUERYSHOPSALEACK = "CREATE TABLE  IF NOT EXISTS table_dn_queryshopsaleack (_id INTEGER PRIMARY KEY," +
			"type INTEGER," +
			"VisitID INTEGER," +
			"ShopID INTEGER," +
			"LastMemo TEXT," +
			"LastOrder TEXT," +
			"LastPromotion TEXT," +
			"LastStock TEXT," +
			"LastMatter TEXT," +
			"LastOrderTime TEXT," +
			"LastSKU TEXT," +
			"UnOrderSKU TEXT," +
			"LastSixTimesAvgOrder TEXT," +
			"LastGoodsRate TEXT," +
			"LastPrimary TEXT," +
			"LastPlanOrder TEXT," +
			"LastVisitTime TEXT," +
			"LastPhoneOrder TEXT," +
			"LastCheck TEXT," +
			"LastMajorGoods TEXT," +
			"LastNecessary TEXT," +
			"SaleCommodity TEXT)";
	
	/**
	 * Seeded under GROUP_PERSON with this literal name.
	 */
	final String CREATE_QUERYGROUPPERSONACK = "CREATE TABLE  IF NOT EXISTS table_dn_groupperson (_id INTEGER PRIMARY KEY," +
			"personname TEXT," +
			"personid INTEGER," +
			"type INTEGER," +
			"flag INTEGER)";
	
	/**
	 * Seeded under MSG_KAINFO with this literal name.
	 */
	final String CREATE_QUERYKAINFOACK = "CREATE TABLE  IF NOT EXISTS table_dn_kainfo (_id INTEGER PRIMARY KEY," +
			"kaid INTEGER," +
			"kaname TEXT," +
			"flag INTEGER)";
	
	/**
	 * The table name equals TABLE_DN_QUERYSHOPSALEDETAIL. Seeded under SHOPSALE_DETAIL.
	 */
	final String CREATE_QUERYSHOPSALEDETAILACK = "CREATE TABLE  IF NOT EXISTS table_dn_shopsaledetail (_id INTEGER PRIMARY KEY," +
			"monthsalestarget TEXT," +
			"monthdonerate TEXT," +
			"lastordermoney TEXT," +
			"avgsale TEXT," +
			"table_monthsales TEXT,"+
			"shopId INTEGER)";
	
	/**
	 * Seeded under GLJ_SHOPDISPLAYINFO with this literal name.
	 */
	final String CREATE_GLJ_QUERYSHOPDISPLAYINFO_TABLE = "CREATE TABLE  IF NOT EXISTS table_dn_glj_queryshopdisplayinfoack (_id INTEGER PRIMARY KEY," +
			"DisplayID INTEGER," +
			"ShopID INTEGER," +
			"Name TEXT," +
			"DisplayType INTEGER," +
			"BeginTime TEXT," +
			"EndTime TEXT," +
			"DataItemName TEXT," +
			"DataItemValue TEXT," +
			"DataItemValueType INTEGER," +
			"Flag INTEGER)";
	
	/**
	 * Seeded under JDB_MATERIAL with this literal name.
	 */
	final String CREATE_QUERYMATERIALACK = "CREATE TABLE  IF NOT EXISTS table_dn_querymaterialack (_id INTEGER PRIMARY KEY," +
			"brandId INTEGER," +
			"type INTEGER," +
			"id INTEGER," +
			"flag INTEGER," +
			"name TEXT)";
	
	/**
	 * quantity is INTEGER. Seeded under WJ_DISPLAYDETAIL.
	 */
	final String CREATE_QUERYDISPLAYDETAIL = "CREATE TABLE  IF NOT EXISTS table_dn_querydisplaydetail (_id INTEGER PRIMARY KEY," +
			"displayid INTEGER," +
			"shopid INTEGER," +
			"commodityid INTEGER," +
			"displaytype INTEGER," +
			"displaymethod INTEGER," +
			"quantity INTEGER," +
			"begintime TEXT," +
			"endtime TEXT)";
	
	/**
	 * money is TEXT here, unlike the INTEGER money of table_dn_querypolicydisplayack. Seeded under
	 * YL_SHOPDISPLAY.
	 */
	final String CREATE_QUERY_YL_DISPLAY = "CREATE TABLE  IF NOT EXISTS table_dn_query_yl_display (_id INTEGER PRIMARY KEY," +
			"displayid INTEGER," +
			"policyid INTEGER," +
			"shopid INTEGER," +
			"title TEXT," +
			"demand TEXT," +
			"commodity TEXT," +
			"gifttype INTEGER," +
			"money TEXT," +
			"day INTEGER," +
			"policy_begin TEXT," +
			"policy_end TEXT," +
			"exec_begin TEXT," +
			"exec_end TEXT," +
			"state INTEGER," +
			"flag INTEGER)";
	
	/**
	 * Seeded under GLJ_HISTORYSHOP with this literal name.
	 */
	final String CREATE_QUERYHISTORYSHOP = "CREATE TABLE IF NOT EXISTS table_dn_queryhistoryshop (_id INTEGER PRIMARY KEY," +
			"shopid INTEGER," +
			"customername TEXT," +
			"flag INTEGER)";
	
	/**
	 * Same column list as table_dn_querycommoditysortack. Seeded under COMMODITY_SELFDEFINESORT.
	 */
	final String CREATE_QUERYCOMMODITYSELFDEFINESORTACK = "CREATE TABLE  IF NOT EXISTS table_dn_querycommodityselfdefinesortack (_id INTEGER PRIMARY KEY," +
			"sortname TEXT," +
			"sortid INTEGER," +
			"psortid INTEGER," +
			"flag INTEGER)";
	
	/**
	 * Seeded under QUERY_TODAY_NEED_DELIVER_SHOP with this literal name.
	 */
	final String CREATE_QUERYTODAYNEEDDELIVERSHOPACK = "CREATE TABLE  IF NOT EXISTS table_dn_querytodayneeddelivershopack (_id INTEGER PRIMARY KEY," +
			"shopid INTEGER," +
			"flag INTEGER)";
	
	/**
	 * Seeded under HSHT_GOBAD with this literal name.
	 */
	final String CREATE_HSHT_QUERYADVENTPRODUCTACK = "CREATE TABLE IF NOT EXISTS table_dn_hsht_queryadventproductack (_id INTEGER PRIMARY KEY," +
			"shopid INTEGER," +
			"commdityid INTEGER," +
			"commodityname TEXT," +
			"productdate TEXT," +
			"ishandle INTEGER)";
	
	/**
	 * channelid is TEXT here, while most tables declare channelid INTEGER. Seeded under
	 * VISITSCHEME.
	 */
	final String CREATE_QUERYVISIT_SCHEME = "CREATE TABLE  IF NOT EXISTS table_dn_queryvisitscheme (_id INTEGER PRIMARY KEY," +
			"canleap INTEGER," +
			"canrandomvisit INTEGER," +
			"canrepeat INTEGER," +
			"cangtemproute INTEGER," +
			"cantempvisit INTEGER," +
			"channelid TEXT," +
			"isroutevisit INTEGER," +
			"isstepseq INTEGER," +
			"name TEXT," +
			"rightcode TEXT," +
			"schemeid INTEGER," +
			"shoprange INTEGER," +
			"shopsource INTEGER)";
	
	final String CREATE_QUERYVISIT_STEP = "CREATE TABLE  IF NOT EXISTS table_dn_queryvisitstep (_id INTEGER PRIMARY KEY," +
			"execclaim INTEGER," +
			"name TEXT," +
			"schemeid INTEGER," +
			"stepid INTEGER)";
	
	final String CREATE_QUERYVISIT_FIELD = "CREATE TABLE  IF NOT EXISTS table_dn_queryvisitfield (_id INTEGER PRIMARY KEY," +
			"args TEXT," +
			"markid TEXT," +
			"name TEXT," +
			"schemeid INTEGER," +
			"stepid INTEGER," +
			"type TEXT)";
	
	/**
	 * Seeded under SHOPSCHEME with this literal name.
	 */
	final String CREATE_QUERYSHOP_SCHEME = "CREATE TABLE  IF NOT EXISTS table_dn_queryshopscheme (_id INTEGER PRIMARY KEY," +
			"args TEXT," +
			"canmodify INTEGER," +
			"ctrltype TEXT," +
			"ismust INTEGER," +
			"isshow INTEGER," +
			"markid TEXT," +
			"name TEXT," +
			"showno INTEGER," +
			"type INTEGER)";
	
	/**
	 * Seeded under WTN_DEVICE with this literal name.
	 */
	final String CREATE_WTN_QUERYDEVICEACK = "CREATE TABLE  IF NOT EXISTS table_dn_wtn_querydeviceack (_id INTEGER PRIMARY KEY," +
			"deviceid INTEGER," +
			"type INTEGER," +
			"devicecode TEXT," +
			"model TEXT," +
			"flag INTEGER)";
	
	/**
	 * shopid and deviceid are TEXT here, so values are stored and compared as strings. Seeded
	 * under WTN_USEDDEVICE.
	 */
	final String CREATE_WTN_QUERYUSEDDEVICEACK = "CREATE TABLE  IF NOT EXISTS table_dn_wtn_queryuseddeviceack (_id INTEGER PRIMARY KEY," +
			"id INTEGER," +
			"shopid TEXT," +
			"deviceid TEXT," +
			"begindate TEXT," +
			"enddate TEXT," +
			"flag INTEGER)";
	
	/**
	 * Seeded under KPI_SORT; TABLE_DN_KPI_SORT holds the same name.
	 */
	final String CREATE_QUERY_KPISORT = "CREATE TABLE  IF NOT EXISTS table_kpi_sort (_id INTEGER PRIMARY KEY," +
			"sortid INTEGER," +
			"sortname TEXT," +
			"parentid INTEGER," +
			"level INTEGER)";
	
	/**
	 * Seeded under KPI_ITEM; TABLE_DN_KPI_ITEM holds the same name.
	 */
	final String CREATE_QUERY_KPIITEM = "CREATE TABLE  IF NOT EXISTS table_kpi_item (_id INTEGER PRIMARY KEY," +
			"sortid INTEGER," +
			"value TEXT," +
			"id INTEGER," +
			"name TEXT)";
	
	/**
	 * Seeded under AREA with this literal name.
	 */
	final String CREATE_QUERY_AREAACK = "CREATE TABLE  IF NOT EXISTS table_dn_queryareaack (_id INTEGER PRIMARY KEY," +
			"areaname TEXT," +
			"areaid INTEGER," +
			"areatype INTEGER," +
			"parentid INTEGER," +
			"flag INTEGER)";
	
	/**
	 * The RELATED_AREA row seeded by insertTimeVersionToTable stores the name "relatedarea", not
	 * this table's name.
	 */
	final String CREATE_QUERY_RELATEDAREAACK = "CREATE TABLE  IF NOT EXISTS table_dn_queryrelatedareaack (_id INTEGER PRIMARY KEY," +
			"relatedAreaid INTEGER)";
	
	/**
	 * Seeded under XML_CALENDAR with this literal name.
	 */
	final String CREATE_QUERY_CALENDAR = "CREATE TABLE  IF NOT EXISTS table_dn_xml_querycalendar (_id INTEGER PRIMARY KEY," +
			"date TEXT," +
			"shopinfoste TEXT," +
			"id INTEGER," +
			"ischeck INTEGER," +
			"flag INTEGER)";
	
	/**
	 * Seeded under GLJ_PHOTOCONFIG with this literal name.
	 */
	final String CREATE_GLJ_QUERYPHOTOCONFIG_TABLE = "CREATE TABLE  IF NOT EXISTS table_dn_glj_queryphotoconfigack (_id INTEGER PRIMARY KEY," +
			"executionid INTEGER,"+
			"strdtphotoitemid TEXT,"+
			"strdtchannelid TEXT,"+
			"stridtphotoitemid TEXT,"+
			"stridtchannelid TEXT)";
	
	/**
	 * Seeded under YL_ROADSHOW with this literal name.
	 */
	final String CREATE_YL_QUERYROADSHOW_TABLE = "CREATE TABLE  IF NOT EXISTS table_dn_yl_roadshowack (_id INTEGER PRIMARY KEY," +
			"PlanId INTEGER,"+
			"Date TEXT,"+
			"Address TEXT,"+
			"Time TEXT,"+
			"Driver TEXT,"+
			"Mobile TEXT,"+
			"Content TEXT)";
	
	/**
	 * Seeded under GLJ_CHANNELPRODUCT with this literal name.
	 */
	final String CREATE_GLJ_QUERYCORPCHANNELPRODUCT_TABLE = "CREATE TABLE  IF NOT EXISTS table_dn_glj_querycorpchannelproductack (_id INTEGER PRIMARY KEY," +
			"commodityid INTEGER,"+
			"commoditycode TEXT,"+
			"sortid INTEGER,"+
			"scalename TEXT,"+
			"commodityname TEXT,"+
			"price TEXT,"+
			"unit TEXT,"+
			"bunit TEXT,"+
			"ratio INTEGER,"+
			"interfacesortid INTEGER,"+
			"type INTEGER,"+
			"channelidstr TEXT,"+
			"barcode TEXT,"+
			"flag INTEGER)";
	
	/**
	 * Seeded under GLJ_SHOPTASK with this literal name.
	 */
	final String CREATE_GLJ_QUERYSHOPTASK_TABLE = "CREATE TABLE  IF NOT EXISTS table_dn_glj_queryshoptaskack (_id INTEGER PRIMARY KEY," +
			"id INTEGER,"+
			"shopid INTEGER,"+
			"state INTEGER,"+
			"type TEXT,"+
			"starttime TEXT,"+
			"endtime TEXT,"+
			"taskdetail TEXT,"+
			"flag INTEGER,"+
			"ExecuteMethod TEXT)";
	
	/**
	 * All columns are TEXT, including the rate. Seeded under GLJ_PERSONALSALES.
	 */
	final String CREATE_GLJ_QUERYPERSONALSALES_TABLE = "CREATE TABLE  IF NOT EXISTS table_dn_glj_querypersonalsalesack (_id INTEGER PRIMARY KEY," +
			"finishedorder TEXT,"+
			"unfinishorder TEXT,"+
			"totalorder TEXT,"+
			"goals TEXT,"+
			"finishedrate TEXT)";
	
	/**
	 * Within this class, only this statement creates table_dn_query_selfinfo.
	 */
	final String CREATE_GLJ_QUERYSELFINFO_TABLE = "CREATE TABLE IF NOT EXISTS table_dn_query_selfinfo (_id INTEGER PRIMARY KEY," +
			"id INTEGER,"+
			"name TEXT,"+
			"mobile TEXT,"+
			"classcode TEXT,"+
			"groupname TEXT,"+
			"groupid INTEGER,"+
			"post TEXT,"+
			"photoid TEXT,"+
			"bannerphotoids TEXT," +
			"vacation TEXT," +
			"postrole INTEGER," +
			"flag INTEGER)";
	
	/**
	 * radius is INTEGER and bounds TEXT, so area outlines are stored as one string.
	 */
	final String CREATE_QUERYWORKAREABOUND_TABLE = "CREATE TABLE IF NOT EXISTS table_dn_workarea_bound("
			+ "_id INTEGER PRIMARY KEY, "
			+ "workareaid INTEGER,"
			+ "areaname TEXT,"
			+ "signalert INTEGER,"
			+ "workalert INTEGER,"
			+ "districtids TEXT,"
			+ "districtnames TEXT,"
			+ "radius INTEGER,"
			+ "bounds TEXT,"
			+ "flag INTEGER)";

/**
 * createVisitTableByExecSQL repeats this statement; this field runs first through
 * createBaseTableByExecSQL.
 */
final String CREATE_GOVISITREPORT_TABLE  ="CREATE TABLE IF NOT EXISTS govisitreport_msg (" +
		"_id INTEGER PRIMARY KEY," +
		"visittime TEXT," +
		"calendarid INTEGER," +
		"visitprepare TEXT," +
		"visitevaluate TEXT)";

/**
 * Repeated in createVisitTableByExecSQL after this one has made the table.
 */
final String CREATE_CHECKVISIT_TABLE = "CREATE TABLE IF NOT EXISTS checkvisit_msg (" +
		"_id INTEGER PRIMARY KEY," +
		"visittime TEXT," +
		"calendarid INTEGER," +
		"shopid INTEGER," +
		"checktable TEXT)";

/**
 * Repeated in createVisitTableByExecSQL after this one.
 */
final String CREATE_PROMOTIONFEECHECK_TABLE = "CREATE TABLE IF NOT EXISTS promotionfeecheck_msg (" +
		"_id INTEGER PRIMARY KEY," +
		"visittime TEXT," +
		"shopid INTEGER," +
		"promotiontitle TEXT," +
		"objid INTEGER,"+
		"promotionphotoid INTEGER)";

/**
 * Repeated in createVisitTableByExecSQL after this one.
 */
final String CREATE_COMMODITYRETURN_TABLE = "CREATE TABLE IF NOT EXISTS commodityreturn_msg (" +
		"_id INTEGER PRIMARY KEY," +
		"visittime TEXT," +
		"shopid INTEGER," +
		"sortid INTEGER," +
		"commdityid INTEGER," +
		"commodityname TEXT," +
		"batchnumber TEXT," +
		"number TEXT," +
		"reason TEXT," +
		"type INTEGER)";


/**
 * TABLE_GLJ_COMBO_DATA holds this name; within this class only this statement creates it.
 */
final String CREATE_GLJ_COMBODATA_TABLE = "CREATE TABLE IF NOT EXISTS table_glj_combo_data (" +
		"_id INTEGER PRIMARY KEY," +
		"visittime TEXT," +
		"shopid INTEGER," +
		"orderno TEXT," +
		"price TEXT," +
		"detail TEXT," +
		"comboid INTEGER," +
		"num INTEGER)";

final String CREATE_GLJ_QUERYCOMBO_TABLE = "CREATE TABLE IF NOT EXISTS table_dn_glj_query_combo (" +
		"_id INTEGER PRIMARY KEY," +
		"franchiserid INTEGER," +
		"comboid INTEGER," +
		"comboname TEXT," +
		"combodetail TEXT," +
		"flag INTEGER)";

/**
 * Repeated in createVisitTableByExecSQL after this one.
 */
final String CREATE_MN_BASIC_TARGET_TABLE = "CREATE TABLE IF NOT EXISTS mn_basic_target_msg (" +
		"_id INTEGER PRIMARY KEY," +
		"visittime TEXT," +
		"mn TEXT," +
		"mnflesh TEXT," +
		"other TEXT," +
		"shopid INTEGER," +
		"wt TEXT," +
		"yt TEXT," +
		"yl TEXT)";

final String CREATE_MN_COMPETITION_TABLE = "CREATE TABLE IF NOT EXISTS mn_competition_msg (" +
		"_id INTEGER PRIMARY KEY," +
		"visittime TEXT," +
		"competitionname TEXT," +
		"competitionid INTEGER," +
		"shopid INTEGER," +
		"isvisit INTEGER," +
		"competitionbignum TEXT)";

final String CREATE_MN_DISPLAYITEM_TABLE = "CREATE TABLE IF NOT EXISTS mn_displayitem_msg (" +
		"_id INTEGER PRIMARY KEY," +
		"visittime TEXT," +
		"displayitemid INTEGER," +
		"shopid INTEGER," +
		"phototype INTEGER," +
		"isfirst INTEGER)";

/**
 * Also the second statement of createVisitTableByExecSQL, which then finds the table present.
 */
final String CREATE_VISIT_RECORD_TABLE = "CREATE TABLE IF NOT EXISTS table_visitrecord (" +
		"_id INTEGER PRIMARY KEY," +
		"date TEXT," +
		"shotname TEXT," +
		"time TEXT," +
		"visittype TEXT)";

/**
 * startpos and endpos are BLOB, so bytes are stored unchanged. Repeated in
 * createVisitTableByExecSQL.
 */
final String CREATE_CX_VISIT_TABLE = "CREATE TABLE IF NOT EXISTS ct_visit_msg (" +
		"_id INTEGER PRIMARY KEY," +
		"isupload INTEGER," +
		"attr INTEGER," +
		"planid INTEGER," +
		"personid INTEGER," +
		"shopid INTEGER," +
		"starttime TEXT," +
		"startpos BLOB," +
		"endtime TEXT," +
		"endpos BLOB," +
		"score TEXT," + 
		"sukNum INTEGER," +
		"posNum INTEGER," +
		"memo TEXT,"+
		"isvisit INTEGER,"+
		"visittype INTEGER)";

	/**
	 * Repeated in createVisitTableByExecSQL after this one.
	 */
	final String CREATE_DELIVER_VISIT_TABLE = "CREATE TABLE IF NOT EXISTS deliver_visit (" +
		"_id INTEGER PRIMARY KEY," +
		"isupload INTEGER," +
		"planid INTEGER," +
		"deliverid INTEGER," +
		"starttime TEXT," +
		"startpos BLOB," +
		"endtime TEXT," +
		"endpos BLOB," +
		"deliverSuggest TEXT,"+
		"provide TEXT,"+
		"goal TEXT,"+
		"delivery TEXT,"+
		"stock TEXT,"+
		"preDueNum TEXT,"+
		"preDueDispose TEXT,"+
		"complaintNum TEXT,"+
		"complaintDispose TEXT,"+
		"interviewSuggest TEXT,"+
		"marketmanage TEXT,"+
		"financemanage TEXT,"+
		"visittype INTEGER,"+
		"isvisit INTEGER)";
	
final String CREAT_DELIVER_COMPLAINT_MSG = "CREATE TABLE IF NOT EXISTS deliver_complaint_msg (" +
		"_id INTEGER PRIMARY KEY," +
        "visittime TEXT,"+
        "commdityid INTEGER,"+
        "deliverid INTEGER,"+
        "skutype TEXT,"+
        "scalename TEXT,"+
        "complaintnum INTEGER)";

final String CREAT_DELIVER_PRE_DUE_MSG = "CREATE TABLE IF NOT EXISTS deliver_pre_due_msg (" +
		"_id INTEGER PRIMARY KEY," +
		"visittime TEXT," +
		"commdityid INTEGER," +
		"deliverid INTEGER," +
		"skutype TEXT," +
		"scalename TEXT," +
		"preduenum INTEGER)";

final String CREATE_DELIVER_STOCK_MSG = "CREATE TABLE IF NOT EXISTS deliver_stock_msg (" +
		"_id INTEGER PRIMARY KEY," +
		"visittime TEXT," +
		"commdityid INTEGER," +
		"deliverid INTEGER," +
		"skutype TEXT," +
		"scalename TEXT," +
		"systock INTEGER," +
		"realstock INTEGER)";

/**
 * hasstore is TEXT here, while check_store_msg declares hasstore INTEGER. Repeated in
 * createVisitTableByExecSQL.
 */
final String CREATE_COMMODITY_MANAGE_MSG = "CREATE TABLE  IF NOT EXISTS commodity_manage_msg (" +
		"_id INTEGER PRIMARY KEY," +
		"visittime TEXT," + 
		"commdityid INTEGER," +
		"producedate TEXT," +
		"shopid INTEGER," +
		"stockbig TEXT," +
		"stocksmall TEXT," +
		"num TEXT," +
		"adviceprice_b TEXT,"+
		"adviceprice_s TEXT," +
		"smallprice TEXT,"+
		"hasstore TEXT," +
		"bigprice TEXT)";

	final String CREATE_ABNORMITY_MSG = "CREATE TABLE  IF NOT EXISTS abnormity_msg (" +
		"_id INTEGER PRIMARY KEY," +
		"visittime TEXT," +
		"commodityid INTEGER," +
		"producedate TEXT," +
		"shopid INTEGER," +
		"stockbig TEXT," +
		"stocksmall TEXT,"+
		"type TEXT)";
	
/**
 * Also the first statement of createVisitTableByExecSQL, which then finds the table present.
 */
final String CREATE_MDBF_MEMORECORD = "CREATE TABLE  IF NOT EXISTS table_mdbf_memorecord (" +
		"_id INTEGER PRIMARY KEY," +
		"visittime TEXT," +
		"shopid INTEGER," +
		"memorecordtype TEXT," +
		"memorecordinfo TEXT)";
	
final String CREATE_ADDVENDITION_MSG = "CREATE TABLE  IF NOT EXISTS add_vendition_msg (" +
		"_id INTEGER PRIMARY KEY," +
		"visittime TEXT," +
		"shopid INTEGER," +
		"commdityid INTEGER," +
		"boxnum TEXT," +
		"type TEXT,"+
		"bottlenum TEXT)";

final String CREATE_ORDERDELIVERY_TABLE = "CREATE TABLE IF NOT EXISTS orderdelivery_msg (" +
		"_id INTEGER PRIMARY KEY," +
		"shopid INTEGER,"+
		"visittime TEXT," +
		"delierytime TEXT," +
		"ordertime TEXT," +
		"orderno TEXT,"+
		"ordertype TEXT," +
		"orderid INTEGER,"+
		"querytype INTEGER,"+
		"orderdetail TEXT,"+
		"totalmoney TEXT,"+
		"actualmoney TEXT,"+
		"favorablemoney TEXT,"+
		"paidmoney TEXT)";

/**
 * isConfirm defaults to 0. Repeated in createVisitTableByExecSQL.
 */
final String CREATE_ORDERDELIVERYCONTENT_TABLE = "CREATE TABLE IF NOT EXISTS orderdeliverycontent_msg (" +
		"_id INTEGER PRIMARY KEY," +
		"visittime TEXT,"+
		"shopid INTEGER," +
		"boxdetailid INTEGER,"+
		"botdetailid INTEGER,"+
		"commdityid INTEGER," +
		"productdate TEXT," +
		"batch TEXT," +
		"boxordernum TEXT,"+
		"botordernum TEXT,"+
		"boxdeliverynum TEXT,"+
		"botdeliverynum TEXT,"+
		"boxunit TEXT,"+
		"botunit TEXT,"+
		"boxprice TEXT,"+
		"botprice TEXT,"+
		"type INTEGER,"+
		"orderid INTEGER,"+
		"isConfirm INTEGER default 0)";
	
final String CREATE_CHANCEPOINT_TABLE = "CREATE TABLE IF NOT EXISTS chancepoint_msg (" +
		"_id INTEGER PRIMARY KEY," +
		"visittime TEXT,"+
		"shopid INTEGER,"+
		"itemtype INTEGER,"+
		"applyid INTEGER,"+
		"devicetypeid INTEGER,"+
		"displaytypeid INTEGER,"+
		"pos TEXT,"+
		"startdate TEXT,"+
		"enddate TEXT,"+
		"displayway TEXT,"+
		"displayarea TEXT,"+
		"rewardmoney TEXT,"+
		"commodityname TEXT,"+
		"commodityid INTEGER,"+
		"skunum INTEGER,"+
		"channelitem TEXT,"+
		"remark TEXT)";  

final String CREATE_ASSETSCHECK_TABLE = "CREATE TABLE IF NOT EXISTS assetscheck_msg (" +
		"_id INTEGER PRIMARY KEY," +
		"visittime TEXT," +
		"shopid INTEGER,"+
		"type INTEGER,"+
		"assetsstr TEXT,"+
		"deviceid INTEGER,"+
		"isadd INTEGER," +
		"isunusual INTEGER," +
		"brandid INTEGER,"+
		"pricelable TEXT,"+
		"promotion TEXT,"+
		"skunum TEXT,"+
		"display TEXT,"+
		"remark TEXT)"; 
	/**
	 * Blank finals: Java requires the constructor to assign each exactly once, so a new one
	 * declared here does not compile until the constructor sets it. createBaseTableByExecSQL is
	 * the only reader of these fields.
	 */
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
	final String CREATE_GLJ_QUERYCHECKTARGETDETAIL;

	/**
	 * Private, so getInstance is the only way in. Every blank final is assigned before
	 * databaseHelper is made; SQLiteOpenHelper does not open the file when constructed, so
	 * onCreate runs later, from getDB, with all statements already set.
	 */
	private DatabaseAccessor(CrmApplication context)
	{
		// Same statement runs again in createVisitTableByExecSQL after this one.
		CREATE_SHOPSTATUSLOOK_TABLE = "CREATE TABLE IF NOT EXISTS shopstatuslook_msg (" +
				"_id INTEGER PRIMARY KEY," +
				"visittime TEXT," +
				"shopid INTEGER,"+
				"isfinish INTEGER,"+
				"typeid INTEGER,"+
				"contentname TEXT,"+
				"finishdate TEXT)"; 
		
		// Same columns as photoid_msg in createVisitTableByExecSQL, which runs after and finds the
		// table present.
		CREATE_PHOTOID_TABLE = "CREATE TABLE  IF NOT EXISTS photoid_msg (" +
				"_id INTEGER PRIMARY KEY," +
				"visittime TEXT,"+
				"event_flag INTEGER,"+
				"photoids TEXT,"+
				"phototype INTEGER,"+
				"objid INTEGER,"+
				"otherid INTEGER,"+
				"visittype INTEGER)";
		
		CREATE_POTENTIAL_TABLE = "CREATE TABLE  IF NOT EXISTS potential_msg (" +
				"_id INTEGER PRIMARY KEY," +
				"visittime TEXT," +
				"shopid INTEGER,"+
				"result INTEGER,"+
				"duty TEXT,"+
				"reason TEXT,"+
				"memo TEXT,"+
				"improve TEXT)";
		
		// TABLE_GLJ_NEWADDSHOPDISPLAYINFO_MSG names this table; the visit method repeats the
		// statement.
		CREATE_GLJ_NEWADDSHOPDISPLAYINFO_TABLE = "CREATE TABLE  IF NOT EXISTS glj_work_sr_adddisplay (" +
				"_id INTEGER PRIMARY KEY," +
				"VisitTime TEXT,"+
				"DisplayID INTEGER," +
				"ShopID INTEGER," +
				"platesnum TEXT," +
				"question TEXT," +
				"Name TEXT," +
				"DisplayType INTEGER," +
				"inputtype INTEGER,"+
				"BeginTime TEXT," +
				"EndTime TEXT," +
				"PhotoIDs TEXT," +
				"scanResult TEXT)";
		
		CREATE_JDB_VIVID_TABLE = "CREATE TABLE IF NOT EXISTS jdb_vivid_msg (" +
				"_id INTEGER PRIMARY KEY," +
				"visittime TEXT," +
				"shopid INTEGER,"+
				"commdityid INTEGER,"+
				"commdityname TEXT,"+
				"vivid_type INTEGER,"+
				"date TEXT,"+
				"competition TEXT,"+
				"vivid_info TEXT)";
		
		CREATE_YL_DISPLAY_TABLE = "CREATE TABLE IF NOT EXISTS yl_display_msg (" +
				"_id INTEGER PRIMARY KEY," +
				"visittime TEXT," +
				"shopid INTEGER,"+
				"display_id INTEGER,"+
				"startdate TEXT,"+
				"enddate TEXT,"+
				"money TEXT,"+
				"state INTEGER)";
		
		CREATE_YK_PROMOTIONCOMMUNICATE = "CREATE TABLE  IF NOT EXISTS yk_promotioncommunicate_msg (" +
				"_id INTEGER PRIMARY KEY," +
				"visittime TEXT," +
				"shopid INTEGER,"+
				"promotionwokerid INTEGER,"+
				"promotiontwokertype INTEGER,"+
				"promotionwoker TEXT,"+
				"promotiontype TEXT,"+
				"promotioninfo TEXT)";
		
		CREATE_TX_POSTERMATERIAL = "CREATE TABLE  IF NOT EXISTS tx_postermaterial_msg (" +
				"_id INTEGER PRIMARY KEY," +
				"visittime TEXT," +
				"shopid INTEGER,"+
				"isexist INTEGER,"+
				"excutestatus INTEGER,"+
				"excutequality INTEGER,"+
				"abstract TEXT)";
		
		CREATE_XZY_PROMOTION_MANAGE = "CREATE TABLE  IF NOT EXISTS table_xzy_promotion_manage (" +
				"_id INTEGER PRIMARY KEY," +
				"visittime TEXT," +
				"shopid INTEGER,"+
				"commodityid INTEGER,"+
				"promotiontype TEXT,"+
				"promotionprice TEXT)";
		
		CREATE_OTHER_SINGLE_THINGS = "CREATE TABLE  IF NOT EXISTS other_single_things (" +
				"_id INTEGER PRIMARY KEY," +
				"visittime TEXT," +
				"name TEXT,"+
				"objstring TEXT,"+
				"isconfirm INTEGER,"+
				"content TEXT,"+
				"item1 TEXT,"+
				"item2 TEXT,"+
				"id1 INTEGER,"+
				"id2 INTEGER)";
		
		// Repeated in createVisitTableByExecSQL after this one.
		CREATE_HSHT_ADVENTPRODUCTMANAGE = "CREATE TABLE  IF NOT EXISTS hsht_adventproductmanage_msg (" +
				"_id INTEGER PRIMARY KEY," +
				"visittime TEXT," +
				"shopid INTEGER,"+
				"commdityid INTEGER,"+
				"ishandle INTEGER,"+
				"otherid INTEGER,"+
				"productdate TEXT)";
		
		// Repeated in createVisitTableByExecSQL after this one.
		CREATE_POLICYREGISTEACK = "CREATE TABLE  IF NOT EXISTS table_policy_register_msg (" +
				"_id INTEGER PRIMARY KEY," +
				"visittime TEXT," +
				"DisplayID INTEGER," +
				"rid INTEGER," +
				"Pos TEXT," +
				"ShopID INTEGER," +
				"newshop INTEGER," +
				"Mode TEXT," +
				"GiftType INTEGER," +
				"type INTEGER," +
				"State INTEGER," +
				"begintime TEXT," +
				"endtime TEXT," +
				"straward TEXT," +
				"StrMoney TEXT," +
				"score INTEGER," +
				"newbegintime TEXT," +
				"newendtime TEXT," +
				"newmoney TEXT)";
		
		CREATE_HXY_CHECK_VISUAL = "CREATE TABLE  IF NOT EXISTS table_hxy_visualcheck_msg (" +
				"_id INTEGER PRIMARY KEY," +
				"visittime TEXT," +
				"ShopID INTEGER,"+
				"value TEXT,"+
				"valueid INTEGER," +
				"itemid INTEGER," +
				"reason TEXT)";
		
		CREATE_JLB_VIVID_TABLE = "CREATE TABLE IF NOT EXISTS jlb_vivid_msg (" +
				"_id INTEGER PRIMARY KEY," +
				"shopID INTEGER,"+
				"visittime TEXT," +
				"vividIds TEXT,"+
				"type INTEGER)";
		
		// Has the columns of glj_temp_shelfgrade plus visittime and status. Repeated in
		// createVisitTableByExecSQL.
		CREATE_GLJ_SHELFGRADE = "CREATE TABLE IF NOT EXISTS glj_work_zgin_shelfgrade (" +
				"_id INTEGER PRIMARY KEY," +
				"visittime TEXT,"+
				"shopId INTEGER," +
				"kaid INTEGER," +
				"executionid INTEGER,"+
				"sort INTEGER,"+
				"content TEXT," +
				"score TEXT," +
				"status INTEGER)";
		
		CREATE_GLJ_SHELFOUTDISPLAY = "CREATE TABLE IF NOT EXISTS glj_work_zgin_shelfout (" +
				"_id INTEGER PRIMARY KEY," +
				"visittime TEXT," +
				"ShopID INTEGER," +
				"displaytypeId INTEGER," +
				"displaytypename TEXT," +
				"sort INTEGER,"+
				"photoids TEXT,"+
				"toothpastedisplay TEXT,"+
				"toothbrushdisplay TEXT,"+
				"skucontents TEXT,"+
				"isfulltooth INTEGER,"+
				"isbordertooth INTEGER,"+
				"waterdisplay TEXT)";
		
		CREATE_GLJ_INNERSHELFEXECUTE = "CREATE TABLE IF NOT EXISTS glj_work_inner_shelfexectue (" +
				"_id INTEGER PRIMARY KEY," +
				"visittime TEXT," +
				"shopid INTEGER,"+
				"executeid INTEGER," +
				"skuid INTEGER," +
				"skuname TEXT,"+
				"displaynum TEXT," +
				"upthird TEXT,"+
				"upsecond TEXT," +
				"upfirst TEXT," +
				"first TEXT," +
				"second TEXT," +
				"third TEXT," +
				"downfirst TEXT," +
				"downsecond TEXT," +
				"downthird TEXT," +
				"downfourth TEXT," +
				"downfifth TEXT," +
				"downsixth TEXT," +
				"downseventh TEXT," +
				"downeigth TEXT," +
				"photoids TEXT)";
		
		CREATE_GLJ_INNERSHELFOUT = "CREATE TABLE IF NOT EXISTS glj_work_inner_shelfout (" +
				"_id INTEGER PRIMARY KEY," +
				"visittime TEXT," +
				"ShopID INTEGER," +
				"factoryid INTEGER," +
				"factoryname TEXT," +
				"displaytypeId INTEGER," +
				"displaytypename TEXT," +
				"sort TEXT,"+
				"tparea TEXT,"+
				"tbarea TEXT,"+
				"skucontents TEXT,"+
				"photoids TEXT)";
		
		// Same columns in the same order as sql160 in createOtherTableByExecSQL, which runs later
		// and finds the table present.
		CREATE_TEMPQUERYSHOPITEMACK = "CREATE TABLE  IF NOT EXISTS table_temp_queryshopitemack (_id INTEGER PRIMARY KEY," +
				"customercode TEXT," +
				"customername TEXT," +
				"shortname TEXT," +
				"shopid INTEGER," +
				"vt INTEGER," +
				"channelid INTEGER," +
				"policyid INTEGER," +
				"responsableman TEXT," +
				"corporation TEXT," +
				"linkmobile TEXT," +
				"customeraddress TEXT," +
				"pointid INTEGER," +
				"strfranchiserid TEXT," +
				"strdeliverid TEXT," +
				"franchisername TEXT," +
				"delivername TEXT," +
				"strcommodityid TEXT," +
				"type INTEGER," +
				"area TEXT," +
				"cooperation INTEGER," +
				"nocoopreason TEXT," +
				"visitcyc INTEGER," +
				"visitcycnum INTEGER," +
				"visitfreg INTEGER," +
				"definearea TEXT," +
				"cashnum INTEGER," +
				"state INTEGER," +
				"s INTEGER," +
				"x INTEGER," +
				"flag INTEGER," +
				"areaid INTEGER,"+
				"customersysid INTEGER," +
				"bank TEXT," +
				"boss TEXT," +
				"postalcode TEXT," +
				"taxno TEXT," +
				"bankaccount TEXT," +
				"street TEXT,"+
				"bussinessno TEXT," +
				"y INTEGER)";
		
		CREATE_TEMP_ARRANGE_QUERYSHOPITEMACK = "CREATE TABLE IF NOT EXISTS table_temp_arrange_queryshopitemack (_id INTEGER PRIMARY KEY," +
				"shopname TEXT," +
				"shopid INTEGER," +
				"weekday INTEGER," +
				"s INTEGER," +
				"x INTEGER," +
				"y INTEGER)";
		
		// messageid is TEXT here but INTEGER in table_dn_querynewmsgack. Seeded under MSG_NOTICE;
		// repeated as sql200.
		CREATE_MSG_NOTICE_TABLE = "CREATE TABLE IF NOT EXISTS table_dn_querymsgnoticeack (_id INTEGER PRIMARY KEY," +
				"messageid TEXT," +
				"title TEXT," +
				"info TEXT," +
				"begintime TEXT," +
				"endtime TEXT," +
				"files TEXT," +
				"fileid INTEGER," +
				"tempfile TEXT," +
				"state INTEGER,"+
				"type INTEGER)";  
		
		CREATE_QPMESSAGECENTER_TABLE = "CREATE TABLE  IF NOT EXISTS table_dn_querynewmsgack (_id INTEGER PRIMARY KEY," +
				"messageid INTEGER," +
				"messagetype INTEGER," +
				"personname TEXT," +
				"reason TEXT," +
				"begintime TEXT," +
				"endtime TEXT," +
				"time TEXT," +
				"type INTEGER," +
				"applytime TEXT)";
		
		// singpos is BLOB. Repeated as sql207 in createOtherTableByExecSQL.
		CREATE_TIME_MANAGE = "CREATE TABLE  IF NOT EXISTS table_time_manage (" +
				"_id INTEGER PRIMARY KEY," +
				"date TEXT," +
				"signtype INTEGER," +
				"signtime TEXT," +
				"singpos BLOB," +
				"photoid TEXT," +
				"shopid INTEGER," +
				"isupload INTEGER)";
		
		CREATE_HXY_SHOPCHECK_TABLE = "CREATE TABLE IF NOT EXISTS table_hxy_shopcheck_msg (" +
				"_id INTEGER PRIMARY KEY," +
				"ShopID INTEGER,"+
				"visittime TEXT," +
				"type TEXT," +
				"itemid INTEGER," +
				"ITEMNAME TEXT," +
				"name TEXT," +
				"num INTEGER,"+
				"depart_id INTEGER," +
				"is_send INTEGER," +
				"reason TEXT)";
		
		CREATE_HXY_CHECKHANDOVER_TABLE = "CREATE TABLE IF NOT EXISTS table_hxy_checkhandover_msg (" +
				"_id INTEGER PRIMARY KEY," +
				"shopID INTEGER,"+
				"visittime TEXT," +
				"person TEXT," +
				"date TEXT," +
				"num INTEGER,"+
				"remark TEXT)";
		
		//临时表
		CREATE_TEMP_QUERYCOMMODITY = "CREATE TABLE  IF NOT EXISTS table_temp_querycommodityack (_id INTEGER PRIMARY KEY," +
				"commodityid INTEGER,"	+
				"sortid INTEGER,"	+
				"scalename TEXT,"	+
				"scaleid INTEGER,"	+
				"commodityname TEXT,"	+
				"nameid INTEGER,"	+
				"bots INTEGER,"	+
				"commoditycode TEXT,"	+
				"boxprice TEXT,"	+
				"botprice TEXT,"	+
				"unit TEXT,"	+
				"type INTEGER,"	+
				"barcode TEXT,"	+
				"channelprice TEXT,"	+
				"price TEXT,"	+
				"bunit TEXT,"	+
				"ratio INTEGER," +
				"interfacesortid INTEGER," +
				"ReturnPrice TEXT," +
				"bigbarcode TEXT," +
				"MaxReturnPrice TEXT," +
				"MaxReturnSmallPrice TEXT," +
				"ReturnSmallPrice TEXT," +
				"TerminalPriceModify INTEGER," +
				"ReturnChannelPrice TEXT," +
				"TermialChannelPriceModify INTEGER," +
				"ischannelmust TEXT," +
				"begintime TEXT," +
				"endtime TEXT," +
				"lastmonthfactamount TEXT," +
				"planquality TEXT," +
				"thismonthfinishamount TEXT," +
				"retail_price TEXT," +
				"stock_choose TEXT," +
				"BotMaxPrice TEXT," +
				"BoxMaxPrice TEXT," +
				"BoxAdventPrice TEXT," +
				"BoxAdventMaxPrice TEXT," +
				"BotAdventPrice TEXT," +
				"BotAdventMaxPrice TEXT,"+
				"ChannelMaxPrice TEXT,"+
				"ExpirationCloselyAlarm TEXT,"+
				"shelflife INTEGER default 0,"+
				"shelflifeenable INTEGER default 0,"+
				"SelfDefineSortID INTEGER default 0,"+
				"dstype INTEGER,"+
				"dsphototype INTEGER,"+
				"expirationalarmbigmum INTEGER,"+
				"expirationalarmsmallmum INTEGER,"+
				"flag INTEGER)";
		
		// Repeated as sql156 in createOtherTableByExecSQL after this one.
		CREATE_GLJ_QUERYSHELFGRADE = "CREATE TABLE  IF NOT EXISTS glj_temp_shelfgrade (_id INTEGER PRIMARY KEY," +
				"shopId INTEGER," +
				"kaid INTEGER," +
				"executionid INTEGER,"+
				"sort INTEGER,"+
				"content TEXT," +
				"score TEXT)";
		
		// Same columns as table_dn_querykachannel. Repeated as sql157.
		CREATE_GLJ_QUERYZGNECESSARYSELL = "CREATE TABLE  IF NOT EXISTS glj_temp_necessarysell (_id INTEGER PRIMARY KEY," +
				"shopId INTEGER," +
				"kaid INTEGER," +
				"channelid INTEGER," +
				"provinceid INTEGER," +
				"cityid INTEGER," +
				"interfacesortid INTEGER," +
				"isall INTEGER," +
				"iscalnecessary INTEGER," +
				"barcode TEXT," +
				"secondsortname TEXT," +
				"secondsortid INTEGER," +
				"commodityname TEXT," +
				"commodityid INTEGER," +
				"issearch INTEGER," +
				"flag INTEGER)";	
		
		// Score is declared DOUBLE, which SQLite maps to REAL affinity. Repeated as sql160A.
		CREATE_GLJ_QUERYCUSTOMSCORE = "CREATE TABLE  IF NOT EXISTS table_glj_queryCustomScore (_id INTEGER PRIMARY KEY," +
				"TotalScore INTEGER," +
				"Score DOUBLE," +
				"HyperMarket INTEGER," +
				"SuperMarket INTEGER," +
				"Market INTEGER," +
				"SmallMarket INTEGER," +
				"FLAG INTEGER)";	
		
		// Repeated as sql160B in createOtherTableByExecSQL.
		CREATE_GLJ_QUERYCHECKTARGETDETAIL = "CREATE TABLE  IF NOT EXISTS table_glj_queryCheckTargetdetail (_id INTEGER PRIMARY KEY," +
				"CheckRecordID INTEGER," +
				"CheckMonth INTEGER," +
				"CheckRule TEXT," +
				"CheckTarget TEXT)";	
		
		// Made last so the helper exists only once every statement field holds its value.
		databaseHelper = new DatabaseHelper(context);
	}


	/**
	 * 功能描述 ：创建基础数据表
	 * 
	 * @param db
	 */
	private void createBaseTableByExecSQL(SQLiteDatabase db) {
		// Runs first among the create methods in onCreate, so for every table also named in
		// createVisitTableByExecSQL or createOtherTableByExecSQL, the statement here sets the
		// columns. If any execSQL throws, the statements after it are skipped and the exception
		// leaves onCreate.
		db.execSQL(CREATE_DAY_TABLE);
		db.execSQL(CREATE_GIFTSORDER_TABLE);
		db.execSQL(CREATE_CODEPRODUCT_TABLE);
		db.execSQL(CREATE_CHANNElPRODUCT_TABLE);
		db.execSQL(CREATE_GLJ_QUERYESHOPCOLLECTIONINFODATE_TABLE);
		db.execSQL(CREATE_MONTH_TABLE);
		db.execSQL(CREATE_GWY_STORE_TABLE);
		db.execSQL(CREATE_PROMOTIONDATA_MSG);
		db.execSQL(CREATE_DISPLAYCHECK_TABLE);
		db.execSQL(CREATE_INSTANTREPORT_TABLE);
		db.execSQL(CREATE_MEMOMANAGE_TABLE);
		db.execSQL(CREATE_NEWCUSTOMERCHECK__TABLE);
		db.execSQL(CREATE_AREACOMDELIVERCHECK__TABLE);
		db.execSQL(CREATE_OLDCUSTOMERVISIT__TABLE);
		db.execSQL(CREATE_FEEDBACK__TABLE);
		db.execSQL(CREATE_GOVERMENTMAINTENANCEVISIT__TABLE);
		db.execSQL(CREATE_ADDNEWSHOP_TABLE);
		db.execSQL(CREATE_COMMONFEEDBACK);
		db.execSQL(CREATE_PRICEMANAGE_MSG);
		db.execSQL(CREATE_COMPETITION_MSG);
		db.execSQL(CREATE_KHBFLFORDERDETAIL_TABLE);
		db.execSQL(CREATE_COMPETITIONWORKER_MSG);
		db.execSQL(CREATE_ADVICEFEEDBACK_TABLE);
		db.execSQL(CREATE_CUSTOMERCOMMUNICATION_TABLE);
		db.execSQL(CREATE_CHECKSTORE_TABLE);
		db.execSQL(CREATE_FEEQUERY_TABLE);
		db.execSQL(CREATE_FEECHECK_TABLE);
		db.execSQL(CREATE_CODESALE_TABLE);
		db.execSQL(CREATE_GLJ_QUERYEVALUATEITEMACK_TABLE);
		db.execSQL(CREATE_LINKCOLLECTPOS_TABLE);
		db.execSQL(CREATE_CARSALEALLOTINFO_TABLE);
		db.execSQL(CREATE_PHOTO_MSG);
		db.execSQL(CREATE_LFFEEQUERY_TABLE);
		db.execSQL(CREATE_LASTSIXAVGORDER_TABLE);
		db.execSQL(CREATE_CARSALERETURNCOMMODITY_TABLE);
		db.execSQL(CREATE_CARSALESTOCK_TABLE);
		db.execSQL(CREATE_CHANGECOMMODITY_TABLE);
		db.execSQL(CREATE_CHANNELCHOOSE_TABLE);
		db.execSQL(CREATE_ADVENT_TABLE);
		db.execSQL(CREATE_GOODSSHELFRATIO_TABLE);
		db.execSQL(CREATE_ORDERNECESSARYSELL_TABLE);
		db.execSQL(CREATE_KACHECKSTORE_TABLE);
		db.execSQL(CREATE_ORDERPLAN_MSG);
		db.execSQL(CREATE_ORDERMANAGER_TABLE);
		// These four statements build their names from constants or literals; a rename must change
		// both.
		db.execSQL(CREATE_TABLE_WORKTIME);
		db.execSQL(CREATE_TABLE_DN_QUERYISCHECKSTOCK);
		db.execSQL(CREATE_QUERYDELIVERSKU_TABLE);
		db.execSQL(CREATE_SALESORDER_TABLE);
		db.execSQL(CREATE_VISITEDSHOP_TABLE);
		db.execSQL(CREATE_VISITINGSHOPPARA_TABLE);
		db.execSQL(CREATE_PROMOTION_TABLE);
		db.execSQL(CREATE_RETURNCOMMODITY_TABLE);
		db.execSQL(CREATE_SHOPCOMMUNICATION_MSG);
		db.execSQL(CREATE_PROMOTIONEREMANAGE_MSG);
		db.execSQL(CREATE_PROMOTIONMANAGE_TABLE);
		db.execSQL(CREATE_WEEK_TABLE);
		// The table already exists here because onCreate creates it inline first.
		db.execSQL(CREATE_TELEPHONESTATUS);
		db.execSQL(CREATE_VISITSTATUS);
		// Already created inline in onCreate; this call finds it present.
		db.execSQL(CREATE_TIMEVERSION);
		db.execSQL(CREATE_XSWY_QUERYSHOPFREEZERACK);
		db.execSQL(CREATE_QUERYSATRAPSHOP_TABLE);
		db.execSQL(CREATE_QUERYSATRAPPLAN_TABLE);
		db.execSQL(CREATE_VISITFIELDREC);
		db.execSQL(CREATE_TABLE_DN_QUERYBIGPOINT);
		// First of the instance-field statements, assigned at declaration.
		db.execSQL(CREATE_QUERYROUTEACK);
		db.execSQL(CREATE_QUERYNECESSARYCONFIGACK);
		db.execSQL(CREATE_QUERYSHOPITEMACK);
		db.execSQL(CREATE_QUERYCOMMODITYSORTACK);
		db.execSQL(CREATE_QUERYBASICCOMMODITYACK);
		db.execSQL(CREATE_QUERYDELIVERACK);
		db.execSQL(CREATE_QUERYFRANCHISERACK);
		db.execSQL(CREATE_QUERYFRANCHISERSTOCKACK);
		db.execSQL(CREATE_QUERYCHANNELTYPEACK);
		db.execSQL(CREATE_QUERYCHANNELACK);
		db.execSQL(CREATE_QUERYKACHANNEL_TABLE);
		db.execSQL(CREATE_QUERYITEMACK);
		db.execSQL(CREATE_QUERYPROMOTIONERACK);
		db.execSQL(CREATE_QUERYPOLICYPROMOTIONACK);
		db.execSQL(CREATE_QUERYCOMPETITIONACK);
		db.execSQL(CREATE_QUERYCOMPETITIONCOMMODITYACK);
		db.execSQL(CREATE_QUERYPOLICYDISPLAYACK);
		db.execSQL(CREATE_QUERYPOLICYAWARDACK);
		db.execSQL(CREATE_QUERYDISPLAYREGISTEACK);
		db.execSQL(CREATE_QUERYSHOPLINKMANACK);
		db.execSQL(CREATE_QUERYSHOPCOMMODITYACK);
		db.execSQL(CREATE_QUERYFILEACK);
		db.execSQL(CREATE_QUERYCALENDARACK);
		db.execSQL(CREATE_QUERYDISTRICTACK);
		db.execSQL(CREATE_QUERYSHOPSALEACK);
		db.execSQL(CREATE_QUERYGROUPPERSONACK);
		db.execSQL(CREATE_QUERYKAINFOACK);
		db.execSQL(CREATE_QUERYSHOPSALEDETAILACK);
		db.execSQL(CREATE_GLJ_QUERYSHOPDISPLAYINFO_TABLE);
		db.execSQL(CREATE_QUERYMATERIALACK);
		db.execSQL(CREATE_QUERYDISPLAYDETAIL);
		db.execSQL(CREATE_QUERY_YL_DISPLAY);
		db.execSQL(CREATE_QUERYHISTORYSHOP);
		db.execSQL(CREATE_QUERYCOMMODITYSELFDEFINESORTACK);
		db.execSQL(CREATE_QUERYTODAYNEEDDELIVERSHOPACK);
		db.execSQL(CREATE_HSHT_QUERYADVENTPRODUCTACK);
		db.execSQL(CREATE_QUERYVISIT_SCHEME);
		db.execSQL(CREATE_QUERYVISIT_STEP);
		db.execSQL(CREATE_QUERYVISIT_FIELD);
		db.execSQL(CREATE_QUERYSHOP_SCHEME);
		db.execSQL(CREATE_WTN_QUERYDEVICEACK);
		db.execSQL(CREATE_WTN_QUERYUSEDDEVICEACK);
		db.execSQL(CREATE_QUERY_KPISORT);
		db.execSQL(CREATE_QUERY_KPIITEM);
		db.execSQL(CREATE_QUERY_AREAACK);
		db.execSQL(CREATE_QUERY_RELATEDAREAACK);
		db.execSQL(CREATE_QUERY_CALENDAR);
		db.execSQL(CREATE_GLJ_QUERYPHOTOCONFIG_TABLE);
		db.execSQL(CREATE_YL_QUERYROADSHOW_TABLE);
		db.execSQL(CREATE_GLJ_QUERYCORPCHANNELPRODUCT_TABLE);
		db.execSQL(CREATE_GLJ_QUERYSHOPTASK_TABLE);
		db.execSQL(CREATE_GLJ_QUERYPERSONALSALES_TABLE);
		db.execSQL(CREATE_GLJ_QUERYSELFINFO_TABLE);
		db.execSQL(CREATE_QUERYWORKAREABOUND_TABLE);
		db.execSQL(CREATE_GOVISITREPORT_TABLE);
		db.execSQL(CREATE_CHECKVISIT_TABLE);
		db.execSQL(CREATE_PROMOTIONFEECHECK_TABLE);
		db.execSQL(CREATE_COMMODITYRETURN_TABLE);
		db.execSQL(CREATE_GLJ_COMBODATA_TABLE);
		db.execSQL(CREATE_GLJ_QUERYCOMBO_TABLE);
		db.execSQL(CREATE_MN_BASIC_TARGET_TABLE);
		db.execSQL(CREATE_MN_COMPETITION_TABLE);
		db.execSQL(CREATE_MN_DISPLAYITEM_TABLE);
		db.execSQL(CREATE_VISIT_RECORD_TABLE);
		db.execSQL(CREATE_CX_VISIT_TABLE);
		db.execSQL(CREATE_DELIVER_VISIT_TABLE);
		db.execSQL(CREAT_DELIVER_COMPLAINT_MSG);
		db.execSQL(CREAT_DELIVER_PRE_DUE_MSG);
		db.execSQL(CREATE_DELIVER_STOCK_MSG);
		db.execSQL(CREATE_COMMODITY_MANAGE_MSG);
		db.execSQL(CREATE_ABNORMITY_MSG);
		db.execSQL(CREATE_MDBF_MEMORECORD);
		db.execSQL(CREATE_ADDVENDITION_MSG);
		db.execSQL(CREATE_ORDERDELIVERY_TABLE);
		db.execSQL(CREATE_ORDERDELIVERYCONTENT_TABLE);
		db.execSQL(CREATE_CHANCEPOINT_TABLE);
		db.execSQL(CREATE_ASSETSCHECK_TABLE);
		// First of the fields assigned in the constructor; it holds its value because onCreate
		// runs only after construction has finished.
		db.execSQL(CREATE_SHOPSTATUSLOOK_TABLE);
		db.execSQL(CREATE_PHOTOID_TABLE);
		db.execSQL(CREATE_POTENTIAL_TABLE);
		db.execSQL(CREATE_GLJ_NEWADDSHOPDISPLAYINFO_TABLE);
		db.execSQL(CREATE_JDB_VIVID_TABLE);
		db.execSQL(CREATE_YL_DISPLAY_TABLE);
		db.execSQL(CREATE_YK_PROMOTIONCOMMUNICATE);
		db.execSQL(CREATE_TX_POSTERMATERIAL);
		db.execSQL(CREATE_XZY_PROMOTION_MANAGE);
		db.execSQL(CREATE_OTHER_SINGLE_THINGS);
		db.execSQL(CREATE_HSHT_ADVENTPRODUCTMANAGE);
		db.execSQL(CREATE_POLICYREGISTEACK);
		db.execSQL(CREATE_HXY_CHECK_VISUAL);
		db.execSQL(CREATE_JLB_VIVID_TABLE);
		db.execSQL(CREATE_GLJ_SHELFGRADE);
		db.execSQL(CREATE_GLJ_SHELFOUTDISPLAY);
		db.execSQL(CREATE_GLJ_INNERSHELFEXECUTE);
		db.execSQL(CREATE_GLJ_INNERSHELFOUT);
		db.execSQL(CREATE_TEMPQUERYSHOPITEMACK);
		db.execSQL(CREATE_TEMP_ARRANGE_QUERYSHOPITEMACK);
		db.execSQL(CREATE_MSG_NOTICE_TABLE);
		db.execSQL(CREATE_QPMESSAGECENTER_TABLE);
		db.execSQL(CREATE_TIME_MANAGE);
		db.execSQL(CREATE_HXY_SHOPCHECK_TABLE);
		db.execSQL(CREATE_HXY_CHECKHANDOVER_TABLE);
		db.execSQL(CREATE_TEMP_QUERYCOMMODITY);
		db.execSQL(CREATE_GLJ_QUERYSHELFGRADE);
		db.execSQL(CREATE_GLJ_QUERYZGNECESSARYSELL);
		db.execSQL(CREATE_GLJ_QUERYCUSTOMSCORE);
		// Last statement; ordering in this method has no dependency between tables, as none
		// declares a foreign key.
		db.execSQL(CREATE_GLJ_QUERYCHECKTARGETDETAIL);
	}

	/**
	 * 功能描述 ：创建拜访模块表
	 * 
	 * @param db
	 */
	private void createVisitTableByExecSQL(SQLiteDatabase db) {
		
		// mdbf_memorecord//备忘录表
		db.execSQL(" CREATE TABLE  IF NOT EXISTS table_mdbf_memorecord ("
				+ "_id INTEGER PRIMARY KEY," + "visittime TEXT,"
				+ "shopid INTEGER," + "memorecordtype TEXT,"
				+ "memorecordinfo TEXT)");
                                                                               
		//visitrecord // 查看门店的拜访记录
		db.execSQL("CREATE TABLE IF NOT EXISTS table_visitrecord ("
				+ "_id INTEGER PRIMARY KEY," + "date TEXT," + "shotname TEXT,"
				+ "time TEXT," + "visittype TEXT)");

		// photo_msg// 进店拍照表
		db.execSQL("CREATE TABLE IF NOT EXISTS table_photo_msg ("
				+ "_id INTEGER PRIMARY KEY," + "NO INTEGER,"// 序号
				+ "visittime TEXT,"// 拜访时间
				+ "photoid INTEGER,"// ：计划内照片项的id或者新增照片定义的id
				+ "uploadid TEXT,"// ：服务器反馈的上次ID(也是重传ID)
				+ "time TEXT,"// ：时间
				+ "name TEXT,"// ：照片名称
				+ "eventflag INTEGER,"// ：事件标志
				+ "eventid INTEGER,"// ：关联事件id
				+ "lat INTEGER,"// ：纬度
				+ "lon INTEGER,"// ：经度
				+ "objid INTEGER,"// ：关联对象
				+ "otheritem TEXT,"// ：如果是其他照片,该处是其他的照片说明
				+ "otherid INTEGER,"
				+ "pictype INTEGER,"// 照片类型(0和1表示，事前事后，2表示采集照片，3新定义照片,5表示补照照片（只有采集照片才有），6表示编辑照片)
				+ "percent INTEGER,"// ：进度
				+ "offset INTEGER default 0,"// ：偏移量
				+ "isfinish INTEGER default 0,"// ：上传状态
				+ "isupload INTEGER default 0,"// ：延迟上传
				+ "remark TEXT,"// ：事件备注
				+ "loginurl TEXT,"// ：补照照片的URL
				+ "visitid TEXT," + "visittype INTEGER)");

		// photoid_msg//拍照提交表
		db.execSQL("CREATE TABLE  IF NOT EXISTS photoid_msg ("
				+ "_id INTEGER PRIMARY KEY,"
				+ "visittime TEXT,"// 拜访时间
				+ "event_flag INTEGER,"// 是新业务新增还是现有业务//0现有业务1新增业务//每个模块自己定
				+ "photoids TEXT,"
				+ "phototype INTEGER,"// 照片类型//如果event_flag=0
										// 则表示服务器上相对应的'拍照项定义匹配码'(表为table_photo__lib)，如果等于1
										// ，则表示终端拍照项定义的拍照项索引，注意索引从增量0开始。
				+ "objid INTEGER,"// ：如果新增照片表示关联对象
				+ "otherid INTEGER,"
				+ "visittype INTEGER)");

		// competition//其他竞品表
		db.execSQL("CREATE TABLE IF NOT EXISTS competition_msg ("
				+ "_id INTEGER PRIMARY KEY," + "visittime TEXT,"
				+ "brandid INTEGER," + "brandname TEXT,"
				+ "promotionprice INTEGER," + "specialprice INTEGER,"
				+ "promotiontype TEXT," + "promotiontypeid INTEGER,"
				+ "serialid INTEGER," + "serialname TEXT,"
				+ "othercontent TEXT," + "other INTEGER," + "present INTEGER,"
				+ "price TEXT," + "sotck TEXT," + "content TEXT,"
				+ "level TEXT," + "unit TEXT," + "memo TEXT,"
				+ "sale_mode INTEGER," + "shopid INTEGER)");

		// orderplan_msg//订货盒刀头上的2个文本框表（上级单位 终端一致，一定要按照上传的格式存储）
		db.execSQL("CREATE TABLE IF NOT EXISTS orderplan_msg ("
				+ "_id INTEGER PRIMARY KEY," + "visittime TEXT,"
				+ "shopid INTEGER," + "commdityid INTEGER," + "bignum TEXT,"// 盒
				+ "smallnum TEXT" + ")");// 刀头

		// price_manage_msg//价格管理
		db.execSQL("CREATE TABLE IF NOT EXISTS price_manage_msg ("
				+ "_id INTEGER PRIMARY KEY," + "visittime TEXT,"
				+ "shopid INTEGER," + "commdityid INTEGER," + "price TEXT,"
				+ "type INTEGER" + ")");

		// promotioner_manage_msg// 促销员管理
		db.execSQL("CREATE TABLE IF NOT EXISTS promotioner_manage_msg ("
				+ "_id INTEGER PRIMARY KEY," + "visittime TEXT,"
				+ "shopid INTEGER," + "id INTEGER," + "name TEXT," + "tel TEXT,"
				+ "type INTEGER," + "starttime TEXT," + "endtime TEXT,"
				+ "worktime TEXT," + "grade TEXT," + "communication TEXT,"
				+ "other TEXT," + "isontrun INTEGER," + "isonduty INTEGER,"
				+ "dutytpye INTEGER," + "ispositive INTEGER,"
				+ "isknowproduct INTEGER," + "isknowscheme INTEGER,"
				+ "monthgoal TEXT," + "right TEXT," + "false TEXT,"
				+ "remark TEXT" + ")");

		// return_commodity_msg//退货
		db.execSQL("CREATE TABLE IF NOT EXISTS return_commodity_msg ("
				+ "_id INTEGER PRIMARY KEY," + "visittime TEXT,"
				+ "shopid INTEGER," + "productdate TEXT," + "lotnumber TEXT,"// 生产批号
				+ "commdityid INTEGER," + "describe TEXT," + "bigprice TEXT,"// 销售价
				+ "smallprice TEXT," + "bignum TEXT,"// 大小中单位
				+ "smallnum TEXT" + ")");// 大小中单位

		// change_commodity_msg//货品调换
		db.execSQL("CREATE TABLE IF NOT EXISTS change_commodity_msg ("
				+ "_id INTEGER PRIMARY KEY," + "visittime TEXT,"
				+ "shopid INTEGER," + "lotnumber TEXT,"// 生产批号
				+ "commdityid1 INTEGER,"// 换入
				+ "bignum1 TEXT,"// 换入的大小中单位
				+ "commdityid2 INTEGER,"// 换出
				+ "bignum2 TEXT,"// 换出的大小中单位
				+ "smallnum1 TEXT,"// 换入刀头
				+ "smallnum2 TEXT," + "date1 TEXT," + // 包装日期
				"date2 TEXT" + " )");

		// add_vendition_msg//添加新品
		db.execSQL(" CREATE TABLE  IF NOT EXISTS add_vendition_msg ("
				+ "_id INTEGER PRIMARY KEY,"
				+ "visittime TEXT," + "shopid INTEGER,"
				+ "commdityid INTEGER," + "boxnum TEXT,"
				+ "type TEXT,"// 个箱
				+ "bottlenum TEXT" + ")");// 瓶数

		// check_store_msg//库存盘点
		db.execSQL("CREATE TABLE IF NOT EXISTS check_store_msg ("
				+ "_id INTEGER PRIMARY KEY," + "visittime TEXT,"
				+ "shopid INTEGER," + "commdityid INTEGER,"
				+ "commdityname TEXT," + "bignum TEXT," + "smallnum TEXT,"
				+ "gobadbignum TEXT," + "gobadsmallnum TEXT,"
				+ "competesmallnum TEXT," + "competebignum TEXT,"
				+ "productcode TEXT," + "price TEXT," + "hasstore INTEGER,"
				+ "productdate TEXT" + " )");

		// 促销人员的信息
		db.execSQL("CREATE TABLE IF NOT EXISTS promotion_msg ("
				+ "_id INTEGER PRIMARY KEY," + "visittime TEXT,"
				+ "shopid INTEGER," + "factoryid INTEGER,"
				+ "factoryname TEXT," + "num TEXT," + "status TEXT" + " )");

		// kacheck_store_msg//陈列库存
		db.execSQL("CREATE TABLE IF NOT EXISTS kacheck_store_msg ("
				+ "_id INTEGER PRIMARY KEY," + "visittime TEXT,"
				+ "shopid INTEGER," + "commdityid INTEGER," + "bignum TEXT,"
				+ "smallnum TEXT," + "productdate TEXT," + "pricebox TEXT,"
				+ "pricebot TEXT," + "displaybig TEXT," + "displaysmall TEXT,"
				+ "warnbignum TEXT," + "warnsmallnum TEXT,"
				+ "commdityid1 INTEGER," + "bignum1 TEXT,"
				+ "smallnum1 TEXT," + "pricetype INTEGER,"
				+ "otherthing TEXT," + "productwarndate TEXT,"
				+ "productputondate TEXT," + "ischeckstock INTEGER default 1"
				+ ")");

		// 新业务-销售订单
		db.execSQL("CREATE TABLE IF NOT EXISTS sales_order_msg ("
				+ "_id INTEGER PRIMARY KEY," + "visittime TEXT,"
				+ "shopid INTEGER," + "commdityid INTEGER,"
				+ "commoditycode TEXT," + "bignum TEXT," + "smallnum TEXT,"
				+ "policyid INTEGER," + "num INTEGER," + "buystring TEXT,"
				+ "giftstring TEXT," + "bigprice TEXT," + "smallprice TEXT,"
				+ "date TEXT," + "batch TEXT,"
				+ "type INTEGER,"
				+ "franshierid INTEGER,"// 终端厂家id
				+ "deliverid INTEGER,"// 终端物流id
				+ "deliverType INTEGER,"// 终端物流类型
				+ "ischeckstock INTEGER default 0,"// 是否已核库
				+ "ischeck INTEGER default 0" + ")");// 是否已核对

		// When onCreate reaches this method, every table it names except table_work_newsell
		// already exists from createBaseTableByExecSQL, so those statements leave the earlier
		// layout in place.
		db.execSQL("CREATE TABLE  IF NOT EXISTS abnormity_msg ("
				+ "_id INTEGER PRIMARY KEY," + "visittime TEXT,"
				+ "commodityid INTEGER," + "producedate TEXT,"
				+ "shopid INTEGER," + "stockbig TEXT," + "stocksmall TEXT,"
				+ "type TEXT" + ")");

		// commodity_manage_msg//销售管理
		db.execSQL("CREATE TABLE  IF NOT EXISTS commodity_manage_msg ("
				+ "_id INTEGER PRIMARY KEY," + "visittime TEXT,"
				+ "commdityid INTEGER," + "producedate TEXT,"
				+ "shopid INTEGER," + "stockbig TEXT," + "stocksmall TEXT,"
				+ "num TEXT," + "adviceprice_b TEXT,"
				+ "adviceprice_s TEXT,"
				+ "smallprice TEXT,"
				+ "hasstore TEXT," + "bigprice TEXT" + ")");

		// visitedshop_msg//门店拜访记录
		db.execSQL("CREATE TABLE IF NOT EXISTS visitedshop_msg ("
				+ "_id INTEGER PRIMARY KEY," + "deliverid INTEGER,"
				+ "isupload INTEGER,"
				+ "starttime TEXT," + "endtime TEXT,"
				+ "franchiserid INTEGER,"// 厂家
				+ "isjump INTEGER,"
				+ "hasorder INTEGER,"
				+ "visittype INTEGER,"
				+ "jumpexcuse TEXT," + "startpos BLOB,"
				+ "endpos BLOB,"// //拜访终止位置
				+ "remark TEXT," + "salemoney TEXT," + "saletruemoney TEXT,"
				+ "returnmoney TEXT," + "returntruemoney TEXT,"// //实际金额
				+ "istemp INTEGER,"
				+ "newshopid INTEGER," + "orderno TEXT,"// 销售订单
				+ "is_tg INTEGER,"
				+ "display TEXT," + "memo TEXT,"
				+ "date TEXT,"
				+ "newcalculate TEXT,"
				+ "codecalculate TEXT,"
				+ "codeNewCalculate TEXT,"
				+ "visitdistance INTEGER,"// 拜访距离
				+ "visitLocDesc TEXT,"// 拜访定位描述
				+ "shopid INTEGER" + ")");

		// 配送员作业厂家库存采集表
		db.execSQL("CREATE TABLE IF NOT EXISTS deliver_stock_msg ("
				+ "_id INTEGER PRIMARY KEY," + "visittime TEXT,"
				+ "commdityid INTEGER," + "deliverid INTEGER,"
				+ "skutype TEXT,"// sku类别id
				+ "scalename TEXT,"// 规格
				+ "systock INTEGER,"// 系统库存
				+ "realstock INTEGER)");// 实际库存

		// 配送员作业厂家预到期量采集表
		db.execSQL("CREATE TABLE IF NOT EXISTS deliver_pre_due_msg ("
				+ "_id INTEGER PRIMARY KEY," + "visittime TEXT,"
				+ "commdityid INTEGER," + "deliverid INTEGER,"
				+ "skutype TEXT,"// sku类别id
				+ "scalename TEXT,"// 规格
				+ "preduenum INTEGER)");// 预到期量

		// 配送员作业厂家客户投诉采集表
		db.execSQL("CREATE TABLE IF NOT EXISTS deliver_complaint_msg ("
				+ "_id INTEGER PRIMARY KEY," + "visittime TEXT,"
				+ "commdityid INTEGER," + "deliverid INTEGER,"
				+ "skutype TEXT,"// sku类别id
				+ "scalename TEXT,"// 规格
				+ "complaintnum INTEGER)");// 客户投诉

		// 配送员作业（配送商拜访记录）
		db.execSQL("CREATE TABLE IF NOT EXISTS deliver_visit ("
				+ "_id INTEGER PRIMARY KEY," + "isupload INTEGER,"
				+ "planid INTEGER," + "deliverid INTEGER,"
				+ "starttime TEXT," + "startpos BLOB," + "endtime TEXT,"
				+ "endpos BLOB," + "deliverSuggest TEXT," + "provide TEXT,"
				+ "goal TEXT," + "delivery TEXT," + "stock TEXT,"
				+ "preDueNum TEXT," + "preDueDispose TEXT,"
				+ "complaintNum TEXT," + "complaintDispose TEXT,"
				+ "interviewSuggest TEXT," + "marketmanage TEXT,"
				+ "financemanage TEXT," + "visittype INTEGER,"
				+ "isvisit INTEGER)");

		// 客代作业（拜访记录）
		db.execSQL("CREATE TABLE IF NOT EXISTS ct_visit_msg ("
				+ "_id INTEGER PRIMARY KEY," + "isupload INTEGER,"
				+ "attr INTEGER," + "planid INTEGER," + "personid INTEGER,"
				+ "shopid INTEGER," + "starttime TEXT," + "startpos BLOB,"
				+ "endtime TEXT," + "endpos BLOB," + "score TEXT,"
				+ "sukNum INTEGER," + "posNum INTEGER," + "memo TEXT,"
				+ "isvisit INTEGER," + "visittype INTEGER" + ")");

		// 新业务-单据-退货汇总
		db.execSQL("CREATE TABLE IF NOT EXISTS carsale_return_commodity_msg ("
				+ "_id INTEGER PRIMARY KEY," + "visittime TEXT,"
				+ "shopid INTEGER," + "commdityid INTEGER,"
				+ "bignum TEXT,"// 箱数
				+ "smallnum TEXT,"// 瓶数
				+ "bigprice TEXT,"// 销售价
				+ "smallprice TEXT," + "productcode TEXT,"
				+ "productdate TEXT,"// 生产日期
				+ "excuse TEXT,"
				+ "isstore INTEGER,"// 商品状态
				+ "isupload INTEGER default 0" + ")");

		// 新业务-单据-订单交货
		db.execSQL("CREATE TABLE IF NOT EXISTS orderdelivery_msg ("
				+ "_id INTEGER PRIMARY KEY," + "shopid INTEGER,"
				+ "visittime TEXT," + "delierytime TEXT,"// 送货时间
				+ "ordertime TEXT," + "orderno TEXT,"
				+ "ordertype TEXT,"// 订单类型
				+ "orderid INTEGER,"// 订单id
				+ "querytype INTEGER,"// 查询类型
				+ "orderdetail TEXT," + "totalmoney TEXT,"
				+ "actualmoney TEXT," + "favorablemoney TEXT,"
				+ "paidmoney TEXT" + ")");

		// 订单交货明细
		db.execSQL("CREATE TABLE IF NOT EXISTS orderdeliverycontent_msg ("
				+ "_id INTEGER PRIMARY KEY," + "visittime TEXT,"
				+ "shopid INTEGER,"
				+ "boxdetailid INTEGER," + "botdetailid INTEGER,"
				+ "commdityid INTEGER," + "productdate TEXT," + "batch TEXT,"
				+ // 批次
				"boxordernum TEXT," + "botordernum TEXT,"// 订货数量
				+ "boxdeliverynum TEXT," + "botdeliverynum TEXT,"// 送货数量
				+ "boxunit TEXT," + "botunit TEXT," + "boxprice TEXT,"// 销售价单价
				+ "botprice TEXT," + "type INTEGER,"// 标识处理
				+ "orderid INTEGER," + "isConfirm INTEGER default 0" + ")");// 已确认标识，默认未确认

		// Same columns as CREATE_CHANCEPOINT_TABLE, which has already run.
		db.execSQL("CREATE TABLE IF NOT EXISTS chancepoint_msg ("
				+ "_id INTEGER PRIMARY KEY," + "visittime TEXT,"
				+ "shopid INTEGER," + "itemtype INTEGER,"
				+ "applyid INTEGER," + "devicetypeid INTEGER,"// 设备有关
				+ "displaytypeid INTEGER," + "pos TEXT,"// 位置
				+ "startdate TEXT," + "enddate TEXT," + "displayway TEXT,"// 陈列方式
				+ "displayarea TEXT," + "rewardmoney TEXT,"// 奖励金额
				+ "commodityname TEXT,"
				+ "commodityid INTEGER," + "skunum INTEGER," + "channelitem TEXT,"
				+ "remark TEXT)");

		// Same columns as CREATE_ASSETSCHECK_TABLE, which has already run.
		db.execSQL("CREATE TABLE IF NOT EXISTS assetscheck_msg ("
				+ "_id INTEGER PRIMARY KEY," + "visittime TEXT,"
				+ "shopid INTEGER,"
				+ "type INTEGER,"// **1厂商2促销员
				+ "assetsstr TEXT," + "deviceid INTEGER,"// 设备id
				+ "isadd INTEGER,"// 如果是设备是否增加
				+ "isunusual INTEGER,"
				+ "brandid INTEGER,"// 品牌id
				+ "pricelable TEXT,"// 促销员价签
				+ "promotion TEXT,"
				+ "skunum TEXT,"// 在售sku
				+ "display TEXT,"
				+ "remark TEXT)");

		// Same columns as CREATE_SHOPSTATUSLOOK_TABLE, assigned in the constructor and already
		// run.
		db.execSQL("CREATE TABLE IF NOT EXISTS shopstatuslook_msg ("
				+ "_id INTEGER PRIMARY KEY," + "visittime TEXT,"
				+ "shopid INTEGER," + "isfinish INTEGER," + "typeid INTEGER,"
				+ "contentname TEXT," + "finishdate TEXT)");

		db.execSQL("CREATE TABLE IF NOT EXISTS customer_communication_msg ("
				+ "_id INTEGER PRIMARY KEY," + "visittime TEXT,"
				+ "franchiserid INTEGER," + "item TEXT," + "result TEXT)");

		db.execSQL("CREATE TABLE IF NOT EXISTS feedback_msg ("
				+ "_id INTEGER PRIMARY KEY," + "visittime TEXT,"
				+ "shopid INTEGER," + "objid INTEGER,"
				+ "feedback TEXT)");

		db.execSQL("CREATE TABLE IF NOT EXISTS khbf_lf_order_detail_msg ("
				+ "_id INTEGER PRIMARY KEY," + "visittime TEXT,"
				+ "franchiserid INTEGER," + "date TEXT," + "codeid INTEGER,"
				+ "commotityid INTEGER," + "price TEXT," + "totalnum INTEGER,"
				+ "totalmoney TEXT)");

		// Same statement as CREATE_SHOPCOMMUNICATION_MSG, including the default of 1.
		db.execSQL("CREATE TABLE IF NOT EXISTS shop_communication_msg ("
				+ "_id INTEGER PRIMARY KEY," + "visittime TEXT,"
				+ "shopid INTEGER," + "ismaintain INTEGER default 1,"// 1维护0沟通
				+ "item TEXT," + "result TEXT)");

		db.execSQL("CREATE TABLE IF NOT EXISTS promotion_data_msg ("
				+ "_id INTEGER PRIMARY KEY," + "visittime TEXT,"
				+ "shopid INTEGER," + "money TEXT)");

		// 竞品人员信息
		db.execSQL("CREATE TABLE IF NOT EXISTS competition_worker_msg ("
				+ "_id INTEGER PRIMARY KEY," + "visittime TEXT,"
				+ "shopid INTEGER," + "competitionid INTEGER,"
				+ "competitionname TEXT," + "workermsg TEXT)");

		// 订单管理
		db.execSQL("CREATE TABLE IF NOT EXISTS order_manager_msg ("
				+ "_id INTEGER PRIMARY KEY," + "visittime TEXT,"
				+ "shopid INTEGER," + "commdityid INTEGER,"
				+ "orderno TEXT,"// 订单号
				+ "unit TEXT,"// 单位
				+ "num TEXT,"// 数量
				+ "ratio TEXT,"// 进率
				+ "price TEXT,"// 进价
				+ "type INTEGER,"
				+ "total TEXT,"
				+ "code TEXT," + "issure INTEGER default 0,"// 是否确认
				+ "isupload INTEGER default 0," + "isvisit INTEGER default 0" + ")");

		// 必备销售
		db.execSQL("CREATE TABLE IF NOT EXISTS glj_work_common_necessarysell ("
				+ "_id INTEGER PRIMARY KEY," + "visittime TEXT,"
				+ "shopid INTEGER," + "commodityid INTEGER,"
				+ "interfacesortid INTEGER," + "secondsortid INTEGER,"
				+ "secondsortname TEXT," + "totalcount INTEGER,"
				+ "price TEXT," + "isupload INTEGER default 0,"
				+ "isRecentNew INTEGER default 0,"
				+ "isIncluNewToNessCal INTEGER default 0,"
				+ "distriStatisCode TEXT" + ")");

		// 新品
		db.execSQL("CREATE TABLE IF NOT EXISTS table_work_newsell ("
				+ "_id INTEGER PRIMARY KEY," + "visittime TEXT,"
				+ "shopid INTEGER," + "commodityid INTEGER,"
				+ "commodityname TEXT," + "interfacesortid INTEGER,"
				+ "secondsortid INTEGER," + "secondsortname TEXT,"
				+ "totalcount INTEGER," + "price TEXT,"
				+ "isupload INTEGER default 0" + ")");

		// 正在拜访的门店参数
		db.execSQL("CREATE TABLE IF NOT EXISTS visiting_shop_para_msg ("
				+ "_id INTEGER PRIMARY KEY," + "isvisiting INTEGER,"
				+ "visitingstep INTEGER," + "istemp INTEGER,"// 是否暂时保存
				+ "shopid INTEGER," + "titletext TEXT,"
				+ "orderno TEXT,"// 门店拜访表的订单号
				+ "jumpindex INTEGER,"
				+ "isjump INTEGER,"
				+ "isconfirm INTEGER," + "visittype INTEGER" + ")");

		// Same columns as CREATE_CODESALE_TABLE.
		db.execSQL("CREATE TABLE IF NOT EXISTS code_sale_msg ("
				+ "_id INTEGER PRIMARY KEY," + "visittime TEXT,"
				+ "shopid INTEGER," + "codesalestr TEXT," + "count TEXT,"
				+ "remark TEXT," + "execute TEXT" + ")");

		db.execSQL("CREATE TABLE IF NOT EXISTS fee_check_msg ("
				+ "_id INTEGER PRIMARY KEY," + "visittime TEXT,"
				+ "shopid INTEGER," + "feeid INTEGER," + "quality TEXT,"
				+ "count TEXT," + "remark TEXT," + "execute TEXT" + ")");

		// Same columns as CREATE_DISPLAYCHECK_TABLE.
		db.execSQL("CREATE TABLE IF NOT EXISTS display_check_msg ("
				+ "_id INTEGER PRIMARY KEY," + "visittime TEXT,"
				+ "shopid INTEGER," + "type INTEGER,"
				+ "displayId INTEGER,"
				+ "actualnum TEXT,"
				+ "issale TEXT,"
				+ "salename TEXT,"
				+ "salenameid INTEGER,"
				+ "saletype TEXT,"
				+ "BarCodeName TEXT,"
				+ "BarCodeNameId INTEGER,"
				+ "bulkcommodity TEXT,"
				+ "q4checkItemid INTEGER," + "remark TEXT" + ")");

		// 排面占有率
		db.execSQL("CREATE TABLE IF NOT EXISTS glj_work_common_shelfratio ("
				+ "_id INTEGER PRIMARY KEY," + "visittime TEXT,"
				+ "shopid INTEGER,"
				+ "type INTEGER,"
				+ "goodsshelftid INTEGER," + "rownum TEXT," + // 行数
				"ratio TEXT," +
				"rowtotal TEXT" + ")");// 行总数

		// 经销商临期品
		db.execSQL("CREATE TABLE IF NOT EXISTS table_franchiser_advent ("
				+ "_id INTEGER PRIMARY KEY," + "visittime TEXT,"
				+ "shopid INTEGER," + "commdityid INTEGER,"
				+ "bignum TEXT," + "smallnum TEXT,"
				+ "productdate TEXT" + " )");

		// Same columns as CREATE_GWY_STORE_TABLE.
		db.execSQL("CREATE TABLE IF NOT EXISTS gwy_store_msg ("
				+ "_id INTEGER PRIMARY KEY," + "visittime TEXT,"
				+ "shopid INTEGER," + "commdityid INTEGER,"
				+ "date TEXT," + "code TEXT,"
				+ "boxnum INTEGER," + "botnum INTEGER)");

		// 赠品订单
		db.execSQL("CREATE TABLE IF NOT EXISTS gifts_order_msg ("
				+ "_id INTEGER PRIMARY KEY," + "visittime TEXT,"
				+ "shopid INTEGER," + "type INTEGER,"
				+ "commdityid INTEGER," + "commoditycode TEXT,"
				+ "commdityname TEXT," + "bigPrice TEXT,"
				+ "smallPrice TEXT," + "bigNum TEXT," + "smallNum TEXT,"
				+ "policyid INTEGER," + "batch TEXT," + "date TEXT,"
				+ "multiple INTEGER," + "orderType INTEGER,"
				+ "ischeckstock INTEGER default 0)");

		// 意见反馈
		db.execSQL("CREATE TABLE IF NOT EXISTS table_advice_feedback ("
				+ "_id INTEGER PRIMARY KEY," + "visittime TEXT,"
				+ "franchiserid INTEGER," + "item TEXT," + "result TEXT)");

		// Same columns as CREATE_MN_BASIC_TARGET_TABLE.
		db.execSQL("CREATE TABLE IF NOT EXISTS mn_basic_target_msg ("
				+ "_id INTEGER PRIMARY KEY," + "visittime TEXT,"
				+ "mn TEXT," + "mnflesh TEXT," + "other TEXT,"
				+ "shopid INTEGER," + "wt TEXT," + "yt TEXT," + "yl TEXT)");

		db.execSQL("CREATE TABLE IF NOT EXISTS mn_competition_msg ("
				+ "_id INTEGER PRIMARY KEY," + "visittime TEXT,"
				+ "competitionname TEXT," + "competitionid INTEGER,"
				+ "shopid INTEGER," + "isvisit INTEGER,"
				+ "competitionbignum TEXT)");

		db.execSQL("CREATE TABLE IF NOT EXISTS mn_displayitem_msg ("
				+ "_id INTEGER PRIMARY KEY," + "visittime TEXT,"
				+ "displayitemid INTEGER," + "shopid INTEGER,"
				+ "phototype INTEGER," + "isfirst INTEGER)");

		db.execSQL("CREATE TABLE  IF NOT EXISTS potential_msg ("
				+ "_id INTEGER PRIMARY KEY," + "visittime TEXT,"
				+ "shopid INTEGER," + "result INTEGER," + "duty TEXT,"
				+ "reason TEXT," + "memo TEXT," + "improve TEXT)");

		// Same columns as CREATE_GOVISITREPORT_TABLE.
		db.execSQL("CREATE TABLE IF NOT EXISTS govisitreport_msg ("
				+ "_id INTEGER PRIMARY KEY," + "visittime TEXT,"
				+ "calendarid INTEGER," + "visitprepare TEXT,"
				+ "visitevaluate TEXT)");

		db.execSQL("CREATE TABLE IF NOT EXISTS checkvisit_msg ("
				+ "_id INTEGER PRIMARY KEY," + "visittime TEXT,"
				+ "calendarid INTEGER," + "shopid INTEGER,"
				+ "checktable TEXT)");

		db.execSQL("CREATE TABLE IF NOT EXISTS promotionfeecheck_msg ("
				+ "_id INTEGER PRIMARY KEY," + "visittime TEXT,"
				+ "shopid INTEGER," + "promotiontitle TEXT,"
				+ "objid INTEGER," + "promotionphotoid INTEGER)");

		db.execSQL("CREATE TABLE IF NOT EXISTS commodityreturn_msg ("
				+ "_id INTEGER PRIMARY KEY," + "visittime TEXT,"
				+ "shopid INTEGER," + "sortid INTEGER,"
				+ "commdityid INTEGER," + "commodityname TEXT,"
				+ "batchnumber TEXT," + "number TEXT," + "reason TEXT,"
				+ "type INTEGER)");

		// Same columns as CREATE_GLJ_NEWADDSHOPDISPLAYINFO_TABLE.
		db.execSQL("CREATE TABLE  IF NOT EXISTS glj_work_sr_adddisplay ("
				+ "_id INTEGER PRIMARY KEY," + "VisitTime TEXT,"
				+ "DisplayID INTEGER," + "ShopID INTEGER,"
				+ "platesnum TEXT," + "question TEXT," + "Name TEXT,"
				+ "DisplayType INTEGER," + "inputtype INTEGER,"
				+ "BeginTime TEXT," + "EndTime TEXT," + "PhotoIDs TEXT,"
				+ "scanResult TEXT)");

		db.execSQL("CREATE TABLE IF NOT EXISTS jdb_vivid_msg ("
				+ "_id INTEGER PRIMARY KEY," + "visittime TEXT,"
				+ "shopid INTEGER," + "commdityid INTEGER,"
				+ "commdityname TEXT," + "vivid_type INTEGER,"
				+ "date TEXT," + "competition TEXT," + "vivid_info TEXT)");

		db.execSQL("CREATE TABLE IF NOT EXISTS yl_display_msg ("
				+ "_id INTEGER PRIMARY KEY," + "visittime TEXT,"
				+ "shopid INTEGER," + "display_id INTEGER,"
				+ "startdate TEXT," + "enddate TEXT," + "money TEXT,"
				+ "state INTEGER)");

		db.execSQL("CREATE TABLE  IF NOT EXISTS yk_promotioncommunicate_msg ("
				+ "_id INTEGER PRIMARY KEY," + "visittime TEXT,"
				+ "shopid INTEGER," + "promotionwokerid INTEGER,"
				+ "promotiontwokertype INTEGER," + "promotionwoker TEXT,"
				+ "promotiontype TEXT," + "promotioninfo TEXT)");

		db.execSQL("CREATE TABLE  IF NOT EXISTS tx_postermaterial_msg ("
				+ "_id INTEGER PRIMARY KEY," + "visittime TEXT,"
				+ "shopid INTEGER," + "isexist INTEGER,"
				+ "excutestatus INTEGER," + "excutequality INTEGER,"
				+ "abstract TEXT)");

		db.execSQL("CREATE TABLE  IF NOT EXISTS table_xzy_promotion_manage ("
				+ "_id INTEGER PRIMARY KEY," + "visittime TEXT,"
				+ "shopid INTEGER," + "commodityid INTEGER,"
				+ "promotiontype TEXT," + "promotionprice TEXT)");

		db.execSQL("CREATE TABLE  IF NOT EXISTS other_single_things ("
				+ "_id INTEGER PRIMARY KEY," + "visittime TEXT,"
				+ "name TEXT," + "objstring TEXT," + "isconfirm INTEGER,"
				+ "content TEXT," + "item1 TEXT," + "item2 TEXT,"
				+ "id1 INTEGER," + "id2 INTEGER)");

		// 临期品管理
		db.execSQL("CREATE TABLE  IF NOT EXISTS hsht_adventproductmanage_msg ("
				+ "_id INTEGER PRIMARY KEY," + "visittime TEXT,"
				+ "shopid INTEGER," + "commdityid INTEGER,"
				+ "ishandle INTEGER," + "otherid INTEGER,"
				+ "productdate TEXT)");

		// 自定义拜访步骤状态
		db.execSQL("CREATE TABLE IF NOT EXISTS table_zdy_visitstatus ("
				+ "_id INTEGER PRIMARY KEY," + "visittime TEXT,"
				+ "stepid INTEGER," + "all_execute INTEGER,"
				+ "visitstatus INTEGER)");

		// 自定义拜访字段记录
		db.execSQL("CREATE TABLE IF NOT EXISTS table_zdy_visitfieldrec ("
				+ "_id INTEGER PRIMARY KEY," + "visittime TEXT,"
				+ "markid TEXT," + "type TEXT," + "value TEXT)");

		// Same columns as CREATE_POLICYREGISTEACK.
		db.execSQL("CREATE TABLE  IF NOT EXISTS table_policy_register_msg ("
				+ "_id INTEGER PRIMARY KEY," + "visittime TEXT,"
				+ "DisplayID INTEGER," + "rid INTEGER," + "Pos TEXT,"
				+ "ShopID INTEGER," + "newshop INTEGER," + "Mode TEXT,"
				+ "GiftType INTEGER," + "type INTEGER," + "State INTEGER,"
				+ "begintime TEXT," + "endtime TEXT," + "straward TEXT,"
				+ "StrMoney TEXT," + "score INTEGER," + "newbegintime TEXT,"
				+ "newendtime TEXT," + "newmoney TEXT)");

		db.execSQL("CREATE TABLE IF NOT EXISTS table_hxy_shopcheck_msg ("
				+ "_id INTEGER PRIMARY KEY," + "ShopID INTEGER,"
				+ "visittime TEXT," + "type TEXT," + "itemid INTEGER,"
				+ "ITEMNAME TEXT," + "name TEXT," + "num INTEGER,"
				+ "depart_id INTEGER," + "is_send INTEGER," + "reason TEXT)");

		db.execSQL("CREATE TABLE IF NOT EXISTS table_hxy_checkhandover_msg ("
				+ "_id INTEGER PRIMARY KEY," + "shopID INTEGER,"
				+ "visittime TEXT," + "person TEXT," + "date TEXT,"
				+ "num INTEGER," + "remark TEXT)");

		db.execSQL("CREATE TABLE  IF NOT EXISTS table_hxy_visualcheck_msg ("
				+ "_id INTEGER PRIMARY KEY," + "visittime TEXT,"
				+ "ShopID INTEGER," + "value TEXT," + "valueid INTEGER,"
				+ "itemid INTEGER," + "reason TEXT)");

		db.execSQL("CREATE TABLE IF NOT EXISTS jlb_vivid_msg ("
				+ "_id INTEGER PRIMARY KEY," + "shopID INTEGER,"
				+ "visittime TEXT," + "vividIds TEXT," + "type INTEGER)");

		// Same columns as CREATE_GLJ_SHELFGRADE.
		db.execSQL("CREATE TABLE IF NOT EXISTS glj_work_zgin_shelfgrade ("
				+ "_id INTEGER PRIMARY KEY," + "visittime TEXT,"
				+ "shopId INTEGER," + "kaid INTEGER,"
				+ "executionid INTEGER," + "sort INTEGER,"
				+ "content TEXT," + "score TEXT," + "status INTEGER)");

		db.execSQL("CREATE TABLE IF NOT EXISTS glj_work_zgin_shelfout ("
				+ "_id INTEGER PRIMARY KEY," + "visittime TEXT,"
				+ "ShopID INTEGER," + "displaytypeId INTEGER,"
				+ "displaytypename TEXT," + "sort INTEGER,"
				+ "photoids TEXT," + "toothpastedisplay TEXT,"
				+ "toothbrushdisplay TEXT," + "skucontents TEXT,"
				+ "isfulltooth INTEGER," + "isbordertooth INTEGER,"
				+ "waterdisplay TEXT)");

		db.execSQL("CREATE TABLE IF NOT EXISTS glj_work_inner_shelfexectue ("
				+ "_id INTEGER PRIMARY KEY," + "visittime TEXT,"
				+ "shopid INTEGER," + "executeid INTEGER," + "skuid INTEGER,"
				+ "skuname TEXT," + "displaynum TEXT," + "upthird TEXT,"
				+ "upsecond TEXT," + "upfirst TEXT," + "first TEXT,"
				+ "second TEXT," + "third TEXT," + "downfirst TEXT,"
				+ "downsecond TEXT," + "downthird TEXT," + "downfourth TEXT,"
				+ "downfifth TEXT," + "downsixth TEXT," + "downseventh TEXT,"
				+ "downeigth TEXT," + "photoids TEXT)");

		// Same columns as CREATE_GLJ_INNERSHELFOUT; the last statement of this method.
		db.execSQL("CREATE TABLE IF NOT EXISTS glj_work_inner_shelfout ("
				+ "_id INTEGER PRIMARY KEY," + "visittime TEXT,"
				+ "ShopID INTEGER," + "factoryid INTEGER,"
				+ "factoryname TEXT," + "displaytypeId INTEGER,"
				+ "displaytypename TEXT," + "sort TEXT," + "tparea TEXT,"
				+ "tbarea TEXT," + "skucontents TEXT," + "photoids TEXT)");
	}

	
	// Creates the remaining tables by running their CREATE TABLE statements directly on the given database.
	private void createOtherTableByExecSQL(SQLiteDatabase db) {
		// Of the tables made here, only glj_temp_displayactivity and table_glj_storeplan are new
		// when called from onCreate; the rest match statements createBaseTableByExecSQL has
		// already run.
		String sql0 = "CREATE TABLE IF NOT EXISTS table_instantreport (_id INTEGER PRIMARY KEY,"
				+ "no INTEGER,date TEXT,reportid INTEGER,starttime TEXT,endtime TEXT,content TEXT,reporttype INTEGER,photoIds TEXT)";
		db.execSQL(sql0);
		// Matches CREATE_ADDNEWSHOP_TABLE, already run.
		String sql120 = "CREATE TABLE IF NOT EXISTS addnewshop_msg (_id INTEGER PRIMARY KEY,shopid INTEGER,next_shopid INTEGER,"
				+ "prev_shopid INTEGER,opertype INTEGER,ismodify INTEGER,isjoinroute INTEGER,pos TEXT,time TEXT)";
		db.execSQL(sql120);
		String sql144 = "CREATE TABLE IF NOT EXISTS cxdb_basic_msg"
					+" (_id INTEGER PRIMARY KEY,billId INTEGER,billStatus INTEGER,billNo TEXT,createDate TEXT,billGoods TEXT)";
		db.execSQL(sql144);
		
		String sql152 = "CREATE TABLE IF NOT EXISTS cx_stock_msg"
					+" (_id INTEGER PRIMARY KEY,commdityid INTEGER,bignum INTEGER,smallnum INTEGER," +
					"realbignum INTEGER,realsmallnum INTEGER,isupload INTEGER default 0,batch TEXT,date TEXT," +
					"ismodify INTEGER default 0)";
		db.execSQL(sql152);
		// Same columns in the same order as CREATE_TEMPQUERYSHOPITEMACK.
		String sql160 = "CREATE TABLE  IF NOT EXISTS table_temp_queryshopitemack"
					+" (_id INTEGER PRIMARY KEY,customercode TEXT,customername TEXT,shortname TEXT," +
					"shopid INTEGER,vt INTEGER,channelid INTEGER,policyid INTEGER,responsableman TEXT," +
					"corporation TEXT,linkmobile TEXT,customeraddress TEXT," +
					"pointid INTEGER,strfranchiserid TEXT,strdeliverid TEXT,franchisername TEXT,delivername TEXT," +
					"strcommodityid TEXT,type INTEGER,area TEXT,cooperation INTEGER,nocoopreason TEXT," +
					"visitcyc INTEGER,visitcycnum INTEGER,visitfreg INTEGER,definearea TEXT,cashnum INTEGER," +
					"state INTEGER,s INTEGER,x INTEGER,flag INTEGER," +
					"areaid INTEGER,customersysid INTEGER,bank TEXT,boss TEXT,postalcode TEXT,taxno TEXT,bankaccount TEXT,street TEXT,bussinessno TEXT,y INTEGER)";
		db.execSQL(sql160);
		String sql168 = "CREATE TABLE IF NOT EXISTS table_temp_arrange_queryshopitemack"
			+" (_id INTEGER PRIMARY KEY,shopname TEXT,shopid INTEGER,weekday INTEGER,s INTEGER,x INTEGER," +
			"y INTEGER)";
		db.execSQL(sql168);
		String sql176= "CREATE TABLE IF NOT EXISTS table_channelchoose (_id INTEGER PRIMARY KEY,"
					+ "channelid INTEGER,choosetime INTEGER,channelname TEXT)";
		db.execSQL(sql176);
		// Same columns as CREATE_QPMESSAGECENTER_TABLE.
		String sql184 = "CREATE TABLE  IF NOT EXISTS table_dn_querynewmsgack (_id INTEGER PRIMARY KEY,messageid INTEGER,messagetype INTEGER," +
					    "personname TEXT,reason TEXT,begintime TEXT,endtime TEXT,time TEXT," +
					    "type INTEGER,applytime TEXT)";
		db.execSQL(sql184);
		String sql192 ="CREATE TABLE IF NOT EXISTS link_pos_msg (_id INTEGER PRIMARY KEY,pos BLOB)";
		db.execSQL(sql192);
		/*
		 * 通知信息
		 */
		String sql200 = "CREATE TABLE IF NOT EXISTS table_dn_querymsgnoticeack (_id INTEGER PRIMARY KEY,"
							+ "messageid TEXT,title TEXT,info TEXT,begintime TEXT,endtime TEXT,files TEXT,fileid INTEGER,"
							+ "tempfile TEXT,state INTEGER,type INTEGER)";
		db.execSQL(sql200);
		
		/**
		 * 签到签离数据缓存表
		 */
		String sql207 ="CREATE TABLE  IF NOT EXISTS table_time_manage (_id INTEGER PRIMARY KEY,date TEXT,signtype INTEGER," +
				"signtime TEXT,singpos BLOB,photoid TEXT,shopid INTEGER,isupload INTEGER)";
		db.execSQL(sql207);
		/**
		 * 月工作计划缓存数据表
		 */
		String sql312= "CREATE TABLE IF NOT EXISTS month_msg (_id INTEGER PRIMARY KEY,planid INTEGER,"
			+ "start_date TEXT,sale_plan TEXT,state TEXT,remark TEXT )";
		db.execSQL(sql312);
		/***
		 * 周工作计划缓存数据表
		 */
		String sql320 = "CREATE TABLE IF NOT EXISTS week_msg (_id INTEGER PRIMARY KEY,planid INTEGER,week_no INTEGER,"
					+ "start_date TEXT,sale_plan TEXT,cover_plan TEXT,state TEXT,remark TEXT )";
		db.execSQL(sql320);
		/**
		 * 天工作计划缓存数据表
		 */
		String sql328 ="CREATE TABLE IF NOT EXISTS day_msg (_id INTEGER PRIMARY KEY,work_content INTEGER,week_day INTEGER," +
				"date TEXT,new_port TEXT,vivid_info TEXT,propel_port TEXT,other TEXT )";
		db.execSQL(sql328);
		
		
		// Same columns as CREATE_MEMOMANAGE_TABLE.
		String sql369 = "CREATE TABLE IF NOT EXISTS table_memomanage (_id INTEGER PRIMARY KEY,starttime TEXT," +
				"endtime TEXT,content TEXT,state TEXT)";
		db.execSQL(sql369);
		String sql377 = "CREATE TABLE IF NOT EXISTS promotionmanage_msg (_id INTEGER PRIMARY KEY,visittime TEXT,name TEXT"
						+ ",promotionId INTEGER,type INTEGER,shopid INTEGER,tel TEXT,worktime TEXT,start_time TEXT,end_time TEXT," +
								"workstate INTEGER,hashistorydata INTEGER,flag INTEGER)";
		db.execSQL(sql377);
		// Same column order as CREATE_FEEQUERY_TABLE, not that of table_dn_lf_queryfee_msg.
		String sql385 = "CREATE TABLE IF NOT EXISTS table_temp_feequery_msg (_id INTEGER PRIMARY KEY,feeid INTEGER,shopid INTEGER," +
						"feenameid INTEGER,quantity TEXT,amount TEXT,accountamount TEXT,feerequest TEXT," +
						"feeflowno TEXT,checkfeeflowno TEXT,begindate TEXT,enddate TEXT,feename TEXT," +
						"feetype INTEGER,feetypename TEXT,money TEXT,replyno TEXT,remark TEXT)";
		db.execSQL(sql385);
		String sql393 = "CREATE TABLE IF NOT EXISTS table_areacomdelivercheck_msg (_id INTEGER PRIMARY KEY,"
					+ "Type INTEGER,date TEXT,sum INTEGER,inshop TEXT,outshop TEXT,name TEXT,remark TEXT,uptime TEXT)";
		db.execSQL(sql393);
		String sql398 = "CREATE TABLE IF NOT EXISTS table_oldcustomervisit_msg (_id INTEGER PRIMARY KEY,"
					+ "name TEXT,Type INTEGER,date TEXT,addr TEXT,mode TEXT,modeid TEXT,remark TEXT," +
							"uptime TEXT)";
		db.execSQL(sql398);
		String sql405 = "CREATE TABLE IF NOT EXISTS table_newcustomercheck_msg (_id INTEGER PRIMARY KEY,"
			+ "name TEXT,date TEXT,sum TEXT,addr TEXT,mode TEXT,modeid TEXT,remark TEXT," +
					"uptime TEXT)";
		db.execSQL(sql405);
		String sql412 = "CREATE TABLE IF NOT EXISTS table_GovermentMaintenanceVisit_msg (_id INTEGER PRIMARY KEY,"
			+ "date TEXT,sum TEXT,addr TEXT,uptime TEXT)";
		db.execSQL(sql412);
		String sql418 = "CREATE TABLE IF NOT EXISTS table_FeedBack_msg (_id INTEGER PRIMARY KEY,department INTEGER," +
						"type INTEGER,name TEXT,date TEXT,kind INTEGER,item TEXT,uptime TEXT)";
		db.execSQL(sql418);
		// Same columns as CREATE_TEMP_QUERYCOMMODITY.
		String sql425 = "CREATE TABLE  IF NOT EXISTS table_temp_querycommodityack (_id INTEGER PRIMARY KEY,commodityid INTEGER," +
					"sortid INTEGER,scalename TEXT,scaleid INTEGER,commodityname TEXT,nameid INTEGER,bots INTEGER," +
					"commoditycode TEXT,boxprice TEXT,botprice TEXT,unit TEXT,type INTEGER,barcode TEXT," +
					"channelprice TEXT,price TEXT,bunit TEXT,ratio INTEGER,interfacesortid INTEGER,ReturnPrice TEXT," +
					"bigbarcode TEXT,MaxReturnPrice TEXT,MaxReturnSmallPrice TEXT,ReturnSmallPrice TEXT,TerminalPriceModify INTEGER," +
					"ReturnChannelPrice TEXT,TermialChannelPriceModify INTEGER,ischannelmust TEXT," +
					"begintime TEXT,endtime TEXT,lastmonthfactamount TEXT,planquality TEXT," +
					"thismonthfinishamount TEXT,retail_price TEXT,stock_choose TEXT,BotMaxPrice TEXT," +
					"BoxMaxPrice TEXT,BoxAdventPrice TEXT,BoxAdventMaxPrice TEXT," +
					"BotAdventPrice TEXT,BotAdventMaxPrice TEXT,ChannelMaxPrice TEXT," +
					"ExpirationCloselyAlarm TEXT,shelflife INTEGER default 0,shelflifeenable INTEGER default 0," +
					"SelfDefineSortID INTEGER default 0,dstype INTEGER,dsphototype INTEGER," +
					"expirationalarmbigmum INTEGER,expirationalarmsmallmum INTEGER,flag INTEGER)";
		db.execSQL(sql425);
		String sql156 = "CREATE TABLE  IF NOT EXISTS glj_temp_shelfgrade (_id INTEGER PRIMARY KEY,"
				+ "shopId INTEGER,kaid INTEGER,executionid INTEGER,sort INTEGER,content TEXT,score TEXT)";
		db.execSQL(sql156);
		String sql157 = "CREATE TABLE  IF NOT EXISTS glj_temp_necessarysell (_id INTEGER PRIMARY KEY,"
				+ "shopId INTEGER,kaid INTEGER,channelid INTEGER,provinceid INTEGER,cityid INTEGER,interfacesortid INTEGER,isall INTEGER,"
				+ "iscalnecessary INTEGER,barcode TEXT,secondsortname TEXT,secondsortid INTEGER,commodityname TEXT,commodityid INTEGER,issearch INTEGER,flag INTEGER)";
		db.execSQL(sql157);
		// Same columns as table_glj_storeplan except shopId INTEGER here versus shopids TEXT
		// there, so one row here covers one shop.
		String sql158 = "CREATE TABLE IF NOT EXISTS glj_temp_displayactivity (_id INTEGER PRIMARY KEY,activityid INTEGER,shopId INTEGER," +
				"activityname TEXT,activitycode TEXT,startdate TEXT,enddate TEXT,ismustphoto INTEGER,flag INTEGER)";
		db.execSQL(sql158);//陈列活动表
		// Within this class, this is the only statement for table_glj_storeplan;
		// insertTimeVersionToTable seeds its name under GLJ_STOREPLAN.
		String sql159 = "CREATE TABLE IF NOT EXISTS table_glj_storeplan(_id INTEGER PRIMARY KEY," +
				"activityid INTEGER,activityname TEXT,activitycode TEXT,startdate TEXT,enddate TEXT,shopids TEXT,ismustphoto INTEGER,flag INTEGER)";
		db.execSQL(sql159);
		// Score DOUBLE gets REAL affinity, as in CREATE_GLJ_QUERYCUSTOMSCORE.
		String sql160A = "CREATE TABLE  IF NOT EXISTS table_glj_queryCustomScore (_id INTEGER PRIMARY KEY," +
					"TotalScore INTEGER,Score DOUBLE,HyperMarket INTEGER,SuperMarket INTEGER,Market INTEGER,SmallMarket INTEGER,FLAG INTEGER)";
		db.execSQL(sql160A);
		String sql160B = "CREATE TABLE  IF NOT EXISTS table_glj_queryCheckTargetdetail (_id INTEGER PRIMARY KEY," +
				"CheckRecordID INTEGER,CheckMonth INTEGER,CheckRule TEXT,CheckTarget TEXT)";
		db.execSQL(sql160B);
		
	}

    /**
     * Seeds the table_timeversion table with default rows for each time-version type,
     * inserting a row only when no row with that type number exists yet.
     */
    private void insertTimeVersionToTable(SQLiteDatabase db) {
		// Written as a literal rather than through TABLE_TIMEVERSION; both must hold the same
		// text.
		String TABLE_TIMEVERTION = "table_timeversion";
		// Each block checks NO against an enum ordinal, then inserts that ordinal, a table name
		// and one fixed starting time, bound through placeholders. Because the key is ordinal(),
		// adding a TimeVertionType constant between existing ones shifts the numbers of every
		// later constant; for example a constant at position 4 is stored as NO=4, and rows already
		// holding 4 would then belong to a different type.
		if (!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.ROUTE.ordinal())) {
			String strSql = "insert into " + TABLE_TIMEVERTION +
			                "(NO,name,time) values(?,?,?)";
			Object[] obj = {TimeVertionType.ROUTE.ordinal(), "table_dn_queryrouteack",
			                "2000-01-01 00:00:00"};
			// Bound arguments keep the values out of the SQL text.
			db.execSQL(strSql, obj);
		}

		if (!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.SHOPITEM.ordinal())) {
			String strSql = "insert into " + TABLE_TIMEVERTION +
			                "(NO,name,time) values(?,?,?)";
			Object[] obj = {TimeVertionType.SHOPITEM.ordinal(), "table_dn_queryshopitemack",
			                "2000-01-01 00:00:00"};
			db.execSQL(strSql, obj);
		}

		if (!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.COMMODITY_SORT.ordinal())) {
			String strSql = "insert into " + TABLE_TIMEVERTION +
			                "(NO,name,time) values(?,?,?)";
			Object[] obj = {TimeVertionType.COMMODITY_SORT.ordinal(), "table_dn_querycommoditysortack",
			                "2000-01-01 00:00:00"};
			db.execSQL(strSql, obj);
		}

		if (!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.BASIC_COMMODITY.ordinal())) {
			String strSql = "insert into " + TABLE_TIMEVERTION +
			                "(NO,name,time) values(?,?,?)";
			Object[] obj = {TimeVertionType.BASIC_COMMODITY.ordinal(), "table_dn_querybasiccommodityack",
			                "2000-01-01 00:00:00"};
			db.execSQL(strSql, obj);
		}

		if (!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.DELIVER.ordinal())) {
			String strSql = "insert into " + TABLE_TIMEVERTION +
			                "(NO,name,time) values(?,?,?)";
			Object[] obj = {TimeVertionType.DELIVER.ordinal(), "table_dn_querydeliverack",
			                "2000-01-01 00:00:00"};
			db.execSQL(strSql, obj);
		}

		if (!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.FRANCHISER.ordinal())) {
			String strSql = "insert into " + TABLE_TIMEVERTION +
			                "(NO,name,time) values(?,?,?)";
			Object[] obj = {TimeVertionType.FRANCHISER.ordinal(), "table_dn_queryfranchiserack",
			                "2000-01-01 00:00:00"};
			db.execSQL(strSql, obj);
		}

		if (!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.CHANNEL_TYPE.ordinal())) {
			String strSql = "insert into " + TABLE_TIMEVERTION +
			                "(NO,name,time) values(?,?,?)";
			Object[] obj = {TimeVertionType.CHANNEL_TYPE.ordinal(), "table_dn_querychanneltypeack",
			                "2000-01-01 00:00:00"};
			db.execSQL(strSql, obj);
		}

		if (!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.CHANNEL.ordinal())) {
			String strSql = "insert into " + TABLE_TIMEVERTION +
			                "(NO,name,time) values(?,?,?)";
			Object[] obj = {TimeVertionType.CHANNEL.ordinal(), "table_dn_querychannelack",
			                "2000-01-01 00:00:00"};
			db.execSQL(strSql, obj);
		}

		if (!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.ITEM.ordinal())) {
			String strSql = "insert into " + TABLE_TIMEVERTION +
			                "(NO,name,time) values(?,?,?)";
			Object[] obj = {TimeVertionType.ITEM.ordinal(), "table_dn_queryitemack",
			                "2000-01-01 00:00:00"};
			db.execSQL(strSql, obj);
		}

		// The stored name comes from this literal only; no statement in this class creates a table
		// with it.
		if (!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.KAVISIT.ordinal())) {
			String strSql = "insert into " + TABLE_TIMEVERTION +
			                "(NO,name,time) values(?,?,?)";
			Object[] obj = {TimeVertionType.KAVISIT.ordinal(), "table_dn_querykavisitack",
			                "2000-01-01 00:00:00"};
			db.execSQL(strSql, obj);
		}

		if (!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.PROMOTIONER.ordinal())) {
			String strSql = "insert into " + TABLE_TIMEVERTION +
			                "(NO,name,time) values(?,?,?)";
			Object[] obj = {TimeVertionType.PROMOTIONER.ordinal(), "table_dn_querypromotionerack",
			                "2000-01-01 00:00:00"};
			db.execSQL(strSql, obj);
		}

		if (!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.POLICY_PROMOTION.ordinal())) {
			String strSql = "insert into " + TABLE_TIMEVERTION +
			                "(NO,name,time) values(?,?,?)";
			Object[] obj = {TimeVertionType.POLICY_PROMOTION.ordinal(), "table_dn_querypolicypromotionack",
			                "2000-01-01 00:00:00"};
			db.execSQL(strSql, obj);
		}

		if (!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.COMPETITION.ordinal())) {
			String strSql = "insert into " + TABLE_TIMEVERTION +
			                "(NO,name,time) values(?,?,?)";
			Object[] obj = {TimeVertionType.COMPETITION.ordinal(), "table_dn_querycompetitionack",
			                "2000-01-01 00:00:00"};
			db.execSQL(strSql, obj);
		}

		if (!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.COMPETITION_COMMODITY.ordinal())) {
			String strSql = "insert into " + TABLE_TIMEVERTION +
			                "(NO,name,time) values(?,?,?)";
			Object[] obj = {TimeVertionType.COMPETITION_COMMODITY.ordinal(), "table_dn_querycompetitioncommodityack",
			                "2000-01-01 00:00:00"};
			db.execSQL(strSql, obj);
		}

		if (!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.POLICY_DISPLAY.ordinal())) {
			String strSql = "insert into " + TABLE_TIMEVERTION +
			                "(NO,name,time) values(?,?,?)";
			Object[] obj = {TimeVertionType.POLICY_DISPLAY.ordinal(), "table_dn_querypolicydisplayack",
			                "2000-01-01 00:00:00"};
			db.execSQL(strSql, obj);
		}

		if (!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.POLICY_AWARD.ordinal())) {
			String strSql = "insert into " + TABLE_TIMEVERTION +
			                "(NO,name,time) values(?,?,?)";
			Object[] obj = {TimeVertionType.POLICY_AWARD.ordinal(), "table_dn_querypolicyawardbarterack",
			                "2000-01-01 00:00:00"};
			db.execSQL(strSql, obj);
		}

		if (!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.DISPLAYREGISTE.ordinal())) {
			String strSql = "insert into " + TABLE_TIMEVERTION +
			                "(NO,name,time) values(?,?,?)";
			Object[] obj = {TimeVertionType.DISPLAYREGISTE.ordinal(), "table_dn_querydisplayregisteack",
			                "2000-01-01 00:00:00"};
			db.execSQL(strSql, obj);
		}

		if (!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.SHOP_LINKMAN.ordinal())) {
			String strSql = "insert into " + TABLE_TIMEVERTION +
			                "(NO,name,time) values(?,?,?)";
			Object[] obj = {TimeVertionType.SHOP_LINKMAN.ordinal(), "table_dn_queryshoplinkmanack",
			                "2000-01-01 00:00:00"};
			db.execSQL(strSql, obj);
		}

		if (!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.SHOP_COMMODITY.ordinal())) {
			String strSql = "insert into " + TABLE_TIMEVERTION +
			                "(NO,name,time) values(?,?,?)";
			Object[] obj = {TimeVertionType.SHOP_COMMODITY.ordinal(), "table_dn_queryshopcommodityack",
			                "2000-01-01 00:00:00"};
			db.execSQL(strSql, obj);
		}

		if (!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.FILE.ordinal())) {
			String strSql = "insert into " + TABLE_TIMEVERTION +
			                "(NO,name,time) values(?,?,?)";
			Object[] obj = {TimeVertionType.FILE.ordinal(), "table_dn_queryfileack",
			                "2000-01-01 00:00:00"};
			db.execSQL(strSql, obj);
		}

		if (!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.CALENDAR.ordinal())) {
			String strSql = "insert into " + TABLE_TIMEVERTION +
			                "(NO,name,time) values(?,?,?)";
			Object[] obj = {TimeVertionType.CALENDAR.ordinal(), "table_dn_querycalendarack",
			                "2000-01-01 00:00:00"};
			db.execSQL(strSql, obj);
		}

		if (!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.DISTRICT.ordinal())) {
			String strSql = "insert into " + TABLE_TIMEVERTION +
			                "(NO,name,time) values(?,?,?)";
			Object[] obj = {TimeVertionType.DISTRICT.ordinal(), "table_dn_querydistrictack",
			                "2000-01-01 00:00:00"};
			db.execSQL(strSql, obj);
		}

		if (!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.SHOPSALE.ordinal())) {
			String strSql = "insert into " + TABLE_TIMEVERTION +
			                "(NO,name,time) values(?,?,?)";
			Object[] obj = {TimeVertionType.SHOPSALE.ordinal(), "table_dn_queryshopsaleack",
			                "2000-01-01 00:00:00"};
			db.execSQL(strSql, obj);
		}

		if (!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.SATRAPPLAN.ordinal())) {
			String strSql = "insert into " + TABLE_TIMEVERTION +
			                "(NO,name,time) values(?,?,?)";
			Object[] obj = {TimeVertionType.SATRAPPLAN.ordinal(), "table_dn_satrapplan",
			                "2000-01-01 00:00:00"};
			db.execSQL(strSql, obj);
		}

		if (!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.DELIVERSKU.ordinal())) {
			String strSql = "insert into " + TABLE_TIMEVERTION +
			                "(NO,name,time) values(?,?,?)";
			Object[] obj = {TimeVertionType.DELIVERSKU.ordinal(), "table_dn_querydeliversku",
			                "2000-01-01 00:00:00"};
			db.execSQL(strSql, obj);
		}

		if (!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.SATRAPSHOP.ordinal())) {
			String strSql = "insert into " + TABLE_TIMEVERTION +
			                "(NO,name,time) values(?,?,?)";
			Object[] obj = {TimeVertionType.SATRAPSHOP.ordinal(), "table_dn_satrapshop",
			                "2000-01-01 00:00:00"};
			db.execSQL(strSql, obj);
		}

		// The stored name here is a plain key rather than one of the table names declared in this
		// class.
		if (!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.SYSTEM_CODE.ordinal())) {
			String strSql = "insert into " + TABLE_TIMEVERTION +
			                "(NO,name,time) values(?,?,?)";
			Object[] obj = {TimeVertionType.SYSTEM_CODE.ordinal(), "systemcode",
			                "2000-01-01 00:00:00"};
			db.execSQL(strSql, obj);
		}

		// Stores "relatedarea", not table_dn_queryrelatedareaack.
		if (!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.RELATED_AREA.ordinal())) {
			String strSql = "insert into " + TABLE_TIMEVERTION +
			                "(NO,name,time) values(?,?,?)";
			Object[] obj = {TimeVertionType.RELATED_AREA.ordinal(), "relatedarea",
			                "2000-01-01 00:00:00"};
			db.execSQL(strSql, obj);
		}

		if (!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.CODEPRODUCT_MSG.ordinal())) {
			String strSql = "insert into " + TABLE_TIMEVERTION +
			                "(NO,name,time) values(?,?,?)";
			Object[] obj = {TimeVertionType.CODEPRODUCT_MSG.ordinal(), "table_dn_querycode_product_msg",
			                "2000-01-01 00:00:00"};
			db.execSQL(strSql, obj);
		}

		if (!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.CHANNELPRODUCT_MSG.ordinal())) {
			String strSql = "insert into " + TABLE_TIMEVERTION +
			                "(NO,name,time) values(?,?,?)";
			Object[] obj = {TimeVertionType.CHANNELPRODUCT_MSG.ordinal(), "table_dn_querychannel_product_msg",
			                "2000-01-01 00:00:00"};
			db.execSQL(strSql, obj);
		}

		if (!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.LFFEEQUERY_MSG.ordinal())) {
			String strSql = "insert into " + TABLE_TIMEVERTION +
			                "(NO,name,time) values(?,?,?)";
			Object[] obj = {TimeVertionType.LFFEEQUERY_MSG.ordinal(), "table_dn_lf_queryfee_msg",
			                "2000-01-01 00:00:00"};
			db.execSQL(strSql, obj);
		}

		// Stored literally, though TABLE_DN_QUERYBIGPOINT holds the same text.
		if (!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.BIG_POINT.ordinal())) {
			String strSql = "insert into " + TABLE_TIMEVERTION +
			                "(NO,name,time) values(?,?,?)";
			Object[] obj = {TimeVertionType.BIG_POINT.ordinal(), "table_dn_querybigpoint",
			                "2000-01-01 00:00:00"};
			db.execSQL(strSql, obj);
		}

		if (!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.FRANCHISER_STOCK.ordinal())) {
			String strSql = "insert into " + TABLE_TIMEVERTION +
			                "(NO,name,time) values(?,?,?)";
			Object[] obj = {TimeVertionType.FRANCHISER_STOCK.ordinal(), "table_dn_queryfranchiserstockack",
			                "2000-01-01 00:00:00"};
			db.execSQL(strSql, obj);
		}

		if (!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.GROUP_PERSON.ordinal())) {
			String strSql = "insert into " + TABLE_TIMEVERTION +
			                "(NO,name,time) values(?,?,?)";
			Object[] obj = {TimeVertionType.GROUP_PERSON.ordinal(), "table_dn_groupperson",
			                "2000-01-01 00:00:00"};
			db.execSQL(strSql, obj);
		}

		if (!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.SHOPSALE_DETAIL.ordinal())) {
			String strSql = "insert into " + TABLE_TIMEVERTION +
			                "(NO,name,time) values(?,?,?)";
			Object[] obj = {TimeVertionType.SHOPSALE_DETAIL.ordinal(), "table_dn_shopsaledetail",
			                "2000-01-01 00:00:00"};
			db.execSQL(strSql, obj);
		}

		if (!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.LAST_SIXAVG_ORDER.ordinal())) {
			String strSql = "insert into " + TABLE_TIMEVERTION +
			                "(NO,name,time) values(?,?,?)";
			Object[] obj = {TimeVertionType.LAST_SIXAVG_ORDER.ordinal(), "last_sixavg_order_msg",
			                "2000-01-01 00:00:00"};
			db.execSQL(strSql, obj);
		}

		if (!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.MSG_NOTICE.ordinal())) {
			String strSql = "insert into " + TABLE_TIMEVERTION +
			                "(NO,name,time) values(?,?,?)";
			Object[] obj = {TimeVertionType.MSG_NOTICE.ordinal(), "table_dn_querymsgnoticeack",
			                "2000-01-01 00:00:00"};
			db.execSQL(strSql, obj);
		}

		if (!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.MSG_KAINFO.ordinal())) {
			String strSql = "insert into " + TABLE_TIMEVERTION +
			                "(NO,name,time) values(?,?,?)";
			Object[] obj = {TimeVertionType.MSG_KAINFO.ordinal(), "table_dn_kainfo",
			                "2000-01-01 00:00:00"};
			db.execSQL(strSql, obj);
		}

		if (!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.GLJ_SHOPDISPLAYINFO.ordinal())) {
			String strSql = "insert into " + TABLE_TIMEVERTION +
			                "(NO,name,time) values(?,?,?)";
			Object[] obj = {TimeVertionType.GLJ_SHOPDISPLAYINFO.ordinal(), "table_dn_glj_queryshopdisplayinfoack",
			                "2000-01-01 00:00:00"};
			db.execSQL(strSql, obj);
		}

		if (!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.GLJ_KACHANNEL.ordinal())) {
			String strSql = "insert into " + TABLE_TIMEVERTION +
			                "(NO,name,time) values(?,?,?)";
			Object[] obj = {TimeVertionType.GLJ_KACHANNEL.ordinal(), "table_dn_querykachannel",
			                "2000-01-01 00:00:00"};
			db.execSQL(strSql, obj);
		}

		// The literal equals TABLE_DN_QUERYISCHECKSTOCK.
		if (!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.MN_ISCHECKSTOCK.ordinal())) {
			String strSql = "insert into " + TABLE_TIMEVERTION +
			                "(NO,name,time) values(?,?,?)";
			Object[] obj = {TimeVertionType.MN_ISCHECKSTOCK.ordinal(), "table_dn_queryischeckstock",
			                "2000-01-01 00:00:00"};
			db.execSQL(strSql, obj);
		}
		
		if (!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.JDB_MATERIAL.ordinal())) {
			String strSql = "insert into " + TABLE_TIMEVERTION +
			                "(NO,name,time) values(?,?,?)";
			Object[] obj = {TimeVertionType.JDB_MATERIAL.ordinal(), "table_dn_querymaterialack",
			                "2000-01-01 00:00:00"};
			db.execSQL(strSql, obj);
		}
		
		if (!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.WJ_DISPLAYDETAIL.ordinal())) {
			String strSql = "insert into " + TABLE_TIMEVERTION +
			                "(NO,name,time) values(?,?,?)";
			Object[] obj = {TimeVertionType.WJ_DISPLAYDETAIL.ordinal(), "table_dn_querydisplaydetail",
			                "2000-01-01 00:00:00"};
			db.execSQL(strSql, obj);
		}
		
		if (!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.YL_SHOPDISPLAY.ordinal())) {
			String strSql = "insert into " + TABLE_TIMEVERTION + "(NO,name,time) values(?,?,?)";
			Object[] obj = {TimeVertionType.YL_SHOPDISPLAY.ordinal(), "table_dn_query_yl_display", "2000-01-01 00:00:00"};
			db.execSQL(strSql, obj);
		}

		if(!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.GLJ_HISTORYSHOP.ordinal())){
			String strSql = "insert into " + TABLE_TIMEVERTION + "(NO,name,time) values(?,?,?)";
			Object[] obj = {TimeVertionType.GLJ_HISTORYSHOP.ordinal(), "table_dn_queryhistoryshop", "2000-01-01 00:00:00"};
			db.execSQL(strSql, obj);
		}

		if (!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.XSWY_SHOPFREEZER.ordinal())) {
			String strSql = "insert into " + TABLE_TIMEVERTION +
			                "(NO,name,time) values(?,?,?)";
			Object[] obj = {TimeVertionType.XSWY_SHOPFREEZER.ordinal(), "table_dn_xsyw_queryshopfreezerack",
			                "2000-01-01 00:00:00"};
			db.execSQL(strSql, obj);
		}

		if (!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO",
				TimeVertionType.COMMODITY_SELFDEFINESORT.ordinal())) {
			String strSql = "insert into " + TABLE_TIMEVERTION + "(NO,name,time) values(?,?,?)";
			Object[] obj = { TimeVertionType.COMMODITY_SELFDEFINESORT.ordinal(),
					"table_dn_querycommodityselfdefinesortack", "2000-01-01 00:00:00" };
			db.execSQL(strSql, obj);
		}
		
		if (!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.QUERY_TODAY_NEED_DELIVER_SHOP
				.ordinal())) {
			String strSql = "insert into " + TABLE_TIMEVERTION + "(NO,name,time) values(?,?,?)";
			Object[] obj = { TimeVertionType.QUERY_TODAY_NEED_DELIVER_SHOP.ordinal(),
					"table_dn_querytodayneeddelivershopack", "2000-01-01 00:00:00" };
			db.execSQL(strSql, obj);
		}
		
		if(!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.VISITSCHEME.ordinal()))
		{
			String strSql= "insert into " + TABLE_TIMEVERTION + "(NO,name,time) values(?,?,?)";
			Object[] obj = {TimeVertionType.VISITSCHEME.ordinal(),"table_dn_queryvisitscheme","2000-01-01 00:00:00"};
			db.execSQL(strSql, obj);
		}
		
		/*
		 * hsht Gobad time
		 */
		
		if(!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.HSHT_GOBAD.ordinal()))
		{
			// Row for table_dn_hsht_queryadventproductack.
			String strSql= "insert into " + TABLE_TIMEVERTION + "(NO,name,time) values(?,?,?)";
			Object[] obj = {TimeVertionType.HSHT_GOBAD.ordinal(),"table_dn_hsht_queryadventproductack","2000-01-01 00:00:00"};
			db.execSQL(strSql, obj);
		}
		
		if(!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.SHOPSCHEME.ordinal()))
		{
			String strSql= "insert into " + TABLE_TIMEVERTION + "(NO,name,time) values(?,?,?)";
			Object[] obj = {TimeVertionType.SHOPSCHEME.ordinal(),"table_dn_queryshopscheme","2000-01-01 00:00:00"};
			db.execSQL(strSql, obj);
		}
		
		if (!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.WTN_DEVICE.ordinal())) {
			String strSql = "insert into " + TABLE_TIMEVERTION +
			                "(NO,name,time) values(?,?,?)";
			Object[] obj = {TimeVertionType.WTN_DEVICE.ordinal(), "table_dn_wtn_querydeviceack",
			                "2000-01-01 00:00:00"};
			db.execSQL(strSql, obj);
		}

		if (!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.WTN_USEDDEVICE.ordinal())) {
			String strSql = "insert into " + TABLE_TIMEVERTION +
			                "(NO,name,time) values(?,?,?)";
			Object[] obj = {TimeVertionType.WTN_USEDDEVICE.ordinal(), "table_dn_wtn_queryuseddeviceack",
			                "2000-01-01 00:00:00"};
			db.execSQL(strSql, obj);
		}
		if (!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.KPI_SORT.ordinal())) {
			String strSql = "insert into " + TABLE_TIMEVERTION +
			                 "(NO,name,time) values(?,?,?)";
			 Object[] obj = { TimeVertionType.KPI_SORT.ordinal(), "table_kpi_sort",
			                 "2000-01-01 00:00:00" };
			 db.execSQL(strSql, obj);
		}
		if (!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.KPI_ITEM.ordinal())) {
			String strSql = "insert into " + TABLE_TIMEVERTION +
		                "(NO,name,time) values(?,?,?)";
		 Object[] obj = {TimeVertionType.KPI_ITEM.ordinal(), "table_kpi_item","2000-01-01 00:00:00"};
		 db.execSQL(strSql, obj);
		}
		if (!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.AREA.ordinal())) {
			String strSql = "insert into " + TABLE_TIMEVERTION +
		                "(NO,name,time) values(?,?,?)";
		 Object[] obj = {TimeVertionType.AREA.ordinal(), "table_dn_queryareaack","2000-01-01 00:00:00"};
		 db.execSQL(strSql, obj);
		}
		if (!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.XML_CALENDAR.ordinal())) {
			String strSql = "insert into " + TABLE_TIMEVERTION +
		                "(NO,name,time) values(?,?,?)";
		 Object[] obj = {TimeVertionType.XML_CALENDAR.ordinal(), "table_dn_xml_querycalendar","2000-01-01 00:00:00"};
		 db.execSQL(strSql, obj);
		}
		if (!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.GLJ_PHOTOCONFIG.ordinal())) {
			String strSql = "insert into " + TABLE_TIMEVERTION +
		                "(NO,name,time) values(?,?,?)";
		 Object[] obj = {TimeVertionType.GLJ_PHOTOCONFIG.ordinal(), "table_dn_glj_queryphotoconfigack","2000-01-01 00:00:00"};
		 db.execSQL(strSql, obj);
		}
		
		if (!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.YL_ROADSHOW.ordinal())) {
			String strSql = "insert into " + TABLE_TIMEVERTION +
		                "(NO,name,time) values(?,?,?)";
		 Object[] obj = {TimeVertionType.YL_ROADSHOW.ordinal(), "table_dn_yl_roadshowack","2000-01-01 00:00:00"};
		 db.execSQL(strSql, obj);
		}
		if (!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.GLJ_CHANNELPRODUCT.ordinal())) {
			String strSql = "insert into " + TABLE_TIMEVERTION +
		                "(NO,name,time) values(?,?,?)";
		 Object[] obj = {TimeVertionType.GLJ_CHANNELPRODUCT.ordinal(), "table_dn_glj_querycorpchannelproductack","2000-01-01 00:00:00"};
		 db.execSQL(strSql, obj);
		}
		if (!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.GLJ_SHOPTASK.ordinal())) {
			String strSql = "insert into " + TABLE_TIMEVERTION +
		                "(NO,name,time) values(?,?,?)";
		 Object[] obj = {TimeVertionType.GLJ_SHOPTASK.ordinal(), "table_dn_glj_queryshoptaskack","2000-01-01 00:00:00"};
		 db.execSQL(strSql, obj);
		}
		if (!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.GLJ_PERSONALSALES.ordinal())) {
			String strSql = "insert into " + TABLE_TIMEVERTION +
		                "(NO,name,time) values(?,?,?)";
		 Object[] obj = {TimeVertionType.GLJ_PERSONALSALES.ordinal(), "table_dn_glj_querypersonalsalesack","2000-01-01 00:00:00"};
		 db.execSQL(strSql, obj);
		}
		if (!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.GLJ_EvaluateItem.ordinal())) {
			String strSql = "insert into " + TABLE_TIMEVERTION +
		                "(NO,name,time) values(?,?,?)";
		 Object[] obj = {TimeVertionType.GLJ_EvaluateItem.ordinal(), "table_dn_glj_queryevaluateitemack","2000-01-01 00:00:00"};
		 db.execSQL(strSql, obj);
		}
		// Spaces inside the column list do not change the insert.
		if(!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.GLJ_STOREPLAN.ordinal())) {
			String strSql = "insert into " + TABLE_TIMEVERTION + "(NO, name, time) values(?,?,?)";
			Object[] obj = {TimeVertionType.GLJ_STOREPLAN.ordinal(), "table_glj_storeplan", "2000-01-01 00:00:00"};
			db.execSQL(strSql, obj);
		}
		// NewConfigDB's statement runs just before this method in onCreate.
		if(!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.GLJ_QUERYNEWCONFIG.ordinal())) {
			String strSql = "insert into " + TABLE_TIMEVERTION + "(NO, name, time) values(?,?,?)";
			Object[] obj = {TimeVertionType.GLJ_QUERYNEWCONFIG.ordinal(), "table_dn_glj_querynewconfigack", "2000-01-01 00:00:00"};
			db.execSQL(strSql, obj);
		}
		if(!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.GLJ_QUERYVISITREMINDINFO.ordinal())) {
			String strSql = "insert into " + TABLE_TIMEVERTION + "(NO, name, time) values(?,?,?)";
			Object[] obj = {TimeVertionType.GLJ_QUERYVISITREMINDINFO.ordinal(), "table_dn_glj_queryvisitremindinfo", "2000-01-01 00:00:00"};
			db.execSQL(strSql, obj);
		}
		if(!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.GLJ_QUERYVISITINFOACK.ordinal())) {
			String strSql = "insert into " + TABLE_TIMEVERTION + "(NO, name, time) values(?,?,?)";
			Object[] obj = {TimeVertionType.GLJ_QUERYVISITINFOACK.ordinal(), "table_dn_glj_queryvisitinfoack", "2000-01-01 00:00:00"};
			// Last seed row.
			db.execSQL(strSql, obj);
		}
	}

    /**
     * Creates the instance on first call; later calls return it whatever application is passed.
     * Creating it opens nothing; that waits for getDB.
     */
    public static DatabaseAccessor getInstance(CrmApplication crmApplication) {
		if (instance == null) {
			instance = new DatabaseAccessor(crmApplication);
		}
		return instance;
	}

	/**
	 * Drops only the reference: neither the static db nor the helper is closed, so an open
	 * database stays open and is reused by the next instance's getDB. Releasing the file needs
	 * closeDB.
	 */
	public static void clearInstance(CrmApplication crmApplication) {
		if (instance != null) {
			instance = null;
		}
	}
	/**
	 * Opens lazily whenever the shared handle is null or closed, so callers need no open step.
	 */
	public SQLiteDatabase getDB() {
		if (isClose()) {
			Log.i(TAG, "create db");
			try {
				// On a new file this call runs DatabaseHelper.onCreate inside SQLiteOpenHelper's
				// transaction before returning. Any exception, including one from onCreate or a
				// NullPointerException after closeDB has cleared databaseHelper, is caught and
				// discarded, leaving db as it was.
				db = databaseHelper.getWritableDatabase();
			} catch (Exception e) {
			}
		}
		// May be null or closed when opening failed; the data methods below call into it directly.
		return db;
	}

	/**
	 * Reports on the shared static handle, so it reflects a close done through any instance.
	 */
	public boolean isClose() {
		if (db == null || (db != null && db.isOpen() == false)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Closes the handle, then the helper, and clears both. With databaseHelper now null this
	 * instance cannot reopen; getDB on it returns null until clearInstance and getInstance make a
	 * fresh instance.
	 */
	public void closeDB() {
		if (db != null) {
			db.close();
			db = null;
		}
		if (databaseHelper != null) {
			databaseHelper.close();
			databaseHelper = null;
		}
	}
	/**
	 * Returns the new row's rowid, which for tables declared here equals _id as each has _id
	 * INTEGER PRIMARY KEY, or -1 when SQLiteDatabase.insert fails. nullColumeBack names the column
	 * set to NULL when values is empty.
	 */
	public long insert(String tableName, String nullColumeBack, ContentValues values) {
		SQLiteDatabase sqLiteDatabase = getDB();
		return sqLiteDatabase.insert(tableName, nullColumeBack, values);
	}

	/**
	 * The affected-row count from SQLiteDatabase.update is discarded, so callers cannot tell
	 * whether any row matched.
	 */
	public void update(String tableAName, ContentValues values, String whereClause, String[] whereArgs) {
		SQLiteDatabase sqLiteDatabase = getDB();
		sqLiteDatabase.update(tableAName, values, whereClause, whereArgs);
	}

	/**
	 * Entries are joined with AND and values are inserted unquoted, e.g. {"id":"5"} gives
	 * "id=5". Text values must carry their own quotes.
	 */
	public void update(String tableName, ContentValues values, HashMap<String, String> params) {
		StringBuilder strBuilder = new StringBuilder();
		// HashMap iteration order is not fixed, but every clause is joined with AND, so the order
		// does not change which rows match.
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (strBuilder.length() > 0) {
				strBuilder.append(" AND ");
			}
			// Two entries such as shopid "12" and type "3" give "shopid=12 AND type=3".
			strBuilder.append(entry.getKey() + "=" + entry.getValue());
		}
		SQLiteDatabase sqLiteDatabase = getDB();
		// An empty map leaves the clause empty, which SQLiteDatabase.update treats as no WHERE, so
		// every row is updated. No selection args are passed, so each map value must already be a
		// valid SQL literal.
		sqLiteDatabase.update(tableName, values, strBuilder.toString(), null);
	}

	/**
	 * The caller owns the returned Cursor and must close it.
	 */
	public Cursor query(String tableName, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy) {
		// This local shadows the static field.
		SQLiteDatabase db = getDB();
		Cursor cursor = db.query(tableName, columns, selection, selectionArgs, groupBy,
				having, orderBy);

		return cursor;
	}

	/**
	 * A null where deletes every row; the deleted count is discarded.
	 */
	public void delete(String tabname, String where, String[] whereArgs) {
		SQLiteDatabase db = getDB();
		db.delete(tabname, where, whereArgs);
	}
	
	/**
	 * Inner, non-static class so onCreate can call the outer instance's create methods and read
	 * its statement fields.
	 */
	private class DatabaseHelper extends SQLiteOpenHelper {
		public DatabaseHelper(CrmApplication Context) {
			// File name and version are literals here, independent of DATABASE_NAME and
			// DATABASE_VER.
			super(Context, "GLJ_SR_Android_V2.2.3.58.db", null, 1);
		}

		/**
		 * SQLiteOpenHelper calls this only for a file with no schema version yet, inside one
		 * transaction; if any statement throws, all of it rolls back and is retried on the next
		 * getWritableDatabase. Tables added anywhere in this chain reach only fresh databases.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			// table_timeversion comes first so insertTimeVersionToTable has its target.
			db.execSQL("CREATE TABLE IF NOT EXISTS "
					+ "table_timeversion"
					+ " ("
					+ "_id"
					+ " INTEGER PRIMARY KEY,"
					+"NO INTEGER,"
					+"time TEXT,"
					+"name TEXT"
					+")");
			//创建手机状态表
			db.execSQL("CREATE TABLE IF NOT EXISTS "
					+"table_telephonestatus"
					+ " ("
					+ "_id"
					+ " INTEGER PRIMARY KEY,"
					+"userid INTEGER,"
					+"upLoginTime TEXT,"
					+"logintime TEXT,"
					+"loginbattery INTEGER,"
					+"logouttime TEXT,"
					+"logoutbattery INTEGER"
					+")");
			// Base runs first, so its definitions win over the visit and other methods.
			createBaseTableByExecSQL(db);
			createVisitTableByExecSQL(db);
			createOtherTableByExecSQL(db);
			// 基础资料、工作记录及各模块的表（DBTable）
			for (String sql : DBTable.TABLE_BASIC_CREATE) {
				// Runs after this class's own statements; one that makes an already created table
				// without IF NOT EXISTS throws and rolls back onCreate.
				db.execSQL(sql);
			}
			for (String sql : DBTable.TABLE_WORK_CREATE) {
				db.execSQL(sql);
			}
			for (String sql : DBTable.TABLE_OTHER_CREATE) {
				db.execSQL(sql);
			}
			db.execSQL(ShopVisitStateDB.CREATE_QUERYSHOPVISITSTATE_TABLE);
			db.execSQL(NewConfigDB.CREATE_GLJ_QUERYNEWCONFIGACK_TABLE);
			// Seeding last means all tables exist before rows are written; a failure here undoes
			// the whole creation.
			insertTimeVersionToTable(db);
		}

		/**
		 * Called only when the version passed to SQLiteOpenHelper exceeds the stored one; with 1
		 * passed and an empty body, existing files get no new tables or columns from this class.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
