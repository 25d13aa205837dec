/*
 * Stores customer memos in one SQLite table and reads them back as FormShopMemo objects. A single
 * shared instance from getInstance runs every query on the database handle inherited from
 * DBTableManager, while deletes and saves go through DBUtils. Every reader skips rows whose flag
 * is 3; status 0 marks a memo still pending and 1 marks it handled. The creation time serves as
 * each memo's key: saveShopMemo updates the row with the same createTime or inserts a new one, and
 * deleteShopMemo removes rows by it.
 */
package com.zenvotec.crm.shopmemo;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.zenvotec.framework.db.DBTableManager;
import com.zenvotec.framework.db.DBUtils;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

/**
 * @description 客户备忘DB
 */
public class ShopMemoDB extends DBTableManager {

	/** 表名 */
	public static final String TABLE_BASIC_SHOPMEMO   				= "table_basic_shopmemo";					//备忘表

	/**
	 * Created on the first call to getInstance and reused afterwards.
	 */
	private static ShopMemoDB mInstance;

	/**
	 * Column names used by every query below; they repeat the literal names in
	 * CREATE_TABLE_BASIC_SHOPMEMO, so renaming a column means changing both places.
	 */
	public interface AckShopMemoColumns extends BaseColumns{
		String TABLE_VISITID        = "visitid";
		String TABLE_CREATETIME     = "createTime";
		String TABLE_MODIFYTIME     = "modifyTime";
		String TABLE_SHOPID         = "shopId";
		String TABLE_MEMO        	= "memo";
		String TABLE_STATUS        	= "status";			//0: 待处理, 1: 已处理
		String TABLE_FLAG        	= "flag";
	}

	/** 创建备忘表 */
	public static final String CREATE_TABLE_BASIC_SHOPMEMO= "CREATE TABLE  IF NOT EXISTS " + TABLE_BASIC_SHOPMEMO
			+ " (_id INTEGER PRIMARY KEY,"
			+ "visitid" 	   			+ " TEXT,"
			+ "createTime" 	   			+ " TEXT,"
			+ "modifyTime" 	   			+ " TEXT,"
			+ "shopId"         			+ " INTEGER,"
			+ "memo" 	    			+ " TEXT,"
			+ "status" 	    			+ " INTEGER,"
			+ "flag" 	    			+ " INTEGER)";


	/**
	 * Builds the instance on the first call and returns the same object on later calls, so all
	 * callers share one database handle.
	 */
	public static ShopMemoDB getInstance(){
		if(null == mInstance ){
			mInstance = new ShopMemoDB();
		}
		return mInstance;
	}

	/**
	 * @description 获取所有客户可以处理的备忘列表，同一客户的备忘合并为一项
	 */
	public ArrayList<FormShopMemo> getShopMemoList(){
		// numList runs parallel to list: numList.get(i) counts how many memos have been merged
		// into list.get(i), and that count sets the number in the next label.
		ArrayList<Integer> numList = new ArrayList<Integer>();
		ArrayList<FormShopMemo> list = new ArrayList<FormShopMemo>();
		// Only pending rows (status 0) whose flag is not 3 are read. No ordering is requested, so
		// merged labels follow the order in which rows come back.
		Cursor cur = mSQLiteDatabase.query(true, TABLE_BASIC_SHOPMEMO,
				null,  AckShopMemoColumns.TABLE_STATUS +" =? "//status = 0
				+ " and " + AckShopMemoColumns.TABLE_FLAG + " <>? "//flag <>3
				,new String[]{Integer.toString(0),Integer.toString(3)}, null, null, null, null);
		if (cur != null && cur.getCount()>0) {
			for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
				int shopId = cur.getInt(cur.getColumnIndex(AckShopMemoColumns.TABLE_SHOPID));
				boolean isExistMemo = false;
				int seq = 0;
				// Linear search for an entry for the same shop. Each later memo of that shop is
				// appended to that entry instead of creating a new item, so the result holds one
				// item per shop.
				for(int i = 0; i< list.size(); i++){
					if(list.get(i).getShopId() == shopId){
						isExistMemo = true;
						// Example: a shop's third memo finds a count of 2, stores 3 and appends a
						// new line labelled 备忘3.
						seq = numList.get(i) + 1;
						numList.set(i, seq);
						String memo = cur.getString(cur.getColumnIndex(AckShopMemoColumns.TABLE_MEMO));
						// Text longer than 13 characters is cut to its first 13 plus "...", so a
						// 20-character memo becomes 13 characters and an ellipsis. Shorter text is
						// kept whole.
						if(null != memo && memo.length() > 13){
							memo = memo.substring(0, 13) + "...";
						}
						memo = list.get(i).getMemo() + "\n备忘" + seq + ": " + memo;
						list.get(i).setMemo(memo);
						break;
					}
				}
				// The first memo found for a shop supplies the item's visit, times, status and
				// flag; later memos for that shop only add text to it.
				if(!isExistMemo){
					FormShopMemo shopMemo = new FormShopMemo();
					String memo = cur.getString(cur.getColumnIndex(AckShopMemoColumns.TABLE_MEMO));
					if(null != memo && memo.length() > 13){
						memo = memo.substring(0, 13) + "...";
					}
					shopMemo.setVisitId(cur.getString(cur.getColumnIndex(AckShopMemoColumns.TABLE_VISITID)));
					shopMemo.setCreateTime(cur.getString(cur.getColumnIndex(AckShopMemoColumns.TABLE_CREATETIME)));
					shopMemo.setModifyTime(cur.getString(cur.getColumnIndex(AckShopMemoColumns.TABLE_MODIFYTIME)));
					shopMemo.setShopId(cur.getInt(cur.getColumnIndex(AckShopMemoColumns.TABLE_SHOPID)));
					shopMemo.setMemo("备忘1: " + memo);
					shopMemo.setStatus(cur.getInt(cur.getColumnIndex(AckShopMemoColumns.TABLE_STATUS)));
					shopMemo.setFlag(cur.getInt(cur.getColumnIndex(AckShopMemoColumns.TABLE_FLAG)));
					list.add(shopMemo);
					// Starts this shop's count at 1 so it matches the 备忘1 label.
					numList.add(1);
				}
				
			}
		}
		// The cursor is closed whether or not rows matched. A query with no matches returns an
		// empty list.
		if(cur != null){
			cur.close();
		}
		return list;
	}
	
	/**
	 * @description 获取该拜访所有的可以处理的备忘列表
	 * @param visitId 拜访ID
	 */
	public ArrayList<FormShopMemo> getShopMemoList(String visitId){
		ArrayList<FormShopMemo> list = new ArrayList<FormShopMemo>();
		// Returns every memo of one visit whose flag is not 3, with its full text, whatever its
		// status.
		Cursor cur = mSQLiteDatabase.query(true, TABLE_BASIC_SHOPMEMO,
				null, AckShopMemoColumns.TABLE_VISITID + " =? "// visitId =?
				+ " and " + AckShopMemoColumns.TABLE_FLAG + " <>? "//flag <> 3
				, new String[] {visitId,Integer.toString(3)},
				null, null, null, null);
		if (cur != null && cur.getCount() > 0) {
			for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
				FormShopMemo shopMemo = new FormShopMemo();
				shopMemo.setVisitId(cur.getString(cur.getColumnIndex(AckShopMemoColumns.TABLE_VISITID)));
				shopMemo.setCreateTime(cur.getString(cur.getColumnIndex(AckShopMemoColumns.TABLE_CREATETIME)));
				shopMemo.setModifyTime(cur.getString(cur.getColumnIndex(AckShopMemoColumns.TABLE_MODIFYTIME)));
				shopMemo.setShopId(cur.getInt(cur.getColumnIndex(AckShopMemoColumns.TABLE_SHOPID)));
				shopMemo.setMemo(cur.getString(cur.getColumnIndex(AckShopMemoColumns.TABLE_MEMO)));
				shopMemo.setStatus(cur.getInt(cur.getColumnIndex(AckShopMemoColumns.TABLE_STATUS)));
				shopMemo.setFlag(cur.getInt(cur.getColumnIndex(AckShopMemoColumns.TABLE_FLAG)));
				list.add(shopMemo);
			}
		}
		if(cur != null){
			cur.close();
		}
		return list;
	}
	
	/**
	* @description 获取该客户所有的可以处理的备忘列表
	* @param shopId 客户ID
	*/
	public ArrayList<FormShopMemo> getShopMemoList(int shopId){
		ArrayList<FormShopMemo> list = new ArrayList<FormShopMemo>();
		// Pending memos (status 0) come before handled ones, and within each status the most
		// recently modified come first.
		Cursor cur = mSQLiteDatabase.query(false, TABLE_BASIC_SHOPMEMO,
				null, AckShopMemoColumns.TABLE_SHOPID + " =? "// shopid =?
				+ " and " + AckShopMemoColumns.TABLE_FLAG + " <>? "//flag <> 3
				, new String[] {Integer.toString(shopId),Integer.toString(3)},
				null, null, AckShopMemoColumns.TABLE_STATUS + " ASC, " + AckShopMemoColumns.TABLE_MODIFYTIME + " DESC", null);
		if (cur != null && cur.getCount() > 0) {
			for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
				int status = cur.getInt(cur.getColumnIndex(AckShopMemoColumns.TABLE_STATUS));
				String modifyTime = cur.getString(cur.getColumnIndex(AckShopMemoColumns.TABLE_MODIFYTIME));
				// Pending memos are always kept. A handled memo is kept only if its modifyTime
				// string sorts at or after the value from GpsUtils.getDate. This is a plain string
				// comparison, so it depends on both values sharing one format.
				if(status != 1 || modifyTime.compareTo(GpsUtils.getDate()) >= 0){
					FormShopMemo shopMemo = new FormShopMemo();
					shopMemo.setVisitId(cur.getString(cur.getColumnIndex(AckShopMemoColumns.TABLE_VISITID)));
					shopMemo.setCreateTime(cur.getString(cur.getColumnIndex(AckShopMemoColumns.TABLE_CREATETIME)));
					shopMemo.setModifyTime(modifyTime);
					shopMemo.setShopId(cur.getInt(cur.getColumnIndex(AckShopMemoColumns.TABLE_SHOPID)));
					shopMemo.setMemo(cur.getString(cur.getColumnIndex(AckShopMemoColumns.TABLE_MEMO)));
					shopMemo.setStatus(status);
					shopMemo.setFlag(cur.getInt(cur.getColumnIndex(AckShopMemoColumns.TABLE_FLAG)));
					list.add(shopMemo);
				}
			}
		}
		if(cur != null){
			cur.close();
		}
		return list;
	}

	/**
	 * @description 获取该客户指定状态的备忘列表
	 * @param shopId 客户ID
	 * @param status 备忘状态
	 */
	public ArrayList<FormShopMemo> getShopMemoList(int shopId,int status){
		ArrayList<FormShopMemo> list = new ArrayList<FormShopMemo>();
		// Unlike the shop-only overload, this returns rows of exactly the given status, with no
		// date filter and no ordering.
		Cursor cur = mSQLiteDatabase.query(true, TABLE_BASIC_SHOPMEMO,
				null, AckShopMemoColumns.TABLE_SHOPID + " =? "// shopid =?
				+ " and " + AckShopMemoColumns.TABLE_STATUS + " =? "
				+ " and " + AckShopMemoColumns.TABLE_FLAG + " <>? "//flag <>3
				, new String[] {Integer.toString(shopId)
				,Integer.toString(status),Integer.toString(3)},
				null, null, null, null);
		if (cur != null && cur.getCount() > 0) {
			for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
				FormShopMemo shopMemo = new FormShopMemo();
				shopMemo.setVisitId(cur.getString(cur.getColumnIndex(AckShopMemoColumns.TABLE_VISITID)));
				shopMemo.setCreateTime(cur.getString(cur.getColumnIndex(AckShopMemoColumns.TABLE_CREATETIME)));
				shopMemo.setModifyTime(cur.getString(cur.getColumnIndex(AckShopMemoColumns.TABLE_MODIFYTIME)));
				shopMemo.setShopId(cur.getInt(cur.getColumnIndex(AckShopMemoColumns.TABLE_SHOPID)));
				shopMemo.setMemo(cur.getString(cur.getColumnIndex(AckShopMemoColumns.TABLE_MEMO)));
				shopMemo.setStatus(cur.getInt(cur.getColumnIndex(AckShopMemoColumns.TABLE_STATUS)));
				shopMemo.setFlag(cur.getInt(cur.getColumnIndex(AckShopMemoColumns.TABLE_FLAG)));
				list.add(shopMemo);
			}
		}
		if(cur != null){
			cur.close();
		}
		return list;
	}
	
	/**
	 * @description 判断该客户是否存在指定状态的备忘
	 * @param shopId 客户ID
	 * @param status 备忘状态
	 */
	public boolean isExistMemo(int shopId,int status){
			boolean isExist = false;
			// Uses the same filter as getShopMemoList(shopId, status); the result only tells
			// whether any row matched.
			Cursor cur = mSQLiteDatabase.query(true, TABLE_BASIC_SHOPMEMO,
					null, AckShopMemoColumns.TABLE_SHOPID + " =? "// shopid =?
					+ " and " + AckShopMemoColumns.TABLE_STATUS + " =? "
					+ " and " + AckShopMemoColumns.TABLE_FLAG + " <>? "//flag <>3
					, new String[] {Integer.toString(shopId)
					,Integer.toString(status),Integer.toString(3)},
					null, null, null, null);
			if (cur != null && cur.getCount() > 0) {
				cur.moveToFirst();
				isExist = true;
			}
			if(cur != null){
				cur.close();
			}
			return isExist;
		}

	
	
	/**
	 * @description 删除备忘表中的记录
	 * @param createTime 备忘创建时间
	 */
	public void deleteShopMemo(String createTime){
		// Rows are matched on createTime, the same value saveShopMemo uses to find an existing
		// memo.
		DBUtils.getInstance().DeleteDataByStr(TABLE_BASIC_SHOPMEMO, AckShopMemoColumns.TABLE_CREATETIME, createTime);
	}
	
	/**
	 * @description 表数据的保存
	 * @param form 备忘对象
	 */
	public void saveShopMemo(FormShopMemo form){
		// A null form is ignored without any message.
		if(form != null){
			ContentValues cv = new ContentValues();
			cv.put(AckShopMemoColumns.TABLE_CREATETIME, form.getCreateTime());
			cv.put(AckShopMemoColumns.TABLE_VISITID, form.getVisitId());
			cv.put(AckShopMemoColumns.TABLE_MODIFYTIME, form.getModifyTime());
			cv.put(AckShopMemoColumns.TABLE_SHOPID, form.getShopId());
			cv.put(AckShopMemoColumns.TABLE_MEMO, form.getMemo());
			cv.put(AckShopMemoColumns.TABLE_STATUS, form.getStatus());
			cv.put(AckShopMemoColumns.TABLE_FLAG, form.getFlag());
			// createTime serves as the key. If a row with the same creation time exists, all seven
			// values overwrite it; otherwise a new row is inserted and SQLite assigns its _id.
			if(DBUtils.getInstance().isExistByStr(TABLE_BASIC_SHOPMEMO, AckShopMemoColumns.TABLE_CREATETIME, form.getCreateTime())){
				DBUtils.getInstance().updateTable(TABLE_BASIC_SHOPMEMO, cv, AckShopMemoColumns.TABLE_CREATETIME, form.getCreateTime());
			} else {
				DBUtils.getInstance().AddData(cv, TABLE_BASIC_SHOPMEMO);
			}
		}
	}
}
