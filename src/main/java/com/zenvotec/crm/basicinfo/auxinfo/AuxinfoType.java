/*
 * Holds fixed category keys as public static final String constants, with no state and no methods.
 * The Auxinfo readers compare their type argument to the type1 column with equality, so a key
 * given to them has to match the stored text exactly, including case and prefix. Many constant
 * names differ from their values, so searching the code by a stored value will not find the
 * constant's name.
 */
package com.zenvotec.crm.basicinfo.auxinfo;

public class AuxinfoType {
	/**
	 * The value is ShopType although the name says MALL; the same mismatch holds for MALL_INRANK
	 * and MALL_SYSTEM.
	 */
	public static final String MALL_TYPE = "ShopType";
	public static final String MALL_INRANK = "ShopInRank";
	public static final String MALL_SYSTEM = "ShopSystem";
	public static final String SHOP_TALKER = "ShopTalker";
	/** 入网标准 */
	public static final String ENTRY_STANDARD = "EntryStandard";
	public static final String SHOP_RANK = "ShopRank";
	/**
	 * SHOP_ZONE holds DefineArea while SHOPREGION holds DefineRegion; these are two separate keys.
	 */
	public static final String SHOP_ZONE = "DefineArea";
	/**顾客年龄*/
	public static final String GUIDER_AGE = "Age";
	public static final String TRAFFICTOOL = "TrafficTool";
	public static final String GUIDER_GARMENT = "Garment";
	public static final String DISPLAYTYPE="DisplayType";
	/**陈列点性质大类*/
	public static final String DISPLAYITEM="DisplayItem";
	/**
	 * FEETYPE and PRICETYPE are separate keys whose values differ only in their first word.
	 */
	public static final String FEETYPE="FeeType";
	public static final String PRICETYPE="PriceType";
	/**货款结算大类*/
	public static final String PAYMODE="PayMode";
	/**拜访类别*/
	public static final String VISITTYPE="VisitType";
	public static final String INTERFACESORT="InterfaceSort";
	public static final String SHOPREGION="DefineRegion";
	/** 商场联系人职务 */
	public static final String JOBTYPE = "ShopConPost";
	/** 意见大类 */
	public static final String OPINION = "Opinion";
	/** 促销手段大类 */
	public static final String VISIT_PROMOTION = "KAComPromotion";
	/** 拜访备注大类 */
	public static final String VISIT_MEMOTYPE = "MemoType";
	/**
	 * SHOPGRADE (ShopGrade) and SHOP_RANK (ShopRank) are distinct keys; neither value is built
	 * from the other.
	 */
	public static final String SHOPGRADE = "ShopGrade";
	/** 投诉类型大类 */
	public static final String COMPLAIN_TYPE = "HXY_ComplainType";
	/** 维修类别大类 */
	public static final String MAINTENANCE_TYPE = "HXY_MaintenanceType";
	/** 不合作原因大类 */
	public static final String NOT_COOPREASON = "LF_NoCoopReason";
	/** 陈列类型大类 */
	public static final String MN_DISPLAY_TYPE = "MN_DisplayType";
	/**
	 * The name says MATERIEL_LOCATION but the value is SquareLocation; search by the value when
	 * tracing stored data.
	 */
	public static final String MATERIEL_LOCATION = "SquareLocation";
	public static final String DEFINE_CHANNEL = "DefineChannel";
	/** 本品牌大类 */
	public static final String LF_SALEDGOODS = "CommodityCode";
	/** 竞争品牌大类 */
	public static final String LF_RIVALGOODS = "CompetitionCode";	
	/**
	 * BulkCommodity, CommodityCode and HXY_CommodityType are three unrelated keys for equality
	 * matching.
	 */
	public static final String BULK_COMMODITY = "BulkCommodity";
	/** 部门列表 */
	public static final String DEPARTMENT="HXY_Department";
	/**
	 * INSTANTREPORT_TYPE (DZ_ReportType) and REPORT_TYPE (ActivityReportType) are different keys.
	 */
	public static final String INSTANTREPORT_TYPE="DZ_ReportType";
	/** 冰柜品牌 */
	public static final String FREEZER_BRAND="FreezerBrand";
	/** 冰柜状态 */
	public static final String FREEZER_STATE="FreezerState";
	/**
	 * COPARTNER holds FranchiserPhoto, and TALKER's FranchiserTalker is a different key from
	 * SHOP_TALKER's ShopTalker.
	 */
	public static final String COPARTNER="FranchiserPhoto";
	/** 被访人 */
	public static final String TALKER="FranchiserTalker";
	/** 市场活动类别 */
	public static final String REPORT_TYPE="ActivityReportType";
	/** 陈列类型大类 */
	public static final String GLJ_DISPLAYTYPE = "SalesPromotionDisplayType";
	/** 提配执行检查项 */
	public static final String GLJ_SHELFEXECUTETPITEM = "ShelfExecuteTPItem";
	/** 提配执行TB价项 */
	public static final String GLJ_SHELFEXECUTETBITEM = "ShelfExecuteTBItem";
	/** 厂家 */
	public static final String GLJ_SHELFOUTFACTORY = "ShelfOutFactory";
	/** 外展类型 */
	public static final String GLJ_SHELFOUTDISPLAYTPYE = "ShelfOutDisplayType";
	/** 外展检查项 */
	public static final String GLJ_SHELFOUTDISPLAYITEM = "ShelfOutDisplayItem";
	/**
	 * Most keys from here through SHOP_ENFORCE carry the HXY_ prefix inside the value, so the
	 * prefix is part of the text that must match.
	 */
	public static final String COMMODITY_TYPE = "HXY_CommodityType";
	public static final String COM_DEPARTMENT = "HXY_ComDepartment";
	/** 客户等级 */
	public static final String CUSTOMER_GRADE = "HXY_CustomerGrade";
	public static final String CHECK_EM = "HXY_EmCheckItem";
	public static final String CHECK_WORK = "HXY_WorkBeheaveType";
	/** 客户类别 */
	public static final String CUSTOMER_TYPE = "HXY_CustomerType";
	/** 赞美类别 */
	public static final String PRAISE_TYPE = "HXY_PraiseType";
	/** 培训方式 */
	public static final String TRAIN_MODE = "HXY_TrainMode";
	public static final String TRAIN_TYPE = "HXY_TrainType";
	/**
	 * CheckLikeness, Likeness and KALikeness are three separate keys; an equality filter does not
	 * treat one as covering another.
	 */
	public static final String CHECK_LIKENESS = "CheckLikeness";
	/** 执行类型 */
	public static final String SHOP_ENFORCE = "HXY_ShopEnforceType";
	
	/**
	 * The name spells QFOUR but the value begins with Q4.
	 */
	public static final String QFOUR_COMMODITY = "Q4Commodity";
	
	/** 比对项 */
	public static final String LIKENESS = "Likeness";
	
	public static final String KA_LIKENESS = "KALikeness";
}
