/*
 * Stores the shop form template and answers questions about it. Each row is one control, holding
 * its display name, showno position, required and modifiable flags, type, custom flag, markid and
 * args. getShopModuleData reads all rows, sorted by showno, into ShopSchemeDefineInfo objects. The
 * has, can-modify and isLastCtrl checks each re-read that full list and look for fixed mark ids.
 * saveShopModuleData only inserts, so saving a control twice leaves two rows.
 */
package com.zenvotec.crm.shopmanage;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.zenvotec.framework.db.DBTableManager;
import com.zenvotec.framework.db.DBUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class ShopSchemeDB extends DBTableManager {
	public static final String TABLE_BASIC_SHOPSCHEME = "table_basic_shopscheme";
	public interface AckShopSchemeColumns extends BaseColumns { 
		public static final String TABLE_NAME = "name"; 
		public static final String TABLE_SHOWNO = "showno"; 
		public static final String TABLE_CANMODIFY = "canmodify"; 
		public static final String TABLE_ISMUST = "ismust"; 
		public static final String TABLE_TYPE = "type"; 
		public static final String TABLE_ISDEFINE = "isdefine"; 
		public static final String TABLE_MARKID = "markid"; 
		public static final String TABLE_ARGS = "args";
	}
	
	public static final String CREATE_TABLE_BASIC_SHOPSCHEME = "CREATE TABLE "
		+ " IF NOT EXISTS "+ TABLE_BASIC_SHOPSCHEME + " ("
		+ AckShopSchemeColumns._ID + " INTEGER PRIMARY KEY,"
		+ AckShopSchemeColumns.TABLE_ARGS + " TEXT,"
		+ AckShopSchemeColumns.TABLE_CANMODIFY + " INTEGER,"
		+ AckShopSchemeColumns.TABLE_TYPE + " TEXT,"
		+ AckShopSchemeColumns.TABLE_ISMUST + " INTEGER,"
		+ AckShopSchemeColumns.TABLE_MARKID + " TEXT,"
		+ AckShopSchemeColumns.TABLE_NAME + " TEXT,"
		+ AckShopSchemeColumns.TABLE_SHOWNO + " INTEGER,"
		+ AckShopSchemeColumns.TABLE_ISDEFINE + " INTEGER"
		+ ")";
	
	private static ShopSchemeDB mInstance;

	
	public static ShopSchemeDB getInstance() {
		if (mInstance == null) {
			mInstance = new ShopSchemeDB();
		}
		return mInstance;
	}
	
	/**
	 * Only the static reference is dropped; a later getInstance builds a new object.
	 */
	public void clearInstance(){
		if(mInstance!=null){
			mInstance=null;
		}
		}
	
	//根据设置的模板获取相应列表
	public ArrayList<ShopSchemeDefineInfo> getShopModuleData() {
		Cursor cur = null;
		ArrayList<ShopSchemeDefineInfo> array = new ArrayList<ShopSchemeDefineInfo>();
		try{
			// Ordered by showno ascending, so controls come back in display order: showno 3, 1, 2
			// are returned as 1, 2, 3. A failing query leaves cur null and the list empty.
			cur = mSQLiteDatabase.query(true, TABLE_BASIC_SHOPSCHEME, null, null,null, null, null, AckShopSchemeColumns.TABLE_SHOWNO, null);//按顺序排列
		}catch(Exception e){
			if (cur != null) {
				cur.close();
			}
		}
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do{
				ShopSchemeDefineInfo  visitDefInfo = new ShopSchemeDefineInfo();
				visitDefInfo.setName(cur.getString(cur.getColumnIndex(AckShopSchemeColumns.TABLE_NAME)));
				visitDefInfo.setArgs(cur.getString(cur.getColumnIndex(AckShopSchemeColumns.TABLE_ARGS)));
				visitDefInfo.setCanModify(cur.getInt(cur.getColumnIndex(AckShopSchemeColumns.TABLE_CANMODIFY)));
				visitDefInfo.setType(cur.getString(cur.getColumnIndex(AckShopSchemeColumns.TABLE_TYPE)));
				visitDefInfo.setIsMust(cur.getInt(cur.getColumnIndex(AckShopSchemeColumns.TABLE_ISMUST)));
				visitDefInfo.setMarkId(cur.getString(cur.getColumnIndex(AckShopSchemeColumns.TABLE_MARKID)));
				visitDefInfo.setShowNo(cur.getInt(cur.getColumnIndex(AckShopSchemeColumns.TABLE_SHOWNO)));
				visitDefInfo.setIsDefined(cur.getInt(cur.getColumnIndex(AckShopSchemeColumns.TABLE_ISDEFINE)));
				array.add(visitDefInfo);
			}while (cur.moveToNext());
		}
		if (cur != null) {
			cur.close();
		}
		return array;
	}
	
	/*****************设置自定义模块**********************/
	public void saveShopModuleData(ShopSchemeDefineInfo form) {
		final ContentValues cv = new ContentValues();
		cv.put(AckShopSchemeColumns.TABLE_MARKID,form.getMarkId());
		cv.put(AckShopSchemeColumns.TABLE_CANMODIFY, form.getCanModify());
		cv.put(AckShopSchemeColumns.TABLE_ISMUST,  form.getIsMust());
		cv.put(AckShopSchemeColumns.TABLE_NAME, form.getName());
		cv.put(AckShopSchemeColumns.TABLE_ISDEFINE,  form.getIsDefined());
		cv.put(AckShopSchemeColumns.TABLE_TYPE, form.getType());
		cv.put(AckShopSchemeColumns.TABLE_ARGS,form.getArgs());
		cv.put(AckShopSchemeColumns.TABLE_SHOWNO,form.getShowNo());
		
		// Plain insert with no lookup by markid; _ID is left for SQLite to assign.
		DBUtils.getInstance().AddData(cv, TABLE_BASIC_SHOPSCHEME);
	}
	
	/**
	 * Returns the name of the first row whose markid matches, or "" when nothing matches or the
	 * query fails. With several matches and no ordering, SQLite decides which row comes first.
	 */
	public String getCtrlNameByMarkId(String markId){
		Cursor cur = null;
		String result = "";
		try{
			cur = mSQLiteDatabase.query(true, TABLE_BASIC_SHOPSCHEME, null, AckShopSchemeColumns.TABLE_MARKID+"=?", new String[]{markId},null, null, null, null);
		}catch(Exception e){
			if (cur != null) {
				cur.close();
			}
		}
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			result = cur.getString(cur.getColumnIndex(AckShopSchemeColumns.TABLE_NAME));
		}
		if (cur != null) {
			cur.close();
		}
		return result;
	}
	
	/**
	 * Null or empty input, and text that is not a JSON array, all give an empty array. "[1,2]"
	 * gives a two-element array, while "abc" prints a stack trace and gives an empty one.
	 */
	public static JSONArray getSelfDefinedDataArray(String data){
		JSONArray array = new JSONArray();
		if(data != null && data.length() > 0){
			try{
				array = new JSONArray(data);
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
		return array;
	}
	
	/**
	 * True as soon as any row has markid oneselfLinkman; an empty template gives false.
	 */
	public boolean isShopSchemeHasLinkman(){
		ArrayList<ShopSchemeDefineInfo> infos = getShopModuleData();
		for(int i = 0; i < infos.size(); i++){
			if(infos.get(i).getMarkId().equals("oneselfLinkman")){
				return true;
			}
		}
		return false;
	}
	
	public boolean isShopSchemeHasSales(){
		ArrayList<ShopSchemeDefineInfo> infos = getShopModuleData();
		for(int i = 0; i < infos.size(); i++){
			if(infos.get(i).getMarkId().equals("saleCommodity")){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Uses the first row with markid saleCommodity in showno order. Only canModify equal to 1
	 * counts as modifiable, so 0, 2 or a missing control all give false.
	 */
	public boolean isShopSalesCommodifyCanModify(){
		ArrayList<ShopSchemeDefineInfo> infos = getShopModuleData();
		for(int i = 0; i < infos.size(); i++){
			if(infos.get(i).getMarkId().equals("saleCommodity")){
				return infos.get(i).getCanModify() == 1;
			}
		}
		return false;
	}
	
	public boolean isShopLinkManCanModify(){
		ArrayList<ShopSchemeDefineInfo> infos = getShopModuleData();
		for(int i = 0; i < infos.size(); i++){
			if(infos.get(i).getMarkId().equals("oneselfLinkman")){
				return infos.get(i).getCanModify() == 1;
			}
		}
		return false;
	}
	
	// the last control, ignoring trailing linkman, franchiser and sale commodity controls
	public boolean isLastCtrl(String markId){
		ArrayList<ShopSchemeDefineInfo> infos = getShopModuleData();
		String curmarkId = null;
		for(int i = infos.size() - 1; i >= 0; i--){
			curmarkId = infos.get(i).getMarkId();
			if(!curmarkId.equals("oneselfLinkman") 
					&& !curmarkId.equals("franchiser")  
						&& !curmarkId.equals("saleCommodity")){
				break;
			}
		}
		return curmarkId != null && curmarkId.equals(markId);
	}
}
