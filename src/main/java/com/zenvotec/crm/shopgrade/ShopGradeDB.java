/*
 * Keeps shop grading parameter rows in a local SQLite table, one row per grade item within a visit
 * step of a visit, and maps them to and from FormShopGrade objects. A single shared instance is
 * handed out by getInstance and dropped by clearInstance, and all queries run on the
 * mSQLiteDatabase inherited from DBTableManager. saveShopGradeData updates or inserts each item,
 * getShopGradeData reads back every row of one visit step, and deleteShopGrade removes them. All
 * three use the visit id and visit step id as the key.
 */
package com.zenvotec.crm.shopgrade;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.zenvotec.crm.basicinfo.FormShopGrade;
import com.zenvotec.framework.db.DBTableManager;
import com.zenvotec.framework.db.DBUtils;

import java.util.ArrayList;
import java.util.List;

public class ShopGradeDB extends DBTableManager
{
	/**
	 * Lazily created shared instance; it is static, so clearInstance called on any instance resets
	 * it for every caller.
	 */
	private static          ShopGradeDB mInstance = null;

	/**
	 * 数据库表名
	 */
	public static final String TABLE_WORK_SHOPGRADE = "table_work_shopgrade";

	/**
	 * @name 数据库建表语句
	 */
	public static final String CREATE_TABLE_WORK_SHOPGRADE = "CREATE TABLE IF NOT EXISTS " + TABLE_WORK_SHOPGRADE + " (" +
			BaseColumns._ID              + " INTEGER PRIMARY KEY," + 
			MsgShopGradeColums.TABLE_VISITID    + " TEXT,"            + // 拜访id 与拜访步骤id 构成一个拜访过程
			MsgShopGradeColums.TABLE_ID              + " INTEGER," +
			MsgShopGradeColums.TABLE_VISITSTEPID            + " INTEGER,"+ // 拜访步骤id
			MsgShopGradeColums.TABLE_CATEGORY            + " TEXT,"+
			MsgShopGradeColums.TABLE_SUBCATEGORY            + " TEXT,"+
			MsgShopGradeColums.TABLE_SCORE         + " INTEGER," +
			MsgShopGradeColums.TABLE_MINUS              + " INTEGER," +
			MsgShopGradeColums.TABLE_LASTMINUS              + " INTEGER," +
			MsgShopGradeColums.TABLE_REMARK              + " TEXT"+ " " +")";
	/**
	 * @name 表格列名
	 */
	public interface MsgShopGradeColums extends BaseColumns
	{
		String TABLE_VISITID = "visitid";
		String TABLE_ID = "id";
		String TABLE_VISITSTEPID = "visitstepid";
		String TABLE_CATEGORY = "category";
		String TABLE_SUBCATEGORY = "subcategory";
		String TABLE_SCORE = "score";
		String TABLE_MINUS = "minus";
		String TABLE_LASTMINUS = "lastMinus";
		String TABLE_REMARK = "remark";
	}
	
    /**
     * Creates the instance on the first call, then returns the same one until clearInstance sets
     * it back to null.
     */
    public static ShopGradeDB getInstance()
    {
        if (null == mInstance)
        {
            mInstance = new ShopGradeDB();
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
 * 存储离店评分参数设置
 * @param formAry：参数设置集合
 */
	public void saveShopGradeData(List<FormShopGrade> formAry){
		// A null or empty list writes nothing, and null entries inside the list are skipped one by
		// one.
		if(formAry!=null && formAry.size() != 0){
			for(int i=0;i<formAry.size();i++){
				FormShopGrade formShopGrade=formAry.get(i);
				if (formShopGrade != null)
				{
					ContentValues cv = new ContentValues();
					String visitId = formShopGrade.getVisitId();
					// The item id together with visitId and the step id forms the lookup key used
					// by the update below.
					int id = formShopGrade.getId();
					cv.put(MsgShopGradeColums.TABLE_VISITID, visitId);
					cv.put(MsgShopGradeColums.TABLE_VISITSTEPID, formShopGrade.getVisitStepId());
					cv.put(MsgShopGradeColums.TABLE_ID, id);
					cv.put(MsgShopGradeColums.TABLE_CATEGORY, formShopGrade.getCategory());
					cv.put(MsgShopGradeColums.TABLE_SUBCATEGORY, formShopGrade.getSubcategory());
					cv.put(MsgShopGradeColums.TABLE_SCORE, formShopGrade.getScore());
					cv.put(MsgShopGradeColums.TABLE_MINUS, formShopGrade.getMinus());
					cv.put(MsgShopGradeColums.TABLE_LASTMINUS, formShopGrade.getLastMinus());
					cv.put(MsgShopGradeColums.TABLE_REMARK, formShopGrade.getRemark());

					// Upsert keyed on id together with visit id and step id. The same id under
					// another visit or another step of the same visit becomes a separate row.
					int updated = mSQLiteDatabase.update(TABLE_WORK_SHOPGRADE, cv,
							MsgShopGradeColums.TABLE_ID + " =? and " + MsgShopGradeColums.TABLE_VISITID
									+ " =? and " + MsgShopGradeColums.TABLE_VISITSTEPID + " =?",
							new String[] { String.valueOf(id), visitId, String.valueOf(formShopGrade.getVisitStepId()) });
					// An update count of 0 means no row matched the key, so the same values are
					// inserted as a new row through DBUtils. On a match the existing row is
					// overwritten and no duplicate is made.
					if (updated == 0)
					{
						DBUtils.getInstance().AddData(cv, TABLE_WORK_SHOPGRADE);
					}

				}
			}


		}
	}
	/**
	 * 根据拜访id和拜访步骤id从数据库读出离开评分参数信息
	 * @param visitId：拜访id
	 * @param visitStepId：拜访步骤id
	 * @return formGradeList:离开评分参数集合
	 */
	public List<FormShopGrade> getShopGradeData(String visitId,int visitStepId){
		Cursor myCursor=null;
		List<FormShopGrade> FormGradeList=null;
		try
		{
			// Distinct query over all columns of the rows for one visit and step; since _ID is
			// among the columns, each stored row comes back once.
			myCursor = mSQLiteDatabase.query(true,ShopGradeDB.TABLE_WORK_SHOPGRADE, null, MsgShopGradeColums.TABLE_VISITID
					+" =? and "+MsgShopGradeColums.TABLE_VISITSTEPID+ " =?",
					new String[] { visitId, String.valueOf(visitStepId)},
					null, null, null, null);

		}
		catch (Exception e)
		{
			if (null != myCursor)
			{
				myCursor.close();
			}

		}
		// The list is only created when at least one row matched, so callers get null, not an
		// empty list, for a visit step with no saved grades.
		if (null != myCursor && myCursor.getCount() > 0)
		{

			myCursor.moveToFirst();
			
			FormGradeList = new ArrayList<FormShopGrade>();
			do
			{
				// Copies every stored column except _ID back into a fresh FormShopGrade, in cursor
				// order.
				FormShopGrade formShopGrade=new FormShopGrade();
				formShopGrade.setVisitId(myCursor.getString(myCursor.getColumnIndex(MsgShopGradeColums.TABLE_VISITID)));
				formShopGrade.setVisitStepId(myCursor.getInt(myCursor.getColumnIndex(MsgShopGradeColums.TABLE_VISITSTEPID)));
				formShopGrade.setId(myCursor.getInt(myCursor.getColumnIndex(MsgShopGradeColums.TABLE_ID)));
				formShopGrade.setScore(myCursor.getInt(myCursor.getColumnIndex(MsgShopGradeColums.TABLE_SCORE)));
				formShopGrade.setCategory(myCursor.getString(myCursor.getColumnIndex(MsgShopGradeColums.TABLE_CATEGORY)));
				formShopGrade.setSubcategory(myCursor.getString(myCursor.getColumnIndex(MsgShopGradeColums.TABLE_SUBCATEGORY)));
				formShopGrade.setLastMinus(myCursor.getInt(myCursor.getColumnIndex(MsgShopGradeColums.TABLE_LASTMINUS)));
				formShopGrade.setMinus(myCursor.getInt(myCursor.getColumnIndex(MsgShopGradeColums.TABLE_MINUS)));
				formShopGrade.setRemark(myCursor.getString(myCursor.getColumnIndex(MsgShopGradeColums.TABLE_REMARK)));
				FormGradeList.add(formShopGrade);
			}while(myCursor.moveToNext());
		}

		// 释放游标
		if (null != myCursor)
		{
			myCursor.close();
			myCursor = null;
		}
		
		
		return FormGradeList;
	}
	/**
	 * Deletes all rows whose step id and visit id both match, the same key getShopGradeData reads
	 * by. The id column is not part of the condition, so every grade item of that step is removed.
	 */
	public void deleteShopGrade(String visitId,int stepId){
		DBUtils.getInstance().DeleteDataByCondition(TABLE_WORK_SHOPGRADE, MsgShopGradeColums.TABLE_VISITSTEPID,stepId, ShopGradeDB.MsgShopGradeColums.TABLE_VISITID,visitId);
	}


}
