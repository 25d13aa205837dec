/*
 * Maps each base-info download request to its acknowledgement name and to a row of
 * table_timeversion, and builds the time-version string sent with each request. BASEINFO_ARRAY is
 * the one shared table. getBaseInfoType walks it, either whole or filtered by a
 * semicolon-separated list, and fills two parallel lists of request names and version strings.
 * getTmverIndexByType maps an acknowledgement name back to its row number. getTimeStr picks how
 * each version string is made from the entry's type: it reads the stored time through
 * getTimeVersion(SQLiteDatabase, int) and, for type 2, resets it with getTimeVersion(String).
 */
package com.zenvotec.crm.basicinfo;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

public class BaseInfo {
	/**
	 * Each entry holds the request name, the acknowledgement name, the NO of the table_timeversion
	 * row its version is read from, and the type that getTimeStr switches on. Entries may share a
	 * NO, so they read one stored time: 6 appears for several franchiser queries and 58 for three
	 * entries. Array order is the order getBaseInfoType emits entries when no filter is given. The
	 * last two entries take their NO from TimeVertionType ordinals, so reordering that enum
	 * changes which row they read.
	 */
	public static final BaseInfoObj[] BASEINFO_ARRAY = new BaseInfoObj[] { 
		new BaseInfoObj("Up_QueryRoute", "Dn_QueryRouteAck", 1, 0), new BaseInfoObj("Up_QueryShopItem",
		"Dn_QueryShopItemAck", 2, 0),
		new BaseInfoObj("Up_QueryCommoditySort", "Dn_QueryCommoditySortAck", 3, 0),
		new BaseInfoObj("Up_QueryBasicCommodityInfo", "Dn_QueryBasicCommodityInfoAck", 4, 0),
		new BaseInfoObj("Up_QueryDeliver", "Dn_QueryDeliverAck", 5, 0),
		new BaseInfoObj("Up_QueryFranchiser", "Dn_QueryFranchiserAck", 6, 0),
		new BaseInfoObj("Up_QueryChannelType", "Dn_QueryChannelTypeAck", 7, 0),
		new BaseInfoObj("Up_QueryChannel", "Dn_QueryChannelAck", 8, 0),
		new BaseInfoObj("Up_QueryItem2", "Dn_QueryItem2Ack", 9, 0),
		new BaseInfoObj("Up_QueryKAVisit", "Dn_QueryKAVisitAck", 10, 2),
		new BaseInfoObj("Up_QueryVisitedShop", "Dn_QueryVisitedShopAck", 1, 3),
		new BaseInfoObj("Up_QueryPromotioner", "Dn_QueryPromotionerAck", 11, 0),
		new BaseInfoObj("Up_QueryPolicyPromotion", "Dn_QueryPolicyPromotionAck", 12, 0),
		new BaseInfoObj("Up_QueryCompetition", "Dn_QueryCompetitionAck", 13, 0),
		new BaseInfoObj("Up_QueryCompetitionCommodity", "Dn_QueryCompetitionCommodityAck", 14, 0),
		new BaseInfoObj("Up_QueryPolicyDisplay", "Dn_QueryPolicyDisplayAck", 15, 0),
		new BaseInfoObj("Up_QueryPolicyAwardBarter", "Dn_QueryPolicyAwardBarterAck", 16, 0),
		new BaseInfoObj("Up_QueryDisplayRegiste", "Dn_QueryDisplayRegisteAck", 17, 0),
		new BaseInfoObj("Up_QueryShopLinkMan", "Dn_QueryShopLinkManAck", 18, 0),
		new BaseInfoObj("Up_QueryShopCommodity", "Dn_QueryShopCommodityAck", 19, 0),
		new BaseInfoObj("Up_QueryCalendar", "Dn_QueryCalendarAck", 21, 0),
		new BaseInfoObj("Up_QueryShopSale", "Dn_QueryShopSaleAck", 23, 2),
		new BaseInfoObj("Up_QuerySatrapPlan", "Dn_QuerySatrapPlanAck", 24, 0),
		new BaseInfoObj("Up_QueryDeliverSKU", "Dn_QueryDeliverSKUAck", 25, 0),
		new BaseInfoObj("Up_QuerySatrapShop", "Dn_QuerySatrapShopAck", 26, 0),
		new BaseInfoObj("Up_QuerySystemCode", "Dn_QuerySystemCodeAck", 27, 0),
		new BaseInfoObj("Up_QueryRelatedArea", "Dn_QueryRelatedAreaAck", 28, 0),
		new BaseInfoObj("Up_QueryCodeProduct", "Dn_QueryCodeProductAck", 29, 0),
		new BaseInfoObj("Up_QueryChannelProduct", "Dn_QueryChannelProductAck", 30, 0),

		new BaseInfoObj("Up_LF_QueryFranchiser", "Dn_LF_QueryFranchiserAck", 6, 0),
		new BaseInfoObj("Up_QueryRoute2", "Dn_QueryRoute2Ack", 1, 0), new BaseInfoObj("Up_LF_QueryFee",
				"Dn_LF_QueryFeeAck", 31, 0),

		new BaseInfoObj("Up_HT_QueryShopItem", "Dn_HT_QueryShopItemAck", 2, 0),
		new BaseInfoObj("Up_HT_QueryCommoditySort", "Dn_HT_QueryCommoditySortAck", 3, 0),
		new BaseInfoObj("Up_HT_QueryCommodityInfo", "Dn_HT_QueryCommodityInfoAck", 4, 0),
		new BaseInfoObj("Up_HT_QueryFranchiser", "Dn_HT_QueryFranchiserAck", 6, 0),
		new BaseInfoObj("Up_HT_QueryPolicyPromotion", "Dn_HT_QueryPolicyPromotionAck", 12, 0),
		new BaseInfoObj("Up_GWY_QueryPolicyPromotion", "Dn_GWY_QueryPolicyPromotionAck", 12, 0),

		new BaseInfoObj("Up_HT_QueryBigPoint", "Dn_HT_QueryBigPointAck", 32, 0),

		new BaseInfoObj("Up_GLJ_QueryShop", "Dn_GLJ_QueryShopAck", 2, 0),
		new BaseInfoObj("Up_GLJ_QueryFranchiser", "Dn_GLJ_QueryFranchiserAck", 6, 0),
		new BaseInfoObj("Up_GLJ_QueryCommodity", "Dn_GLJ_QueryCommodityAck", 4, 0),
		new BaseInfoObj("Up_GLJ_QueryChannelProduct", "Dn_GLJ_QueryChannelProductAck", 30, 0),
		new BaseInfoObj("Up_GLJ_QueryRouteVisit", "Dn_GLJ_QueryRouteVisitAck", 10, 2),
		new BaseInfoObj("Up_GLJ_QueryFranchiserStock", "Dn_GLJ_QueryFranchiserStockAck", 33, 2),
		new BaseInfoObj("Up_QueryGroupPerson", "Dn_QueryGroupPersonAck", 34, 0),
		new BaseInfoObj("Up_GLJ_QueryShopSaleDetail", "Dn_GLJ_QueryShopSaleDetailAck", 35, 0),
		new BaseInfoObj("Up_GLJ_QueryRoute", "Dn_GLJ_QueryRouteAck", 1, 0),
		new BaseInfoObj("Up_GLJ_QueryLastSixTimesAvgOrder", "Dn_GLJ_QueryLastSixTimesAvgOrderAck", 36, 0),
		// KA
		new BaseInfoObj("Up_QueryKAInfo", "Dn_QueryKAInfoAck", 38, 0),

		new BaseInfoObj("Up_JSH_QueryFranchiser", "Dn_JSH_QueryFranchiserAck", 6, 0),
		new BaseInfoObj("Up_JSH_QueryDeliver", "Dn_JSH_QueryDeliverAck", 5, 0),
		new BaseInfoObj("Up_JSH_QueryShopItem", "Dn_JSH_QueryShopItemAck", 2, 0),

		// 商家信息
		new BaseInfoObj("Up_DKH_QueryShopItem", "Dn_DKH_QueryShopItemAck", 2, 0),
		// 历史日程
		new BaseInfoObj("Up_QueryVisitedCalendar", "Dn_QueryVisitedCalendarAck", 1, 1),
		// 图片查看
		new BaseInfoObj("Up_GLJ_QueryShopDisplayInfo", "Dn_GLJ_QueryShopDisplayInfoAck", 39, 0),
		// KA渠道价格
		new BaseInfoObj("Up_GLJ_QueryKAChannelCommodityInfo", "Dn_GLJ_QueryKAChannelCommodityInfoAck", 40, 0),

		new BaseInfoObj("Up_MN_QueryIsCheckStock", "Dn_MN_QueryIsCheckStockAck", 41, 0),
		new BaseInfoObj("Up_JDB_QueryMaterialInfo", "Dn_JDB_QueryMaterialInfoAck", 42, 0),
		new BaseInfoObj("Up_WJ_QueryDisplayDetail", "Dn_WJ_QueryDisplayDetailAck", 43, 0),

		new BaseInfoObj("Up_YL_QueryDeliver", "Dn_YL_QueryDeliverAck", 5, 0),
		new BaseInfoObj("Up_YL_QueryShopDisplay", "Dn_YL_QueryShopDisplayAck", 44, 0),
		new BaseInfoObj("Up_YL_QueryShop", "Dn_YL_QueryShopAck", 2, 0),
		// 一个月内历史缺货信息
		new BaseInfoObj("Up_GLJ_QueryHistoryShop", "Dn_GLJ_QueryHistoryShopAck", 45, 0),

		new BaseInfoObj("Up_XSWY_QueryShopFreezer", "Dn_XSWY_QueryShopFreezerAck", 46, 0),
		new BaseInfoObj("Up_YK_QueryShop", "Dn_YK_QueryShopAck", 2, 0),
		new BaseInfoObj("Up_YK_QueryCommodity", "Dn_YK_QueryCommodityAck", 4, 0),
		new BaseInfoObj("Up_YK_QueryDeliver", "Dn_YK_QueryDeliverAck", 5, 0),
		new BaseInfoObj("Up_YK_QueryFranchiser", "Dn_YK_QueryFranchiserAck", 6, 0),
		new BaseInfoObj("Up_YK_QueryPromotioner", "Dn_YK_QueryPromotionerAck", 11, 0),
		new BaseInfoObj("Up_YK_QueryRouteVisit", "Dn_YK_QueryRouteVisitAck", 10, 2),
		new BaseInfoObj("Up_QueryCommoditySelfDefineSort", "Dn_QueryCommoditySelfDefineSortAck", 47, 0),
		new BaseInfoObj("Up_QueryTodayNeedDeliverShop", "Dn_QueryTodayNeedDeliverShopAck", 48, 2),
		new BaseInfoObj("Up_VisitScheme", "Dn_VisitSchemeAck", 49, 0),
		new BaseInfoObj("Up_ShopScheme", "Dn_ShopSchemeAck", 51, 0),
		new BaseInfoObj("Up_QueryDefinedShop", "Dn_QueryDefinedShopAck", 2, 0),

		// 过期商品
		new BaseInfoObj("Up_HS_QueryGoBadInfo", "Dn_HS_QueryGoBadInfoAck", 50, 0),

		// 设备管理
		new BaseInfoObj("Up_WTN_QueryDevice", "Dn_WTN_QueryDeviceAck", 52, 0),
		new BaseInfoObj("Up_WTN_QueryUsedDevice", "Dn_WTN_QueryUsedDeviceAck", 53, 0),
		new BaseInfoObj("Up_WTN_QueryDisplayRegiste", "Dn_WTN_QueryDisplayRegisteAck", 17, 0),
		new BaseInfoObj("Up_WTN_QueryPolicyDisplay", "Dn_WTN_QueryPolicyDisplayAck", 15, 0),
		new BaseInfoObj("Up_WTN_QueryRouteVisit", "Dn_WTN_QueryRouteVisitAck", 10, 2),
		
		new BaseInfoObj("Up_HXY_QueryKPISortInfo", "Dn_HXY_QueryKPISortInfoAck", 54, 0),
		new BaseInfoObj("Up_HXY_QueryKPIInfo", "Dn_HXY_QueryKPIInfoAck", 55, 0),

		new BaseInfoObj("Up_XML_QueryCalendar", "Dn_XML_QueryCalendarAck", 56, 0),

		new BaseInfoObj("Up_JLB_QueryShopFreezer", "Dn_JLB_QueryShopFreezerAck",46, 0),
		// 区域
		new BaseInfoObj("Up_Query_JLB_Area", "Dn_Query_JLB_AreaAck",57, 0),
		//新拍照时间查询
		new BaseInfoObj("Up_GLJ_QueryPhotoConfig2", "Dn_GLJ_QueryPhotoConfig2Ack", 58, 0),
		//签到时间查询
		new BaseInfoObj("Up_QuerySign", "Dn_QuerySignAck", 58, 2),
		//业绩计划查询
		new BaseInfoObj("Up_QueryPerformPlan", "Dn_QueryPerformPlanAck", 58, 0),
		
		//加盟商切换渠道信息
		new BaseInfoObj("Up_GLJ_QueryCorpChannelProduct", "Dn_GLJ_QueryCorpChannelProductAck", 60, 0),
		//商家任务
		new BaseInfoObj("Up_GLJ_QueryShopTask", "Dn_GLJ_QueryShopTaskAck", 61, 0),
		//随销个人销量
		new BaseInfoObj("Up_GLJ_QueryPersonalSales", "Dn_GLJ_QueryPersonalSalesAck", 62, 0),
		//个人信息查询 
		new BaseInfoObj("Up_GLJ_QuerySelfInfo", "Dn_GLJ_QuerySelfInfoAck", 63, 0),
		//查询套餐
		new BaseInfoObj("Up_GLJ_QueryCombo", "Dn_GLJ_QueryComboAck", 64, 0),
		//新照片上传配置下载
		new BaseInfoObj("Up_GLJ_QueryNecessaryConfig2", "Dn_GLJ_QueryNecessaryConfig2Ack", 65, 0),
		//评价项查询
		new BaseInfoObj("Up_GLJ_QueryEvaluateItem", "Dn_GLJ_QueryEvaluateItemAck", 66, 0),
		//年度工作计划查询
		new BaseInfoObj("Up_GLJ_QueryStorePlan", "Dn_GLJ_QueryStorePlanAck", 67, 0),
		//查询自选配置信息新
		new BaseInfoObj("Up_GLJ_QueryNewConfig", "Dn_GLJ_QueryNewConfigAck", 68, 0),
		//下载优化信息收集时间
		new BaseInfoObj("Up_GLJ_QueryCollectShopInfoTime", "Dn_GLJ_QueryCollectShopInfoTimeAck", 69, 0),
		//信息录入提醒
		new BaseInfoObj("Up_GLJ_QueryVisitRemindInfo2", "Dn_GLJ_QueryVisitRemindInfo2Ack", 70, 0),
		//预生成拜访信息
		new BaseInfoObj("Up_GLJ_QueryVisitInfo", "Dn_GLJ_QueryVisitInfoAck", 71, 0),
		//KA店评分
		new BaseInfoObj("Up_GLJ_QueryCustomScore", "Dn_GLJ_QueryCustomScoreAck", 72, 0),
		//人脸配置下载
		new BaseInfoObj("Up_GLJ_QueryFaceRecognizeInfo", "Dn_GLJ_QueryFaceRecognizeInfoAck", TimeVertionType.GLJ_QUERYFACERECOGNIZE.ordinal(), 0),
		 //查询信息录入表单下载
		new BaseInfoObj("Up_GLJ_QueryCheckTargetDetail", "Dn_GLJ_QueryCheckTargetDetailAck", TimeVertionType.GLJ_QUERYCHECKTARGETDETAIL.ordinal(), 0)
		
	};

	private int code;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	/**
	 * Scans the array and returns the tmverIndex of the first entry whose acknowledgement name
	 * equals ackDataType, or -1 when none matches. A null argument throws NullPointerException
	 * because equals is called on it. For example, "Dn_QueryCalendarAck" gives 21.
	 */
	public static int getTmverIndexByType(String ackDataType) {
		int index = -1;
		for (int i = 0, count = BASEINFO_ARRAY.length; i < count; i++) {
			if (ackDataType.equals(BASEINFO_ARRAY[i].ackDataType)) {
				index = BASEINFO_ARRAY[i].tmverIndex;
				break;
			}
		}
		return index;
	}

	/**
	 * Appends to the two caller-supplied lists in step, so applyTypeList.get(i) is the request
	 * whose version string is timeVerList.get(i). Neither list is cleared first.
	 */
	public static void getBaseInfoType(SQLiteDatabase db,String upBasePro, ArrayList<String> timeVerList, ArrayList<String> applyTypeList) {
		BaseInfoObj baseInfoObj;
		final int size = BASEINFO_ARRAY.length;		
		// A null or empty filter selects every entry, in array order.
		if(upBasePro == null || upBasePro.length() == 0) {
			for (int i = 0; i < size; i++) {
				baseInfoObj =  BASEINFO_ARRAY[i];
				applyTypeList.add(baseInfoObj.getBaseinfoType());
				timeVerList.add(getTimeStr(db, baseInfoObj.getTmverIndex(), baseInfoObj.getTmverType()));
			}			
		}else {
			// Each token is matched against request names. A token that names no entry, such as
			// the empty one between ";;", adds nothing, and a repeated token is added again. For
			// "Up_QueryRoute;Up_QueryCalendar" the lists get those two names and the versions
			// built from rows 1 and 21.
			String[] basetypeArray = upBasePro.split(";");
			for (int i = 0; i < basetypeArray.length; i++) {		
				for (int j = 0; j < size; j++ ) {
					baseInfoObj =  BASEINFO_ARRAY[j];
					if(baseInfoObj.getBaseinfoType().equals(basetypeArray[i])) {
						applyTypeList.add(baseInfoObj.getBaseinfoType());
						timeVerList.add(getTimeStr(db, baseInfoObj.getTmverIndex(), baseInfoObj.getTmverType()));
						// Stops at the first entry with this request name, so one token adds at
						// most one pair.
						break;
					}
				}				
			}
		}
	}
	
	
	/**
	 * Holds one table entry. The constructor takes the request name first and the acknowledgement
	 * name second, then the row number and the type.
	 */
	public static class BaseInfoObj {
		private int tmverIndex;
		private int tmverType;
		private String baseinfoType;
		private String ackDataType;

		public BaseInfoObj(String baseinfo, String ackDataType, int tmverIndex, int tmverType) {
			setTmverIndex(tmverIndex);
			setBaseinfoType(baseinfo);
			setAckDataType(ackDataType);
			setTmverType(tmverType);
		}

		public int getTmverIndex() {
			return tmverIndex;
		}

		public void setTmverIndex(int tmverIndex) {
			this.tmverIndex = tmverIndex;
		}

		public int getTmverType() {
			return tmverType;
		}

		public void setTmverType(int tmverType) {
			this.tmverType = tmverType;
		}

		public String getBaseinfoType() {
			return baseinfoType;
		}

		public void setBaseinfoType(String baseinfoType) {
			this.baseinfoType = baseinfoType;
		}

		public String getAckDataType() {
			return ackDataType;
		}

		public void setAckDataType(String ackDataType) {
			this.ackDataType = ackDataType;
		}
	}

	/**
	 * Keeps a stored time only if its date part, the text before the first space, equals
	 * GpsUtils.getDate(). Otherwise it returns that date followed by " 00:00:00". The input must
	 * contain a space, because indexOf returns -1 otherwise and substring(0, -1) throws. For
	 * example, the default "2000-01-01 00:00:00" becomes the GpsUtils.getDate() date at midnight
	 * unless that date is 2000-01-01.
	 */
	public static String getTimeVersion(String time) {
		int pos = time.indexOf(" ");
		String date_time = time.substring(0, pos);
		if (!date_time.equals(GpsUtils.getDate())) {
			time = GpsUtils.getDate() + " 00:00:00";
		}
		return time;
	}

	/**
	 * Reads the time column of the first row of table_timeversion whose NO equals no. It falls
	 * back to "2000-01-01 00:00:00" when the query throws, finds no row, or the column cannot be
	 * read. Any cursor obtained is closed before returning.
	 */
	public static String getTimeVersion(SQLiteDatabase db, int no) {
		String time = "2000-01-01 00:00:00";
		Cursor curTmver = null;
		boolean closePtr = false;
		try {
			// The row number is concatenated into the where clause. Distinct is true and no
			// columns are named, so every column is returned.
			curTmver = db.query(true, "table_timeversion", null, "NO="
					+ no, null, null, null, null, null);
		} catch (Exception e) {
			if (closePtr) {
				curTmver.close();
			}
		}
		if (curTmver != null && curTmver.getCount() > 0) {
			curTmver.moveToFirst();
			try {
				time = curTmver.getString(curTmver.getColumnIndex("time"));
			} catch (Exception e) {
				curTmver.close();
			}
		}
		if (curTmver != null) {
			curTmver.close();
		}
		return time;
	}

	/**
	 * Builds one entry's version string from its type. Type 2 reads the stored time and resets it
	 * to midnight when its date differs from GpsUtils.getDate(). Type 1 sends only
	 * GpsUtils.getDate() and reads no row. Type 3 sends the fixed "2000-01-01" with no time part.
	 * Any other type, including the 0 that most entries use, sends the stored time unchanged or
	 * the getTimeVersion default.
	 */
	private static String getTimeStr(SQLiteDatabase db, int index, int type) {
		String timeVer = "";
		if (type == 2) {
			timeVer = getTimeVersion(getTimeVersion(db, index));
		} else if (type == 1) {
			timeVer = GpsUtils.getDate();
		} else if (type == 3) {
			timeVer = "2000-01-01";
		} else {
			timeVer = getTimeVersion(db, index);
		}
		return timeVer;
	}
}
