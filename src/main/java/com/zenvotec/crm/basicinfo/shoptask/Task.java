/*
 * Keeps the shop task table table_dn_glj_queryshoptaskack in step with server data and reads it
 * back. parserShopTask matches each JSON task on its id and shop id pair, deleting it when Flag is
 * 3 and otherwise updating or inserting it. getTaskInfo turns the rows for one shop and state into
 * ContentValues with upper-case keys, and the two isExist methods answer yes or no questions on
 * the same table. Every cursor opened here is closed before its method returns.
 */
package com.zenvotec.crm.basicinfo.shoptask;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.utils.BaseInfoReferUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Task {
	/**
	 * 解析
	 * @param sqlite
	 * @param formArr
	 */
	public static void parserShopTask(SQLiteDatabase sqlite, JSONArray formArr) throws JSONException{
		// One ContentValues is reused for every entry; this works because each kept entry puts the
		// same nine keys, replacing the previous values.
		JSONObject node = null;
		ContentValues cv = new ContentValues();
		// Rows are identified by the id and shop id pair, so the same task id can exist once per
		// shop.
		String whereClause = "id=? and shopid=?";
		for(int i = 0; i < formArr.length(); i++){
			node = formArr.getJSONObject(i);
			int id = node.optInt("ID");	
			int shopId = node.optInt("ShopID");
			int state = node.optInt("State");
			String type = node.optString("Type");	/* 类型 */
			String startTime = node.optString("StartTime");	/* 开始时间 */
			String endTime = node.optString("EndTime");	/* 结束时间 */
			String taskDetail = node.optString("TaskDetail");	/* 任务明细 */
			String executeMethod = node.optString("ExecuteMethod");	/* 执行方式、方法 */
			int flag = node.optInt("Flag");		// 3 删除
			
			String[] whereArgs = {String.valueOf(id),String.valueOf(shopId)};
			boolean isExist = BaseInfoReferUtil.isExistByCondition(sqlite, "table_dn_glj_queryshoptaskack", whereClause, whereArgs);
			// A Flag of 3 removes the row if it is present and skips the update or insert below.
			if (flag == 3) {
				if (isExist) {
					Database.delete(sqlite,"table_dn_glj_queryshoptaskack", whereClause, whereArgs);
				}
				continue;
			}
			
			cv.put("id", id);
			cv.put("shopid", shopId);
			cv.put("state", state);
			cv.put("type", type);
			cv.put("starttime", startTime);
			cv.put("endtime", endTime);
			cv.put("taskdetail", taskDetail);
			cv.put("ExecuteMethod", executeMethod);
			cv.put("flag",flag);

			if(isExist){
				Database.update(sqlite, "table_dn_glj_queryshoptaskack", cv, whereClause, whereArgs);
			}
			else{
				Database.insert(sqlite, "table_dn_glj_queryshoptaskack", cv);
			}
		}
	}

    /**
     * 查询任务信息
     * @param sqlite
     * @param forms
     * @param shopId
     * @param state
     */
	public static void getTaskInfo(SQLiteDatabase sqlite, ArrayList<ContentValues> forms, int shopId, int state){
		// Appends one ContentValues per matching row to forms without clearing it first. SHOPID
		// and STATE come from the arguments rather than the cursor, and null text columns become
		// empty strings, so callers can read every key as a String. With no match or a null
		// cursor, forms is left unchanged.
		String targetTable = "table_dn_glj_queryshoptaskack";
		String selection = "shopid=? and state=?";
		String[] selectionArgs = {String.valueOf(shopId), String.valueOf(state)};
		
		Cursor cursor = Database.query(sqlite, true, targetTable, 
				null, selection, selectionArgs, 
				null, null, null, null);
		int id;	/* ID */
		String type = null;	/* 类型 */
		String startTime = null;	/* 开始时间 */
		String endTime = null;	/* 结束时间 */
		String taskDetail = null;	/* 任务明细 */
		String executeMethod = null; /* 执行方式、方法 */
		
		// getCount is checked first so moveToFirst and the do-while are only reached when there is
		// a row to read.
		if(null != cursor && cursor.getCount() > 0){
			cursor.moveToFirst();
			
			do {
				ContentValues cv = new ContentValues();
				id = cursor.getInt(cursor.getColumnIndex("id"));
				type = cursor.getString(cursor.getColumnIndex("type"));
				startTime = cursor.getString(cursor.getColumnIndex("starttime"));
				endTime = cursor.getString(cursor.getColumnIndex("endtime"));
				taskDetail = cursor.getString(cursor.getColumnIndex("taskdetail"));
				executeMethod = cursor.getString(cursor.getColumnIndex("ExecuteMethod"));
				
				cv.put("ID", id);
				cv.put("SHOPID", shopId);
				cv.put("STATE", state);
				if(null == type){
					type = "";
				}
				cv.put("TYPE", type);
				if(null == startTime){
					startTime = "";
				}
				cv.put("STARTTIME", startTime);
				if(null == endTime){
					endTime = "";
				}
				cv.put("ENDTIME", endTime);
				if(null == taskDetail){
					taskDetail = "";
				}
				// The key is spelled TASKEDTAIL, and readers of forms must use that exact
				// spelling.
				cv.put("TASKEDTAIL", taskDetail);
				if(null == executeMethod){
					executeMethod = "";
				}
				cv.put("EXECUTEMETHOD", executeMethod);
				
				forms.add(cv);
			} while (cursor.moveToNext());
			
		}
		if(null != cursor){
			cursor.close();
		}
	}
	
	/**
	 * Reports whether the shop has at least one row of the given type, closing the cursor on both
	 * paths.
	 */
	public static boolean isExistType(SQLiteDatabase sqlite, int shopId, String type){
		Cursor cursor = Database.query(sqlite, true, "table_dn_glj_queryshoptaskack", 
				null, "shopid=? and type=?", new String[]{String.valueOf(shopId), type}, 
				null, null, null, null);
		if(null != cursor && cursor.getCount() > 0){
			cursor.close();
			return true;
		} else{
			if(null != cursor){
				cursor.close();
			}
			return false;
		}
	}
	
	/**
	 * Same check as isExistType but on state 1, passed as the text "1" because selection arguments
	 * are strings.
	 */
	public static boolean isExistNewTask(SQLiteDatabase sqlite, int shopId){
		Cursor cursor = Database.query(sqlite, true, "table_dn_glj_queryshoptaskack", 
				null, "shopid=? and state=?", new String[]{String.valueOf(shopId), "1"}, 
				null, null, null, null);
		if(null != cursor && cursor.getCount() > 0){
			cursor.close();
			return true;
		} else{
			if(null != cursor){
				cursor.close();
			}
			return false;
		}
	}
}
