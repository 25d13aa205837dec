/*
 * Defines the local SQLite schema as three arrays of CREATE TABLE statements, grouped as reference
 * data, visit and work records, and standalone module tables, plus two static cleanup routines.
 * The arrays hold only SQL text; no method here runs them. clearUserDataTable reads table names
 * from the database itself through sqlite_master and passes every name except four kept ones to
 * DBUtils clearTable, so it covers whatever tables that database holds, not only those listed
 * here. cleanNotTodayTables instead calls six module DB singletons in a fixed order. The two
 * methods share no state.
 */
package com.zenvotec.crm.common;

import android.database.Cursor;

import com.zenvotec.crm.declaresign.UploadInstanceDataDB;
import com.zenvotec.crm.photomanage.PhotoMsgDB;
import com.zenvotec.crm.realreport.RealReportDB;
import com.zenvotec.crm.visit.VisitedShopDB;
import com.zenvotec.crm.visit.todaycheck.InspectCheckShopDB;
import com.zenvotec.framework.db.DBUtils;

/**
 * Only static members are declared, and nothing here creates an instance. The three arrays are
 * public, static and not final, so any class can read them, reassign them or overwrite single
 * statements at runtime. Every statement uses CREATE TABLE IF NOT EXISTS, so running it against a
 * database that already has that table changes nothing, rows and columns included. A column added
 * to a statement here therefore appears only where the table does not exist yet; an existing table
 * keeps its old column set.
 */
public class DBTable {
	/**
	 * Reference-data tables. Each element is one complete statement with no REFERENCES clause, so
	 * the statements do not depend on one another and can run in any order. In every table, _id
	 * INTEGER PRIMARY KEY is SQLite's alias for the rowid and is filled in automatically when an
	 * insert leaves it out. Where an id column exists, it is a plain column with no uniqueness
	 * rule, so two rows with the same id can both be stored. Columns such as visitShopIds or
	 * shopids hold several ids in one TEXT value, and the schema fixes no separator.
	 */
	public static String[] TABLE_BASIC_CREATE = {
	// =====================基础资料表=========================
	// 区域-商品
	"CREATE TABLE  IF NOT EXISTS table_basic_areacommodity (_id INTEGER PRIMARY KEY,id INTEGER,"
			+ "isPrimary INTEGER,pricemode INTEGER,"
			+ "bigprice TEXT,smallprice TEXT,"
			+ "biglimitprice TEXT,smalllimitprice TEXT,"
			+ "big_returnprice TEXT,small_returnprice TEXT,"
			+ "biglimit_returnprice TEXT,smalllimit_returnprice TEXT)",
	// 竞品品牌
	"CREATE TABLE  IF NOT EXISTS table_basic_competitionbrand (_id INTEGER PRIMARY KEY,id INTEGER,"
			+ "name TEXT,enterprise TEXT," + "flag INTEGER)",
	// 客户-竞品商品
	"CREATE TABLE  IF NOT EXISTS table_basic_competitioncommodity (_id INTEGER PRIMARY KEY,id INTEGER,"
			+ "name TEXT,pId INTEGER," + "flag INTEGER)",
	// 巡店日历表 标识表中数据
	"CREATE TABLE  IF NOT EXISTS table_basic_calendar (_id INTEGER PRIMARY KEY,id INTEGER,"
			+ "date TEXT," + "flag INTEGER)",
	// 巡店计划
	"CREATE TABLE  IF NOT EXISTS table_basic_calendarplan (_id INTEGER PRIMARY KEY,"
			+ "id INTEGER,isTemp INTEGER,begindate TEXT,enddate TEXT,franchiserId INTEGER,"
			+ "visitShopIds TEXT,"
			+ "salonShopIds TEXT,"
			+ "otherShopIds TEXT,"
			+ "work TEXT,remark TEXT,state INTEGER," + "isFinish INTEGER,flag INTEGER)",
	// 商品
	"CREATE TABLE  IF NOT EXISTS table_basic_commodity (_id INTEGER PRIMARY KEY,id INTEGER,"
			+ "sortid INTEGER,selfsortid INTEGER,scalename TEXT,name TEXT,"
			+ "unitradio INTEGER,bigunit TEXT,smallunit TEXT,type INTEGER,"
			+ "bigbarcode TEXT,smallbarcode TEXT,hasterm INTEGER,alarmdays INTEGER,"
			+ "termdays INTEGER," + "no INTEGER,flag INTEGER)",
	// 陈列检查
	"CREATE TABLE  IF NOT EXISTS table_basic_display_check (_id INTEGER PRIMARY KEY,id INTEGER,"
			+ "registerid INTEGER,type INTEGER," + "item TEXT,months TEXT,"
			+ "photo_num INTEGER," + "flag INTEGER)",
	// 渠道-商品
	"CREATE TABLE  IF NOT EXISTS table_basic_channelcommodity (_id INTEGER PRIMARY KEY,id INTEGER,"
			+ "cId INTERGER,pircemode INTERGER,"
			+ "bigprice TEXT,smallprice TEXT,"
			+ "biglimitprice TEXT,smalllimitprice TEXT,"
			+ "big_returnprice TEXT,small_returnprice TEXT,"
			+ "biglimit_returnprice TEXT,smalllimit_returnprice TEXT)",
	// 渠道
	"CREATE TABLE  IF NOT EXISTS table_basic_channel (_id INTEGER PRIMARY KEY,id INTEGER,"
			+ "pId INTEGER,isLeaf INTEGER," + "name TEXT,"
			+ "choosttime INTEGER," + "flag INTEGER)",
	// 商品分类
	"CREATE TABLE  IF NOT EXISTS table_basic_commoditysort (_id INTEGER PRIMARY KEY,id INTEGER,"
			+ "pId INTEGER,name TEXT,is_leaf INTEGER,"
			+ "flag INTEGER)",
	// 自定义商品分类
	"CREATE TABLE  IF NOT EXISTS table_basic_definecommoditysort (_id INTEGER PRIMARY KEY,id INTEGER,"
			+ "pId INTEGER,name TEXT," + "flag INTEGER)",
	// 陈列条码表
	"CREATE TABLE  IF NOT EXISTS table_basic_display_barcode (_id INTEGER PRIMARY KEY,id INTEGER,"
			+ "barcode TEXT," + "flag INTEGER)",
	// 行政区域
	"CREATE TABLE  IF NOT EXISTS table_basic_district (_id INTEGER PRIMARY KEY,id INTEGER,"
			+ "name TEXT,type INTEGER,pid INTEGER)",
	// 加盟商-商品
	"CREATE TABLE  IF NOT EXISTS table_basic_franchisercommodity (_id INTEGER PRIMARY KEY,id INTEGER,"
			+ "cId INTERGER,pircemode INTERGER,"
			+ "bigprice TEXT,smallprice TEXT,"
			+ "biglimitprice TEXT,smalllimitprice TEXT,"
			+ "big_returnprice TEXT,small_returnprice TEXT,"
			+ "biglimit_returnprice TEXT,smalllimit_returnprice TEXT)",
	// 加盟商
	"CREATE TABLE  IF NOT EXISTS table_basic_franchiser (_id INTEGER PRIMARY KEY,id INTEGER,"
			+ "name TEXT,phone TEXT,areaId INTEGER,"
			+ "linkman TEXT,linkmobile TEXT,address TEXT,"
			+ "x INTEGER,y INTEGER," + "channelId INTEGER)",
	// 表单方案
	"CREATE TABLE  IF NOT EXISTS table_basic_formscheme (_id INTEGER PRIMARY KEY,name TEXT,"
			+ "rightcode TEXT,schemeid INTEGER," + "needshop INTEGER,"
			+ "shoprange INTEGER," + "event TEXT,layout TEXT,shopsource INTEGER)",
	// 方案字段
	"CREATE TABLE  IF NOT EXISTS table_basic_schemefield (_id INTEGER PRIMARY KEY,args TEXT,"
			+ "markid TEXT,name TEXT,"
			+ "schemeid INTEGER,ismust INTEGER," + "event TEXT,identifier TEXT,"
			+ "type TEXT)",
	// 表单数据
	"CREATE TABLE IF NOT EXISTS table_work_schemedata (_id INTEGER PRIMARY KEY,"
			+ "visitid TEXT,markid TEXT,type TEXT," + "value TEXT)",
	// 工作组 人员
	"CREATE TABLE  IF NOT EXISTS table_basic_groupperson (_id INTEGER PRIMARY KEY,flag INTEGER,"
			+ "id INTEGER,name TEXT,"
			+ "is_cur_group INTEGER," + "group_id INTEGER,"
			+ "parentgroup_id INTEGER," + "post_code TEXT,post_name TEXT,"
			+ "phone TEXT,privatePhone TEXT,alpha TEXT,photo_id TEXT,photo_url TEXT,group_name TEXT)",
	// 分销类型
	"CREATE TABLE  IF NOT EXISTS table_basic_kacode (_id INTEGER PRIMARY KEY,id INTEGER,"
			+ "name TEXT," + "flag INTEGER)",
	// 促销
	"CREATE TABLE  IF NOT EXISTS table_basic_promotioncase (_id INTEGER PRIMARY KEY,id INTEGER,"
			+ "title TEXT,begindate TEXT,enddate TEXT,"
			+ "content TEXT,franchisers TEXT,channels TEXT,"
			+ "mode INTEGER,commodity1 TEXT,gifttype1 INTEGER,"
			+ "gift1 TEXT,commodity2 TEXT,gift2 TEXT,quantity2 TEXT,"
			+ "grades3 TEXT,gift3 TEXT," + "unfixedgift3 TEXT,othergift3 TEXT,"
			+ "flag INTEGER)",
	// 经销商
	"CREATE TABLE  IF NOT EXISTS table_basic_proxy (_id INTEGER PRIMARY KEY,"
			+ "id INTEGER,proxyname TEXT,"
			+ "areaid INTEGER,address TEXT,flag INTEGER)",
	// 路线
	"CREATE TABLE  IF NOT EXISTS table_basic_route (_id INTEGER PRIMARY KEY,"
			+ "id INTEGER,shopids TEXT,"
			+ "name TEXT,code TEXT,flag INTEGER)",

	// 关联行政区域
	"CREATE TABLE  IF NOT EXISTS table_basic_relateddistrict (_id INTEGER PRIMARY KEY,"
			+ "id INTERGER)",

	// 路线客户最近拜访
	"CREATE TABLE  IF NOT EXISTS table_basic_routelastvisit (_id INTEGER PRIMARY KEY,"
			+ "shopid INTEGER,visittime TEXT,"
			+ "lastorder TEXT,memo TEXT," + "flag INTEGER,ispass INTEGER,"
			+ "lastControl TEXT,"
			+ "evaluation TEXT,monthsaled TEXT,stockCount TEXT,ordermemo TEXT,orderType TEXT,stock TEXT)",
	// 客户
	"CREATE TABLE  IF NOT EXISTS table_basic_shop (_id INTEGER PRIMARY KEY,id INTEGER,"
			+ "customerName TEXT,customerCode TEXT,linkMan TEXT,linkMobile TEXT,postcode TEXT,"
			+ "countyId INTEGER,street TEXT,customerAddress TEXT,"
			+ "position TEXT,policyId INTEGER,kaId INTEGER,"
			+ "channelId INTEGER,oneselfLinkman TEXT," + "franchiser TEXT,"
			+ "saleCommodity TEXT," + "s INTEGER,"
			+ "x INTEGER,y INTEGER," + "defined TEXT,tempid INTEGER,"
			+ "photoid INTEGER,ismainman INTEGER,uptime TEXT,rename_flag INTEGER,status INTEGER,"
			+ "flag INTEGER)",
	// 系统代码表
	"CREATE TABLE  IF NOT EXISTS table_basic_systemcode (_id INTEGER PRIMARY KEY,"
			+ "flag INTEGER," + "item TEXT,value " + "TEXT)",
	// 客户费用
	"CREATE TABLE  IF NOT EXISTS table_basic_shopfee (_id INTEGER PRIMARY KEY,"
			+ "id INTEGER,shopId INTEGER,"
			+ "type TEXT,name TEXT,money TEXT,"
			+ "beginDate TEXT,endDate TEXT,demand TEXT,flag INTEGER)",
	// 客户物料
	"CREATE TABLE  IF NOT EXISTS table_basic_shopmaterial (_id INTEGER PRIMARY KEY,"
			+ "id INTEGER,shopId INTEGER,item TEXT,quantity INTEGER,scale TEXT,"
			+ "state INTEGER,rate INTEGER,money TEXT,backMoney TEXT,"
			+ "beginDate TEXT,endDate TEXT," + "flag INTEGER)",
	// 自定义物料方案
	"CREATE TABLE  IF NOT EXISTS table_basic_definedmaterialcase (_id INTEGER PRIMARY KEY,"
			+ "id INTEGER,channelIds TEXT,franchiserIds TEXT,"
			+ "totalpoint INTEGER,levelpoint INTEGER,put_point INTEGER,"
			+ "defined TEXT,putMode INTEGER,approve_mode INTEGER,flag INTEGER)",
	// 自定义客户物料
	"CREATE TABLE  IF NOT EXISTS table_basic_definedshopmaterial (_id INTEGER PRIMARY KEY,"
			+ "id INTEGER,materialid INTEGER,shopId INTEGER,"
			+ "beginDate TEXT,name TEXT,endDate TEXT,defined TEXT,"
			+ "applytime TEXT,state INTEGER," + "execstate INTEGER,flag INTEGER)",
	// 业代资料
	"CREATE TABLE  IF NOT EXISTS table_basic_shopsaler (_id INTEGER PRIMARY KEY,"
			+ "id INTEGER,shopId INTEGER,"
			+ "name TEXT,type INTEGER,sex TEXT,mobile TEXT,"
			+ "remark TEXT,workTime TEXT,flag INTEGER)",
	// 客户资料方案
	"CREATE TABLE  IF NOT EXISTS table_basic_shopscheme (_id INTEGER PRIMARY KEY,"
			+ "args TEXT,canmodify INTEGER,"
			+ "type TEXT,ismust INTEGER," + "markid TEXT,name TEXT,"
			+ "showno INTEGER,isdefine INTEGER)",
	// 客户查询资料
	"CREATE TABLE  IF NOT EXISTS table_basic_shopqueryscheme (_id INTEGER PRIMARY KEY,"
			+ "markid TEXT)",
	// 客户历史资料
	"CREATE TABLE  IF NOT EXISTS table_basic_shopdetailscheme (_id INTEGER PRIMARY KEY,"
			+ "markid TEXT)",
	// 供求关系
	"CREATE TABLE  IF NOT EXISTS table_basic_usercode (_id INTEGER PRIMARY KEY,"
			+ "id INTEGER," + "name " + "TEXT," + "no INTEGER," + "type TEXT)",
	// 巡店
	"CREATE TABLE  IF NOT EXISTS table_basic_visitscheme (_id INTEGER PRIMARY KEY,"
			+ "canleap INTEGER," + "canrandomvisit INTEGER,"
			+ "canrepeat INTEGER,"
			+ "cangtemproute INTEGER," + "cantempvisit INTEGER,"
			+ "channelid TEXT," + "isroutevisit INTEGER," + "isstepseq INTEGER,"
			+ "name TEXT,rightcode TEXT,jscode TEXT,schemeid INTEGER,"
			+ "shoprange INTEGER,shopsource INTEGER)",
	// 巡店步骤
	"CREATE TABLE  IF NOT EXISTS table_basic_visitstep (_id INTEGER PRIMARY KEY,"
			+ "execclaim INTEGER," + "name TEXT,schemeid INTEGER,"
			+ "pId INTEGER,"
			+ "event TEXT,layout TEXT," + "isHide INTEGER,stepid INTEGER)",
	// 巡店搜索TAB
	"CREATE TABLE  IF NOT EXISTS table_basic_visittab (_id INTEGER PRIMARY KEY,"
			+ "tabid INTEGER," + "name TEXT,schemeid INTEGER,"
			+ "stepid INTEGER)",
	// 巡店字段
	"CREATE TABLE  IF NOT EXISTS table_basic_visitfield (_id INTEGER PRIMARY KEY,"
			+ "args TEXT," + "markid TEXT,identifier TEXT," + "name TEXT,"
			+ "schemeid INTEGER," + "stepid INTEGER,"
			+ "tabid INTEGER,row INTEGER," + "weight INTEGER,isMust INTEGER,"
			+ "event TEXT,type TEXT)",
	// 工作项
	"CREATE TABLE  IF NOT EXISTS table_basic_workscheme (_id INTEGER PRIMARY KEY,"
			+ "rightCode TEXT," + "name TEXT,"
			+ "isMust INTEGER,target INTEGER," + "flag INTEGER)",
	// 打印设置表
	"CREATE TABLE  IF NOT EXISTS table_basic_billprint (_id INTEGER PRIMARY KEY,"
			+ "billtype INTEGER,"
			+ "fieldname TEXT,labelname TEXT,fieldtype INTEGER,contenttype INTEGER,"
			+ "isprintlable INTEGER,format INTEGER,sn INTEGER,fieldid INTEGER,flag INTEGER)",

	// 陈列-设备设施 表
	"CREATE TABLE IF NOT EXISTS table_basic_device (_id INTEGER PRIMARY KEY,deviceid INTEGER,shopid INTEGER,shopname TEXT,devicename TEXT,propertycode TEXT,devicemodel TEXT,begindate TEXT,enddate TEXT,factorycode TEXT,factorydate TEXT,flag INTEGER )",

	// 食品安全表
	"CREATE TABLE  IF NOT EXISTS table_basic_shopisp (_id INTEGER PRIMARY KEY,flag INTEGER,id INTEGER,category TEXT,type INTEGER,"
			+ "subid INTEGER,subcategory TEXT)",

	"CREATE TABLE  IF NOT EXISTS table_basic_foodsafe (_id INTEGER PRIMARY KEY,flag INTEGER,id INTEGER,item TEXT)",

	// 备忘录
	"CREATE TABLE  IF NOT EXISTS table_basic_shopmemo (_id INTEGER PRIMARY KEY,"
			+ "visitid TEXT,"
			+ "createTime TEXT,modifyTime TEXT,"
			+ "shopId INTEGER,memo TEXT,"
			+ "status INTEGER,flag INTEGER)",

	// 区域边界表
	"CREATE TABLE IF NOT EXISTS table_basic_workareaboun (_id INTEGER PRIMARY KEY,areid INTEGER,name TEXT,signalert INTEGER,"
			+ "workalert INTEGER,districtid TEXT,radius INTEGER,bounds TEXT,flag INTEGER )",

	// 工作时间表
	"CREATE TABLE IF NOT EXISTS table_basic_worktime (_id INTEGER PRIMARY KEY,iswork INTEGER,ambegin TEXT,amend TEXT,"
			+ "pmbegin TEXT,pmend TEXT,nightbegin TEXT,nightend TEXT,flag INTEGER )",

	// 小组信息表
	"CREATE TABLE  IF NOT EXISTS table_basic_groupinfo (_id INTEGER PRIMARY KEY,groupname TEXT,groupid INTEGER,parentgroupid INTEGER,flag INTEGER)",

	// 改后的大区
	"CREATE TABLE  IF NOT EXISTS table_basic_totalgroupinfo (_id INTEGER PRIMARY KEY,groupname TEXT,groupid INTEGER,parentgroupid INTEGER,flag INTEGER)"

	};

	/**
	 * Work tables, filled while visits and other field work are carried out; many of them tie rows
	 * to a visit through a visitid TEXT column. Columns declared with default 0, such as isupload
	 * in table_work_photomsg or issuc in table_work_sign, read 0 for rows inserted without them.
	 * Prices, amounts and some quantities are declared TEXT, so SQLite stores them as text and
	 * compares them as strings, where '10.5' < '9' is true. The split between arrays does not
	 * follow the name prefix: table_coupon sits here, while table_work_schemedata sits in
	 * TABLE_BASIC_CREATE.
	 */
	public static String[] TABLE_WORK_CREATE = {

	// =====================工作表=========================
	// 临时客户
	"CREATE TABLE  IF NOT EXISTS table_work_tempshop (_id INTEGER PRIMARY KEY,id INTEGER,"
			+ "customerName TEXT,"
			+ "linkMan TEXT,linkMobile TEXT,postcode TEXT,"
			+ "countyId INTEGER,street TEXT,customerAddress TEXT,"
			+ "position TEXT,policyId INTEGER,kaId INTEGER,"
			+ "channelId INTEGER,oneselfLinkman TEXT," + "franchiser TEXT,"
			+ "saleCommodity TEXT," + "s INTEGER,"
			+ "x INTEGER,y INTEGER," + "defined TEXT,tempid INTEGER,"
			+ "photoid INTEGER,ismainman INTEGER,uptime TEXT,flag INTEGER)",

	// 临时客户操作
	"CREATE TABLE IF NOT EXISTS table_work_addnewshop (_id INTEGER PRIMARY KEY,shopid INTEGER,next_shopid INTEGER,"
			+ "prev_shopid INTEGER,opertype INTEGER,ismodify INTEGER,"
			+ "isjoinroute INTEGER,pos TEXT,time TEXT)",

	// 订货表
	"CREATE TABLE IF NOT EXISTS table_work_adviceorder (_id INTEGER PRIMARY KEY,visitid TEXT,shopid INTEGER,commodityid INTEGER,"
			+ "bignum TEXT,smallnum TEXT,bigprice TEXT,smallprice TEXT,type INTEGER,productcode TEXT,"
			+ "productdate TEXT,covertype INTEGER,manager_check TEXT,commoditytype INTEGER )",

	// 退货表
	"CREATE TABLE IF NOT EXISTS table_work_backcommodity (_id INTEGER PRIMARY KEY,visitid TEXT,shopid INTEGER,commodityid INTEGER,"
			+ "bignum TEXT,smallnum TEXT,productcode TEXT,bigprice TEXT,smallprice TEXT,backreason TEXT,isstore INTEGER,"
			+ "productdate TEXT )",

	// 车销库存表
	"CREATE TABLE IF NOT EXISTS table_work_carsalestock (_id INTEGER PRIMARY KEY,commdityid INTEGER,bignum INTEGER,"
			+ "smallnum INTEGER,realbignum INTEGER,realsmallnum INTEGER,isupload INTEGER default 0,batch TEXT,date TEXT,ismodify INTEGER default 0)",

	// 盘点表
	"CREATE TABLE IF NOT EXISTS table_work_checkstore (_id INTEGER PRIMARY KEY,visitid TEXT,shopid INTEGER,commodityid INTEGER,"
			+ "stock_bignum TEXT,stock_smallnum TEXT,productcode TEXT,stock_bigprice TEXT,stock_smallprice TEXT,productdate TEXT,"
			+ "sortid INTEGER default 0,ispromotion INTEGER,materail TEXT,promotion_mode INTEGER )",

	// 沟通结果表
	"CREATE TABLE IF NOT EXISTS table_work_communication (_id INTEGER PRIMARY KEY,visitid TEXT,item TEXT,content TEXT,type INTEGER )",

	// 竞品记录
	"CREATE TABLE IF NOT EXISTS table_work_competitionrecord (_id INTEGER PRIMARY KEY,visitid TEXT,shopid INTEGER,commodityid INTEGER,"
			+ "brandid INTEGER,promotiontype TEXT,display_type TEXT,memo TEXT,price TEXT )",

	// 陈列检查
	"CREATE TABLE IF NOT EXISTS table_work_display_check (_id INTEGER PRIMARY KEY,visitid TEXT,shopid INTEGER,item_index INTEGER,"
			+ "item_id INTEGER,result INTEGER,item TEXT,photoId TEXT )",

	// 定位信息
	"CREATE TABLE IF NOT EXISTS table_work_linkpos (_id INTEGER PRIMARY KEY,pos TEXT)",
	// 备忘录
	"CREATE TABLE  IF NOT EXISTS table_work_memomanage (_id INTEGER PRIMARY KEY,content TEXT,"
			+ "startdate TEXT,enddate TEXT,status INTEGER)",

	// 照片信息
	"CREATE TABLE IF NOT EXISTS table_work_photomsg (_id INTEGER PRIMARY KEY,NO INTEGER,visitid TEXT,photoid INTEGER,"
			+ "uploadid TEXT,time TEXT,name TEXT,eventflag INTEGER,"
			+ "objid INTEGER,otherid INTEGER,otheritem TEXT,stepid INTEGER,"
			+ "pictype INTEGER,isfinish INTEGER default 0,isupload INTEGER default 0,"
			+ "remark TEXT,pos TEXT,visittype INTEGER)",

	// 手机状态信息
	"CREATE TABLE IF NOT EXISTS table_work_phonestatusinfo (_id INTEGER PRIMARY KEY,userid INTEGER,upLoginTime TEXT,"
			+ "logintime TEXT,localintime TEXT,loginbattery INTEGER,logouttime TEXT,"
			+ "loginflow INTEGER,logoutflow INTEGER,lsoffline INTEGER,logoutbattery INTEGER)",

	// 产品陈列
	"CREATE TABLE IF NOT EXISTS table_work_product_display (_id INTEGER PRIMARY KEY,visitid TEXT,shopid INTEGER,"
			+ "sortid INTEGER,remark TEXT,is_display INTEGER )",

	// 赠送表
	"CREATE TABLE  IF NOT EXISTS table_work_giftsorder (_id INTEGER PRIMARY KEY,pronotionid INTEGER,visitid TEXT,shopid INTEGER,gifttype INTEGER,"
			+ "commodityid INTEGER,bignum INTEGER,smallNum INTEGER,"
			+ "bigPrice TEXT,smallPrice TEXT,commdityname TEXT,commditynum TEXT,multiple TEXT,"
			+ "date TEXT,batch TEXT,type INTEGER,monney TEXT)",

	// 商品兑换
	"CREATE TABLE  IF NOT EXISTS table_work_commodityorder (_id INTEGER PRIMARY KEY,pronotionid INTEGER,visitid TEXT,shopid INTEGER,"
			+ "commodityid INTEGER,bignum INTEGER,smallNum INTEGER,"
			+ "bigPrice TEXT,type INTEGER,smallPrice TEXT)",

	// 实时上报表
	"CREATE TABLE  IF NOT EXISTS table_work_realreport (_id INTEGER PRIMARY KEY,no INTEGER,"
			+ "date TEXT,opertime TEXT,"
			+ "starttime TEXT,endtime TEXT,pos TEXT," + "content TEXT,"
			+ "type INTEGER,photoIds TEXT)",
	// 进场
	"CREATE TABLE IF NOT EXISTS table_work_shopentry (_id INTEGER PRIMARY KEY,visitid TEXT,shopid INTEGER,"
			+ "commodityid INTEGER,stock_bigprice TEXT,stock_smallprice TEXT )",
	// 物料
	"CREATE TABLE IF NOT EXISTS table_work_material (_id INTEGER PRIMARY KEY,visitid TEXT,shopid INTEGER,"
			+ "id INTEGER,state INTEGER,rate INTEGER,backmoney TEXT )",

	// 自定义物料执行结果
	"CREATE TABLE  IF NOT EXISTS table_work_definedusematerial (_id INTEGER PRIMARY KEY,visitid TEXT,"
			+ "shopid INTEGER,caseid INTEGER,defined TEXT)",
	// 自定义物料核查结果
	"CREATE TABLE  IF NOT EXISTS table_work_definedcheckmaterial (_id INTEGER PRIMARY KEY,visitid TEXT,"
			+ "shopid INTEGER,caseid INTEGER,defined TEXT)",

	// 业代(临时业代表)
	"CREATE TABLE IF NOT EXISTS table_work_saler (_id INTEGER PRIMARY KEY,id INTEGER,visitid TEXT,workrecord TEXT )",

	// 签到表
	"CREATE TABLE  IF NOT EXISTS table_work_sign (_id INTEGER PRIMARY KEY,date TEXT,type INTEGER,issuc INTEGER default 0,"
			+ "signpos INTEGER,photoid TEXT,signtime TEXT,position TEXT,isout INTEGER)",
	// 指令数据表
	"CREATE TABLE IF NOT EXISTS table_work_uploadinstancedata (_id INTEGER PRIMARY KEY,"
			+ "modetype INTEGER,modeindex INTEGER," + "isupload INTEGER,"
			+ "uploaddata TEXT,photoid TEXT)",
	// 字段表
	"CREATE TABLE IF NOT EXISTS table_work_visitfieldrec (_id INTEGER PRIMARY KEY,visitid TEXT,"
			+ "stepid INTEGER,markid TEXT,type TEXT,valuetype INTEGER default 0,value "
			+ "TEXT)",

	// 步骤过程值表
	"CREATE TABLE IF NOT EXISTS table_work_visitprocrec (_id INTEGER PRIMARY KEY,visitid TEXT,"
			+ "stepid INTEGER,proc TEXT,value TEXT)",

	// 步骤状态表
	"CREATE TABLE IF NOT EXISTS table_work_visitstatus (_id INTEGER PRIMARY KEY,visitid TEXT,"
			+ "stepid INTEGER,all_execute INTEGER,visitstatus INTEGER)",
	// 巡店数据
	"CREATE TABLE IF NOT EXISTS table_work_visitedshoptab (_id INTEGER PRIMARY KEY,visitid TEXT,"
			+ "salemoney TEXT,saletruemoney TEXT,returnmoney TEXT,returntruemoney TEXT)",

	// 巡店附件表
	"CREATE TABLE IF NOT EXISTS table_work_visitother (_id INTEGER PRIMARY KEY,visitid TEXT,stepid INTEGER,"
			+ "type INTEGER,objstring TEXT,isconfirm INTEGER,item1 TEXT,item2 TEXT,id1 INTEGER,id2 INTEGER,content TEXT )",
	// 巡店表
	"CREATE TABLE IF NOT EXISTS table_work_visitedshop (_id INTEGER PRIMARY KEY,"
			+ "visitid TEXT,isupload INTEGER,starttime TEXT,endtime TEXT,isjump INTEGER,"
			+ "isaddvisit INTEGER,istempvisit INTEGER,shopname TEXT,hasorder INTEGER,visittype INTEGER,"
			+ "jumpexcuse TEXT," + "startpos TEXT," + "endpos TEXT,"
			+ "schemeid INTEGER,isroutevisit INTEGER,"
			+ "calendarId INTEGER,isSave INTEGER,"
			+ "rightcode TEXT,relatedVisitId INTEGER,shopid INTEGER)",

	// 巡店-送货表
	"CREATE TABLE IF NOT EXISTS table_work_cardelivery (_id INTEGER PRIMARY KEY,shopid INTEGER,visitid TEXT,delierytime TEXT,orderno TEXT,"
			+ "ordertype INTEGER,orderid INTEGER,querytype INTEGER,isback INTEGER,totalmoney TEXT,actualmoney TEXT,commodity TEXT,favorablemoney TEXT,"
			+ "status INTEGER," + "paidmoney TEXT)",

	// 巡店-送货内容表
	"CREATE TABLE IF NOT EXISTS table_work_cardelivery_content (_id INTEGER PRIMARY KEY,visitid TEXT,shopid INTEGER,"
			+ "boxdetailid INTEGER,botdetailid INTEGER,commodityname TEXT,commdityid INTEGER,productdate TEXT,"
			+ "batch TEXT,boxordernum TEXT,botordernum TEXT,boxdeliverynum TEXT,botdeliverynum TEXT,boxprice TEXT,"
			+ "botprice TEXT,boxunit TEXT,botunit TEXT,type INTEGER,orderid INTEGER,isConfirm INTEGER default 0)",

	// 核销码
	"CREATE TABLE  IF NOT EXISTS table_coupon (_id INTEGER PRIMARY KEY,id INTEGER,"
			+ "shopid INTEGER," + "state TEXT,code TEXT,display_code TEXT,"
			+ "check_month TEXT,end_date TEXT,"
			+ "exchange_time TEXT,visit_id TEXT,gift TEXT)",

	// 扩展信息
	"CREATE TABLE IF NOT EXISTS table_work_expandrecord (_id INTEGER PRIMARY KEY,visitid TEXT,stepId INTEGER,"
			+ "id INTEGER,name TEXT,data TEXT,filter TEXT,value TEXT)",

	// 自定义商品信息
	"CREATE TABLE IF NOT EXISTS table_work_definedcommodityrec (_id INTEGER PRIMARY KEY,visitid TEXT,stepId INTEGER,"
			+ "id INTEGER,value TEXT)",

	// 项目报备
	"CREATE TABLE  IF NOT EXISTS table_work_projectreport (_id INTEGER PRIMARY KEY,"
			+ "id INTEGER,isTemp INTEGER,"
			+ "applyTime TEXT,code TEXT,"
			+ "projectName TEXT,projectAdress TEXT,projectType TEXT,"
			+ "contractScale TEXT,beginDate TEXT,endDate TEXT,"
			+ "bidDate TEXT,supplyDate TEXT,"
			+ "partAName TEXT,partBName TEXT,"
			+ "designerName TEXT,franchiserName TEXT,"
			+ "partAContact TEXT,partBContact TEXT,"
			+ "designerContact TEXT,franchiserContact TEXT,"
			+ "partATel TEXT,partBTel TEXT,"
			+ "designerTel TEXT,franchiserTel TEXT,"
			+ "partARole TEXT,partBRole TEXT,"
			+ "designerRole TEXT,projectProgress TEXT,"
			+ "mainProduct TEXT,progressSituation TEXT,"
			+ "payType TEXT,signCompany TEXT,"
			+ "authorize TEXT,customerService TEXT,"
			+ "provideDate TEXT,bidDate1 TEXT,"
			+ "other TEXT,checkReport TEXT,"
			+ "designSupport TEXT,isLocalSupport TEXT,"
			+ "sampleSupport TEXT,reportProduct TEXT,"
			+ "reportRegion TEXT,isOtherArea TEXT,"
			+ "areaOpinion TEXT,areaOpinionPersonName TEXT,"
			+ "areaOpinionTime TEXT,projectOpinion TEXT,"
			+ "projectOpinionPersonName TEXT,projectOpinionTime TEXT,"
			+ "saleOpinion TEXT,saleOpinionPersonName TEXT,"
			+ "saleOpinionTime TEXT)",

	// 加盟商排期变更申请
	"CREATE TABLE  IF NOT EXISTS table_work_calendarcheck (_id INTEGER PRIMARY KEY,"
			+ "checkId INTEGER,id INTEGER," + "franchiserId INTEGER,"
			+ "begindate TEXT,enddate TEXT,type INTEGER," + "checkReason TEXT,"
			+ "checkTime TEXT,result INTEGER)",

	// 客户打分
	"CREATE TABLE IF NOT EXISTS table_work_shopgrade (_id INTEGER PRIMARY KEY,visitid TEXT,"
			+ "id INTEGER,visitstepid INTEGER,category TEXT,"
			+ "subcategory TEXT,score INTEGER,minus INTEGER,lastMinus INTEGER,"
			+ "remark TEXT )",

	// 特报
	"CREATE TABLE  IF NOT EXISTS table_event_information (_id INTEGER PRIMARY KEY,username TEXT,"
			+ "personcount INTEGER,type TEXT,photoid TEXT,remark TEXT)",

	// 通讯录
	"CREATE TABLE  IF NOT EXISTS table_communication_memo (_id INTEGER PRIMARY KEY,type TEXT,content TEXT)",
	// 调拨明细
	"CREATE TABLE IF NOT EXISTS table_work_allocationdetail (_id INTEGER PRIMARY KEY,id INTEGER,"
			+ "commoditynum INTEGER,type INTEGER,status INTEGER,uptime TEXT,commoditys TEXT,commodityid INTEGER,"
			+ "realbignum INTEGER,realsmallnum INTEGER,bignum INTEGER,smallnum INTEGER )",
	// 客户预付金表
	"CREATE TABLE  IF NOT EXISTS table_work_shopadvancepaid(_id INTEGER PRIMARY KEY,id INTEGER,advancepaid TEXT,flag INTEGER)",

	// 退货补换货表
	"CREATE TABLE IF NOT EXISTS table_work_backchangecommodity (_id INTEGER PRIMARY KEY,id INTEGER,shopid INTEGER,backbillcode TEXT,productdate TEXT,targetproductdate TEXT,backdate TEXT,"
			+ "changedate TEXT,bignum INTEGER,smallnum INTEGER,bigprice TEXT,smallprice TEXT,totalmoney TEXT,photoids TEXT,remark TEXT,targetid INTEGER,targetbignum INTEGER,"
			+ "targetsmallnum INTEGER,targetbigprice TEXT,orderid INTEGER,visitid TEXT,visitstepid INTEGER,type INTEGER,targetsmallprice TEXT )",

	// 柜台维护
	"CREATE TABLE IF NOT EXISTS table_work_devicemaintain (_id INTEGER PRIMARY KEY,deviceid INTEGER,visitid TEXT,visitstepid INTEGER,shopid INTEGER,ischoose INTEGER,"
			+ "reason TEXT,ismaintain INTEGER )",

	// 客户预付金表
	"CREATE TABLE  IF NOT EXISTS table_work_shopadvancepaid(_id INTEGER PRIMARY KEY,id INTEGER,advancepaid TEXT,flag INTEGER)",

	// 食品表
	"CREATE TABLE  IF NOT EXISTS table_work_shopisp (_id INTEGER PRIMARY KEY,id INTEGER,category TEXT,visitid TEXT,value TEXT,visitstepid INTEGER,type INTEGER,"
			+ "subid INTEGER,subcategory TEXT)",

	"CREATE TABLE  IF NOT EXISTS table_work_foodsafe (_id INTEGER PRIMARY KEY,id INTEGER,visitid TEXT,value TEXT,visitstepid INTEGER,item TEXT)",

	// 超范围区域表
	"CREATE TABLE IF NOT EXISTS table_overbound (" + "_id INTEGER PRIMARY KEY,"
			+ "starttime TEXT," + "endtime TEXT," + "tracks TEXT,"
			+ "status INTEGER )",

	// 窜货品表
	"CREATE TABLE  IF NOT EXISTS table_work_fleeinggoods (_id INTEGER PRIMARY KEY,"
			+ "visitid TEXT,shopId INTEGER,barcode TEXT,franchiserid INTEGER,isfleeing INTEGER,remark TEXT,photoIds TEXT)",
	
	// 出样目标表
    "CREATE TABLE  IF NOT EXISTS table_work_outandtarget (_id INTEGER PRIMARY KEY," +
            "visitid TEXT," +
            "shopid INTEGER," +
            "sortid INTEGER," +
            "commodityid INTEGER," +
            "out INTEGER,target INTEGER)",

    // 加盟商沟通
    "CREATE TABLE  IF NOT EXISTS table_franchisercommunicate (_id INTEGER PRIMARY KEY," +
            "visitid TEXT,type TEXT,content TEXT)",
    
    //下载图片的表
	"CREATE TABLE IF NOT EXISTS photo_download (_id INTEGER PRIMARY KEY," +
	        "photo_id INTEGER,photo_url TEXT,remark TEXT,photo_time INTEGER)",
	//工作日历表
	"CREATE TABLE IF NOT EXISTS table_work_inspectcheck_shop (_id INTEGER PRIMARY KEY,"
	        + "date TEXT,staffid INTEGER,staffname TEXT,visitid INTEGER,shopId INTEGER,shemeid INTEGER,shopname TEXT,isselect INTEGER,"
	        + "visitstate INTEGER,starttime TEXT,endtime TEXT)",
	
	//最近查询的客户表
	"CREATE TABLE  IF NOT EXISTS table_work_recent_query_shop (_id INTEGER PRIMARY KEY,id INTEGER,"
			+ "customerName TEXT,"
			+ "linkMan TEXT,linkMobile TEXT,postcode TEXT,"
			+ "countyId INTEGER,street TEXT,customerAddress TEXT,"
			+ "policyId INTEGER,kaId INTEGER,"
			+ "channelId INTEGER,oneselfLinkman TEXT," + "franchiser TEXT,"
			+ "saleCommodity TEXT," + "s INTEGER,"
			+ "x INTEGER,y INTEGER," + "defined TEXT,tempid INTEGER,"
			+ "photoid INTEGER,ismainman INTEGER,uptime TEXT,flag INTEGER)"
			

	};

	/**
	 * Module tables outside the basic and work groups, exactly four statements, the last with no
	 * trailing comma. Their names do not share one prefix: table_photo_format and table_schedule
	 * sit beside the table_other_ tables, so membership in this array, not the name, places a
	 * table in this group. As in the other arrays, _id is the rowid alias, and each statement is
	 * skipped without error when its table already exists.
	 */
	public static String[] TABLE_OTHER_CREATE = {
	/*---------------------功能模块独立表---------------------*/
	// 公告通知表
	"CREATE TABLE IF NOT EXISTS table_other_notice (_id INTEGER PRIMARY KEY,noticeid INTEGER,"
			+ "readstate INTEGER,count INTEGER,title TEXT,date TEXT,"
			+ "file TEXT,content TEXT,annex TEXT,totallen TEXT,checksum TEXT)",

	// 审批模块
	// 申报审批: 审批结果查询表
	"CREATE TABLE IF NOT EXISTS table_other_declareapprove (_id INTEGER PRIMARY KEY,"
			+ "approveid INTEGER,approvename TEXT,begintime TEXT,endtime TEXT,"
			+ "type INTEGER,reason INTEGER,remark TEXT,uptime TEXT)",

	// 照片格式表
	"CREATE TABLE IF NOT EXISTS table_photo_format (_id INTEGER PRIMARY KEY,"
			+ "phototype INTEGER,format TEXT,count INTEGER)",
	// 日程
	"CREATE TABLE  IF NOT EXISTS table_schedule (_id INTEGER PRIMARY KEY,id INTEGER,type INTEGER,personId INTEGER,personName TEXT,begintime TEXT,"
			+ "endtime TEXT,routeName TEXT,customerIds TEXT,customerNames TEXT,content TEXT,effect TEXT,problem TEXT,deal TEXT,comment TEXT)" 

	
	
	};

	/**
	 * 清空本地表内容（保留系统表、定位表、手机状态表和流量表）
	 */
	public static void clearUserDataTable() {
		// sqlite_master holds one row for each table, index, view and trigger in the database.
		// type='table' keeps only tables, so index and view names never reach clearTable. ORDER BY
		// name makes the clearing run alphabetically; for example, table_basic_areacommodity is
		// cleared before table_work_adviceorder. Because the list comes from the database rather
		// than from the arrays above, tables created elsewhere in the same database are cleared
		// too, unless the exclusion test below names them.
		String sql = "select name from sqlite_master where type='table' order by name";
		// The query has no ? placeholders, so null is passed for the selection arguments. The
		// result is checked for null on the next line before any use.
		Cursor cur = DBUtils.getInstance().QueryBySQL(sql, null);
		// Both a null cursor and an empty result skip the loop, and in either case nothing is
		// cleared. The count check also means moveToFirst is only called on a cursor that has
		// rows.
		if (cur != null && cur.getCount() > 0) {
			// moveToFirst puts the cursor on the first row, which the do-while body reads before
			// any moveToNext call.
			if (cur.moveToFirst()) {
				// A do-while is needed because the cursor already sits on row one, and a plain
				// while on moveToNext would skip it. With three tables a, b and c, the body runs
				// for a. The first moveToNext moves to b and the second to c. The third returns
				// false and ends the loop.
				do {
					// Column 0 is name, the only column the query selects.
					String name = cur.getString(0);
					// Exact, case-sensitive String.equals tests against four names; only those
					// tables keep their rows. android_metadata is the table Android's SQLite layer
					// uses for the database locale. A name that differs in any character, such as
					// table_work_LinkPos, fails the test and is cleared. So are table_work_sign,
					// table_basic_shop and every other table. To keep another table, its exact
					// name has to be added to this condition.
					if (!name.equals("android_metadata")
							&& !name.equals("table_work_linkpos")
							&& !name.equals("table_work_phonestatusinfo")
							&& !name.equals("table_network_flow"))
						DBUtils.getInstance().clearTable(name);
				} while ((cur.moveToNext()));
			}
		}
		// The close sits outside the first if, so it also runs when the cursor exists but returned
		// no rows. A null cursor, the only case this test skips, has nothing to release.
		if (cur != null) {
			cur.close();
		}
	}

	/**
	 * 清理非当天信息
	 */
	public static void cleanNotTodayTables() {
		// Six cleanup calls run in sequence, each through its own getInstance accessor. No value
		// passes between them, and nothing is returned. There is no try/catch, so an exception
		// from any call skips every later one. For example, a failure in clearOverduePhoto leaves
		// clearOtherUpPhoto and the real-report, upload-data and inspect-check cleanups unrun.
		// Nothing in this class defines which rows count as overdue; that is left to the module
		// classes.
		VisitedShopDB.getInstance().clearOverdueData();// 清理过期的拜访数据
		PhotoMsgDB.getInstance().clearOverduePhoto();// 清理过期的照片表数据
		// This second PhotoMsgDB call starts only after clearOverduePhoto has returned, so the two
		// photo cleanups never overlap within this method.
		PhotoMsgDB.getInstance().clearOtherUpPhoto();// 删除其他人上传的照片
		RealReportDB.getInstance().clearOverdueRealRepot();// 清除过期的实时上报数据
		UploadInstanceDataDB.getInstance().clearOverdueData();// 清除过期的上传数据临时表
		// Last cleanup step. If it throws, the five earlier calls have already completed, because
		// they run before it in the same thread.
		InspectCheckShopDB.getInstance().clearOverdueCheckShopData();// 清除过期的巡店客户信息
	}
}
