/*
 * Builds a field rep's daily visit figures, plan-walk progress, vehicle stock counts and a sales
 * money summary, all from the SQLite database passed into each call. Most counting methods first
 * read today's route row from table_dn_queryrouteack, keyed by date for GAOLUJIE and by weekday
 * otherwise, and take its semicolon-separated strshopid list. They then scan visitedshop_msg and
 * keep only rows with a non-empty endtime, a starttime that GpsUtils reports as today and, in most
 * methods, a visit type that isVisitRight accepts. Plan-walk methods read and update
 * table_dn_satrapplan's visitedcount, visitedroute and isvisit. The stock methods subtract today's
 * sales, gifts and deliveries from the cx_stock_msg figures and add returns; queryGoVisitData
 * hands its open cursor to the caller, who must close it.
 */
package com.zenvotec.crm.visit;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zenvotec.crm.basicinfo.commodity.Commodity;
import com.zenvotec.crm.common.Config;
import com.zenvotec.crm.common.Constant;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.utils.BaseInfoReferUtil;
import com.zenvotec.crm.utils.PhotoUtil;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

/**
 * Holds no fields; every method is static and works only on the database handle and arguments
 * given, so calls can be made in any order.
 */
public class VisitDataUtil {
	/**
	 * Returns true when no photo slots are required (null or empty array); otherwise looks up each
	 * slot through PhotoUtil.getPhotoId and returns false at the first slot whose id is 0 or less.
	 * Example: slots {1,2,3} with no photo stored for slot 2 stop after the second lookup and
	 * return false.
	 */
	public static boolean isHasTakenAllPic(SQLiteDatabase sqLiteDatabase, int[] picArray, int shopId, PhotoType picType) {
		if(null == picArray || picArray.length == 0) {
			return true;
		} else {
			int photoID;
			boolean result = true;
			for(int index = 0; index < picArray.length; index++) {
				// The PhotoType ordinal, not its name, is the stored key, so reordering the
				// PhotoType constants changes which saved photos match.
				photoID = PhotoUtil.getPhotoId(sqLiteDatabase, picType.ordinal(), shopId, picArray[index]);
				if(photoID <= 0) {
					result = false;
					break;
				}
			}
			return result;
		}
	}
	
	/**
	 * Same empty-array rule as isHasTakenAllPic, so nothing required counts as satisfied;
	 * otherwise returns true as soon as any one slot has a photo id above 0, and false only if
	 * every lookup returns 0 or less.
	 */
	public static boolean isHasTakenOneOrMorePic(SQLiteDatabase sqLiteDatabase, int[] picArray, int shopId, PhotoType picType) {
		if(null == picArray || picArray.length == 0) {
			return true;
		} else {
			int photoID;
			boolean result = false;
			for(int index = 0; index < picArray.length; index++) {
				photoID = PhotoUtil.getPhotoId(sqLiteDatabase, picType.ordinal(), shopId, picArray[index]);
				if(photoID > 0) {
					result = true;
					break;
				}
			}
			return result;
		}
	}
	
	/**
	 * Acts as the filter that decides which visit types count as shop visits in the daily
	 * statistics: the seven listed types give false, and every other value, including one that
	 * matches no VisitType constant, gives true. The check compares ordinals, so reordering
	 * Config.VisitType shifts which stored visittype numbers are excluded.
	 */
	public static boolean isVisitRight(int visitType) {
		if((visitType == Config.VisitType.HT_DDLR.ordinal())
			|| (visitType == Config.VisitType.GLJ_LSDD.ordinal())
			|| (visitType == Config.VisitType.MN_LSDD.ordinal())	
			|| (visitType == Config.VisitType.XML_LSDD.ordinal())	
			|| (visitType == Config.VisitType.YK_DDLR.ordinal())	
			|| (visitType == Config.VisitType.XFBD.ordinal())
			|| (visitType == Config.VisitType.WTN_LSDD.ordinal())) {
			return false;
		} else {
			return true;
		}
	}
	
	//获取今天需要送货的店铺ID列表
	public static String getTodayNeedDeliverShopIdStr(SQLiteDatabase sqLiteDatabase) {
		String needDeliverShopIdStr = "";
		Cursor cur;
		// No selection is given, so every row of the table contributes its shopid; an empty table
		// leaves the result as the empty string.
		cur = sqLiteDatabase.query(true, "table_dn_querytodayneeddelivershopack", null, null, null, null, null, null, null);
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				int shopId = cur.getInt(cur.getColumnIndex("shopid"));
				// Each id is appended with a trailing semicolon. Example: rows with shop ids 5 and
				// 9 build "5;9;", which the trim below turns into "5;9".
				needDeliverShopIdStr += (shopId + ";");
			} while (cur.moveToNext());
		} 
		if (cur != null) {
			cur.close();
		}
		// The trim only runs when at least one id was appended, so an empty result stays "" rather
		// than failing on substring.
		if ((needDeliverShopIdStr != null) && (needDeliverShopIdStr.length() > 0)) {
			needDeliverShopIdStr = needDeliverShopIdStr.substring(0, (needDeliverShopIdStr.length() - 1));
		}
		return needDeliverShopIdStr;
	}
	
	//获取今天非计划内拜访的店铺ID列表
	public static String getTodayTempVisitedShopIdStr(SQLiteDatabase sqLiteDatabase) {
		String routeShopIdStr = null;
		ArrayList<Integer> shopIdArray = new ArrayList<Integer>();
		String tempVisitedShopIdStr = "";
		String con = null;
		Cursor cur;
		// The route table is keyed differently per enterprise: GAOLUJIE stores one row per
		// calendar date, other enterprises one row per weekday number, so the condition string
		// picks the matching column.
		if(Global.G.getEnID() == Config.EnID.GAOLUJIE)
		{
			con = "datetime" + " = '" + GpsUtils.getDate() + "'";
		}
		else
		{
			con = "weektype" + " = " + GpsUtils.getWeekday();
		}
		cur = sqLiteDatabase.query(true, "table_dn_queryrouteack", null, con, null, null, null, null, null);
		// Only the first matching row's strshopid is read, so today's route is taken to be a
		// single semicolon-separated id list; with no row, routeShopIdStr stays null.
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			routeShopIdStr = cur.getString(cur.getColumnIndex("strshopid"));
		} 
		if (cur != null) {
			cur.close();
		}
		cur = sqLiteDatabase.query(true, "visitedshop_msg", null, null, null, null, null, null, null);
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			String endTime;
			String startTime;
			int shopId;
			int visitType;
			int index;
			do {
				endTime = cur.getString(cur.getColumnIndex("endtime"));
				shopId = cur.getInt(cur.getColumnIndex("newshopid"));
				startTime = cur.getString(cur.getColumnIndex("starttime"));
				visitType = cur.getInt(cur.getColumnIndex("visittype"));
				// Rows without an endtime are visits that were started but not finished and are
				// left out of every count.
				if((null == endTime) || (endTime.length() == 0)) {
					//店铺未完成拜访
				} else {
					startTime = cur.getString(cur.getColumnIndex("starttime"));
					if ((startTime != null) && (startTime.length() != 0) 
						&& (GpsUtils.isTimeownToday(startTime))
						&& isVisitRight(visitType)) {
						//已完成拜访且是今天走访
						for (index = 0; index < shopIdArray.size(); index++) {
							if (shopIdArray.get(index) == shopId) {
								break;
							}	
						}
						// The loop above leaves index equal to the list size only when shopId was
						// not found, so each shop id is recorded once however many finished visits
						// it has today.
						if (index >= shopIdArray.size()) {
							shopIdArray.add(shopId);
						}						
					}
				}
			} while (cur.moveToNext());
			for(index = 0; index < shopIdArray.size(); index++) {
				// A visited shop is reported as a temporary visit when there is no route row at
				// all or the route list does not contain its id. Example: route "3;7" with
				// finished visits today to shops 3 and 8 yields "8".
				if((null == routeShopIdStr) || (!GpsUtils.isNumStringContain(routeShopIdStr, shopIdArray.get(index)))) {
					tempVisitedShopIdStr += (Integer.toString(shopIdArray.get(index))  + ";");
				}
			}
		} 
		if (cur != null) {
			cur.close();
		}
		if ((tempVisitedShopIdStr != null) && (tempVisitedShopIdStr.length() > 0)) {
			tempVisitedShopIdStr = tempVisitedShopIdStr.substring(0, (tempVisitedShopIdStr.length() - 1));
		}		
		return tempVisitedShopIdStr;
	}

	//获取某个店铺今天的拜访情况，返回数组：[0]路线内未成交次数，[1]路线外未成交次数，[2]成交次数
	public static int[] getTodayShopVisitedCount(SQLiteDatabase sqLiteDatabase, int shopId) {
		ArrayList<Integer> hasOrderTypeArray = new ArrayList<Integer>();
		int[] num = new int[3];
		String conditions;
		Cursor cur;
		boolean isRouteShop = false;
		if(Global.G.getEnID() == Config.EnID.GAOLUJIE)
		{
			conditions = "datetime" + " = '" + GpsUtils.getDate() + "'";
		}
		else
		{
			conditions = "weektype" + " = " + GpsUtils.getWeekday();
		}
		// Same date-or-weekday route lookup as the other counters; only the first row's list is
		// used to decide whether this shop is on today's route.
		cur = sqLiteDatabase.query(true, "table_dn_queryrouteack", null, conditions, null, null, null, null, null);		
		if(cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			String routeShopIdStr = cur.getString(cur.getColumnIndex("strshopid"));
			if (routeShopIdStr != null) {
				isRouteShop = GpsUtils.isNumStringContain(routeShopIdStr, shopId);
			}
		}
		if (cur != null) {
			cur.close();
		}
		// Unlike most queries here, the shop id is passed as a bound argument rather than
		// concatenated into the condition.
		cur = sqLiteDatabase.query(true, "visitedshop_msg", null, "newshopid=?", new String[]{String.valueOf(shopId)}, null, null, null, null);
		if(cur != null && cur.getCount() > 0) {		
			cur.moveToFirst();
			do {
				String endTime = cur.getString(cur.getColumnIndex("endtime"));
				String startTime = cur.getString(cur.getColumnIndex("starttime"));
				int visitType = 	cur.getInt(cur.getColumnIndex("visittype"));
				int hasOrderType = cur.getInt(cur.getColumnIndex("hasorder"));
				if((null == endTime) || (endTime.length() == 0)) {
					//店铺未完成拜访
				} else {
					startTime = cur.getString(cur.getColumnIndex("starttime"));
					if ((startTime != null) && (startTime.length() != 0) 
						&& (GpsUtils.isTimeownToday(startTime))
						&& isVisitRight(visitType)) {
						// Visits are not deduplicated here: every finished, counted visit of this
						// shop today adds one entry, so two visits give two counts.
						hasOrderTypeArray.add(hasOrderType);												
					}
				}
			} while (cur.moveToNext());
			for(int index = 0; index < hasOrderTypeArray.size(); index++) {
				// A hasorder of 1 counts as a deal and any other value as no deal; every no-deal
				// visit goes into the same slot because route membership is decided once per shop.
				// Example: visits with hasorder 1, 0, 0 to a route shop return [2, 0, 1].
				if (hasOrderTypeArray.get(index) == 1) {
					//已成交
					num[2]++;
				} else {
					if (isRouteShop) {
						//路线内未成交
						num[0]++;
					} else {
						//路线外未成交
						num[1]++;
					}
				}
			}
		}
		if(cur!=null) {
			cur.close();
		}
		return num;
	}
	
	// 获取今天已拜访的客户数量,包括路线内和路线外
	public static int getTodayVisitedShopNum(SQLiteDatabase sqLiteDatabase) {
		// Sums three sources: distinct shops from visitedshop_msg, plus finished deliveries from
		// deliver_visit, plus finished plan-walk rows from ct_visit_msg.
		int count = 0;
		ArrayList<Integer> shopIdArray = new ArrayList<Integer>();
		Cursor cur = sqLiteDatabase.query(true, "visitedshop_msg", null, null,
				null, null, null, null, null);
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				String endTime = cur.getString(cur.getColumnIndex("endtime"));
				int shopId = cur.getInt(cur.getColumnIndex("newshopid"));
				String startTime = cur.getString(cur.getColumnIndex("starttime"));
				int visitType = cur.getInt(cur.getColumnIndex("visittype"));
				if ((null == endTime) || (endTime.length() == 0)) {
					// 店铺未完成拜访
				} else {
					startTime = cur.getString(cur.getColumnIndex("starttime"));
					// Besides the usual finished, today and isVisitRight checks, rows flagged
					// isjump = 1 are left out of this count.
					if ((startTime != null)
							&& (startTime.length() != 0)
							&& (cur.getInt(cur.getColumnIndex("isjump")) != 1)
							&& (GpsUtils.isTimeownToday(startTime))
							&& isVisitRight(visitType)) {
						// 已完成拜访且是今天走访
						int index;
						for (index = 0; index < shopIdArray.size(); index++) {
							if (shopIdArray.get(index) == shopId) {
								break;
							}
						}
						// count only grows for a shop id not seen before, so several visits to one
						// shop add one.
						if (index >= shopIdArray.size()) {
							shopIdArray.add(shopId);
							count++;
						}
					}
				}
			} while (cur.moveToNext());
		}
		if (cur != null) {
			cur.close();
		}
		
		// Each finished deliver_visit row started today adds one, with no shop deduplication, so
		// one shop delivered to twice adds two.
		cur = sqLiteDatabase.query(true, "deliver_visit", null, null,
				null, null, null, null, null);
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				String endTime = cur.getString(cur.getColumnIndex("endtime"));
				if ((null == endTime) || (endTime.length() == 0)) {
					// 店铺未完成拜访
				} else {
					String startTime = cur.getString(cur.getColumnIndex("starttime"));
					// This branch passes starttime to GpsUtils.isTimeownToday without the
					// empty-string check used for the other tables.
					if (GpsUtils.isTimeownToday(startTime)) {
						// 已完成拜访且是今天走访
						count++;
					}
				}
			} while (cur.moveToNext());
		}
		if (cur != null) {
			cur.close();
		}

		// Finished ct_visit_msg rows started today are counted one per row, again without shop
		// deduplication.
		cur = sqLiteDatabase.query(true, "ct_visit_msg", null, null, null,
				null, null, null, null);
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				String endTime = cur.getString(cur.getColumnIndex("endtime"));
				if ((null == endTime) || (endTime.length() == 0)) {
					// 店铺未完成拜访
				} else {
					String startTime = cur.getString(cur
							.getColumnIndex("starttime"));
					if ((startTime != null) && (startTime.length() != 0)
							&& (GpsUtils.isTimeownToday(startTime))) {
						// 已完成拜访且是今天走访
						count++;
					}
				}
			} while (cur.moveToNext());
		}
		if (cur != null) {
			cur.close();
		}
		return count;
	}
	
	//获取今天路线内尚未拜访的客户数量
	public static int getToVisitNum(SQLiteDatabase sqLiteDatabase) {
		int toVisitNum = 0;
		// A null or closed database returns 0 instead of querying.
		if((sqLiteDatabase == null) || (!sqLiteDatabase.isOpen())) {
			return toVisitNum;
		}
		ArrayList<Integer> shopIdArray = new ArrayList<Integer>();
		Cursor cur;
		// GAOLUJIE routes are keyed by date and all others by weekday.
		String con = (Global.G.getEnID() == Config.EnID.GAOLUJIE)
				? ("datetime" + " = '" + GpsUtils.getDate() + "'")
				: ("weektype" + " = " + GpsUtils.getWeekday());
		cur = sqLiteDatabase.query(true, "table_dn_queryrouteack", null, con, null, null, null, null, null);
		String routeShopIdStr = null;
		String[] arrayId;
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			routeShopIdStr = cur.getString(cur.getColumnIndex("strshopid"));		
		}
		if (cur != null) {
			cur.close();
		}
		// With no route row or an empty id list there is nothing planned, so the method returns 0
		// before scanning visits.
		if(TextUtils.isEmpty(routeShopIdStr)) {
			return 0;
		} 
		// The planned count starts as the number of semicolon-separated entries. Example: "3;7;9"
		// gives 3.
		arrayId = routeShopIdStr.split(";");
		toVisitNum = arrayId.length;
		
		cur = sqLiteDatabase.query(true, "visitedshop_msg", null, null, null, null, null, null, null);
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				int shopId = cur.getInt(cur.getColumnIndex("newshopid"));
				String startTime = cur.getString(cur.getColumnIndex("starttime"));
				String endTime = cur.getString(cur.getColumnIndex("endtime"));
				if ((null == endTime) || (endTime.length() == 0)) {
					//店铺未完成拜访
				} else {
					// This filter checks only finished and started today; it does not apply
					// isVisitRight, so every visit type reduces the remaining count.
					if ((startTime != null) && (startTime.length() != 0) 
						&&(GpsUtils.isTimeownToday(startTime))) {
						//已完成拜访且是今天走访
						if (!shopIdArray.contains(shopId)) {
							shopIdArray.add(shopId);
						}
					}
				}
			} while (cur.moveToNext());
		}
		if(cur!=null) {
			cur.close();
		}
		// Each visited route shop lowers the count by one. Shop ids are deduplicated before
		// this.
		for(int index = 0; index < shopIdArray.size(); index ++) {
			// Example: route "3;7;9" with finished visits today to shops 7 and 12 lowers 3 by one
			// for shop 7 only, returning 2.
			if(GpsUtils.isNumStringContain(routeShopIdStr, shopIdArray.get(index))) {
				toVisitNum --;
			}
		}
				
		return toVisitNum;
	}
	
	//返回数组：[0]今天已拜访客户数，[1]路线外未成交客户数，[2]已成交客户数，[3]路线内客户总数
	public static int[] getTodayVisitNum(SQLiteDatabase sqLiteDatabase) {
		String routeShopIdStr = null;
		ArrayList<Integer> shopIdArray = new ArrayList<Integer>();
		ArrayList<Integer> hasOrderTypeArray = new ArrayList<Integer>();
		int[] num = new int[4];
		// A null or closed database returns the all-zero four-slot array.
		if((sqLiteDatabase == null) || (!sqLiteDatabase.isOpen())) {
			return num;
		}
		String con = null;
		Cursor cur;
		int routhVisitedNum = 0;	//已拜访路线内客户总数
		if(Global.G.getEnID() == Config.EnID.GAOLUJIE)
		{
			con = "datetime" + " = '" + GpsUtils.getDate() + "'";
		}
		else
		{
			con = "weektype" + " = " + GpsUtils.getWeekday();
		}
		cur = sqLiteDatabase.query(true, "table_dn_queryrouteack", null, con, null, null, null, null, null);
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			routeShopIdStr = cur.getString(cur.getColumnIndex("strshopid"));
		} 
		if (cur != null) {
			cur.close();
		}
		cur = sqLiteDatabase.query(true, "visitedshop_msg", null, null, null, null, null, null, null);
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			String endTime;
			String startTime;
			int shopId;
			int visitType;
			int index;
			int hasOrderType;
			do {
				endTime = cur.getString(cur.getColumnIndex("endtime"));
				shopId = cur.getInt(cur.getColumnIndex("newshopid"));
				startTime = cur.getString(cur.getColumnIndex("starttime"));
				visitType = cur.getInt(cur.getColumnIndex("visittype"));
				hasOrderType = cur.getInt(cur.getColumnIndex("hasorder"));
				if((null == endTime) || (endTime.length() == 0)) {
					//店铺未完成拜访
				} else {
					if ((startTime != null) && (startTime.length() != 0) 
						&& (GpsUtils.isTimeownToday(startTime))
						&& isVisitRight(visitType)) {
						//已完成拜访且是今天走访
						for (index = 0; index < shopIdArray.size(); index++) {
							if (shopIdArray.get(index) == shopId) {
								break;
							}	
						}
						// The first counted visit of a shop stores its id and hasorder at the same
						// position in the two parallel lists and raises the visited total in
						// num[0].
						if (index >= shopIdArray.size()) {
							shopIdArray.add(shopId);
							hasOrderTypeArray.add(hasOrderType);
							num[0]++;
						} else { //如果该客户已经被拜访，且TypeArray中对应的值为未下单，则修改。
							// A later visit overwrites the stored hasorder only while it is not 1,
							// so once any visit of the shop made a deal the shop stays a deal.
							// Example: visits with hasorder 0 then 1 end as 1, and 1 then 0 also
							// end as 1.
							if ((hasOrderTypeArray.get(index) != 1)) {
								hasOrderTypeArray.set(index, hasOrderType);
							}
						}
					}
				}
			} while (cur.moveToNext());	//存储已经拜访过的客户ID
	 		for(int i=0; i<shopIdArray.size(); ++i) 
 			{
 				// Each distinct shop lands in exactly one bucket: deals in num[2], no-deal shops
 				// on today's route in routhVisitedNum, and the rest left for num[1].
 				if (hasOrderTypeArray.get(i) == 1) {
					//已成交
 					num[2] ++;
				} else {
					if ((null != routeShopIdStr)
							&& GpsUtils.isNumStringContain(routeShopIdStr, shopIdArray.get(i))) {
						//已拜访路线内客户
						routhVisitedNum ++;
					} 
				}
 			}
		} 
		if (cur != null) {
			cur.close();
		}
 		// Off-route no-deal shops are derived by subtraction. Example: 5 visited shops, 2 with
 		// deals and 2 on-route without deals give num[1] = 5 - 2 - 2 = 1.
 		num[1] = num[0] - routhVisitedNum - num[2];
 		// num[3] is the count of semicolon-separated entries in today's route list, and stays 0
 		// when there is no route row.
 		if((routeShopIdStr != null) && (routeShopIdStr.length() > 0)) { 
			String[] arrayId = routeShopIdStr.split(";");
			num[3] = arrayId.length;
 		} 	
 		return num;
	}

	/**
	 * Finds the position in today's route list of the first shop for which the two-argument
	 * getVisitType returns 0; that method returns the hasorder of a finished visit today, so a
	 * shop visited today with hasorder 0 also yields 0 here. Returns 0 when there is no route row
	 * or when no shop in the list yields 0.
	 */
	public static int getRouteNextIndex(SQLiteDatabase sqlite) {
		int[] shopArray = null;
		String conditions;
		int index = 0;
		int status;
		if(Global.G.getEnID() == Config.EnID.GAOLUJIE)
		{
			conditions = "datetime" + " = '" + GpsUtils.getDate() + "'";
		}
		else
		{
			conditions = "weektype" + " = " + GpsUtils.getWeekday();
		}
		Cursor cur = sqlite.query( "table_dn_queryrouteack", null, conditions, null, null, null, null, null);
		if(cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			// The route string is parsed into an int array using ";" as the separator; the third
			// argument is passed to GpsUtils.parseNumberString as it stands.
			shopArray = GpsUtils.parseNumberString(cur.getString(cur.getColumnIndex("strshopid")), ";", 0);
		}
		if(cur!= null) {
			cur.close();
		}
		if(shopArray != null) {
			int len = shopArray.length;
			for(int i = 0; i < len; i++) {
				status = getVisitType(sqlite, shopArray[i]);
				if(status == 0) {
					index = i;
					break;
				}
			}
		}
		return index;
	}
	
	// 获取未上报的拜访店铺数量
	public static int getUnsendVisitedShopNum(SQLiteDatabase sqLiteDatabase) {
		// Counts finished visits awaiting upload across three tables; there is no date filter, so
		// unsent visits from earlier days are included.
		int count = 0;
		Cursor cur = sqLiteDatabase.query(true, "visitedshop_msg", null, "isupload=0"
				, null, null, null, null, null);
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				String endTime = cur.getString(cur.getColumnIndex("endtime"));
				if ((null == endTime) || (endTime.length() == 0)) {
					// 店铺未完成拜访
				} else {
					String startTime = cur.getString(cur.getColumnIndex("starttime"));
					if ((startTime != null) && (startTime.length() != 0)) {
						int visitType = cur.getInt(cur.getColumnIndex("visittype"));
						// Only started, finished visitedshop_msg rows of a type accepted by
						// isVisitRight are counted from this table.
						if (isVisitRight(visitType)) {
							count++;
						}
					}
				}
			} while (cur.moveToNext());
		}
		if (cur != null) {
			cur.close();
		}

		cur = sqLiteDatabase.query(true, "ct_visit_msg", null, "isupload=0", null, null, null,
				null, null);
		if (cur != null && cur.getCount() > 0) {
			// For ct_visit_msg every row with isupload = 0 adds one through the cursor's row
			// count, with no endtime or type check.
			count += cur.getCount();
		}
		if (cur != null) {
			cur.close();
		}

		cur = sqLiteDatabase.query(true, "deliver_visit", null, "isupload=0", null, null, null,
				null, null);
		// deliver_visit rows with isupload = 0 are added the same way, one per row.
		if (cur != null && cur.getCount() > 0) {
			count += cur.getCount();
		}
		if (cur != null) {
			cur.close();
		}
		
		return count;
	}
	
	//是否已拜访
	public static int getVisitType(SQLiteDatabase sqLiteDatabase, int shopid, int visitType) {
		// Matches rows whose newshopid or shopid equals the given id, and returns the hasorder of
		// the last qualifying row in cursor order, or 0 if none qualifies; no ordering is
		// requested, so that order is whatever SQLite returns.
		Cursor cur = sqLiteDatabase.query(true, "visitedshop_msg", null, "newshopid=" + shopid+" or " + "shopid=" + shopid, null, null, null, null, null);
		int type = 0;
		if(cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				int visittype = cur.getInt(cur.getColumnIndex("visittype"));
				String endtime = cur.getString(cur.getColumnIndex("endtime"));
				String starttime = cur.getString(cur.getColumnIndex("starttime"));
				if((null == starttime) || (starttime.length() == 0)) {
					//未拜访
				} else {
					// For visit types rejected by isVisitRight, only rows of exactly the requested
					// visitType count; for accepted types any finished visit started today counts,
					// whatever visitType was asked for.
					if(!isVisitRight(visittype)) {
						if((visittype == visitType) && (null != endtime) && (endtime.length() != 0)) {
							String time = cur.getString(cur.getColumnIndex("starttime"));
							if(GpsUtils.isTimeownToday(time)) {
								type = cur.getInt(cur.getColumnIndex("hasorder"));
							}
						}
					} else {
						if((null != endtime) && (endtime.length() != 0)) {
							String time = cur.getString(cur.getColumnIndex("starttime"));
							if(GpsUtils.isTimeownToday(time)) {
								type = cur.getInt(cur.getColumnIndex("hasorder"));
							}
						}
					}
				}
			} while(cur.moveToNext());
		}
		if(cur!=null) {
			cur.close();
		}
		return type;
	}
	
	/**
	 * Same lookup as the three-argument overload but with no visit-type filter: any finished visit
	 * started today supplies the hasorder value, the last such row winning.
	 */
	public static int getVisitType(SQLiteDatabase mSQLiteDatabase, int shopid) {
		Cursor cur = mSQLiteDatabase.query(true, "visitedshop_msg", null, "newshopid=" + shopid + " or " + "shopid=" + shopid, null, null, null, null, null);
		int type = 0;
		if(cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				String endtime = cur.getString(cur.getColumnIndex("endtime"));
				if((null == endtime) || (endtime.length() == 0)) {
					//未拜访
				} else {
					String time = cur.getString(cur.getColumnIndex("starttime"));
					if(null != time && time.length()!= 0 && GpsUtils.isTimeownToday(time)) {
						type = cur.getInt(cur.getColumnIndex("hasorder"));
					}
				}
			} while(cur.moveToNext());
		}
		if(cur!=null) {
			cur.close();
		}
		return type;
	}
	
  	/* 
	 * 获取走访列表中已拜访的店铺数量
	 */
	public static int getGoVisitedNum(SQLiteDatabase sqlite, int planID, int personID, int type) {
		Cursor cur;
		int num = 0;
		// For YL_PSSBF plans the row is found by planid alone; for other types personid must also
		// match. Returns the first row's visitedcount, or 0 when no row matches.
		if(type == Config.VisitType.YL_PSSBF.ordinal()) {
			cur = sqlite.query(true, "table_dn_satrapplan", null, "planid=" + planID, null, null, null, null, null);
		} else {
			cur = sqlite.query(true, "table_dn_satrapplan", null, "planid=" + planID + " and "
					+ "personid=" + personID, null, null, null, null, null);
		}
		
		if(cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			num = cur.getInt(cur.getColumnIndex("visitedcount"));
		}
		if(cur != null) {
			cur.close();
		}
		return num;
	}
	
	/* 
	 * 设置走访列表店铺的拜访状态为已拜访 
	 */
	public static void setGoVisitedStatus(SQLiteDatabase sqlite, int planID, int personID, int type, int id) {
		Cursor cur;
		ContentValues cv = new ContentValues();

		String conditions;
		// The type column is matched as 3 for YL_PSSBF, 2 for YL_SCCF and 1 for any other visit
		// type.
		if(type == Config.VisitType.YL_PSSBF.ordinal()) {//配送商拜访
			conditions = "planid=" + planID + " and " + "type=3";
		} else {
			conditions = "planid=" + planID + " and " 
										+ "personid" + "=" + personID + " and "
										+ "type"+ "=" 
										+ (type == Config.VisitType.YL_SCCF.ordinal()? 2 : 1);
		}

		cur = sqlite.query(true, "table_dn_satrapplan", null, conditions, null, null, null, null, null);
		if(cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			// Passing the plan's own id marks the whole plan visited through isvisit = 1; any
			// other id is recorded as one visited stop on the plan.
			if(id == planID) {
				cv.put("isvisit", 1);
			} else {
				int num = cur.getInt(cur.getColumnIndex("visitedcount"));
				String route = cur.getString(cur.getColumnIndex("visitedroute"));
				if(route != null && route.length() > 0) {
					// visitedroute is comma-separated. Example: "4,8" with visitedcount 2 and id
					// 11 becomes "4,8,11" with count 3; calling again with 11 appends it a second
					// time and raises the count again.
					route = route + ',' + id;
				} else {
					route = String.valueOf(id);
				}
				cv.put("visitedcount", num + 1);
				cv.put("visitedroute", route);
			}
			// The update reuses the selection, so every matching row receives the values computed
			// from the first row.
			sqlite.update("table_dn_satrapplan", cv, conditions, null);
		}
		if(cur != null) {
			cur.close();
		}
	}
	
	/* 
	 *  获取走访列表指定店铺的拜访状态
	 *  返回值: 0-未拜访, 1-已拜访
	 */
	public static int getGoVisitedStatus(SQLiteDatabase sqlite, int planID, int personID, int type, int id) {
		Cursor cur;
		int status = 0;
		String conditions;
		// These conditions do not include the type column that setGoVisitedStatus filters on, so
		// the row read here is the first one for the plan and person.
		if(type == Config.VisitType.YL_PSSBF.ordinal()) { //配送商拜访
			conditions = "planid=" + planID;
		} else {
			conditions = "planid=" + planID + " and "
											+ "personid" + "=" + personID;
		}
		cur = sqlite.query(true, "table_dn_satrapplan", null, conditions, null, null, null, null, null);
		if(cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			if(id == planID) { //查询是否走访了这个走访计划
				status = cur.getInt(cur.getColumnIndex("isvisit"));
			} else {
				String route = cur.getString(cur.getColumnIndex("visitedroute"));
				if(route != null && route.length() > 0) {
					// Returns 1 when GpsUtils.isNumStringContain finds the id in the stored
					// visitedroute text, and 0 when the route is empty or does not contain it.
					status = GpsUtils.isNumStringContain(route, id)?1:0;
				}
			}
		}
		if(cur != null) {
			cur.close();
		} 
		return status;
	}
	
	/* 
	 * 查询走访轨迹的拜访数据
	 */
	public static Cursor queryGoVisitData(SQLiteDatabase sqlite, int planID, int personID, int shopID, int visitType) {		
		StringBuilder sb = new StringBuilder(100);
		sb.append("planid").append('=').append(planID);
		sb.append(" and ").append("personid").append('=').append(personID);
		
		// A shopID of 0 or a visitType of 0 means no filter on that column, so passing both as 0
		// returns every ct_visit_msg row for the plan and person.
		if(shopID != 0) {
			sb.append(" and ").append("shopid").append('=').append(shopID);
		}
		if(visitType != 0) {
			sb.append(" and ").append("visittype").append('=').append(visitType);
		}

		// The cursor is returned open; the caller owns it and must close it.
		return sqlite.query(true, "ct_visit_msg", null, sb.toString(), null, null, null,null, null);
	}
	
	/**
	 * Decides whether stop id may be visited next: it must follow the most recently visited stop
	 * in the plan's route order, or be the first stop when nothing is visited yet. Only the first
	 * matching table_dn_satrapplan row is read.
	 */
	public static boolean isNextPlanVisit(SQLiteDatabase sqlite, int personID, int id, int visitType) {
		Cursor cur;
		boolean flag = false;
		int latestVisitID = 0;
		if(Config.VisitType.YL_PSSBF.ordinal() == visitType) {
			cur = sqlite.query(true, "table_dn_satrapplan", null, "type=3", null, null, null, null,	null);
		} else {
			cur = sqlite.query(true, "table_dn_satrapplan", null, "personid=" + personID, null , null , null, null, null);
		}
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			String route = cur.getString(cur.getColumnIndex("route"));
			String visited = cur.getString(cur.getColumnIndex("visitedroute"));
			// route is split on ";" while visitedroute, as written by setGoVisitedStatus, uses
			// ","; the last parsed visited entry is taken as the latest stop.
			String [] routeArray = route.split(";");
			if(visited != null && visited.length() > 0) {
				int [] visitedArray = GpsUtils.parseNumberString(visited, ",", 100);
				latestVisitID = visitedArray[visitedArray.length-1];
			}
			if(latestVisitID != 0) {
				// Scans adjacent route pairs. Example: route "5;6;7" with visitedroute "5,6" makes
				// 6 the latest, so id 7 returns true and id 5 false; when the latest stop is the
				// last in the route no pair follows it and the result stays false.
				for(int i = 0; i < routeArray.length - 1; i++) {
					if((latestVisitID == GpsUtils.strToInt(routeArray[i])) // 已拜访过的id 
						&& (id == GpsUtils.strToInt(routeArray[i+1]))) 
					{		
						flag = true;
						break;
					}
				}
			} else {
				// With nothing visited yet, YL_XTBF and HJ_XTBF visits are always allowed, and
				// other types only when id is the route's first stop.
				if((visitType == Config.VisitType.YL_XTBF.ordinal()) 
						|| (id == GpsUtils.strToInt(routeArray[0])) // 未拜访任何点，要拜访的是第一个点
						|| (visitType == Config.VisitType.HJ_XTBF.ordinal()))
					flag = true;
			}
		}
		
		if(cur!=null){
			cur.close();
		}
		return flag;
	}
	
	/**
	 * Empties each listed per-visit table through Database.clearTable. This list and the one in
	 * deleteVisitDataByVisitTime are not the same: only this one covers ct_visit_msg,
	 * deliver_visit, visitedshop_msg, table_photo_msg, gwy_store_msg, table_visitrecord and
	 * visiting_shop_para_msg, while only the other covers table_zdy_visitfieldrec, so a new
	 * per-visit table must be added to whichever lists should include it.
	 */
	public static void clearVisitDataTable(SQLiteDatabase sqlite) {
		Database db = new Database();

		db.clearTable(sqlite, "abnormity_msg");   // 异常信息
		db.clearTable(sqlite, "add_vendition_msg"); // 新增品牌
		db.clearTable(sqlite, "table_franchiser_advent"); // 加盟商产品进场管理
		db.clearTable(sqlite, "table_advice_feedback"); // 市场人员意见反馈
		db.clearTable(sqlite, "assetscheck_msg");   // 资产考核
		db.clearTable(sqlite, "ct_visit_msg");   //走访店铺轨迹
		db.clearTable(sqlite, "competition_msg"); // 店铺竞品信息
		db.clearTable(sqlite, "commodity_manage_msg"); // 产品管理
		db.clearTable(sqlite, "competition_worker_msg");   //竞品促销人员记录
		db.clearTable(sqlite, "change_commodity_msg"); // 兑换商品
		db.clearTable(sqlite, "check_store_msg"); // 门店盘点
		db.clearTable(sqlite, "carsale_return_commodity_msg"); // 车销无退货单退货
		db.clearTable(sqlite, "customer_communication_msg");   //客户沟通信息
		db.clearTable(sqlite, "code_sale_msg"); // 扫码下单表
		db.clearTable(sqlite, "feedback_msg"); // 店铺反馈
		db.clearTable(sqlite, "checkvisit_msg"); // 巡查拜访
		db.clearTable(sqlite, "commodityreturn_msg"); // 货物回库
		db.clearTable(sqlite, "chancepoint_msg"); // 机会点登记
		db.clearTable(sqlite, "deliver_visit"); // 配送拜访表
		db.clearTable(sqlite, "deliver_stock_msg"); // 送货单库存查询
		db.clearTable(sqlite, "deliver_pre_due_msg"); // 送货单预设回款
		db.clearTable(sqlite, "deliver_complaint_msg"); // 送货单客户投诉
		db.clearTable(sqlite, "display_check_msg"); // 陈列稽查
		db.clearTable(sqlite, "fee_check_msg");   // 费用稽查
		db.clearTable(sqlite, "gifts_order_msg"); // 赠品单
		db.clearTable(sqlite, "gwy_store_msg"); // 购物袋入库
		db.clearTable(sqlite, "govisitreport_msg"); // 走访/取货拜访结算表
		db.clearTable(sqlite, "hsht_adventproductmanage_msg"); // 产品进场管理
		db.clearTable(sqlite, "table_hxy_shopcheck_msg"); // 网点稽查(合格率)
		db.clearTable(sqlite, "table_hxy_checkhandover_msg"); // 交接班稽查
		db.clearTable(sqlite, "jdb_vivid_msg"); // 积点表
		db.clearTable(sqlite, "jlb_vivid_msg"); // 奖励表
		db.clearTable(sqlite, "kacheck_store_msg"); // 卡券陈列表
		db.clearTable(sqlite, "khbf_lf_order_detail_msg"); // 营养品订货单数据表
		db.clearTable(sqlite, "mn_basic_target_msg"); // 市场人员营销目标
		db.clearTable(sqlite, "mn_competition_msg"); // 竞品信息录入
		db.clearTable(sqlite, "mn_displayitem_msg"); // 陈列信息录入
		db.clearTable(sqlite, "table_mdbf_memorecord"); // 门店巡视备忘录记录表
		db.clearTable(sqlite, "orderplan_msg"); // 订货单
		db.clearTable(sqlite, "other_single_things"); // 其他表单录入
		db.clearTable(sqlite, "orderdelivery_msg"); // 送货单表
		db.clearTable(sqlite, "orderdeliverycontent_msg"); // 送货单货物表
		db.clearTable(sqlite, "table_photo_msg"); // 照片详情表
		db.clearTable(sqlite, "photoid_msg"); // 标记照片是否提交过
		db.clearTable(sqlite, "price_manage_msg"); // 价格管理表
		db.clearTable(sqlite, "promotion_data_msg");   // 市场助销数据  
		db.clearTable(sqlite, "promotionfeecheck_msg"); // 促销费用查核表
		db.clearTable(sqlite, "promotion_msg"); // 促销登记表
		db.clearTable(sqlite, "potential_msg");   // 潜在客户开发
		db.clearTable(sqlite, "table_policy_register_msg"); // 政策登记
		db.clearTable(sqlite, "return_commodity_msg"); // 退货表
		db.clearTable(sqlite, "shop_communication_msg"); // 店铺的沟通信息
		db.clearTable(sqlite, "sales_order_msg"); // 销售单提交表
		db.clearTable(sqlite, "shopstatuslook_msg"); // 店铺状态查阅
		db.clearTable(sqlite, "tx_postermaterial_msg"); // 海报材料台账表
		db.clearTable(sqlite, "table_visitrecord"); // 拜访记录表
		db.clearTable(sqlite, "visitedshop_msg"); // 拜访店铺表
		db.clearTable(sqlite, "visiting_shop_para_msg"); //随访店铺列表
		db.clearTable(sqlite, "yl_display_msg");   //端架
		db.clearTable(sqlite, "yk_promotioncommunicate_msg"); //促销互动界面
		db.clearTable(sqlite, "table_xzy_promotion_manage");

		db.clearTable(sqlite, "glj_work_common_necessarysell");    //常计陈列——必卖品表
		db.clearTable(sqlite, "glj_work_common_shelfratio");    //常计陈列——货架占比表
		db.clearTable(sqlite, "glj_work_sr_adddisplay");    //常计陈列——新增陈列表
		
		db.clearTable(sqlite, "glj_work_zgin_shelfgrade");    //部分五项——终端商客户化销售
		db.clearTable(sqlite, "glj_work_zgin_shelfout");    //部分五项——终端商给货记录表
		db.clearTable(sqlite, "glj_work_inner_shelfexectue");    //部分五项——内部客户化执行

		db.clearTable(sqlite, "glj_work_inner_shelfout");    //部分五项——内部客户化出货
		db.clearTable(sqlite, "promotioner_manage_msg");
		db.clearTable(sqlite, "order_manager_msg");
	}	
	
	/**
	 * Removes from each listed table the rows whose visittime column matches the given string, via
	 * Database.DeleteDataByStr; visit headers in visitedshop_msg are not part of this list.
	 */
	public static void deleteVisitDataByVisitTime(SQLiteDatabase sqlite, String visitTime) {
		Database db = new Database();

		db.DeleteDataByStr(sqlite, "abnormity_msg", "visittime", visitTime);   // 异常信息
		db.DeleteDataByStr(sqlite, "add_vendition_msg", "visittime", visitTime); // 新增品牌
		db.DeleteDataByStr(sqlite, "table_franchiser_advent", "visittime", visitTime); // 加盟商产品进场管理
		db.DeleteDataByStr(sqlite, "table_advice_feedback", "visittime", visitTime); // 市场人员意见反馈
		db.DeleteDataByStr(sqlite, "assetscheck_msg", "visittime", visitTime);   // 资产考核
		db.DeleteDataByStr(sqlite, "change_commodity_msg", "visittime", visitTime); // 兑换商品
		db.DeleteDataByStr(sqlite, "check_store_msg", "visittime", visitTime); // 门店盘点
		db.DeleteDataByStr(sqlite, "checkvisit_msg", "visittime", visitTime); // 巡查拜访
		db.DeleteDataByStr(sqlite, "code_sale_msg", "visittime", visitTime); // 扫码下单表
		db.DeleteDataByStr(sqlite, "commodity_manage_msg", "visittime", visitTime); // 产品管理
		db.DeleteDataByStr(sqlite, "competition_msg", "visittime", visitTime); // 店铺竞品信息
		db.DeleteDataByStr(sqlite, "feedback_msg", "visittime", visitTime); // 店铺反馈
		db.DeleteDataByStr(sqlite, "competition_worker_msg", "visittime", visitTime);   //竞品促销人员记录
		db.DeleteDataByStr(sqlite, "customer_communication_msg", "visittime", visitTime);   //客户沟通信息
		db.DeleteDataByStr(sqlite, "commodityreturn_msg", "visittime", visitTime); // 货物回库
		db.DeleteDataByStr(sqlite, "carsale_return_commodity_msg", "visittime", visitTime); // 车销无退货单退货
		db.DeleteDataByStr(sqlite, "chancepoint_msg", "visittime", visitTime); // 机会点登记
		db.DeleteDataByStr(sqlite, "display_check_msg", "visittime", visitTime); // 陈列稽查数据
		db.DeleteDataByStr(sqlite, "deliver_stock_msg", "visittime", visitTime); // 送货单库存查询
		db.DeleteDataByStr(sqlite, "deliver_pre_due_msg", "visittime", visitTime); // 送货单预设回款
		db.DeleteDataByStr(sqlite, "deliver_complaint_msg", "visittime", visitTime); // 送货单客户投诉
		db.DeleteDataByStr(sqlite, "fee_check_msg", "visittime", visitTime);   // 费用稽查
		db.DeleteDataByStr(sqlite, "gifts_order_msg", "visittime", visitTime); // 赠品单
		db.DeleteDataByStr(sqlite, "govisitreport_msg", "visittime", visitTime);   //走访/取货拜访结算表
		db.DeleteDataByStr(sqlite, "hsht_adventproductmanage_msg", "visittime", visitTime); // 产品进场管理
		db.DeleteDataByStr(sqlite, "table_hxy_shopcheck_msg", "visittime", visitTime); // 网点稽查(合格率)
		db.DeleteDataByStr(sqlite, "table_hxy_checkhandover_msg", "visittime", visitTime); // 交接班稽查
		db.DeleteDataByStr(sqlite, "jdb_vivid_msg", "visittime", visitTime); // 积点表
		db.DeleteDataByStr(sqlite, "jlb_vivid_msg", "visittime", visitTime); // 奖励表
		db.DeleteDataByStr(sqlite, "kacheck_store_msg", "visittime", visitTime); // 卡券陈列表
		db.DeleteDataByStr(sqlite, "khbf_lf_order_detail_msg", "visittime", visitTime); // 营养品订货单数据表
		db.DeleteDataByStr(sqlite, "table_mdbf_memorecord", "visittime", visitTime); // 门店巡视备忘记录表
		db.DeleteDataByStr(sqlite, "mn_basic_target_msg", "visittime", visitTime); // 市场人员营销目标
		db.DeleteDataByStr(sqlite, "mn_competition_msg", "visittime", visitTime); // 竞品信息录入
		db.DeleteDataByStr(sqlite, "mn_displayitem_msg", "visittime", visitTime); // 陈列信息录入
		db.DeleteDataByStr(sqlite, "orderplan_msg", "visittime", visitTime); // 订货单
		db.DeleteDataByStr(sqlite, "other_single_things", "visittime", visitTime); // 其他表单录入
		db.DeleteDataByStr(sqlite, "orderdelivery_msg", "visittime", visitTime); // 送货单表
		db.DeleteDataByStr(sqlite, "orderdeliverycontent_msg", "visittime", visitTime); // 送货单货物表
		db.DeleteDataByStr(sqlite, "potential_msg", "visittime", visitTime);   // 潜在客户开发
		db.DeleteDataByStr(sqlite, "promotion_data_msg", "visittime", visitTime);   // 市场助销数据
		db.DeleteDataByStr(sqlite, "promotionfeecheck_msg", "visittime", visitTime); // 促销费用查核表
		db.DeleteDataByStr(sqlite, "price_manage_msg", "visittime", visitTime); // 价格管理表
		db.DeleteDataByStr(sqlite, "promotion_msg", "visittime", visitTime); // 促销登记表
		db.DeleteDataByStr(sqlite, "photoid_msg", "visittime", visitTime); // 标记照片是否提交过
		db.DeleteDataByStr(sqlite, "table_policy_register_msg", "visittime", visitTime); // 政策登记
		db.DeleteDataByStr(sqlite, "return_commodity_msg", "visittime", visitTime); // 退货表
		db.DeleteDataByStr(sqlite, "sales_order_msg", "visittime", visitTime); // 销售单提交表
		db.DeleteDataByStr(sqlite, "shop_communication_msg", "visittime", visitTime); // 店铺的沟通信息
		db.DeleteDataByStr(sqlite, "shopstatuslook_msg", "visittime", visitTime); // 店铺状态查阅
		db.DeleteDataByStr(sqlite, "tx_postermaterial_msg", "visittime", visitTime); // 海报材料台账表
		db.DeleteDataByStr(sqlite, "yl_display_msg", "visittime", visitTime);   //端架
		db.DeleteDataByStr(sqlite, "yk_promotioncommunicate_msg", "visittime", visitTime); //促销互动界面
		db.DeleteDataByStr(sqlite, "table_zdy_visitfieldrec", "visittime", visitTime);

		db.DeleteDataByStr(sqlite, "table_xzy_promotion_manage", "visittime", visitTime);

		db.DeleteDataByStr(sqlite, "glj_work_common_necessarysell", "visittime", visitTime); //常计陈列——必卖品表
		db.DeleteDataByStr(sqlite, "glj_work_common_shelfratio", "visittime", visitTime); //常计陈列——货架占比表
		// This table's column is spelled VisitTime; SQLite compares column names without regard to
		// case, so it names the same column as visittime.
		db.DeleteDataByStr(sqlite, "glj_work_sr_adddisplay", "VisitTime", visitTime); //常计陈列——新增陈列表

		db.DeleteDataByStr(sqlite, "glj_work_zgin_shelfgrade", "visittime", visitTime); //部分五项——终端商客户化销售
		db.DeleteDataByStr(sqlite, "glj_work_zgin_shelfout", "visittime", visitTime); //部分五项——终端商给货记录表
		db.DeleteDataByStr(sqlite, "glj_work_inner_shelfexectue", "visittime", visitTime); //部分五项——内部客户化执行
		db.DeleteDataByStr(sqlite, "glj_work_inner_shelfout", "visittime", visitTime); //部分五项——内部客户化出货		
		db.DeleteDataByStr(sqlite, "promotioner_manage_msg", "visittime", visitTime);
		db.DeleteDataByStr(sqlite, "order_manager_msg", "visittime", visitTime);
	}
	
	/**
	 * 返回产品现存库存的大小包数目
	 * @param sqlite
	 * @param goodsid 产品ID
	 * @param batch 批次
	 * @param visittime 拜访时间
	 * @param searchType 1:扣除销售单、赠品单及其他送货单的数目；其他:只扣除送货单的数目
	 * @param orderID searchType为1时，统计送货单时跳过该单
	 * @return 返回[大包数目，小包数目]
	 */
	public static int[] getCarStockNum(SQLiteDatabase sqlite, int goodsid, String batch, String visittime, int searchType, int orderID) {
		int num[] = new int[2];
		int bigStockNum = 0;
		int smallStockNum = 0;
		int saleBigNum = 0;
		int saleSmallNum = 0;
		int deliveryBigNum = 0;
		int deliverySmallNum = 0;
		int backBigNum = 0;
		int backSmallNum = 0;
		Cursor cur = null;
		try {
			// A non-empty batch restricts the stock lookup to that batch; otherwise every batch of
			// the product matches.
			if((batch != null) && (batch.length() > 0)) {
				cur = sqlite.query(true, "cx_stock_msg", null, "commdityid" + "=" + goodsid 
							+ " and " + "batch = ?", new String[]{batch}, null, null, null, null);
			} else {
				cur = sqlite.query(true, "cx_stock_msg", null, "commdityid" + "=" + goodsid, 
						null, null, null, null, null);
			}
		} catch (Exception e) {
			
		}
		// Each row overwrites the two counts rather than adding to them, so when several stock
		// rows match, only the last row's figures are used.
		if(cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				bigStockNum = cur.getInt(cur.getColumnIndex("realbignum"));
				smallStockNum = cur.getInt(cur.getColumnIndex("realsmallnum"));
			} while(cur.moveToNext());
		}
		if(cur != null) {
			cur.close();
		}
		
		// searchType 1 subtracts today's sales orders (type 0), gift orders (orderType 0) and
		// deliveries other than orderID; any other value subtracts only deliveries, all of them.
		if(searchType == 1) {
			try {
				if((batch != null) && (batch.length() > 0)) {
					cur = sqlite.query(true, "sales_order_msg", null, "commdityid" + "=" + goodsid + " and " 
						+ "batch" + " = ? and " + "visittime" + " = ?" 
						+ " and " + "type" + "=0", new String[]{batch, visittime}, null, null, null, null);
				} else {
					cur = sqlite.query(true, "sales_order_msg", null, "commdityid" + "=" + goodsid + " and " 
							+ "type" + "=0 and " + "visittime" + " = ?", new String[]{visittime}, null, null, null, null);
				}
			} catch (Exception e) {
		        if(cur != null) {
		        	cur.close();
		        }
			}
		    if(cur != null && cur.getCount() > 0) {
		    	cur.moveToFirst();
		    	do {
		    		String dataText = cur.getString(cur.getColumnIndex("bignum"));
			    	saleBigNum += GpsUtils.strToInt(dataText);
			    	
			    	dataText = cur.getString(cur.getColumnIndex("smallnum"));
			    	saleSmallNum += GpsUtils.strToInt(dataText);
		    	} while(cur.moveToNext());
		    }
		    if(cur != null) {
		    	cur.close();
		    }
	    
			// 赠品单中的产品
			try {
				if((batch != null) && (batch.length() > 0)) {
					cur = sqlite.query(true, "gifts_order_msg", null, "commdityid" + "=" + goodsid + " and " 
						+ "batch" + " = ? and " + "visittime" + " = ?" 
						+ " and " + "orderType" + "=0", new String[]{batch, visittime}, null, null, null, null);
				} else {
					cur = sqlite.query(true, "gifts_order_msg", null, "commdityid" + "=" + goodsid + " and "
						+ "orderType" + "=0 and " + "visittime" + " = ?", new String[]{visittime}, null, null, null, null);
				}
			} catch (Exception e) {
				if(cur != null) {
					cur.close();
				}
				cur = null;
			}
		    if(cur != null && cur.getCount() > 0) {
		    	cur.moveToFirst();
		    	do {
		    			// The gift table's quantity columns are read as bigNum and smallNum, and
		    			// like the sales quantities they are parsed from text with
		    			// GpsUtils.strToInt.
		    			String dataText = cur.getString(cur.getColumnIndex("bigNum"));
						saleBigNum += GpsUtils.strToInt(dataText);						

						dataText = cur.getString(cur.getColumnIndex("smallNum"));
						saleSmallNum += GpsUtils.strToInt(dataText);

		    	} while(cur.moveToNext());
		    }
		    if(cur != null) {
		    	cur.close();
		    }
			
		    // 配送的产品
			try {
				if((batch != null) && (batch.length() > 0)) {
					cur = sqlite.query(true, "orderdeliverycontent_msg", null, "commdityid" + "=" + goodsid + " and " 
						+ "batch" + " = ? and " + "visittime" + " = ?", new String[]{batch, visittime}, null, null, null, null);
				} else {
					cur = sqlite.query(true, "orderdeliverycontent_msg", null, "commdityid" + "=" + goodsid + " and " 
							 + "visittime" + " = ?", new String[]{visittime}, null, null, null, null);
				}
			} catch (Exception e) {
				if(cur != null) {
					cur.close();
				}
			}
		    if(cur != null && cur.getCount() > 0) {
		    	cur.moveToFirst();
		    	do {				    			
		    			int childOrderID = cur.getInt(cur.getColumnIndex("orderid"));
		    			// Skipping the order being edited keeps its own quantities from being
		    			// subtracted from the stock it is checked against.
		    			if (childOrderID != orderID) {
			    			String dataText = cur.getString(cur.getColumnIndex("boxdeliverynum"));
							deliveryBigNum += GpsUtils.strToInt(dataText);				
	
							dataText = cur.getString(cur.getColumnIndex("botdeliverynum"));
							deliverySmallNum += GpsUtils.strToInt(dataText);
		    			}

		    	} while(cur.moveToNext());
		    }
		    if(cur != null) {
		    	cur.close();
		    }
		} else {
			// 单独处理配送的产品
			try {
				// In this branch orderID is ignored and every delivery line for the product on
				// this visit time is subtracted.
				if((batch != null) && (batch.length() > 0)) {
					cur = sqlite.query(true, "orderdeliverycontent_msg", null, "commdityid" + "=" + goodsid + " and " 
						+ "batch" + " = ? and " + "visittime" + " = ?", new String[]{batch, visittime}, null, null, null, null);
				} else {
					cur = sqlite.query(true, "orderdeliverycontent_msg", null, "commdityid" + "=" + goodsid + " and " 
							 + "visittime" + " = ?", new String[]{visittime}, null, null, null, null);
				}
			} catch (Exception e) {
				if(cur != null) {
					cur.close();
				}
			}
		    if(cur != null && cur.getCount() > 0) {
		    	cur.moveToFirst();
		    	do {
		    			String dataText = cur.getString(cur.getColumnIndex("boxdeliverynum"));
						deliveryBigNum += GpsUtils.strToInt(dataText);				

						dataText = cur.getString(cur.getColumnIndex("botdeliverynum"));
						deliverySmallNum += GpsUtils.strToInt(dataText);
		    	} while(cur.moveToNext());
		    }
		    if(cur != null) {
		    	cur.close();
		    }
		}
	    
		// 退货表退货的产品
		try {
			if((batch != null) && (batch.length() > 0)) {
				// Returns add stock back only when isstore = 1; the batch is matched against
				// productcode here rather than a batch column.
				cur = sqlite.query(true, "carsale_return_commodity_msg", null, "commdityid" + "=" + goodsid + " and " 
					+ "isstore" + "=1" + " and " + "productcode" 
					+ " = ? and " + "visittime" + " = ?", new String[]{batch, visittime}, null, null, null, null);
			} else {
				cur = sqlite.query(true, "carsale_return_commodity_msg", null, "commdityid" + "=" + goodsid + " and " 
					+ "isstore" + "=1" + " and " 
					+ "visittime" + " = ?", new String[]{visittime}, null, null, null, null);
			} 
		} catch (Exception e) {
	        if(cur != null) {
	        	cur.close();
	        }
		}
	    if(cur != null && cur.getCount() > 0) {
	    	cur.moveToFirst();
	    	do {
	    		String dataText = cur.getString(cur.getColumnIndex("bignum"));
	    		backBigNum += GpsUtils.strToInt(dataText);
	    		
	    		dataText = cur.getString(cur.getColumnIndex("smallnum"));
	    		backSmallNum += GpsUtils.strToInt(dataText);
	    	} while(cur.moveToNext());
	    }

	    // 所有单加在一起，大小包数目
		if(cur != null) {
			cur.close();
		}		
		// getCommodityBots gives the number of small units in one big unit and is used to fold
		// both levels into a single small-unit total.
		int bigpercount = Commodity.getCommodityBots(sqlite, goodsid);
		// Example: stock 10 big and 3 small, sold 2 big and 5 small, delivered 1 big, returned 4
		// small, 12 per big: (10-2-1+0)*12 + 3-5-0+4 = 86 small units.
		int smallNum = (bigStockNum - saleBigNum - deliveryBigNum + backBigNum) * bigpercount
			          	+ smallStockNum - saleSmallNum - deliverySmallNum + backSmallNum;
		// The total is split back into big and remainder small, so 86 with 12 per big gives [7,
		// 2]; a negative total or a non-positive units-per-big leaves [0, 0].
		if((smallNum >= 0) && (bigpercount > 0)) {
			num[0] = smallNum / bigpercount;
			num[1] = smallNum % bigpercount;
		}
		return num;
	}
	
	/**
	 * 检查车上是否有产品库存
	 * @param sqlite
	 * @return 有库存则为true，否则为false
	 */
	public static boolean isCurrentHasStock(SQLiteDatabase sqlite) {
		// Returns true at the first cx_stock_msg row with realbignum or realsmallnum above 0; an
		// empty table or a failed query returns false.
		int bigStockNum = 0;
		int smallStockNum = 0;
		Cursor cur = null;
		boolean isHasStock = false;
		try {
			cur = sqlite.query(true, "cx_stock_msg", null, null, 
						null, null, null, null, null);
		} catch (Exception e) {
			
		}
		if(cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				bigStockNum = cur.getInt(cur.getColumnIndex("realbignum"));
				smallStockNum = cur.getInt(cur.getColumnIndex("realsmallnum"));
				if(bigStockNum > 0) {
					isHasStock = true;
					break;
				} else {
					if(smallStockNum > 0) {
						isHasStock = true;
						break;
					}
				}				
			} while(cur.moveToNext());

		}
		if(cur != null) {
			cur.close();
		}
		return isHasStock;
	}
	
	/**
	 * Totals today's money for sales_order_msg rows of type mType on visitTime and writes a
	 * summary into the other-single-content record through
	 * BaseInfoReferUtil.setOtherSingleContent.
	 */
	public static void carSalesMoneyCount(SQLiteDatabase sqlite, String visitTime, int mType) {
		Cursor cur = null;
		long mTotalMoney = 0;
		
		try {
			cur = sqlite.query(true, "sales_order_msg", null, "type" + "=" + mType + " and visittime =?", new String[]{visitTime}, null, null, null, null);
		} catch (Exception e) {

		}
		if(null != cur && cur.getCount() > 0) {
			cur.moveToFirst();
			do{
				int num = cur.getInt(cur.getColumnIndex("num"));
				String bigNum = cur.getString(cur.getColumnIndex("bignum"));
				String smallNum = cur.getString(cur.getColumnIndex("smallnum"));
				String bigPrice = cur.getString(cur.getColumnIndex("bigprice"));
				String smallPrice = cur.getString(cur.getColumnIndex("smallprice"));
				if(null != bigNum && bigNum.length() > 0) {
					// A row whose num is 1 contributes nothing; otherwise the parsed price times
					// the parsed quantity is added. Example: a bignum of "2" with a bigprice that
					// priceStrToLong turns into 350 adds 700.
					long disposalMoney = (num == 1) ? 0 : 
							(GpsUtils.priceStrToLong(bigPrice) * GpsUtils.strToInt(bigNum));
					mTotalMoney += disposalMoney;
				}
				if(null != smallNum && smallNum.length() > 0) {
					long disposalMoney = (num == 1) ? 0 : 
							GpsUtils.priceStrToLong(smallPrice) * GpsUtils.strToInt(smallNum);
					mTotalMoney += disposalMoney;
				}
			} while(cur.moveToNext());
		}
		if(null != cur) {
			cur.close();
		}
		
		// The summary is a semicolon-joined string starting with the computed total formatted back
		// by longToPriceStr.
		String result = GpsUtils.longToPriceStr(mTotalMoney) + ";";
		String titleText;
		String otherContentDisplay;
		ArrayList<String> list = BaseInfoReferUtil.getMoneyInfo(sqlite, visitTime, mType, null);
		// For mType 1 the title is typeName[1] and the third entry from getMoneyInfo is appended
		// when the list has more than one element.
		if(mType == 1) {
			titleText = Constant.typeName[1];
			if((null != list) && (list.size() > 1)) {
				result += list.get(1);
			}
		} else {
			// Any other type uses typeName[0], repeats the computed total as a second field, and
			// appends getMoneyInfo's element at index 2 when the list has more than two.
			titleText = Constant.typeName[0];
			result += GpsUtils.longToPriceStr(mTotalMoney) + ";";
			if((null != list) && (list.size() > 2)) {
				result += list.get(2);
			}
		}
		otherContentDisplay = result;
		BaseInfoReferUtil.setOtherSingleContent(sqlite, visitTime, titleText, otherContentDisplay, 0, null);
    }
}
