package com.zenvotec.crm.db;

import com.zenvotec.crm.CrmApplication;

/**
 * Holds the CREATE TABLE statements for the local SQLite database and, in the constructor, the
 * helper built from the application context. Every statement uses IF NOT EXISTS, so running them
 * again against an existing file leaves its tables and rows untouched. That also means a column
 * added to one of these strings never reaches a table that already exists: SQLite skips the whole
 * statement once the table name is present, so the column needs its own ALTER TABLE. Apart from
 * _id, no column is UNIQUE or NOT NULL. Inserting the same shopid, commodityid or flag twice gives
 * two rows, so callers that want one row per key have to delete or replace first.
 */
public class DatabaseAccessor {
	/**
	 * A plain int constant kept next to the file name. Any code that compares it with the version
	 * stored in the database sees the same value until it is changed here.
	 */
	private final int DATABASE_VER = 1;
	/**
	 * Each name is a separate database file. Changing this string opens a new, empty file, and
	 * nothing in this class copies rows from the one previously used.
	 */
	private final String DATABASE_NAME = "GLJ_SR_Android_V2.2.3.58.db";
	
	/**
	 * _id INTEGER PRIMARY KEY makes _id an alias for SQLite's rowid. An insert that leaves _id out
	 * gets a new integer larger than any in use, and an insert that gives an existing _id fails
	 * with a constraint error.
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
	
	final String CREATE_QUERYNECESSARYCONFIGACK = "CREATE TABLE  IF NOT EXISTS table_dn_glj_querynecessaryconfigack (_id INTEGER PRIMARY KEY," +
			"configid INTEGER," +
			"commoditydetail TEXT," +
			"flag INTEGER)";
	
	/**
	 * The widest table in this file. Positional reads by column index depend on this exact order,
	 * so a new column is safest at the end, and a table that already exists gets it only through
	 * ALTER TABLE ADD COLUMN, which also appends.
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
	
	
	final String CREATE_QUERYCOMMODITYSORTACK = "CREATE TABLE  IF NOT EXISTS table_dn_querycommoditysortack (_id INTEGER PRIMARY KEY," +
			"sortname TEXT," +
			"sortid INTEGER," +
			"psortid INTEGER," +
			"flag INTEGER)";
	
	/**
	 * Prices, amounts and dates in this table are TEXT, so SQLite compares and sorts them as
	 * strings, not numbers. For example, ORDER BY boxprice puts "10.5" before "9.0", and boxprice
	 * > '9' is false for "10.5". Cast with CAST(boxprice AS REAL) when numeric order matters. The
	 * three columns declared with default 0 read back as 0 when an insert omits them; every other
	 * column here reads back as NULL.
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
	
	final String CREATE_QUERYFRANCHISERSTOCKACK = "CREATE TABLE  IF NOT EXISTS table_dn_queryfranchiserstockack (_id INTEGER PRIMARY KEY," +
			"FranchiserID INTEGER," +
			"cid INTEGER," +
			"stock INTEGER," +
			"unit TEXT," +
			"ratio INTEGER)";
	
	final String CREATE_QUERYCHANNELTYPEACK = "CREATE TABLE  IF NOT EXISTS table_dn_querychanneltypeack (_id INTEGER PRIMARY KEY," +
			"channeltypeid INTEGER," +
			"channeltypename TEXT," +
			"parentid INTEGER," +
			"codename TEXT)";
	
	final String CREATE_QUERYCHANNELACK = "CREATE TABLE  IF NOT EXISTS table_dn_querychannelack (_id INTEGER PRIMARY KEY," +
			"channeltypeid INTEGER,"	+
			"channeldefine TEXT,"	+
			"channelid INTEGER,"	+
			"codename TEXT,"	+
			"visitType INTEGER)";
	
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
	
	final String CREATE_QUERYITEMACK = "CREATE TABLE  IF NOT EXISTS table_dn_queryitemack (_id INTEGER PRIMARY KEY," +
			"id INTEGER,"	+
			"sn INTEGER,"	+
			"type1 TEXT,"	+
			"name TEXT,"	+
			"dataitemname TEXT,"	+
			"dataitemvaluetype INTEGER,"	+
			"flag INTEGER)";
	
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
	
	final String CREATE_QUERYCOMPETITIONACK = "CREATE TABLE  IF NOT EXISTS table_dn_querycompetitionack (_id INTEGER PRIMARY KEY," +
			"competitionid INTEGER," +
			"competitionname TEXT," +
			"businessname TEXT," +
			"flag INTEGER)";
	
	final String CREATE_QUERYCOMPETITIONCOMMODITYACK = "CREATE TABLE  IF NOT EXISTS table_dn_querycompetitioncommodityack (_id INTEGER PRIMARY KEY," +
			"competitionid INTEGER," +
			"id INTEGER," +
			"flag INTEGER," +
			"name TEXT)";
	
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
	 * The constant is named for the award table, but the table itself is
	 * table_dn_querypolicyawardbarterack, and every statement that touches it must use that full
	 * name.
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
	 * SQLite column names ignore case, so DisplayID, ShopID and State can be queried as displayid,
	 * shopid and state. The same holds for any mixed-case name in this file. Adding a column whose
	 * name differs from an existing one only in case fails with a duplicate column name.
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
	
	final String CREATE_QUERYSHOPCOMMODITYACK = "CREATE TABLE  IF NOT EXISTS table_dn_queryshopcommodityack (_id INTEGER PRIMARY KEY," +
			"shopid INTEGER," +
			"flag INTEGER," +
			"strcommodityid TEXT)";
	
	final String CREATE_QUERYFILEACK = "CREATE TABLE  IF NOT EXISTS table_dn_queryfileack (_id INTEGER PRIMARY KEY," +
			"fileid INTEGER," +
			"flag INTEGER," +
			"modifytime TEXT,"+
			"filename TEXT," +
			"state TEXT)";
	
	/**
	 * isupload defaults to 0, so a row inserted without it already matches isupload = 0. Tables
	 * whose isupload has no default give NULL instead, and NULL never equals 0 in SQL.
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
	 * Columns are districtype and districname, and queries have to match those spellings.
	 */
	final String CREATE_QUERYDISTRICTACK = "CREATE TABLE  IF NOT EXISTS table_dn_querydistrictack (_id INTEGER PRIMARY KEY," +
			"districtid INTEGER," +
			"districtype INTEGER," +
			"flag INTEGER," +
			"parentid INTEGER," +
			"districname TEXT)";
	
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
	
	final String CREATE_QUERYGROUPPERSONACK = "CREATE TABLE  IF NOT EXISTS table_dn_groupperson (_id INTEGER PRIMARY KEY," +
			"personname TEXT," +
			"personid INTEGER," +
			"type INTEGER," +
			"flag INTEGER)";
	
	final String CREATE_QUERYKAINFOACK = "CREATE TABLE  IF NOT EXISTS table_dn_kainfo (_id INTEGER PRIMARY KEY," +
			"kaid INTEGER," +
			"kaname TEXT," +
			"flag INTEGER)";
	
	/**
	 * The table_monthsales column is an ordinary column whose name starts with table_. It is not a
	 * table.
	 */
	final String CREATE_QUERYSHOPSALEDETAILACK = "CREATE TABLE  IF NOT EXISTS table_dn_shopsaledetail (_id INTEGER PRIMARY KEY," +
			"monthsalestarget TEXT," +
			"monthdonerate TEXT," +
			"lastordermoney TEXT," +
			"avgsale TEXT," +
			"table_monthsales TEXT,"+
			"shopId INTEGER)";
	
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
	
	final String CREATE_QUERYMATERIALACK = "CREATE TABLE  IF NOT EXISTS table_dn_querymaterialack (_id INTEGER PRIMARY KEY," +
			"brandId INTEGER," +
			"type INTEGER," +
			"id INTEGER," +
			"flag INTEGER," +
			"name TEXT)";
	
	final String CREATE_QUERYDISPLAYDETAIL = "CREATE TABLE  IF NOT EXISTS table_dn_querydisplaydetail (_id INTEGER PRIMARY KEY," +
			"displayid INTEGER," +
			"shopid INTEGER," +
			"commodityid INTEGER," +
			"displaytype INTEGER," +
			"displaymethod INTEGER," +
			"quantity INTEGER," +
			"begintime TEXT," +
			"endtime TEXT)";
	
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
	
	final String CREATE_QUERYHISTORYSHOP = "CREATE TABLE IF NOT EXISTS table_dn_queryhistoryshop (_id INTEGER PRIMARY KEY," +
			"shopid INTEGER," +
			"customername TEXT," +
			"flag INTEGER)";
	
	/**
	 * Same columns as table_dn_querycommoditysortack. Keep the two lists together if one is
	 * changed.
	 */
	final String CREATE_QUERYCOMMODITYSELFDEFINESORTACK = "CREATE TABLE  IF NOT EXISTS table_dn_querycommodityselfdefinesortack (_id INTEGER PRIMARY KEY," +
			"sortname TEXT," +
			"sortid INTEGER," +
			"psortid INTEGER," +
			"flag INTEGER)";
	
	final String CREATE_QUERYTODAYNEEDDELIVERSHOPACK = "CREATE TABLE  IF NOT EXISTS table_dn_querytodayneeddelivershopack (_id INTEGER PRIMARY KEY," +
			"shopid INTEGER," +
			"flag INTEGER)";
	
	/**
	 * The id column is spelled commdityid while the name column is commodityname. SQLite matches
	 * column names without regard to case but letter for letter, so queries must use commdityid
	 * exactly.
	 */
	final String CREATE_HSHT_QUERYADVENTPRODUCTACK = "CREATE TABLE IF NOT EXISTS table_dn_hsht_queryadventproductack (_id INTEGER PRIMARY KEY," +
			"shopid INTEGER," +
			"commdityid INTEGER," +
			"commodityname TEXT," +
			"productdate TEXT," +
			"ishandle INTEGER)";
	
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
	
	final String CREATE_WTN_QUERYDEVICEACK = "CREATE TABLE  IF NOT EXISTS table_dn_wtn_querydeviceack (_id INTEGER PRIMARY KEY," +
			"deviceid INTEGER," +
			"type INTEGER," +
			"devicecode TEXT," +
			"model TEXT," +
			"flag INTEGER)";
	
	final String CREATE_WTN_QUERYUSEDDEVICEACK = "CREATE TABLE  IF NOT EXISTS table_dn_wtn_queryuseddeviceack (_id INTEGER PRIMARY KEY," +
			"id INTEGER," +
			"shopid TEXT," +
			"deviceid TEXT," +
			"begindate TEXT," +
			"enddate TEXT," +
			"flag INTEGER)";
	
	final String CREATE_QUERY_KPISORT = "CREATE TABLE  IF NOT EXISTS table_kpi_sort (_id INTEGER PRIMARY KEY," +
			"sortid INTEGER," +
			"sortname TEXT," +
			"parentid INTEGER," +
			"level INTEGER)";
	
	final String CREATE_QUERY_KPIITEM = "CREATE TABLE  IF NOT EXISTS table_kpi_item (_id INTEGER PRIMARY KEY," +
			"sortid INTEGER," +
			"value TEXT," +
			"id INTEGER," +
			"name TEXT)";
	
	final String CREATE_QUERY_AREAACK = "CREATE TABLE  IF NOT EXISTS table_dn_queryareaack (_id INTEGER PRIMARY KEY," +
			"areaname TEXT," +
			"areaid INTEGER," +
			"areatype INTEGER," +
			"parentid INTEGER," +
			"flag INTEGER)";
	
	/**
	 * Only _id and relatedAreaid, and no uniqueness on relatedAreaid, so storing the same area
	 * twice gives two rows and a plain SELECT returns it twice.
	 */
	final String CREATE_QUERY_RELATEDAREAACK = "CREATE TABLE  IF NOT EXISTS table_dn_queryrelatedareaack (_id INTEGER PRIMARY KEY," +
			"relatedAreaid INTEGER)";
	
	final String CREATE_QUERY_CALENDAR = "CREATE TABLE  IF NOT EXISTS table_dn_xml_querycalendar (_id INTEGER PRIMARY KEY," +
			"date TEXT," +
			"shopinfoste TEXT," +
			"id INTEGER," +
			"ischeck INTEGER," +
			"flag INTEGER)";
	
	/**
	 * Several fields prefixed str hold TEXT. Nothing in this schema checks their contents, so
	 * parsing them is entirely up to the reading code.
	 */
	final String CREATE_GLJ_QUERYPHOTOCONFIG_TABLE = "CREATE TABLE  IF NOT EXISTS table_dn_glj_queryphotoconfigack (_id INTEGER PRIMARY KEY," +
			"executionid INTEGER,"+
			"strdtphotoitemid TEXT,"+
			"strdtchannelid TEXT,"+
			"stridtphotoitemid TEXT,"+
			"stridtchannelid TEXT)";
	
	final String CREATE_YL_QUERYROADSHOW_TABLE = "CREATE TABLE  IF NOT EXISTS table_dn_yl_roadshowack (_id INTEGER PRIMARY KEY," +
			"PlanId INTEGER,"+
			"Date TEXT,"+
			"Address TEXT,"+
			"Time TEXT,"+
			"Driver TEXT,"+
			"Mobile TEXT,"+
			"Content TEXT)";
	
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
	 * No column identifies an owner or a period, so every row is read as one figure set. Several
	 * inserts without a prior delete leave several rows, and a single-row read picks whichever
	 * SQLite returns first.
	 */
	final String CREATE_GLJ_QUERYPERSONALSALES_TABLE = "CREATE TABLE  IF NOT EXISTS table_dn_glj_querypersonalsalesack (_id INTEGER PRIMARY KEY," +
			"finishedorder TEXT,"+
			"unfinishorder TEXT,"+
			"totalorder TEXT,"+
			"goals TEXT,"+
			"finishedrate TEXT)";
	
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
	 * radius is INTEGER. A REAL value with no fractional part, such as 500.0, is stored as 500,
	 * while 500.5 stays a float, because SQLite converts only when nothing is lost.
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

final String CREATE_GOVISITREPORT_TABLE  ="CREATE TABLE IF NOT EXISTS govisitreport_msg (" +
		"_id INTEGER PRIMARY KEY," +
		"visittime TEXT," +
		"calendarid INTEGER," +
		"visitprepare TEXT," +
		"visitevaluate TEXT)";

final String CREATE_CHECKVISIT_TABLE = "CREATE TABLE IF NOT EXISTS checkvisit_msg (" +
		"_id INTEGER PRIMARY KEY," +
		"visittime TEXT," +
		"calendarid INTEGER," +
		"shopid INTEGER," +
		"checktable TEXT)";

final String CREATE_PROMOTIONFEECHECK_TABLE = "CREATE TABLE IF NOT EXISTS promotionfeecheck_msg (" +
		"_id INTEGER PRIMARY KEY," +
		"visittime TEXT," +
		"shopid INTEGER," +
		"promotiontitle TEXT," +
		"objid INTEGER,"+
		"promotionphotoid INTEGER)";

/**
 * The commodity column is commdityid. number is TEXT, so a quantity such as "12" sorts before "9".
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
 * The name column here is shotname. Queries must use that spelling.
 */
final String CREATE_VISIT_RECORD_TABLE = "CREATE TABLE IF NOT EXISTS table_visitrecord (" +
		"_id INTEGER PRIMARY KEY," +
		"date TEXT," +
		"shotname TEXT," +
		"time TEXT," +
		"visittype TEXT)";

/**
 * isupload has no default, so rows inserted without it are NULL and escape an isupload = 0 filter.
 * startpos and endpos are BLOBs, stored as raw bytes and compared byte by byte, so they cannot be
 * filtered or sorted numerically in SQL.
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
 * commdityid is spelled as written. Stock, count and price columns are TEXT, so sums need CAST, or
 * SQLite converts each value as best it can, and a value like "" becomes 0.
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

/**
 * The delivery time column is delierytime. The money columns are TEXT and compare as strings, so
 * "100" < "20".
 */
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
 * isConfirm defaults to 0, so a delivery line inserted without it reads back as 0, not NULL. The
 * quantity, price and unit columns are TEXT and compare as strings, the same as the price columns
 * elsewhere.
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
	 * Private, so only code inside this class can create an instance. The statement strings are
	 * assigned before the helper is built, so every one of them is already set by the time
	 * databaseHelper exists; keep the helper creation last.
	 */
	private DatabaseAccessor(CrmApplication context)
	{
		CREATE_SHOPSTATUSLOOK_TABLE = "CREATE TABLE IF NOT EXISTS shopstatuslook_msg (" +
				"_id INTEGER PRIMARY KEY," +
				"visittime TEXT," +
				"shopid INTEGER,"+
				"isfinish INTEGER,"+
				"typeid INTEGER,"+
				"contentname TEXT,"+
				"finishdate TEXT)"; 
		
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
		
		// Generic item1/item2 and id1/id2 columns with nothing tying their meaning to a type. Code
		// writing a given name has to keep using the same slot, or later reads will not match.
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
		
		CREATE_HSHT_ADVENTPRODUCTMANAGE = "CREATE TABLE  IF NOT EXISTS hsht_adventproductmanage_msg (" +
				"_id INTEGER PRIMARY KEY," +
				"visittime TEXT," +
				"shopid INTEGER,"+
				"commdityid INTEGER,"+
				"ishandle INTEGER,"+
				"otherid INTEGER,"+
				"productdate TEXT)";
		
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
		
		// Unlike most _msg tables, the shop column comes before visittime. Code that reads by
		// column index has to follow this order, not the one in the other tables.
		CREATE_JLB_VIVID_TABLE = "CREATE TABLE IF NOT EXISTS jlb_vivid_msg (" +
				"_id INTEGER PRIMARY KEY," +
				"shopID INTEGER,"+
				"visittime TEXT," +
				"vividIds TEXT,"+
				"type INTEGER)";
		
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
		
		// The column is downeigth, and the table name is glj_work_inner_shelfexectue. Statements
		// must use these spellings, because SQLite matches names only ignoring case.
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
		
		// Its column set differs from table_dn_queryshopitemack. It has corporation,
		// customersysid, postalcode, taxno, bankaccount and bussinessno, and lacks most of the
		// later columns of the main table. Rows therefore cannot be copied between the two with
		// SELECT *, and code that reads one with the other's column list fails on the names that
		// are missing.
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
		
		// messageid is TEXT here but INTEGER in table_dn_querynewmsgack, so the same id compares
		// as a string in one table and a number in the other. '10' = 10 is false when the text
		// side has no numeric affinity.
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
		
		// isupload has no default here, so a row inserted without it holds NULL and is not found
		// by isupload = 0; only isupload IS NULL or IFNULL(isupload, 0) = 0 finds it. The column
		// is spelled singpos, and queries have to use that spelling.
		CREATE_TIME_MANAGE = "CREATE TABLE  IF NOT EXISTS table_time_manage (" +
				"_id INTEGER PRIMARY KEY," +
				"date TEXT," +
				"signtype INTEGER," +
				"signtime TEXT," +
				"singpos BLOB," +
				"photoid TEXT," +
				"shopid INTEGER," +
				"isupload INTEGER)";
		
		// ITEMNAME and name are different columns. Being upper case does not make ITEMNAME a
		// separate namespace, and a column named itemname added later would clash with it.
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
		
		// Same columns as glj_work_zgin_shelfgrade without visittime and status, so copying from
		// here into that table has to supply those two columns separately.
		CREATE_GLJ_QUERYSHELFGRADE = "CREATE TABLE  IF NOT EXISTS glj_temp_shelfgrade (_id INTEGER PRIMARY KEY," +
				"shopId INTEGER," +
				"kaid INTEGER," +
				"executionid INTEGER,"+
				"sort INTEGER,"+
				"content TEXT," +
				"score TEXT)";
		
		// Column for column the same as table_dn_querykachannel. A change to either column list
		// has to be made in both if the same reading and writing code is used for the two tables.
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
		
		// Score is declared DOUBLE, which gets REAL affinity, so 87.5 is kept as a float. The
		// other counts are INTEGER. FLAG is the same column as flag for any query.
		CREATE_GLJ_QUERYCUSTOMSCORE = "CREATE TABLE  IF NOT EXISTS table_glj_queryCustomScore (_id INTEGER PRIMARY KEY," +
				"TotalScore INTEGER," +
				"Score DOUBLE," +
				"HyperMarket INTEGER," +
				"SuperMarket INTEGER," +
				"Market INTEGER," +
				"SmallMarket INTEGER," +
				"FLAG INTEGER)";	
		
		CREATE_GLJ_QUERYCHECKTARGETDETAIL = "CREATE TABLE  IF NOT EXISTS table_glj_queryCheckTargetdetail (_id INTEGER PRIMARY KEY," +
				"CheckRecordID INTEGER," +
				"CheckMonth INTEGER," +
				"CheckRule TEXT," +
				"CheckTarget TEXT)";	
		
		// Stays after all the assignments above so that no statement string is still unassigned
		// when the helper is constructed.
		databaseHelper = new DatabaseHelper(context);
	}
}
