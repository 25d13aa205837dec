package com.zenvotec.crm.db;

import android.database.sqlite.SQLiteDatabase;

public class DatabaseAccessor {
	
	// Creates the remaining tables by running their CREATE TABLE statements directly on the given database.
	private void createOtherTableByExecSQL(SQLiteDatabase db) {
		// Every statement uses IF NOT EXISTS, so running this again on a database that already has
		// these tables leaves them as they are. A column added to a statement here never reaches a
		// table that already exists on the device; that needs its own ALTER TABLE.
		String sql0 = "CREATE TABLE IF NOT EXISTS table_instantreport (_id INTEGER PRIMARY KEY,"
				+ "no INTEGER,date TEXT,reportid INTEGER,starttime TEXT,endtime TEXT,content TEXT,reporttype INTEGER,photoIds TEXT)";
		// execSQL throws SQLException when a statement fails, which ends this method and leaves
		// every later table uncreated. No statement here refers to another table, so the order
		// only matters in that case.
		db.execSQL(sql0);
		String sql120 = "CREATE TABLE IF NOT EXISTS addnewshop_msg (_id INTEGER PRIMARY KEY,shopid INTEGER,next_shopid INTEGER,"
				+ "prev_shopid INTEGER,opertype INTEGER,ismodify INTEGER,isjoinroute INTEGER,pos TEXT,time TEXT)";
		db.execSQL(sql120);
		String sql144 = "CREATE TABLE IF NOT EXISTS cxdb_basic_msg"
					+" (_id INTEGER PRIMARY KEY,billId INTEGER,billStatus INTEGER,billNo TEXT,createDate TEXT,billGoods TEXT)";
		db.execSQL(sql144);
		
		// With these defaults, rows inserted without isupload or ismodify read back as 0 rather
		// than null.
		String sql152 = "CREATE TABLE IF NOT EXISTS cx_stock_msg"
					+" (_id INTEGER PRIMARY KEY,commdityid INTEGER,bignum INTEGER,smallnum INTEGER," +
					"realbignum INTEGER,realsmallnum INTEGER,isupload INTEGER default 0,batch TEXT,date TEXT," +
					"ismodify INTEGER default 0)";
		db.execSQL(sql152);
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
		String sql184 = "CREATE TABLE  IF NOT EXISTS table_dn_querynewmsgack (_id INTEGER PRIMARY KEY,messageid INTEGER,messagetype INTEGER," +
					    "personname TEXT,reason TEXT,begintime TEXT,endtime TEXT,time TEXT," +
					    "type INTEGER,applytime TEXT)";
		db.execSQL(sql184);
		// pos is stored as raw bytes, so readers must decode it with the same layout the writer
		// used.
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
		
		
		String sql369 = "CREATE TABLE IF NOT EXISTS table_memomanage (_id INTEGER PRIMARY KEY,starttime TEXT," +
				"endtime TEXT,content TEXT,state TEXT)";
		db.execSQL(sql369);
		String sql377 = "CREATE TABLE IF NOT EXISTS promotionmanage_msg (_id INTEGER PRIMARY KEY,visittime TEXT,name TEXT"
						+ ",promotionId INTEGER,type INTEGER,shopid INTEGER,tel TEXT,worktime TEXT,start_time TEXT,end_time TEXT," +
								"workstate INTEGER,hashistorydata INTEGER,flag INTEGER)";
		db.execSQL(sql377);
		String sql385 = "CREATE TABLE IF NOT EXISTS table_temp_feequery_msg (_id INTEGER PRIMARY KEY,feeid INTEGER,shopid INTEGER," +
						"feenameid INTEGER,quantity TEXT,amount TEXT,accountamount TEXT,feerequest TEXT," +
						"feeflowno TEXT,checkfeeflowno TEXT,begindate TEXT,enddate TEXT,feename TEXT," +
						"feetype INTEGER,feetypename TEXT,money TEXT,replyno TEXT,remark TEXT)";
		db.execSQL(sql385);
		// SQLite compares identifiers without regard to case, so Type here matches queries that
		// use type.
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
		String sql158 = "CREATE TABLE IF NOT EXISTS glj_temp_displayactivity (_id INTEGER PRIMARY KEY,activityid INTEGER,shopId INTEGER," +
				"activityname TEXT,activitycode TEXT,startdate TEXT,enddate TEXT,ismustphoto INTEGER,flag INTEGER)";
		db.execSQL(sql158);//陈列活动表
		String sql159 = "CREATE TABLE IF NOT EXISTS table_glj_storeplan(_id INTEGER PRIMARY KEY," +
				"activityid INTEGER,activityname TEXT,activitycode TEXT,startdate TEXT,enddate TEXT,shopids TEXT,ismustphoto INTEGER,flag INTEGER)";
		db.execSQL(sql159);
		String sql160A = "CREATE TABLE  IF NOT EXISTS table_glj_queryCustomScore (_id INTEGER PRIMARY KEY," +
					"TotalScore INTEGER,Score DOUBLE,HyperMarket INTEGER,SuperMarket INTEGER,Market INTEGER,SmallMarket INTEGER,FLAG INTEGER)";
		db.execSQL(sql160A);
		String sql160B = "CREATE TABLE  IF NOT EXISTS table_glj_queryCheckTargetdetail (_id INTEGER PRIMARY KEY," +
				"CheckRecordID INTEGER,CheckMonth INTEGER,CheckRule TEXT,CheckTarget TEXT)";
		db.execSQL(sql160B);
		
	}
}
