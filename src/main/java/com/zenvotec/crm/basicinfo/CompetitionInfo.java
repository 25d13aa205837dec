/*
 * Static helpers that read competitor brand and goods names and keep two local ids in SQLite
 * tables, each opening a cursor, reading from it and closing it before returning. Name lookups
 * return null when no row matches. The local brand and goods id pairs share the table
 * other_single_things, with the brand in column id1 and the goods in id2. Each getter reads only
 * the first row, and each setter writes to every existing row or inserts one if the table is
 * empty.
 */
package com.zenvotec.crm.basicinfo;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class CompetitionInfo {
	/**
	 * 根据竞品id,取竞品名称
	 * @param id --》品牌id
	 */
	public static String getCompetitionName(int id, SQLiteDatabase sqlite){
		String name = null;
		String selection = "competitionid=?";
		String[] selectionArgs = {String.valueOf(id)};
		// All columns are fetched, but only the first matching row is used; with no match the
		// method returns null.
		Cursor cur = sqlite.query("table_dn_querycompetitionack", 
					null, selection, selectionArgs, null, null, null);
		
		if(cur != null && cur.getCount() > 0){
			cur.moveToFirst();
			name = cur.getString(cur.getColumnIndex("competitionname"));
		}
		
		if(cur != null){
			cur.close();
		}
		
		return name;
	}	
	
	
	/**
	 * 根据竞品商品id,取竞品商品名称
	 * @param cId --》商品id
	 * @param brandId --》品牌id
	 */
	public static String getCompetitionGoodsName(int cId, int brandId, SQLiteDatabase sqlite){
		String name = null;
		String selection = "id=? and competitionid=?";
		String[] selectionArgs = {String.valueOf(cId), String.valueOf(brandId)};
		// Both the goods id and the brand id must match; if several rows match, the first row's
		// name is returned.
		Cursor cur = sqlite.query("table_dn_querycompetitioncommodityack", 
					null, selection, selectionArgs, null, null, null);
		
		if(cur != null && cur.getCount() > 0){
			cur.moveToFirst();
			name = cur.getString(cur.getColumnIndex("name"));
		}
		
		if(cur != null){
			cur.close();
		}
		
		return name;
	}	
	
	/**
	 * 获取同业品牌ID、品牌名称列表
	 * @param brandIdList
	 * @param brandNameList
	 */
	public static void getCompetitionBrandList(SQLiteDatabase sqlite, ArrayList<Integer> brandIdList, ArrayList<String> brandNameList){
		// A null list makes the method return without clearing or filling either list.
		if(brandIdList == null || brandNameList == null)
			return;
		brandIdList.clear();
		brandNameList.clear();
		
		Cursor cur = sqlite.query("table_dn_querycompetitionack", 
				null, null, null, null, null, null);
		if(cur != null && cur.getCount() > 0){//有缓存表
			cur.moveToFirst();							
			do{
				int id = cur.getInt(cur.getColumnIndex("competitionid"));
				String name = cur.getString(cur.getColumnIndex("competitionname"));
				// The two lists are filled in step, so index i of brandIdList and index i of
				// brandNameList come from the same row.
				brandIdList.add(id);
				brandNameList.add(name);
			}while(cur.moveToNext());
		}
		if(cur != null)
			cur.close();		
	}
	
	/**
	 * 查表获取本地品牌ID
	 */
	public static int getLocalBrandId(SQLiteDatabase mSQLiteDatabase){
		int brandId = Integer.MIN_VALUE;//初始值
		Cursor cur = mSQLiteDatabase.query("other_single_things", 
				null, null, null, null, null, null);//查表	
		if(cur != null && cur.getCount() > 0){//有缓存表
			cur.moveToFirst();
			brandId = cur.getInt(cur.getColumnIndex("id1"));//取本地撑持品牌id
			// Only a negative stored value is kept; zero or any positive value becomes
			// Integer.MIN_VALUE, so a stored 12 returns MIN_VALUE and a stored -3 returns -3.
			if(brandId >= 0){
				brandId = Integer.MIN_VALUE;
			}
		}
		if(cur != null){
			cur.close();
		}
		return brandId;//没有区域本地初值为：Integer.MIN_VALUE
	}
	
	/**
	 * 更新表中品牌ID
	 */
	public static void setLocalBrandId(SQLiteDatabase mSQLiteDatabase,int brandId){
		ContentValues cv = new ContentValues();
		cv.put("id1", brandId);
		Cursor cur = mSQLiteDatabase.query("other_single_things", 
				null, null, null, null, null, null);//查表		
		if(cur != null && cur.getCount() > 0){//有品牌信息--更新
			// Passing a null where clause updates every row, so id1 changes in all rows; id2 is
			// not touched.
			mSQLiteDatabase.update("other_single_things", cv, null, null);
		}else{ //无品牌信息--插入
			 mSQLiteDatabase.insert("other_single_things", null, cv);
		}
		if(cur != null){
			cur.close();
		}
	}
	
	
	/**
	 * 查表获取本地商品ID
	 */
	public static int getLocalGoodsId(SQLiteDatabase mSQLiteDatabase){
		int goodsId = Integer.MIN_VALUE;//初始值
		Cursor cur = mSQLiteDatabase.query("other_single_things", 
				null, null, null, null, null, null);//查表	
		if(cur != null && cur.getCount() > 0){
			cur.moveToFirst();
			goodsId = cur.getInt(cur.getColumnIndex("id2"));
			// The same rule applies as for the brand id: a stored 5 returns Integer.MIN_VALUE, and
			// only negative values come back as stored.
			if(goodsId >= 0){
				goodsId = Integer.MIN_VALUE;
			}
		}
		if(cur != null){
			cur.close();
		}
		return goodsId;//没有区域本地初值为：Integer.MIN_VALUE
	}
	
	/**
	 * 更新表中商品ID
	 */
	public static void setLocalGoodsId(SQLiteDatabase mSQLiteDatabase,int goodsId){
		ContentValues cv = new ContentValues();
		cv.put("id2", goodsId);
		Cursor cur = mSQLiteDatabase.query("other_single_things", 
				null, null, null, null, null, null);//查表		
		if(cur != null && cur.getCount() > 0){//有商品信息--更新
			// Every row's id2 is overwritten while id1 keeps its value; with no rows, a new row
			// holding only id2 is inserted.
			mSQLiteDatabase.update("other_single_things", cv, null, null);
		}else{ //无商品信息--插入
			 mSQLiteDatabase.insert("other_single_things", null, cv);
		}
		if(cur != null){
			cur.close();
		}
	}
}
