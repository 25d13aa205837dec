/*
 * Stores and queries the local record of each shop visit in one SQLite table keyed by a visit id,
 * and clears visit data spread over other work tables. setStartVisitData either resumes a matching
 * row or stamps a new one, then saves it through saveVisitData, which is an upsert on visitid. A
 * visit counts as finished once its endtime is non-empty, and most counters and state lookups skip
 * unfinished rows. Negative shop ids are temporary and are swapped for the ids ShopDB returns when
 * a row is read. All methods share one lazily created instance and the inherited mSQLiteDatabase
 * handle, and the clear methods remove each visitedshop row together with the rows of its
 * per-visit business tables.
 */
package com.zenvotec.crm.visit;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.zenvotec.crm.basicinfo.ShopDB;
import com.zenvotec.crm.common.Config;
import com.zenvotec.crm.common.Position;
import com.zenvotec.crm.photomanage.PhotoMsgDB;
import com.zenvotec.crm.photomanage.PhotoUtil;
import com.zenvotec.crm.visit.definescheme.FormSchemeDB;
import com.zenvotec.crm.worklog.WorklogManage;
import com.zenvotec.framework.db.DBTableManager;
import com.zenvotec.framework.db.DBUtils;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VisitedShopDB extends DBTableManager{
	/** 表名*/
	public static final String TABLE_WORK_VISITEDSHOP = "table_work_visitedshop";
	
	/**
	 * Column names of the visit table; extending BaseColumns brings in _ID, which matches the _id
	 * primary key in the create statement below.
	 */
	public interface MsgVisitedShopColumns extends BaseColumns
	{	
		/**
		 * New visits take GpsUtils.getDateTime() as their id, so clearOverdueData compares this
		 * column as text against a date cutoff and getVisitDate slices its first ten characters.
		 */
		public static final String TABLE_VISITID = "visitid";
		/**
		 * Written as 0 while pending and set to 1 by setVisitDataIsUpload; the readers test for
		 * exactly 0 or exactly 1.
		 */
		public static final String TABLE_ISUPLOAD = "isupload";
		public static final String TABLE_STARTTIME = "starttime";
		/**
		 * A null or empty end time marks a visit still in progress; nearly every reader skips such
		 * rows, and clearUnusefulVisitData deletes them.
		 */
		public static final String TABLE_ENDTIME = "endtime";
		public static final String TABLE_ISJUMP = "isjump";
		public static final String TABLE_ISADDVISIT = "isaddvisit";
		public static final String TABLE_ISTEMPVISIT = "istempvisit";
		public static final String TABLE_SHOPNAME = "shopname";
		/**
		 * Integer code tested against 1 (counted as a jump by the today counters), 3 and 4;
		 * getShopVisitState maps 3 and 4 to its documented return values.
		 */
		public static final String TABLE_HASORDER = "hasorder";
		public static final String TABLE_VISITTYPE = "visittype";
		public static final String TABLE_JUMPEXCUSE = "jumpexcuse";
		public static final String TABLE_STARTPOS = "startpos";
		public static final String TABLE_ENDPOS = "endpos";
		public static final String TABLE_SCHEMEID = "schemeid";
		public static final String TABLE_ISROUTEVISIT = "isroutevisit";
		/**
		 * When the calendar id is 0, setStartVisitData picks a visit to resume differently, and
		 * such a row with isupload 1 is treated as overdue by clearOverdueData.
		 */
		public static final String TABLE_CALENDARID = "calendarId";   
		public static final String TABLE_ISSAVE = "isSave";
		/**
		 * Compared as text with equals in setStartVisitData, and used as a filter in
		 * getVisitStatus, getAllVisitedBriefInfo and isCarSaleVisitUploadFinish.
		 */
		public static final String TABLE_RIGHTCODE = "rightcode";
		public static final String TABLE_RELATEDVISITID = "relatedVisitId";
		/**
		 * Negative for a temporary shop until getVisitedShopInfo or updateVisitedShopNewId
		 * rewrites it to the id ShopDB returns.
		 */
		public static final String TABLE_SHOPID = "shopid";
	}
	
	/** 创建拜访客户表*/	
	public static final String CREATE_TABLE_WORK_VISITEDSHOP = "CREATE TABLE IF NOT EXISTS "
		+ TABLE_WORK_VISITEDSHOP
		+ " (_id INTEGER PRIMARY KEY"
		+ "," + MsgVisitedShopColumns.TABLE_VISITID + " TEXT" 	 //拜访编号
		+ "," + MsgVisitedShopColumns.TABLE_ISUPLOAD + " INTEGER" //是否已上传
		+ "," + MsgVisitedShopColumns.TABLE_STARTTIME + " TEXT" 	//拜访开始时间
		+ "," + MsgVisitedShopColumns.TABLE_ENDTIME + " TEXT" 	//拜访结束时间
		+ "," + MsgVisitedShopColumns.TABLE_ISJUMP + " INTEGER" 	//是否跳过
		+ "," + MsgVisitedShopColumns.TABLE_ISADDVISIT + " INTEGER" 	//是否新增客户
		+ "," + MsgVisitedShopColumns.TABLE_ISTEMPVISIT + " INTEGER" 	//是否临时拜访
		+ "," + MsgVisitedShopColumns.TABLE_SHOPNAME + " TEXT" //拜访的客户名称
		+ "," + MsgVisitedShopColumns.TABLE_HASORDER + " INTEGER" 	//是否有订单
		+ "," + MsgVisitedShopColumns.TABLE_VISITTYPE + " INTEGER" 	//拜访类型
		+ "," + MsgVisitedShopColumns.TABLE_JUMPEXCUSE + " TEXT" 	//跳过理由
		+ "," + MsgVisitedShopColumns.TABLE_STARTPOS + " TEXT" 	//起始位置
		+ "," + MsgVisitedShopColumns.TABLE_ENDPOS + " TEXT" 	//结束位置
		+ "," + MsgVisitedShopColumns.TABLE_SCHEMEID + " INTEGER" 	//方案id
		+ "," + MsgVisitedShopColumns.TABLE_ISROUTEVISIT + " INTEGER" 	//是否路线拜访
		+ "," + MsgVisitedShopColumns.TABLE_CALENDARID + " INTEGER" 	//日历表id
		+ "," + MsgVisitedShopColumns.TABLE_ISSAVE + " INTEGER" 	//是否是保存后退出去继续拜访
		+ "," + MsgVisitedShopColumns.TABLE_RIGHTCODE + " TEXT" 	//拜访权限
		+ "," + MsgVisitedShopColumns.TABLE_RELATEDVISITID + " INTEGER" 	//订单或铺货拜访编号
		+ "," + MsgVisitedShopColumns.TABLE_SHOPID + " INTEGER" 	//拜访客户id
		+ ")";
	
	/**
	 * Single shared instance, built on the first getInstance call; the clear methods also reach
	 * their own deleteVisitData through it.
	 */
	private static VisitedShopDB mInstance = null;
	public static VisitedShopDB getInstance()
    {
    	if(mInstance == null) 
    		mInstance = new VisitedShopDB();    	
    	return mInstance;
    }
	
	/**
	 * 获取当天有效拜访客户数
	 */
	public int getTodayVisitedShopNum()
	{
		// Counts finished rows of visit type MDBF whose start time GpsUtils.isToday accepts; each
		// row counts, so two finished visits to one shop today give 2.
		int num = 0;
		// All columns are selected and _id is the primary key, so no two rows are identical and
		// distinct removes nothing.
		Cursor cursor = mSQLiteDatabase.query(true, TABLE_WORK_VISITEDSHOP, null, 
				null, null, null, null, null, null);
		// getCount() > 0 is checked before moveToFirst, so an empty table returns 0 without
		// entering the loop.
		if(cursor!=null&&cursor.getCount()>0)
		{
			cursor.moveToFirst();
			// In this do-while, continue jumps to the cursor.moveToNext() condition, so skipping
			// an unfinished row still advances the cursor, and the loop ends after the last row.
			do {
				String endTime=cursor.getString(cursor.getColumnIndex(MsgVisitedShopColumns.TABLE_ENDTIME));
				if (endTime==null||endTime.length()==0)
				{
					continue;
				}
				int visitType = cursor.getInt(cursor.getColumnIndex(MsgVisitedShopColumns.TABLE_VISITTYPE));
				// The visit type is stored as the ordinal of Config.VisitType, so reordering that
				// enum changes which stored rows match.
				if(visitType == Config.VisitType.MDBF.ordinal())
				{
					String time = cursor.getString(cursor
							.getColumnIndex(MsgVisitedShopColumns.TABLE_STARTTIME));
					if(GpsUtils.isToday(time))
					{
						num++;
					}
				}
			} while (cursor.moveToNext());
		}
		if(cursor!=null)
		{
			cursor.close();
		}
		
		return num;
	}
	
	/**
	 * 获取当天有效拜访订单数
	 */
	public int getTodayOrderNum()
	{
		// Counts finished rows with hasorder equal to 3 that started today; the visit type is not
		// checked, so any type can contribute.
		int num = 0;
		Cursor cursor = mSQLiteDatabase.query(true, TABLE_WORK_VISITEDSHOP, null, 
				null, null, null, null, null, null);
		if(cursor!=null&&cursor.getCount()>0)
		{
			cursor.moveToFirst();
			do {
				String endTime=cursor.getString(cursor.getColumnIndex(MsgVisitedShopColumns.TABLE_ENDTIME));
				if (endTime==null||endTime.length()==0)
				{
					continue;
				}
				
				int type = cursor.getInt(cursor
						.getColumnIndex(MsgVisitedShopColumns.TABLE_HASORDER));
				if(type == 3)
				{
					String time = cursor.getString(cursor
						.getColumnIndex(MsgVisitedShopColumns.TABLE_STARTTIME));
					if(GpsUtils.isToday(time))
					{
						num++;
					}
				}
			} while (cursor.moveToNext());
		}
		if(cursor!=null)
		{
			cursor.close();
		}
		
		return num;
	}
	
	/**  
	 * 功能:获取未上传订单数
	 * @return
	 */
	public int getTodayUnUploadOrderNum()
	{
		int num = 0;
		// Only rows whose isupload is exactly 0 are read.
		Cursor cursor = mSQLiteDatabase.query(true, TABLE_WORK_VISITEDSHOP, null,
				MsgVisitedShopColumns.TABLE_ISUPLOAD + "=?",
				new String[]{
					Integer.toString(0)
				},
				null, null, null, null);
		if(cursor!=null&&cursor.getCount()>0)
		{
			cursor.moveToFirst();
			do {
				String endTime=cursor.getString(cursor.getColumnIndex(MsgVisitedShopColumns.TABLE_ENDTIME));
				if (endTime==null||endTime.length()==0)
				{
					continue;
				}
				
				int type = cursor.getInt(cursor
						.getColumnIndex(MsgVisitedShopColumns.TABLE_HASORDER));
				// No start-date test is made here: every finished, not-uploaded row with hasorder
				// 3 is counted, whatever day it began.
				if(type == 3)
				{
					num++;
				}
			} while (cursor.moveToNext());
		}
		if(cursor!=null)
		{
			cursor.close();
		}
		
		return num;
	}
	
	/**
	 * 获取当天跳过拜访客户数
	 */
	public int getTodayJumpVisitedShopNum()
	{
		// Counts finished rows started today with hasorder equal to 1; the isjump column is not
		// read by this method.
		int num = 0;
		Cursor cursor = mSQLiteDatabase.query(true, TABLE_WORK_VISITEDSHOP, null, 
				null, null, null, null, null, null);
		if(cursor!=null&&cursor.getCount()>0)
		{
			cursor.moveToFirst();
			do {
				String endTime=cursor.getString(cursor.getColumnIndex(MsgVisitedShopColumns.TABLE_ENDTIME));
				if (endTime==null||endTime.length()==0)
				{
					continue;
				}
				
					String time = cursor.getString(cursor
							.getColumnIndex(MsgVisitedShopColumns.TABLE_STARTTIME));
					if(GpsUtils.isToday(time))
					{
						int type = cursor.getInt(cursor
								.getColumnIndex(MsgVisitedShopColumns.TABLE_HASORDER));
						if(type == 1)
						{
							num++;
						}
					}
			} while (cursor.moveToNext());
		}
		if(cursor!=null)
		{
			cursor.close();
		}
		
		return num;
	}
	
	/********************************************
	 *  函数:获取未发送已拜访客户数
	 *  返回值:未发送的已结束门店拜访记录条数
	 ********************************************/
	public int getUnsendVisitedShopNum()
	{
		// Counts finished, not-uploaded rows of type MDBF, with no filter on the start date and no
		// merging of repeat visits to one shop.
		int num = 0;
		Cursor cursor = mSQLiteDatabase.query(true, TABLE_WORK_VISITEDSHOP, null,
				MsgVisitedShopColumns.TABLE_ISUPLOAD + "=?",
				new String[] { Integer.toString(0) }, 
				null, null, null, null);

		if(cursor!=null&&cursor.getCount()>0)
		{
			cursor.moveToFirst();
			do {
				String endTime=cursor.getString(cursor.getColumnIndex(MsgVisitedShopColumns.TABLE_ENDTIME));
				if (endTime==null||endTime.length()==0)
				{
					continue;
				}
				int visitType = cursor.getInt(cursor.getColumnIndex(MsgVisitedShopColumns.TABLE_VISITTYPE));
				if (visitType == Config.VisitType.MDBF.ordinal())
				{
					num++;
				}
			} while (cursor.moveToNext());			
		}
		if(cursor!=null)
		{
			cursor.close();
		}

		return num;
	}
	
	/**
	 * 功能:更新拜访客户店铺ID，将临时负数转为正数
	 * @param oldId
	 * @param newId
	 */
	public void updateVisitedShopNewId(int oldId, int newId)
	{
		// Rewrites every row whose shopid equals oldId, whatever its visit or upload state, so all
		// visits of a temporary shop move to newId together.
		ContentValues recordValues = new ContentValues();
		recordValues.put(MsgVisitedShopColumns.TABLE_SHOPID, newId);
		DBUtils.getInstance().updateTable(TABLE_WORK_VISITEDSHOP, recordValues, 
				MsgVisitedShopColumns.TABLE_SHOPID, oldId);
	}
	
	/********************************
	 * 功能:用于返回统计报表中使用
	 * @return
	 *  [0]所有拜访数、[1]非路线拜访客户数、[2]跳过数、[3]路线客户总数、[4]路线已拜访客户数
	 */
	public int[] getTodayVisitNum()
	{
		// Builds a five-slot summary for today. Route shop ids come from table_basic_route, using
		// the id read from the calendar row for the work date. Each finished, non-DHDD visit
		// started today is then sorted into a jump, route or non-route bucket. Example: route
		// shopids "3;5;7" and today's finished rows for shop 3, shop 3 again, shop 9, plus one row
		// with hasorder 1, give num = {3, 1, 1, 3, 1}.
		int routeId = 0;
		String ShopId = null;
		ArrayList<Integer> newShopIdArray = new ArrayList<Integer>();
		ArrayList<Integer> routShopIdarray = new ArrayList<Integer>();
		ArrayList<Integer> temShopIdarray= new ArrayList<Integer>();
		
		//从日历表中获取路线id
		Cursor cursor = mSQLiteDatabase.query(true, "table_basic_calendar", null, 
				"date = ?", new String[]{GpsUtils.getWorkDate()}, null, null, null, null);
		if(cursor != null && cursor.getCount() > 0)
		{
			cursor.moveToFirst();
			// Taken from the id column of the first calendar row whose date equals
			// GpsUtils.getWorkDate(); with no such row it stays 0, and the route query below
			// searches for id 0.
			routeId = cursor.getInt(cursor.getColumnIndex("id"));
		}
		if(cursor != null)
		{
			cursor.close();
		}
		
		//从路线表中获取该路线中的所有shopid
		String select = "id = "+routeId;
		// The selection is built by concatenating an int, so only digits and an optional minus
		// sign reach the SQL text.
		cursor = mSQLiteDatabase.query(true, "table_basic_route", null, select, null, null, null, null, null);
		if(cursor != null && cursor.getCount() > 0)
		{
			cursor.moveToFirst();
			ShopId = cursor.getString(cursor.getColumnIndex("shopids"));
		}
		if(cursor != null)
		{
			cursor.close();
		}
		
		// shopids is a semicolon-separated list, split into ints by GpsUtils.stringToArray and
		// then wrapped in an ArrayList so that contains can be used below.
		int[] idarray = GpsUtils.stringToArray(ShopId, ';');
		newShopIdArray = GpsUtils.getArrayListByIntegerArray(idarray);
		
		//从拜访客户表中获取所有已拜访客户
		int[] num = new int[5];
		int routhVisitedNum = 0;
		cursor = mSQLiteDatabase.query(true,TABLE_WORK_VISITEDSHOP, null, 
				null, null, null, null, null, null);
		if(cursor!=null&&cursor.getCount()>0)
		{
			cursor.moveToFirst();
			do {
				String endTime=cursor.getString(cursor.getColumnIndex(MsgVisitedShopColumns.TABLE_ENDTIME));
				if (endTime==null||endTime.length()==0)
				{
					continue;
				}
				
				String time = cursor.getString(cursor.getColumnIndex(MsgVisitedShopColumns.TABLE_STARTTIME));
				if(GpsUtils.isToday(time))
				{
					int visitType = cursor.getInt(cursor.getColumnIndex(MsgVisitedShopColumns.TABLE_VISITTYPE));
					if(isVisitTypeOwnToVisit(visitType))
					{
						int type = cursor.getInt(cursor.getColumnIndex(MsgVisitedShopColumns.TABLE_HASORDER));
						// hasorder 1 marks a jump here; jump rows are counted once per row, not
						// once per shop.
						if (type == 1)
						{
							num[2]++;
						}
						else 
						{
							int shopId = cursor.getInt(cursor
									.getColumnIndex(MsgVisitedShopColumns.TABLE_SHOPID));
							// Route shops are counted once each through routShopIdarray and other
							// shops once each through temShopIdarray, so repeat visits to one shop
							// add nothing.
							if (newShopIdArray.contains(shopId))
							{
								if (!routShopIdarray.contains(shopId))
								{
									routShopIdarray.add(shopId);
									routhVisitedNum++;
								}
							}
							else 
							{
								if (!temShopIdarray.contains(shopId))
								{
									temShopIdarray.add(shopId);
									num[1]++;
								}
							}
						}
					}
				}
			} while (cursor.moveToNext());
		}
		if(cursor!=null)
		{
			cursor.close();
		}
		// Each shop counted in num[4] is distinct and comes from the route list, so num[4] never
		// exceeds num[3].
		num[4] = routhVisitedNum;
		num[3] = newShopIdArray.size();
		// num[0] adds jump rows, distinct non-route shops and distinct route shops, so it is not a
		// plain count of rows.
		num[0] = num[1]+num[2]+num[4];
		
		return num;
	}
	
	/********************************************
	 *  函数:从数据库中获取指定拜访信息
	 *  参数:visitid:拜访编号
	 *  返回值:拜访信息，不存在或已上传时返回null
	 ********************************************/
	public VisitedShopInfo getVisitedShopInfo(String visitid) {
		// Returns null when no row has this visitid or when that row's isupload is 1. Otherwise it
		// copies every column into a VisitedShopInfo and attaches detail data chosen by visit
		// type. If the query throws, the exception is swallowed, cursor stays null and null is
		// returned.
		Cursor cursor = null;
		boolean isGetInfo = false;
		VisitedShopInfo visitedShopInfo = null;
		try {
			cursor = mSQLiteDatabase.query(true, TABLE_WORK_VISITEDSHOP, null,
					MsgVisitedShopColumns.TABLE_VISITID + "=?",
					new String[] { visitid }, 
					null, null, null, null);
			isGetInfo = true;
		} catch (Exception e) {
			if (isGetInfo) {
				cursor.close();
				isGetInfo = false;
			}
		}
		
		if (cursor != null
				&& cursor.getCount() > 0 && cursor.moveToFirst()) 
		{
			int isUpload = cursor.getInt(cursor.getColumnIndex(MsgVisitedShopColumns.TABLE_ISUPLOAD));
			// Uploaded visits are not returned, so callers get null both for a missing visit and
			// for one already sent.
			if(isUpload == 1)
			{
				if(cursor != null)
				{
					cursor.close();
				}
				return visitedShopInfo;
			}
			
			visitedShopInfo = new VisitedShopInfo();
			visitedShopInfo.setOutTime(cursor.getString(cursor.getColumnIndex(MsgVisitedShopColumns.TABLE_ENDTIME)));
			visitedShopInfo.setInTime(cursor.getString(cursor.getColumnIndex(MsgVisitedShopColumns.TABLE_STARTTIME)));
			int shopid = cursor.getInt(cursor.getColumnIndex(MsgVisitedShopColumns.TABLE_SHOPID));
			int newshopid = shopid;
			// A negative shopid is temporary; ShopDB maps it to the permanent id, and the returned
			// object carries the mapped value.
			if(shopid<0)
			{
				newshopid = ShopDB.getInstance().getNewShopIdByTempId(shopid);
			}
			visitedShopInfo.setShopId(newshopid);
			visitedShopInfo.setVisitId(cursor.getString(cursor.getColumnIndex(MsgVisitedShopColumns.TABLE_VISITID)));
			visitedShopInfo.setInPos(cursor.getString(cursor.getColumnIndex(MsgVisitedShopColumns.TABLE_STARTPOS)));
			visitedShopInfo.setInTime(cursor.getString(cursor.getColumnIndex(MsgVisitedShopColumns.TABLE_STARTTIME)));
			visitedShopInfo.setOutPos(cursor.getString(cursor.getColumnIndex(MsgVisitedShopColumns.TABLE_ENDPOS)));
			visitedShopInfo.setOutTime(cursor.getString(cursor.getColumnIndex(MsgVisitedShopColumns.TABLE_ENDTIME)));
			visitedShopInfo.setIsPass(cursor.getInt(cursor.getColumnIndex(MsgVisitedShopColumns.TABLE_ISJUMP)));
			visitedShopInfo.setPassReason(cursor.getString(cursor.getColumnIndex(MsgVisitedShopColumns.TABLE_JUMPEXCUSE)));
			visitedShopInfo.setIsUpload(cursor.getInt(cursor.getColumnIndex(MsgVisitedShopColumns.TABLE_ISUPLOAD)));
			visitedShopInfo.setHasOrder(cursor.getInt(cursor.getColumnIndex(MsgVisitedShopColumns.TABLE_HASORDER)));
			visitedShopInfo.setIsRouteVisit(cursor.getInt(cursor.getColumnIndex(MsgVisitedShopColumns.TABLE_ISROUTEVISIT)));
			visitedShopInfo.setVisitType(cursor.getInt(cursor.getColumnIndex(MsgVisitedShopColumns.TABLE_VISITTYPE)));
			visitedShopInfo.setSchemeId(cursor.getInt(cursor.getColumnIndex(MsgVisitedShopColumns.TABLE_SCHEMEID)));
			visitedShopInfo.setCalendarId(cursor.getInt(cursor.getColumnIndex(MsgVisitedShopColumns.TABLE_CALENDARID)));
			visitedShopInfo.setIsSave(cursor.getInt(cursor.getColumnIndex(MsgVisitedShopColumns.TABLE_ISSAVE)));
			visitedShopInfo.setRightCode(cursor.getString(cursor.getColumnIndex(MsgVisitedShopColumns.TABLE_RIGHTCODE)));
			visitedShopInfo.setRelatedVisitId(cursor.getInt(cursor.getColumnIndex(MsgVisitedShopColumns.TABLE_RELATEDVISITID)));
			visitedShopInfo.setShopName(cursor.getString(cursor.getColumnIndex(MsgVisitedShopColumns.TABLE_SHOPNAME)));
			visitedShopInfo.setIsAddVisit(cursor.getInt(cursor.getColumnIndex(MsgVisitedShopColumns.TABLE_ISADDVISIT)));
			visitedShopInfo.setIsTempVisit(cursor.getInt(cursor.getColumnIndex(MsgVisitedShopColumns.TABLE_ISTEMPVISIT)));
			// Only when the mapping yields a positive id are all rows of the temporary shop
			// rewritten, so later reads find the permanent id directly.
			if(shopid<0&&newshopid>0)
			{
				updateVisitedShopNewId(shopid, newshopid);
			}
		}
		if (cursor != null) {
			cursor.close();
			cursor = null;
		}
		
		// DHDD visits take their detail string from AdviceOrderDB and ZDYBD visits from
		// FormSchemeDB; every other type is assembled here from the field and process record
		// tables.
		if(visitedShopInfo == null)
		{
			return visitedShopInfo;
		}
		else if(visitedShopInfo.getVisitType() == Config.VisitType.DHDD.ordinal())
		{
			visitedShopInfo.setDefined(AdviceOrderDB.getInstance().getOrderDataStr(visitedShopInfo.getShopId(),visitid,0));
		} 
		else if(visitedShopInfo.getVisitType() == Config.VisitType.ZDYBD.ordinal())
		{
			visitedShopInfo.setDefined(FormSchemeDB.getInstance().getSelfDefineDataStr(visitid));
		}
		else 
		{
			isGetInfo = false;
			try {
				cursor = mSQLiteDatabase.query(true, "table_work_visitfieldrec", null,
						"visitid =? ",
						new String[] { visitid }, 
						null, null, null, null);
				isGetInfo = true;
			} catch (Exception e) {
				if (isGetInfo) {
					cursor.close();
					isGetInfo = false;
				}
			}
			
			
			if (cursor != null
					&& cursor.getCount() > 0 && cursor.moveToFirst()) 
			{
				// Each row of table_work_visitfieldrec becomes one object with the keys markId,
				// type, value and valueType, all copied as strings, and a JSONException drops only
				// that row. Example: two field rows yield a two-element array stored through
				// setDefined.
				JSONArray array = new JSONArray();
				
				do {
					JSONObject jObject = new JSONObject();
					try {
						jObject.put("markId",cursor.getString(cursor.getColumnIndex("markid")));
						jObject.put("type",cursor.getString(cursor.getColumnIndex("type")));
						jObject.put("value",cursor.getString(cursor.getColumnIndex("value")));
						jObject.put("valueType",cursor.getString(cursor.getColumnIndex("valuetype")));
						array.put(jObject);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} while (cursor.moveToNext());
				// When there are no field rows, setDefined is not called and the object keeps
				// whatever default VisitedShopInfo gives it.
				visitedShopInfo.setDefined(array.toString());
			}
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		
			isGetInfo = false;
			try {
				cursor = mSQLiteDatabase.query(true, "table_work_visitprocrec", null,
						"visitid=?",
						new String[] { visitid },
						null, null, null, null);
				isGetInfo = true;
			} catch (Exception e) {
				if (isGetInfo) {
					cursor.close();
					isGetInfo = false;
				}
			}
			
			if (cursor != null
					&& cursor.getCount() > 0 && cursor.moveToFirst()) 
			{
				// Process rows become objects with proc, value and an integer stepId; unlike the
				// field loop, a JSONException here stops the loop and keeps the rows built so far.
				JSONArray array = new JSONArray();
				
				do {
					try {	
						JSONObject jObject = new JSONObject();
						jObject.put("proc",cursor.getString(cursor.getColumnIndex("proc")));
						jObject.put("value",cursor.getString(cursor.getColumnIndex("value")));
						jObject.put("stepId",cursor.getInt(cursor.getColumnIndex("stepid")));
						array.put(jObject);
					} catch (JSONException e) {
						e.printStackTrace();
						break;
					}
				} while (cursor.moveToNext());
				visitedShopInfo.setProc(array.toString());
			}
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		
		return visitedShopInfo;
	}
	
	/**
	 * 功能:根据shopId获取拜访客户数据
	 * @param shopId
	 * @return 	 
	 */
	public VisitedShopInfo getShopInfoByShopId(int shopId)
	{
		// Reads the first row in cursor order for this shop id, with no filter on upload state,
		// end time or date, and copies all its columns; returns null when there is no row. The
		// temporary id is mapped for the returned object, but the table is not rewritten and no
		// field or process detail is loaded.
		Cursor cursor = null;
		boolean isGetInfo = false;
		VisitedShopInfo visitedShopInfo = null;
		
		String shopIdStr = String.valueOf(shopId);
		try {
			cursor = mSQLiteDatabase.query(true, TABLE_WORK_VISITEDSHOP, null,
					MsgVisitedShopColumns.TABLE_SHOPID + "=?",
					new String[] { shopIdStr }, 
					null, null, null, null);
			isGetInfo = true;
		} catch (Exception e) {
			if (isGetInfo) {
				cursor.close();
				isGetInfo = false;
			}
		}
		
		if (cursor != null
				&& cursor.getCount() > 0 && cursor.moveToFirst()) 
		{
			visitedShopInfo = new VisitedShopInfo();
			visitedShopInfo.setOutTime(cursor.getString(cursor.getColumnIndex(MsgVisitedShopColumns.TABLE_ENDTIME)));
			visitedShopInfo.setInTime(cursor.getString(cursor.getColumnIndex(MsgVisitedShopColumns.TABLE_STARTTIME)));
			int shopid = cursor.getInt(cursor.getColumnIndex(MsgVisitedShopColumns.TABLE_SHOPID));
			int newshopid = shopid;
			if(shopid<0)
			{
				newshopid = ShopDB.getInstance().getNewShopIdByTempId(shopid);
			}
			visitedShopInfo.setShopId(newshopid);
			visitedShopInfo.setVisitId(cursor.getString(cursor.getColumnIndex(MsgVisitedShopColumns.TABLE_VISITID)));
			visitedShopInfo.setInPos(cursor.getString(cursor.getColumnIndex(MsgVisitedShopColumns.TABLE_STARTPOS)));
			visitedShopInfo.setInTime(cursor.getString(cursor.getColumnIndex(MsgVisitedShopColumns.TABLE_STARTTIME)));
			visitedShopInfo.setOutPos(cursor.getString(cursor.getColumnIndex(MsgVisitedShopColumns.TABLE_ENDPOS)));
			visitedShopInfo.setOutTime(cursor.getString(cursor.getColumnIndex(MsgVisitedShopColumns.TABLE_ENDTIME)));
			visitedShopInfo.setIsPass(cursor.getInt(cursor.getColumnIndex(MsgVisitedShopColumns.TABLE_ISJUMP)));
			visitedShopInfo.setPassReason(cursor.getString(cursor.getColumnIndex(MsgVisitedShopColumns.TABLE_JUMPEXCUSE)));
			visitedShopInfo.setIsUpload(cursor.getInt(cursor.getColumnIndex(MsgVisitedShopColumns.TABLE_ISUPLOAD)));
			visitedShopInfo.setHasOrder(cursor.getInt(cursor.getColumnIndex(MsgVisitedShopColumns.TABLE_HASORDER)));
			visitedShopInfo.setIsRouteVisit(cursor.getInt(cursor.getColumnIndex(MsgVisitedShopColumns.TABLE_ISROUTEVISIT)));
			visitedShopInfo.setVisitType(cursor.getInt(cursor.getColumnIndex(MsgVisitedShopColumns.TABLE_VISITTYPE)));
			visitedShopInfo.setSchemeId(cursor.getInt(cursor.getColumnIndex(MsgVisitedShopColumns.TABLE_SCHEMEID)));
			visitedShopInfo.setCalendarId(cursor.getInt(cursor.getColumnIndex(MsgVisitedShopColumns.TABLE_CALENDARID)));
			visitedShopInfo.setIsSave(cursor.getInt(cursor.getColumnIndex(MsgVisitedShopColumns.TABLE_ISSAVE)));
			visitedShopInfo.setRightCode(cursor.getString(cursor.getColumnIndex(MsgVisitedShopColumns.TABLE_RIGHTCODE)));
			visitedShopInfo.setRelatedVisitId(cursor.getInt(cursor.getColumnIndex(MsgVisitedShopColumns.TABLE_RELATEDVISITID)));
			visitedShopInfo.setShopName(cursor.getString(cursor.getColumnIndex(MsgVisitedShopColumns.TABLE_SHOPNAME)));
			visitedShopInfo.setIsAddVisit(cursor.getInt(cursor.getColumnIndex(MsgVisitedShopColumns.TABLE_ISADDVISIT)));
			visitedShopInfo.setIsTempVisit(cursor.getInt(cursor.getColumnIndex(MsgVisitedShopColumns.TABLE_ISTEMPVISIT)));
		}
		if (cursor != null) {
			cursor.close();
			cursor = null;
		}
		return visitedShopInfo;
	}
	
	/**
	 * 功能:从数据库中获取尚未上传拜访客户ID,并添加到数组中
	 * @param idarray
	 */
	public void getUnuploadVisitedIdArray(ArrayList<String> idarray)
	{
		// Appends to the caller's list the visit id of every finished row whose isupload is 0;
		// existing entries are kept and duplicates are not checked.
		Cursor cursor = null;
		boolean isGetInfo = false;
		try {
			cursor = mSQLiteDatabase.query(true, TABLE_WORK_VISITEDSHOP, null,
					MsgVisitedShopColumns.TABLE_ISUPLOAD + "=?",
					new String[] { Integer.toString(0) }, 
					null, null, null, null);
			isGetInfo = true;
		} catch (Exception e) {
			if (isGetInfo) {
				cursor.close();
				isGetInfo = false;
			}
		}
		
		if (cursor != null
				&& cursor.getCount() > 0 && cursor.moveToFirst()) 
		{
			do {
				String endtime = cursor.getString(cursor
						.getColumnIndex(MsgVisitedShopColumns.TABLE_ENDTIME));
				if(endtime == null||endtime.length() == 0)
				{
					continue;
				}
				String id = cursor.getString(cursor
						.getColumnIndex(MsgVisitedShopColumns.TABLE_VISITID));
				idarray.add(id);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
			cursor = null;
		}
	}
	
	/********************************************
	 *  函数:向数据库中保存拜访状态
	 *  @param item 拜访状态对象
	 ********************************************/
	public void saveVisitData(VisitedShopInfo item)
	{
		// These columns are shared by the insert and update paths; shopid is added only on insert
		// below, so an update through this method never changes a row's shop id.
		ContentValues recordValues = new ContentValues();
		recordValues.put(MsgVisitedShopColumns.TABLE_ENDPOS, item.getOutPos());
		recordValues.put(MsgVisitedShopColumns.TABLE_ENDTIME, item.getOutTime());
		recordValues.put(MsgVisitedShopColumns.TABLE_HASORDER, item.getHasOrder());
		recordValues.put(MsgVisitedShopColumns.TABLE_ISJUMP, item.getIsPass());
		recordValues.put(MsgVisitedShopColumns.TABLE_ISUPLOAD, item.getIsUpload());
		recordValues.put(MsgVisitedShopColumns.TABLE_JUMPEXCUSE, item.getPassReason());
		recordValues.put(MsgVisitedShopColumns.TABLE_SCHEMEID, item.getSchemeId());
		recordValues.put(MsgVisitedShopColumns.TABLE_STARTPOS, item.getInPos());
		recordValues.put(MsgVisitedShopColumns.TABLE_STARTTIME, item.getInTime());
		recordValues.put(MsgVisitedShopColumns.TABLE_VISITID, item.getVisitId());
		recordValues.put(MsgVisitedShopColumns.TABLE_VISITTYPE, item.getVisitType());
		recordValues.put(MsgVisitedShopColumns.TABLE_ISROUTEVISIT, item.getIsRouteVisit());
		recordValues.put(MsgVisitedShopColumns.TABLE_CALENDARID, item.getCalendarId());
		recordValues.put(MsgVisitedShopColumns.TABLE_ISSAVE, item.getIsSave());
		recordValues.put(MsgVisitedShopColumns.TABLE_RIGHTCODE, item.getRightCode());
		recordValues.put(MsgVisitedShopColumns.TABLE_RELATEDVISITID, item.getRelatedVisitId());
		recordValues.put(MsgVisitedShopColumns.TABLE_SHOPNAME, item.getShopName());
		recordValues.put(MsgVisitedShopColumns.TABLE_ISADDVISIT, item.getIsAddVisit());
		recordValues.put(MsgVisitedShopColumns.TABLE_ISTEMPVISIT, item.getIsTempVisit());
		
		// Upsert keyed on visitid: an existing row with the item's visit id is overwritten in
		// place, otherwise a new row is added, so the visit id alone decides which path runs.
		if(DBUtils.getInstance().isExistByStr(TABLE_WORK_VISITEDSHOP, MsgVisitedShopColumns.TABLE_VISITID, item.getVisitId()))
		{
			DBUtils.getInstance().updateTable(TABLE_WORK_VISITEDSHOP, recordValues, 
					MsgVisitedShopColumns.TABLE_VISITID, item.getVisitId());
		}
		else
		{
			recordValues.put(MsgVisitedShopColumns.TABLE_SHOPID, item.getShopId());
			DBUtils.getInstance().AddData(recordValues, TABLE_WORK_VISITEDSHOP);
		}
		
	}
	
	
	/**
	 * 功能:保存当前拜访的保存状态(打印单据后调用, isSave 为1)
	 * @param isSave
	 */
	public void saveVisitData(int isSave)
	{
		// Touches only the isSave column, on the row whose visit id PrefsSys holds, so it acts on
		// the current visit.
		ContentValues recordValues = new ContentValues();
		recordValues.put(MsgVisitedShopColumns.TABLE_ISSAVE, isSave);
		DBUtils.getInstance().updateTable(TABLE_WORK_VISITEDSHOP, recordValues, 
				MsgVisitedShopColumns.TABLE_VISITID, PrefsSys.getVisitId());
	}
	
	/**
	 * 功能:将拜访状态设置为已上传
	 * @param visitid
	 */
	public void setVisitDataIsUpload(String visitid)
	{
		ContentValues recordValues = new ContentValues();
		// Setting isupload to 1 hides the row from getVisitedShopInfo and from every query
		// filtered on isupload = 0.
		recordValues.put(MsgVisitedShopColumns.TABLE_ISUPLOAD, 1);
		DBUtils.getInstance().updateTable(TABLE_WORK_VISITEDSHOP, recordValues, 
				MsgVisitedShopColumns.TABLE_VISITID, visitid);
	}
	
	/**
	 * 功能:获取店铺拜访状态
	 * @return 0:未拜访 1:跳过 2:已拜访 3:有订单 4:有铺货
	 */
	public int getShopVisitState(int shopid)
	{
		// Walks this shop's rows from last to first, and the first finished, non-DHDD row started
		// today decides the result: isjump 1 gives 1; otherwise hasorder 3 gives 3, hasorder 4
		// gives 4 and any other value gives 2. With no such row the result stays 0. Example: a
		// jump row followed in cursor order by a finished row with hasorder 3 returns 3, because
		// the later row is reached first.
		int visitState = 0;
		Cursor cursor = mSQLiteDatabase.query(true, TABLE_WORK_VISITEDSHOP, null,
				MsgVisitedShopColumns.TABLE_SHOPID + " = ?",
				new String[] { Integer.toString(shopid) }, 
				null, null, null, null);
		if(cursor!=null&&cursor.getCount()>0)
		{
			// Here continue falls to moveToPrevious, which moves back one row; the loop stops once
			// moveToPrevious fails at the first row.
			cursor.moveToLast();
			do {
				String endTime=cursor.getString(cursor.getColumnIndex(MsgVisitedShopColumns.TABLE_ENDTIME));
				if (endTime==null||endTime.length()==0)
				{
					continue;
				}
				
				String time = cursor.getString(cursor
						.getColumnIndex(MsgVisitedShopColumns.TABLE_STARTTIME));
				int visittype = cursor.getInt(cursor
						.getColumnIndex(MsgVisitedShopColumns.TABLE_VISITTYPE));
				if(isVisitTypeOwnToVisit(visittype) && GpsUtils.isToday(time))
				{
					int isjump = cursor.getInt(cursor
							.getColumnIndex(MsgVisitedShopColumns.TABLE_ISJUMP));
					if(isjump == 1)
					{
						visitState = 1;
					}
					else 
					{
						int isorder = cursor.getInt(cursor
								.getColumnIndex(MsgVisitedShopColumns.TABLE_HASORDER));
						if(isorder == 3)
						{
							visitState = 3;
						}
						else if(isorder == 4)
						{
							visitState = 4;
						}
						else
						{
							visitState = 2;
						}
					}
					
					break;
				}
			} while (cursor.moveToPrevious());
		}
		if(cursor!=null)
		{
			cursor.close();
		}
		
		return visitState;
	}
	
	/**
	 * 功能:获取店铺在指定拜访方案下的拜访状态
	 * @return 0:未拜访 1:跳过 2:已拜访 3:有订单 4:有铺货
	 */
	public int getShopVisitState(int shopid, int schemeId)
	{
		// Applies the same rules as the one-argument overload, limited to rows whose schemeid also
		// matches.
		int visitState = 0;
		Cursor cursor = mSQLiteDatabase.query(true, TABLE_WORK_VISITEDSHOP, null,
				MsgVisitedShopColumns.TABLE_SHOPID + " = ? and " + MsgVisitedShopColumns.TABLE_SCHEMEID + " = ?",
				new String[] { Integer.toString(shopid), Integer.toString(schemeId) }, 
				null, null, null, null);
		if(cursor!=null&&cursor.getCount()>0)
		{
			cursor.moveToLast();
			do {
				String endTime=cursor.getString(cursor.getColumnIndex(MsgVisitedShopColumns.TABLE_ENDTIME));
				if (endTime==null||endTime.length()==0)
				{
					continue;
				}
				
				String time = cursor.getString(cursor
						.getColumnIndex(MsgVisitedShopColumns.TABLE_STARTTIME));
				int visittype = cursor.getInt(cursor
						.getColumnIndex(MsgVisitedShopColumns.TABLE_VISITTYPE));
				if(isVisitTypeOwnToVisit(visittype) && GpsUtils.isToday(time))
				{
					int isjump = cursor.getInt(cursor
							.getColumnIndex(MsgVisitedShopColumns.TABLE_ISJUMP));
					if(isjump == 1)
					{
						visitState = 1;
					}
					else 
					{
						int isorder = cursor.getInt(cursor
								.getColumnIndex(MsgVisitedShopColumns.TABLE_HASORDER));
						if(isorder == 3)
						{
							visitState = 3;
						}
						else if(isorder == 4)
						{
							visitState = 4;
						}
						else
						{
							visitState = 2;
						}
					}
					
					break;
				}
			} while (cursor.moveToPrevious());
		}
		if(cursor!=null)
		{
			cursor.close();
		}
		
		return visitState;
	}
	
	/**
	 * 功能:从数据库中删除指定的跳过客户(只有当天跳过的客户可被删除)
	 * @param shopid
	 */
	public void deleteJumpShop(int shopid)
	{
		// Among this shop's finished, non-DHDD rows started today with isjump 1, keeps the visit
		// id of the last one in cursor order. Only that single visitedshop row is deleted; its
		// business tables are left alone.
		String visitid = "";
		Cursor cursor = mSQLiteDatabase.query(true, TABLE_WORK_VISITEDSHOP, null,
				MsgVisitedShopColumns.TABLE_SHOPID + " = ?",
				new String[] { Integer.toString(shopid) }, 
				null, null, null, null);
		if(cursor!=null&&cursor.getCount()>0)
		{
			cursor.moveToFirst();
			do {
				String endTime=cursor.getString(cursor.getColumnIndex(MsgVisitedShopColumns.TABLE_ENDTIME));
				if (endTime==null||endTime.length()==0)
				{
					continue;
				}
				String time = cursor.getString(cursor
						.getColumnIndex(MsgVisitedShopColumns.TABLE_STARTTIME));
				int type = cursor.getInt(cursor
						.getColumnIndex(MsgVisitedShopColumns.TABLE_VISITTYPE));
				if(isVisitTypeOwnToVisit(type) && GpsUtils.isToday(time))
				{ 
					int isjump = cursor.getInt(cursor
							.getColumnIndex(MsgVisitedShopColumns.TABLE_ISJUMP));
					if(isjump == 1)
					{
						visitid = cursor.getString(cursor
								.getColumnIndex(MsgVisitedShopColumns.TABLE_VISITID));
					}
				}
			} while (cursor.moveToNext());
		}
		if(cursor!=null)
		{
			cursor.close();
		}
		
		// An empty visitid means no qualifying jump row was found, so nothing is deleted.
		if(visitid.length() > 0)
		{
			DBUtils.getInstance().DeleteDataByStr(TABLE_WORK_VISITEDSHOP, MsgVisitedShopColumns.TABLE_VISITID, visitid);
		}
	}
	
	/**
	 * 功能:根据visittype判断是否拜访
	 * @param visitType
	 * @return
	 */
	private boolean isVisitTypeOwnToVisit(int visitType)
	{
		// Every visit type except DHDD counts as a visit for the state, count and resume logic in
		// this class.
		if (visitType == Config.VisitType.DHDD.ordinal())
		{
			return false;
		} 
		else 
		{
			return true;
		}
	}
	
	/**
	 * 功能:获取指定日历id下店铺的拜访数据，具体状态
	 * @param calendarId
	 * @param shopId
	 * @return 0:不存在拜访数据
	 *         1:未上传拜访数据
	 *         2:已上传拜访数据
	 */
	public int getVisitStatus(int calendarId,int shopId,String rightCode)
	{   
		// Only the first row matching the calendar, shop and right code is checked: isupload 1
		// gives 2, any other value gives 1, and no matching row gives 0.
		int result = 0;
		Cursor cursor = mSQLiteDatabase.query(true, TABLE_WORK_VISITEDSHOP, null,
				MsgVisitedShopColumns.TABLE_CALENDARID+"=? and "+MsgVisitedShopColumns.TABLE_SHOPID+"=? and "+ MsgVisitedShopColumns.TABLE_RIGHTCODE + "=?",
				new String[] { Integer.toString(calendarId),Integer.toString(shopId),rightCode }, 
				null, null, null, null);
		if(cursor!=null&&cursor.getCount()>0)
		{
			cursor.moveToFirst();
			int uploadstatus = cursor.getInt(cursor
					.getColumnIndex(MsgVisitedShopColumns.TABLE_ISUPLOAD));
			if(uploadstatus == 1)
			{
				result = 2;
			}
			else 
			{
				result = 1;
			}
		}
		if(cursor!=null)
		{
			cursor.close();
		}
		
		return result;
	}
	
	/**
	 * 功能:获取指定日历id的拜访数据，具体状态
	 * @param calendarId
	 * @return 0:指定日历id不存在
	 *         1:存在未上传拜访数据
	 *         2:拜访数据均已上传
	 */
	public int getVisitStatus(int calendarId,String rightCode)
	{   
		// Starts at 2 once any row matches and drops to 1 at the first row whose isupload is
		// exactly 0; with no match the result stays 0.
		int result = 0;
		//判断过滤条件下的数据是否已存在数据
		Cursor cursor = mSQLiteDatabase.query(true, TABLE_WORK_VISITEDSHOP, null,
				MsgVisitedShopColumns.TABLE_CALENDARID+"=? and "+ MsgVisitedShopColumns.TABLE_RIGHTCODE + "=?",
				new String[] { Integer.toString(calendarId),rightCode }, 
				null, null, null, null);
		if(cursor!=null&&cursor.getCount()>0)
		{
			cursor.moveToFirst();
			result = 2;
			do {
				int uploadstatus = cursor.getInt(cursor
						.getColumnIndex(MsgVisitedShopColumns.TABLE_ISUPLOAD));
				if(uploadstatus == 0)
				{
					result = 1;
					break;
				}
			} while (cursor.moveToNext());
		}
		if(cursor!=null)
		{
			cursor.close();
		}
		
		return result;
	}
	
	/**
	 * 功能:获取指定日历id下未上传拜访的拜访权限数据
	 * @param calendarId
	 * @return
	 */
	public String getUnUploadRightCode(int calendarId)
	{   
		// Returns the right code of the first not-uploaded row for this calendar, or the empty
		// string when there is none.
		String rightCodeStr = "";
		//判断过滤条件下的数据是否已存在数据
		Cursor cursor = mSQLiteDatabase.query(true, TABLE_WORK_VISITEDSHOP, null,
				MsgVisitedShopColumns.TABLE_CALENDARID+"=? and "+MsgVisitedShopColumns.TABLE_ISUPLOAD + "=?",
				new String[] { Integer.toString(calendarId),Integer.toString(0) }, 
				null, null, null, null);
		if(cursor!=null&&cursor.getCount()>0)
		{
			cursor.moveToFirst();
			rightCodeStr = cursor.getString(cursor
					.getColumnIndex(MsgVisitedShopColumns.TABLE_RIGHTCODE));
		}
		if(cursor!=null)
		{
			cursor.close();
		}
		
		return rightCodeStr;
	}
	
	/**
	 * 功能:进入拜访状态
	 * @param shopid
	 * @return
	 */
	public boolean setStartVisitData(int shopid, VisitedShopInfo visitdatainfo)
	{   
		// Tries to resume an existing visit for this shop before creating one. It scans rows
		// stored under either the temporary or the mapped shop id. A non-DHDD row matches when its
		// calendar id and right code equal those in visitdatainfo. A match copies the stored
		// fields into visitdatainfo, logs a continue entry and returns, giving false if that row
		// is already uploaded and true otherwise. Without a match, a new visit is stamped, saved
		// and logged, and true is returned.
		boolean result = false;
		int newshopid = shopid;
		if(shopid<0)
		{
			newshopid = ShopDB.getInstance().getNewShopIdByTempId(shopid);
		}
		Cursor cursor = mSQLiteDatabase.query(true, TABLE_WORK_VISITEDSHOP, null,
				MsgVisitedShopColumns.TABLE_SHOPID + "=? or "+MsgVisitedShopColumns.TABLE_SHOPID + "=?",
				new String[] { Integer.toString(newshopid),Integer.toString(shopid) }, 
				null, null, null, null);

		if(cursor!=null&&cursor.getCount()>0)

		{
			cursor.moveToFirst();
			do {
				int curtype = cursor.getInt(cursor
						.getColumnIndex(MsgVisitedShopColumns.TABLE_VISITTYPE));
				int curCalendar = cursor.getInt(cursor
						.getColumnIndex(MsgVisitedShopColumns.TABLE_CALENDARID));
				String code = cursor.getString(cursor
						.getColumnIndex(MsgVisitedShopColumns.TABLE_RIGHTCODE));
				if(curtype != Config.VisitType.DHDD.ordinal())
				{
					int calendarId = visitdatainfo.getCalendarId();  //判断日历id
					// With calendar id 0, rows already ended or not started today are skipped;
					// with a nonzero calendar id no end-time or date test is made, so a finished
					// row with the same calendar and right code is resumed too.
					if(calendarId == 0)
					{
						String endTime=cursor.getString(cursor.getColumnIndex(MsgVisitedShopColumns.TABLE_ENDTIME));
						if (endTime!=null&&endTime.length()>0)
						{
							continue;
						}
						
						String time = cursor.getString(cursor
								.getColumnIndex(MsgVisitedShopColumns.TABLE_STARTTIME));
						if(time == null || !GpsUtils.isToday(time))
						{
							continue;
						}
					}
					
					
					if(calendarId == curCalendar) //判断日历表证编号是否一致
					{
						String rightCode = visitdatainfo.getRightCode(); //判断拜访权限代码是否一致
						// A null right code in visitdatainfo never matches, so the scan falls
						// through to creating a new visit.
						if(rightCode != null && rightCode.equals(code))
						{
							int isupload = cursor.getInt(cursor
									.getColumnIndex(MsgVisitedShopColumns.TABLE_ISUPLOAD));
							// The flag reports whether the resumed data may still be edited; the
							// fields are copied either way.
							if(isupload == 1)  //如果该条拜访记录已上传则返回false，不可修改拜访数据
							{
								result = false;
							}
							else 
							{
								result = true;
							}
							
							//将询找到的拜访记录数据覆盖当前新建的拜访记录数据
							visitdatainfo.setShopId(cursor.getInt(cursor.getColumnIndex(MsgVisitedShopColumns.TABLE_SHOPID)));
							visitdatainfo.setInTime(cursor.getString(cursor.getColumnIndex(MsgVisitedShopColumns.TABLE_STARTTIME)));
							visitdatainfo.setInPos(cursor.getString(cursor.getColumnIndex(MsgVisitedShopColumns.TABLE_STARTPOS)));
							visitdatainfo.setVisitId(cursor.getString(cursor.getColumnIndex(MsgVisitedShopColumns.TABLE_VISITID)));
							visitdatainfo.setSchemeId(cursor.getInt(cursor.getColumnIndex(MsgVisitedShopColumns.TABLE_SCHEMEID)));
							visitdatainfo.setVisitType(cursor.getInt(cursor.getColumnIndex(MsgVisitedShopColumns.TABLE_VISITTYPE)));
							visitdatainfo.setRightCode(cursor.getString(cursor.getColumnIndex(MsgVisitedShopColumns.TABLE_RIGHTCODE)));
							visitdatainfo.setIsSave(cursor.getInt(cursor.getColumnIndex(MsgVisitedShopColumns.TABLE_ISSAVE)));
							visitdatainfo.setShopName(cursor.getString(cursor.getColumnIndex(MsgVisitedShopColumns.TABLE_SHOPNAME)));
							visitdatainfo.setIsAddVisit(cursor.getInt(cursor.getColumnIndex(MsgVisitedShopColumns.TABLE_ISADDVISIT)));
							visitdatainfo.setIsTempVisit(cursor.getInt(cursor.getColumnIndex(MsgVisitedShopColumns.TABLE_ISTEMPVISIT)));
							// Closed here because the method returns from inside the loop and
							// skips the close below.
							cursor.close();
							
							//写日志：继续拜访
							WorklogManage.saveWorklog(3, shopid, "继续拜访:"+visitdatainfo.getInTime(), 1);
							return result;
						}
					}
				}
			} while (cursor.moveToNext());
		}
		if(cursor!=null)
		{
			cursor.close();
		}
		
		// The new row keeps the caller's shopid as given, temporary or not, and both the visit id
		// and the in time come from GpsUtils.getDateTime(), which is why visit ids are compared as
		// date text elsewhere.
		visitdatainfo.setShopId(shopid);
		visitdatainfo.setInTime(GpsUtils.getDateTime());
		visitdatainfo.setInPos(Position.getPosJSONObject().toString());
		visitdatainfo.setVisitId(GpsUtils.getDateTime());
		visitdatainfo.setVisitType(PrefsSys.getVisitType());
		// saveVisitData takes its insert path when no row has this visit id yet, and that path
		// also writes the shopid.
		saveVisitData(visitdatainfo);
		
		//写日志：新拜访
		WorklogManage.saveWorklog(3, shopid, "新拜访:"+visitdatainfo.getInTime(), 1);
		return true;
	}
	
	/**
	 * 功能:查询拜访的拍照数量并缓存至sharedprefrence，恢复照片状态，并从缓存中移除对应图片
	 * @param visitid
	 */
	public void operVisitPhoto(String visitid)
	{
			// Counts the photo rows for this visit, stores the count through
			// PrefsSys.setStorePhotoNum, updates their status through PhotoMsgDB and removes each
			// photoid's bitmap from PhotoUtil's map; with no photo rows none of this happens.
			Cursor cursor = mSQLiteDatabase.query(true, "table_work_photomsg", null,
					"visitid=?",
					new String[] { visitid }, 
					null, null, null, null);
			if(cursor!=null&&cursor.getCount()>0)
			{
				PrefsSys.setStorePhotoNum(cursor.getCount());
				PhotoMsgDB.getInstance().setPhotoStatus(0, 1, 2, visitid);
				cursor.moveToFirst();
				do {
					int id = cursor.getInt(cursor.getColumnIndex("photoid"));
					PhotoUtil.getInstance().removeBitmaptoMap(id);
				} while (cursor.moveToNext());
			}
			cursor.close();
	}
	
	/**
	 * 功能:操作自定义表单照片
	 * @param visitid
	 */
	public void operDefinePhoto(String visitid)
	{
			// Does the same count and status update as operVisitPhoto, without touching the bitmap
			// map.
			Cursor cursor = mSQLiteDatabase.query(true, "table_work_photomsg", null,
					"visitid=?",
					new String[] { visitid }, 
					null, null, null, null);
			if(cursor!=null&&cursor.getCount()>0)
			{
				PrefsSys.setStorePhotoNum(cursor.getCount());
				PhotoMsgDB.getInstance().setPhotoStatus(0, 1, 2, visitid);
			}
			cursor.close();
	}
	
	/**
	 * 功能:根据拜访id删除各业务表中的拜访数据
	 * @param visitId
	 */
	public void deleteVisitData(String visitId)
	{
		// Deletes the rows matching visitId from 22 per-visit work tables, each looked up by a
		// column named visitid. The visitedshop row and the photo table are untouched here, so
		// callers remove those separately.
		DBUtils.getInstance().DeleteDataByStr("table_work_visitfieldrec", 
				MsgVisitedShopColumns.TABLE_VISITID, visitId);
		DBUtils.getInstance().DeleteDataByStr("table_work_visitprocrec", 
				MsgVisitedShopColumns.TABLE_VISITID, visitId);
		DBUtils.getInstance().DeleteDataByStr("table_work_visitstatus", 
				MsgVisitedShopColumns.TABLE_VISITID, visitId);
		DBUtils.getInstance().DeleteDataByStr("table_work_checkstore", 
				MsgVisitedShopColumns.TABLE_VISITID, visitId);
		DBUtils.getInstance().DeleteDataByStr("table_work_adviceorder", 
				MsgVisitedShopColumns.TABLE_VISITID, visitId);
		DBUtils.getInstance().DeleteDataByStr("table_work_backcommodity", 
				MsgVisitedShopColumns.TABLE_VISITID, visitId);
		DBUtils.getInstance().DeleteDataByStr("table_work_visitother", 
				MsgVisitedShopColumns.TABLE_VISITID, visitId);
		DBUtils.getInstance().DeleteDataByStr("table_work_communication", 
				MsgVisitedShopColumns.TABLE_VISITID, visitId);
		DBUtils.getInstance().DeleteDataByStr("table_work_display_check", 
				MsgVisitedShopColumns.TABLE_VISITID, visitId);
		DBUtils.getInstance().DeleteDataByStr("table_work_shopentry", 
				MsgVisitedShopColumns.TABLE_VISITID, visitId);
		DBUtils.getInstance().DeleteDataByStr("table_work_competitionrecord", 
				MsgVisitedShopColumns.TABLE_VISITID, visitId);
		DBUtils.getInstance().DeleteDataByStr("table_work_material", 
				MsgVisitedShopColumns.TABLE_VISITID, visitId);
		DBUtils.getInstance().DeleteDataByStr("table_work_saler", 
				MsgVisitedShopColumns.TABLE_VISITID, visitId);
		DBUtils.getInstance().DeleteDataByStr("table_work_commodityorder", 
				MsgVisitedShopColumns.TABLE_VISITID, visitId);
		DBUtils.getInstance().DeleteDataByStr("table_work_giftsorder", 
				MsgVisitedShopColumns.TABLE_VISITID, visitId);
		DBUtils.getInstance().DeleteDataByStr("table_work_cardelivery", 
				MsgVisitedShopColumns.TABLE_VISITID, visitId);
		DBUtils.getInstance().DeleteDataByStr("table_work_cardelivery_content", 
				MsgVisitedShopColumns.TABLE_VISITID, visitId);
		DBUtils.getInstance().DeleteDataByStr("table_work_schemedata", 
				MsgVisitedShopColumns.TABLE_VISITID, visitId);
		DBUtils.getInstance().DeleteDataByStr("table_work_shopgrade", 
				MsgVisitedShopColumns.TABLE_VISITID, visitId);
		DBUtils.getInstance().DeleteDataByStr("table_work_fleeinggoods", 
				MsgVisitedShopColumns.TABLE_VISITID, visitId);
		DBUtils.getInstance().DeleteDataByStr("table_work_outandtarget", 
				MsgVisitedShopColumns.TABLE_VISITID, visitId);
		DBUtils.getInstance().DeleteDataByStr("table_franchisercommunicate", 
				MsgVisitedShopColumns.TABLE_VISITID, visitId);
	}
	
	/**
	 * 功能:清除未结束的拜访数据
	 */
	public void clearUnusefulVisitData()
	{
		// Collects the ids of all unfinished visits first and deletes them afterwards, so the
		// visitedshop rows are removed only after the cursor over this table is closed.
		ArrayList<String> idarray = new ArrayList<String>();
		Cursor cursor = null;
		boolean isGetInfo = false;
		try
		{
			cursor = mSQLiteDatabase.query(true, TABLE_WORK_VISITEDSHOP, null,
					null,
					null,
					null, null, null, null);
			isGetInfo = true;
		}
		catch(Exception e)	
		{
			if (isGetInfo)
			{
				cursor.close();
				isGetInfo = false;
			}			
		}
		
		if(cursor != null && cursor.getCount() > 0)
		{
			cursor.moveToFirst();
			do
			{
				String endtime=cursor.getString(cursor.getColumnIndex(MsgVisitedShopColumns.TABLE_ENDTIME));
				if (endtime==null||endtime.length()==0)
				{
					String id = cursor.getString(cursor.getColumnIndex(MsgVisitedShopColumns.TABLE_VISITID));
					idarray.add(id);
				}
			}while(cursor.moveToNext());	
		}
		if (cursor!=null)
		{
			cursor.close();
			cursor = null;
		}
		
		String id;
		// For each collected id, the business tables are cleared before the visitedshop row
		// itself.
		if(idarray != null && idarray.size() > 0)
		{
			for(int index =0; index < idarray.size(); index++)
			{
				id = idarray.get(index);
				
				VisitedShopDB.getInstance().deleteVisitData(id);
				DBUtils.getInstance().DeleteDataByStr(TABLE_WORK_VISITEDSHOP, MsgVisitedShopColumns.TABLE_VISITID, id);
			}
		}
		else
		{
			return;
		}
	}
	
	/**
	 * 功能:根据日历id删除拜访数据
	 * @param calendarId 日历id
	 */
	public void clearDataByCalendarId(int calendarId)
	{   
		// Deletes every visit stored under this calendar id. Business tables and photo records are
		// cleared row by row during the scan, and the visitedshop rows are deleted afterwards from
		// the collected ids.
		Cursor cursor = null;
		boolean isGetInfo = false;
		ArrayList<String> timearray = new ArrayList<String>();
		timearray.clear();
		try
		{
			cursor = mSQLiteDatabase.query(true, TABLE_WORK_VISITEDSHOP, null,
					MsgVisitedShopColumns.TABLE_CALENDARID + " = ?",
					new String[] { Integer.toString(calendarId)},
					null, null, null, null);
			isGetInfo = true;
		}
		catch(Exception e)	
		{
			if (isGetInfo)
			{
				cursor.close();
				isGetInfo = false;
			}			
		}
		
		if(cursor != null && cursor.getCount() > 0)
		{
			cursor.moveToFirst();
			do
			{
				String time=cursor.getString(cursor.getColumnIndex(MsgVisitedShopColumns.TABLE_VISITID));
				timearray.add(time);
				VisitedShopDB.getInstance().deleteVisitData(time);
				PhotoMsgDB.getInstance().clearDataByVisitId(time);
			}while(cursor.moveToNext());	
		}
		if (cursor!=null)
		{
			cursor.close();;
			cursor = null;
		}
		
		
		String time;
		if(timearray != null && timearray.size() > 0)
		{
			for(int index =0; index < timearray.size(); index++)
			{
				time = timearray.get(index);
				DBUtils.getInstance().DeleteDataByStr(TABLE_WORK_VISITEDSHOP, MsgVisitedShopColumns.TABLE_VISITID, time);
			}
		}
		else
		{
			return;
		}
	}
	
	/**
	 * 功能:清除过期数据
	 * 			1.拜访编号早于工作日期10天的数据
	 * 			2.日历id为0且已上传的数据
	 */
	public void clearOverdueData()
	{
		Cursor cursor = null;
		boolean isGetInfo = false;
		ArrayList<String> timearray = new ArrayList<String>();
		timearray.clear();
		try
		{
			// Selects rows whose visit id sorts as text before the date ten days ahead of the work
			// date, plus rows with calendar id 0 that are already uploaded. The text comparison
			// orders ids stamped by GpsUtils.getDateTime() by date if they begin with a date in
			// the same layout that getNextDateString returns.
			cursor = mSQLiteDatabase.query(true, TABLE_WORK_VISITEDSHOP, null,
					MsgVisitedShopColumns.TABLE_VISITID + " < ? "
					+ " or " +   "( "  +  MsgVisitedShopColumns.TABLE_CALENDARID + " =? "  
					+ " and "  + MsgVisitedShopColumns.TABLE_ISUPLOAD + " =? "+ " )",
					new String[] { GpsUtils.getNextDateString(GpsUtils.getWorkDate(), -10),"0","1"},
					null, null, null, null);
			isGetInfo = true;
		}
		catch(Exception e)	
		{
			if (isGetInfo)
			{
				cursor.close();
				isGetInfo = false;
			}			
		}
		
		if(cursor != null && cursor.getCount() > 0)
		{
			cursor.moveToFirst();
			do
			{
				String time=cursor.getString(cursor.getColumnIndex(MsgVisitedShopColumns.TABLE_VISITID));
				timearray.add(time);
				// Business rows are cleared inside the loop; unlike clearDataByCalendarId, photo
				// records are not cleared here.
				VisitedShopDB.getInstance().deleteVisitData(time);
			}while(cursor.moveToNext());	
		}
		if (cursor!=null)
		{
			cursor.close();;
			cursor = null;
		}
		
		
		String time;
		if(timearray != null && timearray.size() > 0)
		{
			for(int index =0; index < timearray.size(); index++)
			{
				time = timearray.get(index);
				DBUtils.getInstance().DeleteDataByStr(TABLE_WORK_VISITEDSHOP, MsgVisitedShopColumns.TABLE_VISITID, time);
			}
		}
		else
		{
			return;
		}
	}
	
	/**
	 * 功能:根据拜访id删除客户信息
	 * @param visitId
	 */
	public void clearDataByVisitId(String visitId)
	{
		// Removes the visitedshop row first and then the per-visit business rows; photo records
		// are left in place.
		DBUtils.getInstance().DeleteDataByStr(TABLE_WORK_VISITEDSHOP, MsgVisitedShopColumns.TABLE_VISITID, visitId);
		deleteVisitData(visitId);
	}
	
	/**
	 * 功能:判断该线路下是否有拜访客户
	 * @param routeid 
	 * @param date 
	 * @return
	 */
	public boolean IsRouteHasVisitedShop(int routeid, String date)
	{
		// Returns true only when date is the work date, routeid equals the id of the calendar row
		// for that date, and at least one finished, non-DHDD, non-jump visit started today belongs
		// to a shop listed in the route's shopids.
		int routeId = 0;
		String ShopId = null;
		
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date dates= new Date();
		try 
		{
			// If parsing fails, the exception is printed and dates keeps the current time, so
			// curDate becomes the device's current date.
			dates = formatter.parse(date);
		} 
		catch (ParseException e) 
		{
			e.printStackTrace();
		}
		String curDate = formatter.format(dates);
		// Any date other than the work date returns false before the database is read.
		if (!curDate.equals(GpsUtils.getWorkDate()))
		{
			return false;
		}
		
		Cursor cursor = mSQLiteDatabase.query(true, "table_basic_calendar", null, 
				"date = ?", new String[]{curDate}, null, null, null, null);
		if(cursor != null && cursor.getCount() > 0)
		{
			cursor.moveToFirst();
			routeId = cursor.getInt(cursor.getColumnIndex("id"));
		}
		if(cursor != null)
		{
			cursor.close();
		}
		
		if (routeid != routeId)
		{
			return false;
		}
		
		//从路线表中获取该路线中的所有shopid
		String select = "id = "+routeId;
		cursor = mSQLiteDatabase.query(true, "table_basic_route", null, select, null, null, null, null, null);
		if(cursor != null && cursor.getCount() > 0)
		{
			cursor.moveToFirst();
			ShopId = cursor.getString(cursor.getColumnIndex("shopids"));
		}
		if(cursor != null)
		{
			cursor.close();
		}
		
		//从拜访客户表中获取所有已拜访客户
		int routhVisitedNum = 0;
		cursor = mSQLiteDatabase.query(true,TABLE_WORK_VISITEDSHOP, null, 
				null, null, null, null, null, null);
		if(cursor!=null&&cursor.getCount()>0)
		{
			cursor.moveToFirst();
			do {
				String endTime=cursor.getString(cursor.getColumnIndex(MsgVisitedShopColumns.TABLE_ENDTIME));
				if (endTime==null||endTime.length()==0)
				{
					continue;
				}
				
				String time = cursor.getString(cursor.getColumnIndex(MsgVisitedShopColumns.TABLE_STARTTIME));
				if(GpsUtils.isToday(time))
				{
					int visitType = cursor.getInt(cursor.getColumnIndex(MsgVisitedShopColumns.TABLE_VISITTYPE));
					if(isVisitTypeOwnToVisit(visitType))
					{
						int type = cursor.getInt(cursor.getColumnIndex(MsgVisitedShopColumns.TABLE_HASORDER));
						if (type != 1)
						{
							int shopId = cursor.getInt(cursor.getColumnIndex(MsgVisitedShopColumns.TABLE_SHOPID));
							// Wrapping both sides in semicolons makes the match exact for each id.
							// For shopids "12;34", shop 3 is not found because ";12;34;" does not
							// contain ";3;", while a plain "12;34".contains("3") would succeed.
							if ((ShopId != null)&&(";" + ShopId + ";").contains(";" + shopId + ";"))
							{
								routhVisitedNum++;
								// One route visit is enough to answer, so the scan stops here.
								break;
							}
						}
					}
				}
			} while (cursor.moveToNext());
		}
		if(cursor!=null)
		{
			cursor.close();
		}
		
		if(routhVisitedNum == 0)
		{
			return false;
		}
		else 
		{
			return true;
		}
	}
	
	/**
	 * 功能:获取正在拜访客户的id信息
	 * @return
	 */
	public int getVisitingShopId()
	{
		// Returns the stored shop id for the visit id PrefsSys holds, or 0 when there is no
		// current visit id or no row for it; a temporary negative id is returned as stored.
		int shopId = 0;
		if(PrefsSys.getVisitId().length() !=0)
		{   
			boolean isGetInfo = false;
			Cursor cursor = null;
			//判断过滤条件下的数据是否已存在数据
			try {
				cursor = mSQLiteDatabase.query(true, TABLE_WORK_VISITEDSHOP, null,
						MsgVisitedShopColumns.TABLE_VISITID + "=?",
						new String[] { PrefsSys.getVisitId() }, 
						null, null, null, null);
				isGetInfo = true;
			} catch (Exception e) {
				if (isGetInfo) {
					cursor.close();
					isGetInfo = false;
				}
			}
			
			if (cursor!=null&&cursor.getCount() > 0) 
			{
				cursor.moveToFirst(); 
				shopId = cursor.getInt
						(cursor.getColumnIndex(MsgVisitedShopColumns.TABLE_SHOPID));
			}
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		
		return shopId;
	}
	
	/**
	 * 功能:将当天已结束拜访的客户id加入列表
	 * @param shopids
	 */
	public void addTempVisit(ArrayList<Integer> shopids)
	{
		// Appends to shopids every shop with a finished, non-DHDD visit started today, walking
		// rows from last to first. Ids already in the list are not added again, so earlier content
		// is kept and no new duplicates appear.
		Cursor cursor = mSQLiteDatabase.query(true, TABLE_WORK_VISITEDSHOP, null,
				null,
				null,
				null, null, null, null);
		if(cursor!=null&&cursor.getCount()>0)
		{
			cursor.moveToLast();
			do {
				String endTime=cursor.getString(cursor.getColumnIndex(MsgVisitedShopColumns.TABLE_ENDTIME));
				if (endTime==null||endTime.length()==0)
				{
					continue;
				}
				String time = cursor.getString(cursor
						.getColumnIndex(MsgVisitedShopColumns.TABLE_STARTTIME));
				int visittype = cursor.getInt(cursor
						.getColumnIndex(MsgVisitedShopColumns.TABLE_VISITTYPE));
				if(isVisitTypeOwnToVisit(visittype) && GpsUtils.isToday(time))
				{
					int shopid = cursor.getInt(cursor
							.getColumnIndex(MsgVisitedShopColumns.TABLE_SHOPID));
					if(!shopids.contains(shopid))
					{
						shopids.add(shopid);
					}
				}
			} while (cursor.moveToPrevious());
		}
		if(cursor!=null)
		{
			cursor.close();
		}
	}
	
	/**
	 *	功能:判断新客户是否可以上传
	 * @param shopId
	 * @return	返回空，表示可以上传
	 * 			返回visitid，表示不可上传
	 */
	public String isNewShopCanUpload(int shopId)
	{
		// Walks this shop's not-uploaded rows from last to first and overwrites visitId at each
		// finished one, so the result is the id of the first finished row in cursor order; an
		// empty string means there is no such row.
		String visitId = "";
		Cursor cursor = mSQLiteDatabase.query(true, TABLE_WORK_VISITEDSHOP, null,
				MsgVisitedShopColumns.TABLE_SHOPID + "=? and "+MsgVisitedShopColumns.TABLE_ISUPLOAD + "=?",
				new String[] { Integer.toString(shopId),"0" }, 
				null, null, null, null);
		if(cursor != null && cursor.getCount() > 0)
		{
			cursor.moveToLast();
			do {
				String endTime=cursor.getString(cursor.getColumnIndex(MsgVisitedShopColumns.TABLE_ENDTIME));
				if (endTime==null||endTime.length()==0)
				{
					continue;
				}
				
				visitId=cursor.getString(cursor.getColumnIndex(MsgVisitedShopColumns.TABLE_VISITID));
			} while (cursor.moveToPrevious());
		}
		if(cursor != null)
		{
			cursor.close();
		}
		
		return visitId;
	}
	
	/**
	 * 功能:从拜访客户表中获取所有拜访客户信息
	 * @param rightCode 客户权限代码
	 * @param visitInfoAry 拜访客户信息数组
	 */
	public void getAllVisitedBriefInfo(String rightCode,ArrayList<VisitedShopInfo> visitInfoAry)
	{
		// Appends one brief VisitedShopInfo for each row with the given right code, regardless of
		// end time, date or upload state. Only the id, shop, in time, right code, upload flag,
		// name and the two visit-kind flags are filled.
		Cursor cursor = null;
		boolean isQuery = false;
		try
		{
			cursor = mSQLiteDatabase.query(true, TABLE_WORK_VISITEDSHOP, null,
					MsgVisitedShopColumns.TABLE_RIGHTCODE + "=?",
					new String[] { rightCode},
					null, null, null, null);
			isQuery = true;
		}
		catch(Exception e)
		{
			if(isQuery)
			{
				cursor.close();
				isQuery = false;
			}
		}
		
		if(cursor != null && cursor.getCount() > 0 && cursor.moveToFirst())
		{
			do
			{
				VisitedShopInfo visitInfo = new VisitedShopInfo();
				visitInfo.setVisitId(cursor.getString(cursor.getColumnIndex(MsgVisitedShopColumns.TABLE_VISITID)));
				visitInfo.setShopId(cursor.getInt(cursor.getColumnIndex(MsgVisitedShopColumns.TABLE_SHOPID)));
				visitInfo.setInTime(cursor.getString(cursor.getColumnIndex(MsgVisitedShopColumns.TABLE_STARTTIME)));
				visitInfo.setRightCode(cursor.getString(cursor.getColumnIndex(MsgVisitedShopColumns.TABLE_RIGHTCODE)));
				visitInfo.setIsUpload(cursor.getInt(cursor.getColumnIndex(MsgVisitedShopColumns.TABLE_ISUPLOAD)));
				visitInfo.setShopName(cursor.getString(cursor.getColumnIndex(MsgVisitedShopColumns.TABLE_SHOPNAME)));
				visitInfo.setIsAddVisit(cursor.getInt(cursor.getColumnIndex(MsgVisitedShopColumns.TABLE_ISADDVISIT)));
				visitInfo.setIsTempVisit(cursor.getInt(cursor.getColumnIndex(MsgVisitedShopColumns.TABLE_ISTEMPVISIT)));
				visitInfoAry.add(visitInfo);
			}while(cursor.moveToNext());
		}
		
		if(cursor != null)
		{
			cursor.close();
		}
	}
	
	/**
	 * 功能:判断车销拜访是否都已上传
	 */
	public boolean isCarSaleVisitUploadFinish()
	{
		// Returns false when at least one not-uploaded row carries the fixed right code M_D_CXBF,
		// and true otherwise.
		boolean isFinish = true;
		Cursor cursor = mSQLiteDatabase.query(true, TABLE_WORK_VISITEDSHOP, null,
				MsgVisitedShopColumns.TABLE_ISUPLOAD + "=? and " + MsgVisitedShopColumns.TABLE_RIGHTCODE + "=?",
				new String[] { "0","M_D_CXBF" }, 
				null, null, null, null);
		
		if(cursor != null && cursor.getCount() > 0)
		{
			cursor.moveToFirst();
			isFinish = false;
			cursor.close();
		}
		else if(cursor != null)
		{
			cursor.close();
		}
		
		return isFinish;
	}
	
	/**
	 * 功能：获取所有拜访日期
	 * @return
	 */
	public ArrayList<String> getVisitDate()
	{
		// Collects distinct date keys from the visit ids in order of first appearance. Ids longer
		// than ten characters are cut to their first ten, shorter ids are kept whole, and a null
		// id is added once as null.
		ArrayList<String> dateList = new ArrayList<String>();
		Cursor cursor = mSQLiteDatabase.query(true, TABLE_WORK_VISITEDSHOP, null, 
				null, null, null, null, null, null);
		if(cursor!=null&&cursor.getCount()>0)
		{
			cursor.moveToFirst();
			do {
				String date=cursor.getString(cursor.getColumnIndex(MsgVisitedShopColumns.TABLE_VISITID));
				if(date != null && date.length() > 10)
				{
					date = date.substring(0, 10);
				}
				if(!dateList.contains(date))
				{
					dateList.add(date); 
				}
			} while (cursor.moveToNext());
		}
		if(cursor!=null)
		{
			cursor.close();
		}
		
		return dateList;
	}
	
	/**
	 * 功能：获取指定日期的所有拜访客户信息
	 * @param date
	 * @return
	 */
	public ArrayList<VisitedShopInfo> getAllVisitedShopInfo(String date)
	{
		ArrayList<VisitedShopInfo> forms = new ArrayList<VisitedShopInfo>();
		
		Cursor cursor = mSQLiteDatabase.query(true, TABLE_WORK_VISITEDSHOP, null, 
				null, null, null, null, null, null);
		if(cursor != null && cursor.getCount() > 0)
		{
			cursor.moveToFirst();
			do {
				String visitId = cursor.getString(cursor.getColumnIndex(MsgVisitedShopColumns.TABLE_VISITID));
				// Matches when date occurs anywhere in the visit id, not only at its start; each
				// matching row is copied field by field into a new VisitedShopInfo.
				if(visitId != null && visitId.contains(date))
				{
					VisitedShopInfo form = new VisitedShopInfo();
					
					int shopId = cursor.getInt(cursor.getColumnIndex(MsgVisitedShopColumns.TABLE_SHOPID));
					int isUpload = cursor.getInt(cursor.getColumnIndex(MsgVisitedShopColumns.TABLE_ISUPLOAD));
					int isJump = cursor.getInt(cursor.getColumnIndex(MsgVisitedShopColumns.TABLE_ISJUMP));
					int visitType = cursor.getInt(cursor.getColumnIndex(MsgVisitedShopColumns.TABLE_VISITTYPE));
					int hasorder = cursor.getInt(cursor.getColumnIndex(MsgVisitedShopColumns.TABLE_HASORDER));
					String rightCode = cursor.getString(cursor.getColumnIndex(MsgVisitedShopColumns.TABLE_RIGHTCODE));
					String shopName = cursor.getString(cursor.getColumnIndex(MsgVisitedShopColumns.TABLE_SHOPNAME));
					int isAddVisit = cursor.getInt(cursor.getColumnIndex(MsgVisitedShopColumns.TABLE_ISADDVISIT));
					int isTempVisit = cursor.getInt(cursor.getColumnIndex(MsgVisitedShopColumns.TABLE_ISTEMPVISIT));
					
					form.setShopId(shopId);
					form.setIsUpload(isUpload);
					form.setIsPass(isJump);
					form.setVisitType(visitType);
					form.setHasOrder(hasorder);
					form.setRightCode(rightCode);
					form.setVisitId(visitId);
					form.setShopName(shopName);
					form.setIsAddVisit(isAddVisit);
					form.setIsTempVisit(isTempVisit);
					
					forms.add(form);
				}
			} while (cursor.moveToNext());
		}
		
		if(cursor!=null)
		{
			cursor.close();
		}
		
		return forms;
	}
}
