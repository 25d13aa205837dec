/*
 * Keeps route visit plans, regular or temporary (isTemp 1), in one SQLite table. Each plan carries
 * an id, franchiser, begin and end date text, work, remark, state and finish flag. Date-range
 * tests all go through GpsUtils.isStartDateBeforeEndDate, applied as begin-before-date and
 * date-before-end. isPermitSubmit checks a plan's range against the franchiser's other plans, and
 * saveCalendarInfo then inserts or updates the plan keyed on the pair (id, isTemp).
 * getCalendarInfoByDate and isExistRoute find the plans that cover a given date. Reads use the
 * inherited mSQLiteDatabase, and writes use DBUtils.
 */
package com.zenvotec.crm.basicinfo;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.zenvotec.framework.db.DBTableManager;
import com.zenvotec.framework.db.DBUtils;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

//常销线路/临时线路对应的拜访日历
public class CalendarPlanDB extends DBTableManager {
	// 表名
	public static final String TABLE_BASIC_CALENDARPLAN = "table_basic_calendarplan";

	// 表结构
	public interface AckCalendarPlanColumns extends BaseColumns {
		// ID号
		public static final String TABLE_ID = "id";
		//是否是临时线路
		public static final String TABLE_ISTEMP = "isTemp";
		//加盟商号
		public static final String TABLE_FRANCHISERID = "franchiserId";
		//开始时间
		public static final String TABLE_BEGINDATE = "begindate";
		//结束时间
		public static final String TABLE_ENDDATE = "enddate";	
		//拜访门店
		public static final String TABLE_VISITSHOPSHOPIDS = "visitShopIds";
		//沙龙门店
		public static final String TABLE_SALONSHOPSHOPIDS = "salonShopIds";
		//其他门店
		public static final String TABLE_OTHERSHOPSHOPIDS = "otherShopIds";
		//工作
		public static final String TABLE_WORK = "work";
		//备注
		public static final String TABLE_REMARK = "remark";
		//状态
		public static final String TABLE_STATE = "state";
		//是否走完
		public static final String TABLE_ISFINISH = "isFinish";
		// 标识, 可根据需求加字段
		public static final String TABLE_FLAG = "flag";
	}

	// 创建日历表
	public static final String CREATE_TABLE_BASIC_CALENDARPLAN = "CREATE TABLE  IF NOT EXISTS " + TABLE_BASIC_CALENDARPLAN + " (" + AckCalendarPlanColumns._ID
			+ " INTEGER PRIMARY KEY," + AckCalendarPlanColumns.TABLE_ID + " INTEGER," 
			+ AckCalendarPlanColumns.TABLE_ISTEMP + " INTEGER,"
			+ AckCalendarPlanColumns.TABLE_BEGINDATE + " TEXT," 
			+ AckCalendarPlanColumns.TABLE_ENDDATE + " TEXT," 
			+ AckCalendarPlanColumns.TABLE_FRANCHISERID + " INTEGER," 
			+ AckCalendarPlanColumns.TABLE_VISITSHOPSHOPIDS + " TEXT," 
			+ AckCalendarPlanColumns.TABLE_SALONSHOPSHOPIDS + " TEXT," 
			+ AckCalendarPlanColumns.TABLE_OTHERSHOPSHOPIDS + " TEXT," 
			+ AckCalendarPlanColumns.TABLE_WORK + " TEXT," 
			+ AckCalendarPlanColumns.TABLE_REMARK + " TEXT," 
			+ AckCalendarPlanColumns.TABLE_STATE + " INTEGER," 
			+ AckCalendarPlanColumns.TABLE_ISFINISH + " INTEGER,"
			+ AckCalendarPlanColumns.TABLE_FLAG
			+ " INTEGER)";

	/**
	 * Shared instance, created lazily by getInstance and dropped by clearInstance.
	 */
	private static CalendarPlanDB mInstance = null;

	private CalendarPlanDB() {
	}

	public static CalendarPlanDB getInstance() {
		if (mInstance == null) {
			mInstance = new CalendarPlanDB();
		}
		return mInstance;
	}

	/**
	 * Only clears the static reference, so the next getInstance call builds a new manager.
	 */
	public void clearInstance() {
		if (mInstance != null) {
			mInstance = null;
		}
	}

    // 获取线路信息
    public ArrayList<FormCalendarPlan> getCalendarInfoByDate(String date, int isTemp) {
    	// Scans every row in the table and filters in Java, both by type and by whether the
    	// requested date lies inside each row's range. The result is empty when nothing covers the
    	// date.
    	ArrayList<FormCalendarPlan> formList = new ArrayList<FormCalendarPlan>();
        Cursor cur = mSQLiteDatabase.query(true, TABLE_BASIC_CALENDARPLAN, null, null,
                null, null, null, null, null);
        if (cur != null && cur.getCount() > 0) {
            cur.moveToFirst();
            do {
            	// The test below drops a row only when the caller passes isTemp 0 and the row is
            	// temporary (curTemp 1). So isTemp 0 returns regular plans only, and any other
            	// value returns both kinds.
            	int curTemp = cur.getInt(cur.getColumnIndex(AckCalendarPlanColumns.TABLE_ISTEMP));
            	//如果拜访日历数据跟要获取的日历数据类型不一致，则跳过本条数据
            	if ((isTemp != 0) || (curTemp != 1)) {           		
            		String strBeginDate = cur.getString(cur.getColumnIndex(AckCalendarPlanColumns.TABLE_BEGINDATE));
            		String strEndDate = cur.getString(cur.getColumnIndex(AckCalendarPlanColumns.TABLE_ENDDATE));
            		FormCalendarPlan calendarInfo = new FormCalendarPlan();
                	// A plan is added only when GpsUtils orders its begin date before the
                	// requested date and that date before its end date. The shop id columns are
                	// not copied into the form.
                	if(GpsUtils.isStartDateBeforeEndDate(strBeginDate, date) 
                			&& GpsUtils.isStartDateBeforeEndDate(date, strEndDate)) {
                    	calendarInfo.setBeginDate(strBeginDate);
                    	calendarInfo.setEndDate(strEndDate);
                    	calendarInfo.setId(cur.getInt(cur.getColumnIndex(AckCalendarPlanColumns.TABLE_ID)));
                    	calendarInfo.setIsTemp(curTemp);
                    	calendarInfo.setFranchiserId(cur.getInt(cur.getColumnIndex(AckCalendarPlanColumns.TABLE_FRANCHISERID)));
                    	calendarInfo.setWork(cur.getString(cur.getColumnIndex(AckCalendarPlanColumns.TABLE_WORK)));
                    	calendarInfo.setRemark(cur.getString(cur.getColumnIndex(AckCalendarPlanColumns.TABLE_REMARK)));
                    	calendarInfo.setState(cur.getInt(cur.getColumnIndex(AckCalendarPlanColumns.TABLE_STATE)));
                    	calendarInfo.setIsFinish(cur.getInt(cur.getColumnIndex(AckCalendarPlanColumns.TABLE_ISFINISH)));
                    	formList.add(calendarInfo);  
                    }            		
            	}               
            } while (cur.moveToNext());
        }
        if (cur != null) {
            cur.close();
        }
        return formList;
    } 
    
    /**
     * 通过业表Id号来获取拜访日历表
     * @param calendarId
     * @return
     */
    public FormCalendarPlan getCalendarInfoByCalendarId(int calendarId){
    	// Matches on id alone, ignoring isTemp, so if a regular and a temporary plan share an id,
    	// the first row the cursor returns is used. A fresh form is returned even when no row
    	// matches, so callers never get null from this method.
    	FormCalendarPlan calendarInfo = new FormCalendarPlan();
        Cursor cur = mSQLiteDatabase.query(true, TABLE_BASIC_CALENDARPLAN, null,
                AckCalendarPlanColumns.TABLE_ID + " =? ", new String[] { Integer.toString(calendarId) }, null, null, null, null);
        if (cur != null && cur.getCount() > 0) {
            cur.moveToFirst();
            calendarInfo.setId(cur.getInt(cur.getColumnIndex(AckCalendarPlanColumns.TABLE_ID)));
        	calendarInfo.setIsTemp(cur.getInt(cur.getColumnIndex(AckCalendarPlanColumns.TABLE_ISTEMP)));
        	calendarInfo.setFranchiserId(cur.getInt(cur.getColumnIndex(AckCalendarPlanColumns.TABLE_FRANCHISERID)));
        	calendarInfo.setBeginDate(cur.getString(cur.getColumnIndex(AckCalendarPlanColumns.TABLE_BEGINDATE)));
        	calendarInfo.setEndDate(cur.getString(cur.getColumnIndex(AckCalendarPlanColumns.TABLE_ENDDATE)));
        	calendarInfo.setWork(cur.getString(cur.getColumnIndex(AckCalendarPlanColumns.TABLE_WORK)));
        	calendarInfo.setRemark(cur.getString(cur.getColumnIndex(AckCalendarPlanColumns.TABLE_REMARK)));
        	calendarInfo.setState(cur.getInt(cur.getColumnIndex(AckCalendarPlanColumns.TABLE_STATE)));
        	calendarInfo.setIsFinish(cur.getInt(cur.getColumnIndex(AckCalendarPlanColumns.TABLE_ISFINISH)));   
        }
        if (cur != null) {
            cur.close();
        }
        return calendarInfo;       
    }
    
    /**
     * 判断是是否存在告知的日期某条路线
     * @param date
     * @param isTemp
     * @return
     */
    public boolean isExistRoute(String date, int isTemp) {
    	boolean isExist = false;
        Cursor cur = null;
        // A null or empty date returns false without querying, and cur stays null so the close
        // below is skipped.
        if(date == null || date.length() == 0) {
        	isExist = false;
        } else {
	        String[] selectionArgs = null;
	        String selection = null;
	        // Uses the same type rule as getCalendarInfoByDate: isTemp 0 limits the query to
	        // regular plans, and any other value leaves selection null so every row is checked.
	        if (isTemp == 0) {
	        	selection = AckCalendarPlanColumns.TABLE_ISTEMP + " =? ";
	        	selectionArgs = new String[]{Integer.toString(0)};
	        }
	        cur = mSQLiteDatabase.query(true, TABLE_BASIC_CALENDARPLAN, null, selection, 
	        		selectionArgs, null, null, null, null);     
	        if (cur != null && cur.getCount() > 0) {
	            cur.moveToFirst();
	            do {
	        		String strBeginDate = cur.getString(cur.getColumnIndex(AckCalendarPlanColumns.TABLE_BEGINDATE));
	        		String strEndDate = cur.getString(cur.getColumnIndex(AckCalendarPlanColumns.TABLE_ENDDATE));
	        		// Stops at the first plan whose range covers the date.
	        		if(GpsUtils.isStartDateBeforeEndDate(strBeginDate, date) 
	        				&& GpsUtils.isStartDateBeforeEndDate(date, strEndDate)) {
	                    isExist = true;    
	                    break;             		                 		
	                }                                      
	            } while (cur.moveToNext());       	
	        }
        }
        
        if (cur != null) {
            cur.close();
        }
        return isExist;    	
    }
    
    /**
     * 判断是否允许提交业务。
     * 本次提交的业务申请表时间段要跟数据库已有的时间冲区不能重合
     * @return
     */
    public boolean isPermitSubmit(FormCalendarPlan form) {
    	// Compares the form's range only with plans of the same franchiser, and returns true when
    	// none of them overlaps.
    	boolean isPermit = true;
        Cursor cur = mSQLiteDatabase.query(true, TABLE_BASIC_CALENDARPLAN, null,
        		AckCalendarPlanColumns.TABLE_FRANCHISERID + " =? ", 
        		new String[]{Integer.toString(form.getFranchiserId())}, null, null, null, null);     
        if (cur != null && cur.getCount() > 0) {
            cur.moveToFirst();
            do {
            	int curId = cur.getInt(cur.getColumnIndex(AckCalendarPlanColumns.TABLE_ID));
        		String strBeginDate = cur.getString(cur.getColumnIndex(AckCalendarPlanColumns.TABLE_BEGINDATE));
        		String strEndDate = cur.getString(cur.getColumnIndex(AckCalendarPlanColumns.TABLE_ENDDATE));
        		// An id of 0 is checked against every row. A nonzero id skips rows with the same
        		// id, so editing a saved plan does not clash with its own stored copy.
        		if (form.getId() == 0 || curId != form.getId()) {
		    		// Two ranges overlap when the stored begin comes before the new end and the
		    		// new begin comes before the stored end. For example, stored days 1 to 5 and
		    		// new days 4 to 8 satisfy both tests (1 before 8, 4 before 5), so submission
		    		// is refused. New days 6 to 8 fail the second test and are allowed.
		    		if((GpsUtils.isStartDateBeforeEndDate(strBeginDate, form.getEndDate())) 
		    				&& (GpsUtils.isStartDateBeforeEndDate(form.getBeginDate(), strEndDate))) {
		                isPermit = false;    
		                break;              		                 		
		            }            			        			
        		}             		  
            } while (cur.moveToNext());       	
        }    	
        if (cur != null) {
            cur.close();
        }   	
    	return isPermit;
    }
    
    /**
     * 判断是否是常销线路
     * @param calendarId
     * @return
     */
    public boolean isVisitRoute(int calendarId) {
    	// True when the plan found for this id has isTemp 0, that is, a regular route. It relies
    	// on getCalendarInfoByCalendarId, which ignores isTemp when matching.
    	FormCalendarPlan calendarInfo = getCalendarInfoByCalendarId(calendarId);
		if (calendarInfo != null && calendarInfo.getIsTemp() == 0) {
			return true;			
		}
		else {
			return false;
		}    	
    }
    
    /**
     * Sets isFinish to 1 through DBUtils, keyed on id alone, so regular and temporary rows sharing
     * that id are both targeted.
     */
    public void setCalendarFinish(int formId) {
        ContentValues values = new ContentValues();
        values.put(AckCalendarPlanColumns.TABLE_ISFINISH, 1);
        DBUtils.getInstance().updateTable(TABLE_BASIC_CALENDARPLAN, values, AckCalendarPlanColumns.TABLE_ID, formId);       
    }
    
    /**
     * Removal is keyed on the id column only, without isTemp.
     */
    public void deleteCalendarInfo(int formId) {
        DBUtils.getInstance().DeleteDataByCondition(TABLE_BASIC_CALENDARPLAN, AckCalendarPlanColumns.TABLE_ID, formId);
    }
    
    //保存提交的线路拜访日历
    public void saveCalendarInfo(FormCalendarPlan form) {
    	// A null form is ignored without writing anything.
    	if (form != null) {
    		ContentValues values = new ContentValues();
    		values.put(AckCalendarPlanColumns.TABLE_ID, form.getId());
    		values.put(AckCalendarPlanColumns.TABLE_ISTEMP, form.getIsTemp());
    		values.put(AckCalendarPlanColumns.TABLE_FRANCHISERID, form.getFranchiserId());
    		values.put(AckCalendarPlanColumns.TABLE_BEGINDATE, form.getBeginDate());
    		values.put(AckCalendarPlanColumns.TABLE_ENDDATE, form.getEndDate());
    		values.put(AckCalendarPlanColumns.TABLE_WORK, form.getWork());
    		values.put(AckCalendarPlanColumns.TABLE_REMARK, form.getRemark());
    		values.put(AckCalendarPlanColumns.TABLE_STATE, form.getState());
    		values.put(AckCalendarPlanColumns.TABLE_ISFINISH, form.getIsFinish());
    		values.put(AckCalendarPlanColumns.TABLE_FLAG, form.getFlag());
    		
    		// Upsert keyed on (id, isTemp). An existing pair has every listed column overwritten,
    		// and otherwise a new row is added. The same id can therefore exist once as a regular
    		// plan and once as a temporary one.
    		if (DBUtils.getInstance().isExistby2Id(TABLE_BASIC_CALENDARPLAN, AckCalendarPlanColumns.TABLE_ID, form.getId(),
    				AckCalendarPlanColumns.TABLE_ISTEMP, form.getIsTemp())) {
    			DBUtils.getInstance().updateTable(TABLE_BASIC_CALENDARPLAN, values,
    					AckCalendarPlanColumns.TABLE_ID, form.getId(), AckCalendarPlanColumns.TABLE_ISTEMP, form.getIsTemp());
    		}
    		else {
        		DBUtils.getInstance().AddData(values, TABLE_BASIC_CALENDARPLAN);      			
    		}
      		
    	}
    }
}
