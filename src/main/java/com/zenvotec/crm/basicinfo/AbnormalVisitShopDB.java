/*
 * Keeps abnormal shop-visit records in a local SQLite table and answers queries on it, with all
 * access going through the DBUtils singleton. parseAbnormalVisitShop merges a JSON array from the
 * server into the table. It inserts new records and updates records matched on shop id, visit type
 * and schedule date, and it clears the table first when ackType is 3. The read methods give a
 * single record, a check for visit type 2, a list of undated type-3 rows and type-4 rows with
 * approve state 2, and the actual date of a type-3 row. setDelayVisitDate writes an actual date
 * into such a row only while that date is still empty.
 */
package com.zenvotec.crm.basicinfo;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.zenvotec.framework.db.DBUtils;

import java.util.ArrayList;
import java.util.List;

public class AbnormalVisitShopDB {
	/**
	 * _ID comes from BaseColumns and becomes the integer primary key. Shop id, visit type and
	 * schedule date together pick out one record for updates and lookups.
	 */
	private interface AckAbnormalVisitShopColumns extends BaseColumns {//异常拜访商店信息表
		String TABLE_SHOPID = "shopid";
		String TABLE_VISITTYPE = "visittype";
		String TABLE_SCHEDULEDATE = "scheduledate";
		String TABLE_ACTUALDATE = "actualdate";
		String TABLE_APPROVESTATE = "approvestate";
		String TABLE_FLAG = "flag";
	}

	public final static String TABLE_BASIC_ABNORMALVISITSHOP = "FormAbnormalVisitShop";//异常拜访商店信息表

    /**
     * IF NOT EXISTS makes it harmless to run this more than once. The table has no unique
     * constraint on the three key columns, so duplicates are kept out only by the existence check
     * in parseAbnormalVisitShop.
     */
    public final static String CREATE_TABLE_BASIC_ABNORMALVISITSHOP = "CREATE TABLE IF NOT EXISTS "
            + TABLE_BASIC_ABNORMALVISITSHOP + " ("
            + AckAbnormalVisitShopColumns._ID + " INTEGER PRIMARY KEY,"
            + AckAbnormalVisitShopColumns.TABLE_SHOPID + " INTEGER,"
            + AckAbnormalVisitShopColumns.TABLE_VISITTYPE + " INTEGER,"
            + AckAbnormalVisitShopColumns.TABLE_SCHEDULEDATE + " TEXT,"
            + AckAbnormalVisitShopColumns.TABLE_ACTUALDATE +  " TEXT,"
            + AckAbnormalVisitShopColumns.TABLE_APPROVESTATE + " INTEGER,"
            + AckAbnormalVisitShopColumns.TABLE_FLAG + " INTEGER)";

    private static AbnormalVisitShopDB mInstance;

	private AbnormalVisitShopDB(){}

	/**
	 * Created lazily. After clearInstance the next call builds a new object.
	 */
	public static AbnormalVisitShopDB getInstance()
	{
		if (mInstance == null)
		{
			mInstance = new AbnormalVisitShopDB();
		}
		return mInstance;
	}

	public void clearInstance()
	{
		if (mInstance != null)
		{
			mInstance = null;
		}
	}

	/**
	 * With ackType 0 or 1 nothing is written. With 3 the table is emptied and then refilled. Any
	 * other value merges the records into the existing rows. For example, with ackType 2 and a
	 * record for shop 5, type 4 and a date already in the table, that row is updated in place.
	 */
	public void parseAbnormalVisitShop(int ackType, String datastr)
	{
		if (ackType != 0 && ackType != 1)
		{
			if (ackType == 3)  //全覆盖
	    	{
				DBUtils.getInstance().clearTable(TABLE_BASIC_ABNORMALVISITSHOP);
	    	}
	    	List<FormAbnormalVisitShop> formAbnormalVisitShopList = null;
	    	// datastr must hold a JSON array of records, because size() is read on the parsed list
	    	// with no null check.
	    	formAbnormalVisitShopList = JSON.parseArray(datastr,FormAbnormalVisitShop.class);
			for (int i = 0; i < formAbnormalVisitShopList.size();i++)
			{
				FormAbnormalVisitShop formInfo = formAbnormalVisitShopList.get(i);

				ContentValues cv = new ContentValues();
				cv.put(AckAbnormalVisitShopColumns.TABLE_SHOPID, formInfo.getShopId());
				cv.put(AckAbnormalVisitShopColumns.TABLE_VISITTYPE, formInfo.getVisitType());
				cv.put(AckAbnormalVisitShopColumns.TABLE_SCHEDULEDATE, formInfo.getScheduleDate());
				cv.put(AckAbnormalVisitShopColumns.TABLE_ACTUALDATE, formInfo.getActualDate());
				cv.put(AckAbnormalVisitShopColumns.TABLE_APPROVESTATE, formInfo.getApproveState());
				cv.put(AckAbnormalVisitShopColumns.TABLE_FLAG, formInfo.getFlag());

				// The existence check and the update below use the same three columns, so a record
				// matches exactly the row it would update.
				if (DBUtils.getInstance().isExistby2IdAndStr(TABLE_BASIC_ABNORMALVISITSHOP,
						AckAbnormalVisitShopColumns.TABLE_SHOPID, formInfo.getShopId(),
						AckAbnormalVisitShopColumns.TABLE_VISITTYPE,formInfo.getVisitType(),
						AckAbnormalVisitShopColumns.TABLE_SCHEDULEDATE, formInfo.getScheduleDate()))//重复是否更新
				{
					// 与上面isExistby2IdAndStr对应，三个条件，确定一个拜访类型的数据，如果存在则应该更新，确保不出现重复数据。
					if (formInfo.getVisitType() == 3) {
						// A type-3 row that already has an actual date in the table is left alone,
						// so incoming server data does not overwrite a locally recorded visit
						// date. isEmpty treats both null and "" as no date.
						String actualdate = getDelayActualDate(formInfo.getShopId(),formInfo.getScheduleDate());
						if (!TextUtils.isEmpty(actualdate)) {
							continue;
						}
					}

					DBUtils.getInstance().updateTable(TABLE_BASIC_ABNORMALVISITSHOP,
							cv, AckAbnormalVisitShopColumns.TABLE_SCHEDULEDATE,
							formInfo.getScheduleDate(), AckAbnormalVisitShopColumns.TABLE_SHOPID,
							formInfo.getShopId(),AckAbnormalVisitShopColumns.TABLE_VISITTYPE,
							formInfo.getVisitType());
				}
				else
				{
					// No row matches the three keys, so the record is inserted and gets a new _ID.
					DBUtils.getInstance().AddData(cv, TABLE_BASIC_ABNORMALVISITSHOP);
				}
			}
		}
	}

	//获取指定商店id、拜访类型、日期  商店拜访信息（拜访日期、审批状态）
	public FormAbnormalVisitShop getAbnormalVisitShop(int shopid,int visittype, String scheduledate) {
		// Returns null when no row matches. If several rows match, only the first one is read.
		Cursor c = null;
		FormAbnormalVisitShop shopInfo = null;
		c = DBUtils.getInstance().query(true, TABLE_BASIC_ABNORMALVISITSHOP, null,
				AckAbnormalVisitShopColumns.TABLE_SHOPID+ "=? and " + AckAbnormalVisitShopColumns.TABLE_VISITTYPE + "=? and " +
						AckAbnormalVisitShopColumns.TABLE_SCHEDULEDATE + "=?",
				new String[] { Integer.toString(shopid),Integer.toString(visittype),
						scheduledate }, null, null, null, null);
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			shopInfo = new FormAbnormalVisitShop();
			shopInfo.setShopId(c.getInt(c.getColumnIndex(AckAbnormalVisitShopColumns.TABLE_SHOPID)));
			shopInfo.setVisitType(c.getInt(c.getColumnIndex(AckAbnormalVisitShopColumns.TABLE_VISITTYPE)));
			shopInfo.setScheduleDate(c.getString(c.getColumnIndex(AckAbnormalVisitShopColumns.TABLE_SCHEDULEDATE)));
			shopInfo.setActualDate(c.getString(c.getColumnIndex(AckAbnormalVisitShopColumns.TABLE_ACTUALDATE)));
			shopInfo.setApproveState(c.getInt(c.getColumnIndex(AckAbnormalVisitShopColumns.TABLE_APPROVESTATE)));
			shopInfo.setFlag(c.getInt(c.getColumnIndex(AckAbnormalVisitShopColumns.TABLE_FLAG)));
		}
		 // The cursor is closed on both the found path and the not-found path.
		 if (c != null)
		 {
			 c.close();
		 }
		return shopInfo;
	}

    //判断是否有指定商店、拜访类型为2、指定日期的数据
    public boolean isHasAdvanceData(int shopid,String scheduledate) {
        // The visit type is fixed at 2 here, so only the shop and date come from the caller.
        Cursor c = null;
        c = DBUtils.getInstance().query(true, TABLE_BASIC_ABNORMALVISITSHOP, null,
                AckAbnormalVisitShopColumns.TABLE_SHOPID+ "=? and " + AckAbnormalVisitShopColumns.TABLE_VISITTYPE + "=? and " +
                        AckAbnormalVisitShopColumns.TABLE_SCHEDULEDATE + "=?",
                new String[] { Integer.toString(shopid),"2",
                        scheduledate }, null, null, null, null);
        boolean bResult = (c != null && c.getCount() > 0);
        if (c != null) {
            c.close();
        }
		return bResult;
    }

    //获取未实际拜访的商店
    //1.拜访类型为3，实际拜访日期为空的商店
    //2.拜访类型为4、审批状态为2，实际拜访日期为空的商店
    public void getAllDelayedShopData(ArrayList<FormAbnormalVisitShop> delayedVisitshop) {
        // Results reach the caller only through the list it passes in. When null is passed, the
        // new list exists only inside this method.
        if (delayedVisitshop == null) {
            delayedVisitshop = new ArrayList<FormAbnormalVisitShop>();
        }
        else {
            // Earlier contents are cleared so the list holds only this call's results.
            delayedVisitshop.clear();
        }

        Cursor c = null;

        // First pass: type-3 rows of every approve state.
        c = DBUtils.getInstance().query(true, TABLE_BASIC_ABNORMALVISITSHOP, null,
                AckAbnormalVisitShopColumns.TABLE_VISITTYPE + "=?",
                new String[] { "3"}, null, null, null, null);
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            do {
                String strActualdate = c.getString(c.getColumnIndex(AckAbnormalVisitShopColumns.TABLE_ACTUALDATE));
                // A null or empty actual date means the visit has not happened, so the row is
                // included.
                if (TextUtils.isEmpty(strActualdate)) {
                    FormAbnormalVisitShop shopInfo = new FormAbnormalVisitShop();
                    shopInfo.setShopId(c.getInt(c.getColumnIndex(AckAbnormalVisitShopColumns.TABLE_SHOPID)));
                    shopInfo.setVisitType(c.getInt(c.getColumnIndex(AckAbnormalVisitShopColumns.TABLE_VISITTYPE)));
                    shopInfo.setScheduleDate(c.getString(c.getColumnIndex(AckAbnormalVisitShopColumns.TABLE_SCHEDULEDATE)));
                    shopInfo.setActualDate(strActualdate);
                    shopInfo.setApproveState(c.getInt(c.getColumnIndex(AckAbnormalVisitShopColumns.TABLE_APPROVESTATE)));
                    shopInfo.setFlag(c.getInt(c.getColumnIndex(AckAbnormalVisitShopColumns.TABLE_FLAG)));
                    delayedVisitshop.add(shopInfo);
                }
            } while (c.moveToNext());
        }
        if (c != null) {
            c.close();
        }

        // Second pass: type-4 rows with approve state 2. These come after all type-3 entries in
        // the list.
        c = DBUtils.getInstance().query(true, TABLE_BASIC_ABNORMALVISITSHOP, null,
                AckAbnormalVisitShopColumns.TABLE_VISITTYPE + "=? and " +
                AckAbnormalVisitShopColumns.TABLE_APPROVESTATE + "=?",
                new String[] { "4", "2"}, null, null, null, null);
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            do {
                String strActualdate = c.getString(c.getColumnIndex(AckAbnormalVisitShopColumns.TABLE_ACTUALDATE));
                if (TextUtils.isEmpty(strActualdate)) {
                    FormAbnormalVisitShop shopInfo = new FormAbnormalVisitShop();
                    shopInfo.setShopId(c.getInt(c.getColumnIndex(AckAbnormalVisitShopColumns.TABLE_SHOPID)));
                    shopInfo.setVisitType(c.getInt(c.getColumnIndex(AckAbnormalVisitShopColumns.TABLE_VISITTYPE)));
                    shopInfo.setScheduleDate(c.getString(c.getColumnIndex(AckAbnormalVisitShopColumns.TABLE_SCHEDULEDATE)));
                    shopInfo.setActualDate(strActualdate);
                    shopInfo.setApproveState(c.getInt(c.getColumnIndex(AckAbnormalVisitShopColumns.TABLE_APPROVESTATE)));
                    shopInfo.setFlag(c.getInt(c.getColumnIndex(AckAbnormalVisitShopColumns.TABLE_FLAG)));
                    delayedVisitshop.add(shopInfo);
                }
            } while (c.moveToNext());
        }

        if (c != null) {
            c.close();
        }
    }

	//获取指定商店id、日期、拜访类型 实际拜访日期
	public String getDelayActualDate(int shopid,String scheduledate2) {
		Cursor c = null;
		// Returns "" when no type-3 row matches. getString gives null when the stored column is
		// NULL, so callers should test with isEmpty.
		String ActualDate = "";
		c = DBUtils.getInstance().query(true, TABLE_BASIC_ABNORMALVISITSHOP, null,
				AckAbnormalVisitShopColumns.TABLE_SHOPID+ "=? and " + AckAbnormalVisitShopColumns.TABLE_VISITTYPE + "=? and " +
						AckAbnormalVisitShopColumns.TABLE_SCHEDULEDATE + "=?",
				new String[] { Integer.toString(shopid),"3",
                        scheduledate2 }, null, null, null, null);
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			ActualDate = c.getString(c.getColumnIndex(AckAbnormalVisitShopColumns.TABLE_ACTUALDATE));
		}
		if (c != null) {
			c.close();
		}
		return ActualDate;
	}

	//设置商店拜访日期
	public boolean setDelayVisitDate(FormAbnormalVisitShop delayshopdata, String strDate) {
		// Returns true only when the record exists, has type 3 or has type 4 with approve state 2,
		// and still has no actual date. For example, a type-4, state-2 row with no date is updated
		// and gives true, but a second call then gives false.
		boolean bResult = false;
		if (delayshopdata == null) {
			return bResult;
		}
		if (DBUtils.getInstance().isExistby2IdAndStr(TABLE_BASIC_ABNORMALVISITSHOP,
                AckAbnormalVisitShopColumns.TABLE_SHOPID, delayshopdata.getShopId(),
                AckAbnormalVisitShopColumns.TABLE_VISITTYPE,delayshopdata.getVisitType(),
                AckAbnormalVisitShopColumns.TABLE_SCHEDULEDATE, delayshopdata.getScheduleDate()))//重复是否更新
		{
			// 与上面isExistby2IdAndStr对应，三个条件，确定一个拜访类型的数据，如果存在则应该更新，确保不出现重复数据。
			if (delayshopdata.getVisitType() == 3
                    || ( delayshopdata.getVisitType() == 4
                    && delayshopdata.getApproveState() == 2)
            )
            {
				// This check reads the stored row of the record's own visit type for the same shop
				// and date.
				String actualdate = getAbnormalVisitShop(delayshopdata.getShopId(),
						delayshopdata.getVisitType(), delayshopdata.getScheduleDate()).getActualDate();
				// Only an empty stored date is replaced, so a date that is already set is never
				// overwritten.
				if (TextUtils.isEmpty(actualdate)) {

                    // Every column is rewritten from the passed-in record, except the actual date,
                    // which takes strDate.
                    ContentValues cv = new ContentValues();
                    cv.put(AckAbnormalVisitShopColumns.TABLE_SHOPID, delayshopdata.getShopId());
                    cv.put(AckAbnormalVisitShopColumns.TABLE_VISITTYPE, delayshopdata.getVisitType());
                    cv.put(AckAbnormalVisitShopColumns.TABLE_SCHEDULEDATE, delayshopdata.getScheduleDate());
                    cv.put(AckAbnormalVisitShopColumns.TABLE_ACTUALDATE, strDate);
                    cv.put(AckAbnormalVisitShopColumns.TABLE_APPROVESTATE, delayshopdata.getApproveState());
                    cv.put(AckAbnormalVisitShopColumns.TABLE_FLAG, delayshopdata.getFlag());

                    DBUtils.getInstance().updateTable(TABLE_BASIC_ABNORMALVISITSHOP,
                            cv, AckAbnormalVisitShopColumns.TABLE_SCHEDULEDATE,
                            delayshopdata.getScheduleDate(), AckAbnormalVisitShopColumns.TABLE_SHOPID,
                            delayshopdata.getShopId(),AckAbnormalVisitShopColumns.TABLE_VISITTYPE,
                            delayshopdata.getVisitType());
                    bResult = true;
                }
			}
		}

		return bResult;
	}
}
