package com.zenvotec.crm.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import com.zenvotec.crm.basicinfo.SelfInfoItem;
import com.zenvotec.crm.common.Constant;
import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.visit.xlbf.FormDisplayActivity;
import com.zenvotec.crm.visit.xlbf.FormQueryCombo;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

public class BaseInfoReferUtil {

	/** 清空载入基本数据信息中的其他表信息
	 * @param mSQLiteDatabase
	 */
	public static void clearOtherDataTable(SQLiteDatabase mSQLiteDatabase)
	{
		// A null database makes this a no-op.
		if(null != mSQLiteDatabase)
		{
			Database mDatebase = new Database();
			mDatebase.clearTable(mSQLiteDatabase,"table_instantreport");
			mDatebase.clearTable(mSQLiteDatabase,"addnewshop_msg");
			mDatebase.clearTable(mSQLiteDatabase,"cxdb_basic_msg");
			mDatebase.clearTable(mSQLiteDatabase,"cx_stock_msg");
			mDatebase.clearTable(mSQLiteDatabase,"table_temp_queryshopitemack");
			mDatebase.clearTable(mSQLiteDatabase,"table_temp_arrange_queryshopitemack");
			mDatebase.clearTable(mSQLiteDatabase,"month_msg");
			mDatebase.clearTable(mSQLiteDatabase,"week_msg");
			mDatebase.clearTable(mSQLiteDatabase,"day_msg");
			mDatebase.clearTable(mSQLiteDatabase,"table_dn_querymsgnoticeack");
			mDatebase.clearTable(mSQLiteDatabase,"table_dn_queryfileack");
			mDatebase.clearTable(mSQLiteDatabase,"table_channelchoose");
			mDatebase.clearTable(mSQLiteDatabase,"table_dn_querynewmsgack");
			mDatebase.clearTable(mSQLiteDatabase,"table_memomanage");
			mDatebase.clearTable(mSQLiteDatabase,"link_pos_msg");
			mDatebase.clearTable(mSQLiteDatabase,"table_time_manage");
			mDatebase.clearTable(mSQLiteDatabase,"promotionmanage_msg");
			mDatebase.clearTable(mSQLiteDatabase,"table_temp_feequery_msg");
			mDatebase.clearTable(mSQLiteDatabase,"table_temp_querycommodityack");
			mDatebase.clearTable(mSQLiteDatabase,"glj_temp_shelfgrade");
			mDatebase.clearTable(mSQLiteDatabase,"glj_temp_necessarysell");
			mDatebase.clearTable(mSQLiteDatabase,"glj_temp_shelfgrade");
			mDatebase.clearTable(mSQLiteDatabase,"glj_temp_displayactivity");
			mDatebase.clearTable(mSQLiteDatabase,"table_glj_combo_data");
		}
	}
	
	/** 查询一级品牌的数据集合
	 * @param mSQLiteDatabase
	 * @param idArr
	 * @param nameStrArr
	 * @param tableName
	 */
	public static void getFirstBrand(SQLiteDatabase mSQLiteDatabase,ArrayList<Integer> idArr,ArrayList<String>  nameStrArr,String tableName)
	{
		Cursor	cur = null;
		try{
			// Top-level brands are the rows whose psortid is 0. Results are appended to the
			// caller's lists without clearing, and the two lists stay index-aligned.
			cur	= mSQLiteDatabase.query(true, tableName, null, "psortid" + "=0" , null, null, null, null, null);
		}catch (Exception e){
			if(null != cur)
			{
				cur.close();
			}
		}
		// A failed query leaves cur null, so the lists are left unchanged.
		if(null != cur && cur.getCount() > 0)
		{
			cur.moveToFirst();
			do {
    			nameStrArr.add(cur.getString(cur.getColumnIndex("sortname")));
    			idArr.add(cur.getInt(cur.getColumnIndex("sortid")));
			} while (cur.moveToNext());
		}
		if (null != cur) {
			cur.close();
		}
	}
	
	/**
	 * Reads the row at the cursor's current position and does not move the cursor. A null cursor
	 * gives null.
	 */
	private static FormDisplayActivity setForm(Cursor cur) 
	{
		FormDisplayActivity form = new FormDisplayActivity();
		if(cur == null)
		{
			form = null;
		}
		else
		{
			form.setActivityID(cur.getInt(cur.getColumnIndex("DisplayID")));
			form.setActivityName(cur.getString(cur.getColumnIndex("Name")));
			form.setActivityCode(cur.getString(cur.getColumnIndex("DisplayType")));
			form.setStartDate(cur.getString(cur.getColumnIndex("BeginTime")));
			form.setEndDate(cur.getString(cur.getColumnIndex("EndTime")));
		}
		return form;
	}
	
	/**
	 * One form per added display row for this shop and visit time. The list is empty when the
	 * query fails or finds nothing.
	 */
	public static ArrayList<FormDisplayActivity> getValidShopDisplay(SQLiteDatabase mSQLiteDatabase,int shopId, String visitTime) {
		ArrayList<FormDisplayActivity> ret = new ArrayList<FormDisplayActivity>();
		Cursor	cur = null;
		try
		{
			cur	= mSQLiteDatabase.query(true, "glj_work_sr_adddisplay", null, "ShopID = ?  and VisitTime= ?", new String[]{String.valueOf(shopId),visitTime}, null, null, null, null);
		}
		catch (Exception e)
		{
			if (null != cur)
			{
				cur.close();
			}
		}
		if (null != cur && cur.getCount() > 0)
		{
			cur.moveToFirst();
			do {
				FormDisplayActivity form = setForm(cur);
				ret.add(form);
			} while (cur.moveToNext());
		}
		
		if (null != cur) {
			cur.close();
		}
		return ret;
	}
	/** 获取某个店中有效期内的堆头信息
	 * @param mSQLiteDatabase
	 * @param dispalyNameArray
	 * @param displayIdArray
	 * @param shopId
	 * @param visitTime
	 */
	public static void getValidShopDisplay(SQLiteDatabase mSQLiteDatabase,
			ArrayList<String> dispalyNameArray, ArrayList<Integer> displayIdArray, int shopId, String visitTime) {
		if(dispalyNameArray == null || displayIdArray == null)
		{
			return;
		}
		// Both output lists are emptied first, so the result holds only this shop's displays.
		dispalyNameArray.clear();
		displayIdArray.clear();
		Cursor	cur = null;
		try
		{
			cur	= mSQLiteDatabase.query(true, "table_dn_glj_queryshopdisplayinfoack", null, "ShopID = ? ", new String[]{String.valueOf(shopId)}, null, null, null, null);
		}
		catch (Exception e)
		{
			if (null != cur)
			{
				cur.close();
			}
		}
		if (null != cur && cur.getCount() > 0)
		{
			cur.moveToFirst();
			do {
				String startdate = cur.getString(cur.getColumnIndex("BeginTime"));
				String enddate = cur.getString(cur.getColumnIndex("EndTime"));
				if(TextUtils.isEmpty(startdate) || TextUtils.isEmpty(enddate))
				{
					continue;
				}
				// Only the first 10 characters of each date go to the overdue check, so both
				// values need at least 10 characters. Inside do-while, continue still runs
				// moveToNext, so skipped rows do not stall the loop.
				if (GpsUtils.isPolicyOverdue(startdate.substring(0,10), enddate.substring(0,10))) 
				{
					continue;
				}
				dispalyNameArray.add(cur.getString(cur.getColumnIndex("Name")));
				displayIdArray.add(cur.getInt(cur.getColumnIndex("DisplayID")));
			} while (cur.moveToNext());
		}
		
		if (null != cur) {
			cur.close();
		}
		// Displays added during this visit are appended with no date check. The name and id lists
		// stay index-aligned across both queries.
		try
		{
			cur	= mSQLiteDatabase.query(true, "glj_work_sr_adddisplay", null, "ShopID = ?  and VisitTime= ?", new String[]{String.valueOf(shopId),visitTime}, null, null, null, null);
		}
		catch (Exception e)
		{
			if(null != cur)
			{
				cur.close();
			}
		}
		if (null != cur && cur.getCount() > 0)
		{
			cur.moveToFirst();
			do {
				dispalyNameArray.add(cur.getString(cur.getColumnIndex("Name")));
				displayIdArray.add(cur.getInt(cur.getColumnIndex("DisplayID")));
			} while (cur.moveToNext());
		}
		if (null != cur) {
			cur.close();
		}
	}
	public static ArrayList<String> getShopVisitScanResult(SQLiteDatabase mSQLiteDatabase,int shopId, String visitTime) {
		ArrayList<String> resultList = new ArrayList<String>();
		Cursor	cur = null;
		try
		{
			cur	= mSQLiteDatabase.query(true, "glj_work_sr_adddisplay", null, "ShopID = ?  and VisitTime= ?", new String[]{String.valueOf(shopId),visitTime}, null, null, null, null);
		}
		catch (Exception e)
		{
			if (null != cur)
			{
				cur.close();
			}
		}
		if (null != cur && cur.getCount() > 0)
		{
			cur.moveToFirst();
			do {
				String result = cur.getString(cur.getColumnIndex("scanResult"));
				if(!TextUtils.isEmpty(result))
		        {
		            resultList.add(result);
		        }
			} while (cur.moveToNext());
		}
		
		if (null != cur) {
			cur.close();
		}
		return resultList;
	}
	public static boolean isNewAddDisplayValid(SQLiteDatabase mSQLiteDatabase,int displayId,int shopId, String visitTime) {
		boolean result = false;
		Cursor	cur = null;
		try
		{
			cur	= mSQLiteDatabase.query(true, "glj_work_sr_adddisplay", null, "ShopID = ?  and VisitTime= ? and DisplayID= ?", new String[]{String.valueOf(shopId),visitTime,String.valueOf(displayId)}, null, null, null, null);
		}
		catch (Exception e)
		{
			if (null != cur)
			{
				cur.close();
			}
		}
		if (null != cur && cur.getCount() > 0)
		{
			cur.moveToFirst();
			do {
				String startdate = cur.getString(cur.getColumnIndex("BeginTime"));
				String enddate = cur.getString(cur.getColumnIndex("EndTime"));

				// True when any matching row is not overdue. BeginTime and EndTime are cut to 10
				// characters with no empty check, so each row needs both values at least that
				// long.
				if (!GpsUtils.isPolicyOverdue(startdate.substring(0,10), enddate.substring(0,10))) 
				{
					result = true;
				}
				
			} while (cur.moveToNext());
		}
		
		if (null != cur) {
			cur.close();
		}
		return result;
	}
	/**
	 * 获取数据中的内容
	 * @param typeName 类型名称
	 * @param visitTime 在查询时需要，其他登记和其他浏览
	 * @param objStr 在查询时需要，其他浏览
	 */
	public static String getOtherSingleContent(SQLiteDatabase mSQLiteDatabase,String visitTime, String typeName,String objStr)
	{
		String result = "";
		String selection = "name = ?";
		String str[] = new String[]{typeName};
		
		if(visitTime != null && visitTime.length() > 0)
		{
			selection = selection + " and visittime = ?";
			str = new String[]{typeName, visitTime};
		}
		// The argument array must follow the placeholder order: name, then visittime, then
		// objstring. The length check tells whether visitTime was already added.
		if(objStr != null && objStr.length() > 0)
		{
			selection = selection + " and objstring = ?";
			if(str.length == 2)
			{
				str = new String[]{typeName, visitTime, objStr};
			}
			else if(str.length == 1)
			{
				str = new String[]{typeName, objStr};
			}
		}
		
		// Only the first matching row is read. The result is "" when nothing matches.
		Cursor	cur	= mSQLiteDatabase.query(true, "other_single_things", null,  selection, str, null, null, null, null);
		if (null != cur && cur.getCount() > 0)
		{
			cur.moveToFirst();
			result = cur.getString(cur.getColumnIndex("content"));
		}
		if (null != cur) {
			cur.close();
		}
		
		return result;
	}
	
	/**
	 * 获取数据中的确认状态
	 * @param mType 0 其他销量，1其他回款，2其他进货，3赠送产品，4 库存
	 * @param visitTime 在查询时需要
	 */
	public static int getOtherSingleStatus(SQLiteDatabase mSQLiteDatabase,String visitTime, int mType,String objStr)
	{
		String typeName = "";
		// Any mType outside 0..4 leaves typeName empty. The status is 0 when no row matches.
		if(mType == 0)
		{
			typeName = Constant.typeName[0];
		}
		else if(mType == 1)
		{
			typeName = Constant.typeName[1];
		}
		else if(mType == 2)
		{
			typeName = Constant.typeName[2];
		}
		else if(mType == 3)
		{
			typeName = Constant.typeName[3];
		}
		else if(mType == 4)
		{
			typeName = Constant.typeName[4];
		}
		
		
		int confirmStatus = 0;
		String selection = "name = ?";
		String str[] = new String[]{typeName};
		
		if(visitTime != null && visitTime.length() > 0)
		{
			selection = selection + " and visittime = ?";
			str = new String[]{typeName, visitTime};
		}
		
		if(objStr != null && objStr.length() > 0)
		{
			selection = selection + " and objstring = ?";
			if(str.length == 2)
			{
				str = new String[]{typeName, visitTime, objStr};
			}
			else if(str.length == 1)
			{
				str = new String[]{typeName, objStr};
			}
		}
		
		Cursor	cur	= mSQLiteDatabase.query(true, "other_single_things", null,  selection, str, null, null, null, null);
		if (null != cur && cur.getCount() > 0)
		{
			cur.moveToFirst();
			confirmStatus = cur.getInt(cur.getColumnIndex("isconfirm"));
		}
		if (null != cur) {
			cur.close();
		}
		return confirmStatus;
	}
	
	/**
	 * 设置数据中的内容，已有记录则更新，否则新增
	 * @param typeName 类型名称
	 * @param visitTime 在查询时需要
	 * @param objStr 在查询时需要
	 */
	public static void setOtherSingleContent(SQLiteDatabase mSQLiteDatabase,String visitTime, String typeName, String content,  int isConfirm,String objStr)
	{
		boolean isHave = false;
		Database db = new Database();
		ContentValues cv = new ContentValues();
		
		String selection = "name = ?";
		String str[] = new String[]{typeName};
		
		// The optional keys go into both the where clause and the inserted values, so a later
		// lookup with the same arguments finds the new row.
		if(visitTime != null && visitTime.length() > 0)
		{
			selection = selection + " and visittime = ?";
			cv.put("visittime", visitTime);
			str = new String[]{typeName, visitTime};
		}
		
		if(objStr != null && objStr.length() > 0)
		{
			selection = selection + " and objstring = ?";
			cv.put("objstring", objStr);
			if(str.length == 2)
			{
				str = new String[]{typeName, visitTime, objStr};
			}
			else if(str.length == 1)
			{
				str = new String[]{typeName, objStr};
			}
		}
		
		Cursor	cur	= mSQLiteDatabase.query(true, "other_single_things", null,  selection, str, null, null, null, null);
		
		if (null != cur && cur.getCount() > 0)
		{
			isHave = true;
		}
		if (null != cur) {
			cur.close();
		}
		cv.put("name", typeName);
		cv.put("content", content);
		cv.put("isconfirm", isConfirm);
		
		// The update reuses the lookup's selection, so every row matching these keys gets the new
		// content and status.
		if(isHave)
		{
			mSQLiteDatabase.update("other_single_things", cv, selection, str);
		}
		else
		{
			db.AddData(mSQLiteDatabase, cv, "other_single_things");
		}
	}
	
	
	/**
	 * 获取数据中的内容，按";"分行、","分列拆分
	 * @param mType 0 其他销量，1其他回款，2其他进货，3赠送产品，4 库存
	 * @param visitTime 在查询时需要
	 * @param objStr 在查询时需要
	 */
	public static ArrayList<String> getMoneyInfo(SQLiteDatabase mSQLiteDatabase,String visitTime, int mType,String objStr)
	{
		ArrayList<String> moneyStr = new ArrayList<String>();
		String name = "";
		moneyStr.clear();
		
		// Any mType outside 0..4 leaves the name empty, and the lookup then matches only rows
		// stored with an empty name.
		if(mType == 0)
		{
			name = Constant.typeName[0];
		}
		else if(mType == 1)
		{
			name = Constant.typeName[1];
		}
		else if(mType == 2)
		{
			name = Constant.typeName[2];
		}
		else if(mType == 3)
		{
			name = Constant.typeName[3];
		}
		else if(mType == 4)
		{
			name = Constant.typeName[4];
		}
		
		String str = getOtherSingleContent(mSQLiteDatabase,visitTime, name, objStr);
		
		if(str != null && str.length() > 0)
		{
			// Rows split on ";" and columns on ",", all flattened into one list in order, so
			// callers must know the column count to rebuild rows. Example: "1,2;;3" gives ["1",
			// "2", "", "3"]. Java's split drops trailing empty pieces, so "1,2;" gives only ["1",
			// "2"].
			String[] strRow = str.split(";");
			for(int i = 0; i < strRow.length; i++)
			{
				if(strRow[i] != null && strRow[i].length() > 0)
				{
					String[] contentStr = strRow[i].toString().split(",");
					// A row made only of commas splits to an empty array. The raw row is then
					// added as a single entry.
					if(contentStr != null && contentStr.length > 0)
					{
						for(int j = 0; j < contentStr.length; j++)
						{
							if(contentStr[j] != null && contentStr[j].length() > 0)
							{
								moneyStr.add(contentStr[j]);
							}
							else
							{
								moneyStr.add("");
							}
						}
					}
					else
					{
						moneyStr.add(strRow[i]);
					}
				}
				else
				{
					// An empty row inside the string still takes one "" slot, so later entries
					// keep their positions.
					moneyStr.add("");
				}
			}
		}
		return moneyStr;
	}
	/** 终端拍照时查看基础信息中是否可能拍照
	 * @param mSQLiteDatabase
	 * @param shopId
	 * @return
	 */
	public static boolean isTakePhoto(SQLiteDatabase mSQLiteDatabase,int shopId) {
		boolean result = false;
		Cursor cur = null;
		try{
			cur = mSQLiteDatabase.query(true, "table_dn_queryshopitemack", null, "shopid=" +  shopId, null, null, null, null, null);
		}catch (Exception e){
			if(null != cur)
			{
				cur.close();
			}
		}
		// Only the first row for the shop is read. Photos are allowed only when IsTakePhoto equals
		// 1.
		if (null != cur && cur.getCount() > 0) {
			cur.moveToFirst();
			Integer value = (Integer) cur.getInt(cur.getColumnIndex("IsTakePhoto"));
			if(value!=null && value.intValue() == 1){
				result = true;
			}
			cur.close();
		}else{
			if(null != cur){
				cur.close();
			}
		}
		return result;
	}
	/*
	* 获取竞品品牌名
	*/
	public static String getBrandName(SQLiteDatabase sqlite,String table,String condition1,int competitionid, String condition2){
		String name = null;
		Cursor cur = null;
		try{
			// condition1 is a column name joined straight to the id. condition2 is the column read
			// from the first matching row. The result is null when no row matches.
			cur = sqlite.query(true, table, null, condition1+"="+competitionid, null, null, null, null, null);
		}catch (Exception e){
			if(null != cur){
				cur.close();
			}
		}
		if(null != cur && cur.getCount()>0){
			cur.moveToFirst();
			name = cur.getString(cur.getColumnIndex(condition2));
		}
		if (null != cur) {
			cur.close();
		}
		return name;
	}
	/*
	* 获取竞品品牌ID
	*/
	public static int getBrandId(SQLiteDatabase sqlite,String table,String condition1,int competitionid, String condition2){
		int brandId = 0;
		Cursor cur = null;
		try{
			// Same lookup as getBrandName. The result is 0 when no row matches or the query fails.
			cur = sqlite.query(true, table, null, condition1+"="+competitionid, null, null, null, null, null);
		}catch (Exception e){
			if(null != cur){
				cur.close();
			}
		}
		if(null != cur && cur.getCount()>0){
			cur.moveToFirst();
			brandId = cur.getInt(cur.getColumnIndex(condition2));
		}
		if (null != cur) {
			cur.close();
		}
		return brandId;
	}
	/*
	 * 获取商品ID串
	 */
	public static String getCommodityStr(SQLiteDatabase sqLiteDatabase,int shopId){
		String commodityStr = "";
		Cursor cur = null;
		try{
			cur = sqLiteDatabase.query(true, "table_dn_queryshopcommodityack", null, "shopid = " + shopId, null, null, null, null, null);
		}catch (Exception e){
			if(null != cur){
				cur.close();
			}
		}
		if(null != cur && cur.getCount() > 0){
			cur.moveToFirst();
			commodityStr = cur.getString(cur.getColumnIndex("strcommodityid"));
		}
		
		if (null != cur) {
			cur.close();
		}
		// Both an empty column value and the no-row case come back as null, because the initial ""
		// is turned into null here.
		if(null != commodityStr && commodityStr.length()<=0){
			commodityStr = null;
		}
		return commodityStr;
	}
	/**
	 * 获取终端ID集合和对应的名称集合
	 * @param idList 存放终端的ID
	 * @param nameList 存放终端对应的名称
	 */
	public static void getShopIdsAndNames(SQLiteDatabase sqLiteDatabase,ArrayList<Integer> idList,
			ArrayList<String> nameList) {
		// Results are appended, not replacing earlier contents. Each id sits at the same index as
		// its name.
		if (null == idList || null == nameList) {
			return;
		}
		Cursor cur = null;
		try {
			cur = sqLiteDatabase.query(true,"table_dn_queryshopitemack", null, null, null, null, null, null, null);
		} catch (Exception e) {
			if (null != cur) {
				cur.close();
			}
		}
		if (null != cur && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				String name = cur.getString(cur.getColumnIndex("customername"));
				Integer shopId = cur.getInt(cur.getColumnIndex("shopid"));
				idList.add(shopId);
				nameList.add(name);
			} while (cur.moveToNext());
		}
		if (null != cur) {
			cur.close();
		}
	}
	
	/**
	 * 根据人员id，获取对应人员信息
	 * 
	 * @param sqLiteDatabase
	 * @param id
	 * @return
	 */
	public static SelfInfoItem getSelfInfo(SQLiteDatabase sqLiteDatabase, int id) {
		// Id 0 returns null without touching the database.
		if (id == 0) {
			return null;
		}
		SelfInfoItem selfInfoItem = null;
		Cursor cursor = null;
		try {
			cursor = sqLiteDatabase.query(true, "table_dn_query_selfinfo", null, "id = " + id, null, null, null, null, null);
		} catch (Exception e) {
			if (null != cursor) {
				cursor.close();
			}
		}
		// Only the first matching row is used. The person id is taken from the argument, not from
		// the row.
		if (null != cursor && cursor.getCount() > 0) {
			cursor.moveToFirst();
			selfInfoItem = new SelfInfoItem();
			String personName = cursor.getString(cursor.getColumnIndex("name"));
			String mobile = cursor.getString(cursor.getColumnIndex("mobile"));
			String bannerPhotoIDs = cursor.getString(cursor.getColumnIndex("bannerphotoids"));
			String groupName = cursor.getString(cursor.getColumnIndex("groupname"));
			String classCode = cursor.getString(cursor.getColumnIndex("classcode"));
			int groupId = cursor.getInt(cursor.getColumnIndex("groupid"));
			String post = cursor.getString(cursor.getColumnIndex("post"));
			String vacation = cursor.getString(cursor.getColumnIndex("vacation"));
			String photoId = cursor.getString(cursor.getColumnIndex("photoid"));
			int postRole = cursor.getInt(cursor.getColumnIndex("postrole"));
			int flag = cursor.getInt(cursor.getColumnIndex("flag"));

			selfInfoItem.setBannerPhotoIDs(bannerPhotoIDs);
			selfInfoItem.setClassCode(classCode);
			selfInfoItem.setFlag(flag);
			selfInfoItem.setGroupId(groupId);
			selfInfoItem.setGroupName(groupName);
			selfInfoItem.setMobile(mobile);
			selfInfoItem.setPersonId(id);
			selfInfoItem.setPersonName(personName);
			selfInfoItem.setPhotoId(photoId);
			selfInfoItem.setPost(post);
			selfInfoItem.setPostRole(postRole);
			selfInfoItem.setVacation(vacation);
		}

		if (null != cursor) {
			cursor.close();
		}
		if (null == selfInfoItem) {
			selfInfoItem = null;
		}
		return selfInfoItem;
	}
	
	/**
	 * 获取套餐信息
	 * @param sqLiteDatabase
	 * @param franchiserID
	 * @param queryComboInfo
	 */
	public static void getQueryComboInfo(SQLiteDatabase sqLiteDatabase,int franchiserID, ArrayList<FormQueryCombo> queryComboInfo) {
		// Combos are appended to the caller's list, which is not cleared first. A failed or empty
		// query leaves it unchanged.
		if (null == queryComboInfo) {
			return;
		}
		Cursor cur = null;
		try {
			cur = sqLiteDatabase.query(true,"table_dn_glj_query_combo", null, "franchiserid = " + franchiserID, null, null, null, null, null);
		} catch (Exception e) {
			if (null != cur) {
				cur.close();
			}
		}
		if (null != cur && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				FormQueryCombo formQueryCombo = new FormQueryCombo();
				int franchiser_id = cur.getInt(cur.getColumnIndex("franchiserid"));
				int comboId = cur.getInt(cur.getColumnIndex("comboid"));
				String comboName = cur.getString(cur.getColumnIndex("comboname"));
				String comboDetail = cur.getString(cur.getColumnIndex("combodetail"));
				int flag = cur.getInt(cur.getColumnIndex("flag"));
				formQueryCombo.setFranchiserID(franchiser_id);
				formQueryCombo.setComboID(comboId);
				formQueryCombo.setComboName(comboName);
				formQueryCombo.setComboDetail(comboDetail);
				formQueryCombo.setFlag(flag);
				queryComboInfo.add(formQueryCombo);
			} while (cur.moveToNext());
		}
		if (null != cur) {
			cur.close();
		}
	}
    
	/**
	 * Plain holder of parallel arrays. Entries at the same index belong together.
	 */
	public static class ScaleNamecommodityCodeObj {
		public String[] barcodeArray;
		public Integer[] commidityIdArray;
		public String[] nameArray;
	}
}
