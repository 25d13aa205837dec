/*
 * Stores locally added shops in a SQLite table, one row per shop with its neighbouring shop ids,
 * an operation type, two flag columns, a position held as JSON text and a time string.
 * getUnuploadShop gathers the shop id of every row into a caller's list, and getAddNewShopInfo
 * loads one shop's row into an AddNewShopInfo holder. A single shared instance is handed out by
 * getInstance or getInstanceNoCreate and dropped by clearInstance. Queries run on the
 * mSQLiteDatabase inherited from DBTableManager.
 */
package com.zenvotec.crm.shopmanage;

import android.database.Cursor;
import android.provider.BaseColumns;

import com.zenvotec.framework.db.DBTableManager;

import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public class AddNewShopDB extends DBTableManager
{
	/**
	 * Static, so both getters share it and clearInstance resets it for all callers.
	 */
	private static          AddNewShopDB mInstance = null;
	/**
	 * 数据库表名
	 */
	public static final String TABLE_WORK_ADDNEWSHOP      = "table_work_addnewshop";
	/**
	 * 数据库建表语句
	 */
	public static final String CREATE_TABLE_WORK_ADDNEWSHOP = "CREATE TABLE IF NOT EXISTS " + TABLE_WORK_ADDNEWSHOP      + " (" +
			BaseColumns._ID              + " INTEGER PRIMARY KEY," +
			MsgAddNewShopColumns.TABLE_SHOPID               + " INTEGER," +
			MsgAddNewShopColumns.TABLE_NEXT_SHOPID   + " INTEGER," +
			MsgAddNewShopColumns.TABLE_PREV_SHOPID     + " INTEGER," +
			MsgAddNewShopColumns.TABLE_OPERTYPE     + " INTEGER," +
			MsgAddNewShopColumns.TABLE_ISMODIFY          + " INTEGER," + // 是否可修改标记
			MsgAddNewShopColumns.TABLE_ISJOINROUTE          + " INTEGER," + // 是否加入线路标记
			MsgAddNewShopColumns.TABLE_POS               + " TEXT," +
			MsgAddNewShopColumns.TABLE_TIME               + " TEXT" +")";


	/**
	 * @name 表格列名
	 */
	public interface MsgAddNewShopColumns extends BaseColumns
	{
		String TABLE_SHOPID = "shopid";
		String TABLE_NEXT_SHOPID = "next_shopid";
		String TABLE_PREV_SHOPID = "prev_shopid";
		String TABLE_OPERTYPE = "opertype";
		String TABLE_ISMODIFY   = "ismodify";
		String TABLE_ISJOINROUTE = "isjoinroute";
		String TABLE_POS = "pos";
		String TABLE_TIME = "time";

	}
	/**
	 * Creates the instance on the first call, then returns the same one until clearInstance runs.
	 */
	public static AddNewShopDB getInstance()
	{
		if (null == mInstance)
		{
			mInstance = new AddNewShopDB();

		}

		return mInstance;
	}
	/*
	 * 获取单例对象，没有则先创建
	 */
	public static AddNewShopDB getInstanceNoCreate()
	{
		// Same check as getInstance: a missing instance is created here as well, so both getters
		// return the same object.
		if (mInstance == null)
		{
			mInstance = new AddNewShopDB();
		}
		return mInstance;
	}
	/**
	 * 销毁单例对象
	 */
	public void clearInstance()
	{
		if (null != mInstance)
		{
			mInstance = null;
		}
	}
	/**
	 * 获取表中所有商店的id
	 */
	public void getUnuploadShop(LinkedList<Integer> mUploadLists){
		Cursor myCursor=null;
		try
		{
			// No selection and a distinct flag over all columns including _ID, so every row of the
			// table is read.
			myCursor = mSQLiteDatabase.query(true,AddNewShopDB.TABLE_WORK_ADDNEWSHOP, null, null,
					null,
					null, null, null, null);
		}
		catch (Exception e)
		{
			if (null != myCursor)
			{
				myCursor.close();
			}
		}
		if (null != myCursor && myCursor.getCount() > 0)
		{
			if (myCursor.moveToFirst() == true)
			{
				do
				{
					int shopId = myCursor.getInt(myCursor.getColumnIndex(AddNewShopDB.MsgAddNewShopColumns.TABLE_SHOPID));
					mUploadLists.add(shopId);

				}
				while(myCursor.moveToNext());
			}
		}

		// 释放游标
		if (null != myCursor)
		{
			myCursor.close();
		}

	}
	// 获得指定商店的所有信息
	public AddNewShopInfo getAddNewShopInfo(int shopId){
		// The holder is created before the query, so a shop with no row yields an object with zero
		// ids, zero flags and null pos and time rather than null.
		AddNewShopInfo addNewShopInfo = new AddNewShopInfo();
		Cursor myCursor=null;
		try
		{
			myCursor = mSQLiteDatabase.query(true,AddNewShopDB.TABLE_WORK_ADDNEWSHOP, null,
					AddNewShopDB.MsgAddNewShopColumns.TABLE_SHOPID + "=?",
					new String[] { Integer.toString(shopId) },
					null, null, null, null);
		}
		catch (Exception e)
		{
			if (null != myCursor)
			{
				myCursor.close();
			}
		}
		if (null != myCursor && myCursor.getCount() > 0)
		{
			// Only the first matching row is read; if several rows share the shop id, the rest are
			// ignored.
			if (myCursor.moveToFirst() == true)
			{
				addNewShopInfo.setId(myCursor.getInt(myCursor.getColumnIndex(BaseColumns._ID)));
				addNewShopInfo.setOperType(myCursor.getInt(myCursor.getColumnIndex(AddNewShopDB.MsgAddNewShopColumns.TABLE_OPERTYPE)));
				addNewShopInfo.setPrevShopId(myCursor.getInt(myCursor.getColumnIndex(AddNewShopDB.MsgAddNewShopColumns.TABLE_PREV_SHOPID)));
				addNewShopInfo.setNextShopId(myCursor.getInt(myCursor.getColumnIndex(AddNewShopDB.MsgAddNewShopColumns.TABLE_NEXT_SHOPID)));
				addNewShopInfo.setTime(myCursor.getString(myCursor.getColumnIndex(AddNewShopDB.MsgAddNewShopColumns.TABLE_TIME)));
				addNewShopInfo.setIsModify(myCursor.getInt(myCursor.getColumnIndex(AddNewShopDB.MsgAddNewShopColumns.TABLE_ISMODIFY)));
				addNewShopInfo.setIsJoinRoute(myCursor.getInt(myCursor.getColumnIndex(AddNewShopDB.MsgAddNewShopColumns.TABLE_ISJOINROUTE)));
				addNewShopInfo.setShopId(myCursor.getInt(myCursor.getColumnIndex(AddNewShopDB.MsgAddNewShopColumns.TABLE_SHOPID)));
				try
				{
					// pos is stored as JSON object text. When it does not parse, the exception is
					// logged and pos stays null, while the other fields are kept.
					addNewShopInfo.setPos(new JSONObject(myCursor.getString(myCursor.getColumnIndex(AddNewShopDB.MsgAddNewShopColumns.TABLE_POS))));
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		}

		// 释放游标
		if (null != myCursor)
		{
			myCursor.close();
		}
		return addNewShopInfo;

	}
	/**
	 * Plain holder for one table row, filled field by field by getAddNewShopInfo; isModify and
	 * isJoinRoute keep the integer flag values as stored.
	 */
	public class AddNewShopInfo{
		private int id;
		private int operType;
		private int prevShopId;
		private int nextShopId;
		private int isModify;
		private int isJoinRoute;
		private JSONObject pos;
		private String time;
		private int shopId;
		public int getId()
		{
			return id;
		}
		public void setId(int id)
		{
			this.id = id;
		}
		public int getOperType()
		{
			return operType;
		}
		public void setOperType(int operType)
		{
			this.operType = operType;
		}
		public int getPrevShopId()
		{
			return prevShopId;
		}
		public void setPrevShopId(int prevShopId)
		{
			this.prevShopId = prevShopId;
		}
		public int getNextShopId()
		{
			return nextShopId;
		}
		public void setNextShopId(int nextShopId)
		{
			this.nextShopId = nextShopId;
		}
		public int getIsModify()
		{
			return isModify;
		}
		public void setIsModify(int isModify)
		{
			this.isModify = isModify;
		}
		public String getTime()
		{
			return time;
		}
		public void setTime(String time)
		{
			this.time = time;
		}
		public int getIsJoinRoute()
		{
			return isJoinRoute;
		}
		public void setIsJoinRoute(int isJoinRoute)
		{
			this.isJoinRoute = isJoinRoute;
		}
		public JSONObject getPos()
		{
			return pos;
		}
		public void setPos(JSONObject pos)
		{
			this.pos = pos;
		}
		public int getShopId()
		{
			return shopId;
		}
		public void setShopId(int shopId)
		{
			this.shopId = shopId;
		}


	}
}
