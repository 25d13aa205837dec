package com.zenvotec.crm.db;

/**
 * Holds the CREATE TABLE statements as package-private constants, so only classes in
 * com.zenvotec.crm.db can reach them. Every statement uses IF NOT EXISTS, so running it on a database
 * that already has the table does nothing. Adding, renaming or retyping a column here therefore
 * never reaches a table that already exists on a device.
 */
public class DatabaseAccessor
{
    /**
     * Each column fragment must end with a comma, except the last one before ")". A missing or
     * extra comma only shows up as a SQL syntax error when the statement runs. In SQLite, "_id
     * INTEGER PRIMARY KEY" makes _id an alias of the rowid, so an insert that leaves _id out gets
     * the next free id.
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
     * bigPrice, smallPrice, bigNum and smallNum are TEXT, so SQLite compares and orders them as
     * strings: "10" sorts before "9". Cast them in SQL before any numeric comparison or ordering.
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
     * commoditys is a single TEXT column, so any list kept in it must be split and joined by the
     * code that reads and writes it.
     */
    final static String CREATE_CODEPRODUCT_TABLE = "CREATE TABLE IF NOT EXISTS table_dn_querycode_product_msg (_id INTEGER PRIMARY KEY," +
            "codeid INTEGER," +
            "codename TEXT," +
            "commoditys TEXT" +
            ")";
    /**
     * Shares the commoditys TEXT column with table_dn_querycode_product_msg, keyed here by
     * channelid and cid instead of codeid.
     */
    final static String CREATE_CHANNElPRODUCT_TABLE = "CREATE TABLE IF NOT EXISTS table_dn_querychannel_product_msg (_id INTEGER PRIMARY KEY," +
            "channelid INTEGER," +
            "cid INTEGER," +
            "commoditys TEXT" +
            ")";
    final static String CREATE_GLJ_QUERYESHOPCOLLECTIONINFODATE_TABLE = "CREATE TABLE IF NOT EXISTS table_dn_glj_queryshopcollectioninfodate (_id INTEGER PRIMARY KEY," +
            "BeginDate TEXT," +
            "EndDate TEXT," +
            "FLAG INTEGER" +
            ")";
    /**
     * sale_plan is TEXT, so a plan value comes back exactly as written, with no numeric
     * conversion.
     */
    final static String CREATE_MONTH_TABLE = "CREATE TABLE IF NOT EXISTS month_msg (_id INTEGER PRIMARY KEY," +
            "planid INTEGER," +
            "start_date TEXT," +      //开始日期
            "sale_plan TEXT," +       //销售目标
            "state TEXT," +           //审批状态
            "remark TEXT " +            //备注
            ")";
    final static String CREATE_GWY_STORE_TABLE = "CREATE TABLE IF NOT EXISTS gwy_store_msg (_id INTEGER PRIMARY KEY," +
            "visittime TEXT," +
            "shopid INTEGER," +
            "commdityid INTEGER," +
            "date TEXT," +
            "code TEXT," +
            "boxnum INTEGER," +
            "botnum INTEGER" +
            ")";

    final static String CREATE_PROMOTIONDATA_MSG = "CREATE TABLE IF NOT EXISTS promotion_data_msg (_id INTEGER PRIMARY KEY,"
            + "visittime TEXT," + "shopid INTEGER," + "money TEXT)";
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

    final static String CREATE_MEMOMANAGE_TABLE = "CREATE TABLE IF NOT EXISTS table_memomanage (_id INTEGER PRIMARY KEY," +
            "starttime TEXT," +
            "endtime TEXT," +
            "content TEXT," +
            "state TEXT" +
            ")";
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
     * sum is INTEGER here but TEXT in table_newcustomercheck_msg and
     * table_GovermentMaintenanceVisit_msg. Code that reads sum from more than one of these tables
     * cannot rely on one storage type.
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
     * This table is separate from feedback_msg below, even though the names are close. SQLite
     * table names are case-insensitive, so any casing of table_FeedBack_msg in a query reaches
     * this table.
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
    final static String CREATE_GOVERMENTMAINTENANCEVISIT__TABLE = "CREATE TABLE IF NOT EXISTS table_GovermentMaintenanceVisit_msg (_id INTEGER PRIMARY KEY," +
            "date TEXT," +
            "sum TEXT," +
            "addr TEXT," +
            "uptime TEXT" +
            ")";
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
    final static String CREATE_COMMONFEEDBACK = "CREATE TABLE IF NOT EXISTS feedback_msg (_id INTEGER PRIMARY KEY,"
            + "visittime TEXT," + "shopid INTEGER," + "objid INTEGER," + "feedback TEXT)";

    final static String CREATE_PRICEMANAGE_MSG = "CREATE TABLE IF NOT EXISTS price_manage_msg (_id INTEGER PRIMARY KEY," +
            "visittime TEXT," + "shopid INTEGER," +
            "commdityid INTEGER," +
            "price TEXT," +
            "type INTEGER)";

    /**
     * promotionprice and specialprice are INTEGER while price is TEXT, so they sort and compare
     * differently. Column names such as "sotck" must be used in queries exactly as spelled here.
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

    final static String CREATE_COMPETITIONWORKER_MSG = "CREATE TABLE IF NOT EXISTS competition_worker_msg (_id INTEGER PRIMARY KEY," +
            "visittime TEXT," +
            "shopid INTEGER," +
            "competitionid INTEGER," +
            "competitionname TEXT," +
            "workermsg TEXT" +
            ")";
    final static String CREATE_ADVICEFEEDBACK_TABLE = "CREATE TABLE IF NOT EXISTS table_advice_feedback (_id INTEGER PRIMARY KEY,"
            + "visittime TEXT," + "franchiserid INTEGER," + "item TEXT," + "result TEXT)";

    final static String CREATE_CUSTOMERCOMMUNICATION_TABLE = "CREATE TABLE IF NOT EXISTS customer_communication_msg "
            + "(_id INTEGER PRIMARY KEY," + "visittime TEXT," + "franchiserid INTEGER," + "item TEXT," + "result TEXT)";


    /**
     * hasstore is the only INTEGER flag here. Every quantity, including the bad-stock and
     * competing-stock counts, is TEXT, so compare them numerically only after a cast.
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
     * Has the same 17 columns as table_dn_lf_queryfee_msg, but in a different order; feetype and
     * feename sit at other positions there. A cursor read by column index cannot be shared between
     * the two tables, while reading by column name works for both.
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
     * quality and count are TEXT, so they compare as strings unless cast.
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
    final static String CREATE_CODESALE_TABLE = "CREATE TABLE IF NOT EXISTS code_sale_msg (_id INTEGER PRIMARY KEY," +
            "visittime TEXT," +
            "shopid INTEGER," +
            "codesalestr TEXT," +
            "count TEXT," +
            "remark TEXT," +
            "execute TEXT" +
            ")";
    final static String CREATE_GLJ_QUERYEVALUATEITEMACK_TABLE = "CREATE TABLE IF NOT EXISTS table_dn_glj_queryevaluateitemack (_id INTEGER PRIMARY KEY," +
                                                                "itemId INTEGER," +
            													"detail TEXT," +
                                                                "score TEXT" +
                                                                ")";
    
    /**
     * pos is a BLOB, so its bytes are stored and returned as given, with no text encoding applied.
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
     * offset, isfinish and isupload start at 0 unless the insert sets them. A null written to them
     * explicitly stays null rather than becoming 0. The column is named "NO" in upper case. SQLite
     * column names are case-insensitive, so "no" in a query matches it.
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

    final static String CREATE_LASTSIXAVGORDER_TABLE = "CREATE TABLE IF NOT EXISTS last_sixavg_order_msg (_id INTEGER PRIMARY KEY,"
											                                       + "shopid INTEGER,"
											                                       + "commodityid INTEGER,"
											                                       + "ordernum INTEGER)";
    /**
     * isupload is the only column with a default. isstore has none, so a row inserted without it
     * holds null, which a "= 0" test does not match.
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
     * These quantities are INTEGER, unlike the TEXT bignum and smallnum used by most other tables.
     * The isupload and ismodify defaults apply only when an insert omits the column. An explicit
     * null stays null and matches neither "= 0" nor "= 1".
     */
    final static String CREATE_CARSALESTOCK_TABLE = "CREATE TABLE IF NOT EXISTS cx_stock_msg (_id INTEGER PRIMARY KEY,"
			+ "commdityid INTEGER," + "bignum INTEGER," + "smallnum INTEGER,"
			+ "realbignum INTEGER," + "realsmallnum INTEGER,"
			+ "isupload INTEGER default 0,"   //0: 需要上传 1: 不需要上传
			+ "batch TEXT," + "date TEXT,"
			+"ismodify INTEGER default 0" //0: 未修改     1: 已修改
			+ ")";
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
    
    final static String CREATE_CHANNELCHOOSE_TABLE = "CREATE TABLE IF NOT EXISTS table_channelchoose (_id INTEGER PRIMARY KEY," +
			"channelid INTEGER," +
			"choosetime INTEGER," +
			"channelname TEXT" +
			")";
    
    final static String CREATE_ADVENT_TABLE = "CREATE TABLE IF NOT EXISTS table_franchiser_advent (_id INTEGER PRIMARY KEY," +
                                                    "visittime TEXT," +
                                                    "shopid INTEGER," +
                                                    "commdityid INTEGER," +
                                                    "bignum TEXT," +
                                                    "smallnum TEXT," +
                                                    "productdate TEXT )";
    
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
     * The isupload, isRecentNew and isIncluNewToNessCal flags start at 0 when an insert omits
     * them. totalcount is INTEGER while price is TEXT.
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
     * ischeckstock defaults to 1 here but to 0 in gifts_order_msg. A row inserted without this
     * column counts as checked here and as unchecked there.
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

    final static String CREATE_ORDERPLAN_MSG = "CREATE TABLE IF NOT EXISTS orderplan_msg (_id INTEGER PRIMARY KEY," +
            "visittime TEXT," +
            "shopid INTEGER," +
            "commdityid INTEGER," +
            "bignum TEXT," +
            "smallnum TEXT" +
            ")";

    /**
     * num, ratio, price and total are TEXT, so a numeric comparison on them needs a cast. issure,
     * isupload and isvisit start at 0 when an insert omits them.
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

}
