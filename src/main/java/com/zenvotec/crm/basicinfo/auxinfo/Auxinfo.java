/*
 * Replaces the contents of table_dn_queryitemack with coded items from a JSON array, and looks
 * those items up by type, ID or name. Among these methods parserItem is the only writer, and it
 * clears the whole table each time, so the readers return data only after it has run. Every reader
 * filters on the type1 column. The list and map readers walk all matching rows ordered by sn. The
 * others take the first matching row and fall back to an empty string, 0 or an empty
 * ContentValues.
 */
package com.zenvotec.crm.basicinfo.auxinfo;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Auxinfo {
	
	public static void parserItem(SQLiteDatabase sqLiteDatabase, JSONArray formArr) throws JSONException {
		ContentValues cv = new ContentValues();
		JSONObject obj;
		int id;
		String type;
		String name;
		int sn;
		String dataItemName;
		int dataItemValueType;
		String questionStr;
		int flag;
		JSONArray dataArray;
		
		// The table is emptied before the loop, so items missing from formArr disappear. If a
		// later record throws JSONException, this method does not restore the rows already
		// deleted.
		sqLiteDatabase.delete("table_dn_queryitemack", null, null);
		for (int i = 0; i < formArr.length(); i++) {
			// Reset for each record, so an item without DataItem stores "" rather than the
			// previous item's text.
			dataItemName = "";
			dataItemValueType = 0;
			
			obj = formArr.getJSONObject(i);
			id = obj.optInt("ID");
			type = obj.optString("Type");
			name = obj.optString("Name");
			flag = obj.optInt("Flag");
			
			// flag 3 marks a deleted item
			if (flag == 3)
				continue;
				
			sn = obj.optInt("SN");
			questionStr = obj.optString("DataItem");
			if(!TextUtils.isEmpty(questionStr)){
				// DataItem must be JSON array text. Parsing and toString normalize it, so "[ 1, 2
				// ]" is stored as "[1,2]". An empty array leaves "", and text that is not an array
				// throws JSONException.
				dataArray = new JSONArray(questionStr);
				if(dataArray!=null && dataArray.length()>0){
					dataItemName = dataArray.toString();
				}
			}
	
			// cv is reused for every record; clearing it keeps keys from one row out of the next.
			cv.clear();
			cv.put("flag", flag);
			cv.put("id", id);
			cv.put("type1", type);
			cv.put("name", name);
			cv.put("sn", sn);
			cv.put("dataitemname", dataItemName);
			// No input sets this value, so it is stored as 0 for every item.
			cv.put("dataitemvaluetype", dataItemValueType);
			sqLiteDatabase.insert("table_dn_queryitemack", null, cv);
		}
	}
	
	public static String getUserCode(SQLiteDatabase mSQLiteDatabase, int id, String typeName){
		String result = "";
		
		// Only the name of the first matching row is returned; an unknown id or type yields "".
		Cursor cur = mSQLiteDatabase.query(true, "table_dn_queryitemack", 
				null, "id =? and type1 = ?",
				new String[]{String.valueOf(id), typeName},
				null, null, null, null);
		if(cur!=null && cur.getCount()>0){
			cur.moveToFirst();
			result = cur.getString(cur.getColumnIndex("name"));
		}
		if(cur!=null) cur.close();
		
		return result;
	}
	
	public static void getUserCode(SQLiteDatabase mSQLiteDatabase, ArrayList<Integer> idArr, 
			ArrayList<String> nameStrArr, String typeName){
		// Null lists return at once, untouched. A closed database returns after both lists are
		// cleared, so callers see empty lists.
		if(idArr==null || nameStrArr==null) return;
		idArr.clear();
		nameStrArr.clear();
		if (mSQLiteDatabase == null || !mSQLiteDatabase.isOpen()) return;
		
		Cursor cur = mSQLiteDatabase.query(true, "table_dn_queryitemack", 
				null, "type1 = ?",
				new String[]{typeName},
				null, null, "sn", null);
		if(cur!=null && cur.getCount()>0){
			cur.moveToFirst();
			// The two lists stay index-aligned: entry k of idArr and entry k of nameStrArr come
			// from the same row, in ascending sn order.
			do{
				idArr.add(cur.getInt(cur.getColumnIndex("id")));
				nameStrArr.add(cur.getString(cur.getColumnIndex("name")));
			}while(cur.moveToNext());
		}
		if(cur!=null) cur.close();
	}
	
	public static Map<Integer, String> getUserCode(SQLiteDatabase mSQLiteDatabase, String typeName){
		Map<Integer, String> map = new HashMap<Integer, String>();
		
		// A closed database gives null, which is distinct from the empty map returned when no row
		// matches.
		if(mSQLiteDatabase==null || !mSQLiteDatabase.isOpen()) return null;
		
		Cursor cur = mSQLiteDatabase.query(true, "table_dn_queryitemack", 
				null, "type1 = ?",
				new String[]{typeName},
				null, null, "sn", null);
		if(cur!=null && cur.getCount()>0){
			cur.moveToFirst();
			do{
				// HashMap drops the sn order. If two rows share an id, the row read later
				// overwrites the earlier one.
				map.put(cur.getInt(cur.getColumnIndex("id")), 
						cur.getString(cur.getColumnIndex("name")));
			}while(cur.moveToNext());
		}
		if(cur!=null) cur.close();
		return map;
	}
	
	/**
	 * Returns 0 when no row has this type and name, which cannot be told apart from a stored id of
	 * 0.
	 */
	public static int getUserCodeId(SQLiteDatabase sqlite, String type, String name){
		int id = 0;
		
		Cursor cur = sqlite.query("table_dn_queryitemack", 
				null, "type1 =? and name = ?",
				new String[]{type, name},
				null, null, null, null);
		if(cur!=null && cur.getCount()>0){
			cur.moveToFirst();
			id = cur.getInt(cur.getColumnIndex("id"));
		}
		if(cur!=null) cur.close();
		
		return id;
	}
	
	/**
	 * 数据项定义（JSON数组文本），没有时返回""
	 */
	public static String getUserCodeDataItemName(SQLiteDatabase sqlite, int id, String type){
		String result = "";
		Cursor cur = sqlite.query(true, "table_dn_queryitemack", null, 
				"type1 =? and id = ?",
				new String[]{type, String.valueOf(id)},
				null, null, null, null);
		if(cur!=null && cur.getCount()>0){
			cur.moveToFirst();
			// This is the text parserItem stored: normalized JSON array text or "".
			result = cur.getString(cur.getColumnIndex("dataitemname"));
		}
		if(cur!=null) cur.close();
		
		return result;
	}
	
	/**
	 * The parameter order here is type then id, the reverse of getUserCodeDataItemName.
	 */
	public static ContentValues getUserDataItem(SQLiteDatabase sqlite, String type, int id){
		ContentValues cv = new ContentValues();
		Cursor cur = sqlite.query(true, "table_dn_queryitemack", null, 
				"type1 =? and id = ?",
				new String[]{type, String.valueOf(id)},
				null, null, null, null);
		if(cur!=null && cur.getCount()>0){
			cur.moveToFirst();
			String question = cur.getString(cur.getColumnIndex("dataitemname"));
			// "Question" is put only when a row matches; otherwise the returned ContentValues is
			// empty.
			cv.put("Question", question);
		}
		if(cur!=null) cur.close();

		return cv;
	}
	
}
