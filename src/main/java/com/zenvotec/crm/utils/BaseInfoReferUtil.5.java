package com.zenvotec.crm.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.basicinfo.FormShopItem;
import com.zenvotec.crm.basicinfo.display.DisplayRegiste;
import com.zenvotec.crm.basicinfo.display.DisplayRegisteForm;
import com.zenvotec.crm.common.Config;
import com.zenvotec.crm.common.Constant;
import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.preferences.PrefsSys;
import com.zenvotec.crm.shopmanage.ShopManageUtil;
import com.zenvotec.crm.tools.SignatureActivity;
import com.zenvotec.crm.visit.VisitDataInfo;
import com.zenvotec.crm.visit.VisitDataUtil;
import com.zenvotec.framework.file.FileManager;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseInfoReferUtil {

	/**
	 * Saves the visit held by the application into visitedshop_msg, always marked as not uploaded.
	 */
	public static void storeVisitData(SQLiteDatabase mSQLiteDatabase, int hasorder) {
		Database db = new Database();
		ContentValues cv = new ContentValues();
		VisitDataInfo visitInfo = CrmApplication.getApp().getVisitInfo();
		cv.put("shopid", Integer.valueOf(visitInfo.shopId));
		cv.put("newshopid", Integer.valueOf(visitInfo.newShopId));
		cv.put("deliverid", Integer.valueOf(visitInfo.deliverId));
		cv.put("franchiserid", Integer.valueOf(visitInfo.franchiserId));
		// Positions are stored as the bytes of their JSON text; a null position leaves the column
		// out of the row.
		if (visitInfo.startpos != null)
			cv.put("startpos", visitInfo.startpos.toString().getBytes());
		cv.put("starttime", visitInfo.startTime);
		if (visitInfo.endpos != null)
			cv.put("endpos", visitInfo.endpos.toString().getBytes());
		cv.put("endtime", visitInfo.endTime);
		cv.put("isjump", Integer.valueOf(visitInfo.isJump));
		cv.put("jumpexcuse", visitInfo.jumpExcuse);
		cv.put("visittype", Integer.valueOf(visitInfo.visitType));
		cv.put("remark", visitInfo.memoString);
		cv.put("istemp", Integer.valueOf(visitInfo.isTempVisit));
		cv.put("isupload", Integer.valueOf(0));
		// a skipped visit is always stored as having an order
		if (visitInfo.isJump == 1)
			cv.put("hasorder", Integer.valueOf(1));
		else
			cv.put("hasorder", Integer.valueOf(hasorder));
		// Only these two visit types carry an order number. For the rest, orderno is left out, so
		// an update keeps the value the row already has.
		if (visitInfo.visitType == Config.VisitType.GLJ_LSDD.ordinal()
				|| visitInfo.visitType == Config.VisitType.GLJ_XLBF.ordinal())
			cv.put("orderno", visitInfo.orderNo);
		cv.put("newcalculate", visitInfo.newCalculate);
		cv.put("codecalculate", visitInfo.codeCalculate);
		cv.put("codeNewCalculate", visitInfo.codeNewCalculate);
		// A GLJ_LSDD visit always adds a new row. Any other visit looks for a row with the same
		// newshopid and starttime, overwrites the row that has that starttime (starttime is the
		// only match key), and adds a row only when none exists.
		if (visitInfo.visitType != Config.VisitType.GLJ_LSDD.ordinal()
				&& isExistby2Id(mSQLiteDatabase, "visitedshop_msg", "newshopid", visitInfo.newShopId,
						"starttime", visitInfo.startTime))
			db.UpData(mSQLiteDatabase, cv, "visitedshop_msg", "starttime", visitInfo.startTime);
		else
			db.AddData(mSQLiteDatabase, cv, "visitedshop_msg");
	}

	/**
	 * Returns the display policy ids registered for the shop whose end date is not before today
	 * and whose state is not 2. Returns an empty array when none qualify.
	 */
	public static Integer[] getRegisterPolicyIdArray(SQLiteDatabase mSQLiteDatabase,int shopid) {
		int policyid;
		String enddate;
		int state;

		ArrayList<Integer> policyIdArray = new ArrayList<Integer>();
		ArrayList<DisplayRegisteForm> formList = DisplayRegiste.getDisplayRegisteFormByID(mSQLiteDatabase, shopid);
		int sizeForm = formList.size();

		for (int i=0; i<sizeForm; i++) {
			DisplayRegisteForm form = formList.get(i);
			policyid = form.getDisplayID();
			enddate = form.getEndTime();
			state = form.getState();
			if(GpsUtils.isStartDateBeforeEndDate(GpsUtils.getDate(),enddate)){
				if (state!=2) {
					policyIdArray.add(Integer.valueOf(policyid));
				}
			}	
		}

		Integer[] result = new Integer[policyIdArray.size()];
		if (policyIdArray != null)
			policyIdArray.toArray(result);

		return result;

	}

	/**
	 * Adds addNum to the photo count kept in preferences for today.
	 */
	public static void storePhotoNum(SQLiteDatabase mSQLiteDatabase,CrmApplication crmApplication,int addNum) {
		int todayTakePhotoNum = PrefsSys.getTodayTakePhotoNum();
		PrefsSys.setTodayTakePhotoNum(todayTakePhotoNum+addNum);
	}

	/**
	 * Sets isfinish to status on picture rows chosen by type. With type 0, rows still carrying
	 * eventflag 0 and pictype 1 are also given eventFlag, so setPhotoStatus(db, 5, 1, 0) leaves
	 * them with isfinish 1 and eventflag 5. Type 1 matches pictype 1 under eventFlag. Any other
	 * type matches every other pictype under eventFlag.
	 */
	public static void setPhotoStatus(SQLiteDatabase mSQLiteDatabase,int eventFlag, int status, int type) {
		ContentValues cv = new ContentValues();
		String strevent="";
		cv.put("isfinish", Integer.valueOf(status));

		if (type == 0)
		{
			cv.put("eventflag", Integer.valueOf(eventFlag));
			strevent = "eventflag=" + 0 + " and pictype=" + 1;

		} else if (type == 1)
			strevent = "eventflag=" + eventFlag + " and pictype=" + 1;
		else
			strevent = "eventflag=" + eventFlag + " and pictype<>" + 1;
		
		mSQLiteDatabase.update("table_photo_msg", cv, strevent, null);
	}

	/**
	 * Counts photos that are not uploaded, are finished, and whose file Constant.FILE_IMAGE_DIR +
	 * name + ".dat" still exists.
	 */
	public static int getUnuploadPhotoNum(SQLiteDatabase sqLiteDatabase) {
		Cursor cur = null;
		int id;
		String name;
		String fileName;
		int num = 0;
		try {
			cur = sqLiteDatabase.query(true, "table_photo_msg", null, null,
					null, null, null, null, null);
		} catch (Exception e) {
			if (cur != null)
				cur.close();
		}

		if (cur != null && cur.getCount() > 0) {
			if (cur.moveToFirst()) {
				do {
					id = cur.getInt(cur.getColumnIndex("isupload"));
					if(id==0){
						id=cur.getInt(cur.getColumnIndex("isfinish"));
						// continue inside a do-while still runs moveToNext in the condition, so
						// the loop moves on to the next row.
						if(id==0)
							continue;
						name = cur.getString(cur.getColumnIndex("name"));
						fileName = Constant.FILE_IMAGE_DIR + name + ".dat";
						if(FileManager.fileIsExist(fileName))
							num++;
					}
				} while (cur.moveToNext());
			}
		}

		if (cur != null)
			cur.close();

		return num;
	}

	/**
	 * Removes unfinished photos (isfinish 0), both the file and the row.
	 */
	private static void clearUnusefulPhoto(SQLiteDatabase mSQLiteDatabase,Database db) {
		ArrayList<Integer> delIdArray = new ArrayList<Integer>();
		Cursor cur = null;
		int id;
		try
		{
			cur = mSQLiteDatabase.query(true, "table_photo_msg", null, "isfinish= 0", null, null, null, null, null);
		}
		catch(Exception e)
		{
			if(cur != null)
				cur.close();
		}
		if(cur != null && cur.getCount() > 0)
		{
			if(cur.moveToFirst())
			{
				do
				{
					id = cur.getInt(cur.getColumnIndex("photoid"));
					delIdArray.add(Integer.valueOf(id));	
				}
				while(cur.moveToNext());
			}
		}
		if(cur != null)
		cur.close();
		
		// Ids are gathered first, so rows are deleted only after the cursor reading the same table
		// is closed.
		for(int i = 0; i< delIdArray.size(); i++)
		{
			id = delIdArray.get(i);
			PhotoUtil.deletePhoto(id);
			db.DeleteDataByCondition(mSQLiteDatabase, "table_photo_msg", "photoid", id);
		}
	}

	/**
	 * A visit with no endtime was never finished. Its linked visit data is deleted during the
	 * scan, and its visitedshop_msg row afterwards, once the cursor is closed.
	 */
	private static void clearUnusefulVisitData(SQLiteDatabase mSQLiteDatabase,Database db) {

		ArrayList<String> timearray = new ArrayList<String>();
		Cursor cur = null;
		String time;
		timearray.clear();
		try {
			cur = mSQLiteDatabase.query(true, "visitedshop_msg", null, null,
					null, null, null, null, null);
		} catch (Exception e) {
			if (cur != null)
				cur.close();
		}
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				String endtime = cur.getString(cur
						.getColumnIndex("endtime"));

				if (endtime == null || endtime.length() == 0) {
					time = cur.getString(cur.getColumnIndex("starttime"));
					timearray.add(time);
					VisitDataUtil.deleteVisitDataByVisitTime(mSQLiteDatabase,time);

				}

			} while (cur.moveToNext());
		}
		if (cur != null)
			cur.close();
		if (timearray != null && timearray.size() > 0) {
			for (int i = 0; i < timearray.size(); i++) {

				db.DeleteDataByStr(mSQLiteDatabase, "visitedshop_msg",
						"starttime", timearray.get(i));
			}
		}
	}

	private static void clearUnusefulData(SQLiteDatabase mSQLiteDatabase,Database db) {
		clearUnusefulVisitData(mSQLiteDatabase,db);
		clearUnusefulPhoto(mSQLiteDatabase,db);
	}

	public static void clearUnusefullOrderNo(SQLiteDatabase mSQLiteDatabase,String orderNo) {
		mSQLiteDatabase.delete("order_manager_msg", "orderno = ?", new String[]{orderNo});
	}

	/**
	 * Removes uploaded photos, deleting each file by the rule for its type before the row is
	 * dropped.
	 */
	private static void clearOverduePhoto(SQLiteDatabase mSQLiteDatabase,Database db) {
		Cursor cur = null;
		ArrayList<Integer> delIdArray = new ArrayList<Integer>();
		int type, id;
		delIdArray.clear();
		try {
			cur = mSQLiteDatabase.query(true, "table_photo_msg", null,
					"isupload = 1", null, null, null, null, null);
		} catch (Exception e) {
			if (cur != null)
				cur.close();
		}
		if (cur != null && cur.getCount() > 0) {
			if (cur.moveToFirst()) {
				do {
					id = cur.getInt(cur.getColumnIndex("photoid"));
					type = cur.getInt(cur.getColumnIndex("pictype"));
					// signature pictures are stored by name
					if(type == 69)
					{
						String photoName;
						photoName = cur.getString(cur.getColumnIndex("name"));					
						 SignatureActivity.deletePhoto(photoName);
					}
					else
						PhotoUtil.deletePhoto(id);
					delIdArray.add(Integer.valueOf(id));
				} while (cur.moveToNext());
			}
		}
		if (cur != null)
			cur.close();
		if (delIdArray != null && delIdArray.size() > 0) {
			for (int i = 0; i < delIdArray.size(); i++) {
				db.DeleteDataByCondition(mSQLiteDatabase, "table_photo_msg",
						"photoid", delIdArray.get(i).intValue());
			}

		}
	}

	/**
	 * Same sweep as clearUnusefulVisitData, but for visits with isupload 1.
	 */
	private static void clearOverdueVisitData(SQLiteDatabase mSQLiteDatabase,Database db) {
		Cursor cur = null;
		ArrayList<String> timearray = new ArrayList<String>();
		String time;
		timearray.clear();
		try {
			cur = mSQLiteDatabase.query(true, "visitedshop_msg", null, null,
					null, null, null, null, null);
		} catch (Exception e) {
			if (cur != null)
				cur.close();
		}

		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				if (cur.getInt(cur.getColumnIndex("isupload")) == 1) {
					time = cur.getString(cur.getColumnIndex("starttime"));
					timearray.add(time);
					VisitDataUtil.deleteVisitDataByVisitTime(mSQLiteDatabase,
							time);
				}
			} while (cur.moveToNext());
		}
		if (cur != null)
			cur.close();
		if (timearray != null && timearray.size() > 0) {
			for (int i = 0; i < timearray.size(); i++) {

				db.DeleteDataByStr(mSQLiteDatabase, "visitedshop_msg",
						"starttime", timearray.get(i));
			}
		}
	}

	private static void clearOverdueData(SQLiteDatabase mSQLiteDatabase,Database db) {

		clearOverdueVisitData(mSQLiteDatabase,db);
		clearOverduePhoto(mSQLiteDatabase,db);
	}

	/**
	 * Returns {rows whose date equals the GpsUtils.getDate() string, rows of any date whose
	 * isupload is not 1} from table_time_manage.
	 */
	public static int[] getSignNum(SQLiteDatabase sqLiteDatabase) {
		int[] num = new int[2];
		int todayNum=0;
		int unSendNum=0;
		String date;
		int isupload=0;
		
		Cursor cur = sqLiteDatabase.query(true, "table_time_manage",
				null, null, null, null, null, null, null);

		if (cur != null && cur.getCount() > 0) {
			if (cur.moveToFirst()) {
				String curDate=GpsUtils.getDate();
				do {
					date = cur.getString(cur.getColumnIndex("date"));
					isupload=cur.getInt(cur.getColumnIndex("isupload"));
					
					if(isupload!=1)
						unSendNum++;
					if(date.equals(curDate))
						todayNum++;
					
				} while (cur.moveToNext());
			}
		}
		if (cur != null)
			cur.close();
		
		num[0] = todayNum;
		num[1] = unSendNum;
		return num;
	}

	/**
	 * Appends every unuploaded ct_visit_msg row to uploadlist and returns how many were appended.
	 * A shopid of 0 takes all shops and visit types; otherwise both shopid and visittype must
	 * match.
	 */
	public static int getSatrapVisitData(int shopid, int visittype,SQLiteDatabase mSQLiteDatabase,
			LinkedList<VisitDataInfo> uploadlist) {
		Cursor cur = null;
		if (shopid == 0)
			cur = mSQLiteDatabase.query(true, "ct_visit_msg", null,
					"isupload=0", null, null, null, null, null);
		else
			cur = mSQLiteDatabase.query(true, "ct_visit_msg", null,
					"isupload=0 and shopid=" + shopid + " and visittype="
							+ visittype, null, null, null, null, null);
		int count = 0;

		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {

				VisitDataInfo data = new VisitDataInfo();
				data.visitType = cur.getInt(cur.getColumnIndex("visittype"));
				data.planID = cur.getInt(cur.getColumnIndex("planid"));
				data.personID = cur.getInt(cur.getColumnIndex("personid"));
				data.shopId = cur.getInt(cur.getColumnIndex("shopid"));
				// newShopId is filled from the same shopid column as shopId.
				data.newShopId = cur.getInt(cur.getColumnIndex("shopid"));
				try {
					// endpos is parsed first. If startpos is malformed, the row is still added
					// with endpos set and startpos not assigned.
					data.endpos = new JSONObject(new String(cur.getBlob(cur
							.getColumnIndex("endpos"))));
					data.startpos = new JSONObject(new String(cur.getBlob(cur
							.getColumnIndex("startpos"))));
				} catch (JSONException e) {

					e.printStackTrace();
				}

				data.startTime = cur.getString(cur.getColumnIndex("starttime"));
				data.endTime = cur.getString(cur.getColumnIndex("endtime"));
				data.skuNum = cur.getInt(cur.getColumnIndex("sukNum"));
				data.posNum = cur.getInt(cur.getColumnIndex("posNum"));
				data.memo = cur.getString(cur.getColumnIndex("memo"));
				String _scores = null;
				_scores = cur.getString(cur.getColumnIndex("score"));

				// score is a comma-separated list: "3,5,0" becomes {3, 5, 0}, each part going
				// through GpsUtils.strToInt.
				String[] scorearray = _scores.split(",");
				int[] scores = new int[scorearray.length];
				for (int i = 0; i < scorearray.length; i++) {
					scores[i] = GpsUtils.strToInt(scorearray[i]);
				}
				data.scores  = scores;

				int visitType = cur.getInt(cur.getColumnIndex("visittype"));
				data.visitType = visitType;

				if (visitType == Config.VisitType.YL_XTBF.ordinal()) {

				} else if (visitType == Config.VisitType.HJ_XTBF.ordinal()) {

				}

				uploadlist.add(data);
				count++;

			} while (cur.moveToNext());
		}

		if (cur != null) {
			cur.close();
		}

		return count;
	}

	/**
	 * Adds one two-element JSON array [memorecordtype, memorecordinfo] to visitDataInfo.notebook
	 * for each memo row of this shop at the visit's start time.
	 */
	private static void setHTMemoRecord(SQLiteDatabase mSQLiteDatabase,int shopId,
			VisitDataInfo visitDataInfo) {
		Cursor cur = mSQLiteDatabase
				.query(true, "table_mdbf_memorecord", null, "shopid = " + shopId + " and " + "visittime=?",
						new String[] { visitDataInfo.getStartTime() }, null, null, null, null);
		if(cur != null && cur.getCount() > 0)
		{
			JSONArray obj;
			cur.moveToFirst();
			do
			{
				obj = new JSONArray();
				try {
					String type = cur.getString(cur.getColumnIndex("memorecordtype"));
					obj.put(0, type);
					obj.put(1, cur.getString(cur.getColumnIndex("memorecordinfo")));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				visitDataInfo.notebook.put(obj);
			}while(cur.moveToNext());
		}
		if(cur != null)
			cur.close();
	}

	/**
	 * Finds the first delivery row that lists goodsId and returns {franshierid, deliverid, type}.
	 * All three stay 0 when the shop is unknown or no row lists the goods.
	 */
	public static int[] getDeliverInfoByGoodsId(SQLiteDatabase mSQLiteDatabase,int shopId,int goodsId)
	{
		FormShopItem formshopItem;
		String deliverId, type2DeliverId;
		int[] deliverInfo = new int[3];
		formshopItem = ShopManageUtil.getShopDetail(mSQLiteDatabase,shopId);
		if(formshopItem == null)
			return deliverInfo;
		// Turns "3;7;9" into "[3, 7, 9]", then strips the brackets to "3, 7, 9" for the SQL in
		// list.
		deliverId = Arrays.toString(formshopItem.getStrDeliverID().split(";"));
		deliverId = deliverId.substring(1, deliverId.length()-1);
		
		type2DeliverId = formshopItem.getStrSecondDeliverID();
		type2DeliverId = Arrays.toString(type2DeliverId.split(";"));
		type2DeliverId = type2DeliverId.substring(1, type2DeliverId.length()-1);
		String strCommodityIds;
		// type 1 rows are matched against the shop's first deliverer ids, type 2 rows against its
		// second deliverer ids.
		Cursor cur = mSQLiteDatabase.query(true, 
			"table_dn_querydeliverack" , null,
			"(deliverid in (" +deliverId+") and type = 1)" + 
			" or (deliverid in (" +type2DeliverId+") and type = 2)",
			 null, null, null, null,null);
		if(cur != null && cur.getCount() > 0)
		{
			cur.moveToFirst();
			int i;
			String[] commodityIdArray;
			do
			{
				strCommodityIds = cur.getString(cur.getColumnIndex("commodityids"));
				commodityIdArray = strCommodityIds.split(";");
				for(i=0; i<commodityIdArray.length; i++)
				{
					if(goodsId == GpsUtils.strToInt(commodityIdArray[i]))
					{
						deliverInfo[0] = cur.getInt(cur.getColumnIndex("franshierid"));
						deliverInfo[1] = cur.getInt(cur.getColumnIndex("deliverid"));
						deliverInfo[2] = cur.getInt(cur.getColumnIndex("type"));
						break;
					}
				}
				// The inner loop stops early only on a match, so i below the length means a hit
				// and ends the scan.
				if(i < commodityIdArray.length)
					break;
			}while(cur.moveToNext());
		}
		if(cur != null)
			cur.close();
		return deliverInfo;
	}

	/**
	 * Returns the name from the first matching row, or "" when the sort id is not found.
	 */
	public static String getSortName(SQLiteDatabase mSQLiteDatabase,int sortid)
	{
		Cursor cur;
		String result = "";
		cur = mSQLiteDatabase.query(true, 
				"table_dn_querycommoditysortack"
				, null, "sortid=" + sortid,
				null, null, null, null,null);
		if(cur != null && cur.getCount() >0)
		{
			cur.moveToFirst();
			result = cur.getString(cur.getColumnIndex("sortname"));
		}
		if(cur != null)
			cur.close();
		return result;
	}
	
	/**
	 * Returns the parsed commodity ids of the first row for the franchiser, or null when it has no
	 * row.
	 */
	public static int[] getFranchiserCommodityList(SQLiteDatabase sqlite, int franchiserId) {
		Cursor cur = null;
		int[] list = null;
		int index;
		cur = sqlite.query("table_dn_queryfranchiserack", null, "FranchiserID="+franchiserId, null, null,
				null, null);
		if(cur != null && cur.getCount() > 0)
		{
			cur.moveToFirst();
			index = cur.getColumnIndex("strcommodityid");
			list = GpsUtils.parseNumberString(cur.getString(index),";", 0);
		}
		
		if(cur != null)
			cur.close();
		return list;
	}

	/**
	 * Returns the parsed commodity ids of the first row for the channel, or null when it has no
	 * row.
	 */
	public static int[] getChannelCommodityList(SQLiteDatabase sqlite, int channelId) {
		Cursor cur = null;
		int[] list = null;
		int index;
		cur = sqlite.query("table_dn_querychannel_product_msg", null, "channelid="+channelId, null, null,
				null, null);
		if(cur != null && cur.getCount() > 0)
		{
			cur.moveToFirst();
			index = cur.getColumnIndex("commoditys");
			list = GpsUtils.parseNumberString(cur.getString(index),";", 0);
		}
		
		if(cur != null)
			cur.close();
		return list;
	}

	/**
	 * Empties the listed tables and removes the other_single_things entry named
	 * Constant.typeName[7]. It then purges uploaded visits and photos before unfinished ones.
	 */
	public static void cleanNotTodayTables(SQLiteDatabase mSQLiteDatabase)
	{
		Database db = new Database();
		db.clearTable(mSQLiteDatabase,"cxdb_basic_msg");
		db.clearTable(mSQLiteDatabase, "carsale_return_commodity_msg");
		db.clearTable(mSQLiteDatabase,"visiting_shop_para_msg");
		db.clearTable(mSQLiteDatabase,"table_dn_queryshopsaleack");
		db.clearTable(mSQLiteDatabase,"table_dn_queryfranchiserstockack");
		db.clearTable(mSQLiteDatabase,"table_temp_queryshopitemack");
		db.clearTable(mSQLiteDatabase,"table_temp_arrange_queryshopitemack");
		db.clearTable(mSQLiteDatabase,"table_dn_querytodayneeddelivershopack");
		db.DeleteDataByStr(mSQLiteDatabase,"other_single_things", "name", 
				Constant.typeName[7]);
		db.clearTable(mSQLiteDatabase,"table_zdy_visitstatus");
		db.clearTable(mSQLiteDatabase,"chancepoint_msg");
		db.clearTable(mSQLiteDatabase,"table_temp_feequery_msg");
		db.clearTable(mSQLiteDatabase,"table_temp_querycommodityack");
		db.clearTable(mSQLiteDatabase,"glj_temp_shelfgrade");
		db.clearTable(mSQLiteDatabase,"glj_temp_displayactivity");
		db.clearTable(mSQLiteDatabase,"glj_temp_necessarysell");
		db.clearTable(mSQLiteDatabase,"table_glj_combo_data");
		clearOverdueData(mSQLiteDatabase,db);
		clearUnusefulData(mSQLiteDatabase,db);
	}
}
