/*
 * Holds the string names of columns and fields for the app's records, grouped into nested
 * interfaces that each extend Android's BaseColumns and so also carry _ID ("_id") and _COUNT
 * ("_count"). No code runs here: every interface field is implicitly public, static and final, so
 * each value is a compile-time constant that javac copies into every class that reads it, and a
 * changed string takes effect only in callers that are recompiled. The same constant name often
 * maps to different strings in different interfaces; TABLE_SHOPID, for example, is shopid, ShopID,
 * shopID or shopId, so the interface a caller names decides the exact text.
 */
package com.zenvotec.crm.db;

import android.provider.BaseColumns;

/**
 * Table Columns Define
 *
 */
public class Columns {
	/**
	 * 临时安排拜访店
	 */
	public interface TempArrangeColumns extends BaseColumns {
		/**
		 * 星期
		 */
		public static final String TABLE_WEEKDAY = "weekday";
		/**
		 *  店铺ID
		 */
		public static final String TABLE_SHOPID = "shopid";
		/**
		 * 店铺名称
		 */
		public static final String TABLE_SHOPNAME = "shopname";

		/**
		 * x
		 */
		public static final String TABLE_X = "x";
		/**
		 * y
		 */
		public static final String TABLE_Y = "y";
		/**
		 * s
		 */
		public static final String TABLE_S = "s";
	}
	//-----------------------------------------------------------------------------------------
	/**
	 * 店铺访问信息
	 */
	public interface VisitedShopColumns extends BaseColumns {
		/**
		 * 店ID
		 */
		public static final String TABLE_SHOPID = "shopid";
		/**
		 * 新建的店铺ID
		 */
		public static final String TABLE_NEWSHOPID = "newshopid";
		/**
		 * 拜访日期
		 */
		public static final String TABLE_DATE = "date";
		/**
		 * 拜访开始时间
		 */
		public static final String TABLE_STARTTIME = "starttime";
		/**
		 * 拜访结束时间
		 */
		public static final String TABLE_ENDTIME = "endtime";
		/**
		 * 拜访状态
		 */
		public static final String TABLE_VISITTYPE = "visittype";
		/**
		 * 经纬坐标点
		 */
		public static final String TABLE_STARTPOS = "startpos";// 开始拜访时的坐标点
		/**
		 * 经纬坐标点
		 */
		public static final String TABLE_ENDPOS = "endpos";// 结束拜访时的坐标点
		/**
		 * 拜访距离
		 */
		public static final String TABLE_VISITDISTANCE = "visitdistance";

		/**
		 * 上传状态
		 */
		public static final String TABLE_ISUPLOAD = "isupload";

		/**
		 * 配送商ID
		 */
		public static final String TABLE_DELIVERID = "deliverid";

		/**
		 * 经销商ID
		 */
		public static final String TABLE_FRANCHISERID = "franchiserid";

		/**
		 * 是否临时安排
		 */
		public static final String TABLE_ISTEMP = "istemp";
		/**
		 * 是否是跳店拜访
		 */
		public static final String TABLE_ISJUMP = "isjump";
		/**
		 * 跳店拜访的说明
		 */
		public static final String TABLE_JUMPEXCUSE = "jumpexcuse";
		/**
		 * 备注
		 */
		public static final String TABLE_REMARK = "remark";
		/**
		 * 拜访是否有订单
		 */
		public static final String TABLE_HASORDER = "hasorder";
		/*
		 * 订单号
		 */
		public static final String TABLE_ORDERNO = "orderno";
		/**
		 * memo is also the value of TABLE_MEMO in QueryCXVisitColumns and PotentialColumns. Each
		 * interface owns its own field, so a class implementing two of them must write
		 * VisitedShopColumns.TABLE_MEMO. Otherwise javac reports the bare name as ambiguous, even
		 * though the strings are equal.
		 */
		public static final String TABLE_MEMO = "memo";
		/**
		 * The value is all lower case, codecalculate, while the constant two lines down is
		 * codeNewCalculate. Java string comparison is case-sensitive, so code that matches these
		 * names with equals must use the constants rather than retyped text.
		 */
		public static final String TABLE_CODE_CALCULATE = "codecalculate";

		/**
		 * The stored text has capitals, codeNewCalculate. SQLite matches ASCII column names
		 * without regard to case, but a HashMap key, a JSON key or a String.equals test treats
		 * codenewcalculate as a different name.
		 */
		public static final String TABLE_CODE_NEW_CALCULATE = "codeNewCalculate";
		/**
		 * newcalculate and codeNewCalculate are two separate names, not an alias pair: a value
		 * written under one leaves the other untouched.
		 */
		public static final String TABLE_NEW_CALCULATE = "newcalculate";
		/**
		 * The constant says VIVID_DISPLAY but the string is only display, identical to
		 * AssetsCheckColumns.TABLE_DISPLAY. A search for the literal finds both, so trace usage
		 * through the constant name instead.
		 */
		public static final String TABLE_VIVID_DISPLAY = "display";

		/**
		 * 拜访地的描述信息
		 */
		public static final String TABLE_VISIT_LOC_DESC = "visitLocDesc";

		/**
		 * The four money names pair a name containing true with a plain one, first for return and
		 * then for sale: returntruemoney with returnmoney, and saletruemoney with salemoney. Keep
		 * both members of a pair in step when adding or renaming one.
		 */
		public static final String TABLE_RETURNTRUEMONEY = "returntruemoney";
		/**
		 * returnmoney is also the value of QueryShopFreezerAckColumns.TABLE_RETURNMONEY. The two
		 * constants are unrelated fields, so editing one string leaves the other as it was.
		 */
		public static final String TABLE_RETURNMONEY = "returnmoney";
		/**
		 * The constant is spelled TABLE_SALETUREMONEY while its string is saletruemoney. Callers
		 * must reference the constant exactly as declared, and it is the string, not the
		 * identifier, that reaches any table or payload.
		 */
		public static final String TABLE_SALETUREMONEY = "saletruemoney";
		public static final String TABLE_SALEMONEY = "salemoney";
		/**
		 * The string is is_tg, with an underscore and a shorter form than the constant name, so a
		 * lookup for istg or istag will not match it.
		 */
		public static final String TABLE_ISTAG = "is_tg";
	}
	//-----------------------------------------------------------------------------------------
	/**
	 * 配送商信息
	 */
	public interface QueryDeliverAckColumns extends BaseColumns {
		/**
		 * 配送商ID
		 */
		public static final String TABLE_DELIVERID = "deliverid";

		/**
		 * 配送商名称
		 */
		public static final String TABLE_DELIVERNAME = "delivername";

		/**
		 * 经销商ID
		 */
		public static final String TABLE_FRANSHIERID = "franshierid";

		/**
		 * 所属地区id
		 */
		public static final String TABLE_AREAID = "areaID";

		/**
		 * 商品ID列表
		 */
		public static final String TABLE_COMMODITYIDS = "commodityids";

		/**
		 * 地址
		 */
		public static final String TABLE_ADDR = "addr";

		/**
		 * 联系电话
		 */
		public static final String TABLE_LINKMOBILE = "linkmobile";

		/**
		 * 联系人
		 */
		public static final String TABLE_LINKMAN = "linkman";

		/**
		 * 类型
		 */
		public static final String TABLE_TYPE = "type";

		/**
		 * 渠道
		 */
		public static final String TABLE_CHANNLEID = "channelid";

		/**
		 * 简称
		 */
		public static final String TABLE_SHORTNAME = "shortname";
	}
	//-----------------------------------------------------------------------------------------
	/**
	 * 服务店铺信息
	 */
	public interface QueryShopItemAckColumns extends BaseColumns {
		/**
		店铺ID
		 */
		public static final String TABLE_SHOPID = "shopid";
		/**
		 * 店铺编码
		 */
		public static final String TABLE_CUSTOMERCODE = "customercode";

		/**
		 * franchisername recurs with the same spelling in QueryFranchiserAckInfoColumns and
		 * TempQueryShopItemAckColumns, so a value keyed by it in one set has a matching key in the
		 * others.
		 */
		public static final String TABLE_FRANCHISERNAME = "franchisername";

		/**
		 * franchisershopcode has no counterpart in TempQueryShopItemAckColumns, which otherwise
		 * repeats many of this interface's names.
		 */
		public static final String TABLE_FRANCHISERSHOPCODE = "franchisershopcode";

		/**
		 * 商家全名
		 */
		public static final String TABLE_CUSTOMERNAME = "customername";

		/**
		 * 商家简称
		 */
		public static final String TABLE_SHORTNAME = "shortname";

		/**
		 * 商家地址
		 */
		public static final String TABLE_CUSTOMERADDRESS = "customeraddress";

		/**
		 * 联系人电话
		 */
		public static final String TABLE_LINKMOBILE = "linkmobile";

		/**
		 * phone is a separate name from linkmobile above, so a shop record can carry two numbers
		 * under distinct keys.
		 */
		public static final String TABLE_PHONE = "phone";

		/**
		 * 类型
		 */
		public static final String TABLE_TYPE = "type";

		/**
		 * 地区ID
		 */
		public static final String TABLE_AREAID = "areaid";

		/**
		 * 负责人
		 */
		public static final String TABLE_RESPONSABLEMAN = "responsableman";

		/**
		 * completion, like HistoryCompetition and monthvisitedtime below, is not repeated in
		 * TempQueryShopItemAckColumns.
		 */
		public static final String TABLE_COMPLETION = "completion";

		/**
		 * 开始时间
		 */
		public static final String TABLE_STARTTIME = "starttime";

		/**
		 * 结束时间
		 */
		public static final String TABLE_ENDTIME = "endtime";

		/**
		 * The constant ends in an extra T (HISTORYCOMPETITIONT) and the string starts words with
		 * capitals, HistoryCompetition. Both must be used as written, since neither is derived
		 * from the other.
		 */
		public static final String TABLE_HISTORYCOMPETITIONT = "HistoryCompetition";

		/**
		 * The constant abbreviates to MVISITTIME but the value spells out monthvisitedtime, so a
		 * text search for either form finds only one side.
		 */
		public static final String TABLE_MVISITTIME = "monthvisitedtime";

		/**
		 * x
		 */
		public static final String TABLE_X = "x";

		/**
		 * y
		 */
		public static final String TABLE_Y = "y";

		/**
		 * s
		 */
		public static final String TABLE_S = "s";

		/**
		 * 街道
		 */
		public static final String TABLE_STREET = "street";

		/**
		 * 银行
		 */
		public static final String TABLE_BANK = "bank";

		/**
		 * contactinfo has no twin in TempQueryShopItemAckColumns, which has linkmobile and
		 * postalcode but not contactinfo.
		 */
		public static final String TABLE_CONTACTINFO = "contactinfo";

		/**
		 * cashnum recurs unchanged in TempQueryShopItemAckColumns.
		 */
		public static final String TABLE_CASHNUM = "cashnum";

		/**
		 * delivername is the same string as QueryDeliverAckColumns.TABLE_DELIVERNAME and
		 * TempQueryShopItemAckColumns.TABLE_DELIVERNAME, so a name read under one set matches the
		 * key in the others.
		 */
		public static final String TABLE_DELIVERNAME = "delivername";

		public static final String TABLE_COOPERATION = "cooperation";

		public static final String TABLE_VT = "vt";

		/**
		 * The value here is tax, while TempQueryShopItemAckColumns uses taxno. The two strings
		 * never equal each other, so moving data between those sets needs an explicit mapping.
		 */
		public static final String TABLE_TAX = "tax";

		/**
		 * boss appears with this same string in TempQueryShopItemAckColumns, as do cooperation and
		 * vt.
		 */
		public static final String TABLE_BOSS = "boss";

		public static final String TABLE_CPCODE = "cpcode";

		/**
		 * IsNewAddShop starts each word with a capital, unlike most names in this interface, so
		 * any case-sensitive comparison must use the exact form.
		 */
		public static final String TABLE_ISNEWADDSHOP = "IsNewAddShop";//是否是新增店

		/**
		 * delivertype here is all lower case, while SalesOrderColumns.TABLE_DELIVERTYPE is
		 * deliverType. The two match only where names are compared without regard to case.
		 */
		public static final String TABLE_DELIVERTYPE = "delivertype";

		public static final String TABLE_ISKA = "iska";

		/**
		 * tgtype and VisitedShopColumns.TABLE_ISTAG (is_tg) both contain tg, but they are
		 * independent names in different interfaces.
		 */
		public static final String TABLE_TGTYPE = "tgtype";

		/**
		 * IsTakePhoto, and IsNeedCollectShopInfo below, use capitalised words as IsNewAddShop
		 * does.
		 */
		public static final String TABLE_ISTAKEPHOTO = "IsTakePhoto";

		public static final String TABLE_IS_NEED_COLLECTION_SHOPINFO = "IsNeedCollectShopInfo";//是否需要采集店铺信息

        /**
         * This line is indented with spaces rather than tabs, which is layout only.
         * QuerySatrapShopAckColumns.TABLE_LINKAGE holds the same string, linkage.
         */
        public static final String TABLE_LINKAGE = "linkage";

		/**
		 * The constant reads ISFACTORYFEE but the string begins with sh, shfactoryfee. A search
		 * for isfactoryfee finds nothing, because only the string reaches storage.
		 */
		public static final String TABLE_ISFACTORYFEE = "shfactoryfee";

		/**
		 * servermode and supplymode differ only in their first word and are two separate names.
		 */
		public static final String TABLE_SERVERMODE = "servermode";
		public static final String TABLE_SUPPLYMODE = "supplymode";

		/**
		 * strfranchiserid, and strdeliverid below, carry a str prefix and appear unchanged in
		 * QuerySatrapShopAckColumns and TempQueryShopItemAckColumns. The plain deliverid and
		 * franchiserid names belong to VisitedShopColumns.
		 */
		public static final String TABLE_STRFRANCHISERID = "strfranchiserid";

		public static final String TABLE_STRDELIVERID = "strdeliverid";

		/**
		 * necessaryconfigid is longer than QueryNecessaryConfigAckColumns.TABLE_CONFIGID, which is
		 * configid, so the two do not match as strings.
		 */
		public static final String TABLE_NECESSARYCONFIGID = "necessaryconfigid";

		/**
		 * flag is the usual value of TABLE_FLAG, but BigPointColumns spells it falg.
		 * QueryCustomScoreColums and QueryShopCollectionInfoDateColums use FLAG, and
		 * GLJShopDisplayInfoColumns uses Flag, so the string depends on the interface named.
		 */
		public static final String TABLE_FLAG = "flag";//请求

		/**
		 * pointid has the same value as BigPointColumns.TABLE_POINTID and
		 * TempQueryShopItemAckColumns.TABLE_POINTID.
		 */
		public static final String TABLE_POINTID = "pointid";

		/**
		 * strcommodityid is shared letter for letter with QueryShopCommodityAckColumns,
		 * QueryFranchiserAckInfoColumns and TempQueryShopItemAckColumns.
		 */
		public static final String TABLE_STRCOMMODITYID = "strcommodityid";

		/**
		 * ordercommodityid is distinct from strcommodityid above, and each holds its own value.
		 */
		public static final String TABLE_ORDERCOMMODITYID = "ordercommodityid";

		public static final String TABLE_TEMPSHOPID = "tempshopid";//原始店铺ID

		/**
		 * customertype is separate from both type and shoptype in this interface.
		 */
		public static final String TABLE_CUSTOMERTYPE = "customertype";

		/**
		 * A tab pads the space before the equals sign here; the whitespace is layout only.
		 */
		public static final String TABLE_SALE 	= "sale";

		/**
		 * The constant is SECONDDELIVER but the string has an extra e, secondedeliver. The string
		 * is what counts wherever the name is used.
		 */
		public static final String TABLE_SECONDDELIVER = "secondedeliver";

		/**
		 * The constant ends in SYSTEMID but the value is customersystem, while
		 * TempQueryShopItemAckColumns uses customersysid, so the two strings differ.
		 */
		public static final String TABLE_CUSTOMERSYSTEMID = "customersystem";

		/**
		 * 省市区
		 */
		public static final String TABLE_AREA = "area";

		/**
		 * 自定义的省市区
		 */
		public static final String TABLE_DEFINEAREA = "definearea";

		/**
		 * defined stands apart from definearea above; the string is just defined.
		 */
		public static final String TABLE_DEFINED = "defined";

		/**
		 * shopsource also appears in QueryVisitSchemeColumns with the same spelling.
		 */
		public static final String TABLE_SHOPSOURCE = "shopsource";

		/**
		 * Many interfaces reuse state, among them QuerySatrapShopAckColumns and
		 * QueryMsgNoticeAckColumns. QueryDisplayRegisteAckInfoColumns and
		 * PolicyDisplayRegisterColumns capitalise it as State.
		 */
		public static final String TABLE_STATE = "state";
		/**
		 * 店铺拒绝合作代码
		 */
		public static final String TABLE_NOCOOPREASON = "nocoopreason";
		/**
		 * number matches CommodityReturnColumns.TABLE_NUMBER.
		 */
		public static final String TABLE_NUMBER = "number";
		/**
		 * shoptype and the names below it are aligned with tabs, which is cosmetic. shoptype is
		 * separate from the plain type declared earlier.
		 */
		public static final String TABLE_SHOPTYPE 				=	"shoptype";
		/**
		 * strdisplaycommodityid and strsellcommodityid split commodity ids by the words display
		 * and sell, beside the undivided strcommodityid.
		 */
		public static final String TABLE_STRDISPLAYCOMMODITYID 	= 	"strdisplaycommodityid";
		public static final String TABLE_STRSELLCOMMODITYID 	= 	"strsellcommodityid";
		/**
		 * visitcyc, visitcycnum and visitfreg recur with the same strings in
		 * QuerySatrapShopAckColumns and TempQueryShopItemAckColumns.
		 */
		public static final String TABLE_VISITCYC 				= 	"visitcyc";
		public static final String TABLE_VISITCYCNUM 			= 	"visitcycnum";
		/**
		 * The value is visitfreg as written, so a key spelled visitfreq will not match it.
		 */
		public static final String TABLE_VISITFREG 				= 	"visitfreg";

		/**
		 * foodshelf and milkshelf come before foodarea and milkarea further down; by name, the
		 * four form two shelf-and-area pairs.
		 */
		public static final String TABLE_FOODSHELF = "foodshelf";

		public static final String TABLE_MILKSHELF = "milkshelf";

		/**
		 * licence, mail, isdevelop and rejectreason are plain lower-case names with no counterpart
		 * in TempQueryShopItemAckColumns.
		 */
		public static final String TABLE_LICENCE = "licence";
		public static final String TABLE_MAIL = "mail";
		/**
		 * The constant drops the IS of its value: TABLE_DEVELOP holds isdevelop.
		 */
		public static final String TABLE_DEVELOP = "isdevelop";
		/**
		 * rejectreason is a separate name from nocoopreason, which is declared above.
		 */
		public static final String TABLE_REJECTREASON = "rejectreason";
		public static final String TABLE_FOODAREA = "foodarea";
		public static final String TABLE_MILKAREA = "milkarea";

		/**
		 * photoids is the same string as PhotoIDColumns.TABLE_PHOTOIDS and several other photo
		 * sets. InstantReportColumns uses photoIds and GLJNewAddShopDisplayInfoColumns uses
		 * PhotoIDs.
		 */
		public static final String TABLE_PHOTOIDS = "photoids";

		public static final String TABLE_NAMESORT = "namesort";

		public static final String TABLE_DISTRIBUTION = "distribution";

		/**
		 * policyid is lower case here, but QuerySatrapShopAckColumns.TABLE_POLICYID is Policyid.
		 */
		public static final String TABLE_POLICYID = "policyid";

		/**
		 * channelid matches QueryChannelAckColumns and QuerySatrapShopAckColumns, while
		 * QueryFranchiserAckInfoColumns uses channelID.
		 */
		public static final String TABLE_CHANNELID = "channelid";

		/**
		 * TABLE_CHANNELTYPE holds definechannel, not channeltype.
		 * QuerySatrapShopAckColumns.TABLE_CHANNELTYPE holds channeltype, so the same constant name
		 * yields different strings in the two interfaces.
		 */
		public static final String TABLE_CHANNELTYPE = "definechannel";

		/**
		 * shoparea is a third area name next to areaid and area, and each is a separate key.
		 */
		public static final String TABLE_SHOPAREA = "shoparea";
	}
	//-----------------------------------------------------------------------------------------
	public interface QueryCXVisitColumns extends BaseColumns {
		/**
		 * QueryDeliverVisitColumns.TABLE_PLAN_ID uses the same planid, and
		 * QuerySatrapPlanAckColumns holds planid under TABLE_PLANID, without the underscore in the
		 * constant name.
		 */
		public static final String TABLE_PLAN_ID = "planid";// 计划id
		public static final String TABLE_SHOPID = "shopid";// 店铺id
		public static final String TABLE_VISITTYPE = "visittype";// 拜访类型
		/**
		 * personid matches QueryGroupPersonAckInfoColumns.TABLE_PERSONID and
		 * QuerySatrapPlanAckColumns.TABLE_PERSONID.
		 */
		public static final String TABLE_PERSONID = "personid";
		public static final String TABLE_STARTTIME = "starttime";// 开始时间
		public static final String TABLE_ENDTIME = "endtime";// 结束时间
		public static final String TABLE_STARTPOS = "startpos";// 开始坐标
		public static final String TABLE_ENDPOS = "endpos";// 结束坐标
		/**
		 * attr is the value here, while QuerySatrapPlanAckColumns.TABLE_ATTR is atrr. Code moving
		 * data between the two must not assume the names are equal.
		 */
		public static final String TABLE_ATTR = "attr";
		public static final String TABLE_MEMO = "memo";// 备注
		public static final String TABLE_ISVISIT = "isvisit";// 是否已经拜访客户
		public static final String TABLE_ISUPLOAD = "isupload";// 是否上传

		/**
		 * totalscore and score also appear in QueryCustomScoreColums, as TotalScore and Score.
		 * They match there only under a case-insensitive comparison.
		 */
		public static final String TABLE_TOTALSCORE = "totalscore";// 总分
		public static final String TABLE_SCORE = "score";// 分数
		/**
		 * Both posNum and sukNum use the constant prefix TABLIE_, not TABLE_, so completion on
		 * TABLE_ will not offer them; their values are camel case.
		 */
		public static final String TABLIE_POS_NUM = "posNum";
		public static final String TABLIE_SUK_NUM = "sukNum";
	}
	//-----------------------------------------------------------------------------------------
	/**
	 * 退货
	 */
	public interface CommodityReturnColumns extends BaseColumns {
		/**
		 * CommodityReturnColumns names the shop, visit time and commodity of a returned item, then
		 * its count, reason, type, sort and batch.
		 */
		public static final String TABLE_SHOPID = "shopid";
		public static final String TABLE_VISITTIME = "visittime";
		/**
		 * The value is commdityid, without the o of the constant name, while the next line uses
		 * commodityname with it. Many commodity sets share commdityid, but XZYPROMOTIONColumns,
		 * AbnormityColumns and others spell commodityid in full.
		 */
		public static final String TABLE_COMMODITYID = "commdityid";
		public static final String TABLE_COMMODITYNAME = "commodityname";
		public static final String TABLE_NUMBER = "number";
		public static final String TABLE_REASON = "reason";
		public static final String TABLE_TYPE = "type";
		/**
		 * The constant starts TAABLE_ rather than TABLE_, and callers must type it that way to
		 * reach sortid.
		 */
		public static final String TAABLE_SORTID = "sortid";
		/**
		 * batchnumber differs from lotnumber in OrderPlanColumns and ChangeCommodityColumns, and
		 * from batch in SalesOrderColumns.
		 */
		public static final String TABLE_BATCHNUMBER = "batchnumber";//批号

	}
	//-----------------------------------------------------------------------------------------
	public interface PhotoIDColumns extends BaseColumns {
		public static final String TABLE_PHOTOIDS = "photoids";// 照片
		public static final String TABLE_OTHERID = "otherid";

		public static final String TABLE_VISITTIME = "visittime";
		public static final String TABLE_OBJID = "objid";
		public static final String TABLE_PHOTOTYPE = "phototype";// 照片类型
		public static final String TABLE_VISITTYPE = "visittype";
		/**
		 * event_flag has an underscore, unlike PhotoMsgColumns.TABLE_EVENT_FLAG, which is
		 * eventflag.
		 */
		public static final String TABLE_EVENT_FLAG = "event_flag";
	}
	//-----------------------------------------------------------------------------------------
	/**
	 * 照片信息
	 */
	public interface PhotoMsgColumns extends BaseColumns {
		/**
		 * TABLE_INDEX is the upper-case string NO, the same as TimeVersionColumns.TABLE_INDEX,
		 * while InstantReportColumns uses no. It is separate from the inherited _ID column, _id.
		 */
		public static final String TABLE_INDEX = "NO";
		public static final String TABLE_VISITTIME = "visittime";
		public static final String TABLE_PICTYPE = "pictype";// 照片类型
		public static final String TABLE_REMARK = "remark";// 说明
		public static final String TABLE_VISITTYPE = "visittype";
		/**
		 * visitid and eventid give a photo message two further id names besides objid, otherid,
		 * photoid and uploadid.
		 */
		public static final String TABLE_VISITID = "visitid";
		public static final String TABLE_EVENTID = "eventid";
		public static final String TABLE_EVENT_FLAG = "eventflag";
		/**
		 * isfinish and isupload are separate names. The same isupload string also appears in
		 * VisitedShopColumns, QueryCXVisitColumns and many other sets.
		 */
		public static final String TABLE_ISFINISH = "isfinish";
		public static final String TABLE_ISUPLOAD = "isupload";
		/**
		 * lat and lon appear in no other interface in this file.
		 */
		public static final String TABLE_LAT = "lat";
		public static final String TABLE_LON = "lon";
		public static final String TABLE_LOGINURL = "loginurl";
		public static final String TABLE_NAME = "name";
		public static final String TABLE_OBJID = "objid";
		public static final String TABLE_OFFSET = "offset";
		public static final String TABLE_OTHERID = "otherid";
		public static final String TABLE_OTHER_ITEM = "otheritem";
		public static final String TABLE_PERCENT = "percent";
		/**
		 * photoid is singular, beside the many photoids names elsewhere; TimeManageColumns and
		 * QuerySelfInfoAckColumns share this singular form.
		 */
		public static final String TABLE_PHOTOID = "photoid";
		public static final String TABLE_TIME = "time";
		public static final String TABLE_UPLOADID = "uploadid";
	}
	//-----------------------------------------------------------------------------------------
	public interface GWYStoreColumns extends BaseColumns {
		/**
		 * GWYStoreColumns records a count as two names, boxnum and botnum, rather than one total.
		 * VenditionColumns pairs boxnum with bottlenum instead.
		 */
		public static final String TABLE_BOX_NUM = "boxnum";// 箱数
		public static final String TABLE_BOT_NUM = "botnum";// 瓶数
		public static final String TABLE_SHOPID = "shopid";// 店铺ID
		public static final String TABLE_VISITTIME = "visittime";// 拜访时间
		public static final String TABLE_DATE = "date";// 日期
		public static final String TABLE_COMMODITYID = "commdityid";// 商品ID
		/**
		 * code is also the value in OrderManagerColumns, while CheckStoreColumns and
		 * CarSaleReturnCommodityColumns give their TABLE_CODE the value productcode.
		 */
		public static final String TABLE_CODE = "code";// 条形码
	}
	//-----------------------------------------------------------------------------------------
	public interface VisitStatusColumns extends BaseColumns {
		/**
		 * VisitStatusColumns has visittime but no shopid, together with the step and two status
		 * names below.
		 */
		public static final String TABLE_VISITTIME = "visittime";
		/**
		 * 当前的步骤
		 */
		public static final String TABLE_STEP_ID = "stepid";
		/**
		 * all_execute keeps an underscore, unlike stepid and visitstatus beside it.
		 */
		public static final String TABLE_ALL_EXECUTE = "all_execute";
		public static final String TABLE_VISIT_STATUS = "visitstatus";
	}

	//-----------------------------------------------------------------------------------------
	/**
	 * 拜访记录
	 */
	public interface VisitRecordColumns extends BaseColumns {

		/**
		 * VisitRecordColumns names time and date as two separate fields, so a record can carry
		 * both.
		 */
		public static final String TABLE_TIME = "time";

		public static final String TABLE_DATE = "date";

		/**
		 * Both the constant and the value read shotname, not shortname as in
		 * QueryShopItemAckColumns, so the two names never match.
		 */
		public static final String TABLE_SHOTNAME = "shotname";

		public static final String TABLE_VISITTYPE = "visittype";

	}
	//-----------------------------------------------------------------------------------------
	public interface TelephoneStatusColumns extends BaseColumns{
		/**
		 * The constant says LOGINID but the string is userid, and the string is what reaches
		 * storage.
		 */
		public static final String TABLE_LOGINID = "userid";
		public static final String TABLE_LOGINTIME = "logintime";
		public static final String TABLE_LOGOUTTIME = "logouttime";
		/**
		 * loginbattery and logoutbattery pair with logintime and logouttime above.
		 */
		public static final String TABLE_LOGINBAT = "loginbattery";
		public static final String TABLE_LOGOUTBAT = "logoutbattery";
		/**
		 * upLoginTime is the only camel-case name in this set.
		 */
		public static final String TABLE_UPLOGINTIME = "upLoginTime";

	}
	//-----------------------------------------------------------------------------------------
	public interface QueryXMLCalendarColums extends BaseColumns {
		/**
		 * TABLE_ID is id, a separate column from the inherited BaseColumns._ID, which is _id.
		 * Android's CursorAdapter requires a column named _id, and this field never meets that
		 * requirement.
		 */
		public static final String TABLE_ID = "id";// id

		/**
		 * 计划包含的店铺信息
		 */
		public static final String TABLE_SHOPINFOSTR = "shopinfoste";
		/**
		 * ischeck also names a field in SalesOrderColumns, while QueryIsCheckStockAckInfoColumns
		 * gives its TABLE_ISCHECK the value isscheckstock.
		 */
		public static final String TABLE_ISCHECK = "ischeck";
		/**
		 * 计划的日期
		 */
		public static final String TABLE_DATE = "date";

		public static final String TABLE_FLAG = "flag";
	}

	//-----------------------------------------------------------------------------------------
	/**
	 * 陈列检查信息
	 */
	public interface DisplayCheckColumns extends BaseColumns {
		/**
		 * 陈列检查项类型
		 */
		public static final String TABLE_TYPE = "type";
		/**
		 * 商店ID
		 */
		public static final String TABLE_SHOPID = "shopid";
		/**
		 * 时间
		 */
		public static final String TABLE_VISITTIME = "visittime";
		/**
		 * 是否销售
		 */
		public static final String TABLE_ISSALE = "issale";
		/**
		 * 销售名称
		 */
		public static final String TABLE_SALENAME = "salename";
		/**
		 * 销售名称对应ID
		 */
		public static final String TABLE_SALENAMEID = "salenameid";
		/**
		 * BarCodeNameId and BarCodeName are camel case, while salename and salenameid above are
		 * lower case; both pairs put the Id suffix at the end.
		 */
		public static final String TABLE_BARCODENAMEID = "BarCodeNameId";
		public static final String TABLE_BARCODENAME = "BarCodeName";
		public static final String TABLE_BULKCOMMODITY = "bulkcommodity";

		/**
		 * 实际数量
		 */
		public static final String TABLE_ACTUALNUM = "actualnum";
		/**
		 * The constant says QFOURCHECKITEMID but the value is q4checkItemid, with a digit and a
		 * capital I.
		 */
		public static final String TABLE_QFOURCHECKITEMID = "q4checkItemid";
		/**
		 * 备注
		 */
		public static final String TABLE_REMARK = "remark";
		/**
		 * 陈列ID
		 */
		public static final String TABLE_DISPLAYID = "displayId";
		/**
		 * 销售方式
		 */
		public static final String TABLE_SALETYPE = "saletype";
	}
	//-----------------------------------------------------------------------------------------
	public interface HXYShopCheckColumns extends BaseColumns{
		/**
		 * 商店ID
		 */
		public static final String TABLE_SHOPID = "ShopID";
		/**
		 * 是否已经上传
		 */
		public static final String TABLE_IS_SEND="is_send";
		/**
		 * 说明
		 */
		public static final String TABLE_REASON="reason";
		/**
		 * 时间
		 */
		public static final String TABLE_VISITTIME = "visittime";
		/**
		 * 检查项目对应的ID
		 */
		public static final String TABLE_ITEMID="itemid";
		/**
		 * 检查项目名称
		 */
		public static final String TABLE_NAME="name";
		/**
		 * 部门ID
		 */
		public static final String TABLE_DEPART_ID = "depart_id";
		/**
		 * 检查数量
		 */
		public static final String TABLE_NUM="num";
		/**
		 * 验证类型
		 */
		public static final String TABLE_TYPE = "type";
		/**
		 * ITEMNAME is upper case and separate from TABLE_NAME, which is name, in the same
		 * interface.
		 */
		public static final String TABLE_ITEMNAME="ITEMNAME";
	}
	//-----------------------------------------------------------------------------------------
	public interface HXYCheckVisualColumns extends BaseColumns{
		/**
		 * HXYCheckVisualColumns uses ShopID, as HXYShopCheckColumns does, but
		 * HXYCheckHandoverColumns next uses shopID. For example, TABLE_SHOPID + " = ?" yields
		 * ShopID = ? here but shopid = ? with CommodityReturnColumns.
		 */
		public static final String TABLE_SHOPID = "ShopID";
		public static final String TABLE_VISITTIME = "visittime";
		public static final String TABLE_ITEM_ID="itemid";
		/**
		 * valueid and value give each itemid both an id and a value.
		 */
		public static final String TABLE_VALUE_ID = "valueid";
		public static final String TABLE_VALUE="value";
		public static final String TABLE_REASON="reason";
	}
	//-----------------------------------------------------------------------------------------
	public interface HXYCheckHandoverColumns extends BaseColumns{
		/**
		 * shopID capitalises only the ID letters, a third form after shopid and ShopID.
		 */
		public static final String TABLE_SHOPID = "shopID";
		/**
		 * The constant is PERSONNAME but the string is person.
		 */
		public static final String TABLE_PERSONNAME = "person";
		/**
		 * num matches HXYShopCheckColumns.TABLE_NUM.
		 */
		public static final String TABLE_NUM="num";
		public static final String TABLE_DATE = "date";
		public static final String TABLE_VISITTIME = "visittime";
		public static final String TABLE_REMARK="remark";
	}
	//-----------------------------------------------------------------------------------------
	public interface HXYOldCustomerVisitColumns extends BaseColumns{
		public static final String TABLE_NAME = "name";//商家名称
		public static final String TABLE_ADDR = "addr";//商家地址
		public static final String TABLE_DATE = "date";//拜访日期
		public static final String TABLE_REMARK="remark";//备注
		public static final String TABLE_MODE = "mode";//拜访方式
		public static final String TABLE_MODEID ="modeid";//拜访方式id
		public static final String TABLE_UPTIME = "uptime";//提交时间
		/**
		 * Type is capitalised here, as in HXYAreaComDeliverCheckColumns, while most interfaces use
		 * type.
		 */
		public static final String TABLE_TYPE = "Type";
	}
	//-----------------------------------------------------------------------------------------
	public interface HXYNewCustomerCheckColumns extends BaseColumns{
		public static final String TABLE_DATE = "date";//日期
		public static final String TABLE_ADDR = "addr";//商家地址
		public static final String TABLE_NAME="name";//商家名称
		public static final String TABLE_MODE = "mode";//拜访方式
		public static final String TABLE_MODEID ="modeid";//拜访方式id
		/**
		 * sum recurs in HXYGovermentMaintenanceVisitColumns and HXYAreaComDeliverCheckColumns.
		 */
		public static final String TABLE_SUM="sum";
		public static final String TABLE_REMARK="remark";//备注
		public static final String TABLE_UPTIME = "uptime";//提交时间
	}
	//-----------------------------------------------------------------------------------------
	public interface HXYGovermentMaintenanceVisitColumns extends BaseColumns{
		public static final String TABLE_DATE = "date";
		public static final String TABLE_SUM="sum";
		public static final String TABLE_ADDR="addr";
		public static final String TABLE_UPTIME = "uptime";//提交时间
	}
	//-----------------------------------------------------------------------------------------
	public interface HXYFeedBackColumns extends BaseColumns{
		public static final String TABLE_DATE = "date";//日期
		public static final String TABLE_DEPARTMENT="department";//部门
		public static final String TABLE_NAME = "name";
		public static final String TABLE_KIND = "kind";//类别
		public static final String TABLE_ITEM="item";//项目
		public static final String TABLE_TYPE ="type";
		public static final String TABLE_UPTIME = "uptime";//提交时间
	}
	//-----------------------------------------------------------------------------------------
	public interface HXYAreaComDeliverCheckColumns extends BaseColumns{
		public static final String TABLE_DATE = "date";//日期
		public static final String TABLE_NAME = "name";
		/**
		 * inshop and outshop are two distinct names. The interface only names fields, so sum is a
		 * value stored beside them, not one computed here.
		 */
		public static final String TABLE_INSHOP="inshop";
		public static final String TABLE_OUTSHOP = "outshop";
		public static final String TABLE_SUM = "sum";//总计
		public static final String TABLE_TYPE = "Type";
		public static final String TABLE_REMARK="remark";//备注
		public static final String TABLE_UPTIME = "uptime";//提交时间
	}
	//-----------------------------------------------------------------------------------------
	public interface TXPOSTERMATERIALColumns extends BaseColumns {

		public static final String TABLE_SHOPID = "shopid";
		public static final String TABLE_VISITTIME = "visittime";
		/**
		 * The constant mentions POSTERMATERIALEXIST but the stored string is just isexist.
		 */
		public static final String TABLE_POSTERMATERIALEXIST = "isexist";	//海报是否存在
		/**
		 * excutestatus and excutequality are spelled without the first e of execute, and the
		 * constant names follow the same spelling.
		 */
		public static final String TABLE_EXCUTESTATUS = "excutestatus";		//执行状态
		public static final String TABLE_EXCUTEQUALITY = "excutequality";	//执行质量
		public static final String TABLE_ABSTRACT = "abstract";				//概要描述

	}
	//-----------------------------------------------------------------------------------------
	public interface TimeManageColumns extends BaseColumns {
		public static final String TABLE_DATE = "date";//日期
		public static final String TABLE_SHOP_ID = "shopid";// 店铺id
		public static final String TABLE_SIGNTIME = "signtime";// 签到时间
		/**
		 * The constant is SIGNPOS but its string is singpos, so code reading this field by text
		 * must use singpos.
		 */
		public static final String TABLE_SIGNPOS = "singpos";// 签到坐标
		public static final String TABLE_SIGNTYPE = "signtype";// 签到类型
		public static final String TABLE_PHOTO_ID = "photoid";// 照片id
		public static final String TABLE_ISUPLOAD = "isupload";
	}
	//-----------------------------------------------------------------------------------------
	public interface JLBVividColumns extends BaseColumns {

		/**
		 * JLBVividColumns writes shopID with a capital ID and vividIds in camel case.
		 */
		public static final String TABLE_SHOPID = "shopID";
		public static final String TABLE_TYPE = "type";
		public static final String TABLE_VIVIDIDS = "vividIds";
		public static final String TABLE_VISITTIME = "visittime";
	}
	//-----------------------------------------------------------------------------------------
	public interface YKPROMOTIONCOMMUNICATEColumns extends BaseColumns {

		/**
		 * promotionwoker and promotionwokerid are spelled without the r of worker, in both the
		 * constants and the values.
		 */
		public static final String TABLE_PROMOTIONWOKER = "promotionwoker";
		public static final String TABLE_PROMOTIONWOKERID = "promotionwokerid";
		/**
		 * The constant is PROMOTIONWOKERTYPE but the string inserts a t, promotiontwokertype.
		 */
		public static final String TABLE_PROMOTIONWOKERTYPE = "promotiontwokertype";
		public static final String TABLE_PROMOTION_TYPE = "promotiontype";
		public static final String TABLE_PROMOTION_INFO = "promotioninfo";
		public static final String TABLE_SHOPID = "shopid";
		public static final String TABLE_VISITTIME = "visittime";
	}
	//-----------------------------------------------------------------------------------------
	public interface XZYPROMOTIONColumns extends BaseColumns {

		/**
		 * XZYPROMOTIONColumns spells commodityid in full, unlike the commdityid used by
		 * GWYStoreColumns and CommodityReturnColumns.
		 */
		public static final String TABLE_COMMODITYID = "commodityid";
		public static final String TABLE_PROMOTIONPRICE = "promotionprice";
		public static final String TABLE_PROMOTIONTYPE = "promotiontype";
		public static final String TABLE_SHOPID = "shopid";
		public static final String TABLE_VISITTIME = "visittime";
	}
	//-----------------------------------------------------------------------------------------
	public interface CompetitionMsgColumns extends BaseColumns {
		public static final String TABLE_SHOPID = "shopid";// 店铺ID
		public static final String TABLE_VISITTIME = "visittime";

		/**
		 * CompetitionMsgColumns keeps both an id and a name for serial, brand and promotion type.
		 */
		public static final String TABLE_SERIALID = "serialid";//系列ID
		public static final String TABLE_SERIALNAME = "serialname";//系列名称

		public static final String TABLE_BRANDID = "brandid";//品牌ID
		public static final String TABLE_BRANDNAME = "brandname";//品牌名称
		public static final String TABLE_LEVEL = "level";//等级

		public static final String TABLE_PROMOTIONTYPE = "promotiontype";
		public static final String TABLE_PROMOTIONTYPEID = "promotiontypeid";

		/**
		 * price, specialprice and promotionprice are three separate price names, and nothing here
		 * links them.
		 */
		public static final String TABLE_PRICE = "price";
		public static final String TABLE_SPECIALPRICE = "specialprice";
		public static final String TABLE_PROMOTIONPRICE = "promotionprice";

		public static final String TABLE_UNIT = "unit";
		/**
		 * sale_mode keeps an underscore, unlike the other names in this set.
		 */
		public static final String TABLE_SALEMODE = "sale_mode";
		/**
		 * The constant is TABLE_STOCK but its string is sotck. The same constant name in
		 * QueryFranchiserStockAckInfoColumns and QueryDeliverVisitColumns holds stock, so the two
		 * are not interchangeable.
		 */
		public static final String TABLE_STOCK = "sotck";


		public static final String TABLE_CONTENT = "content";
		public static final String TABLE_PRESENT = "present";
		public static final String TABLE_MEMO = "memo";
		/**
		 * other and othercontent are two names, and neither is derived from content.
		 */
		public static final String TABLE_OTHER = "other";
		public static final String TABLE_OTHERCONTENT = "othercontent";
	}
	//-----------------------------------------------------------------------------------------
	public interface CompetitionWorkerMsgColumns extends BaseColumns {
		public static final String TABLE_SHOPID = "shopid";// 店铺ID
		public static final String TABLE_VISITTIME = "visittime";

		/**
		 * competitionid and competitionname match QueryCompetitionAckColumns and
		 * QueryMNCompetitionAckColumns letter for letter.
		 */
		public static final String TABLE_COMPETITIONID = "competitionid";
		public static final String TABLE_COMPETITIONNAME = "competitionname";

		public static final String TABLE_WORKERMSG = "workermsg";//信息
	}
	//-----------------------------------------------------------------------------------------
	public interface DayPlanColumns extends BaseColumns {
		/**
		 * DayPlanColumns separates words with underscores, as in week_day and work_content, unlike
		 * TempArrangeColumns, whose weekday has none.
		 */
		public static final String TABLE_DATE = "date";//时间
		public static final String TABLE_WEEKDAY = "week_day";//星期几
		public static final String TABLE_WORKCONTENT = "work_content";//工作内容
		public static final String TABLE_PROPELPORT= "propel_port";//推进通路
		public static final String TABLE_NEWPORT= "new_port";//新开通路
		public static final String TABLE_VIVIDINFO= "vivid_info";//陈列信息
		/**
		 * The constant is spelled TABLE_OHTER while its value is other, and callers must use that
		 * spelling.
		 */
		public static final String TABLE_OHTER= "other";//其他
	}
	//-----------------------------------------------------------------------------------------
	public interface ChannelChooseColumns extends BaseColumns {
		public static final String TABLE_CHANNELID = "channelid";//ID
		public static final String TABLE_CHANNELNAME = "channelname";//名称
		public static final String TABLE_CHOOSETIME = "choosetime";//选取的时间
	}
	//-----------------------------------------------------------------------------------------
	public interface QueryRoadShowAckColums extends BaseColumns {
		/**
		 * QueryRoadShowAckColums capitalises every value, PlanId, Content, Time, Date and the
		 * rest. Its interface name also drops the n of Columns, as QueryXMLCalendarColums does.
		 */
		public static final String TABLE_PLANID= "PlanId";
		public static final String TABLE_CONTENT = "Content";//路演内容
		public static final String TABLE_TIME = "Time";//时间
		public static final String TABLE_DATE = "Date";
		public static final String TABLE_DRIVER= "Driver";//司机
		public static final String TABLE_MOBILE= "Mobile";//电话
		public static final String TABLE_ADDRESS= "Address";//地址

	}
	//-----------------------------------------------------------------------------------------
	public interface QueryShopFreezerAckColumns extends BaseColumns {
		public static final String TABLE_FLAG = "flag";//请求
		public static final String TABLE_SHOPID = "shopid";//店铺id
		public static final String TABLE_SHOP_TYPE = "shoptype";
		public static final String TABLE_FREEZERID = "freezerid";//id
		/**
		 * freezernumber is a separate name from freezerid, so one freezer record can carry both.
		 */
		public static final String TABLE_FREEZERNUMBER = "freezernumber";
		public static final String TABLE_MODEL = "model";//柜型
		public static final String TABLE_BRAND = "brand";//品牌
		/**
		 * contract_time and invalid_reason use underscores, while the rest of the set does not.
		 */
		public static final String TABLE_CONTRACTTIME = "contract_time";//合同日期
		/**
		 * freezerstate and checkstate are two independent status names.
		 */
		public static final String TABLE_FREEZERSTATE = "freezerstate";
		public static final String TABLE_CHECKSTATE = "checkstate";
		public static final String TABLE_RETURNMONEY = "returnmoney";//返现金额
		public static final String TABLE_PLACETIME = "placetime";//投放日期
		public static final String TABLE_PLEDGEMONEY = "pledgemoney";//保证金
		public static final String TABLE_DEADLINEUNIT = "deadlineunit";
		public static final String TABLE_INVALIDREASON= "invalid_reason";//原因
		public static final String TABLE_NEWADDTIME= "newaddtime";
		public static final String TABLE_ISSPECIAL = "isspecial";	//是否为特殊冷柜点位
		public static final String TABLE_SPECIALDEGREE = "specialdegree";	//特殊程度
	}
	//-----------------------------------------------------------------------------------------
	public interface InnerShelfOutColumns extends BaseColumns {
		/**
		 * InnerShelfOutColumns uses ShopID with capitals, while InnerShelfExecuteColumns below
		 * uses shopid. A value written under one is not found under the other by a case-sensitive
		 * lookup.
		 */
		public static final String TABLE_SHOPID = "ShopID";
		public static final String TABLE_PHOTOIDS = "photoids";
		/**
		 * tparea and tbarea differ by one letter; keep them distinct when copying or renaming.
		 */
		public static final String TABLE_TPAREA = "tparea";
		public static final String TABLE_SKUCONTENTS = "skucontents";
		public static final String TABLE_VISITTIME = "visittime";
		public static final String TABLE_TBAREA = "tbarea";
		public static final String TABLE_FACTORYID = "factoryid";
		public static final String TABLE_FACTORYNAME = "factoryname";
		/**
		 * displaytypeId ends in a capital I, and ShelfOutDisplayColumns repeats it with the same
		 * spelling.
		 */
		public static final String TABLE_DISPLAYTYPEID = "displaytypeId";
		public static final String TABLE_DISPLAYTYPENAME = "displaytypename";
		public static final String TABLE_SORT = "sort";
	}
	//---------------------------------------------------------------------------------
	public interface InnerShelfExecuteColumns extends BaseColumns {
		/**
		 * InnerShelfExecuteColumns names fourteen position fields: three beginning up, three plain
		 * and eight beginning down, running from upfirst through first to downeigth.
		 */
		public static final String TABLE_SHOPID = "shopid";//商店ID
		public static final String TABLE_EXECUTEID = "executeid";//执行表id
		public static final String TABLE_SKUID = "skuid";
		public static final String TABLE_DISPLAYNUM = "displaynum";//陈列数目
		/**
		 * The up, plain and down position names are independent columns, and nothing here ties
		 * them to displaynum.
		 */
		public static final String TABLE_UPFIRST = "upfirst";
		public static final String TABLE_UPSECOND = "upsecond";
		public static final String TABLE_UPTHIRD = "upthird";
		public static final String TABLE_FIRST = "first";
		public static final String TABLE_SECOND = "second";
		public static final String TABLE_THIRD = "third";
		public static final String TABLE_DOWNFIRST = "downfirst";
		public static final String TABLE_DOWNSECOND = "downsecond";
		public static final String TABLE_DOWNTHIRD = "downthird";
		public static final String TABLE_DOWNFOURTH = "downfourth";
		public static final String TABLE_DOWNFIFTH = "downfifth";
		public static final String TABLE_DOWNSIXTH = "downsixth";
		public static final String TABLE_DOWNSEVENTH = "downseventh";
		/**
		 * The constant is DOWNEIGHTH but its value is downeigth, and only the value is seen
		 * outside Java.
		 */
		public static final String TABLE_DOWNEIGHTH = "downeigth";
		public static final String TABLE_VISITTIME = "visittime";
		public static final String TABLE_SKUNAME = "skuname";//SKU名称
		public static final String TABLE_PHOTOIDS = "photoids";
	}
	//---------------------------------------------------------------------------------
	public interface ShelfOutDisplayColumns extends BaseColumns {
		/**
		 * ShelfOutDisplayColumns shares ShopID, displaytypeId, displaytypename, skucontents, sort
		 * and photoids with InnerShelfOutColumns.
		 */
		public static final String TABLE_SHOPID = "ShopID";
		public static final String TABLE_DISPLAYTYPEID = "displaytypeId";
		public static final String TABLE_DISPLAYTYPENAME = "displaytypename";
		public static final String TABLE_VISITTIME = "visittime";
		public static final String TABLE_SKUCONTENTS = "skucontents";
		/**
		 * isfulltooth and isbordertooth are separate names that both begin with is.
		 */
		public static final String TABLE_ISFULLTOOTH = "isfulltooth";
		public static final String TABLE_ISBORDERTOOTH = "isbordertooth";
		public static final String TABLE_SORT = "sort";
		public static final String TABLE_PHOTOIDS = "photoids";
		/**
		 * toothbrushdisplay, waterdisplay and toothpastedisplay are three parallel display names.
		 */
		public static final String TABLE_TOOTHBRUSHDISPLAY = "toothbrushdisplay";
		public static final String TABLE_WATERDISPLAY = "waterdisplay";
		public static final String TABLE_TOOTHPASTEDISPLAY = "toothpastedisplay";

	}
	//---------------------------------------------------------------------------------
	public interface MessageCenterColumns extends BaseColumns {
		/**
		 * MessageCenterColumns declares only pos, so with BaseColumns its names are _id, _count
		 * and pos.
		 */
		public static final String TABLE_POS = "pos";
	}
	/**
	 * This interface declares the same single name, pos, as MessageCenterColumns above, so the two
	 * hold equal strings under the same constant name.
	 */
	public interface LinkCollectPosColumns extends BaseColumns {
		public static final String TABLE_POS = "pos";
	}
	//---------------------------------------------------------------------------------
	public interface QueryEvaluateItem extends BaseColumns {
		/**
		 * itemId is camel case, while QueryKPIItemColumn and QueryItemAckColumns use id instead.
		 */
		public static final String TABLE_ITEMID = "itemId";
		public static final String TABLE_DETAIL = "detail";
		public static final String TABLE_SCORE = "score";
	}
	//-----------------------------------------------------------------------------------------
    public interface QueryGroupPersonAckInfoColumns extends BaseColumns {
        //-----Request------------------------------------------
        public static final String TABLE_FLAG = "flag";//请求

        //-----Return------------------------------------------
        public static final String TABLE_PERSONID = "personid";// id
        public static final String TABLE_PERSONNAME = "personname";// name
        public static final String TABLE_TYPE = "type";
    }
	//-----------------------------------------------------------------------------------------
    public interface QueryIsCheckStockAckInfoColumns extends BaseColumns {
        //-----Request------------------------------------------
        public static final String TABLE_FLAG = "flag";//请求

        //-----Return------------------------------------------
        public static final String TABLE_ISCHECK = "isscheckstock";
    }
	//----------------------------------------------------------------------------------------------------
	public interface QueryMaterialAckColumns extends BaseColumns{
		//-----Request------------------------------------------
		public static final String TABLE_FLAG = "flag";//请求标示
		//-----Return------------------------------------------
		public static final String TABLE_ID = "id";
		/**
		 * name, type and the camel-case brandId come back with id; CompetitionMsgColumns and
		 * AssetsCheckColumns write the brand as brandid.
		 */
		public static final String TABLE_NAME = "name";
		public static final String TABLE_TYPE = "type";
		public static final String TABLE_BRANDID = "brandId";//品牌

	}
	//-----------------------------------------------------------------------------------------
    public interface QueryShopCommodityAckColumns extends BaseColumns {
        //-----Request------------------------------------------
        public static final String TABLE_SHOPID = "shopid";
        /**
         * Both shopid and flag sit in the request part here, and the return part holds only
         * strcommodityid.
         */
        public static final String TABLE_FLAG = "flag";//请求标示

        //-----Return------------------------------------------
        public static final String TABLE_STRCOMMODITYID = "strcommodityid";//店铺所拥有的商品id
    }
	//-----------------------------------------------------------------------------------------
	public interface QueryCompetitionAckColumns extends BaseColumns {
		//-----Request----------------------------------------
		public static final String TABLE_FLAG = "flag";

		//-----Return-----------------------------------------
		public static final String TABLE_COMPETITIONID = "competitionid";//竞品ID
		public static final String TABLE_COMPETITIONNAME = "competitionname";
		/**
		 * businessname appears in no other interface in this file.
		 */
		public static final String TABLE_BUSINESSNAME = "businessname";
	}
	//-----------------------------------------------------------------------------------------
	public interface QueryCompetitionCommodityAckColumns extends BaseColumns {
		///-----Request--------------------------------------
		public static final String TABLE_COMPETITIONID = "competitionid";
		public static final String TABLE_FLAG = "flag";

		///-----Return--------------------------------------
		public static final String TABLE_ID = "id";
		public static final String TABLE_NAME = "name";
	}
	//-----------------------------------------------------------------------------------------
	public interface QueryDeviceAckColumns extends BaseColumns {
		//-----Request-----------------------------------------
		public static final String TABLE_FLAG = "flag";

		//-----Return-----------------------------------------
		public static final String TABLE_DEVICEID = "deviceid";//设备id
		/**
		 * model and type carry the same strings as in QueryShopFreezerAckColumns (model) and the
		 * many sets that use type.
		 */
		public static final String TABLE_MODEL = "model";//设备型号
		public static final String TABLE_TYPE = "type";//设备种类
		/**
		 * devicecode is separate from deviceid above. QueryUsedDeviceAckColumns and
		 * AssetsCheckColumns share deviceid but not devicecode.
		 */
		public static final String TABLE_DEVICECODE = "devicecode";
	}
	//-----------------------------------------------------------------------------------------
	public interface QueryUsedDeviceAckColumns extends BaseColumns {
		///-----Request--------------------------------------
		public static final String TABLE_SHOPID = "shopid";
		public static final String TABLE_FLAG = "flag";

		///-----Return--------------------------------------
		public static final String TABLE_DEVICEID = "deviceid";
		/**
		 * begindate and enddate pair here as in QueryFeeColumns, while other sets use begintime,
		 * starttime, startdate or BeginDate.
		 */
		public static final String TABLE_BEGINDATE = "begindate";
		public static final String TABLE_ENDDATE = "enddate";
		/**
		 * id is separate both from the inherited _id and from deviceid.
		 */
		public static final String TABLE_ID = "id";
	}
	//-----------------------------------------------------------------------------------------
	public interface QueryFeeColumns extends BaseColumns {
		///-----Return---------------------
		public static final String TABLE_FEEID = "feeid";
		/**
		 * feetype with feetypename, and feename with feenameid, form two paired name sets beside
		 * feeid.
		 */
		public static final String TABLE_FEETYPE = "feetype";
		public static final String TABLE_FEETYPENAME = "feetypename";
		public static final String TABLE_FEENAME = "feename";
		public static final String TABLE_MONEY = "money";
		public static final String TABLE_QUANTITY = "quantity";
		public static final String TABLE_BEGINDATE = "begindate";
		public static final String TABLE_REMARK = "remark";
		public static final String TABLE_FEENAMEID = "feenameid";
		/**
		 * accountamount and amount are separate names, and the interface does not relate them.
		 */
		public static final String TABLE_ACCOUNTAMOUNT = "accountamount";
		public static final String TABLE_ENDDATE = "enddate";
		public static final String TABLE_AMOUNT = "amount";
		public static final String TABLE_FEEREQUEST = "feerequest";
		/**
		 * feeflowno and checkfeeflowno are two flow-number names, and replyno further down is a
		 * third number.
		 */
		public static final String TABLE_FEEFLOWNO = "feeflowno";
		public static final String TABLE_CHECKFEEFLOWNO = "checkfeeflowno";
		public static final String TABLE_SHOPID = "shopid";
		public static final String TABLE_REPLYNO = "replyno";
	}
	//-----------------------------------------------------------------------------------------
	public interface QueryKAChannelAckColumns extends BaseColumns {
		//-----Return------------------------------------------
		public static final String TABLE_KAID = "kaid";
		public static final String TABLE_COMMODITYID = "commodityid";//商品ID
		public static final String TABLE_PRICE = "price";
		public static final String TABLE_FLAG = "flag";
		/**
		 * isall, iscalnecessary and issearch are three independent names that begin with is.
		 */
		public static final String TABLE_ISALL = "isall";
		public static final String TABLE_ISCALNECESSARY = "iscalnecessary";
		public static final String TABLE_ISSEARCH = "issearch";
		public static final String TABLE_BARCODE = "barcode";//商品条形码
		public static final String TABLE_COMMODITYNAME = "commodityname";//商品名称
		public static final String TABLE_SECONDSORTID = "secondsortid";//商品二级类别
		public static final String TABLE_SECONDSORTNAME = "secondsortname";//商品二级类别
		public static final String TABLE_PROVINCEID = "provinceid";//省份ID
		/**
		 * shopId is camel case here, unlike shopid in most sets.
		 */
		public static final String TABLE_SHOPID = "shopId";//店铺id

		public static final String TABLE_CITYID = "cityid";//城市ID
		public static final String TABLE_CHANNELID = "channelid";//渠道ID
		/**
		 * interfacesortid recurs with the same spelling in OrderNecessarySellColumns,
		 * QueryBasicCommodityAckColumns and QueryCorpChannelProductAckColumns.
		 */
		public static final String TABLE_INTERFACESORTID = "interfacesortid";
	}
	//-----------------------------------------------------------------------------------------
	public interface QueryAreaAckColumns extends BaseColumns {
		//-----Return------------------------------------------------------------------------
		public static final String TABLE_AREAID = "areaid";	//区域ID
		public static final String TABLE_AREANAME = "areaname";	//区域名称
		/**
		 * parentid also names the parent in QueryChannelTypeAckColumns, QueryKPISortColumn and
		 * QueryDistrictAckColumns.
		 */
		public static final String TABLE_PARENTID = "parentid";	//父区域ID
		public static final String TABLE_AREATYPE = "areatype";	//类型
		public static final String TABLE_FLAG = "flag";
	}
	//-----------------------------------------------------------------------------------------
	public interface KHBFLFOrderDetailColumns extends BaseColumns {
		///-----订单表
		public static final String TABLE_FRANCHISERID = "franchiserid"; //经销商ID
		public static final String TABLE_CODEID = "codeid"; //订单ID
		public static final String TABLE_TOTALMONEY = "totalmoney"; //订单总金额
		public static final String TABLE_DATE = "date"; //订单创建时间
		public static final String TABLE_VISITTIME = "visittime"; //时间

		///-----详情表
		public static final String TABLE_COMMOTITYID = "commotityid"; //商品ID
		public static final String TABLE_PRICE = "price"; //商品价格
		/**
		 * totalnum follows price under the detail heading, while totalmoney sits under the order
		 * heading, so the two totals belong to different parts of the set.
		 */
		public static final String TABLE_TOTALNUM = "totalnum";
	}
	//-----------------------------------------------------------------------------------------
	public interface QueryAreaBoundColumns extends BaseColumns {
		//-----Return------------------------------------------
		public static final String TABLE_AREANAME = "areaname"; //区域名称
		public static final String TABLE_WORKAREAID = "workareaid"; //区域ID
		public static final String TABLE_BOUNDS = "bounds"; //区域经纬度坐标点集合
		/**
		 * radius follows bounds, and districtids and districtnames are kept as two parallel names.
		 */
		public static final String TABLE_RADIUS = "radius";
		public static final String TABLE_DISTRICTIDS = "districtids";
		public static final String TABLE_DISTRICTNAMES = "districtnames";
		/**
		 * workalert and signalert are two separate alert names.
		 */
		public static final String TABLE_WORKALERT = "workalert";
		public static final String TABLE_SIGNALERT = "signalert";
		public static final String TABLE_FLAG = "flag";
	}
	//-----------------------------------------------------------------------------------------
	public interface QueryVisitSchemeColumns extends BaseColumns {
		public static final String TABLE_SCHEMEID = "schemeid";//方案ID
		public static final String TABLE_SHOPSOURCE = "shopsource";//店铺来源
		public static final String TABLE_SHOPRANGE = "shoprange";//店铺范围
		public static final String TABLE_CHANNELID = "channelid";//渠道ID
		public static final String TABLE_ISROUTEVISIT = "isroutevisit";
		public static final String TABLE_CANREPEAT = "canrepeat";//允许重复
		public static final String TABLE_CANRANDOMVISIT = "canrandomvisit";
		public static final String TABLE_NAME = "name";
		/**
		 * The constant says CANTEMPROUTE but the string is cangtemproute, with an extra g, so
		 * callers must rely on the constant.
		 */
		public static final String TABLE_CANTEMPROUTE = "cangtemproute";
		public static final String TABLE_CANTEMPVISIT = "cantempvisit";
		public static final String TABLE_CANLEAP = "canleap";
		public static final String TABLE_ISSTEPSEQ = "isstepseq";//是否步骤顺序
		public static final String TABLE_RIGHTCODE = "rightcode";
	}
	//-----------------------------------------------------------------------------------------
	public interface QueryVisitFieldColumns extends BaseColumns {
		/**
		 * QueryVisitFieldColumns and QueryVisitStepColumns both hold schemeid and stepid, and
		 * QueryVisitSchemeColumns holds schemeid, so the three share the names that connect their
		 * records.
		 */
		public static final String TABLE_SCHEMEID = "schemeid";//方案ID
		public static final String TABLE_STEPID = "stepid";//步骤ID
		public static final String TABLE_NAME = "name";//名称
		public static final String TABLE_TYPE = "type";//类型
		/**
		 * markid and args also appear in QueryShopSchemeColumns, and markid appears in
		 * VisitFieldRecColumns.
		 */
		public static final String TABLE_MARKID = "markid";//标记
		public static final String TABLE_ARGS = "args";//参数
	}
	//-----------------------------------------------------------------------------------------
	public interface QueryVisitStepColumns extends BaseColumns {
		public static final String TABLE_SCHEMEID = "schemeid";//方案ID
		public static final String TABLE_STEPID = "stepid";//步骤ID
		public static final String TABLE_NAME = "name";//名称
		public static final String TABLE_EXECCLAIM = "execclaim";//执行要求
	}
	//-----------------------------------------------------------------------------------------
	public interface QueryShopSchemeColumns extends BaseColumns {
		public static final String TABLE_MARKID = "markid";//标记
		public static final String TABLE_NAME = "name";//名称
		public static final String TABLE_TYPE = "type";//类型
		public static final String TABLE_CTRLTYPE = "ctrltype";//控制类型
		public static final String TABLE_ARGS = "args";//其他信息
		public static final String TABLE_ISSHOW = "isshow";//是否显示
		public static final String TABLE_SHOWNO = "showno";//显示的顺序
		public static final String TABLE_CANMODIFY = "canmodify";//是否可以编辑
		public static final String TABLE_ISMUST = "ismust";//是否必填
	}
	//-----------------------------------------------------------------------------------------
	public interface QueryCustomScoreColums extends BaseColumns {
		//-----Request-----------------------------------------
		public static final String TABLE_FLAG = "FLAG";

		//-----Return-----------------------------------------
		public static final String TABLE_MARKET = "Market";
		public static final String TABLE_SUPERMARKET = "SuperMarket";
		public static final String TABLE_HYPERMARKET = "HyperMarket";
		public static final String TABLE_SMALLMARKET = "SmallMarket";
		public static final String TABLE_TOTALSCORE = "TotalScore";
		public static final String TABLE_SCORE = "Score";
	}
	//-----------------------------------------------------------------------------------------
	public interface QueryRelatedAreaAckColumns extends BaseColumns {
		//-----Return-----------------------------------------
		public static final String TABLE_RELATEDAREAID = "relatedAreaid";//关联地区ID
	}
	//-----------------------------------------------------------------------------------------
	public interface QueryChannelTypeAckColumns extends BaseColumns {
		//-----Return-----------------------------------------
		public static final String TABLE_CHANNELTYPENAME = "channeltypename";//渠道类型名
		public static final String TABLE_CHANNELTYPEID = "channeltypeid";//渠道类型ID
		public static final String TABLE_CODENAME = "codename";
		public static final String TABLE_PARENTID = "parentid";//父渠道
	}
	//-----------------------------------------------------------------------------------------
	public interface QueryChannelAckColumns extends BaseColumns {
		//-----Return-----------------------------------------
		public static final String TABLE_CHANNELTYPEID = "channeltypeid";//渠道类型ID
		public static final String TABLE_CHANNELID = "channelid";//渠道ID
		public static final String TABLE_CHANNELDEFINE = "channeldefine";//渠道定义
		public static final String TABLE_CODENAME = "codename";
		/**
		 * visitType is camel case, while VisitedShopColumns and others use the lower-case
		 * visittype.
		 */
		public static final String TABLE_VISITTYPE = "visitType";
	}
	//-----------------------------------------------------------------------------------------
	public interface QuerySatrapPlanAckColumns extends BaseColumns {
		public static final String TABLE_FLAG = "flag";
		public static final String TABLE_PERSONID = "personid";// 员工id
		public static final String TABLE_NAME = "name";// 姓名
		/**
		 * route also appears in QueryCalendarAckColumns.
		 */
		public static final String TABLE_TIME = "time";
		public static final String TABLE_TYPE = "type";// type
		public static final String TABLE_ROUTE = "route";
		public static final String TABLE_PLANID = "planid";// 计划的id
		/**
		 * The constant is TABLE_ATTR but the value is atrr, unlike attr in QueryCXVisitColumns.
		 */
		public static final String TABLE_ATTR = "atrr";
		public static final String TABLE_ISVISIT = "isvisit";// 是否已经拜访
		public static final String TABLE_VISIT_COUNT = "visitedcount";// 已拜访次数
		/**
		 * visitedroute pairs with visitedcount above.
		 */
		public static final String TABLE_VISIT_ROUTE = "visitedroute";
	}
	//-----------------------------------------------------------------------------------------
	public interface QuerySatrapShopAckColumns extends BaseColumns {
		public static final String TABLE_FLAG = "flag";// 请求标示
		public static final String TABLE_SHOPID = "shopid";// 商店id
		public static final String TABLE_CUSTOMERNAME = "customername";// 商店的名字
		public static final String TABLE_PEOPLENAME = "peoplename";// 商店联系人
		public static final String TABLE_PHONE = "phone";// 电话号码
		public static final String TABLE_CHANNELID = "channelid";// 渠道ID
		public static final String TABLE_CHANNELTYPE = "channeltype";// 渠道类别
		public static final String TABLE_STATE = "state";// 商店的状态
		public static final String TABLE_CUSTOMERADDRESS = "customeraddress";// 商店地址
		public static final String TABLE_LINKMOBILE = "linkmobile";// 商家手机号
		public static final String TABLE_LINKAGE = "linkage";
		/**
		 * havevisited appears in no other interface.
		 */
		public static final String TABLE_HAVEVISITED = "havevisited";
		/**
		 * The order here is x, s, y, unlike x, y, s in the other shop sets. Declaration order has
		 * no effect on the values.
		 */
		public static final String TABLE_X = "x";// x，y
		public static final String TABLE_S = "s";
		public static final String TABLE_Y = "y";
		public static final String TABLE_AREA = "area";// 区域
		public static final String TABLE_STRFRANCHISERID = "strfranchiserid";

		public static final String TABLE_VISITCYC = "visitcyc";
		public static final String TABLE_VISITFREG = "visitfreg";// 拜访频率
		public static final String TABLE_RESPONSABLEMAN = "responsableman";
		public static final String TABLE_SHORTNAME = "shortname";
		public static final String TABLE_VISITCYCNUM = "visitcycnum";
		public static final String TABLE_STRDELIVERID = "strdeliverid";
		/**
		 * The constant is PLANTIME but the string is plan_visit, with an underscore.
		 */
		public static final String TABLE_PLANTIME = "plan_visit";
	/**
	 * Policyid starts with a capital P, and this line is indented less than its neighbours, which
	 * is layout only.
	 */
	public static final String TABLE_POLICYID = "Policyid";

	}
	//-----------------------------------------------------------------------------------------
	public interface QueryFranchiserAckInfoColumns extends BaseColumns {
		public static final String TABLE_FLAG = "flag";
		/**
		 * * 城市ID *
		 */
		public static final String TABLE_AREAID = "areaID";

		/**
		 * * 渠道ID *
		 */
		public static final String TABLE_CHANNELID = "channelID";
		/**
		 * * 经销商ID *
		 */
		public static final String TABLE_FRANCHISERID = "FranchiserID";// 经销商id
		/**
		 * * 经销商名字 *
		 */
		public static final String TABLE_FRANCHISERNAME = "franchisername";// 经销商名字

		/**
		 * The constant is STRAGENCYNAME but the value is stragencycommodity.
		 */
		public static final String TABLE_STRAGENCYNAME = "stragencycommodity";
		public static final String TABLE_STRCOMMODITYID = "strcommodityid";
		public static final String TABLE_LINKMOBILE = "linkmobile";// 经销商联系电话
		public static final String TABLE_LINKMAN = "LinkMan";// 经销商联系人
		/**
		 * enrollAddr is camel case and separate from address below.
		 */
		public static final String TABLE_ENROLLADDR = "enrollAddr";
		public static final String TABLE_SHORTNAME = "shortname";// 经销商的简称
		public static final String TABLE_ADDRESS = "address";// 经销商地址
		/**
		 * The constant is MONTHSALE but the value is msale.
		 */
		public static final String TABLE_MONTHSALE = "msale";
		public static final String TABLE_X = "x";// 经纬度
		public static final String TABLE_Y = "y";// 经纬度
		public static final String TABLE_S = "s";

		public static final String TABLE_RESPONSABLEMAN = "responsableman";
		/**
		 * fwcGroupID and fwcGroupName keep a lower-case prefix followed by capitals and must be
		 * used exactly as written.
		 */
		public static final String TABLE_FWCGROUPID = "fwcGroupID";
		public static final String TABLE_FWCGROUPNAME = "fwcGroupName";
		public static final String TABLE_FRANCHISERLEVEL = "level";// 经销商级别

		public static final String TABLE_ORGTYPE = "orgType";// 经销商类型
		/**
		 * isfinish also appears in PhotoMsgColumns and ShopStatusLookColumns.
		 */
		public static final String TABLE_ISFINISH = "isfinish";
	}
	//-----------------------------------------------------------------------------------------
	public interface QueryFranchiserStockAckInfoColumns extends BaseColumns {
		/**
		 * * 库存 *
		 */
		public static final String TABLE_STOCK = "stock";
		/**
		 * * 商品ID *
		 */
		public static final String TABLE_CID = "cid";

		public static final String TABLE_RATIO = "ratio";//商品转换比

		/**
		 * FranchiserID matches QueryFranchiserAckInfoColumns.TABLE_FRANCHISERID exactly, capitals
		 * included.
		 */
		public static final String TABLE_FRANCHISERID = "FranchiserID";//经销商ID
		public static final String TABLE_UNIT = "unit";
	}
	//-----------------------------------------------------------------------------------------
	public interface QueryCommoditySortAckColumns extends BaseColumns {

		//-----Return-------------------------------------------
		public static final String TABLE_TYPE = "type";
		public static final String TABLE_SORTID = "sortid";//类别ID
		public static final String TABLE_SORTNAME = "sortname";//类别名称
		public static final String TABLE_PSORTID = "psortid";//父类别ID
		public static final String TABLE_FLAG = "flag";
	}
	//-----------------------------------------------------------------------------------------
	public interface QueryMNCompetitionAckColumns extends BaseColumns {
		/**
		 * QueryMNCompetitionAckColumns shares competitionid and competitionname with
		 * CompetitionWorkerMsgColumns, and adds competitionbignum and isvisit.
		 */
		public static final String TABLE_VISITTIME = "visittime";
		public static final String TABLE_SHOPID = "shopid";
		public static final String TABLE_COMPETITIONID = "competitionid";
		public static final String TABLE_COMPETITIONNAME = "competitionname";
		public static final String TABLE_COMPETITIONBIGNUM = "competitionbignum";
		public static final String TABLE_ISVISIT = "isvisit";
	}
	//-----------------------------------------------------------------------------------------
	public interface QueryShopCollectionInfoDateColums extends BaseColumns {
		/**
		 * FLAG, BeginDate and EndDate are capitalised, so the lower-case flag used elsewhere is a
		 * different string.
		 */
		public static final String TABLE_FLAG = "FLAG";
		public static final String TABLE_BEGINDATE = "BeginDate";
		public static final String TABLE_ENDDATE = "EndDate";
	}
	//-----------------------------------------------------------------------------------------
	public interface QueryShopSaleDetailAckInfoColumns extends BaseColumns {

		//-----Return------------------------------------------
		public static final String TABLE_SHOPID = "shopId";
		public static final String TABLE_LASTORDERMONEY = "lastordermoney";
		public static final String TABLE_AVGSALE = "avgsale";
		/**
		 * The constant is MONTHSALETARGET but the value is monthsalestarget, with an s after sale.
		 */
		public static final String TABLE_MONTHSALETARGET = "monthsalestarget";
		public static final String TABLE_MONTHDONERATE = "monthdonerate";
		/**
		 * The value keeps a table_ prefix, table_monthsales; no other value in this file starts
		 * that way.
		 */
		public static final String TABLE_MONTHSALES = "table_monthsales";
	}
	//-----------------------------------------------------------------------------------------
	/**
	 * 信息通知
	 */
	public interface QueryMsgNoticeAckColumns extends BaseColumns {

		//-----Return------------------------------------------
		public static final String TABLE_MESSAGEID = "messageid";
		public static final String TABLE_STATE = "state";
		public static final String TABLE_TYPE = "type";
		public static final String TABLE_TITLE = "title";
		public static final String TABLE_INFO = "info";
		public static final String TABLE_BEGINTIME = "begintime";
		public static final String TABLE_ENDTIME = "endtime";
		public static final String TABLE_FILES = "files";
		public static final String TABLE_FILEID = "fileid";//文件id
		public static final String TABLE_TEMPFILE = "tempfile";
	}
	//-----------------------------------------------------------------------------------------
	public interface QueryNecessaryConfigAckColumns extends BaseColumns {
		///-----Request--------------------------------------
		public static final String TABLE_FLAG = "flag";

		///-----Return--------------------------------------
		public static final String TABLE_CONFIGID = "configid";
		public static final String TABLE_COMMODITYDETAIL = "commoditydetail";
	}
	/**
	 * 个人销售数据
	 *
	 */
	public interface QueryPersonalSalesAckColumns extends BaseColumns {
		///-----Return---------------------
		public static final String TABLE_GOALS = "goals";
		/**
		 * finishedorder, unfinishorder and totalorder are separate names, and nothing here
		 * computes totalorder or finishedrate from the others.
		 */
		public static final String TABLE_FINISHEDORDER = "finishedorder";
		public static final String TABLE_UNFINISHORDER = "unfinishorder";
		public static final String TABLE_TOTALORDER = "totalorder";
		public static final String TABLE_FINISHEDRATE = "finishedrate";
	}
	/**
	 * 公共反馈信息
	 *
	 */
	public interface CommonFeedbackColumns extends BaseColumns {
		/**
		 * CommonFeedbackColumns places feedback beside objid, visittime and shopid.
		 */
		public static final String TABLE_OBJID = "objid";
		public static final String TABLE_FEEDBACK = "feedback";
		public static final String TABLE_VISITTIME = "visittime";
		public static final String TABLE_SHOPID = "shopid";
	}
	/**
	 * A display here is named by displayid and displaytype for a shop and commodity, with a
	 * method, a quantity, and a begin and end time.
	 */
	public interface QueryDisplayDetailColumns extends BaseColumns {

		//-----Return------------------------------------------
		public static final String TABLE_SHOPID = "shopid";

		public static final String TABLE_COMMODITYID = "commodityid";
		public static final String TABLE_DISPLAYMETHOD = "displaymethod";//陈列方式
		public static final String TABLE_QUANTITY = "quantity";//陈列数量
		public static final String TABLE_BEGINTIME = "begintime";//开始时间
		public static final String TABLE_ENDTIME = "endtime";//结束时间
		public static final String TABLE_DISPLAYTYPE = "displaytype";
		public static final String TABLE_DISPLAYID = "displayid";
	}
	/**
	 * This set mixes lower-case names such as rid, score and straward with capitalised ones such
	 * as DisplayID, State and StrMoney, and each must be used exactly.
	 */
	public interface QueryDisplayRegisteAckInfoColumns extends BaseColumns {
		public static final String TABLE_FLAG = "flag";
		//-----------------------------------------------------------------------
		public static final String TABLE_RID = "rid";
		public static final String TABLE_DISPLAYID = "DisplayID";
		public static final String TABLE_BEGINTIME = "begintime";//开始时间
		public static final String TABLE_ENDTIME = "endtime";//结束时间
		public static final String TABLE_STATE = "State";
		public static final String TABLE_MODE = "Mode";
		/**
		 * straward matches QueryPolicyAwardBarterAckColumns, QueryPolicyDisplayAckColumns and
		 * PolicyDisplayRegisterColumns.
		 */
		public static final String TABLE_STRAWARD = "straward";
		/**
		 * Pos is capitalised, unlike pos in MessageCenterColumns and ChancePointColumns.
		 */
		public static final String TABLE_POS = "Pos";
		public static final String TABLE_STRMONEY = "StrMoney";
		/**
		 * GiftType is capitalised here and in PolicyDisplayRegisterColumns and
		 * QueryPolicyPromotionAckColumns. QueryPolicyDisplayAckColumns and QueryYLDisplayColumns
		 * use gifttype.
		 */
		public static final String TABLE_GIFTTYPE = "GiftType";
		public static final String TABLE_SHOPID = "ShopID";

		public static final String TABLE_SCORE = "score";
		public static final String TABLE_VISITTIME = "visittime";
		/**
		 * Advice is capitalised, while displaytype below is lower case.
		 */
		public static final String TABLE_ADVICE = "Advice";
		public static final String TABLE_DISPLAY_TYPE = "displaytype";
	}
	/**
	 * QueryPolicyPromotionAckColumns capitalises every value except flag and strcommoditydes.
	 */
	public interface QueryPolicyPromotionAckColumns extends BaseColumns {

		//-----Return------------------------------------------
		public static final String TABLE_FLAG = "flag";
		public static final String TABLE_PROMOTIONID = "PromotionID";
		/**
		 * StrFranchiser, StrChannel, StrCommodity and StrPromotionGift begin with Str, a prefix
		 * that other sets write in lower case, as in strchannel.
		 */
		public static final String TABLE_STRFRANCHISER = "StrFranchiser";
		public static final String TABLE_STRCHANNEL = "StrChannel";
		public static final String TABLE_STRCOMMODITY = "StrCommodity";
		public static final String TABLE_STRPROMOTIONGIFT = "StrPromotionGift";
		public static final String TABLE_TYPE = "Type";
		public static final String TABLE_TITLE = "Title";
		public static final String TABLE_CONTENT = "Content";
		public static final String TABLE_BEGINTIME = "BeginTime";
		public static final String TABLE_ENDTIME = "EndTime";
		/**
		 * SortItems and SortItemsCount are two stored names, and nothing here keeps them
		 * consistent with each other.
		 */
		public static final String TABLE_SORTITEMS = "SortItems";
		public static final String TABLE_SORTITEMSCOUNT = "SortItemsCount";
		public static final String TABLE_GIFTITEM = "GiftItems";
		/**
		 * GiftItemsQuantity and GiftItemsSmallQuantity give two quantity names beside GiftItems.
		 */
		public static final String TABLE_GIFTITEMSQUANTITY = "GiftItemsQuantity";
		public static final String TABLE_GIFTITEMSSMALLQUANTITY = "GiftItemsSmallQuantity";
		public static final String TABLE_GIFTTYPE = "GiftType";
		public static final String TABLE_GIFTMODE= "GiftMode";
		public static final String TABLE_COMMODITYMODE = "CommodityMode";
		/**
		 * strcommoditydes is all lower case, while StrPromotionGiftdes below mixes case; both end
		 * in a lower-case des.
		 */
		public static final String TABLE_STRCOMMODITYDES = "strcommoditydes";
		public static final String TABLE_STRPROMOTIONGIFTDES = "StrPromotionGiftdes";
	}
	public interface QueryPolicyAwardBarterAckColumns extends BaseColumns {
		//-----Return------------------------------------------
		public static final String TABLE_FLAG = "flag";
		public static final String TABLE_AWARDBARTERID = "awardbarterid";
		public static final String TABLE_STRAWARD = "straward";
		public static final String TABLE_TITLE = "title";
		public static final String TABLE_BEGINTIME = "begintime";
		public static final String TABLE_ENDTIME = "endtime";
		/**
		 * strbarter and strchannel keep the str prefix in lower case.
		 */
		public static final String TABLE_STRBARTER = "strbarter";
		public static final String TABLE_STRCHANNEL = "strchannel";
	}
	public interface QueryPolicyDisplayAckColumns extends BaseColumns {
		//-----Return------------------------------------------
		public static final String TABLE_DISPLAYID = "displayid";//任务ID
		public static final String TABLE_TITLE = "title";//任务标题
		public static final String TABLE_BEGINTIME = "begintime";//开始时间
		public static final String TABLE_ENDTIME = "endtime";//结束时间

		public static final String TABLE_ISSUETYPE = "issuetype";
		public static final String TABLE_STRFRANCHISER = "strfranchiser";//经销商id
		public static final String TABLE_TOTALSHOPS = "totalshops";
		public static final String TABLE_DISPLAYDAYS = "displaydays";

		public static final String TABLE_STRCHANNEL = "strchannel";//渠道ID列表
		public static final String TABLE_STRCOMMODITY = "strcommodity";//商品信息
		/**
		 * payflag is separate from the flag names of the request sets.
		 */
		public static final String TABLE_PAYFLAG = "payflag";

		public static final String TABLE_DEMAND = "demand";//申请要求
		public static final String TABLE_LEAVINGSHOP = "leavingshop";
		public static final String TABLE_MONEY = "money";//现金
		public static final String TABLE_STRAWARD = "straward";
		public static final String TABLE_GIFTTYPE = "gifttype";

		public static final String TABLE_PHOTOIDS = "photoids";
		public static final String TABLE_REMARK = "remark";
		/**
		 * displaytype matches QueryDisplayRegisteAckInfoColumns.TABLE_DISPLAY_TYPE and
		 * QueryDisplayDetailColumns.TABLE_DISPLAYTYPE.
		 */
		public static final String TABLE_DISPLAY_TYPE = "displaytype";

	}
	/**
	 * QueryTodayNeedDeliverShopAckColumns holds just flag and shopid.
	 */
	public interface QueryTodayNeedDeliverShopAckColumns extends BaseColumns {

		public static final String TABLE_FLAG = "flag";
		public static final String TABLE_SHOPID = "shopid";//店铺ID
	}
	/**
	 * PromotionFeeCheckColumns names a promotion photo and title together with a shop, a visit
	 * time and objid.
	 */
	public interface PromotionFeeCheckColumns extends BaseColumns {
		public static final String TABLE_VISITTIME = "visittime";
		public static final String TABLE_SHOPID = "shopid";
		public static final String TABLE_PROMOTIONPHOTOID = "promotionphotoid";
		public static final String TABLE_PROMOTIONTITLE = "promotiontitle";
		public static final String TABLE_OBJID = "objid";
	}
	/**
	 * 文件更新表
	 */
	public interface QueryFileAckColumns extends BaseColumns {
		public static final String TABLE_FILEID = "fileid";
		public static final String TABLE_FILENAME= "filename";
		public static final String TABLE_FLAG= "flag";//flag
		public static final String TABLE_MODIFYTIME= "modifytime";//上次修改时间
		public static final String TABLE_STATE= "state";//状态
	}
	/**
	 * WorkTimeColumns names three begin-and-end pairs, am, pm and night, and lists all its names
	 * in alphabetical order.
	 */
	public interface WorkTimeColumns extends BaseColumns {
		public static final String TABLE_AMBEGIN = "ambegin";
		public static final String TABLE_AMEND = "amend";
		public static final String TABLE_FLAG = "flag";
		/**
		 * iswork sits among the time names as a separate field.
		 */
		public static final String TABLE_ISWORK = "iswork";
		public static final String TABLE_NIGHTBEGIN = "nightbegin";
		public static final String TABLE_NIGHTEND = "nightend";
		public static final String TABLE_PMBEGIN = "pmbegin";
		public static final String TABLE_PMEND = "pmend";

	}
	public interface QueryItemAckColumns extends BaseColumns {
		public static final String TABLE_ID = "id";
		public static final String TABLE_NAME = "name";//名称
		public static final String TABLE_SN = "sn";
		/**
		 * type1 ends in a digit, and this set has no other numbered type.
		 */
		public static final String TABLE_TYPE1 = "type1";//项目类型
		public static final String TABLE_DATAITEMNAME = "dataitemname";//数据项目名称
		public static final String TABLE_FLAG = "flag";
		/**
		 * dataitemvaluetype is lower case here but DataItemValueType in GLJShopDisplayInfoColumns.
		 */
		public static final String TABLE_DATAITEMVALUETYPE = "dataitemvaluetype";
	}
	/**
	 * GLJShopDisplayInfoColumns capitalises every value, Flag included.
	 */
	public interface GLJShopDisplayInfoColumns extends BaseColumns {
		//-----Return------------------------------------------
		public static final String TABLE_FLAG = "Flag";
		public static final String TABLE_DISPLAYID = "DisplayID";//陈列ID
		public static final String TABLE_NAME = "Name";//陈列名称
		public static final String TABLE_SHOPID = "ShopID";//店铺ID
		public static final String TABLE_DISPLAYTYPE = "DisplayType";
		public static final String TABLE_BEGINTIME = "BeginTime";
		public static final String TABLE_ENDTIME = "EndTime";
		public static final String TABLE_DATAITEMNAME = "DataItemName";
		public static final String TABLE_DATAITEMVALUE = "DataItemValue";
		public static final String TABLE_DATAITEMVALUETYPE = "DataItemValueType";

	}
	/**
	 * GLJNewAddShopDisplayInfoColumns mixes capitalised names with the lower-case inputtype,
	 * platesnum and question.
	 */
	public interface GLJNewAddShopDisplayInfoColumns extends BaseColumns {
		//-----Return--------------------------------------
		public static final String TABLE_DISPLAYID = "DisplayID";//陈列ID

		public static final String TABLE_NAME = "Name";//陈列名称
		public static final String TABLE_SHOPID = "ShopID";//店铺ID
		public static final String TABLE_DISPLAYTYPE = "DisplayType";
		public static final String TABLE_PHOTOIDS = "PhotoIDs";
		public static final String TABLE_BEGINTIME = "BeginTime";
		public static final String TABLE_ENDTIME = "EndTime";
		/**
		 * inputtype, platesnum, scanResult and question use the TABEL_ prefix rather than TABLE_,
		 * so callers must spell those constants that way.
		 */
		public static final String TABEL_INPUTTYPE = "inputtype";
		public static final String TABEL_PLATESNUM = "platesnum";
		/**
		 * scanResult is camel case, unlike the other TABEL_ values.
		 */
		public static final String TABEL_SCANRESULT = "scanResult";
		/**
		 * VisitTime is capitalised here, while nearly every other set uses visittime.
		 */
		public static final String TABLE_VISITTIME = "VisitTime";
		public static final String TABEL_QUESTION = "question";
	}
	/**
	 * ChannelProductColumns and CodeProductColumns both name a commoditys field, with channelid
	 * here and codeid below.
	 */
	public interface ChannelProductColumns extends BaseColumns {
		/**
		 * The constant is COMMOTITYS and the value is commoditys, and both are used as written.
		 */
		public static final String TABLE_COMMOTITYS = "commoditys";
		public static final String TABLE_CHANNELID = "channelid"; // 渠道ID
		/**
		 * cid also appears in QueryFranchiserStockAckInfoColumns.
		 */
		public static final String TABLE_CID = "cid";
	}
	public interface CodeProductColumns extends BaseColumns {
		public static final String TABLE_COMMOTITYS = "commoditys";
		/**
		 * codename also appears in QueryChannelTypeAckColumns and QueryChannelAckColumns.
		 */
		public static final String TABLE_CODEID = "codeid";
		public static final String TABLE_CODENAME = "codename";
	}
	/**
	 * 拜访执行表
	 */
	public interface CheckVisitAckColumns extends BaseColumns {
		public static final String TABLE_CHECKTABLE = "checktable";      // 拜访执行表
		/**
		 * calendarid also appears in QueryCalendarAckColumns and GoVisitReportAckColumns.
		 */
		public static final String TABLE_CALENDARID = "calendarid";
		public static final String TABLE_SHOPID = "shopid";
		public static final String TABLE_VISITTIME = "visittime";
	}
	/**
	 * 添加商家信息表
	 *
	 */
	public interface AddNewShopColumns extends BaseColumns {
		/**
		 * AddNewShopColumns names a shop, its prev_shopid and next_shopid, an opertype and two
		 * is-names.
		 */
		public static final String TABLE_SHOPID = "shopid";
		public static final String TABLE_POS = "pos";
		public static final String TABLE_TIME = "time";
		/**
		 * prev_shopid and next_shopid use underscores and are separate names.
		 */
		public static final String TABLE_PREV_SHOPID = "prev_shopid";
		public static final String TABLE_NEXT_SHOPID = "next_shopid";
		public static final String TABLE_OPERTYPE = "opertype";
		public static final String TABLE_ISMODIFY = "ismodify";
		public static final String TABLE_ISJOINROUTE = "isjoinroute";
	}
	/**
	 * CustomerCommunicationColumns puts item and result beside franchiserid, while
	 * ShopCommunicationColumns below puts the same names beside shopid.
	 */
	public interface CustomerCommunicationColumns extends BaseColumns {
		public static final String TABLE_VISITTIME = "visittime";
		public static final String TABLE_ITEM = "item";
		public static final String TABLE_RESULT = "result";
		public static final String TABLE_FRANCHISERID = "franchiserid";
	}
	/**
	 * 门店拜访状态
	 *
	 */
	public interface ShopStatusLookColumns extends BaseColumns {
		public static final String TABLE_SHOPID = "shopid";
		public static final String TABLE_VISITTIME = "visittime";
		public static final String TABLE_TYPEID = "typeid";
		public static final String TABLE_ISFINISH = "isfinish";
		public static final String TABLE_FINISHDATE = "finishdate";
		public static final String TABLE_CONTENTNAME = "contentname";
	}
	public interface ShopCommunicationColumns extends BaseColumns {
		public static final String TABLE_SHOPID = "shopid";
		public static final String TABLE_VISITTIME = "visittime";
		public static final String TABLE_ITEM = "item";
		public static final String TABLE_RESULT = "result";
		/**
		 * ismaintain is the only name ShopCommunicationColumns adds beyond shopid, visittime, item
		 * and result.
		 */
		public static final String TABLE_ISMAINTAIN = "ismaintain";
	}
	/**
	 * CheckStoreColumns splits each count into bignum and smallnum, as many stock and order sets
	 * here do.
	 */
	public interface CheckStoreColumns extends BaseColumns {
		public static final String TABLE_VISITTIME = "visittime";
		public static final String TABLE_SHOPID = "shopid";          // 拜访的店铺ID
		public static final String TABLE_COMMODITYID = "commdityid"; // 盘点的商品ID
		/**
		 * commdityname is spelled like commdityid, without the o of commodity.
		 */
		public static final String TABLE_COMMODITYNAME = "commdityname";     // 盘点的商品名称
		public static final String TABLE_BIGNUM = "bignum";          // 大包商品的数目
		public static final String TABLE_SMALLNUM = "smallnum";      // 小包商品的数目
		public static final String TABLE_HASSTORE = "hasstore";      // 是否有货
		/**
		 * gobadbignum with gobadsmallnum, and competebignum with competesmallnum, repeat the
		 * big-and-small split for two more counts.
		 */
		public static final String TABLE_GOBADBIGNUM = "gobadbignum";
		public static final String TABLE_GOBADSMALLNUM = "gobadsmallnum";
		public static final String TABLE_COMPETE_BIGNUM = "competebignum";
		public static final String TABLE_COMPETE_SMALLNUM = "competesmallnum";
		/**
		 * productdate is shared with CarSaleReturnCommodityColumns, OrderPlanColumns and
		 * AdventManageColumns.
		 */
		public static final String TABLE_PRODUCT_DATE = "productdate";
		public static final String TABLE_CODE = "productcode";       // 商品的条码
		/**
		 * price is a single name here, while OrderPlanColumns splits it into bigprice and
		 * smallprice.
		 */
		public static final String TABLE_PRICE = "price";
	}
	/**
	 * OrderPlanColumns pairs bignum and smallnum with bigprice and smallprice.
	 */
	public interface OrderPlanColumns extends BaseColumns {
		public static final String TABLE_VISITTIME = "visittime";
		public static final String TABLE_SHOPID = "shopid";       //拜访的客户的ID
		public static final String TABLE_COMMODITYID = "commdityid"; //商品ID
		public static final String TABLE_BIGNUM = "bignum"; //大包数量
		public static final String TABLE_SMALLNUM = "smallnum";//小包数量
		public static final String TABLE_PRODUCT_DATE= "productdate";
		public static final String TABLE_DESCRIBE = "describe";
		public static final String TABLE_BIGPRICE = "bigprice";
		public static final String TABLE_SMALLPRICE = "smallprice";
		public static final String TABLE_LOT_NUMBER = "lotnumber";//批号
	}
	/**
	 * 模板订单查询
	 *
	 */
	public interface QueryComboAckColumns extends BaseColumns {
		public static final String TABLE_FLAG = "flag";
		public static final String TABLE_COMBOID = "comboid";   // 模板的ID
		public static final String TABLE_COMBONAME = "comboname";// 模板名字
		public static final String TABLE_FRANCHISERID = "franchiserid";
		/**
		 * combodetail names the detail in QueryComboAckColumns, while ComboDataColumns uses
		 * detail.
		 */
		public static final String TABLE_COMBODETAIL = "combodetail";

	}
	/**
	 * ComboDataColumns names a comboid with a shop, num, detail, price, visittime and orderno.
	 */
	public interface ComboDataColumns extends BaseColumns {
		public static final String TABLE_SHOPID = "shopid";
		public static final String TABLE_COMBOID = "comboid";
		public static final String TABLE_NUM = "num";
		public static final String TABLE_DETAIL = "detail";
		public static final String TABLE_PRICE = "price";
		public static final String TABLE_VISITTIME = "visittime";
		/**
		 * orderno also appears in VisitedShopColumns, OrderManagerColumns, OrderDeliveryColumns
		 * and VisitingShopParaColumns.
		 */
		public static final String TABLE_ORDERNO = "orderno";

	}
	/**
	 * CarSaleReturnCommodityColumns pairs bignum and smallnum with bigprice and smallprice, as
	 * OrderPlanColumns does.
	 */
	public interface CarSaleReturnCommodityColumns extends BaseColumns {
		public static final String TABLE_SHOPID = "shopid";
		public static final String TABLE_VISITTIME = "visittime";
		public static final String TABLE_COMMODITYID = "commdityid";
		public static final String TABLE_BIGNUM = "bignum";
		public static final String TABLE_SMALLNUM = "smallnum";
		public static final String TABLE_PRODUCT_DATE = "productdate";
		/**
		 * excuse also forms part of jumpexcuse in VisitedShopColumns, but the two are separate
		 * names.
		 */
		public static final String TABLE_EXCUSE = "excuse";
		public static final String TABLE_CODE = "productcode";//商品条码
		public static final String TABLE_BIGPRICE= "bigprice";
		public static final String TABLE_SMALLPRICE= "smallprice";
		public static final String TABLE_ISSTORE = "isstore";//是否恢复库存
		public static final String TABLE_ISUPLOAD = "isupload";
	}
	/**
	 * CarSaleAllotInfoColumns uses camel case throughout: billId, billNo, createDate, billStatus
	 * and billGoods.
	 */
	public interface CarSaleAllotInfoColumns extends BaseColumns {
		public static final String TABLE_BILLID = "billId";
		public static final String TABLE_BILLNO = "billNo";
		public static final String TABLE_CREATEDATE = "createDate";
		public static final String TABLE_BILLSTATUS = "billStatus";
		public static final String TABLE_BILLGOODS = "billGoods";
	}
	/**
	 * 车销订单
	 *
	 */
	public interface SalesOrderColumns extends BaseColumns {
		public static final String TABLE_VISITTIME = "visittime";    // 拜访时间
		public static final String TABLE_SHOPID = "shopid";          // 拜访的商店ID
		public static final String TABLE_COMMODITYID = "commdityid"; // 商品ID
		public static final String TABLE_BIGNUM = "bignum";          // 商品大包的数量
		public static final String TABLE_SMALLNUM = "smallnum";      // 商品小包的数量
		/**
		 * num sits beside bignum and smallnum as a third count name, and nothing here computes it
		 * from them.
		 */
		public static final String TABLE_NUM = "num";
		public static final String TABLE_BIGPRICE = "bigprice";      // 商品的单价
		public static final String TABLE_SMALLPRICE = "smallprice";  // 商品的小包单价
		public static final String TABLE_POLICYID = "policyid";
		/**
		 * franshierid is spelled as in QueryDeliverAckColumns.TABLE_FRANSHIERID, not as the
		 * franchiserid of VisitedShopColumns.
		 */
		public static final String TABLE_FRANSHIERID = "franshierid";// 经销商的ID
		public static final String TABLE_DATE = "date";
		public static final String TABLE_DELIVERID = "deliverid";
		/**
		 * commoditycode is also used by GiftsOrderColumns, QueryBasicCommodityAckColumns and
		 * QueryCorpChannelProductAckColumns.
		 */
		public static final String TABLE_COMMODITYCODE = "commoditycode";
		/**
		 * batch matches CarSaleStockColumns, GiftsOrderColumns and OrderDeliveryContentColumns.
		 */
		public static final String TABLE_BATCH = "batch";
		public static final String TABLE_ISCHECK = "ischeck";
		/**
		 * buystring and giftstring are two separate names.
		 */
		public static final String TABLE_BUYSTRING= "buystring";
		public static final String TABLE_GIFTSTRING= "giftstring";
		public static final String TABLE_TYPE= "type";
		/**
		 * ischeckstock also appears in GiftsOrderColumns and KACheckStoreColumns.
		 */
		public static final String TABLE_ISCHECKSTOCK= "ischeckstock";

		/**
		 * deliverType is camel case, while QueryShopItemAckColumns.TABLE_DELIVERTYPE is
		 * delivertype.
		 */
		public static final String TABLE_DELIVERTYPE= "deliverType";
	}
	/**
	 * CarSaleStockColumns keeps bignum and smallnum alongside realbignum and realsmallnum, so each
	 * row can hold two pairs of counts.
	 */
	public interface CarSaleStockColumns extends BaseColumns {
		public static final String TABLE_COMMODITYID = "commdityid";
		public static final String TABLE_BIGNUM = "bignum";
		public static final String TABLE_SMALLNUM = "smallnum";
		public static final String TABLE_BATCH = "batch";
		public static final String TABLE_DATE = "date";
		public static final String TABLE_REAL_BIGNUM = "realbignum";
		public static final String TABLE_REAL_SMALLNUM = "realsmallnum";
		/**
		 * isupload and ismodify are independent names.
		 */
		public static final String TABLE_ISUPLOAD = "isupload";
		public static final String TABLE_ISMODIFY = "ismodify";
	}
	/**
	 * GiftsOrderColumns writes bigNum, smallNum, bigPrice and smallPrice in camel case, unlike the
	 * bignum and bigprice of SalesOrderColumns.
	 */
	public interface GiftsOrderColumns extends BaseColumns {
		public static final String TABLE_VISITTIME = "visittime";
		public static final String TABLE_SHOPID = "shopid";          // 拜访的商店ID
		public static final String TABLE_COMMODITYID = "commdityid"; // 商品ID
		public static final String TABLE_COMMODITYCODE = "commoditycode";
		public static final String TABLE_COMMODITYNAME = "commdityname";
		public static final String TABLE_TYPE= "type";
		public static final String TABLE_BIGNUM = "bigNum";          // 商品大包的数量
		public static final String TABLE_SMALLNUM = "smallNum";      // 商品小包的数量
		public static final String TABLE_BIGPRICE = "bigPrice";      // 商品的单价
		public static final String TABLE_SMALLPRICE = "smallPrice";  // 商品的小包单价
		public static final String TABLE_POLICYID = "policyid";
		public static final String TABLE_DATE = "date";
		public static final String TABLE_MULTIPLE = "multiple";
		public static final String TABLE_BATCH = "batch";
		/**
		 * orderType is camel case, unlike ordertype in OrderDeliveryColumns.
		 */
		public static final String TABLE_ORDERTYPE = "orderType";
		public static final String TABLE_ISCHECKSTOCK = "ischeckstock";
	}
	/**
	 * AbnormityColumns spells commodityid in full and uses stockbig and stocksmall rather than
	 * bignum and smallnum.
	 */
	public interface AbnormityColumns extends BaseColumns {

		public static final String TABLE_VISITTIME = "visittime";
		public static final String TABLE_SHOPID = "shopid";          // 拜访的商店ID
		public static final String TABLE_COMMODITYID = "commodityid"; // 商品ID
		public static final String TABLE_TYPE= "type";
		public static final String TABLE_STOCKBIG = "stockbig";
		public static final String TABLE_STOCKSMALL = "stocksmall";
		/**
		 * producedate is shared with CommodityManageColumns, while many other sets use
		 * productdate.
		 */
		public static final String TABLE_PRODUCEDATE = "producedate";

	}

	/**
	 * FeeCheckColumns names quality, execute, count and remark together with shopid, feeid and
	 * visittime.
	 */
	public interface FeeCheckColumns extends BaseColumns {
		public static final String TABLE_VISITTIME = "visittime";//完成拜访时间
		public static final String TABLE_SHOPID = "shopid";//商店ID
		public static final String TABLE_FEEID = "feeid";//费用ID
		public static final String TABLE_QUALITY = "quality";
		public static final String TABLE_EXECUTE = "execute";//执行情况
		/**
		 * count is also used by CodeSaleColumns, and it differs from BaseColumns._COUNT, which is
		 * _count.
		 */
		public static final String TABLE_COUNT = "count";
		public static final String TABLE_REMARK = "remark";//备注
	}

	//-----------------------------------------------------------------------------------------
	public interface QueryKAInfoAckInfoColumns extends BaseColumns {
		//-----Return-----------------------------------------
		public static final String TABLE_KAID = "kaid";
		public static final String TABLE_KANAME = "kaname";
		public static final String TABLE_FLAG = "flag";
	}

//-----------------------------------------------------------------------------------------
	public interface PolicyDisplayRegisterColumns extends BaseColumns {
		public static final String TABLE_RID = "rid"; //报名id
		public static final String TABLE_TYPE = "type";
		/**
		 * This set mixes ShopID, DisplayID, Mode, State, Pos, StrMoney and GiftType with
		 * lower-case rid, type, straward, score and the time names.
		 */
		public static final String TABLE_SHOPID = "ShopID";
		public static final String TABLE_DISPLAYID = "DisplayID";
		public static final String TABLE_MODE = "Mode";
		public static final String TABLE_STATE = "State";
		public static final String TABLE_BEGINTIME = "begintime";
		public static final String TABLE_ENDTIME = "endtime";
		/**
		 * The constant is NEWSHOPID but the string is newshop.
		 */
		public static final String TABLE_NEWSHOPID = "newshop";
		/**
		 * newbegintime, newendtime and newmoney stand beside begintime, endtime and StrMoney as
		 * separate names.
		 */
		public static final String TABLE_NEWBEGINTIME = "newbegintime";
		public static final String TABLE_NEWENDTIME = "newendtime";
		public static final String TABLE_POS= "Pos";
		public static final String TABLE_STRAWARD= "straward";
		public static final String TABLE_STRMONEY= "StrMoney";
		public static final String TABLE_NEWMONEY= "newmoney";
		public static final String TABLE_SCORE= "score";
		public static final String TABLE_GIFTTYPE= "GiftType";
		public static final String TABLE_VISITTIME = "visittime";
	}

//-----------------------------------------------------------------------------------------
	public interface ShelfGradeColumns extends BaseColumns{
		/**
		 * ShelfGradeColumns and QueryShelfGradeAckColumns share executionid, kaid, shopId,
		 * content, sort and score, and this set adds status and visittime.
		 */
		public static final String TABLE_EXECUTIONID = "executionid";
		public static final String TABLE_KAID = "kaid"; //kaid;
		public static final String TABLE_SHOPID = "shopId"; //店铺ID;
		public static final String TABLE_CONTENT = "content";
		public static final String TABLE_SORT= "sort"; //编号
		public static final String TABLE_SCORE= "score"; //分值
		public static final String TABLE_STATUS= "status"; //状态
		public static final String TABLE_VISITTIME = "visittime";
	}

	//-----------------------------------------------------------------------------------------
	public interface InstantReportColumns extends BaseColumns {
		/**
		 * TABLE_INDEX is the lower-case no here, while PhotoMsgColumns and TimeVersionColumns use
		 * NO.
		 */
		public static final String TABLE_INDEX = "no";
		/**
		 * The constant is TABLE_ID but the value is reportid, which is distinct from the inherited
		 * _id.
		 */
		public static final String TABLE_ID = "reportid";
		public static final String TABLE_CONTENT = "content";
		public static final String TABLE_REPORTTYPE = "reporttype";
		public static final String TABLE_DATE = "date";
		public static final String TABLE_STARTTIME = "starttime";
		public static final String TABLE_ENDTIME = "endtime";
		/**
		 * photoIds is camel case, unlike photoids in most photo sets.
		 */
		public static final String TABLE_PHOTOIDS = "photoIds";
	}
	/**
	 * JDBVividColumns uses the underscored vivid_type and vivid_info; vivid_info is also the value
	 * of DayPlanColumns.TABLE_VIVIDINFO.
	 */
	public interface JDBVividColumns extends BaseColumns {
		public static final String TABLE_SHOPID = "shopid";
		public static final String TABLE_VISITTIME = "visittime";
		public static final String TABLE_DATE = "date";
		public static final String TABLE_VIVIDTYPE= "vivid_type";
		public static final String TABLE_VIVIDINFO= "vivid_info";
		/**
		 * The commodity names that follow competition share the spelling without the o,
		 * commdityname and commdityid.
		 */
		public static final String TABLE_COMPETITION= "competition";
		public static final String TABLE_COMMODITYNAME= "commdityname";
		public static final String TABLE_COMMODITYID= "commdityid";
	}
	/**
	 * YLDisplayExecColumns uses display_id with an underscore, while QueryYLDisplayColumns uses
	 * displayid.
	 */
	public interface YLDisplayExecColumns extends BaseColumns {
		public static final String TABLE_SHOPID = "shopid";
		public static final String TABLE_DISPLAY_ID = "display_id";
		public static final String TABLE_STATE= "state";
		/**
		 * startdate and enddate form this set's own begin-and-end pair.
		 */
		public static final String TABLE_START_DATE= "startdate";
		public static final String TABLE_END_DATE= "enddate";
		public static final String TABLE_MONEY = "money";
		public static final String TABLE_VISITTIME = "visittime";
	}
	public interface QueryYLDisplayColumns extends BaseColumns {
		public static final String TABLE_FLAG = "flag";
		public static final String TABLE_POLICYID = "policyid";
		/**
		 * The constant is DISPLAY_DAY but the value is just day.
		 */
		public static final String TABLE_DISPLAY_DAY = "day";
		/**
		 * exec_begin with exec_end, and policy_begin with policy_end, give two underscored
		 * begin-and-end pairs.
		 */
		public static final String TABLE_EXEC_BT = "exec_begin";
		public static final String TABLE_EXEC_ET= "exec_end";
		public static final String TABLE_MONEY = "money";
		public static final String TABLE_DISPLAYID= "displayid";
		public static final String TABLE_POLICY_BT = "policy_begin";
		public static final String TABLE_POLICY_ET = "policy_end";
		public static final String TABLE_COMMODITY= "commodity";
		public static final String TABLE_TITLE = "title";
		public static final String TABLE_SHOPID = "shopid";
		public static final String TABLE_GIFT_TYPE = "gifttype";
		public static final String TABLE_DEMAND = "demand";
		public static final String TABLE_STATE = "state";
	}

	//-----------------------------------------------------------------------------------------
	/**
	 * 门店任务
	 */
	public interface QueryShopTaskAckColumns extends BaseColumns {
		///----Request数据-----------------------------------------------
		public static final String TABLE_FLAG = "flag";//标签

		///----返回的数据--------
		public static final String TABLE_ID = "id";
		public static final String TABLE_SHOPID = "shopid";
		public static final String TABLE_TASKDETAIL = "taskdetail";
		public static final String TABLE_STARTTIME = "starttime";
		public static final String TABLE_ENDTIME = "endtime";
		/**
		 * ExecuteMethod is capitalised, unlike the rest of QueryShopTaskAckColumns.
		 */
		public static final String TABLE_EXECUTEMETHOD = "ExecuteMethod";
		public static final String TABLE_TYPE = "type";
		public static final String TABLE_STATE = "state";
	}

	//-----------------------------------------------------------------------------------------
	public interface QueryKPISortColumn extends BaseColumns {
		/**
		 * QueryKPISortColumn gives each sort a sortid, a parentid, a name and a level, and
		 * QueryKPIItemColumn carries sortid as well.
		 */
		public static final String TABLE_SORT_ID = "sortid";
		public static final String TABLE_PARENT_ID = "parentid";
		public static final String TABLE_SORT_NAME = "sortname";
		public static final String TABLE_LEVEL = "level";
	}

	public interface QueryKPIItemColumn extends BaseColumns{
		public static final String TABLE_NAME = "name";
		/**
		 * TABLE_ITEM_ID holds id, not itemid, so it is separate from BaseColumns._ID (_id) and
		 * from the itemId of QueryEvaluateItem.
		 */
		public static final String TABLE_ITEM_ID = "id";
		public static final String TABLE_VALUE = "value";
		public static final String TABLE_SORT_ID = "sortid";
	}
	
	/**
	 * 上次订货信息
	 */
	public interface LastOrderColumns extends BaseColumns {
		/**
		 * 店铺ID
		 */
		public static final String TABLE_SHOPID = "shopid";
		/**
		 * 商品ID
		 */
		public static final String TABLE_COMMODITYID = "commdityid";
		/**
		 * 单位
		 */
		public static final String TABLE_UNIT= "unit";
		/**
		 * 数量
		 */
		public static final String TABLE_NUM= "num";
		/**
		 * 大包数量
		 */
		public static final String TABLE_BIGNUM= "bignum";
		/**
		 * 小包数量
		 */
		public static final String TABLE_SMALLNUM= "smallnum";
		/**
		 * 商品的单价
		 */
		public static final String TABLE_UNITPRICE= "unitprice";
		/**
		 * 订单类型
		 */
		public static final String TABLE_TYPE = "type";
		/**
		 * ratio also appears in OrderManagerColumns and QueryFranchiserStockAckInfoColumns.
		 */
		public static final String TABLE_RATIO = "ratio";
	}
	/**
	 * LastStockColumns keeps only the shop, the commodity, and the big and small counts.
	 */
	public interface LastStockColumns extends BaseColumns {
		/**
		 * 店铺ID
		 */
		public static final String TABLE_SHOPID = "shopid";
		/**
		 * 商品ID
		 */
		public static final String TABLE_COMMODITYID = "commdityid";
		/**
		 * 大包数量
		 */
		public static final String TABLE_BIGNUM= "bignum";
		/**
		 * 小包数量
		 */
		public static final String TABLE_SMALLNUM= "smallnum";
	}
	/**
	 * LastSixAvgOrderColumns spells commodityid in full, while LastOrderColumns and
	 * LastStockColumns use commdityid.
	 */
	public interface LastSixAvgOrderColumns extends BaseColumns {
		/**
		 * 店铺ID
		 */
		public static final String TABLE_SHOPID = "shopid";
		/**
		 * 商品ID
		 */
		public static final String TABLE_COMMODITYID = "commodityid";
		public static final String TABLE_ORDERNUM= "ordernum";

	}
	public interface LastVisitColumns extends BaseColumns {
		/**
		 * 店铺ID
		 */
		public static final String TABLE_SHOPID = "shopid";
		/**
		 * 上次拜访店铺的时间
		 */
		public static final String TABLE_LASTVISITTIME = "lastvisittime";
		/**
		 * lastSKU is camel case and unordersku is lower case, while QueryShopSaleAckInfoColumns
		 * has LastSKU and UnOrderSKU with capitals.
		 */
		public static final String TABLE_LASTSKU = "lastSKU";
		public static final String TABLE_UNORDERSKU = "unordersku";
		/**
		 * 上次下单时间
		 */
		public static final String TABLE_LASTORDERTIME= "laseordertime";
		/**
		 * lastmemo corresponds to QueryShopSaleAckInfoColumns.TABLE_LASTMEMO, whose value is
		 * LastMemo.
		 */
		public static final String TABLE_LASTMEMO = "lastmemo";
	}
	public interface LastPromotionColumns extends BaseColumns {
		/**
		 * 店铺ID
		 */
		public static final String TABLE_SHOPID = "shopid";
		/**
		 * 商品ID
		 */
		public static final String TABLE_COMMODITYID = "commdityid";
		/**
		 * 大包数量
		 */
		public static final String TABLE_BIGNUM = "bignum";
		/**
		 * 小包数量
		 */
		public static final String TABLE_SMALLNUM = "smallnum";
		/**
		 * promotionid is lower case here, but it is promotionId in PromotionManageColumns and
		 * PromotionID in QueryPolicyPromotionAckColumns.
		 */
		public static final String TABLE_PROMOTIONID = "promotionid";
		public static final String TABLE_COVERNUM= "covernum";
		public static final String TABLE_SERIALNUMBER = "serialnumber";
	}
	/**
	 * This set capitalises every value except type. Several values correspond to lower-case names
	 * in the Last sets, such as LastVisitTime against lastvisittime.
	 */
	public interface QueryShopSaleAckInfoColumns extends BaseColumns {
		/**
		 * 店铺ID
		 */
		public static final String TABLE_SHOPID = "ShopID";
		public static final String TABLE_TYPE = "type";
		public static final String TABLE_LASTCHECK = "LastCheck";
		public static final String TABLE_LASTMAJORGOODS = "LastMajorGoods";
		public static final String TABLE_LASTSIXTIMESAVGORDER = "LastSixTimesAvgOrder";
		public static final String TABLE_LASTSTOCK= "LastStock";
		public static final String TABLE_LASTPROMOTION = "LastPromotion";
		public static final String TABLE_LASTORDER = "LastOrder";
		public static final String TABLE_LASTMATTER = "LastMatter";
		public static final String TABLE_LASTNECESSARY = "LastNecessary";
		public static final String TABLE_LASTPRIMARY = "LastPrimary";
		public static final String TABLE_LASTSKU = "LastSKU";
		public static final String TABLE_UNORDERSKU = "UnOrderSKU";

		/**
		 * LastOrderTime corresponds by name to LastVisitColumns.TABLE_LASTORDERTIME, whose string
		 * is laseordertime, and the two do not match.
		 */
		public static final String TABLE_LASTORDERTIME = "LastOrderTime";
		public static final String TABLE_LASTGOODSRATE = "LastGoodsRate";
		public static final String TABLE_SALECOMMODITY = "SaleCommodity";
		/**
		 * VisitID
		 */
		public static final String TABLE_VISITID = "VisitID";
		public static final String TABLE_LASTVISITTIME = "LastVisitTime";
		public static final String TABLE_LASTMEMO = "LastMemo";
		public static final String TABLE_LASTPHONEORDER = "LastPhoneOrder";
		public static final String TABLE_LASTPLANORDER = "LastPlanOrder";
	}

	/**
	 * CodeSaleColumns names codesalestr, count, execute and remark for a shop visit.
	 */
	public interface CodeSaleColumns extends BaseColumns {
		public static final String TABLE_VISITTIME = "visittime";
		/**
		 * 店铺ID
		 */
		public static final String TABLE_SHOPID = "shopid";
		public static final String TABLE_CODESALESTR = "codesalestr";
		public static final String TABLE_COUNT = "count";
		public static final String TABLE_EXECUTE = "execute";
		/**
		 * 备注
		 */
		public static final String TABLE_REMARK = "remark";
	}

	/**
	 * AdventManageColumns and QueryAdventProductAckColumns share commdityid, ishandle, productdate
	 * and shopid.
	 */
	public interface AdventManageColumns extends BaseColumns {
		public static final String TABLE_COMMODITYID = "commdityid";
		public static final String TABLE_ISHANDLE = "ishandle";
		public static final String TABLE_OTHERID = "otherid";
		public static final String TABLE_PRODUCT_DATE = "productdate";
		public static final String TABLE_SHOPID = "shopid";
		public static final String TABLE_VISITTIME = "visittime";
	}

	/**
	 * AssetsCheckColumns lists its names in alphabetical order, from assetsstr to visittime.
	 */
	public interface AssetsCheckColumns extends BaseColumns {
		public static final String TABLE_ASSETSSTR = "assetsstr";
		public static final String TABLE_BRANDID = "brandid";
		public static final String TABLE_DEVICEID = "deviceid";
		public static final String TABLE_DISPLAY = "display";
		public static final String TABLE_ISADD = "isadd";
		public static final String TABLE_ISUNUSUAL = "isunusual";
		/**
		 * The constant is PRICELABEL but the value is pricelable.
		 */
		public static final String TABLE_PRICELABEL = "pricelable";
		public static final String TABLE_PROMOTION = "promotion";
		public static final String TABLE_REMARK = "remark";
		public static final String TABLE_SHOPID = "shopid";
		/**
		 * skunum also appears in ChancePointColumns.
		 */
		public static final String TABLE_SKUNUM = "skunum";
		public static final String TABLE_TYPE = "type";
		public static final String TABLE_VISITTIME = "visittime";
	}

	public interface BigPointColumns extends BaseColumns {
		/**
		 * The value is falg, not flag, so BigPointColumns.TABLE_FLAG never equals the flag used by
		 * the other sets.
		 */
		public static final String TABLE_FLAG = "falg";
		public static final String TABLE_NAME = "name";
		public static final String TABLE_POINTID = "pointid";
	}

	public interface ChancePointColumns extends BaseColumns {
		public static final String TABLE_APPLYID = "applyid";
		/**
		 * The constant is CHANCEPOINTITEM but the value is channelitem.
		 */
		public static final String TABLE_CHANCEPOINTITEM = "channelitem";
		public static final String TABLE_COMMODITYID = "commodityid";
		public static final String TABLE_COMMODITYNAME = "commodityname";
		public static final String TABLE_DEVICETYPEID = "devicetypeid";
		public static final String TABLE_DISPLAYAREA = "displayarea";
		public static final String TABLE_DISPLAYWAY = "displayway";
		/**
		 * The constant is DISPLAYWAYID but the value is displaytypeid, next to displayway.
		 */
		public static final String TABLE_DISPLAYWAYID = "displaytypeid";
		public static final String TABLE_ENDDATE = "enddate";
		public static final String TABLE_ITEMTYPE = "itemtype";
		public static final String TABLE_POS = "pos";
		public static final String TABLE_REMARK = "remark";
		public static final String TABLE_REWARDMONEY = "rewardmoney";
		public static final String TABLE_SHOPID = "shopid";
		public static final String TABLE_SKUNUM = "skunum";
		public static final String TABLE_STARTDATE = "startdate";
		public static final String TABLE_VISITTIME = "visittime";
	}

	/**
	 * ChangeCommodityColumns holds two parallel groups suffixed 1 and 2, each with a commodity id,
	 * big and small counts and a date, plus a single lotnumber for both.
	 */
	public interface ChangeCommodityColumns extends BaseColumns {
		public static final String TABLE_BIGNUM1 = "bignum1";
		public static final String TABLE_BIGNUM2 = "bignum2";
		public static final String TABLE_COMMODITYID1 = "commdityid1";
		public static final String TABLE_COMMODITYID2 = "commdityid2";
		public static final String TABLE_DATE1 = "date1";
		public static final String TABLE_DATE2 = "date2";
		public static final String TABLE_LOT_NUMBER = "lotnumber";
		public static final String TABLE_SHOPID = "shopid";
		public static final String TABLE_SMALLNUM1 = "smallnum1";
		public static final String TABLE_SMALLNUM2 = "smallnum2";
		public static final String TABLE_VISITTIME = "visittime";
	}

	public interface CommodityManageColumns extends BaseColumns {
		/**
		 * adviceprice_b and adviceprice_s use underscore suffixes, unlike bigprice and smallprice
		 * below.
		 */
		public static final String TABLE_ADVICE_PRICE_B = "adviceprice_b";
		public static final String TABLE_ADVICE_PRICE_S = "adviceprice_s";
		public static final String TABLE_BIGPRICE = "bigprice";
		public static final String TABLE_COMMODITYID = "commdityid";
		public static final String TABLE_HASSTORE = "hasstore";
		public static final String TABLE_NUM = "num";
		public static final String TABLE_PRODUCEDATE = "producedate";
		public static final String TABLE_SHOPID = "shopid";
		public static final String TABLE_SMALLPRICE = "smallprice";
		public static final String TABLE_STOCKBIG = "stockbig";
		public static final String TABLE_STOCKSMALL = "stocksmall";
		public static final String TABLE_VISITTIME = "visittime";
	}

	/**
	 * GoVisitReportAckColumns names visitevaluate and visitprepare together with calendarid and
	 * visittime.
	 */
	public interface GoVisitReportAckColumns extends BaseColumns {
		public static final String TABLE_CALENDARID = "calendarid";
		public static final String TABLE_VISITEVALUATE = "visitevaluate";
		public static final String TABLE_VISITPREPARE = "visitprepare";
		public static final String TABLE_VISITTIME = "visittime";
	}

	public interface GoodsShelfRatioColumns extends BaseColumns {
		/**
		 * The constant is GOODSSHELFID but the value is goodsshelftid, with a t before id.
		 */
		public static final String TABLE_GOODSSHELFID = "goodsshelftid";
		public static final String TABLE_RATIO = "ratio";
		/**
		 * The constant is ROWAREANUM but the value is rownum, and ROWAREATOTAL below holds
		 * rowtotal.
		 */
		public static final String TABLE_ROWAREANUM = "rownum";
		public static final String TABLE_ROWAREATOTAL = "rowtotal";
		public static final String TABLE_SHOPID = "shopid";
		public static final String TABLE_TYPE = "type";
		public static final String TABLE_VISITTIME = "visittime";
	}

	/**
	 * KACheckStoreColumns holds three count pairs, bignum with smallnum, bignum1 with smallnum1,
	 * and warnbignum with warnsmallnum, plus displaybig and displaysmall.
	 */
	public interface KACheckStoreColumns extends BaseColumns {
		public static final String TABLE_BIGNUM = "bignum";
		public static final String TABLE_BIGNUM1 = "bignum1";
		public static final String TABLE_COMMODITYID = "commdityid";
		public static final String TABLE_COMMODITYID1 = "commdityid1";
		public static final String TABLE_DISPLAYBIG = "displaybig";
		public static final String TABLE_DISPLAYSMALL = "displaysmall";
		public static final String TABLE_ISCHECKSTOCK = "ischeckstock";
		public static final String TABLE_OTHERTHING = "otherthing";
		/**
		 * pricebot and pricebox are separate price names, with pricetype beside them.
		 */
		public static final String TABLE_PRICEBOT = "pricebot";
		public static final String TABLE_PRICEBOX = "pricebox";
		public static final String TABLE_PRICETYPE = "pricetype";
		public static final String TABLE_PRODUCT_DATE = "productdate";
		/**
		 * productputondate and productwarndate follow productdate as two more date names.
		 */
		public static final String TABLE_PRODUCT_PUTONDATE = "productputondate";
		public static final String TABLE_PRODUCT_WARNDATE = "productwarndate";
		public static final String TABLE_SHOPID = "shopid";
		public static final String TABLE_SMALLNUM = "smallnum";
		public static final String TABLE_SMALLNUM1 = "smallnum1";
		public static final String TABLE_VISITTIME = "visittime";
		public static final String TABLE_WARN_BIGNUM = "warnbignum";
		public static final String TABLE_WARN_SMALLNUM = "warnsmallnum";
	}

	public interface MDBFMemoRecordColumns extends BaseColumns {
		public static final String TABLE_MEMO_RECORD_INFO = "memorecordinfo";
		public static final String TABLE_MEMO_RECORD_TYPE = "memorecordtype";
		public static final String TABLE_SHOPID = "shopid";
		public static final String TABLE_VISITTIME = "visittime";
	}

	/**
	 * MNBasicTargetColumns declares mn, mnflesh, other, wt, yl and yt together with shopid and
	 * visittime, and the short names are used as written.
	 */
	public interface MNBasicTargetColumns extends BaseColumns {
		public static final String TABLE_MN = "mn";
		public static final String TABLE_MNFLESH = "mnflesh";
		public static final String TABLE_OTHER = "other";
		public static final String TABLE_SHOPID = "shopid";
		public static final String TABLE_VISITTIME = "visittime";
		public static final String TABLE_WT = "wt";
		public static final String TABLE_YL = "yl";
		public static final String TABLE_YT = "yt";
	}

	public interface MNDisplayItemIsFirstColumns extends BaseColumns {
		public static final String TABLE_DISPLAYITEMID = "displayitemid";
		public static final String TABLE_ISFIRST = "isfirst";
		public static final String TABLE_PHOTOTYPE = "phototype";
		public static final String TABLE_SHOPID = "shopid";
		public static final String TABLE_VISITTIME = "visittime";
	}

	/**
	 * MemoManageColumns has no shopid or visittime; it names content, a start and end time, and a
	 * state.
	 */
	public interface MemoManageColumns extends BaseColumns {
		public static final String TABLE_CONTENT = "content";
		public static final String TABLE_ENDTIME = "endtime";
		public static final String TABLE_STARTTIME = "starttime";
		public static final String TABLE_STATE = "state";
	}

	/**
	 * MonthPlanColumns shares planid, remark, sale_plan, start_date and state with
	 * WeekPlanColumns, which adds cover_plan and week_no.
	 */
	public interface MonthPlanColumns extends BaseColumns {
		public static final String TABLE_PLANID = "planid";
		public static final String TABLE_REMARK = "remark";
		public static final String TABLE_SALEPLAN = "sale_plan";
		public static final String TABLE_STARTDATE = "start_date";
		public static final String TABLE_STATE = "state";
	}

	public interface OrderDeliveryColumns extends BaseColumns {
		public static final String TABLE_ACTUALMONEY = "actualmoney";
		/**
		 * The constant is DELIVERYTIME but the value is delierytime.
		 */
		public static final String TABLE_DELIVERYTIME = "delierytime";
		public static final String TABLE_FAVORABLEMONEY = "favorablemoney";
		public static final String TABLE_ORDERDETAIL = "orderdetail";
		/**
		 * orderid and orderno are separate names, and OrderDeliveryContentColumns also declares
		 * orderid.
		 */
		public static final String TABLE_ORDERID = "orderid";
		public static final String TABLE_ORDERNO = "orderno";
		public static final String TABLE_ORDERTIME = "ordertime";
		public static final String TABLE_ORDERTYPE = "ordertype";
		public static final String TABLE_PAIDMONEY = "paidmoney";
		public static final String TABLE_QUERYTYPE = "querytype";
		public static final String TABLE_SHOPID = "shopid";
		public static final String TABLE_TOTALMONEY = "totalmoney";
		public static final String TABLE_VISITTIME = "visittime";
	}

	/**
	 * OrderDeliveryContentColumns gives each bot name a box counterpart: deliverynum, detailid,
	 * ordernum, price and unit.
	 */
	public interface OrderDeliveryContentColumns extends BaseColumns {
		public static final String TABLE_BATCH = "batch";
		public static final String TABLE_BOTDELIVERYNUM = "botdeliverynum";
		/**
		 * The constants are BOTDETAILEID and BOXDETAILEID, but the values are botdetailid and
		 * boxdetailid.
		 */
		public static final String TABLE_BOTDETAILEID = "botdetailid";
		public static final String TABLE_BOTORDERNUM = "botordernum";
		public static final String TABLE_BOTPRICE = "botprice";
		public static final String TABLE_BOTUNIT = "botunit";
		public static final String TABLE_BOXDELIVERYNUM = "boxdeliverynum";
		public static final String TABLE_BOXDETAILEID = "boxdetailid";
		public static final String TABLE_BOXORDERNUM = "boxordernum";
		public static final String TABLE_BOXPRICE = "boxprice";
		public static final String TABLE_BOXUNIT = "boxunit";
		public static final String TABLE_COMMODITYID = "commdityid";
		/**
		 * The constant is CONFIRM but the value is isConfirm with a capital C, unlike isconfirm in
		 * OtherSingleThingsColumns and VisitingShopParaColumns.
		 */
		public static final String TABLE_CONFIRM = "isConfirm";
		public static final String TABLE_ORDERID = "orderid";
		public static final String TABLE_PRODUCTDATE = "productdate";
		public static final String TABLE_SHOPID = "shopid";
		public static final String TABLE_TYPE = "type";
		public static final String TABLE_VISITTIME = "visittime";
	}

	/**
	 * OrderManagerColumns names price, ratio, num, unit and total as separate fields, and nothing
	 * here derives total from the others.
	 */
	public interface OrderManagerColumns extends BaseColumns {
		public static final String TABLE_CODE = "code";
		public static final String TABLE_COMMODITYID = "commdityid";
		public static final String TABLE_ISSURE = "issure";
		public static final String TABLE_ISUPLOAD = "isupload";
		public static final String TABLE_ISVISIT = "isvisit";
		public static final String TABLE_NUM = "num";
		public static final String TABLE_ORDERNO = "orderno";
		public static final String TABLE_PRICE = "price";
		public static final String TABLE_RATIO = "ratio";
		public static final String TABLE_SHOPID = "shopid";
		public static final String TABLE_TOTAL = "total";
		public static final String TABLE_TYPE = "type";
		public static final String TABLE_UNIT = "unit";
		public static final String TABLE_VISITTIME = "visittime";
	}

	public interface OrderNecessarySellColumns extends BaseColumns {
		public static final String TABLE_COMMODITYID = "commodityid";
		/**
		 * distriStatisCode, isIncluNewToNessCal and isRecentNew are camel case, unlike the other
		 * names in this set.
		 */
		public static final String TABLE_DISTRISTATISCODE = "distriStatisCode";
		public static final String TABLE_INTERFACESORTID = "interfacesortid";
		public static final String TABLE_ISINCLUNEWTONESSCAL = "isIncluNewToNessCal";
		public static final String TABLE_ISRECENTNEW = "isRecentNew";
		public static final String TABLE_ISUPLOAD = "isupload";
		public static final String TABLE_PRICE = "price";
		public static final String TABLE_SECONDSORTID = "secondsortid";
		public static final String TABLE_SECONDSORTNAME = "secondsortname";
		public static final String TABLE_SHOPID = "shopid";
		public static final String TABLE_TOTALCOUNT = "totalcount";
		public static final String TABLE_VISITTIME = "visittime";
	}

	/**
	 * OtherSingleThingsColumns holds two numbered pairs, id1 with item1 and id2 with item2.
	 */
	public interface OtherSingleThingsColumns extends BaseColumns {
		public static final String TABLE_CONTENT = "content";
		public static final String TABLE_ID1 = "id1";
		public static final String TABLE_ID2 = "id2";
		public static final String TABLE_ISCONFIRM = "isconfirm";
		public static final String TABLE_ITEM1 = "item1";
		public static final String TABLE_ITEM2 = "item2";
		public static final String TABLE_NAME = "name";
		public static final String TABLE_OBJSTRING = "objstring";
		public static final String TABLE_VISITTIME = "visittime";
	}

	public interface PotentialColumns extends BaseColumns {
		public static final String TABLE_DUTY = "duty";
		public static final String TABLE_IMPROVE = "improve";
		public static final String TABLE_MEMO = "memo";
		public static final String TABLE_REASON = "reason";
		public static final String TABLE_RESULT = "result";
		public static final String TABLE_SHOPID = "shopid";
		public static final String TABLE_VISITTIME = "visittime";
	}

	public interface PriceManageColumns extends BaseColumns {
		public static final String TABLE_COMMODITYID = "commdityid";
		public static final String TABLE_PRICE = "price";
		public static final String TABLE_SHOPID = "shopid";
		public static final String TABLE_TYPE = "type";
		public static final String TABLE_VISITTIME = "visittime";
	}

	/**
	 * PromotionColumns shares factoryid and factoryname with InnerShelfOutColumns.
	 */
	public interface PromotionColumns extends BaseColumns {
		public static final String TABLE_FACTORYID = "factoryid";
		public static final String TABLE_FACTORYNAME = "factoryname";
		public static final String TABLE_NUM = "num";
		public static final String TABLE_SHOPID = "shopid";
		public static final String TABLE_STATUS = "status";
		public static final String TABLE_VISITTIME = "visittime";
	}

	public interface PromotionDataColumns extends BaseColumns {
		public static final String TABLE_MONEY = "money";
		public static final String TABLE_SHOPID = "shopid";
		public static final String TABLE_VISITTIME = "visittime";
	}

	public interface PromotionManageColumns extends BaseColumns {
		/**
		 * end_time and start_time use underscores here, while PromotionerManageColumns and
		 * QueryPromotionerAckColumns use endtime and starttime.
		 */
		public static final String TABLE_ENDTIME = "end_time";
		public static final String TABLE_FLAG = "flag";
		public static final String TABLE_HASHISTORYDATA = "hashistorydata";
		public static final String TABLE_NAME = "name";
		public static final String TABLE_PROMOTIONID = "promotionId";
		public static final String TABLE_SHOPID = "shopid";
		public static final String TABLE_STARTTIME = "start_time";
		/**
		 * The constant is TELNUM but the value is tel, the same as
		 * QueryPromotionerAckColumns.TABLE_TEL.
		 */
		public static final String TABLE_TELNUM = "tel";
		public static final String TABLE_TYPE = "type";
		public static final String TABLE_VISITTIME = "visittime";
		/**
		 * workstate, worktime and hashistorydata also appear in QueryPromotionerAckColumns with
		 * the same strings.
		 */
		public static final String TABLE_WORKSTATE = "workstate";
		public static final String TABLE_WORKTIME = "worktime";
	}

	public interface PromotionerManageColumns extends BaseColumns {
		/**
		 * The constant is COMMUNICATINN while the value is communication.
		 */
		public static final String TABLE_COMMUNICATINN = "communication";
		/**
		 * The constant is DUTYTYPE but the value is dutytpye.
		 */
		public static final String TABLE_DUTYTYPE = "dutytpye";
		public static final String TABLE_ENDTIME = "endtime";
		/**
		 * The constant is TABLE_FALSE and its value is the word false.
		 */
		public static final String TABLE_FALSE = "false";
		public static final String TABLE_GRADE = "grade";
		public static final String TABLE_ISKNOWPRODUCT = "isknowproduct";
		public static final String TABLE_ISKNOWSCHEME = "isknowscheme";
		public static final String TABLE_ISONDUTY = "isonduty";
		/**
		 * The constant is ISONTURN but the value is isontrun.
		 */
		public static final String TABLE_ISONTURN = "isontrun";
		public static final String TABLE_ISPOSITIVE = "ispositive";
		public static final String TABLE_MONTHGOAL = "monthgoal";
		public static final String TABLE_NAME = "name";
		public static final String TABLE_OTHER = "other";
		/**
		 * TABLE_PERSONID holds id, the same string as QueryPromotionerAckColumns.TABLE_ID, and it
		 * differs from the inherited _id.
		 */
		public static final String TABLE_PERSONID = "id";
		public static final String TABLE_REMARK = "remark";
		public static final String TABLE_RIGHT = "right";
		public static final String TABLE_SHOPID = "shopid";
		public static final String TABLE_STARTTIME = "starttime";
		public static final String TABLE_TELNUM = "tel";
		public static final String TABLE_TYPE = "type";
		public static final String TABLE_VISITTIME = "visittime";
		public static final String TABLE_WORKTIME = "worktime";
	}

	/**
	 * QPMessageCenterColumns names an applytime, a begintime and endtime, and a plain time as four
	 * separate fields.
	 */
	public interface QPMessageCenterColumns extends BaseColumns {
		public static final String TABLE_APPLYTIME = "applytime";
		public static final String TABLE_BEGINTIME = "begintime";
		public static final String TABLE_ENDTIME = "endtime";
		public static final String TABLE_MESSAGEID = "messageid";
		public static final String TABLE_MESSAGETYPE = "messagetype";
		public static final String TABLE_PERSONNAME = "personname";
		public static final String TABLE_REASON = "reason";
		public static final String TABLE_TIME = "time";
		public static final String TABLE_TYPE = "type";
	}

	public interface QueryAdventProductAckColumns extends BaseColumns {
		/**
		 * commdityid and commodityname differ in spelling within the same set.
		 */
		public static final String TABLE_COMMODITYID = "commdityid";
		public static final String TABLE_COMMODITYNAME = "commodityname";
		public static final String TABLE_ISHANDLE = "ishandle";
		public static final String TABLE_PRODUCT_DATE = "productdate";
		public static final String TABLE_SHOPID = "shopid";
	}

	/**
	 * The constants in QueryBasicCommodityAckColumns appear in alphabetical order of their names.
	 * The values mix lower-case names such as botprice with capitalised ones such as BotMaxPrice.
	 */
	public interface QueryBasicCommodityAckColumns extends BaseColumns {
		public static final String TABLE_BARCODE = "barcode";
		public static final String TABLE_BEGINTIME = "begintime";
		public static final String TABLE_BIGBARCODE = "bigbarcode";
		/**
		 * BotAdventMaxPrice, BotAdventPrice and BotMaxPrice each have a Box counterpart below;
		 * keep the bot and box names in step when adding one.
		 */
		public static final String TABLE_BOTADVENTMAXPRICE = "BotAdventMaxPrice";
		public static final String TABLE_BOTADVENTPRICE = "BotAdventPrice";
		public static final String TABLE_BOTMAXPRICE = "BotMaxPrice";
		/**
		 * The constant is BOTMAXRETURNPRICE but the value is MaxReturnSmallPrice, and
		 * BOXMAXRETURNPRICE holds MaxReturnPrice, so these values do not follow their constant
		 * names.
		 */
		public static final String TABLE_BOTMAXRETURNPRICE = "MaxReturnSmallPrice";
		public static final String TABLE_BOTPRICE = "botprice";
		/**
		 * bots and bunit are plain lower-case names among capitalised price names.
		 */
		public static final String TABLE_BOTS = "bots";
		public static final String TABLE_BOXADVENTMAXPRICE = "BoxAdventMaxPrice";
		public static final String TABLE_BOXADVENTPRICE = "BoxAdventPrice";
		public static final String TABLE_BOXMAXPRICE = "BoxMaxPrice";
		public static final String TABLE_BOXMAXRETURNPRICE = "MaxReturnPrice";
		public static final String TABLE_BOXPRICE = "boxprice";
		public static final String TABLE_BUNIT = "bunit";
		public static final String TABLE_CHANNELMAXPRICE = "ChannelMaxPrice";
		public static final String TABLE_CHANNELPRICE = "channelprice";
		public static final String TABLE_COMMODITYCODE = "commoditycode";
		public static final String TABLE_COMMODITYID = "commodityid";
		public static final String TABLE_COMMODITYNAME = "commodityname";
		/**
		 * dsphototype and dstype drop the underscores that their constant names carry.
		 */
		public static final String TABLE_DS_PHOTO_TYPE = "dsphototype";
		public static final String TABLE_DS_TYPE = "dstype";
		public static final String TABLE_ENDTIME = "endtime";
		/**
		 * The constants end in BIGNUM and SMALLNUM, but the values end in bigmum and smallmum.
		 */
		public static final String TABLE_EXPIRATIONALARMBIGNUM = "expirationalarmbigmum";
		public static final String TABLE_EXPIRATIONALARMSMALLNUM = "expirationalarmsmallmum";
		public static final String TABLE_EXPIRATIONCLOSELYALARM = "ExpirationCloselyAlarm";
		public static final String TABLE_FLAG = "flag";
		public static final String TABLE_IMPORTANTFLAG = "importantflag";
		public static final String TABLE_INTERFACESORTID = "interfacesortid";
		public static final String TABLE_ISCHANNELMUST = "ischannelmust";
		public static final String TABLE_LASTMONTHFACTAMOUNT = "lastmonthfactamount";
		public static final String TABLE_NAMEID = "nameid";
		public static final String TABLE_PLANQUALITY = "planquality";
		public static final String TABLE_PRICE = "price";
		public static final String TABLE_RATIO = "ratio";
		/**
		 * retail_price keeps an underscore, unlike the other price names here.
		 */
		public static final String TABLE_RETAILPRICE = "retail_price";
		public static final String TABLE_RETURNCHANNELPRICE = "ReturnChannelPrice";
		public static final String TABLE_RETURNPRICE = "ReturnPrice";
		public static final String TABLE_RETURNSMALLPRICE = "ReturnSmallPrice";
		/**
		 * scaleid and scalename sit together here; scalename alone also appears in
		 * QueryCorpChannelProductAckColumns and the deliver sets.
		 */
		public static final String TABLE_SCALEID = "scaleid";
		public static final String TABLE_SCALENAME = "scalename";
		public static final String TABLE_SELFDEFINESORTID = "SelfDefineSortID";
		public static final String TABLE_SHELFLIFE = "shelflife";
		public static final String TABLE_SHELFLIFEENABLE = "shelflifeenable";
		public static final String TABLE_SORTID = "sortid";
		public static final String TABLE_SORTNAME = "sortname";
		/**
		 * stock_choose keeps an underscore, as retail_price does.
		 */
		public static final String TABLE_STOCK_CHOOSE = "stock_choose";
		/**
		 * The constant is TERIALCHANNELPRICEMODIFY and its value is TermialChannelPriceModify,
		 * while the next value is TerminalPriceModify, so the two values differ in more than the
		 * word Channel.
		 */
		public static final String TABLE_TERIALCHANNELPRICEMODIFY = "TermialChannelPriceModify";
		public static final String TABLE_TERMINALPRICEMODIFY = "TerminalPriceModify";
		public static final String TABLE_THISMONTHFINISHAMOUNT = "thismonthfinishamount";
		public static final String TABLE_TYPE = "type";
		public static final String TABLE_UNIT = "unit";
	}

	/**
	 * QueryCalendarAckColumns writes franchiserID with a capital ID, unlike franchiserid in
	 * VisitedShopColumns.
	 */
	public interface QueryCalendarAckColumns extends BaseColumns {
		public static final String TABLE_CALENDARID = "calendarid";
		public static final String TABLE_DATE = "date";
		public static final String TABLE_FRANCHISERID = "franchiserID";
		public static final String TABLE_ISUPLOAD = "isupload";
		/**
		 * peoplename also appears in QuerySatrapShopAckColumns.
		 */
		public static final String TABLE_PEOPLEID = "peopleid";
		public static final String TABLE_PEOPLENAME = "peoplename";
		public static final String TABLE_ROUTE = "route";
		public static final String TABLE_TYPE = "type";
	}

	/**
	 * QueryCheckTartgetDetailColums capitalises each value: CheckMonth, CheckRecordID, CheckRule
	 * and CheckTarget.
	 */
	public interface QueryCheckTartgetDetailColums extends BaseColumns {
		public static final String TABLE_CHECKMONTH = "CheckMonth";
		public static final String TABLE_CHECKRECORDID = "CheckRecordID";
		public static final String TABLE_CHECKRULE = "CheckRule";
		public static final String TABLE_CHECKTARGET = "CheckTarget";
	}

	public interface QueryCorpChannelProductAckColumns extends BaseColumns {
		public static final String TABLE_BARCODE = "barcode";
		public static final String TABLE_BUNIT = "bunit";
		/**
		 * channelidstr puts str at the end, unlike strcommodityid and similar names that put it
		 * first.
		 */
		public static final String TABLE_CHANNELIDSTR = "channelidstr";
		public static final String TABLE_COMMODITYCODE = "commoditycode";
		public static final String TABLE_COMMODITYID = "commodityid";
		public static final String TABLE_COMMODITYNAME = "commodityname";
		public static final String TABLE_FLAG = "flag";
		public static final String TABLE_INTERFACESORTID = "interfacesortid";
		public static final String TABLE_PRICE = "price";
		public static final String TABLE_RATIO = "ratio";
		public static final String TABLE_SCALENAME = "scalename";
		public static final String TABLE_SORTID = "sortid";
		public static final String TABLE_TYPE = "type";
		public static final String TABLE_UNIT = "unit";
	}

	/**
	 * The complaint, pre-due and stock deliver sets share deliverid, commdityid, scalename,
	 * skutype and visittime, and differ in their count fields.
	 */
	public interface QueryDeliverComplaintColumns extends BaseColumns {
		public static final String TABLE_COMPLAINT_NUM = "complaintnum";
		/**
		 * TABLE_DELIVER_COMMODITYID holds commdityid, the short spelling shared with many
		 * commodity sets.
		 */
		public static final String TABLE_DELIVER_COMMODITYID = "commdityid";
		public static final String TABLE_DELIVER_ID = "deliverid";
		public static final String TABLE_STOCK_SCALENAME = "scalename";
		public static final String TABLE_STOCK_SKUTYPE = "skutype";
		public static final String TABLE_VISITTIME = "visittime";
	}

	public interface QueryDeliverPreDueColumns extends BaseColumns {
		public static final String TABLE_DELIVER_COMMODITYID = "commdityid";
		public static final String TABLE_DELIVER_ID = "deliverid";
		/**
		 * preduenum is lower case here, while QueryDeliverVisitColumns uses preDueNum.
		 */
		public static final String TABLE_PRE_DUE_NUM = "preduenum";
		public static final String TABLE_STOCK_SCALENAME = "scalename";
		public static final String TABLE_STOCK_SKUTYPE = "skutype";
		public static final String TABLE_VISITTIME = "visittime";
	}

	public interface QueryDeliverSKUAckColumns extends BaseColumns {
		public static final String TABLE_FLAG = "flag";
		public static final String TABLE_ID = "id";
		public static final String TABLE_SCALENAME = "scalename";
		public static final String TABLE_SKUTYPE = "skutype";
		/**
		 * The constant is SYSSTOCK but the value is systock, which QueryDeliverStockColumns also
		 * uses.
		 */
		public static final String TABLE_SYSSTOCK = "systock";
	}

	public interface QueryDeliverStockColumns extends BaseColumns {
		public static final String TABLE_DELIVER_COMMODITYID = "commdityid";
		public static final String TABLE_DELIVER_ID = "deliverid";
		/**
		 * realstock and systock sit side by side as two stock names.
		 */
		public static final String TABLE_STOCK_REALSTOCK = "realstock";
		public static final String TABLE_STOCK_SCALENAME = "scalename";
		public static final String TABLE_STOCK_SKUTYPE = "skutype";
		public static final String TABLE_STOCK_SYSSTOCK = "systock";
		public static final String TABLE_VISITTIME = "visittime";
	}

	public interface QueryDeliverVisitColumns extends BaseColumns {
		/**
		 * QueryDeliverVisitColumns uses camel case for complaintDispose, complaintNum,
		 * deliverSuggest, interviewSuggest, preDueDispose and preDueNum, and lower case for the
		 * rest.
		 */
		public static final String TABLE_COMPLAINT_DISPOSE = "complaintDispose";
		/**
		 * complaintNum differs in case from QueryDeliverComplaintColumns.TABLE_COMPLAINT_NUM,
		 * which is complaintnum.
		 */
		public static final String TABLE_COMPLAINT_NUM = "complaintNum";
		public static final String TABLE_DELIVERY = "delivery";
		public static final String TABLE_DELIVER_ID = "deliverid";
		public static final String TABLE_DELIVER_SUGGEST = "deliverSuggest";
		public static final String TABLE_ENDPOS = "endpos";
		public static final String TABLE_ENDTIME = "endtime";
		public static final String TABLE_FINANCE_MANAGE = "financemanage";
		/**
		 * The constants are GOALSTR and PROVIDESTR, but the values are goal and provide.
		 */
		public static final String TABLE_GOALSTR = "goal";
		/**
		 * The constant is INTERVIEW_SUGEST but the value is interviewSuggest.
		 */
		public static final String TABLE_INTERVIEW_SUGEST = "interviewSuggest";
		public static final String TABLE_ISUPLOAD = "isupload";
		public static final String TABLE_ISVISIT = "isvisit";
		public static final String TABLE_MARKET_MANAGE = "marketmanage";
		public static final String TABLE_PLAN_ID = "planid";
		public static final String TABLE_PREDUE_DISPOSE = "preDueDispose";
		public static final String TABLE_PREDUE_NUM = "preDueNum";
		public static final String TABLE_PROVIDESTR = "provide";
		public static final String TABLE_STARTPOS = "startpos";
		public static final String TABLE_STARTTIME = "starttime";
		public static final String TABLE_STOCK = "stock";
		public static final String TABLE_VISITTYPE = "visittype";
	}

	public interface QueryDistrictAckColumns extends BaseColumns {
		/**
		 * The value is districname, without the t of district, and districtype below is the same,
		 * while districtid keeps the t.
		 */
		public static final String TABLE_DISTRICNAME = "districname";
		public static final String TABLE_DISTRICTID = "districtid";
		public static final String TABLE_DISTRICTYPE = "districtype";
		public static final String TABLE_FLAG = "flag";
		public static final String TABLE_PARENTID = "parentid";
	}

	public interface QueryPhotoConfigAckColumns extends BaseColumns {
		public static final String TABLE_EXECUTIONID = "executionid";
		/**
		 * strdtchannelid, strdtphotoitemid, stridtchannelid and stridtphotoitemid differ only by
		 * dt or idt, and all four are used as written.
		 */
		public static final String TABLE_STRDTCHANNELID = "strdtchannelid";
		public static final String TABLE_STRDTPHOTOITEMID = "strdtphotoitemid";
		public static final String TABLE_STRIDTCHANNELID = "stridtchannelid";
		public static final String TABLE_STRIDTPHOTOITEMID = "stridtphotoitemid";
	}

	public interface QueryPromotionerAckColumns extends BaseColumns {
		public static final String TABLE_DEL = "del";
		public static final String TABLE_ENDTIME = "endtime";
		public static final String TABLE_FLAG = "flag";
		public static final String TABLE_HASHISTORYDATA = "hashistorydata";
		public static final String TABLE_ID = "id";
		public static final String TABLE_NAME = "name";
		public static final String TABLE_READTYPE = "readtype";
		public static final String TABLE_SHOPID = "shopid";
		public static final String TABLE_STARTTIME = "starttime";
		public static final String TABLE_TEL = "tel";
		public static final String TABLE_TYPE = "type";
		public static final String TABLE_WORKSTATE = "workstate";
		public static final String TABLE_WORKTIME = "worktime";
	}

	/**
	 * QueryRouteAckColumns keeps both date and datetime, and a no field that is unrelated to the
	 * NO index of PhotoMsgColumns.
	 */
	public interface QueryRouteAckColumns extends BaseColumns {
		public static final String TABLE_DATE = "date";
		public static final String TABLE_DATETIME = "datetime";
		public static final String TABLE_FLAG = "flag";
		public static final String TABLE_ISVEHICLEGO = "isvehiclego";
		public static final String TABLE_NAME = "name";
		public static final String TABLE_NO = "no";
		public static final String TABLE_ROUTEID = "routeid";
		/**
		 * strshopid and strvd use the str prefix, like strcommodityid.
		 */
		public static final String TABLE_STRSHOPID = "strshopid";
		public static final String TABLE_STRVD = "strvd";
		public static final String TABLE_TYPE = "type";
		public static final String TABLE_WEEKTYPE = "weektype";
	}

	/**
	 * QuerySelfInfoAckColumns lists its names alphabetically, from bannerphotoids to vacation.
	 */
	public interface QuerySelfInfoAckColumns extends BaseColumns {
		public static final String TABLE_BANNERPHOTOIDS = "bannerphotoids";
		public static final String TABLE_CLASSCODE = "classcode";
		public static final String TABLE_FLAG = "flag";
		public static final String TABLE_GROUPID = "groupid";
		public static final String TABLE_GROUPNAME = "groupname";
		public static final String TABLE_ID = "id";
		public static final String TABLE_MOBILE = "mobile";
		public static final String TABLE_NAME = "name";
		public static final String TABLE_PHOTOID = "photoid";
		public static final String TABLE_POST = "post";
		public static final String TABLE_POSTROLE = "postrole";
		public static final String TABLE_VACATION = "vacation";
	}

	public interface QueryShelfGradeAckColumns extends BaseColumns {
		public static final String TABLE_CONTENT = "content";
		public static final String TABLE_EXECUTIONID = "executionid";
		public static final String TABLE_KAID = "kaid";
		public static final String TABLE_SCORE = "score";
		public static final String TABLE_SHOPID = "shopId";
		public static final String TABLE_SORT = "sort";
	}

	public interface QueryShopLinkManAckColumns extends BaseColumns {
		public static final String TABLE_BIRTHDAY = "birthday";
		/**
		 * The constant is BLINMARRIED but the value is blnmarried, whose bln prefix matches
		 * blnchild below.
		 */
		public static final String TABLE_BLINMARRIED = "blnmarried";
		public static final String TABLE_BLNCHILD = "blnchild";
		public static final String TABLE_EMAIL = "email";
		public static final String TABLE_FLAG = "flag";
		public static final String TABLE_FLAGNATIVE = "flagnative";
		public static final String TABLE_INTEREST = "interest";
		public static final String TABLE_JOBDESC = "jobdesc";
		public static final String TABLE_JOBID = "jobid";
		public static final String TABLE_LINKMANID = "linkmanid";
		public static final String TABLE_MOBILE = "mobile";
		public static final String TABLE_NAME = "name";
		public static final String TABLE_QQ = "qq";
		public static final String TABLE_SHOPID = "shopid";
	}

	/**
	 * TempQueryShopItemAckColumns repeats many QueryShopItemAckColumns names with equal strings.
	 * Among its own names are customersysid, taxno, bussinessno, postalcode, bankaccount and
	 * corporation.
	 */
	public interface TempQueryShopItemAckColumns extends BaseColumns {
		public static final String TABLE_AREA = "area";
		public static final String TABLE_AREAID = "areaid";
		public static final String TABLE_BANK = "bank";
		public static final String TABLE_BANKACCOUNT = "bankaccount";
		public static final String TABLE_BOSS = "boss";
		/**
		 * The constant is BUSSINESSON but the value is bussinessno.
		 */
		public static final String TABLE_BUSSINESSON = "bussinessno";
		public static final String TABLE_CASHNUM = "cashnum";
		public static final String TABLE_CHANNELID = "channelid";
		public static final String TABLE_COOPERATION = "cooperation";
		public static final String TABLE_CORPORATION = "corporation";
		public static final String TABLE_CUSTOMERADDRESS = "customeraddress";
		public static final String TABLE_CUSTOMERCODE = "customercode";
		public static final String TABLE_CUSTOMERNAME = "customername";
		public static final String TABLE_CUSTOMERSYSID = "customersysid";
		public static final String TABLE_DEFINEAREA = "definearea";
		public static final String TABLE_DELIVERNAME = "delivername";
		public static final String TABLE_FLAG = "flag";
		public static final String TABLE_FRANCHISERNAME = "franchisername";
		public static final String TABLE_LINKMOBILE = "linkmobile";
		public static final String TABLE_NOCOOPREASON = "nocoopreason";
		public static final String TABLE_POINTID = "pointid";
		public static final String TABLE_POLICYID = "policyid";
		public static final String TABLE_POSTALCODE = "postalcode";
		public static final String TABLE_RESPONSABLEMAN = "responsableman";
		public static final String TABLE_S = "s";
		public static final String TABLE_SHOPID = "shopid";
		public static final String TABLE_SHORTNAME = "shortname";
		public static final String TABLE_STATE = "state";
		public static final String TABLE_STRCOMMODITYID = "strcommodityid";
		public static final String TABLE_STRDELIVERID = "strdeliverid";
		public static final String TABLE_STREET = "street";
		public static final String TABLE_STRFRANCHISERID = "strfranchiserid";
		public static final String TABLE_TAXNO = "taxno";
		public static final String TABLE_TYPE = "type";
		public static final String TABLE_VISITCYC = "visitcyc";
		public static final String TABLE_VISITCYCNUM = "visitcycnum";
		public static final String TABLE_VISITFREG = "visitfreg";
		public static final String TABLE_VT = "vt";
		public static final String TABLE_X = "x";
		public static final String TABLE_Y = "y";
	}

	/**
	 * TimeVersionColumns names an upper-case NO index, a name and a time.
	 */
	public interface TimeVersionColumns extends BaseColumns {
		public static final String TABLE_INDEX = "NO";
		public static final String TABLE_NAME = "name";
		public static final String TABLE_TIME = "time";
	}

	public interface VenditionColumns extends BaseColumns {
		public static final String TABLE_BOTTLENUM = "bottlenum";
		public static final String TABLE_BOXNUM = "boxnum";
		public static final String TABLE_COMMODITYID = "commdityid";
		public static final String TABLE_SHOPID = "shopid";
		public static final String TABLE_TYPE = "type";
		public static final String TABLE_VISITTIME = "visittime";
	}

	/**
	 * VisitFieldRecColumns names a value with markid, type and visittime, and shares markid with
	 * QueryVisitFieldColumns and QueryShopSchemeColumns.
	 */
	public interface VisitFieldRecColumns extends BaseColumns {
		public static final String TABLE_MARKID = "markid";
		public static final String TABLE_TYPE = "type";
		public static final String TABLE_VALUE = "value";
		public static final String TABLE_VISITTIME = "visittime";
	}

	public interface VisitingShopParaColumns extends BaseColumns {
		public static final String TABLE_ISCONFIRM = "isconfirm";
		/**
		 * isjump and istemp match VisitedShopColumns.TABLE_ISJUMP and TABLE_ISTEMP.
		 */
		public static final String TABLE_ISJUMP = "isjump";
		public static final String TABLE_ISTEMP = "istemp";
		public static final String TABLE_ISVISITING = "isvisiting";
		public static final String TABLE_JUMPINDEX = "jumpindex";
		public static final String TABLE_ORDERNO = "orderno";
		public static final String TABLE_SHOPID = "shopid";
		public static final String TABLE_TITLETEXT = "titletext";
		/**
		 * The constant is VISITSTEP but the value is visitingstep.
		 */
		public static final String TABLE_VISITSTEP = "visitingstep";
		public static final String TABLE_VISITTYPE = "visittype";
	}

	public interface WeekPlanColumns extends BaseColumns {
		/**
		 * cover_plan and week_no use underscores, like the sale_plan and start_date names shared
		 * with MonthPlanColumns.
		 */
		public static final String TABLE_COVERPLAN = "cover_plan";
		public static final String TABLE_PLANID = "planid";
		public static final String TABLE_REMARK = "remark";
		public static final String TABLE_SALEPLAN = "sale_plan";
		public static final String TABLE_STARTDATE = "start_date";
		public static final String TABLE_STATE = "state";
		public static final String TABLE_WEEKNO = "week_no";
	}

}
