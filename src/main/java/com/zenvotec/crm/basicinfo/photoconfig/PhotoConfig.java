/*
 * Stores and reads photo-wall settings per store execution in a local SQLite table. A downloaded
 * JSON array replaces the table contents row by row; lookups then read one execution's row into a
 * PhotoConfigForm or collect every execution id into a caller-supplied list. setForm maps the
 * cursor's current row and is shared by the lookup. Reads only reflect data after a parse has run
 * on the same database.
 */
package com.zenvotec.crm.basicinfo.photoconfig;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenvotec.crm.db.Database;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询拍照墙配置
 *
 */
public class PhotoConfig {
	/**
	 *	解析下载信息
	 */
	public static void parserPhotoConfig(SQLiteDatabase db, Database sqlFuc, JSONArray jay)
			throws JSONException{
		// The table is cleared only when the download has entries, so a null or empty array leaves
		// the previously stored settings in place.
		if (jay!=null && jay.length()>0){
			sqlFuc.clearTable(db, "table_dn_glj_queryphotoconfigack");
		}
		// Checking jay for null in the loop condition makes the loop run zero times instead of
		// throwing.
		for (int i=0; jay!=null && i<jay.length(); i++){
			JSONObject mittentJson = jay.getJSONObject(i);
			// optInt yields 0 and optString yields "" for missing keys, so absent fields are
			// stored as those defaults rather than failing.
			int executionId = mittentJson.optInt("ExecutionID");						// 门店执行id
			String dtPhotoItemId = mittentJson.optString("StrDTPhotoItemID");		// DT执行项目ID
			String dtChannelId = mittentJson.optString("StrDTChannelID");			// DT陈列方式
			String idtPhotoItemId = mittentJson.optString("StrIDTPhotoItemID");		// IDT执行项目ID
			String idtChannelId = mittentJson.optString("StrIDTChannelID");			// IDT陈列方式

			String[] whereArgs = new String[]{String.valueOf(executionId)};
			
			// 不删除，直接添加
			ContentValues cv = new ContentValues();
			cv.put("executionid", executionId);
			cv.put("strdtphotoitemid", dtPhotoItemId);
			cv.put("strdtchannelid", dtChannelId);
			cv.put("stridtphotoitemid", idtPhotoItemId);
			cv.put("stridtchannelid", idtChannelId);
			// Each element becomes a new row; since the table was just cleared, duplicate
			// execution ids only appear if the array itself repeats one.
			Database.insert(db, "table_dn_glj_queryphotoconfigack", cv);
		}//for
	}// method end
	
	/**
	 * 根据执行id获取拍照墙配置
	 * @param db
	 * @param executionId
	 * @return
	 */
	public  static PhotoConfigForm getPhotoConfig(SQLiteDatabase db, int executionId){
		PhotoConfigForm form = null;
		String selection = "executionid=?";
		String[] selectionArgs = new String[]{String.valueOf(executionId)};
		// Distinct query on all columns, with the execution id bound as a parameter rather than
		// concatenated into the selection.
		Cursor cur = Database.query(db, true, 
				"table_dn_glj_queryphotoconfigack", 
				null, selection, selectionArgs, null, null,null, null);	
		// When several rows match, only the first is turned into a form; with no match the method
		// returns null.
		if (cur!=null && cur.getCount()>0){
			cur.moveToFirst();
			form = setForm(cur);
		}
		// The cursor is closed on both the found and not-found paths; the returned form holds
		// values already read from it.
		if (cur!= null){
			cur.close();
		}
		return form;
	}//method end
	
	/**
	 * 获取拍照墙配置中的执行id列表
	 * @param db
	 */
	public static void getExecutionIdList(SQLiteDatabase db, ArrayList<Integer> executionIdArray){
		if (executionIdArray == null){
			executionIdArray = new ArrayList<Integer>();
		}
		// Distinct over all columns, so identical rows collapse but an id can still repeat if its
		// other columns differ.
		Cursor cur = db.query(true,
				"table_dn_glj_queryphotoconfigack",
				null, null, null, null, null, null, null);
		if (cur!=null && cur.getCount()>0){
			cur.moveToFirst();
			int index = cur.getColumnIndex("executionid");
			// A do-while is used because moveToFirst on a non-empty cursor already positions on a
			// valid row.
			do{
				int id = cur.getInt(index);
				// Ids are appended, so anything already in the list is kept ahead of them.
				executionIdArray.add(id);
			}while(cur.moveToNext());
		}
		if (cur!= null){
			cur.close();
		}
		cur = null;
		return;
	}// method end
	
	/**
	 * 设置相应form
	 * @param cur
	 * @return
	 */
	private static PhotoConfigForm setForm(Cursor cur){
		// Reads whichever row the cursor is on; the caller must have positioned it first.
		if (cur == null){
			return null;
		}
		PhotoConfigForm form = new PhotoConfigForm();
		form.setExecutionID(cur.getInt(cur.getColumnIndex("executionid")));
		form.setDTPhotoItemID(cur.getString(cur.getColumnIndex("strdtphotoitemid")));
		form.setDTChannelID(cur.getString(cur.getColumnIndex("strdtchannelid")));
		form.setIDTPhotoItemID(cur.getString(cur.getColumnIndex("stridtphotoitemid")));
		form.setIDTChannelID(cur.getString(cur.getColumnIndex("stridtchannelid")));
		return form;
	}// method end
	
}
