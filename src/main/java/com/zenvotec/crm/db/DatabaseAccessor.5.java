package com.zenvotec.crm.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * Owns the CREATE TABLE statements for the visit screens. Every statement uses IF NOT EXISTS, so
 * running them again against an existing database skips each table that is already there. Because
 * of that, a column added to one of these strings never reaches a table created earlier, and the
 * existing table needs its own ALTER TABLE.
 */
public class DatabaseAccessor {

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

		// This table spells the column commodityid, while commodity_manage_msg below spells it
		// commdityid. SQLite matches column names regardless of case but not regardless of
		// spelling, so a query must use the spelling of the table it reads.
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

		// startdate and enddate are TEXT, so range filters on them are string comparisons. Those
		// comparisons order dates correctly only when every stored date has the same fixed-width
		// format.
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

		// skunum is TEXT here, but INTEGER in chancepoint_msg. A value copied between the two
		// tables changes storage class.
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

		// isfinish has no default, unlike isfinish in table_photo_msg, which defaults to 0. An
		// insert that leaves it out stores NULL, and NULL matches neither isfinish = 0 nor
		// isfinish = 1.
		db.execSQL("CREATE TABLE IF NOT EXISTS shopstatuslook_msg ("
				+ "_id INTEGER PRIMARY KEY," + "visittime TEXT,"
				+ "shopid INTEGER," + "isfinish INTEGER," + "typeid INTEGER,"
				+ "contentname TEXT," + "finishdate TEXT)");

		// Rows here are keyed by franchiserid, not shopid, and the layout matches
		// table_advice_feedback. Queries that filter by shop do not apply to this table.
		db.execSQL("CREATE TABLE IF NOT EXISTS customer_communication_msg ("
				+ "_id INTEGER PRIMARY KEY," + "visittime TEXT,"
				+ "franchiserid INTEGER," + "item TEXT," + "result TEXT)");

		db.execSQL("CREATE TABLE IF NOT EXISTS feedback_msg ("
				+ "_id INTEGER PRIMARY KEY," + "visittime TEXT,"
				+ "shopid INTEGER," + "objid INTEGER,"
				+ "feedback TEXT)");

		// totalnum is INTEGER while price and totalmoney are TEXT. Arithmetic such as price *
		// totalnum converts the text to a number, but sorting or comparing the money columns
		// compares text.
		db.execSQL("CREATE TABLE IF NOT EXISTS khbf_lf_order_detail_msg ("
				+ "_id INTEGER PRIMARY KEY," + "visittime TEXT,"
				+ "franchiserid INTEGER," + "date TEXT," + "codeid INTEGER,"
				+ "commotityid INTEGER," + "price TEXT," + "totalnum INTEGER,"
				+ "totalmoney TEXT)");

		// ismaintain defaults to 1, so an insert that leaves it out records maintenance, not
		// communication. The default applies only when the column is omitted, and an explicit NULL
		// is stored as NULL.
		db.execSQL("CREATE TABLE IF NOT EXISTS shop_communication_msg ("
				+ "_id INTEGER PRIMARY KEY," + "visittime TEXT,"
				+ "shopid INTEGER," + "ismaintain INTEGER default 1,"// 1维护0沟通
				+ "item TEXT," + "result TEXT)");

		// money is TEXT, so sums convert it to a number but ordering compares strings.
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

		// count is TEXT. With TEXT affinity a number is stored as text, and comparisons against a
		// numeric literal are text comparisons, so ORDER BY count puts "10" before "9".
		db.execSQL("CREATE TABLE IF NOT EXISTS code_sale_msg ("
				+ "_id INTEGER PRIMARY KEY," + "visittime TEXT,"
				+ "shopid INTEGER," + "codesalestr TEXT," + "count TEXT,"
				+ "remark TEXT," + "execute TEXT" + ")");

		// Same shape as code_sale_msg plus feeid and quality. count is TEXT here as well.
		db.execSQL("CREATE TABLE IF NOT EXISTS fee_check_msg ("
				+ "_id INTEGER PRIMARY KEY," + "visittime TEXT,"
				+ "shopid INTEGER," + "feeid INTEGER," + "quality TEXT,"
				+ "count TEXT," + "remark TEXT," + "execute TEXT" + ")");

		// BarCodeName and BarCodeNameId keep their mixed case in the declared names. SQL may use
		// any case to match them.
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

		// boxnum and botnum are INTEGER here, not TEXT like bignum and smallnum in the other stock
		// tables. Sorting and comparison on them are therefore numeric in this table only.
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

		// Apart from shopid and visittime, every column is TEXT.
		db.execSQL("CREATE TABLE IF NOT EXISTS mn_basic_target_msg ("
				+ "_id INTEGER PRIMARY KEY," + "visittime TEXT,"
				+ "mn TEXT," + "mnflesh TEXT," + "other TEXT,"
				+ "shopid INTEGER," + "wt TEXT," + "yt TEXT," + "yl TEXT)");

		// isvisit has no default, so a row inserted without it holds NULL rather than 0.
		db.execSQL("CREATE TABLE IF NOT EXISTS mn_competition_msg ("
				+ "_id INTEGER PRIMARY KEY," + "visittime TEXT,"
				+ "competitionname TEXT," + "competitionid INTEGER,"
				+ "shopid INTEGER," + "isvisit INTEGER,"
				+ "competitionbignum TEXT)");

		// isfirst has no default, so it is NULL unless the insert sets it.
		db.execSQL("CREATE TABLE IF NOT EXISTS mn_displayitem_msg ("
				+ "_id INTEGER PRIMARY KEY," + "visittime TEXT,"
				+ "displayitemid INTEGER," + "shopid INTEGER,"
				+ "phototype INTEGER," + "isfirst INTEGER)");

		// result is INTEGER, while duty, reason, memo and improve are TEXT.
		db.execSQL("CREATE TABLE  IF NOT EXISTS potential_msg ("
				+ "_id INTEGER PRIMARY KEY," + "visittime TEXT,"
				+ "shopid INTEGER," + "result INTEGER," + "duty TEXT,"
				+ "reason TEXT," + "memo TEXT," + "improve TEXT)");

		// There is no shopid column, so a row is tied to its visit only through calendarid and
		// visittime.
		db.execSQL("CREATE TABLE IF NOT EXISTS govisitreport_msg ("
				+ "_id INTEGER PRIMARY KEY," + "visittime TEXT,"
				+ "calendarid INTEGER," + "visitprepare TEXT,"
				+ "visitevaluate TEXT)");

		// calendarid and shopid together tie a row to its visit. checktable holds its content as
		// one TEXT value.
		db.execSQL("CREATE TABLE IF NOT EXISTS checkvisit_msg ("
				+ "_id INTEGER PRIMARY KEY," + "visittime TEXT,"
				+ "calendarid INTEGER," + "shopid INTEGER,"
				+ "checktable TEXT)");

		// objid and promotionphotoid tie a row to other records. Nothing in the schema enforces
		// that link.
		db.execSQL("CREATE TABLE IF NOT EXISTS promotionfeecheck_msg ("
				+ "_id INTEGER PRIMARY KEY," + "visittime TEXT,"
				+ "shopid INTEGER," + "promotiontitle TEXT,"
				+ "objid INTEGER," + "promotionphotoid INTEGER)");

		// batchnumber and number are TEXT, so "10" sorts before "9".
		db.execSQL("CREATE TABLE IF NOT EXISTS commodityreturn_msg ("
				+ "_id INTEGER PRIMARY KEY," + "visittime TEXT,"
				+ "shopid INTEGER," + "sortid INTEGER,"
				+ "commdityid INTEGER," + "commodityname TEXT,"
				+ "batchnumber TEXT," + "number TEXT," + "reason TEXT,"
				+ "type INTEGER)");

		// The mixed-case names VisitTime and ShopID refer to the same columns as visittime and
		// shopid in SQL, because SQLite column names ignore case. Two columns in one table cannot
		// differ by case alone.
		db.execSQL("CREATE TABLE  IF NOT EXISTS glj_work_sr_adddisplay ("
				+ "_id INTEGER PRIMARY KEY," + "VisitTime TEXT,"
				+ "DisplayID INTEGER," + "ShopID INTEGER,"
				+ "platesnum TEXT," + "question TEXT," + "Name TEXT,"
				+ "DisplayType INTEGER," + "inputtype INTEGER,"
				+ "BeginTime TEXT," + "EndTime TEXT," + "PhotoIDs TEXT,"
				+ "scanResult TEXT)");

		// vivid_type is INTEGER. vivid_info and competition hold free TEXT.
		db.execSQL("CREATE TABLE IF NOT EXISTS jdb_vivid_msg ("
				+ "_id INTEGER PRIMARY KEY," + "visittime TEXT,"
				+ "shopid INTEGER," + "commdityid INTEGER,"
				+ "commdityname TEXT," + "vivid_type INTEGER,"
				+ "date TEXT," + "competition TEXT," + "vivid_info TEXT)");

		// money is TEXT and state is INTEGER. startdate and enddate compare as strings.
		db.execSQL("CREATE TABLE IF NOT EXISTS yl_display_msg ("
				+ "_id INTEGER PRIMARY KEY," + "visittime TEXT,"
				+ "shopid INTEGER," + "display_id INTEGER,"
				+ "startdate TEXT," + "enddate TEXT," + "money TEXT,"
				+ "state INTEGER)");

		// Column names are spelled exactly as declared, for example promotionwokerid and
		// promotiontwokertype. Queries have to repeat them verbatim.
		db.execSQL("CREATE TABLE  IF NOT EXISTS yk_promotioncommunicate_msg ("
				+ "_id INTEGER PRIMARY KEY," + "visittime TEXT,"
				+ "shopid INTEGER," + "promotionwokerid INTEGER,"
				+ "promotiontwokertype INTEGER," + "promotionwoker TEXT,"
				+ "promotiontype TEXT," + "promotioninfo TEXT)");

		// The column named abstract is an ordinary identifier to SQLite. Being a Java keyword only
		// matters when it appears in Java code, not when it is inside a string.
		db.execSQL("CREATE TABLE  IF NOT EXISTS tx_postermaterial_msg ("
				+ "_id INTEGER PRIMARY KEY," + "visittime TEXT,"
				+ "shopid INTEGER," + "isexist INTEGER,"
				+ "excutestatus INTEGER," + "excutequality INTEGER,"
				+ "abstract TEXT)");

		// promotionprice is TEXT, so comparisons on it are lexical.
		db.execSQL("CREATE TABLE  IF NOT EXISTS table_xzy_promotion_manage ("
				+ "_id INTEGER PRIMARY KEY," + "visittime TEXT,"
				+ "shopid INTEGER," + "commodityid INTEGER,"
				+ "promotiontype TEXT," + "promotionprice TEXT)");

		// No shop or visit key exists besides visittime. name and the generic item and id columns
		// decide what a row means.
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

		// ShopID and DisplayID match shopid and displayid in SQL. State and type are separate
		// columns.
		db.execSQL("CREATE TABLE  IF NOT EXISTS table_policy_register_msg ("
				+ "_id INTEGER PRIMARY KEY," + "visittime TEXT,"
				+ "DisplayID INTEGER," + "rid INTEGER," + "Pos TEXT,"
				+ "ShopID INTEGER," + "newshop INTEGER," + "Mode TEXT,"
				+ "GiftType INTEGER," + "type INTEGER," + "State INTEGER,"
				+ "begintime TEXT," + "endtime TEXT," + "straward TEXT,"
				+ "StrMoney TEXT," + "score INTEGER," + "newbegintime TEXT,"
				+ "newendtime TEXT," + "newmoney TEXT)");

		// ITEMNAME and name are different columns. Only case variants of the same name would be
		// treated as one column.
		db.execSQL("CREATE TABLE IF NOT EXISTS table_hxy_shopcheck_msg ("
				+ "_id INTEGER PRIMARY KEY," + "ShopID INTEGER,"
				+ "visittime TEXT," + "type TEXT," + "itemid INTEGER,"
				+ "ITEMNAME TEXT," + "name TEXT," + "num INTEGER,"
				+ "depart_id INTEGER," + "is_send INTEGER," + "reason TEXT)");

		// shopID matches shopid. num is INTEGER.
		db.execSQL("CREATE TABLE IF NOT EXISTS table_hxy_checkhandover_msg ("
				+ "_id INTEGER PRIMARY KEY," + "shopID INTEGER,"
				+ "visittime TEXT," + "person TEXT," + "date TEXT,"
				+ "num INTEGER," + "remark TEXT)");

		// ShopID is the same column as shopid for SQL matching.
		db.execSQL("CREATE TABLE  IF NOT EXISTS table_hxy_visualcheck_msg ("
				+ "_id INTEGER PRIMARY KEY," + "visittime TEXT,"
				+ "ShopID INTEGER," + "value TEXT," + "valueid INTEGER,"
				+ "itemid INTEGER," + "reason TEXT)");

		// shopID matches shopid in SQL. vividIds holds several ids in one TEXT value.
		db.execSQL("CREATE TABLE IF NOT EXISTS jlb_vivid_msg ("
				+ "_id INTEGER PRIMARY KEY," + "shopID INTEGER,"
				+ "visittime TEXT," + "vividIds TEXT," + "type INTEGER)");

		// sort is INTEGER, so it orders numerically. score is TEXT, so it orders as text.
		db.execSQL("CREATE TABLE IF NOT EXISTS glj_work_zgin_shelfgrade ("
				+ "_id INTEGER PRIMARY KEY," + "visittime TEXT,"
				+ "shopId INTEGER," + "kaid INTEGER,"
				+ "executionid INTEGER," + "sort INTEGER,"
				+ "content TEXT," + "score TEXT," + "status INTEGER)");

		// photoids and skucontents hold lists as single TEXT values. Filtering on one item in the
		// list needs string matching.
		db.execSQL("CREATE TABLE IF NOT EXISTS glj_work_zgin_shelfout ("
				+ "_id INTEGER PRIMARY KEY," + "visittime TEXT,"
				+ "ShopID INTEGER," + "displaytypeId INTEGER,"
				+ "displaytypename TEXT," + "sort INTEGER,"
				+ "photoids TEXT," + "toothpastedisplay TEXT,"
				+ "toothbrushdisplay TEXT," + "skucontents TEXT,"
				+ "isfulltooth INTEGER," + "isbordertooth INTEGER,"
				+ "waterdisplay TEXT)");

		// The shelf-position columns, from upthird down to downeigth, are one TEXT column each.
		// Queries must use those exact names.
		db.execSQL("CREATE TABLE IF NOT EXISTS glj_work_inner_shelfexectue ("
				+ "_id INTEGER PRIMARY KEY," + "visittime TEXT,"
				+ "shopid INTEGER," + "executeid INTEGER," + "skuid INTEGER,"
				+ "skuname TEXT," + "displaynum TEXT," + "upthird TEXT,"
				+ "upsecond TEXT," + "upfirst TEXT," + "first TEXT,"
				+ "second TEXT," + "third TEXT," + "downfirst TEXT,"
				+ "downsecond TEXT," + "downthird TEXT," + "downfourth TEXT,"
				+ "downfifth TEXT," + "downsixth TEXT," + "downseventh TEXT,"
				+ "downeigth TEXT," + "photoids TEXT)");

		// sort is TEXT here but INTEGER in glj_work_zgin_shelfout, so ORDER BY sort orders as text
		// in this table.
		db.execSQL("CREATE TABLE IF NOT EXISTS glj_work_inner_shelfout ("
				+ "_id INTEGER PRIMARY KEY," + "visittime TEXT,"
				+ "ShopID INTEGER," + "factoryid INTEGER,"
				+ "factoryname TEXT," + "displaytypeId INTEGER,"
				+ "displaytypename TEXT," + "sort TEXT," + "tparea TEXT,"
				+ "tbarea TEXT," + "skucontents TEXT," + "photoids TEXT)");
	}

}
