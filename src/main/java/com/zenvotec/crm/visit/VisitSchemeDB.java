/*
 * Keeps the visit-scheme definition tables (scheme, step, tab and field) and the per-visit work
 * tables for step status and field records. It reads definition rows into VisitSchemeInfo,
 * VisitStepInfo, VisitTabInfo and VisitFieldInfo objects. Step status is kept with
 * update-or-insert pairs, so each visit and step keeps one row. When a visit's data is packed,
 * saveVisitDataFieldTable reads the first field of each step and dispatches on its type string to
 * a private handler. The handler turns rows from other work tables into JSON text, puts it into a
 * shared ContentValues, and the dispatcher then inserts a record row. adjustCarsaleStore
 * separately applies the visit's returns, orders, gifts and deliveries to the car-sale stock
 * table, in four passes that each build on the last.
 */
package com.zenvotec.crm.visit;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.zenvotec.crm.basicinfo.CommodityDB;
import com.zenvotec.crm.basicinfo.CommoditySortDB;
import com.zenvotec.crm.basicinfo.CompetitionDB;
import com.zenvotec.crm.basicinfo.CouponDB;
import com.zenvotec.crm.basicinfo.FormCompetitionBrand;
import com.zenvotec.crm.basicinfo.FormUserCode;
import com.zenvotec.crm.basicinfo.FranchiserCommodityDB;
import com.zenvotec.crm.basicinfo.UserCodeDB;
import com.zenvotec.crm.gm.backcommodityquery.BackChangeCommodityDB;
import com.zenvotec.crm.gm.backcommodityquery.UpBackChangeProtocol;
import com.zenvotec.crm.memomanage.CommunicationMemoInfo;
import com.zenvotec.crm.memomanage.FranchiserCommunicateDB;
import com.zenvotec.crm.memomanage.OutAndTargetDb;
import com.zenvotec.crm.memomanage.OutAndTargetInfo;
import com.zenvotec.crm.photomanage.PhotoMsgDB;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.crm.shopmemo.FormShopMemo;
import com.zenvotec.crm.shopmemo.ShopMemoDB;
import com.zenvotec.crm.visit.carsale.CarDeliverDB;
import com.zenvotec.crm.visit.carsale.CarDeliveryContentDB;
import com.zenvotec.crm.visit.managercheck.FleeingGoodsDb;
import com.zenvotec.crm.visit.managercheck.FleeingGoodsInfo;
import com.zenvotec.framework.db.DBTableManager;
import com.zenvotec.framework.db.DBUtils;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads and updates go through the inherited mSQLiteDatabase handle directly, while inserts go
 * through DBUtils.getInstance().AddData. The public write methods return early when that handle is
 * null or closed.
 */
public class VisitSchemeDB extends DBTableManager {
	/**
	 * Created lazily by getInstance and reset to null by clearInstance. Only the accessors below
	 * touch it.
	 */
	private static VisitSchemeDB mInstance = null;
	/**
	 * Definition tables form a chain: a scheme has steps, a step has tabs, and fields refer to
	 * scheme, step and tab ids. These links are plain id columns with no foreign-key clauses, so
	 * nothing in the schema stops orphan or duplicate rows.
	 */
	public static final String TABLE_BASIC_VISITSCHEME = "table_basic_visitscheme";
	public static final String TABLE_BASIC_VISITSTEP = "table_basic_visitstep";
	public static final String TABLE_BASIC_VISITTAB = "table_basic_visittab";
	public static final String TABLE_BASIC_VISITFIELD = "table_basic_visitfield";

	/**
	 * Each table has its own _ID primary key, so schemeid, stepid and tabid are ordinary columns
	 * that may repeat. Lookups that expect a single row read the first match in the order SQLite
	 * returns them, since no orderBy is passed.
	 */
	public static final String CREATE_TABLE_BASIC_VISITSCHEME = 
		"CREATE TABLE  IF NOT EXISTS " + TABLE_BASIC_VISITSCHEME + " ("
		+ AckVisitSchemeColumns._ID					  + " INTEGER PRIMARY KEY,"
		+ AckVisitSchemeColumns.TABLE_CANLEAP         + " INTEGER,"
		+ AckVisitSchemeColumns.TABLE_CANRANDOMVISIT  + " INTEGER,"
		+ AckVisitSchemeColumns.TABLE_CANREPEAT       + " INTEGER,"
		+ AckVisitSchemeColumns.TABLE_CANTEMPROUTE    + " INTEGER,"
		+ AckVisitSchemeColumns.TABLE_CANTEMPVISIT    + " INTEGER,"
		+ AckVisitSchemeColumns.TABLE_CHANNELID       + " TEXT,"
		+ AckVisitSchemeColumns.TABLE_ISROUTEVISIT    + " INTEGER,"
		+ AckVisitSchemeColumns.TABLE_ISSTEPSEQ       + " INTEGER,"
		+ AckVisitSchemeColumns.TABLE_NAME            + " TEXT,"
		+ AckVisitSchemeColumns.TABLE_RIGHTCODE       + " TEXT,"
		+ AckVisitSchemeColumns.TABLE_JSCODE          + " TEXT,"
		+ AckVisitSchemeColumns.TABLE_SCHEMEID        + " INTEGER,"
		+ AckVisitSchemeColumns.TABLE_SHOPRANGE       + " INTEGER,"
		+ AckVisitSchemeColumns.TABLE_SHOPSOURCE      + " INTEGER" 
		+ ")";
	/**
	 * Column names for the scheme table. The Ack*Columns interfaces extend BaseColumns, so _ID
	 * resolves to the standard "_id" column used as the primary key in each CREATE statement.
	 */
	public interface AckVisitSchemeColumns extends BaseColumns {
		String TABLE_CANLEAP         = "canleap";
		String TABLE_CANRANDOMVISIT  = "canrandomvisit";
		String TABLE_CANREPEAT       = "canrepeat";
		String TABLE_CANTEMPROUTE    = "cangtemproute";
		String TABLE_CANTEMPVISIT    = "cantempvisit";
		String TABLE_CHANNELID       = "channelid";
		String TABLE_ISROUTEVISIT    = "isroutevisit";
		String TABLE_ISSTEPSEQ       = "isstepseq";
		String TABLE_NAME            = "name";
		String TABLE_RIGHTCODE       = "rightcode";
		String TABLE_JSCODE          = "jscode";
		String TABLE_SCHEMEID        = "schemeid";
		String TABLE_SHOPRANGE       = "shoprange";
		String TABLE_SHOPSOURCE      = "shopsource";
	}
	/**
	 * stepid is the step's own id, which the tab, field, status and record tables refer back to.
	 * pId, event, layout and isHide are copied into VisitStepInfo unchanged.
	 */
	public static final String CREATE_TABLE_BASIC_VISITSTEP = 
		"CREATE TABLE  IF NOT EXISTS " + TABLE_BASIC_VISITSTEP + " ("
		+ AckVisitStepColumns._ID         + " INTEGER PRIMARY KEY,"
		+ AckVisitStepColumns.TABLE_EXECCLAIM   + " INTEGER,"
		+ AckVisitStepColumns.TABLE_NAME        + " TEXT,"
		+ AckVisitStepColumns.TABLE_SCHEMEID    + " INTEGER,"
		+ AckVisitStepColumns.TABLE_PID         + " INTEGER,"
		+ AckVisitStepColumns.TABLE_EVENT       + " TEXT,"
		+ AckVisitStepColumns.TABLE_LAYOUT       + " TEXT,"
		+ AckVisitStepColumns.TABLE_ISHIDE       + " INTEGER,"
		+ AckVisitStepColumns.TABLE_STEPID      + " INTEGER" 
		+ ")";
	/**
	 * The mixed-case names pId and isHide go unchanged to getColumnIndex, so any renaming must
	 * keep the CREATE statement and these constants in step.
	 */
	public interface AckVisitStepColumns extends BaseColumns {
		String TABLE_EXECCLAIM   = "execclaim";
		String TABLE_NAME        = "name";
		String TABLE_SCHEMEID    = "schemeid";
		String TABLE_PID         = "pId";
		String TABLE_EVENT       = "event";
		String TABLE_LAYOUT       = "layout";
		String TABLE_ISHIDE       = "isHide";
		String TABLE_STEPID      = "stepid";
	}
	/**
	 * A tab row belongs to one scheme and step pair. getTabArrayData reads these rows, and field
	 * rows point at them through tabid.
	 */
	public static final String CREATE_TABLE_BASIC_VISITTAB = 
		"CREATE TABLE  IF NOT EXISTS " + TABLE_BASIC_VISITTAB + " ("
		+ AckVisitTabColumns._ID          + " INTEGER PRIMARY KEY,"
		+ AckVisitTabColumns.TABLE_TABID        + " INTEGER,"
		+ AckVisitTabColumns.TABLE_NAME         + " TEXT,"
		+ AckVisitTabColumns.TABLE_SCHEMEID     + " INTEGER,"
		+ AckVisitTabColumns.TABLE_STEPID       + " INTEGER" 
		+ ")";
	public interface AckVisitTabColumns extends BaseColumns {
		String TABLE_TABID       = "tabid";
		String TABLE_NAME        = "name";
		String TABLE_SCHEMEID    = "schemeid";
		String TABLE_STEPID      = "stepid";
	}
	/**
	 * Field rows carry the type string that saveVisitDataFieldTable dispatches on. args is read as
	 * JSON by some handlers, for example the uc key in savePhotoDisplayType. markid is copied to
	 * the record row and later serves as the lookup key in getVisitFieldData.
	 */
	public static final String CREATE_TABLE_BASIC_VISITFIELD = 
		"CREATE TABLE  IF NOT EXISTS " + TABLE_BASIC_VISITFIELD + " ("
		+ AckVisitFieldColumns._ID          + " INTEGER PRIMARY KEY,"
		+ AckVisitFieldColumns.TABLE_ARGS        + " TEXT,"
		+ AckVisitFieldColumns.TABLE_MARKID         + " TEXT,"
		+ AckVisitFieldColumns.TABLE_IDENTIFIER     + " TEXT,"
		+ AckVisitFieldColumns.TABLE_NAME     + " TEXT,"
		+ AckVisitFieldColumns.TABLE_SCHEMEID       + " INTEGER,"
		+ AckVisitFieldColumns.TABLE_STEPID       + " INTEGER,"
		+ AckVisitFieldColumns.TABLE_TABID       + " INTEGER,"
		+ AckVisitFieldColumns.TABLE_ROW       + " INTEGER,"
		+ AckVisitFieldColumns.TABLE_WEIGHT       + " INTEGER,"
		+ AckVisitFieldColumns.TABLE_ISMUST       + " INTEGER,"
		+ AckVisitFieldColumns.TABLE_EVENT       + " TEXT,"
		+ AckVisitFieldColumns.TABLE_TYPE       + " TEXT" 
		+ ")";
	/**
	 * row, weight and isMust are copied into VisitFieldInfo as stored; nothing in this class
	 * branches on them.
	 */
	public interface AckVisitFieldColumns extends BaseColumns {
		String TABLE_ARGS        = "args";
		String TABLE_MARKID      = "markid";
		String TABLE_IDENTIFIER  = "identifier";
		String TABLE_NAME        = "name";
		String TABLE_SCHEMEID    = "schemeid";
		String TABLE_STEPID      = "stepid";
		String TABLE_TABID       = "tabid";
		String TABLE_ROW         = "row";
		String TABLE_WEIGHT      = "weight";
		String TABLE_ISMUST      = "isMust";
		String TABLE_EVENT       = "event";
		String TABLE_TYPE        = "type";
	}
	/**
	 * One status row per visit id and step id. writeVisitStatus and updateVisitStatus keep that
	 * pair unique by calling isStepStatusExist before they choose between update and insert.
	 */
	public static final String TABLE_WORK_VISITSTATUS = "table_work_visitstatus";
	public static final String CREATE_TABLE_WORK_VISITSTATUS = 
		"CREATE TABLE IF NOT EXISTS " + TABLE_WORK_VISITSTATUS + " ("
		+ MsgVisitStatusColumns._ID						+ " INTEGER PRIMARY KEY,"
		+ MsgVisitStatusColumns.TABLE_VISITID       	+ " TEXT,"
		+ MsgVisitStatusColumns.TABLE_STEP_ID 	        + " INTEGER,"
		+ MsgVisitStatusColumns.TABLE_ALL_EXECUTE 		+ " INTEGER," 
		+ MsgVisitStatusColumns.TABLE_VISIT_STATUS 		+ " INTEGER" 
		+ ")";
	
	/*################################拜访信息##########################################*/
	public interface MsgVisitStatusColumns extends BaseColumns {
		/**
		 * Holds the visit id text. Methods here name the argument visittime, but it is only bound
		 * and compared as a string.
		 */
		String TABLE_VISITID 			= "visitid";
		String TABLE_STEP_ID 			= "stepid";
		String TABLE_ALL_EXECUTE  		= "all_execute";
		String TABLE_VISIT_STATUS  		= "visitstatus";
	}
	public static final String TABLE_WORK_VISITPROCREC = "table_work_visitprocrec";
	public static final String CREATE_TABLE_WORK_VISITPROCREC = 
		"CREATE TABLE IF NOT EXISTS " + TABLE_WORK_VISITPROCREC + " ("
		+ MsgVisitProcRecColumns._ID						+ " INTEGER PRIMARY KEY,"
		+ MsgVisitProcRecColumns.TABLE_VISITID       	    + " TEXT,"
		+ MsgVisitProcRecColumns.TABLE_STEPID 	            + " INTEGER,"
		+ MsgVisitProcRecColumns.TABLE_PROC 		            + " TEXT," 
		+ MsgVisitProcRecColumns.TABLE_VALUE 		        + " TEXT" 
		+ ")";
	
	/*################################拜访信息##########################################*/
	public interface MsgVisitProcRecColumns extends BaseColumns {
		String TABLE_VISITID 			= "visitid";
		String TABLE_STEPID 			= "stepid";
		String TABLE_PROC  		        = "proc";
		String TABLE_VALUE  		    = "value";
	}
	/**
	 * Output of saveVisitDataFieldTable: one row per step whose handler produced a non-empty
	 * value, holding that step's data as JSON text. getVisitFieldData reads it back by markid and
	 * visitid.
	 */
	public static final String TABLE_WORK_VISITFIELDREC = "table_work_visitfieldrec";
	public static final String CREATE_TABLE_WORK_VISITFIELDREC = 
		"CREATE TABLE IF NOT EXISTS " + TABLE_WORK_VISITFIELDREC + " ("
		+ MsgVisitFieldRecColumns._ID						+ " INTEGER PRIMARY KEY,"
		+ MsgVisitFieldRecColumns.TABLE_VISITID       	    + " TEXT,"
		+ MsgVisitFieldRecColumns.TABLE_STEPID 	            + " INTEGER,"
		+ MsgVisitFieldRecColumns.TABLE_MARKID 		        + " TEXT," 
		+ MsgVisitFieldRecColumns.TABLE_TYPE 		        + " TEXT," 
		+ MsgVisitFieldRecColumns.TABLE_VALUETYPE 		    + " INTEGER default 0," 
		+ MsgVisitFieldRecColumns.TABLE_VALUE 		        + " TEXT" 
		+ ")";
	
	/*################################拜访信息##########################################*/
	public interface MsgVisitFieldRecColumns extends BaseColumns { 
		String TABLE_VISITID 			= "visitid";
		String TABLE_STEPID 			= "stepid";
		String TABLE_MARKID  		    = "markid";
		String TABLE_TYPE  		        = "type";
		/**
		 * No method in this class puts valuetype, so rows inserted here take the schema default of
		 * 0.
		 */
		String TABLE_VALUETYPE  		= "valuetype";
		String TABLE_VALUE  		    = "value";
	}

	/**
	 * Returns the shared instance, building it on first use or after clearInstance; callers get
	 * the same object until it is cleared.
	 */
	public static VisitSchemeDB getInstance() {
		if (mInstance == null)
			mInstance = new VisitSchemeDB();
		return mInstance;
	}
	
	/**
	 * Drops only the static reference. The next getInstance builds a fresh object, and code that
	 * still holds the old reference keeps using it.
	 */
	public void clearInstance(){
		if(mInstance != null)
			mInstance = null;
	}
	
	/**
	 * Finds the name of the step that contains a field of the given type within a scheme. The
	 * first query takes stepid from the first field row matching schemeid and type, and the second
	 * reads that step's name. With no matching field, stepId stays 0 and the step lookup runs with
	 * stepid 0. With no matching step the result is the empty string.
	 */
	public String getSelfVisitModuleName(int schemeId, String msgType){
		String moduleName = "";
		int stepId = 0;
		Cursor cur = null ;
		String where = VisitSchemeDB.AckVisitFieldColumns.TABLE_SCHEMEID + " =?  and " + VisitSchemeDB.AckVisitFieldColumns.TABLE_TYPE + " =? ";  
		String[] selectionArgs = new String[] {Integer.toString(schemeId),msgType};
		try{
			// A distinct query over all columns. An exception is swallowed and leaves cur null, so
			// the method falls through to its defaults.
			cur = mSQLiteDatabase.query(true, VisitSchemeDB.TABLE_BASIC_VISITFIELD, null, 
					where, selectionArgs, null, null, null, null);
		} catch (Exception e) {
		}
		// Only the first matching field row counts. If several steps hold a field of this type,
		// the one chosen depends on SQLite's row order.
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			stepId = cur.getInt(cur.getColumnIndex(VisitSchemeDB.AckVisitFieldColumns.TABLE_STEPID));
		}
		if (cur != null) {
			cur.close();
		}
		
		where = VisitSchemeDB.AckVisitStepColumns.TABLE_SCHEMEID + " =?  and " + VisitSchemeDB.AckVisitStepColumns.TABLE_STEPID + " =? ";  
		selectionArgs = new String[] {Integer.toString(schemeId),Integer.toString(stepId)};
		try{
			cur = mSQLiteDatabase.query(true, VisitSchemeDB.TABLE_BASIC_VISITSTEP, null, 
					where, selectionArgs, null, null, null, null);
		} catch (Exception e) {
			if (null != cur)
				cur.close();
		}
		// Same first-row rule for the step name; a step row whose name column is NULL makes the
		// method return null instead of the empty string.
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			moduleName = cur.getString(cur.getColumnIndex(VisitSchemeDB.AckVisitStepColumns.TABLE_NAME));
		}
		if (cur != null) {
			cur.close();
		}
		return moduleName;
	}
	
	/**
	 * Loads the first scheme row with this schemeid into a VisitSchemeInfo, copying every column.
	 * Returns null when nothing matches or the query throws, so callers must check for null.
	 */
	public VisitSchemeInfo getSelfVisitModuleData(int schemeId){
		Cursor cur = null;
		VisitSchemeInfo visitDefInfo = null;
		try {
			cur = mSQLiteDatabase.query(true, TABLE_BASIC_VISITSCHEME, null, AckVisitSchemeColumns.TABLE_SCHEMEID+ "=?",
					new String[] { Integer.toString(schemeId) }, null, null,null, null);
		} catch (Exception e) {
		}
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			visitDefInfo = new VisitSchemeInfo();
			visitDefInfo.setSchemeId(cur.getInt(cur.getColumnIndex(AckVisitSchemeColumns.TABLE_SCHEMEID)));
			visitDefInfo.setName(cur.getString(cur.getColumnIndex(AckVisitSchemeColumns.TABLE_NAME)));
			visitDefInfo.setRightCode(cur.getString(cur.getColumnIndex(AckVisitSchemeColumns.TABLE_RIGHTCODE)));
			visitDefInfo.setCanRepeat(cur.getInt(cur.getColumnIndex(AckVisitSchemeColumns.TABLE_CANREPEAT)));
			visitDefInfo.setIsStepSeq(cur.getInt(cur.getColumnIndex(AckVisitSchemeColumns.TABLE_ISSTEPSEQ)));
			visitDefInfo.setCanTempVisit(cur.getInt(cur.getColumnIndex(AckVisitSchemeColumns.TABLE_CANTEMPVISIT)));
			visitDefInfo.setCanTempRoute(cur.getInt(cur.getColumnIndex(AckVisitSchemeColumns.TABLE_CANTEMPROUTE)));
			visitDefInfo.setCanLeap(cur.getInt(cur.getColumnIndex(AckVisitSchemeColumns.TABLE_CANLEAP)));
			visitDefInfo.setCanRandomVisit(cur.getInt(cur.getColumnIndex(AckVisitSchemeColumns.TABLE_CANRANDOMVISIT)));
			visitDefInfo.setShopSource(cur.getInt(cur.getColumnIndex(AckVisitSchemeColumns.TABLE_SHOPSOURCE)));
			visitDefInfo.setShopRange(cur.getInt(cur.getColumnIndex(AckVisitSchemeColumns.TABLE_SHOPRANGE)));
			visitDefInfo.setIsRouteVisit(cur.getInt(cur.getColumnIndex(AckVisitSchemeColumns.TABLE_ISROUTEVISIT)));
			visitDefInfo.setChannelId(cur.getString(cur.getColumnIndex(AckVisitSchemeColumns.TABLE_CHANNELID)));
			visitDefInfo.setJsCode(cur.getString(cur.getColumnIndex(AckVisitSchemeColumns.TABLE_JSCODE)));
		}
		if (cur != null) {
			cur.close();
		}
		return visitDefInfo;
	}
	
	/**
	 * Same column mapping as getSelfVisitModuleData(int), but selected by exact name. Returns null
	 * when no scheme row has that name or the query fails.
	 */
	public VisitSchemeInfo getSchemeByName(String name) {
		Cursor cur = null ;
		VisitSchemeInfo visitDefInfo = null;
		try {
			cur = mSQLiteDatabase
					.query(true, TABLE_BASIC_VISITSCHEME, null,
							AckVisitSchemeColumns.TABLE_NAME + "=?",
							new String[] { name }, null, null, null, null);
		} catch (Exception e) {
		}
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			visitDefInfo = new VisitSchemeInfo();
			visitDefInfo
					.setSchemeId(cur.getInt(cur
							.getColumnIndex(AckVisitSchemeColumns.TABLE_SCHEMEID)));
			visitDefInfo.setName(cur.getString(cur
					.getColumnIndex(AckVisitSchemeColumns.TABLE_NAME)));
			visitDefInfo.setRightCode(cur.getString(cur
					.getColumnIndex(AckVisitSchemeColumns.TABLE_RIGHTCODE)));
			visitDefInfo.setCanRepeat(cur.getInt(cur
					.getColumnIndex(AckVisitSchemeColumns.TABLE_CANREPEAT)));
			visitDefInfo.setIsStepSeq(cur.getInt(cur
					.getColumnIndex(AckVisitSchemeColumns.TABLE_ISSTEPSEQ)));
			visitDefInfo
					.setCanTempVisit(cur.getInt(cur
							.getColumnIndex(AckVisitSchemeColumns.TABLE_CANTEMPVISIT)));
			visitDefInfo
					.setCanTempRoute(cur.getInt(cur
							.getColumnIndex(AckVisitSchemeColumns.TABLE_CANTEMPROUTE)));
			visitDefInfo.setCanLeap(cur.getInt(cur
					.getColumnIndex(AckVisitSchemeColumns.TABLE_CANLEAP)));
			visitDefInfo
					.setCanRandomVisit(cur.getInt(cur
							.getColumnIndex(AckVisitSchemeColumns.TABLE_CANRANDOMVISIT)));
			visitDefInfo.setShopSource(cur.getInt(cur
					.getColumnIndex(AckVisitSchemeColumns.TABLE_SHOPSOURCE)));
			visitDefInfo.setShopRange(cur.getInt(cur
					.getColumnIndex(AckVisitSchemeColumns.TABLE_SHOPRANGE)));
			visitDefInfo
					.setIsRouteVisit(cur.getInt(cur
							.getColumnIndex(AckVisitSchemeColumns.TABLE_ISROUTEVISIT)));
			visitDefInfo
					.setChannelId(cur.getString(cur
							.getColumnIndex(AckVisitSchemeColumns.TABLE_CHANNELID)));
			visitDefInfo.setJsCode(cur.getString(cur
					.getColumnIndex(AckVisitSchemeColumns.TABLE_JSCODE)));
		}
		if (cur != null) {
			cur.close();
		}
		return visitDefInfo;
	}
	
	/**
	 * Selects a scheme by rightcode with the same mapping as the other lookups. A null or empty
	 * code returns null before any query, so schemes stored with an empty rightcode can never be
	 * found through this overload.
	 */
	public VisitSchemeInfo getSelfVisitModuleData(String rightCode){
		// Guard that makes empty input mean "no scheme" rather than "any scheme"; the two-argument
		// overload below treats empty input the other way.
		if (rightCode == null || rightCode.length() == 0) return null;
		Cursor cur = null;
		VisitSchemeInfo visitDefInfo = null;
		try {
			cur = mSQLiteDatabase.query(true, TABLE_BASIC_VISITSCHEME, null, AckVisitSchemeColumns.TABLE_RIGHTCODE+ "=?",
					new String[] { rightCode }, null, null,null, null);
		} catch (Exception e) {
		}
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			visitDefInfo = new VisitSchemeInfo();
			visitDefInfo.setSchemeId(cur.getInt(cur.getColumnIndex(AckVisitSchemeColumns.TABLE_SCHEMEID)));
			visitDefInfo.setName(cur.getString(cur.getColumnIndex(AckVisitSchemeColumns.TABLE_NAME)));
			visitDefInfo.setRightCode(cur.getString(cur.getColumnIndex(AckVisitSchemeColumns.TABLE_RIGHTCODE)));
			visitDefInfo.setCanRepeat(cur.getInt(cur.getColumnIndex(AckVisitSchemeColumns.TABLE_CANREPEAT)));
			visitDefInfo.setIsStepSeq(cur.getInt(cur.getColumnIndex(AckVisitSchemeColumns.TABLE_ISSTEPSEQ)));
			visitDefInfo.setCanTempVisit(cur.getInt(cur.getColumnIndex(AckVisitSchemeColumns.TABLE_CANTEMPVISIT)));
			visitDefInfo.setCanTempRoute(cur.getInt(cur.getColumnIndex(AckVisitSchemeColumns.TABLE_CANTEMPROUTE)));
			visitDefInfo.setCanLeap(cur.getInt(cur.getColumnIndex(AckVisitSchemeColumns.TABLE_CANLEAP)));
			visitDefInfo.setCanRandomVisit(cur.getInt(cur.getColumnIndex(AckVisitSchemeColumns.TABLE_CANRANDOMVISIT)));
			visitDefInfo.setShopSource(cur.getInt(cur.getColumnIndex(AckVisitSchemeColumns.TABLE_SHOPSOURCE)));
			visitDefInfo.setShopRange(cur.getInt(cur.getColumnIndex(AckVisitSchemeColumns.TABLE_SHOPRANGE)));
			visitDefInfo.setIsRouteVisit(cur.getInt(cur.getColumnIndex(AckVisitSchemeColumns.TABLE_ISROUTEVISIT)));
			visitDefInfo.setChannelId(cur.getString(cur.getColumnIndex(AckVisitSchemeColumns.TABLE_CHANNELID)));
			visitDefInfo.setJsCode(cur.getString(cur.getColumnIndex(AckVisitSchemeColumns.TABLE_JSCODE)));
		}
		if (cur != null) {
			cur.close();
		}
		return visitDefInfo;
	}
	
	/**
	 * Picks a scheme by rightcode, or from all schemes when the code is null or empty, and then
	 * filters by channel. A row is accepted at once when channelId is 0 or its channelid text is
	 * null or empty. Otherwise the text goes through GpsUtils.stringToArray with ';' as separator,
	 * and the row is accepted only if channelId is among the ids. Example: channelId 5 over rows
	 * "1;2" then "5;7" skips the first row and returns the second.
	 */
	public VisitSchemeInfo getSelfVisitModuleData(String rightCode, int channelId){
		VisitSchemeInfo visitDefInfo = null;
		Cursor cur = null;
		// Unlike the other lookups, neither query here is wrapped in a try, so a database
		// exception reaches the caller.
		if (rightCode != null && rightCode.length() > 0) {
			cur = mSQLiteDatabase.query(true, TABLE_BASIC_VISITSCHEME, null, AckVisitSchemeColumns.TABLE_RIGHTCODE+ "=?",
					new String[] { rightCode }, null, null,null, null);			
		} else {
			cur = mSQLiteDatabase.query(true, TABLE_BASIC_VISITSCHEME, null,null, null, null, null,null, null);
		}
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			// The loop ends only through break. A new info is built for each row visited, so any
			// non-null result describes the row the loop stopped on.
			do {
				visitDefInfo = new VisitSchemeInfo();
				visitDefInfo.setSchemeId(cur.getInt(cur.getColumnIndex(AckVisitSchemeColumns.TABLE_SCHEMEID)));
				visitDefInfo.setName(cur.getString(cur.getColumnIndex(AckVisitSchemeColumns.TABLE_NAME)));
				visitDefInfo.setRightCode(cur.getString(cur.getColumnIndex(AckVisitSchemeColumns.TABLE_RIGHTCODE)));
				visitDefInfo.setCanRepeat(cur.getInt(cur.getColumnIndex(AckVisitSchemeColumns.TABLE_CANREPEAT)));
				visitDefInfo.setIsStepSeq(cur.getInt(cur.getColumnIndex(AckVisitSchemeColumns.TABLE_ISSTEPSEQ)));
				visitDefInfo.setCanTempVisit(cur.getInt(cur.getColumnIndex(AckVisitSchemeColumns.TABLE_CANTEMPVISIT)));
				visitDefInfo.setCanTempRoute(cur.getInt(cur.getColumnIndex(AckVisitSchemeColumns.TABLE_CANTEMPROUTE)));
				visitDefInfo.setCanLeap(cur.getInt(cur.getColumnIndex(AckVisitSchemeColumns.TABLE_CANLEAP)));
				visitDefInfo.setCanRandomVisit(cur.getInt(cur.getColumnIndex(AckVisitSchemeColumns.TABLE_CANRANDOMVISIT)));
				visitDefInfo.setShopSource(cur.getInt(cur.getColumnIndex(AckVisitSchemeColumns.TABLE_SHOPSOURCE)));
				visitDefInfo.setShopRange(cur.getInt(cur.getColumnIndex(AckVisitSchemeColumns.TABLE_SHOPRANGE)));
				visitDefInfo.setIsRouteVisit(cur.getInt(cur.getColumnIndex(AckVisitSchemeColumns.TABLE_ISROUTEVISIT)));
				visitDefInfo.setJsCode(cur.getString(cur.getColumnIndex(AckVisitSchemeColumns.TABLE_JSCODE)));
				String channelstr = cur.getString(cur.getColumnIndex(AckVisitSchemeColumns.TABLE_CHANNELID));
				if (channelId != 0 &&
					channelstr != null && channelstr.length() != 0) {
					int[] idarray = GpsUtils.stringToArray(channelstr, ';');
					boolean isexist = false;
					for (int i = 0; i < idarray.length; i++) {
						if (idarray[i] == channelId) {
							isexist = true;
							break;
						}
					}
					// 渠道不匹配时继续查找下一条方案
					if (!isexist && cur.moveToNext()) {
						continue;
					}
					// Reached when the row matched, or when it missed and moveToNext failed
					// because it was the last row. A miss on the last row clears the result, so
					// the method returns null rather than a scheme for another channel.
					if (!isexist) {
						visitDefInfo = null;
					}
					break;
				} else {
					visitDefInfo.setChannelId(channelstr);
					break;
				}
			} while(true);
		}
		if (cur != null) {
			cur.close();
		}
		return visitDefInfo;
	}
	
	/**
	 * Returns every step of a scheme, in the order SQLite returns the rows. The list is never
	 * null; it is empty when the scheme has no steps or the query throws.
	 */
	public ArrayList<VisitStepInfo> getStepArrayData(int schemeId){
		ArrayList<VisitStepInfo> stepArray = new ArrayList<VisitStepInfo>();
		Cursor cur = null;
		try {
			cur = mSQLiteDatabase.query(true, TABLE_BASIC_VISITSTEP, null,
					AckVisitStepColumns.TABLE_SCHEMEID + "=?",
					new String[] { Integer.toString(schemeId) }, null,
					null, null, null);
		} catch (Exception e) {
		}
		// getCount guards moveToFirst, so the do-while body never runs on an empty cursor.
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do{
				VisitStepInfo stepDefInfo = new VisitStepInfo();
				stepDefInfo.setPId(cur.getInt(cur.getColumnIndex(AckVisitStepColumns.TABLE_PID)));
				stepDefInfo.setSchemeId(cur.getInt(cur.getColumnIndex(AckVisitStepColumns.TABLE_SCHEMEID)));
				stepDefInfo.setName(cur.getString(cur.getColumnIndex(AckVisitStepColumns.TABLE_NAME)));
				stepDefInfo.setExecClaim(cur.getInt(cur.getColumnIndex(AckVisitStepColumns.TABLE_EXECCLAIM)));
				// The step's id comes from the stepid column, not the row's _ID. That is the id
				// the status, tab and field tables use.
				stepDefInfo.setId(cur.getInt(cur.getColumnIndex(AckVisitStepColumns.TABLE_STEPID)));
				stepDefInfo.setEventCode(cur.getString(cur.getColumnIndex(AckVisitStepColumns.TABLE_EVENT)));
				stepDefInfo.setLayout(cur.getString(cur.getColumnIndex(AckVisitStepColumns.TABLE_LAYOUT)));
				stepDefInfo.setIsHide(cur.getInt(cur.getColumnIndex(AckVisitStepColumns.TABLE_ISHIDE)));
				stepArray.add(stepDefInfo);
			} while (cur.moveToNext());
		}
		if (cur != null) {
			cur.close();
		}
		return stepArray;
	}
	
	/**
	 * Always returns an object, never null. With no matching row it is a freshly constructed
	 * VisitStepInfo with default values. If several rows share the same schemeid and stepid, the
	 * loop overwrites the fields and the last row's values remain.
	 */
	public VisitStepInfo getStepData(int schemeId, int stepID){
		Cursor cur = null;
		String where = VisitSchemeDB.AckVisitStepColumns.TABLE_SCHEMEID + " = ? and "
				+ VisitSchemeDB.AckVisitStepColumns.TABLE_STEPID
				+ " = ?";
		String[] selectionArgs = new String[] { Integer.toString(schemeId),
				Integer.toString(stepID) };
		// Built before the query so that the default object is what comes back on a miss; callers
		// cannot use null to detect a missing step.
		VisitStepInfo stepDefInfo = new VisitStepInfo();
		try {
			cur = mSQLiteDatabase.query(true, TABLE_BASIC_VISITSTEP, null, where,
					selectionArgs, null, null, null, null);
		} catch (Exception e) {
		}
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				stepDefInfo.setPId(cur.getInt(cur
						.getColumnIndex(VisitSchemeDB.AckVisitStepColumns.TABLE_PID)));
				stepDefInfo.setSchemeId(cur.getInt(cur
						.getColumnIndex(VisitSchemeDB.AckVisitStepColumns.TABLE_SCHEMEID)));
				stepDefInfo.setName(cur.getString(cur
						.getColumnIndex(VisitSchemeDB.AckVisitStepColumns.TABLE_NAME)));
				stepDefInfo.setExecClaim(cur.getInt(cur
						.getColumnIndex(VisitSchemeDB.AckVisitStepColumns.TABLE_EXECCLAIM)));
				stepDefInfo.setId(cur.getInt(cur
						.getColumnIndex(VisitSchemeDB.AckVisitStepColumns.TABLE_STEPID)));
				stepDefInfo.setEventCode(cur.getString(cur
						.getColumnIndex(VisitSchemeDB.AckVisitStepColumns.TABLE_EVENT)));
				stepDefInfo
						.setLayout(cur.getString(cur
								.getColumnIndex(VisitSchemeDB.AckVisitStepColumns.TABLE_LAYOUT)));
				stepDefInfo.setIsHide(cur.getInt(cur
						.getColumnIndex(VisitSchemeDB.AckVisitStepColumns.TABLE_ISHIDE)));
			} while (cur.moveToNext());
		}
		if (cur != null) {
			cur.close();
		}
		return stepDefInfo;
	}
	
	/**
	 * Returns the tabs of one scheme and step as a list, empty when there are none or the query
	 * throws.
	 */
	public ArrayList<VisitTabInfo> getTabArrayData(int schemeId, int stepId){
		ArrayList<VisitTabInfo> tabarray = new ArrayList<VisitTabInfo>();
		Cursor cur = null;
		// Both ids are bound as strings; SQLite compares them against the INTEGER columns by its
		// type affinity rules.
		String where = VisitSchemeDB.AckVisitTabColumns.TABLE_SCHEMEID + " = ? and " + VisitSchemeDB.AckVisitTabColumns.TABLE_STEPID + " = ?";
		String[] selectionArgs = new String[] {Integer.toString(schemeId),Integer.toString(stepId)};
		try {
			cur = mSQLiteDatabase.query(true, TABLE_BASIC_VISITTAB, null, where,
					selectionArgs, null, null, null, null);
		} catch (Exception e) {
		}
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do{
				VisitTabInfo info = new VisitTabInfo();
				info.setSchemeId(cur.getInt(cur.getColumnIndex(AckVisitTabColumns.TABLE_SCHEMEID)));
				info.setName(cur.getString(cur.getColumnIndex(AckVisitTabColumns.TABLE_NAME)));
				info.setId(cur.getInt(cur.getColumnIndex(AckVisitTabColumns.TABLE_TABID)));
				info.setStepId(cur.getInt(cur.getColumnIndex(AckVisitTabColumns.TABLE_STEPID)));
				tabarray.add(info);
			} while (cur.moveToNext());
		}
		if (cur != null) {
			cur.close();
		}
		return tabarray;
	}
	
	/**
	 * Zero means "any" from left to right. schemeId 0 returns every field row, stepId 0 filters by
	 * scheme only, tabId 0 filters by scheme and step, and otherwise all three must match. A zero
	 * stops the narrowing, so for (3, 0, 9) tab 9 is ignored and all fields of scheme 3 come back.
	 */
	public ArrayList<VisitFieldInfo> getFieldArrayData(int schemeId, int stepId, int tabId){
		ArrayList<VisitFieldInfo> stepArray = new ArrayList<VisitFieldInfo>();
		Cursor cur = null;
		String where = null;
		String[] selectionArgs = null;
		// With where left null, selectionArgs also stays null, which the query accepts as an
		// unfiltered read of the whole table.
		if(schemeId == 0)
		{
			where = null;
		}
		else if(stepId == 0 )
		{
			where = AckVisitFieldColumns.TABLE_SCHEMEID + "=?";
			selectionArgs = new String[] {Integer.toString(schemeId)};
		}
		else if(tabId == 0 )
		{
			where = AckVisitFieldColumns.TABLE_SCHEMEID + "=? and " + AckVisitFieldColumns.TABLE_STEPID + "=?";
			selectionArgs = new String[] {Integer.toString(schemeId),Integer.toString(stepId)};
		}
		else
		{
			where = AckVisitFieldColumns.TABLE_SCHEMEID + "=? and " + AckVisitFieldColumns.TABLE_STEPID + "=? and " + AckVisitFieldColumns.TABLE_TABID + "=?";
			selectionArgs = new String[] {Integer.toString(schemeId),Integer.toString(stepId),Integer.toString(tabId)};
		}
		try {
			cur = mSQLiteDatabase.query(true, TABLE_BASIC_VISITFIELD, null,
					where, selectionArgs,
					null, null, null, null);
		} catch (Exception e) {
		}
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do{
				VisitFieldInfo stepDefInfo = new VisitFieldInfo();
				stepDefInfo.setSchemeId(cur.getInt(cur.getColumnIndex(AckVisitFieldColumns.TABLE_SCHEMEID)));
				stepDefInfo.setName(cur.getString(cur.getColumnIndex(AckVisitFieldColumns.TABLE_NAME)));
				stepDefInfo.setArgs(cur.getString(cur.getColumnIndex(AckVisitFieldColumns.TABLE_ARGS)));
				stepDefInfo.setStepId(cur.getInt(cur.getColumnIndex(AckVisitFieldColumns.TABLE_STEPID)));
				stepDefInfo.setType(cur.getString(cur.getColumnIndex(AckVisitFieldColumns.TABLE_TYPE)));
				stepDefInfo.setMarkId(cur.getString(cur.getColumnIndex(AckVisitFieldColumns.TABLE_MARKID)));
				stepDefInfo.setIdentifier(cur.getString(cur.getColumnIndex(AckVisitFieldColumns.TABLE_IDENTIFIER)));
				stepDefInfo.setRow(cur.getInt(cur.getColumnIndex(AckVisitFieldColumns.TABLE_ROW)));
				stepDefInfo.setWeight(cur.getInt(cur.getColumnIndex(AckVisitFieldColumns.TABLE_WEIGHT)));
				stepDefInfo.setIsMust(cur.getInt(cur.getColumnIndex(AckVisitFieldColumns.TABLE_ISMUST)));
				stepDefInfo.setEventCode(cur.getString(cur.getColumnIndex(AckVisitFieldColumns.TABLE_EVENT)));
				stepArray.add(stepDefInfo);
			} while (cur.moveToNext());
		}
		if (cur != null) {
			cur.close();
		}
		return stepArray;
	}
	
	/**
	 * Collects every status row of one visit into two parallel lists, step ids and visitstatus
	 * flags; entries at the same index come from the same row. Returns null when the visit has no
	 * status rows or the query throws.
	 */
	public VisitRecStatusInfo getVisitRecStatusInfo(String visittime) {
		VisitRecStatusInfo info = null;
		Cursor cur = null;
		try {
			cur = mSQLiteDatabase.query(true, TABLE_WORK_VISITSTATUS, null,
					MsgVisitStatusColumns.TABLE_VISITID + " = ?",
					new String[] { visittime }, null, null, null, null);
		} catch (Exception e) {
		}
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			info = new VisitRecStatusInfo();
			info.setVisitId(visittime);
			// The lists are filled together and set only after the loop, so they always have equal
			// length.
			ArrayList<Integer> stepIDList = new ArrayList<Integer>();
			ArrayList<Integer> flagList = new ArrayList<Integer>();
			do {
				int stepID = cur.getInt(cur
						.getColumnIndex(MsgVisitStatusColumns.TABLE_STEP_ID));
				int flag = cur.getInt(cur
						.getColumnIndex(MsgVisitStatusColumns.TABLE_VISIT_STATUS));
				stepIDList.add(stepID);
				flagList.add(flag);
			}while (cur.moveToNext());
			info.setFlagList(flagList);
			info.setStepIDList(stepIDList);
		}
		if (cur != null) {
			cur.close();
		}
		return info;
	}
	
	/**
	 * True when at least one status row exists for the visit and step pair. A query exception
	 * counts as "absent", which makes the callers below insert rather than update.
	 */
	public boolean isStepStatusExist(String visittime, int stepid) {
		Cursor cur = null;
		boolean retval = false;
		try {
			cur = mSQLiteDatabase.query(true, TABLE_WORK_VISITSTATUS, null,
					MsgVisitStatusColumns.TABLE_STEP_ID + " = ? and "
							+ MsgVisitStatusColumns.TABLE_VISITID + " = ?", new String[] {
							Integer.toString(stepid), visittime }, null, null,
					null, null);
		} catch (Exception e) {
		}
		// The cursor is closed on both paths, so the method never leaks it.
		if (cur != null && cur.getCount() > 0) {
			retval = true;
			cur.close();
		} else {
			if (cur != null) {
				cur.close();
			}
			retval = false;
		}
		return retval;
	}
	
	/**
	 * Writes one status row per step in stepDefInfoList, updating the existing visit/step row or
	 * inserting a new one. Only whether info is null chooses between the two branches; none of its
	 * contents are read here.
	 */
	public void writeVisitStatus(ArrayList<VisitStepInfo> stepDefInfoList, VisitRecStatusInfo info, String visittime){
		// Returns silently when the database handle is missing or closed, so the caller gets no
		// signal that nothing was written.
		if (mSQLiteDatabase == null || mSQLiteDatabase.isOpen() == false) {
			return;
		}
		int stepNum = stepDefInfoList.size();

		// First-write branch: every step gets an explicit visitstatus. execClaim 0 gives status 1
		// and all_execute 0; execClaim 1 gives status 0 and puts no all_execute; any other value
		// gives status 0 and all_execute 1.
		if (info == null) {
			for (int i = 0; i < stepNum; i++) {
				ContentValues cv = new ContentValues();
				cv.put(VisitSchemeDB.MsgVisitStatusColumns.TABLE_VISITID,
						visittime);
				cv.put(VisitSchemeDB.MsgVisitStatusColumns.TABLE_STEP_ID,
						stepDefInfoList.get(i).getId());
				// getExecClaim is called again for each comparison, so the three cases stay
				// mutually exclusive only while the list's values do not change during the loop.
				if (stepDefInfoList.get(i).getExecClaim() == 0) {
					cv.put(VisitSchemeDB.MsgVisitStatusColumns.TABLE_VISIT_STATUS,
							1);
					cv.put(VisitSchemeDB.MsgVisitStatusColumns.TABLE_ALL_EXECUTE,
							0);
				} else if (stepDefInfoList.get(i).getExecClaim() == 1) {
					cv.put(VisitSchemeDB.MsgVisitStatusColumns.TABLE_VISIT_STATUS,
							0);
				} else {
					cv.put(VisitSchemeDB.MsgVisitStatusColumns.TABLE_VISIT_STATUS,
							0);
					cv.put(VisitSchemeDB.MsgVisitStatusColumns.TABLE_ALL_EXECUTE,
							1);
				}
				// The update-or-insert keeps one row per visit and step. An execClaim 1 row that
				// is inserted has all_execute NULL, while one that is updated keeps its previous
				// all_execute.
				if (isStepStatusExist(visittime,
						stepDefInfoList.get(i).getId())) {
					mSQLiteDatabase
							.update(VisitSchemeDB.TABLE_WORK_VISITSTATUS, cv,
									MsgVisitStatusColumns.TABLE_STEP_ID
											+ " = ? and "
											+ MsgVisitStatusColumns.TABLE_VISITID
											+ " = ?", new String[] { Integer
											.toString(stepDefInfoList.get(i)
													.getId()), visittime });
				} else {
					DBUtils.getInstance().AddData(cv,
							VisitSchemeDB.TABLE_WORK_VISITSTATUS);
				}
			}
		} else {
			// Later-write branch: visitstatus is put only for execClaim 0 steps, forced to 1. On
			// update the other steps keep the status already recorded and only all_execute is
			// rewritten, 0 for execClaim 1 and 1 for other values. Example: a step with execClaim
			// 2 and stored status 1 keeps status 1 and gets all_execute 1.
			for (int i = 0; i < stepNum; i++) {
				ContentValues cv2 = new ContentValues();
				cv2.put(VisitSchemeDB.MsgVisitStatusColumns.TABLE_VISITID,
						visittime);
				cv2.put(VisitSchemeDB.MsgVisitStatusColumns.TABLE_STEP_ID,
						stepDefInfoList.get(i).getId());
				// ContentValues is created afresh for every step, so values put for one step never
				// carry over to the next.
				if (stepDefInfoList.get(i).getExecClaim() == 0) {
					cv2
							.put(
									VisitSchemeDB.MsgVisitStatusColumns.TABLE_VISIT_STATUS,
									1);
					cv2.put(
							VisitSchemeDB.MsgVisitStatusColumns.TABLE_ALL_EXECUTE,
							0);
				} else if (stepDefInfoList.get(i).getExecClaim() == 1) {
					cv2.put(
							VisitSchemeDB.MsgVisitStatusColumns.TABLE_ALL_EXECUTE,
							0);
				} else {
					cv2.put(
							VisitSchemeDB.MsgVisitStatusColumns.TABLE_ALL_EXECUTE,
							1);
				}
				// When the row is missing in this branch, the insert carries no visitstatus, so
				// that column is NULL for every step except those with execClaim 0.
				if (isStepStatusExist(visittime,
						stepDefInfoList.get(i).getId())) {
					mSQLiteDatabase
							.update(VisitSchemeDB.TABLE_WORK_VISITSTATUS,
									cv2,
									MsgVisitStatusColumns.TABLE_STEP_ID
											+ " = ? and "
											+ MsgVisitStatusColumns.TABLE_VISITID
											+ " = ?", new String[] { Integer
											.toString(stepDefInfoList.get(i).getId()), visittime });
				} else {
					DBUtils.getInstance().AddData(cv2,
							VisitSchemeDB.TABLE_WORK_VISITSTATUS);
				}
			}
		}
	}
	
	/**
	 * Sets the visitstatus of one step, updating the visit/step row if it exists and inserting it
	 * otherwise. all_execute is never put here, so an inserted row has it NULL and an updated row
	 * keeps its old value.
	 */
	public void updateVisitStatus(String visittime, int curStepID, int curStepVisitStatus) {
		if (mSQLiteDatabase == null || mSQLiteDatabase.isOpen() == false) {
			return;
		}
		ContentValues cv = new ContentValues();
		cv.put(VisitSchemeDB.MsgVisitStatusColumns.TABLE_STEP_ID,
				curStepID);
		cv.put(VisitSchemeDB.MsgVisitStatusColumns.TABLE_VISITID,
				visittime);
		cv.put(VisitSchemeDB.MsgVisitStatusColumns.TABLE_VISIT_STATUS, curStepVisitStatus);
		// Same existence check as writeVisitStatus, which keeps the one-row-per-pair rule between
		// the two writers.
		if (isStepStatusExist(visittime,
				curStepID)) {
			mSQLiteDatabase	.update(
					VisitSchemeDB.TABLE_WORK_VISITSTATUS,
					cv,
					MsgVisitStatusColumns.TABLE_STEP_ID
							+ " = ? and "
							+ MsgVisitStatusColumns.TABLE_VISITID
							+ " = ?", new String[] { Integer.toString(curStepID), visittime });
		} else {
			 DBUtils.getInstance().AddData(cv ,VisitSchemeDB.TABLE_WORK_VISITSTATUS);
		}
	}
	//利用拜访配置信息，个从功能表里抽取相关数据来构建拜访数据
	public void saveVisitDataFieldTable(String visittime, ArrayList<VisitStepInfo> stepDefInfoArray, int schemeId, int shopId) {
		// Silent return when the database is unavailable; no record rows are written in that case.
		if (mSQLiteDatabase == null || mSQLiteDatabase.isOpen() == false)
			return;

		// Each step adds at most one record row, built from the first field of that step across
		// all its tabs, because tabId 0 in getFieldArrayData means any tab. Other fields of the
		// same step are not consulted.
		for (int i = 0; i < stepDefInfoArray.size(); i++) {
			int stepid = stepDefInfoArray.get(i).getId();
			
			ContentValues cv = new ContentValues();
			// The value starts empty. It stays empty when a handler returns early, throws before
			// its final put, or does nothing, or when the type has no branch below. The length
			// check at the end then skips the insert.
			cv.put(MsgVisitFieldRecColumns.TABLE_VALUE, "");
			// 从拜访功能配置表中获取拜访功能配置信息
			ArrayList<VisitFieldInfo> array = getFieldArrayData(schemeId,
					stepid, 0);
			// Steps without any field definition produce nothing and do not stop the loop.
			if (array.size() == 0)
				continue;
			// Which field is "first" depends on SQLite's row order, since getFieldArrayData passes
			// no orderBy.
			VisitFieldInfo info = array.get(0);
			// type is compared with equals on the stored value, so a field row must have a
			// non-null type.
			String type = info.getType();
			String args = info.getArgs();
			if (type.equals("PhotoDisplay")) { // 陈列照片
				savePhotoDisplayType(visittime, cv, stepid, args);
			} else if (type.equals("CheckStock")) { // 现场核查库存
				saveCheckStockType(visittime, cv, stepid, args);
			} else if (type.equals("AdviceOrder")
					|| type.equals("JingjiuAdviceOrder")) { // 下单
				// Plain order types read table_work_adviceorder rows of type 0; visitType 0 adds
				// no money or delivery-date keys to the JSON.
				saveOrderType(visittime, cv, stepid, shopId, 0);
			} else if (type.equals("BackCommodity")) { // 退货
				saveBackType(visittime, cv, stepid, args);
			} else if (type.equals("StockOrder")) { // 盘点下单
				saveStockOrderType(visittime, cv, stepid, args, shopId);
			} else if (type.equals("PromoPloy")) { // 促销政策执行情况
				savePromotionType(visittime, cv, stepid, args);
			} else if (type.equals("Communicate")) { // 沟通记录
				// Communicate and Memo share one handler and differ only in the type filter, 0 or
				// 1, applied to table_work_communication.
				saveCommunicationType(visittime, cv, stepid, 0);
			} else if (type.equals("Memo")) { // 备忘记录
				saveCommunicationType(visittime, cv, stepid, 1);
			} else if (type.equals("ShopEntry")) { // 新品进店
				saveShopEntry(visittime, cv, stepid, args);
			} else if (type.equals("RivalDynamic")) { // 竞品信息
				saveCompetition(visittime, cv, stepid, args);
			} else if (type.equals("CheckMaterial")) { // 陈列检查
				saveMaterial(visittime, cv, stepid, args);
			} else if (type.equals("PhotoFee")) { // 店费
				savePhotoFeeType(visittime, cv, stepid, args);
			} else if (type.equals("ManageSaler")) { // 理货员信息管理
				saveSaler(visittime, cv, stepid, args);
			} else if (type.equals("BrandManage")) { // 品牌管理
				saveBrandManage(visittime, cv, stepid, args, shopId);
			} else if (type.equals("DisplayCheck")) { // 陈列检查
				saveDisplayCheck(visittime, cv, stepid, args, shopId);
			} else if (type.equals("BarcodeScan")) { // 条码/验证码扫描
				saveBarcode(visittime, cv, stepid, args, shopId);
			} else if (type.equals("Car_AdvancePaid")) { // 申收
				// Only the PREMONEY entry of the visit is wrapped; neither stepid nor shopId
				// affects this type.
				saveAdvancePaid(visittime, cv);
			} else if (type.equals("Car_AdvanceOrder")) { // 预售订单
				// visitType 2 reads type 2 rows and adds the ADVANCEORDERSTR money and its own
				// signature photo lookup.
				saveOrderType(visittime, cv, stepid, shopId, 2);
			} else if (type.equals("Car_Order")) { // 在售订单
				// visitType 1 still reads type 0 order rows, because saveOrderType switches its
				// row filter only for 2, but it adds order money, deliver date and a step- and
				// shop-specific signature photo.
				saveOrderType(visittime, cv, stepid, shopId, 1);
			} else if (type.equals("Car_Sale")) { // 在售下单
				saveCarSale(visittime, cv, stepid, shopId);
			} else if (type.equals("Car_Deliver")) { // 交单
				saveCarDelivery(visittime, cv, stepid, shopId);
			} else if (type.equals("Car_Account")) { // 结算
				saveAccount(visittime, cv, stepid, shopId);
			} else if (type.equals("Car_BackCommodity")) { // 车销退货
				saveCarBackCommodity(visittime, cv, stepid, shopId);
			} else if (type.equals("CouponActive")) { // 优惠券激活
				saveCouponActivity(visittime, cv, shopId);
			} else if(type.equals("ExpandList")||type.equals("DataCollect")) {
				// ExpandList and DataCollect share one handler, which filters expand records by
				// visit and this step id.
				saveExpandList(visittime, cv, stepid, args);
			} else if (type.equals("DefinedCheckMaterial")) {  //自定义文件
				saveDefinedCheckMaterial(visittime,cv,stepid,args);					
			} else if(type.equals("DefinedUseMaterial")) {  //自定义明细登记表
				saveDefinedUseMaterial(visittime,cv,stepid,args);					 		
			} else if(type.equals("ShopScore")) {  //门店评分
				saveShopGrade(visittime, cv, stepid, args, shopId);
			} else if(type.equals("GMProfitISP")) {  //盈利能力分析
				saveShopISP(visittime, cv, stepid);
			} else if(type.equals("GMFoodSafe")) {  //食品安全
				saveFoodSafe(visittime, cv, stepid);
			} else if(type.equals("EquitmentManage")) {  //设备维护
				saveDeviceMaintain(visittime, cv, stepid, shopId);
			}else if(type.equals("GMBackCommodity")) {  //退货采集
				saveBackInfo(visittime, cv, shopId);
			}else if(type.equals("GMChangeCommodity")) {  //换货采集
				saveChangeInfo(visittime, cv, shopId);
			}else if(type.equals("ShopMemo")) {  //门店备注
				saveShopMemo(visittime, cv);
			}else if(type.equals("FleeingGoods")) {  //窜货
				saveFleeingGoods(visittime, cv);
			}else if(type.equals("FranchiserOutAndTarget")) {  //进销存
				saveOutAndTarget(visittime, cv);
			}else if(type.equals("FranchiserCommunicate")) {  //客户沟通记录
				saveFranchiserCommunicate(visittime, cv);
			}else if(type.equals("FranchiserCheckStock")) {  //客户库存核查
				// Shares the CheckStock handler, so both types serialize the visit's
				// table_work_checkstore rows in the same shape.
				saveCheckStockType(visittime, cv, stepid, args);
			}
			
			// Most handlers put JSON text even when they find no rows, "[]" or "{}". That text has
			// length 2 and is still written; only an untouched empty value is skipped. Each call
			// inserts with AddData rather than the update-or-insert used for status rows.
			if (cv.getAsString(MsgVisitFieldRecColumns.TABLE_VALUE).length() != 0) {
				cv.put(MsgVisitFieldRecColumns.TABLE_MARKID,
						info.getMarkId());
				cv.put(MsgVisitFieldRecColumns.TABLE_TYPE, type);
				cv.put(MsgVisitFieldRecColumns.TABLE_VISITID, visittime);
				DBUtils.getInstance().AddData(
						cv, TABLE_WORK_VISITFIELDREC);
			}
		}
	}

	/**
	 * Serializes every table_work_checkstore row of the visit as {id, no, date, bigNum, smallNum,
	 * bigPrice, smallPrice}. Quantities go through GpsUtils.strToInt, while prices stay as stored
	 * text. stepid and args do not enter the query.
	 */
	private void saveCheckStockType(String visittime, ContentValues cv, int stepid, String args) {
		// 盘点
		Cursor cur = null;
		try {
			cur = mSQLiteDatabase.query(true,
					"table_work_checkstore", null,
					"visitid = ?", new String[] { visittime }, null,
					null, null, null);
		} catch (Exception e) {
		}
		JSONArray result = new JSONArray();
		JSONObject formobj = new JSONObject();
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				// A fresh object is made per row. If a put throws, the partly filled object is
				// still appended below, because result.put sits outside the try.
				formobj = new JSONObject(); 
				try {
					formobj.put("id", cur.getInt(cur.getColumnIndex("commodityid")));
					formobj.put("no", cur.getString(cur.getColumnIndex("productcode")));
					formobj.put("date", cur.getString(cur.getColumnIndex("productdate")));
					formobj.put("bigNum", GpsUtils.strToInt(cur
							.getString(cur
									.getColumnIndex("stock_bignum"))));
					formobj.put("smallNum", GpsUtils.strToInt(cur
							.getString(cur
									.getColumnIndex("stock_smallnum"))));
					formobj.put("bigPrice", cur.getString(cur
							.getColumnIndex("stock_bigprice")));
					formobj.put("smallPrice", cur.getString(cur
							.getColumnIndex("stock_smallprice")));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Rows are appended in cursor order, so the JSON array follows SQLite's row order
				// for the table.
				result.put(formobj);
			}while (cur.moveToNext());
		}
		if (cur != null) {
			cur.close();
		}
		cv.put(MsgVisitFieldRecColumns.TABLE_VALUE, result.toString());
	}
	
	/**
	 * Wraps the PREMONEY other-content entry as {advancePaid: ...}. Any exception leaves the value
	 * empty, so no record is written for this step.
	 */
	private void saveAdvancePaid(String visittime, ContentValues cv) {
		try {
			JSONObject result = new JSONObject();
			// Passing null as the last argument asks for the entry without an item key, matching
			// how this type is stored per visit.
			String preStoreStr = VisitOtherDB.getInstance().getOtherSingleContent(visittime, VisitOtherDB.VisitOtherType.PREMONEY.ordinal(), null);
			result.put("advancePaid", preStoreStr);
			cv.put(MsgVisitFieldRecColumns.TABLE_VALUE, result.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Builds one settlement entry per distinct order from the CarDeliverDB cursor, selected with
	 * querytype 1. Orders whose DEBTMONEYSTR status is 0 are skipped, and debt figures are derived
	 * from the money list stored for each order.
	 */
	private void saveAccount(String visittime, ContentValues cv, int stepid,
			int shopId) {
		ArrayList<Integer> idList = new ArrayList<Integer>();
		// 查询出此visit产生的交单信息
		String selection = "visitid=? and querytype=?";
		String[] selectionArgs = new String[] { visittime,
				String.valueOf(1) };

		// The cursor comes from CarDeliverDB; it is closed here after the loop like the cursors
		// opened in this class.
		Cursor cur = CarDeliverDB.getInstance()
				.getCursorOrderDeliveryTable(true, selection, selectionArgs);
		JSONArray result = new JSONArray();
		JSONObject formobj = new JSONObject();
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				formobj = new JSONObject();
				int type = cur.getInt(cur.getColumnIndex("querytype"));
				// Rows of querytype 0 are dropped again here. continue inside a do-while still
				// runs moveToNext, so the loop advances instead of repeating the row.
				if (type == 0)
					continue;
				
				int orderId = cur.getInt(cur
						.getColumnIndex("orderid"));
				// Only the first row of each order id is used; later rows for the same order are
				// skipped.
				if (idList.contains(orderId))
					continue;
				idList.add(orderId);
				
				// An order whose DEBTMONEYSTR status for this visit is 0 is left out of the result
				// entirely.
				int isconfirm = VisitOtherDB.getInstance().getOtherSingleStatus(visittime, 
						VisitOtherDB.VisitOtherType.DEBTMONEYSTR.ordinal(), String.valueOf(orderId));
				if (isconfirm == 0)
					continue;
				
				int isBack = cur.getInt(cur
						.getColumnIndex("isback"));
				String no = cur.getString(cur
						.getColumnIndex("orderno"));
				String billDate = cur
						.getString(cur
								.getColumnIndex("delierytime"));

				ArrayList<String> moneyStr = new ArrayList<String>();
				String totalMoney = "";
				String paidMoney = "";
				String thisPaidMoney = "";
				String discount = "";
				String thisFavour = "";
				String killMoney = "";
				moneyStr =  VisitOtherDB.getInstance().getMoneyInfo(visittime,
						VisitOtherDB.VisitOtherType.DEBTMONEYSTR.ordinal(), 
						String.valueOf(orderId));
				// Money fields are taken by position from the stored list: index 3 total, 5 paid,
				// 6 this payment, 7 discount, 8 this favour, and 9 the value reported as
				// advancePaid. Positions missing from a shorter list stay empty strings.
				if (moneyStr.size() > 3) {
					totalMoney = moneyStr.get(3).toString();
				}
				if (moneyStr.size() > 5) {
					paidMoney = moneyStr.get(5).toString();
				}
				if (moneyStr.size() > 6) {
					thisPaidMoney = moneyStr.get(6).toString();
				}
				if (moneyStr.size() > 7) {
					discount = moneyStr.get(7).toString();
				}
				if (moneyStr.size() > 8) {
					thisFavour = moneyStr.get(8).toString();
				}
				if (moneyStr.size() > 9) {
					killMoney = moneyStr.get(9).toString();
				}
				
				// Amounts go through GpsUtils.priceStrToLong before subtracting and back through
				// longToPriceStr for output. Example in those units: total 10000, paid 3000,
				// discount 500 and favour 200 give account 6500, TotalFactAccount 9500 and
				// factAccount 6300.
				long debt = GpsUtils.priceStrToLong(totalMoney)
						- GpsUtils.priceStrToLong(paidMoney)
						- GpsUtils.priceStrToLong(discount);
				long totalFactAcount = GpsUtils.priceStrToLong(totalMoney)
						- GpsUtils.priceStrToLong(discount);
				long factAccount = debt - GpsUtils.priceStrToLong(thisFavour);
				try {
					// type carries the row's isback flag, not its querytype.
					formobj.put("type", isBack);
					formobj.put("id", orderId);
					formobj.put("no", no);
					formobj.put("billDate", billDate);
					formobj.put("TotalAccount", totalMoney);
					formobj.put("TotalFactAccount", GpsUtils.longToPriceStr(totalFactAcount));
					// 欠款
					formobj.put("account", GpsUtils.longToPriceStr(debt));
					// 实收欠款
					formobj.put("factAccount",
							GpsUtils.longToPriceStr(factAccount));
					// 本次收款
					formobj.put("currentPaid", thisPaidMoney);
					// 申收款
					formobj.put("advancePaid", killMoney);
					result.put(formobj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} while (cur.moveToNext());
		}
		if (cur != null)
			cur.close();
		cv.put(MsgVisitFieldRecColumns.TABLE_VALUE, result.toString());
	}
	
	/**
	 * Builds one delivery entry per distinct order id found in table_work_cardelivery_content for
	 * the shop and visit. Each entry holds the order number and bill date, its commodity lines,
	 * four money fields and the upload id of its signature photo.
	 */
	private void saveCarDelivery(String visittime, 
			ContentValues cv, 
			int stepid, 
			int shopId) {
		Cursor cur = null;
		try {
			cur = mSQLiteDatabase.query(true,
					"table_work_cardelivery_content", null,
					"shopid = ? and visitid = ?", new String[] { String.valueOf(shopId),visittime },
					null, null, null, null);
		} catch (Exception e) {
		}
		
		// Tracks order ids already emitted, so each order appears once however many content rows
		// it has.
		ArrayList<Integer> orderIdList = new ArrayList<Integer>();
		JSONArray result = new JSONArray();
		// 交单
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				int orderId = cur.getInt(cur
						.getColumnIndex("orderid"));
				boolean existFlag = false;
				int size = orderIdList.size();
				int j;
				for (j = 0; j < size; j++) {
					if (orderId == orderIdList.get(j)) {
						existFlag = true;
						break;
					}
				}
				if (existFlag)
					continue;
				orderIdList.add(orderId);
				// getOrderNo returns an array read at index 0 for the order number and index 1 for
				// the bill date; it is called once for each value.
				String orderNo = CarDeliverDB.getInstance().getOrderNo(shopId,
						orderId)[0];
				String billDate = CarDeliverDB.getInstance()
						.getOrderNo(shopId, orderId)[1];
				ArrayList<String> moneyStr = new ArrayList<String>();
				String totalMoney = "";
				String actualMoney = "";
				String thisReceiveMoney = "";
				String advanceMoney = "";
				moneyStr =  VisitOtherDB.getInstance().getMoneyInfo(visittime,
						VisitOtherDB.VisitOtherType.ORDERDELIVERYMONEYSTR.ordinal(), 
						String.valueOf(orderId));
				// Positions 2 to 5 of the ORDERDELIVERYMONEYSTR list map to account, factAccount,
				// currentPaid and advancePaid; a shorter list leaves the later fields empty.
				if (moneyStr.size() > 2) {
					totalMoney = moneyStr.get(2).toString();
				}
				if (moneyStr.size() > 3) {
					actualMoney = moneyStr.get(3).toString();
				}
				if (moneyStr.size() > 4) {
					thisReceiveMoney = moneyStr.get(4).toString();
				}
				if (moneyStr.size() > 5) {
					advanceMoney = moneyStr.get(5).toString();
				}
				JSONObject deliveryObj = new JSONObject();

				try {
					deliveryObj.put("billDate", billDate);
					// Negative order ids are reported as 0, while the raw id is still used for the
					// commodity and photo lookups.
					deliveryObj.put("orderId", orderId < 0 ? 0 : orderId);
					deliveryObj.put("orderNo", orderNo);
					JSONArray commodityArray = new JSONArray();
					commodityArray = getDeliverCommodityArray(orderId);
					deliveryObj.put("commodity", commodityArray);
					deliveryObj.put("account", totalMoney);
					deliveryObj.put("factAccount", actualMoney);
					deliveryObj.put("currentPaid", thisReceiveMoney);
					deliveryObj.put("advancePaid", advanceMoney);
					// The signature photo is found by shop, money type, order id, step and visit.
					// getUploadIdByPhotoId then maps that local photo id to its upload id for the
					// JSON.
					PicSumInfo picInfo = new PicSumInfo();
					picInfo.setEventFlag(shopId);
					picInfo.setObjId(VisitOtherDB.VisitOtherType.ORDERDELIVERYMONEYSTR.ordinal());
					picInfo.setOtherItem(String.valueOf(orderId));
					picInfo.setPicType(PhotoType.SIGN_ORDER.ordinal());
					picInfo.setStepId(stepid);
					picInfo.setVisitId(visittime);
					int photoId = PhotoMsgDB.getInstance().getPhotoId(picInfo);
					deliveryObj.put("photoId", PhotoMsgDB.getInstance().getUploadIdByPhotoId(photoId));
					deliveryObj.put("remark", "");
					deliveryObj.put("deliverDate", "");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
					result.put(deliveryObj);
				} catch (Exception e) {
					e.printStackTrace();
				}

			} while (cur.moveToNext());
		}
		if (cur != null)
			cur.close();
		cv.put(MsgVisitFieldRecColumns.TABLE_VALUE, result.toString());
	}

	/**
	 * Turns the delivery content rows of one order into commodity lines, filtering by the visit id
	 * held in PrefsSys rather than by a parameter. Each row gives up to two entries: one from the
	 * box* columns with unitFlag 1 when boxdeliverynum parses above 0, and one from the bot*
	 * columns with unitFlag 0 when botdeliverynum does. Example: box 2 and bot 0 give a single
	 * unitFlag 1 entry.
	 */
	private JSONArray getDeliverCommodityArray(int orderId) {
		JSONArray result = new JSONArray();
		String selection = "orderid=? and visitid=?";
		String[] selectionArgs = new String[] { Integer.toString(orderId),
				PrefsSys.getVisitId() };
		// The cursor comes from CarDeliveryContentDB and is closed at the end of this method.
		Cursor cur = CarDeliveryContentDB.getInstance()
				.getCursorOrderDeliveryContentTable(true, selection, selectionArgs);
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				try {
					JSONObject formobj = new JSONObject();
					String bigDeiliverNum = cur
							.getString(cur
									.getColumnIndex("boxdeliverynum"));
					String smallDeliverNum = cur
							.getString(cur
									.getColumnIndex("botdeliverynum"));
					int type = cur
							.getInt(cur
									.getColumnIndex("type"));
					int commoditId = cur
							.getInt(cur
									.getColumnIndex("commdityid"));
					String batch = cur
							.getString(cur
									.getColumnIndex("batch"));
					String date = "";
					// productdate is read only when the row has a batch; otherwise date stays
					// empty.
					if (batch != null && batch.length() > 0)
						date = cur
								.getString(cur
										.getColumnIndex("productdate"));

					// Empty, missing or non-positive box quantities add no box entry, so a row
					// with nothing delivered in that unit is left out.
					if (bigDeiliverNum != null && bigDeiliverNum.length() > 0
							&& GpsUtils.strToInt(bigDeiliverNum) > 0) {
						int detailId = cur
								.getInt(cur
										.getColumnIndex("boxdetailid"));
						String OrderNum = cur
								.getString(cur
										.getColumnIndex("boxordernum"));
						String price = cur
								.getString(cur
										.getColumnIndex("boxprice"));
						String unit = cur
								.getString(cur
										.getColumnIndex("boxunit"));

						formobj.put("detailId", detailId);
						formobj.put("id", commoditId);
						formobj.put("no", batch == null ? "" : batch);
						formobj.put("date", date == null ? "" : date);
						formobj.put("orderNum", OrderNum == null ? "0"
								: OrderNum);
						formobj.put("deliverNum",
								bigDeiliverNum == null ? "0" : bigDeiliverNum);
						formobj.put("price", price == null ? "" : price);
						formobj.put("unit", unit);
						formobj.put("unitFlag", 1);
						formobj.put("type", type);
						try {
							result.put(formobj);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					// Same rule for the bot* columns; both entries share commodity id, batch, date
					// and type.
					if (smallDeliverNum != null && smallDeliverNum.length() > 0
							&& GpsUtils.strToInt(smallDeliverNum) > 0) {
						int detailId = cur
								.getInt(cur
										.getColumnIndex("botdetailid"));
						String OrderNum = cur
								.getString(cur
										.getColumnIndex("botordernum"));
						String price = cur
								.getString(cur
										.getColumnIndex("botprice"));
						String unit = cur
								.getString(cur
										.getColumnIndex("botunit"));

						// A new object is needed here because the box entry may already have been
						// appended using the same formobj.
						formobj = new JSONObject();
						formobj.put("detailId", detailId);
						formobj.put("id", commoditId);
						formobj.put("no", batch == null ? "" : batch);
						formobj.put("date", date == null ? "" : date);
						formobj.put("orderNum", OrderNum == null ? "0"
								: OrderNum);
						formobj.put("deliverNum", smallDeliverNum == null ? "0"
								: smallDeliverNum);
						formobj.put("price", price == null ? "" : price);
						formobj.put("unit", unit);
						formobj.put("unitFlag", 0);
						formobj.put("type", type);
						try {
							result.put(formobj);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} while (cur.moveToNext());
		}
		if (cur != null) {
			cur.close();
		}
		return result;
	}

	/**
	 * Serializes order rows, gift rows and other-gift rows of the visit together with the remark
	 * and signature photo. visitType 1 and 2 add money and deliver-date keys and replace photoId
	 * with a step- and shop-specific lookup.
	 */
	private void saveOrderType(String visittime, ContentValues cv, int stepid, int shopId, int visitType) {
		// 建议进货
		JSONObject result = new JSONObject();
		JSONArray orderArray = new JSONArray();
		JSONArray giftArray = new JSONArray();
		JSONArray otherGiftArray = new JSONArray();
		int type = 0;
		// The row filter is 2 for visitType 2 and 0 otherwise, so visitType 1 also reads type 0
		// rows.
		if(visitType == 2){
			type = 2;
		}
		Cursor cur = null;
		try {
			cur = mSQLiteDatabase.query(true,
					"table_work_adviceorder", null,
					"visitid = ? and type = ?", new String[] { visittime, String.valueOf(type) },
					null, null, null, null);
		} catch (Exception e) {
		}
		JSONObject formobj = new JSONObject();
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				formobj = new JSONObject();
				int id = cur
						.getInt(cur.getColumnIndex("commodityid"));
				String bigNum = cur.getString(cur
						.getColumnIndex("bignum"));
				String smallnum = cur.getString(cur
						.getColumnIndex("smallnum"));
				String bigPrice = cur.getString(cur
						.getColumnIndex("bigprice"));
				String smallPrice = cur
						.getString(cur
								.getColumnIndex("smallprice"));
				// Order rows with commoditytype 2 go to the gift array with promotionId 0 instead
				// of the order array.
				if (cur.getInt(cur
						.getColumnIndex("commoditytype")) == 2) {
					try {
						formobj.put("promotionId", 0);
						formobj.put("id", id);
						formobj.put("bigNum", GpsUtils.strToInt(bigNum));
						formobj.put("smallNum", GpsUtils.strToInt(smallnum));
						formobj.put("franchiser", FranchiserCommodityDB.getInstance().getShopCommodityFranchiserId(shopId, id));
						giftArray.put(formobj);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					try {
						formobj.put("id", id);
						formobj.put("bigNum", GpsUtils.strToInt(bigNum));
						formobj.put("smallNum", GpsUtils.strToInt(smallnum));
						formobj.put("bigPrice", bigPrice);
						formobj.put("smallPrice", smallPrice);
						formobj.put("franchiser", FranchiserCommodityDB.getInstance().getShopCommodityFranchiserId(shopId, id));
						formobj.put("coverType", cur.getInt(cur .getColumnIndex("covertype")));          //下单产品是否已排面
						formobj.put("managerCheck", cur.getString(cur .getColumnIndex("manager_check")));  //客户经理验证码
						orderArray.put(formobj);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} while (cur.moveToNext());
		}
		if (cur != null) {
			cur.close();
		}

		// 体现订单赠品信息
		try {
			cur = mSQLiteDatabase.query(true,
					"table_work_giftsorder", null,
					"visitid = ? and type = ?", new String[] { visittime, String.valueOf(type) },
					null, null, null, null);
		} catch (Exception e) {
			if (null != cur)
				cur.close();
		}
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				formobj = new JSONObject();
				try {
					int giftType = cur
							.getInt(cur
									.getColumnIndex("gifttype"));
					// gifttype 3 rows are left to the other-gift query below. continue still
					// advances the cursor in this do-while.
					if (giftType == 3)
						continue;
					int id = cur.getInt(cur
							.getColumnIndex("pronotionid"));
					formobj.put("promotionId", id);
					formobj.put("id", cur.getInt(cur.getColumnIndex("commodityid")));
					formobj.put("bigNum", GpsUtils.strToInt(cur.getString(cur.getColumnIndex("bignum"))));
					formobj.put("smallNum", GpsUtils.strToInt(cur
							.getString(cur
									.getColumnIndex("smallNum"))));
					formobj.put("franchiser", FranchiserCommodityDB.getInstance().getShopCommodityFranchiserId(shopId, cur.getInt(cur.getColumnIndex("commodityid"))));
					giftArray.put(formobj);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} while (cur.moveToNext());
		}
		if (cur != null) {
			cur.close();
		}
		// 体现其他赠品信息
		try {
			// Other gifts are the gifttype 3 rows of the same type filter. They carry a name and a
			// count rather than quantities in two units.
			cur = mSQLiteDatabase
					.query(true, "table_work_giftsorder", null,
							"visitid = ? and gifttype =? and type = ?",
							new String[] { visittime, Integer.toString(3), String.valueOf(type) },
							null, null, null, null);
		} catch (Exception e) {
			if (null != cur)
				cur.close();
		}
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				formobj = new JSONObject();
				try {
					int id = cur
							.getInt(cur.getColumnIndex("pronotionid"));
					formobj.put("promotionId", id);
					formobj.put("name", cur.getString(cur.getColumnIndex("commdityname")));
					formobj.put("num", cur.getString(cur.getColumnIndex("commditynum")));
					// Other gifts have no commodity id here, so the franchiser lookup uses the
					// name column instead.
					formobj.put("franchiser",
							FranchiserCommodityDB.getInstance()
									.getShopCommodityFranchiserId(shopId,
											cur.getString(cur.getColumnIndex("commdityname"))));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Appended outside the try, so a row whose puts fail still adds its partial
				// object.
				otherGiftArray.put(formobj);
			} while (cur.moveToNext());
		}
		if (cur != null) {
			cur.close();
		}
		
		// The remark is stored per visit and step as an ORDERREMARK entry.
		String orderRemark = VisitOtherDB.getInstance().getVisitOtherContent(visittime, VisitOtherDB.VisitOtherType.ORDERREMARK.ordinal(), stepid);
		try {
			result.put("order", orderArray);
			result.put("gift", giftArray);
			result.put("otherGift", otherGiftArray);
			// Default photoId comes from the first SIGN_ORDER photo of the PrefsSys visit; for
			// visitType 1 and 2 it is overwritten below with the key replaced.
			result.put("photoId", getSignPhotoId(PhotoType.SIGN_ORDER.ordinal(), PrefsSys.getVisitId()));
			result.put("remark", orderRemark);
			if (visitType == 1) {
				ArrayList<String> moneyList = new ArrayList<String>();
				moneyList = VisitOtherDB.getInstance().getMoneyInfo(visittime, VisitOtherDB.VisitOtherType.ORDERMONEYSTR.ordinal(), null);
				// For ORDERMONEYSTR, index 0 is account and index 1 is currentPaid; missing
				// positions become empty strings.
				if (moneyList.size() == 2) {
					result.put("account", moneyList.get(0));
					result.put("currentPaid", moneyList.get(1));
				} else if (moneyList.size() == 1) {
					result.put("account", moneyList.get(0));
					result.put("currentPaid", "");
				} else {
					result.put("account", "");
					result.put("currentPaid", "");
				}
				String deliverDate = VisitOtherDB.getInstance().getVisitOtherContent(visittime, VisitOtherDB.VisitOtherType.DELIVERDATE.ordinal(), stepid);
				result.put("deliverDate", deliverDate);
				PicSumInfo picInfo = new PicSumInfo();
				picInfo.setEventFlag(shopId);
				picInfo.setObjId(VisitOtherDB.VisitOtherType.ORDERMONEYSTR.ordinal());
				picInfo.setOtherItem("");
				picInfo.setPicType(PhotoType.SIGN_ORDER.ordinal());
				picInfo.setStepId(stepid);
				picInfo.setVisitId(visittime);
				int photoId = PhotoMsgDB.getInstance().getPhotoId(picInfo);
				result.put("photoId", PhotoMsgDB.getInstance().getUploadIdByPhotoId(photoId));
			} else if (visitType == 2) {
				ArrayList<String> moneyList = new ArrayList<String>();
				moneyList = VisitOtherDB.getInstance().getMoneyInfo(visittime, VisitOtherDB.VisitOtherType.ADVANCEORDERSTR.ordinal(), null);
				// For advance orders only index 1 of a two-element list becomes account; lists of
				// one or zero elements give an empty account.
				if (moneyList.size() == 2) {
					result.put("account", moneyList.get(1));
				} else if (moneyList.size() == 1) {
					result.put("account", "");
				} else {
					result.put("account", "");
				}
				result.put("deliverDate", "");
				PicSumInfo picInfo = new PicSumInfo();
				picInfo.setEventFlag(shopId);
				picInfo.setObjId(VisitOtherDB.VisitOtherType.ADVANCEORDERSTR.ordinal());
				picInfo.setOtherItem("");
				picInfo.setPicType(PhotoType.SIGN_ORDER.ordinal());
				picInfo.setStepId(stepid);
				picInfo.setVisitId(visittime);
				int photoId = PhotoMsgDB.getInstance().getPhotoId(picInfo);
				result.put("photoId", PhotoMsgDB.getInstance().getUploadIdByPhotoId(photoId));
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		cv.put(MsgVisitFieldRecColumns.TABLE_VALUE, result.toString());
	}

	/**
	 * Same layout as saveOrderType but over type 1 rows. It adds batch code and product date for
	 * commodities whose hasTerm is 1 and takes four money fields from SALEMONEYSTR.
	 */
	private void saveCarSale(String visittime, ContentValues cv, int stepid, int shopId) {
		// 车销下单
		JSONObject result = new JSONObject();
		JSONArray orderArray = new JSONArray();
		JSONArray giftArray = new JSONArray();
		JSONArray otherGiftArray = new JSONArray();
		Cursor cur = null;
		try {
			cur = mSQLiteDatabase.query(true,
					"table_work_adviceorder", null,
					"visitid = ? and type = ?", new String[] { visittime,
							"1" }, null, null, null, null);
		} catch (Exception e) {
		}
		JSONObject formobj = new JSONObject();
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				formobj = new JSONObject();
				int id = cur
						.getInt(cur.getColumnIndex("commodityid"));
				int hasTerm = CommodityDB.getInstance().getCommodityDatailInfo(id)
						.getHasTerm();
				String code = "";
				String date = "";
				// Only commodities with hasTerm 1 carry no and date; the others report empty
				// strings.
				if (hasTerm == 1) {
					code = cur.getString(cur.getColumnIndex("productcode"));
					date = cur.getString(cur.getColumnIndex("productdate"));
				}
				String bigNum = cur.getString(cur .getColumnIndex("bignum"));
				String smallnum = cur .getString(cur.getColumnIndex("smallnum"));
				String bigPrice = cur .getString(cur.getColumnIndex("bigprice"));
				String smallPrice = cur .getString(cur .getColumnIndex("smallprice"));
				if (cur.getInt(cur .getColumnIndex("commoditytype")) == 2) {
					try {
						formobj.put("promotionId", 0);
						formobj.put("id", id);
						formobj.put("no", code);
						formobj.put("date", date);
						formobj.put("bigNum", GpsUtils.strToInt(bigNum));
						formobj.put("smallNum", GpsUtils.strToInt(smallnum));
						formobj.put("franchiser", FranchiserCommodityDB.getInstance().getShopCommodityFranchiserId(shopId, id));
						giftArray.put(formobj);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					try {
						formobj.put("id", id);
						formobj.put("no", code);
						formobj.put("date", date);
						formobj.put("bigNum", GpsUtils.strToInt(bigNum));
						formobj.put("smallNum", GpsUtils.strToInt(smallnum));
						formobj.put("bigPrice", bigPrice);
						formobj.put("smallPrice", smallPrice);
						formobj.put("franchiser", FranchiserCommodityDB.getInstance().getShopCommodityFranchiserId(shopId, id));
						orderArray.put(formobj);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} while (cur.moveToNext());
		}
		if (cur != null) {
			cur.close();
		}

		// 体现订单赠品信息
		try {
			cur = mSQLiteDatabase.query(true,
					"table_work_giftsorder", null,
					"visitid = ? and type = ?", new String[] { visittime,
							"1" }, null, null, null, null);
		} catch (Exception e) {
			if (null != cur)
				cur.close();
		}
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				formobj = new JSONObject();
				try {
					int giftType = cur
							.getInt(cur
									.getColumnIndex("gifttype"));
					if (giftType == 3)
						continue;
					int id = cur.getInt(cur
							.getColumnIndex("pronotionid"));
					formobj.put("promotionId", id);
					formobj.put("id",cur.getInt(cur.getColumnIndex("commodityid")));
					// Car-sale gift rows hold their batch and date in columns named batch and
					// date, unlike order rows, which use productcode and productdate.
					formobj.put("no",cur.getString(cur .getColumnIndex("batch")));
					formobj.put("date",cur.getString(cur.getColumnIndex("date")));
					formobj.put("bigNum", GpsUtils.strToInt(cur .getString(cur.getColumnIndex("bignum"))));
					formobj.put("smallNum", GpsUtils.strToInt(cur .getString(cur.getColumnIndex("smallNum"))));
					formobj.put("franchiser", FranchiserCommodityDB.getInstance().getShopCommodityFranchiserId(shopId, cur.getInt(cur.getColumnIndex("commodityid"))));
					giftArray.put(formobj);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} while (cur.moveToNext());
		}
		if (cur != null) {
			cur.close();
		}
		// 体现其他赠品信息
		try {
			cur = mSQLiteDatabase
					.query(true, "table_work_giftsorder", null,
							"visitid = ? and gifttype =? and type = ?",
							new String[] { visittime, Integer.toString(3), "1" },
							null, null, null, null);
		} catch (Exception e) {
			if (null != cur)
				cur.close();
		}
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				formobj = new JSONObject();
				try {
					int id = cur.getInt(cur .getColumnIndex("pronotionid"));
					formobj.put("promotionId", id);
					formobj.put("name",cur.getString(cur.getColumnIndex("commdityname")));
					formobj.put("num",cur.getString(cur.getColumnIndex("commditynum")));
					formobj.put("franchiser",FranchiserCommodityDB.getInstance().getShopCommodityFranchiserId(shopId,cur.getString(cur.getColumnIndex("commdityname"))));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				otherGiftArray.put(formobj);
			} while (cur.moveToNext());
		}
		if (cur != null) {
			cur.close();
		}

		String orderRemark = VisitOtherDB.getInstance().getVisitOtherContent(visittime, VisitOtherDB.VisitOtherType.ORDERREMARK.ordinal(), stepid);
		try {
			result.put("order", orderArray);
			result.put("gift", giftArray);
			result.put("otherGift", otherGiftArray);
			result.put("photoId", getSignPhotoId(PhotoType.SIGN_ORDER.ordinal(), PrefsSys.getVisitId()));
			result.put("remark", orderRemark);
			ArrayList<String> moneyList = new ArrayList<String>();
			moneyList = VisitOtherDB.getInstance().getMoneyInfo(visittime, VisitOtherDB.VisitOtherType.SALEMONEYSTR.ordinal(), null);
			// Money fields are filled by position: a list of n elements sets the first n of
			// account, factAccount, currentPaid and advancePaid and leaves the rest empty.
			// Example: two elements set account and factAccount only.
			if (moneyList.size() == 4) {
				result.put("account", moneyList.get(0));
				result.put("factAccount", moneyList.get(1));
				result.put("currentPaid", moneyList.get(2));
				result.put("advancePaid", moneyList.get(3));
			} else if (moneyList.size() == 3) {
				result.put("account", moneyList.get(0));
				result.put("factAccount", moneyList.get(1));
				result.put("currentPaid", moneyList.get(2));
				result.put("advancePaid", "");
			} else if (moneyList.size() == 2) {
				result.put("account", moneyList.get(0));
				result.put("factAccount", moneyList.get(1));
				result.put("currentPaid", "");
				result.put("advancePaid", "");
			} else if (moneyList.size() == 1) {
				result.put("account", moneyList.get(0));
				result.put("factAccount", "");
				result.put("currentPaid", "");
				result.put("advancePaid", "");
			} else {
				result.put("account", "");
				result.put("factAccount", "");
				result.put("currentPaid", "");
				result.put("advancePaid", "");
			}
			String deliverDate = VisitOtherDB.getInstance().getVisitOtherContent(visittime, VisitOtherDB.VisitOtherType.DELIVERDATE.ordinal(), stepid);
			result.put("deliverDate", deliverDate);
			
			// The photo key is built after the money fields, and its photoId replaces the
			// PrefsSys-based default put earlier.
			PicSumInfo picInfo = new PicSumInfo();
			picInfo.setEventFlag(shopId);
			picInfo.setObjId(VisitOtherDB.VisitOtherType.SALEMONEYSTR.ordinal());
			picInfo.setOtherItem("");
			picInfo.setPicType(PhotoType.SIGN_ORDER.ordinal());
			picInfo.setStepId(stepid);
			picInfo.setVisitId(visittime);
			
			int photoId = PhotoMsgDB.getInstance().getPhotoId(picInfo);
			result.put("photoId", PhotoMsgDB.getInstance().getUploadIdByPhotoId(photoId));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		cv.put(MsgVisitFieldRecColumns.TABLE_VALUE, result.toString());
	}

	/**
	 * Serializes all return rows of the visit, including isAdjust taken from isstore, together
	 * with the SIGN_BACKCOMMODITY photo and the RETURNMONEYSTR money fields. shopId only feeds the
	 * franchiser lookup.
	 */
	private void saveCarBackCommodity(String visittime, ContentValues cv, int stepid, int shopId) {
		// 退货
		JSONObject result = new JSONObject();
		Cursor cur = null;
		try {
			cur = mSQLiteDatabase.query(true, "table_work_backcommodity",
					null, "visitid = ?",
					new String[] { visittime }, null, null, null, null);
		} catch (Exception e) {
		}
		JSONObject formobj = new JSONObject();
		JSONArray array = new JSONArray();
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				formobj = new JSONObject();
				try {
					formobj.put("no", cur.getString(cur
							.getColumnIndex("productcode")));
					formobj.put("date", cur.getString(cur
							.getColumnIndex("productdate")));
					int id = cur.getInt(cur .getColumnIndex("commodityid"));
					formobj.put("id", id);
					formobj.put("bigNum", GpsUtils.strToInt(cur.getString(cur .getColumnIndex("bignum"))));
					formobj.put("smallNum", GpsUtils.strToInt(cur .getString(cur.getColumnIndex("smallnum"))));
					formobj.put("bigPrice", cur.getString(cur.getColumnIndex("bigprice")));
					formobj.put("smallPrice", cur.getString(cur.getColumnIndex("smallprice")));
					formobj.put("reason", cur.getString(cur .getColumnIndex("backreason")));
					formobj.put("franchiser", FranchiserCommodityDB.getInstance().getShopCommodityFranchiserId(shopId, id));
					formobj.put("isAdjust", cur .getInt(cur.getColumnIndex("isstore")));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				array.put(formobj);
			} while (cur.moveToNext());
		}
		if (cur != null) {
			cur.close();
		}
		try {
			result.put("detail", array);
			result.put("photoId", getSignPhotoId(PhotoType.SIGN_BACKCOMMODITY.ordinal(), PrefsSys.getVisitId()));
			ArrayList<String> moneyList = new ArrayList<String>();
			moneyList = VisitOtherDB.getInstance().getMoneyInfo(visittime, VisitOtherDB.VisitOtherType.RETURNMONEYSTR.ordinal(), null);
			// Same positional mapping as saveCarSale, applied to the return money list.
			if (moneyList.size() == 4) {
				result.put("account", moneyList.get(0));
				result.put("factAccount", moneyList.get(1));
				result.put("currentPaid", moneyList.get(2));
				result.put("advancePaid", moneyList.get(3));
			} else if (moneyList.size() == 3) {
				result.put("account", moneyList.get(0));
				result.put("factAccount", moneyList.get(1));
				result.put("currentPaid", moneyList.get(2));
				result.put("advancePaid", "");
			} else if (moneyList.size() == 2) {
				result.put("account", moneyList.get(0));
				result.put("factAccount", moneyList.get(1));
				result.put("currentPaid", "");
				result.put("advancePaid", "");
			} else if (moneyList.size() == 1) {
				result.put("account", moneyList.get(0));
				result.put("factAccount", "");
				result.put("currentPaid", "");
				result.put("advancePaid", "");
			} else {
				result.put("account", "");
				result.put("factAccount", "");
				result.put("currentPaid", "");
				result.put("advancePaid", "");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		cv.put(MsgVisitFieldRecColumns.TABLE_VALUE, result.toString());
	}
	
	/**
	 * Returns the uploadid of the first photo row with the given pictype and visit id, or the
	 * empty string when there is none or the query throws. StringBuffer appends a NULL uploadid as
	 * the text "null".
	 */
	private String getSignPhotoId(int pictype, String visitId){
		Cursor cur = null;
		try {
			cur = mSQLiteDatabase.query(true, "table_work_photomsg",
					null, "pictype = ? and visitid = ?",
					new String[] { Integer.toString(pictype), visitId },
					null, null, null, null);
		} catch (Exception e) {
		}
		StringBuffer sb = new StringBuffer();
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			// Only the first matching row counts; several photos of the same type for one visit
			// still give one id.
			String uploadId = cur.getString(cur.getColumnIndex("uploadid"));
			sb.append(uploadId);
		}
		if (cur != null) {
			cur.close();
		}
		return sb.toString();
	}
	
	/**
	 * Like saveCarBackCommodity but without money fields or isAdjust. Each row's franchiser is
	 * looked up with the shopid stored on that row, since this method has no shop parameter.
	 */
	private void saveBackType(String visittime, ContentValues cv, int stepid, String args) {
		// 退货
		JSONObject result = new JSONObject();
		Cursor cur = null;
		try {
			cur = mSQLiteDatabase.query(true,
					"table_work_backcommodity", null,
					"visitid = ?", new String[] { visittime }, null,
					null, null, null);
		} catch (Exception e) {
		}
		JSONObject formobj = new JSONObject();
		JSONArray array = new JSONArray();
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				formobj = new JSONObject();
				try {
					int commodityId = cur.getInt(cur.getColumnIndex("commodityid"));
					// The shop id is read per row, so returns stored against different shops
					// within one visit get their own franchiser.
					int shopId = cur.getInt(cur.getColumnIndex("shopid"));
					formobj.put("id", commodityId);
					formobj.put("bigNum", GpsUtils.strToInt(cur
							.getString(cur
									.getColumnIndex("bignum"))));
					formobj.put("smallNum", GpsUtils.strToInt(cur
							.getString(cur
									.getColumnIndex("smallnum"))));
					formobj.put("bigPrice", cur.getString(cur
							.getColumnIndex("bigprice")));
					formobj.put("smallPrice", cur.getString(cur
							.getColumnIndex("smallprice")));
					formobj.put("no", cur.getString(cur
							.getColumnIndex("productcode")));
					formobj.put("date", cur.getString(cur
							.getColumnIndex("productdate")));
					formobj.put("reason", cur.getString(cur
							.getColumnIndex("backreason")));
					formobj.put("franchiser", FranchiserCommodityDB.getInstance().getShopCommodityFranchiserId(shopId, commodityId));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				array.put(formobj);
			} while (cur.moveToNext());
		}
		if (cur != null) {
			cur.close();
		}
		try {
			result.put("detail", array);
			result.put("photoId", getSignPhotoId(PhotoType.SIGN_BACKCOMMODITY.ordinal(), PrefsSys.getVisitId()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		cv.put(MsgVisitFieldRecColumns.TABLE_VALUE, result.toString());
	}
	
	/**
	 * Combines the stock count with empty price fields, every advice order row of the visit
	 * regardless of its type column, type 0 gifts and type 0 other gifts, plus the remark and
	 * SIGN_ORDER photo.
	 */
	private void saveStockOrderType(String visittime, ContentValues cv, int stepid, String args, int shopId) {
		// 盘点下单
		JSONObject result = new JSONObject();
		Cursor cur = null;
		JSONArray stockArray = new JSONArray();
		JSONArray orderArray = new JSONArray();
		JSONArray giftArray = new JSONArray();
		JSONArray otherGiftArray = new JSONArray();

		try {
			cur = mSQLiteDatabase.query(true,
					"table_work_checkstore", null,
					"visitid = ?", new String[] { visittime }, null,
					null, null, null);
		} catch (Exception e) {
		}
		JSONObject formobj = new JSONObject();
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				formobj = new JSONObject();
				try {
					formobj.put("id", cur
							.getInt(cur
									.getColumnIndex("commodityid")));
					formobj.put("no", cur
							.getString(cur
									.getColumnIndex("productcode")));
					formobj.put("date", cur
							.getString(cur
									.getColumnIndex("productdate")));
					formobj.put("bigNum", GpsUtils.strToInt(cur
							.getString(cur
									.getColumnIndex("stock_bignum"))));
					formobj.put("smallNum", GpsUtils.strToInt(cur
							.getString(cur
									.getColumnIndex("stock_smallnum"))));
					// Stock entries here always report empty prices, unlike saveCheckStockType,
					// which copies the stored stock prices.
					formobj.put("bigPrice", "");
					formobj.put("smallPrice", "");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				stockArray.put(formobj);

			} while (cur.moveToNext());
		}
		if (cur != null) {
			cur.close();
		}

		// 建议进货
		try {
			// No type filter here, unlike saveOrderType, so rows of every order type for the visit
			// are included.
			cur = mSQLiteDatabase.query(true,
					"table_work_adviceorder", null,
					"visitid = ?", new String[] { visittime }, null,
					null, null, null);
		} catch (Exception e) {
			if (null != cur)
				cur.close();
		}
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				formobj = new JSONObject();
				int id = cur.getInt(cur.getColumnIndex("commodityid"));
				String bigNum = cur.getString(cur .getColumnIndex("bignum"));
				String smallnum = cur.getString(cur .getColumnIndex("smallnum"));
				String bigPrice = cur.getString(cur .getColumnIndex("bigprice"));
				String smallPrice = cur.getString(cur .getColumnIndex("smallprice"));

				if (cur.getInt(cur.getColumnIndex("commoditytype")) == 2) {
					try {
						formobj.put("promotionId", 0);
						formobj.put("id", id);
						formobj.put("bigNum", GpsUtils.strToInt(bigNum));
						formobj.put("smallNum", GpsUtils.strToInt(smallnum));
						formobj.put("franchiser", FranchiserCommodityDB.getInstance().getShopCommodityFranchiserId(shopId, id));
						giftArray.put(formobj);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					try {
						formobj.put("id", id);
						formobj.put("bigNum", GpsUtils.strToInt(bigNum));
						formobj.put("smallNum", GpsUtils.strToInt(smallnum));
						formobj.put("bigPrice", bigPrice);
						formobj.put("smallPrice", smallPrice);
						formobj.put("franchiser", FranchiserCommodityDB.getInstance().getShopCommodityFranchiserId(shopId, id));
						orderArray.put(formobj);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} while (cur.moveToNext());
		}
		if (cur != null) {
			cur.close();
		}

		// 体现订单赠品信息
		try {
			// Gifts are limited to type "0" and exclude gifttype 3 below, matching the order gifts
			// of saveOrderType with visitType 0.
			cur = mSQLiteDatabase.query(true,
					"table_work_giftsorder", null,
					"visitid = ? and type = ?", new String[] { visittime,
							"0" }, null, null, null, null);
		} catch (Exception e) {
			if (null != cur)
				cur.close();
		}
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				formobj = new JSONObject();
				try {
					int giftType = cur
							.getInt(cur
									.getColumnIndex("gifttype"));
					if (giftType == 3)
						continue;
					int id = cur.getInt(cur
							.getColumnIndex("pronotionid"));
					formobj.put("promotionId", id);
					formobj.put("id",cur.getInt(cur.getColumnIndex("commodityid")));
					formobj.put("bigNum", GpsUtils.strToInt(cur .getString(cur.getColumnIndex("bignum"))));
					formobj.put("smallNum", GpsUtils.strToInt(cur .getString(cur.getColumnIndex("smallNum"))));
					formobj.put("franchiser", FranchiserCommodityDB.getInstance().getShopCommodityFranchiserId(shopId, cur.getInt(cur.getColumnIndex("commodityid"))));
					giftArray.put(formobj);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} while (cur.moveToNext());
		}
		if (cur != null) {
			cur.close();
		}
		// 体现其他赠品信息
		try {
			cur = mSQLiteDatabase.query(true,
					"table_work_giftsorder", null,
					"visitid = ? and type = ? and gifttype =?",
					new String[] { visittime, "0", String.valueOf(3) }, null, null,
					null, null);
		} catch (Exception e) {
			if (null != cur)
				cur.close();
		}
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				formobj = new JSONObject();
				try {
					int id = cur.getInt(cur
							.getColumnIndex("pronotionid"));
					formobj.put("promotionId", id);
					formobj.put("name", cur
							.getString(cur
									.getColumnIndex("commdityname")));
					formobj.put("num", cur
							.getString(cur
									.getColumnIndex("commditynum")));
					formobj.put("franchiser", FranchiserCommodityDB.getInstance().getShopCommodityFranchiserId(shopId, cur.getString(cur.getColumnIndex("commdityname"))));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				otherGiftArray.put(formobj);

			} while (cur.moveToNext());
		}
		if (cur != null) {
			cur.close();
		}
		
		String orderRemark = VisitOtherDB.getInstance().getVisitOtherContent(visittime, VisitOtherDB.VisitOtherType.ORDERREMARK.ordinal(), stepid);
		try {
			result.put("stock", stockArray);
			result.put("order", orderArray);
			result.put("gift", giftArray);
			result.put("otherGift", otherGiftArray);
			result.put("photoId", getSignPhotoId(PhotoType.SIGN_ORDER.ordinal(), PrefsSys.getVisitId()));
			result.put("remark", orderRemark);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		cv.put(MsgVisitFieldRecColumns.TABLE_VALUE, result.toString());
	}

	/**
	 * Reads the user-code group from the uc key of args. When args is not valid JSON or uc is
	 * empty, the method returns without setting the value, so no record is written. Otherwise each
	 * user code gives one entry with its name and its DISPLAY photo ids joined with ';'.
	 */
	private void savePhotoDisplayType(String visittime, ContentValues cv, int stepid, String args) {
		String uc = null;
		try {
			JSONObject json = new JSONObject(args);
			// optString gives "" for a missing key, so only a parse failure leaves uc null.
			uc = json.optString("uc");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A null args also ends here, because the JSONObject constructor throws JSONException for
		// null text.
		if (uc == null || uc.length() == 0)
			return;
		JSONArray result = new JSONArray();
		JSONObject formobj = new JSONObject();
		ArrayList<FormUserCode> ucarray = UserCodeDB.getInstance().getUserCode(
				uc);
		for (int j = 0; j < ucarray.size(); j++) {
			formobj = new JSONObject();
			try {
				formobj.put("type", ucarray.get(j).getName());
				PicSumInfo info = new PicSumInfo();
				info.setVisitId(visittime);
				info.setObjId(ucarray.get(j).getId());
				info.setStepId(stepid);
				info.setPicType(PhotoType.DISPLAY.ordinal());

				formobj.put("photoId", GpsUtils.arrayToString(
					PhotoMsgDB.getInstance().getMatchPhotoIds(info), ";"));
				result.put(formobj);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		cv.put(MsgVisitFieldRecColumns.TABLE_VALUE, result.toString());
	}

	/**
	 * Walks every row of table_basic_shopfee, not only rows for this visit, and keeps those with
	 * at least one FEE photo for this visit and step.
	 */
	private void savePhotoFeeType(String visittime, ContentValues cv, int stepid, String args) {
		// 费用照片
		Cursor cur = null;
		try {
			// A distinct read of the whole fee table; stepid and visittime are used only in the
			// photo lookup.
			cur = mSQLiteDatabase.query(true, "table_basic_shopfee",
					null, null, null, null, null, null, null);
		} catch (Exception e) {
		}
		JSONArray result = new JSONArray();
		JSONObject formobj = new JSONObject();
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				formobj = new JSONObject();
				try {
					formobj.put("id", cur.getInt(cur
							.getColumnIndex("id")));
					PicSumInfo info = new PicSumInfo();
					info.setVisitId(visittime);
					info.setStepId(stepid);
					info
							.setObjId(cur.getInt(cur
									.getColumnIndex("id")));
					info.setPicType(PhotoType.FEE.ordinal());
					formobj.put("photoId", GpsUtils.arrayToString(
						PhotoMsgDB.getInstance().getMatchPhotoIds(info), ";"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
					// Entries whose joined photo ids are empty are dropped. If a put failed above,
					// get throws for the missing key, and that row is dropped too.
					if (!formobj.get("photoId").toString().equals("")) {
						result.put(formobj);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} while (cur.moveToNext());
		}
		if (cur != null) {
			cur.close();
		}
		cv.put(MsgVisitFieldRecColumns.TABLE_VALUE, result.toString());
	}

	/**
	 * Lists the PromoPloy user codes with their PROMOTION photo ids, and adds saleMoney from the
	 * PROMOTIONMONEY entry of this step, reported as "0" when empty.
	 */
	private void savePromotionType(String visittime, ContentValues cv, int stepid, String args) {
		// 促销政策执行情况
		JSONObject resultObj = new JSONObject();
		JSONArray result = new JSONArray();
		JSONObject formobj = new JSONObject();
		ArrayList<FormUserCode> ucarray = new ArrayList<FormUserCode>();
		ucarray = UserCodeDB.getInstance().getUserCode(
				"PromoPloy");
		for (int j = 0; j < ucarray.size(); j++) {
			formobj = new JSONObject();
			try {
				formobj.put("type", ucarray.get(j).getName());
				PicSumInfo info = new PicSumInfo();
				info.setVisitId(visittime);
				info.setObjId(ucarray.get(j).getId());
				info.setStepId(stepid);
				info.setPicType(PhotoType.PROMOTION.ordinal());

				formobj.put("photoId", GpsUtils.arrayToString(
					PhotoMsgDB.getInstance().getMatchPhotoIds(info), ";"));
				result.put(formobj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		try {
			resultObj.put("ploy", result);
			String money = VisitOtherDB.getInstance().getVisitOtherContent(visittime, VisitOtherDB.VisitOtherType.PROMOTIONMONEY.ordinal(), stepid);
			// An empty money entry becomes "0", so saleMoney is never an empty string.
			if (money.length() == 0)
				money = "0";
			resultObj.put("saleMoney", money);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		cv.put(MsgVisitFieldRecColumns.TABLE_VALUE, resultObj.toString());
	}

	// 沟通记录和备忘记录
	private void saveCommunicationType(String visittime, ContentValues cv, int stepid,int type) {
		Cursor cur = null;
		JSONArray result = new JSONArray();
		try {
			cur = mSQLiteDatabase.query(
					true,
					"table_work_communication",
					null,
					"visitid = ? and type = ?",
					new String[] { visittime, Integer.toString(type) },
					null, null, null, null);
		} catch (Exception e) {
		}
		JSONObject formobj = new JSONObject();
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				formobj = new JSONObject();
				try {
					formobj.put("type", cur.getString(cur
							.getColumnIndex("item")));
					formobj.put("content", cur.getString(cur
							.getColumnIndex("content")));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				result.put(formobj);
			} while (cur.moveToNext());
		}
		if (cur != null) {
			cur.close();
		}
		cv.put(MsgVisitFieldRecColumns.TABLE_VALUE, result.toString());
	}

	/**
	 * Each new-product row gives its commodity id, its stock prices and the SHOP_ENTRY photo ids
	 * matched by visit, step and commodity.
	 */
	private void saveShopEntry(String visittime, ContentValues cv, int stepid, String args) {
		// 新品进店
		Cursor cur = null;
		try {
			cur = mSQLiteDatabase.query(true, "table_work_shopentry",
					null, "visitid = ?", new String[] { visittime }, null,
					null, null, null);
		} catch (Exception e) {
		}
		JSONObject formobj = new JSONObject();
		JSONArray array = new JSONArray();
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				formobj = new JSONObject();
				try {
					formobj.put("id", cur.getInt(cur .getColumnIndex("commodityid")));
					formobj.put("bigPrice", cur.getString(cur .getColumnIndex("stock_bigprice")));
					formobj.put("smallPrice", cur.getString(cur .getColumnIndex("stock_smallprice")));
					PicSumInfo info = new PicSumInfo();
					info.setVisitId(visittime);
					info.setStepId(stepid);
					info.setObjId(cur.getInt(cur.getColumnIndex("commodityid")));
					info.setPicType(PhotoType.SHOP_ENTRY.ordinal());

					formobj.put("photoId", GpsUtils.arrayToString(
						PhotoMsgDB.getInstance().getMatchPhotoIds(info), ";"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				array.put(formobj);
			} while (cur.moveToNext());
		}
		if (cur != null) {
			cur.close();
		}
		cv.put(MsgVisitFieldRecColumns.TABLE_VALUE, array.toString());
	}

	/**
	 * First picks the brands, then lists each brand's competitor records. A brand id from
	 * table_basic_competitionbrand is kept once. Negative ids are always kept; other ids only when
	 * CompetitionRecordDB reports a record for this visit.
	 */
	private void saveCompetition(String visittime, ContentValues cv, int stepid, String args) {
		// 竞品信息
		ArrayList<Integer> brandarray = new ArrayList<Integer>();
		Cursor cur = null;
		// This query and the per-brand record query below are not wrapped in a try, so a database
		// exception reaches the caller.
		cur = mSQLiteDatabase.query(true,
				"table_basic_competitionbrand", null, null, null,
				null, null, null, null);
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				int brandId = cur.getInt(cur
						.getColumnIndex("id"));
				// continue inside the do-while still advances the cursor, so a repeated id is
				// simply skipped.
				if (brandarray.contains(brandId))
					continue;
				// Negative brand ids are kept even without records; they then come out with
				// brandId 0 and no item key unless record rows exist.
				if (brandId < 0) {
					brandarray.add(brandId);
				} else {
					if (CompetitionRecordDB.getInstance()
							.isHaveRecodeByBrandId(brandId, visittime)) {
						brandarray.add(brandId);
					} 
				}
			} while (cur.moveToNext());
		}
		if (cur != null) {
			cur.close();
		}
		
		JSONArray resultarray = new JSONArray();
		JSONObject brandObj;
		JSONObject formobj;
		JSONArray array;
		for (int i = 0; i < brandarray.size(); i++) {
			int brandId = brandarray.get(i);
			brandObj = new JSONObject();
			try {
				FormCompetitionBrand form = CompetitionDB.getInstance().getCompetitionBrandById(brandId);
				// Negative brand ids are reported as 0, while the raw id is still used for the
				// name lookup and the record query.
				brandObj.put("brandId", brandId < 0 ? 0 : brandId);
				brandObj.put("name", form.getName());
				brandObj.put("enterprise", form.getEnterprise() == null?"":form.getEnterprise());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			// Records are matched by visit and the raw brand id, so negative ids find the records
			// stored under that negative value.
			cur = mSQLiteDatabase.query(true,
					"table_work_competitionrecord", null,
					"visitid = ? and brandid=?", new String[] {visittime, Integer.toString(brandId) }, null,null, null, null);
			formobj = new JSONObject();
			array = new JSONArray();
			if (cur != null && cur.getCount() > 0) {
				cur.moveToFirst();
				do {
					formobj = new JSONObject();
					try {
						int id = cur.getInt(cur.getColumnIndex("commodityid"));
						// Rows with commodityid 0 carry no item. When such a row is the brand's
						// only record, item is set to an empty array so the key is present; a
						// brand with no record rows at all gets no item key.
						if (id == 0) {
							if (cur.getCount() == 1) {
							    brandObj.put("item", new JSONArray());
							}
							continue;
						}

						formobj.put("id", id < 0 ? 0 : id);
						formobj.put("name", CompetitionDB.getInstance().getCompetitionCommodityNameById(id));
						formobj.put("price", cur.getString(cur.getColumnIndex("price")));
						formobj.put("promotion", cur.getString(cur.getColumnIndex("promotiontype")));
						formobj.put("display", cur.getString(cur.getColumnIndex("display_type")));
						formobj.put("remark", cur.getString(cur.getColumnIndex("memo")));

						PicSumInfo info = new PicSumInfo();
						info.setVisitId(visittime);
						info.setStepId(stepid);
						info.setObjId(cur.getInt(cur.getColumnIndex(
										"commodityid")));
						info.setPicType(PhotoType.COMPETITION_PRICE.ordinal());
						// One PicSumInfo is reused: price photos are read first, then the pic type
						// is switched to read promotion photos for the same commodity.
						formobj.put("pricePhotoId", GpsUtils.arrayToString(
								PhotoMsgDB.getInstance().getMatchPhotoIds(info), ";"));
						info.setPicType(PhotoType.COMPETITION_PROMOTION.ordinal());
						formobj.put("promotionPhotoId", GpsUtils.arrayToString(
								PhotoMsgDB.getInstance().getMatchPhotoIds(info), ";"));
						array.put(formobj);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					try {
						// item is rewritten after every row with the growing array, so it ends
						// holding all items of the brand.
						brandObj.put("item", array);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} while (cur.moveToNext());
			}
			if (cur != null) {
				cur.close();
			}
			resultarray.put(brandObj);
		}
		cv.put(MsgVisitFieldRecColumns.TABLE_VALUE, resultarray.toString());
	}

	/**
	 * Each display-check row gives id, state, rate, backMoney and the MATERIAL photo ids matched
	 * by visit, step and that row's id.
	 */
	private void saveMaterial(String visittime, ContentValues cv, int stepid, String args) {
		// 陈列检查
		Cursor cur = null;
		try {
			cur = mSQLiteDatabase.query(true, "table_work_material",
					null, "visitid = ?", new String[] { visittime }, null,
					null, null, null);
		} catch (Exception e) {
		}
		JSONArray array = new JSONArray();
		JSONObject formobj = new JSONObject();
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				formobj = new JSONObject();
				try {
					formobj.put("id", cur.getInt(cur
							.getColumnIndex("id")));
					formobj.put("state", cur.getInt(cur
							.getColumnIndex("state")));
					formobj.put("rate", cur.getInt(cur
							.getColumnIndex("rate")));
					formobj.put("backMoney", cur.getString(cur
							.getColumnIndex("backmoney")));
					PicSumInfo info = new PicSumInfo();
					info.setVisitId(visittime);
					info.setStepId(stepid);
					info.setObjId(cur.getInt(cur
							.getColumnIndex("id")));
					info.setPicType(PhotoType.MATERIAL.ordinal());
					formobj.put("photoId", GpsUtils.arrayToString(
						PhotoMsgDB.getInstance().getMatchPhotoIds(info), ";"));
					array.put(formobj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} while (cur.moveToNext());
		}
		if (cur != null) {
			cur.close();
		}
		cv.put(MsgVisitFieldRecColumns.TABLE_VALUE, array.toString());
	}

	/**
	 * workrecord must hold JSON array text. The first row that fails to parse stops the loop, and
	 * only rows read before it are kept.
	 */
	private void saveSaler(String visittime, ContentValues cv, int stepid, String args) {
		// 理货人员基本信息
		Cursor cur = null;
		try {
			cur = mSQLiteDatabase.query(true, "table_work_saler",
					null, "visitid = ?", new String[] { visittime }, null,
					null, null, null);
		} catch (Exception e) {
		}
		JSONObject formobj = new JSONObject();
		JSONArray array = new JSONArray();
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				try {
					formobj = new JSONObject();
					formobj.put("id", cur.getInt(cur
							.getColumnIndex("id")));
					// workrecord is parsed rather than copied, so the output nests a real array
					// under defined instead of a quoted string.
					formobj.put("defined",new JSONArray(cur.getString(cur.getColumnIndex("workrecord"))));
					array.put(formobj);
				} catch (JSONException e) {
					e.printStackTrace();
					// The break ends the whole loop, unlike the per-row skip used by the
					// defined-material handlers.
					break;
				}
			} while (cur.moveToNext());
		}
		if (cur != null) {
			cur.close();
		}
		cv.put(MsgVisitFieldRecColumns.TABLE_VALUE, array.toString());
	}

	/**
	 * Builds three arrays: display photos per first-level brand and Likeness user code, protocol
	 * rows from table_work_product_display, and stock rows from table_work_checkstore with their
	 * price and promotion photo ids.
	 */
	private void saveBrandManage(String visittime, ContentValues cv, int stepid, String args, int shopId) {
		// 品牌管理
		JSONObject result = new JSONObject();
		JSONArray displayArray = new JSONArray();
		JSONArray protocolArray = new JSONArray();
		JSONArray stockArray = new JSONArray();

		ArrayList<Integer> brandIdAry = new ArrayList<Integer>();
		// getFirstBrandId fills the passed list in place rather than returning one.
		CommoditySortDB.getInstance().getFirstBrandId(brandIdAry);
		int[] displayIds = UserCodeDB.getInstance().getUserCodeId(
				"Likeness");

		for (int i = 0; i < brandIdAry.size(); i++) {
			for (int j = 0; j < displayIds.length; j++) {
				JSONObject displayObj = new JSONObject();
				StringBuffer sb = new StringBuffer();
				// The photo key joins brand id and display code; brand 12 and code 4 give "12;4".
				sb.append(brandIdAry.get(i));
				sb.append(";");
				sb.append(displayIds[j]);

				PicSumInfo picSumInfo = new PicSumInfo();
				picSumInfo.setObjId(brandIdAry.get(i));
				picSumInfo.setVisitId(visittime);
				picSumInfo.setOtherItem(sb.toString());
				picSumInfo.setPicType(PhotoType.LIKENESS.ordinal());

				String[] photoIds = PhotoMsgDB.getInstance()
						.getMatchVisitSelfDefinePhotoIds(picSumInfo);
				// Brand and code pairs with no matching photo are left out of the display array.
				if (photoIds == null || photoIds.length <= 0)
					continue;
				try {
					displayObj.put("brandId", brandIdAry.get(i));
					displayObj.put("type", displayIds[j]);
					displayObj.put("photoId", GpsUtils.arrayToString(
							photoIds, ";"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				displayArray.put(displayObj);
			}

		}
		// Uses the non-distinct query overload without a try; every product display row of the
		// visit is reported.
		Cursor cur = mSQLiteDatabase.query(
				"table_work_product_display", null,
				"visitid = ?",
				new String[] { visittime }, null, null, null);
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				try {
					JSONObject obj = new JSONObject();
					obj.put("brandId", cur
							.getInt(cur
									.getColumnIndex("sortid")));
					obj.put("hasProtocol", cur
							.getInt(cur
									.getColumnIndex("is_display")));
					obj
							.put("remark", cur
									.getString(cur
											.getColumnIndex("remark")));
					protocolArray.put(obj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} while (cur.moveToNext());
		}
		if (cur != null) {
			cur.close();
		}
		
		try {
			// The stock rows come from the same check-store table as saveCheckStockType, but each
			// entry also carries brandId, promotion fields and photo ids.
			cur = mSQLiteDatabase.query(true,
					"table_work_checkstore", null,
					"visitid = ?", new String[] { visittime }, null,
					null, null, null);
		} catch (Exception e) {
			if (null != cur)
				cur.close();
		}
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				JSONObject stockObj = new JSONObject();
				try {
					int commondityId = cur.getInt(cur
							.getColumnIndex("commodityid"));
					stockObj.put("id", commondityId);
					stockObj.put("brandId", cur
							.getInt(cur
									.getColumnIndex("sortid")));
					stockObj.put("no", cur
							.getString(cur
									.getColumnIndex("productcode")));
					stockObj.put("date", cur
							.getString(cur
									.getColumnIndex("productdate")));
					stockObj.put("bigNum", GpsUtils.strToInt(cur
							.getString(cur
									.getColumnIndex("stock_bignum"))));
					stockObj.put("smallNum", GpsUtils.strToInt(cur
							.getString(cur
									.getColumnIndex("stock_smallnum"))));
					stockObj.put("bigPrice", cur
							.getString(cur
									.getColumnIndex("stock_bigprice")));
					stockObj.put("smallPrice", cur
							.getString(cur
									.getColumnIndex("stock_smallprice")));
					stockObj.put("isPromotion",cur.getInt(cur.getColumnIndex("ispromotion")));
					stockObj.put("mode", cur.getInt(cur.getColumnIndex("promotion_mode")));
					stockObj.put("material", cur.getString(cur.getColumnIndex("materail")));
					
					int hasTerm = CommodityDB.getInstance().getCommodityDatailInfo(commondityId).getHasTerm();
					// The photo key is the commodity id alone, or "id;productcode;productdate"
					// when hasTerm is not 0; commodity 88 with code B7 gives "88;B7;" followed by
					// the stored date.
					StringBuffer sb = new StringBuffer();
					sb.append(commondityId);
					if (hasTerm != 0) {
						sb.append(";");
						sb.append(cur.getString(cur.getColumnIndex("productcode")));
						sb.append(";");
						sb.append(cur.getString(cur.getColumnIndex("productdate")));
					}
					PicSumInfo picSumInfo = new PicSumInfo();
					picSumInfo.setVisitId(visittime);
					picSumInfo.setOtherItem(sb.toString());
					picSumInfo.setPicType(PhotoType.PRODUCT_PRICE.ordinal());
					
					stockObj.put("pricePhotoId", GpsUtils.arrayToString(PhotoMsgDB.getInstance().getMatchVisitSelfDefinePhotoIds(picSumInfo), ";"));
					picSumInfo.setPicType(PhotoType.PRODUCT_PROMOTION.ordinal());
					stockObj.put("promotionPhotoId", GpsUtils.arrayToString(PhotoMsgDB.getInstance().getMatchVisitSelfDefinePhotoIds(picSumInfo), ";"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				stockArray.put(stockObj);
			} while (cur.moveToNext());
		}
		if (cur != null) {
			cur.close();
		}
		try {
			result.put("display", displayArray);
			result.put("protocol", protocolArray);
			result.put("stock", stockArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		cv.put(MsgVisitFieldRecColumns.TABLE_VALUE, result.toString());
	}

	/**
	 * Collects the COUPON_ACTIVE photo upload id of every coupon listed for the PrefsSys visit and
	 * reports them joined by ';' under photoId. With no coupons the result is "{}", which still
	 * counts as a non-empty value.
	 */
	private void saveCouponActivity(String visittime, ContentValues cv, int shopId) {
		// 优惠券激活与作废
		JSONObject result = new JSONObject();
		PicSumInfo picSumInfo = new PicSumInfo();
		picSumInfo.setVisitId(visittime);
		picSumInfo.setPicType(PhotoType.COUPON_ACTIVE.ordinal());

		String photoIds = "";
		// The coupon list comes from PrefsSys.getVisitId(), while the photo key uses the visittime
		// argument.
		ArrayList<String> couponCodeList = CouponDB.getInstance()
				.getCouponByVisitId(PrefsSys.getVisitId());
		for (int i = 0; i < couponCodeList.size(); i++) {
			picSumInfo.setOtherItem(couponCodeList.get(i));
			int photoId = PhotoMsgDB.getInstance().getPhotoId(picSumInfo);
			// Each id gets a trailing ';', which the substring below strips, so "a;b;" becomes
			// "a;b".
			photoIds += PhotoMsgDB.getInstance().getUploadIdByPhotoId(photoId) + ";";
			
		}
		// photoIds starts as "" and only grows, so a non-empty value means at least one coupon was
		// listed.
		if (photoIds != null && photoIds.length() > 0) {
			try {
				result.put("photoId",
						photoIds.substring(0, photoIds.length() - 1));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		cv.put(MsgVisitFieldRecColumns.TABLE_VALUE, result.toString());
	}

	// 陈列检查
	private void saveDisplayCheck(String visittime, ContentValues cv, int stepid, String args,
			int shopId) {
		// The whole loop sits inside one try with a finally close. An exception ends the loop
		// silently and keeps the items collected so far.
		Cursor cur = null;
		JSONArray array = new JSONArray();
		try {
			cur = mSQLiteDatabase.query(true, "table_work_display_check",
					null, "visitid = ?", new String[] { visittime }, null,
					null, null, null);
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				JSONObject formobj = new JSONObject();
				// The result column is read before anything is put, so skipped rows never create a
				// partial object.
				int result = cur.getInt(cur.getColumnIndex("result"));
				// -1 表示未检查，不上报
				if (result == -1)
					continue;
				formobj.put("id", cur.getInt(cur
						.getColumnIndex("item_id")));
				formobj.put("item", cur.getString(cur
						.getColumnIndex("item")));
				formobj.put("result", result);
				// photoId is copied as stored text rather than looked up in PhotoMsgDB.
				formobj.put("photoId", cur.getString(cur
						.getColumnIndex("photoId")));
				array.put(formobj);
			} while (cur.moveToNext());
		}
		} catch (Exception e) {
		} finally {
			if (null != cur)
				cur.close();
		}
		cv.put(MsgVisitFieldRecColumns.TABLE_VALUE, array.toString());
	}
	//条码/验证码扫描
	private void saveBarcode(String visittime, ContentValues cv, int stepid, String args, int shopId) {
	}

	/**
	 * Each record's value column must hold JSON array text, and the record value becomes an array
	 * of those arrays. Records are filtered by both visit and the step's id.
	 */
	private void saveExpandList(String visittime, ContentValues cv, int stepid, String args) {
		Cursor cur = null;
		try {
			cur = mSQLiteDatabase.query(true, "table_work_expandrecord",
					null, "visitid=? and stepId =?",
					new String[]{visittime,Integer.toString(stepid)}, null, null, null, null);
		} catch (Exception e) {
		}
		
		JSONArray valueAry = new JSONArray();
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			try {
				// The try wraps the whole loop, so a malformed value stops reading at that row and
				// keeps the arrays read before it.
				do {
					JSONArray item = new JSONArray(cur.getString(cur
							.getColumnIndex("value")));	
					valueAry.put(item);					
				} while (cur.moveToNext());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		if (cur != null) {
			cur.close();
		}
		
		cv.put(MsgVisitFieldRecColumns.TABLE_VALUE, valueAry.toString());
	}

	/**
	 * caseid is reported as text here, while saveDefinedUseMaterial reports it as an int. A row
	 * whose defined text is not a JSON array is skipped on its own.
	 */
	private void saveDefinedCheckMaterial(String visittime, ContentValues cv, int stepid, String args) {
		Cursor cur = null;
		try {
			cur = mSQLiteDatabase.query(true, "table_work_definedcheckmaterial",
					null, "visitid=?",
					new String[]{visittime}, null, null, null, null);
		} catch (Exception e) {
		}
		
		JSONArray valueAry = new JSONArray();
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				try {
					JSONObject formobj = new JSONObject();
					// getString keeps caseid as text; changing this to getInt would change the
					// JSON type the receiver sees.
					formobj.put("id", cur.getString(cur
							.getColumnIndex("caseid")));
					String defined =cur.getString(cur
							.getColumnIndex("defined"));
						JSONArray idAry =new JSONArray(defined);
						formobj.put("defined", idAry);						
						valueAry.put(formobj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} while (cur.moveToNext());
		}
		
		if (cur != null) {
			cur.close();
		}
		
		cv.put(MsgVisitFieldRecColumns.TABLE_VALUE, valueAry.toString());
	}
	
	/**
	 * Same shape as saveDefinedCheckMaterial over table_work_definedusematerial, with caseid read
	 * as an int.
	 */
	private void saveDefinedUseMaterial(String visittime, ContentValues cv, int stepid, String args) {
		Cursor cur = null;
		try {
			cur = mSQLiteDatabase.query(true, "table_work_definedusematerial",
					null, "visitid=?",
					new String[]{visittime}, null, null, null, null);
		} catch (Exception e) {
		}
		
		JSONArray valueAry = new JSONArray();
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				try {
					JSONObject formobj = new JSONObject();
					// getInt turns a NULL or non-numeric caseid into 0 under SQLite's conversion
					// rules rather than failing.
					formobj.put("id", cur.getInt(cur
							.getColumnIndex("caseid")));
					String defined =cur.getString(cur
							.getColumnIndex("defined"));
						JSONArray idAry =new JSONArray(defined);
						formobj.put("defined", idAry);						
						valueAry.put(formobj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} while (cur.moveToNext());
		}
		
		if (cur != null) {
			cur.close();
		}
		
		cv.put(MsgVisitFieldRecColumns.TABLE_VALUE, valueAry.toString());
	}
	
	/**
	 * Copies every shop-grade row of the visit, with score, minus and lastMinus as ints and the
	 * text fields as stored.
	 */
	private void saveShopGrade(String visittime, ContentValues cv, int stepid,
			String args, int shopId) {
		JSONArray shopScoreArray = new JSONArray();
		Cursor cur = null;
		try {
			cur = mSQLiteDatabase.query(true, "table_work_shopgrade",
						null, "visitid = ?", new String[] { visittime }, null,
						null, null, null);
		} catch (Exception e) {
		}

		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				JSONObject scoreObj = new JSONObject();
				try {
					scoreObj.put("id", cur.getInt(cur
							.getColumnIndex("id")));
					scoreObj.put("category", cur.getString(cur
							.getColumnIndex("category")));
					scoreObj.put("subcategory", cur.getString(cur
							.getColumnIndex("subcategory")));
					scoreObj
							.put("score", cur.getInt(cur
									.getColumnIndex("score")));
					scoreObj
							.put("minus", cur.getInt(cur
									.getColumnIndex("minus")));
					scoreObj
							.put("lastMinus", cur.getInt(cur
									.getColumnIndex("lastMinus")));
					scoreObj
							.put("remark", cur.getString(cur
									.getColumnIndex("remark")));
				} catch (JSONException e) {
					e.printStackTrace();
				}

				shopScoreArray.put(scoreObj);
			} while (cur.moveToNext());
		}
		
		if (cur != null) {
			cur.close();
		}
		cv.put(MsgVisitFieldRecColumns.TABLE_VALUE, shopScoreArray.toString());
	}
	
	/**
	 * Iterates every definition row of table_basic_shopisp and attaches the value recorded for
	 * this visit and step, so the output lists all items even when none were filled in.
	 */
	private void saveShopISP(String visittime, ContentValues cv, int stepid) {
		JSONArray shopISPArray = new JSONArray();
		Cursor cur = null;
		try {
			cur = mSQLiteDatabase.query(true, "table_basic_shopisp",
						null, null, null, null,
						null, null, null);
		} catch (Exception e) {
		}

		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				JSONObject scoreObj = new JSONObject();
				try {
					int id = cur.getInt(cur
							.getColumnIndex("id"));
					int subId = cur.getInt(cur
							.getColumnIndex("subid"));
					scoreObj.put("id", id);
					scoreObj.put("category", cur.getString(cur
							.getColumnIndex("category")));
					scoreObj.put("subId", subId);
					scoreObj.put("subcategory", cur.getString(cur
							.getColumnIndex("subcategory")));
					// The value is looked up by visit, step, item id and sub id; an entry missing
					// for a pair is whatever getISPValue returns for it.
					String valueStr = ShopProfitISPDB.getInstance().getISPValue(visittime, stepid, id, subId);
					scoreObj.put("value", valueStr);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				shopISPArray.put(scoreObj);
			} while (cur.moveToNext());
		}
		
		if (cur != null) {
			cur.close();
		}
		
		cv.put(MsgVisitFieldRecColumns.TABLE_VALUE, shopISPArray.toString());
	}
	
	/**
	 * Converts the visit's shop memos to JSON. The whole loop is in one try, so a JSON failure
	 * stops at that memo and keeps the earlier ones.
	 */
	private void saveShopMemo(String visitId, ContentValues cv) {
		// 门店备注
		ArrayList<FormShopMemo> infoList = 
			ShopMemoDB.getInstance().getShopMemoList(visitId);

		JSONArray jsonAry = new JSONArray();
		try {
			for (int i = 0; i < infoList.size(); i++) {
				FormShopMemo info = infoList.get(i);
				JSONObject changeInfoObjct = new JSONObject();
				changeInfoObjct.put("createTime", info.getCreateTime());
				changeInfoObjct.put("modifyTime", info.getModifyTime());
				changeInfoObjct.put("memo", info.getMemo());
				changeInfoObjct.put("status", info.getStatus());
				changeInfoObjct.put("flag", info.getFlag());
				jsonAry.put(changeInfoObjct);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		cv.put(MsgVisitFieldRecColumns.TABLE_VALUE, jsonAry.toString());
	}
	
	/**
	 * Same pattern for the visit's fleeing-goods entries; photoIds is copied from the info object
	 * as it is.
	 */
	private void saveFleeingGoods(String visitId, ContentValues cv) {
		//窜货信息
		ArrayList<FleeingGoodsInfo> infoList = 
		FleeingGoodsDb.getInstance().getFleeingGoodsList(visitId);

		JSONArray jsonAry = new JSONArray();
		try {
			for (int i = 0; i < infoList.size(); i++) {
				FleeingGoodsInfo info = infoList.get(i);
				JSONObject changeInfoObjct = new JSONObject();
				changeInfoObjct.put("barcode", info.getBarcode());
				changeInfoObjct.put("franchiserId", info.getFranchiserId());
				changeInfoObjct.put("isFleeing", info.getIsFleeing());
				changeInfoObjct.put("remark", info.getRemark());
				changeInfoObjct.put("photoIds", info.getPhotoIds());
				jsonAry.put(changeInfoObjct);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		cv.put(MsgVisitFieldRecColumns.TABLE_VALUE, jsonAry.toString());
	}
	
	/**
	 * Same pattern for the out/target list; out is reported under the key outQty.
	 */
	private void saveOutAndTarget(String visitId, ContentValues cv) {
		//出货量与目标
		ArrayList<OutAndTargetInfo> infoList = 
			OutAndTargetDb.getInstance().getOutAndTargetList(visitId);

		JSONArray jsonAry = new JSONArray();
		try {
			for (int i = 0; i < infoList.size(); i++) {
				OutAndTargetInfo info = infoList.get(i);
				JSONObject changeInfoObjct = new JSONObject();
				changeInfoObjct.put("commodityId", info.getCommodityId());
				changeInfoObjct.put("outQty", info.getOut());
				changeInfoObjct.put("target", info.getTarget());
				jsonAry.put(changeInfoObjct);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		cv.put(MsgVisitFieldRecColumns.TABLE_VALUE, jsonAry.toString());
	}
	
	/**
	 * Same pattern for customer communication memos, with each reported as {type, content}.
	 */
	private void saveFranchiserCommunicate(String visitId, ContentValues cv) {
		//客户沟通记录
		ArrayList<CommunicationMemoInfo> infoList = 
			FranchiserCommunicateDB.getInstance().getCommunicationMemoInfos(visitId);

		JSONArray jsonAry = new JSONArray();
		try {
			for (int i = 0; i < infoList.size(); i++) {
				CommunicationMemoInfo info = infoList.get(i);
				JSONObject changeInfoObjct = new JSONObject();
				changeInfoObjct.put("type", info.getType());
				changeInfoObjct.put("content", info.getContent());
				jsonAry.put(changeInfoObjct);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		cv.put(MsgVisitFieldRecColumns.TABLE_VALUE, jsonAry.toString());
	}
	
	/**
	 * Lists every food-safety definition row with the value recorded for this visit and step, so
	 * items not filled in still appear.
	 */
	private void saveFoodSafe(String visittime, ContentValues cv, int stepid) {
		JSONArray foodSafeArray = new JSONArray();
		Cursor cur = null;
		try {
			cur = mSQLiteDatabase.query(true, "table_basic_foodsafe",
						null, null, null, null,
						null, null, null);
		} catch (Exception e) {
		}

		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				JSONObject foodSafeObj = new JSONObject();
				try {
					int id = cur.getInt(cur	.getColumnIndex("id"));
					foodSafeObj.put("id", id);
					foodSafeObj.put("item", cur.getString(cur.getColumnIndex("item")));
					// The value is looked up per definition id; the definition rows decide which
					// items the output contains.
					String valueStr = FoodSafeItemDB.getInstance().getFoodSafeValue(visittime, stepid, id);
					foodSafeObj.put("value", valueStr);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				foodSafeArray.put(foodSafeObj);
			} while (cur.moveToNext());
		}
		
		if (cur != null) {
			cur.close();
		}
		
		cv.put(MsgVisitFieldRecColumns.TABLE_VALUE, foodSafeArray.toString());
	}
	
	/**
	 * Reports each maintained device of the shop for this visit and step, with its error flag, its
	 * reason and its LIKENESS photo ids.
	 */
	private void saveDeviceMaintain(String visitId, ContentValues cv, int stepId, int shopId) {
		PicSumInfo picSum = new PicSumInfo();
		picSum.setEventFlag(shopId);
		picSum.setPicType(PhotoType.LIKENESS.ordinal());
		picSum.setStepId(stepId);
		picSum.setVisitId(visitId);
		
		JSONArray deviceMaintainArray = new JSONArray();
		Cursor cur = null;
		try {
			cur = mSQLiteDatabase.query(true, "table_work_devicemaintain",
					null, "shopid=? and visitid=? and visitstepid=?",
					new String[]{String.valueOf(shopId), visitId, String.valueOf(stepId)}, null, null, null, null);
		} catch (Exception e) {
		}
		
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				JSONObject deviceMaintainObj = new JSONObject();
				int deviceId = cur.getInt(cur.getColumnIndex("deviceid"));
				int isMaintain = cur.getInt(cur.getColumnIndex("ismaintain"));
				String reason = cur.getString(cur.getColumnIndex("reason"));
				
				// One PicSumInfo is reused; only objId changes per device, so the photo match is
				// by shop, step, visit and device.
				picSum.setObjId(deviceId);
				try {
					deviceMaintainObj.put("id", deviceId);
					deviceMaintainObj.put("isError", isMaintain);
					if (reason == null) {
						reason = "";
					}
					deviceMaintainObj.put("errorReason", reason);
					deviceMaintainObj.put("photoIds", GpsUtils.arrayToString(
							PhotoMsgDB.getInstance().getMatchPhotoIds(picSum), ";"));
				} catch (JSONException e) {
					e.printStackTrace();
				}

				deviceMaintainArray.put(deviceMaintainObj);
			} while (cur.moveToNext());
		}
		
		if (cur != null) {
			cur.close();
		}
		
		cv.put(MsgVisitFieldRecColumns.TABLE_VALUE, deviceMaintainArray.toString());
	}
	
	/**
	 * The photo filter fixes step and object id at 0 and is handed to BackChangeCommodityDB, which
	 * builds the return bill; only its code, total, photo ids and form are copied out.
	 */
	private void saveBackInfo(String visitId, ContentValues cv, int shopId) {
		PicSumInfo picSum = new PicSumInfo();
		picSum.setEventFlag(shopId);
		picSum.setPicType(PhotoType.SIGN_BACKCOMMODITY.ordinal());
		picSum.setStepId(0);
		picSum.setVisitId(visitId);
		picSum.setObjId(0);
		
		// stepid is ignored for this type; the data is keyed by shop and visit with 0 in the
		// second argument.
		UpBackChangeProtocol info = BackChangeCommodityDB.getInstance().
			setBackCommodityUploadData(shopId, 0, visitId, picSum);

		JSONObject backInfoObjct = new JSONObject();
		try {
			backInfoObjct.put("backBillCode", info.getBackBillCode());
			backInfoObjct.put("totalMoney", info.getTotalMoney());
			backInfoObjct.put("photoIds", info.getPhotoIds());
			backInfoObjct.put("form", info.getForm());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		cv.put(MsgVisitFieldRecColumns.TABLE_VALUE, backInfoObjct.toString());
	}
	
	/**
	 * Copies only the change date and form from the change bill BackChangeCommodityDB builds for
	 * the shop and visit.
	 */
	private void saveChangeInfo(String visitId, ContentValues cv, int shopId) {
		UpBackChangeProtocol info = BackChangeCommodityDB.getInstance().
			setChangeCommodityUploadData(shopId, 0, visitId);

		JSONObject changeInfoObjct = new JSONObject();
		try {
			changeInfoObjct.put("changeDate", info.getChangeDate());
			changeInfoObjct.put("form", info.getForm());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		cv.put(MsgVisitFieldRecColumns.TABLE_VALUE, changeInfoObjct.toString());
	}
	
	/**
	 * Returns the value of the first record matching markId and visit, or null when none matches.
	 * saveVisitDataFieldTable inserts without replacing, so after repeated saves the row returned
	 * depends on SQLite's row order.
	 */
	public String getVisitFieldData(String visitId, String markId){
		String result = null;
		Cursor cur = null;
		try {
			cur = mSQLiteDatabase.query(true, TABLE_WORK_VISITFIELDREC,
					null,
					MsgVisitFieldRecColumns.TABLE_MARKID + " = ? and "
							+ MsgVisitFieldRecColumns.TABLE_VISITID + " = ?",
					new String[] { markId, visitId }, null, null, null, null); 
		} catch (Exception e) {
		}
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			result = cur.getString(cur.getColumnIndex(MsgVisitFieldRecColumns.TABLE_VALUE));
		}
		if (cur != null) {
			cur.close();
		}
		return result;
	}
	
	// 根据当前visit的退货、订单、赠品和交单信息调整车销库存
	public void adjustCarsaleStore(int shopId, String visitid) {
		// 查询visit退货，进行库存调整
		int commodityid = 0;
		// Applies this visit's stock movements to table_work_carsalestock in four passes: returns
		// are added, then car-sale orders, car-sale gifts and deliveries are subtracted. Each pass
		// reads the stock as the previous pass left it, so a return made earlier in the method can
		// cover a later order.
		String batch = "";
		String dateStr = "";
		// shopId is an int concatenated into the where text. Only returns with isstore 1 go back
		// into stock.
		String where = "shopid=" + shopId + " and isstore=1 and visitid = ?";
		Cursor cur = mSQLiteDatabase.query(true,
				"table_work_backcommodity", null,
				where, new String[] { visitid }, null, null, null, null);
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				commodityid = cur.getInt(cur.getColumnIndex(
						"commodityid"));
				int bignum = GpsUtils
						.strToInt(cur
								.getString(cur
										.getColumnIndex("bignum")));
				int smallnum = GpsUtils
						.strToInt(cur
								.getString(cur
										.getColumnIndex("smallnum")));

				// bots is the unit ratio from CommodityDB. Quantities are turned into small units
				// as bignum × bots + smallnum before any adding or subtracting.
				int bots = CommodityDB.getInstance()
						.getUnitRatioByCommodityId(commodityid);
				int used = bignum * bots + smallnum;
				batch = cur
						.getString(cur
								.getColumnIndex("productcode"));
				dateStr = cur
						.getString(cur
								.getColumnIndex("productdate"));
				Cursor cur1 = null;
				// Commodities with hasTerm 0 share one stock row per commodity; the others have
				// one row per batch, matched on the productcode value.
				if (CommodityDB.getInstance()
						.getCommodityDatailInfo(commodityid).getHasTerm() == 0) {
					cur1 = mSQLiteDatabase.query(true,
							"table_work_carsalestock", null,
							"commdityid=" + commodityid,
							null, null, null, null, null);
				} else {
					cur1 = mSQLiteDatabase.query(true,
							"table_work_carsalestock", null,
							"commdityid=" + commodityid + " and batch = ?",
							new String[] { batch }, null, null, null, null);
				}

				int storebig = 0;
				int storesmall = 0;
				if (cur1 != null && cur1.getCount() > 0) {
					cur1.moveToFirst();
					storebig = cur1
							.getInt(cur1
									.getColumnIndex("realbignum"));
					storesmall = cur1
							.getInt(cur1
									.getColumnIndex("realsmallnum"));
				}
				if (cur1 != null) {
					cur1.close();
				}
				// 退货计入车销库存
				int left = storebig * bots + storesmall + used;
				// No change when bots is 0 or less, which would divide by zero, or when the total
				// would go negative.
				if (left >= 0 && bots > 0) {
					int storebignew = left / bots;
					int storesmallnew = left % bots;
					ContentValues cv = new ContentValues();
					cv.put("realbignum", storebignew);
					cv.put("realsmallnum", storesmallnew);
					// The return pass also overwrites bignum, smallnum, date and batch, and
					// inserts a stock row when none exists. The subtracting passes below only
					// update existing rows.
					cv.put("bignum", storebignew);
					cv.put("smallnum", storesmallnew);
					cv.put("date", dateStr);
					cv.put("batch", batch);
					if (CommodityDB.getInstance()
							.getCommodityDatailInfo(commodityid).getHasTerm() == 0) {
						if (DBUtils
								.getInstance()
								.isExistbyId(
										"table_work_carsalestock",
										"commdityid",
										commodityid)) {
							DBUtils.getInstance().updateTable(
									"table_work_carsalestock",
									cv,
									"commdityid",
									commodityid);
						} else {
							cv.put("commdityid",
									commodityid);
							DBUtils.getInstance().AddData(cv,
									"table_work_carsalestock");
						}
					} else {
						if (DBUtils
								.getInstance()
								.isExistbyIdAndStr(
										"table_work_carsalestock",
										"commdityid",
										commodityid,
										"batch", batch)) {
							DBUtils.getInstance().updateTable(
									"table_work_carsalestock",
									cv,
									"commdityid",
									commodityid,
									"batch",
									batch);
						} else {
							cv.put("commdityid",
									commodityid);
							DBUtils.getInstance().AddData(cv,
									"table_work_carsalestock");
						}
					}
				}
			} while (cur.moveToNext());
		}
		if (cur != null) {
			cur.close();
		}

		// 查询visit订单，进行库存调整
		where = "shopid=" + shopId + " and type=1 and visitid=?";
		// Subtracts this shop's car-sale order rows (type 1). Example with bots 12: stock of 41
		// units minus an order of 31 leaves 10, stored as 0 big and 10 small. An order of 50 would
		// make left negative, and the row stays unchanged.
		cur = mSQLiteDatabase.query(true,
				"table_work_adviceorder", null, where, 
				new String[]{visitid}, null, null, null, null);
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				commodityid = cur
						.getInt(cur
								.getColumnIndex("commodityid"));
				int bignum = GpsUtils
						.strToInt(cur
								.getString(cur
										.getColumnIndex("bignum")));
				int smallnum = GpsUtils
						.strToInt(cur
								.getString(cur
										.getColumnIndex("smallnum")));

				int bots = CommodityDB.getInstance()
						.getUnitRatioByCommodityId(commodityid);
				int used = bignum * bots + smallnum;
				batch = cur
						.getString(cur.getColumnIndex("productcode"));
				Cursor cur1 = null;

				if (CommodityDB.getInstance()
						.getCommodityDatailInfo(commodityid).getHasTerm() == 0) {
					cur1 = mSQLiteDatabase.query(true,
							"table_work_carsalestock", null,
							"commdityid=" + commodityid,
							null, null, null, null, null);
				} else {
					cur1 = mSQLiteDatabase.query(true,
							"table_work_carsalestock", null,
							"commdityid=" + commodityid + " and batch = ?",
							new String[] { batch }, null, null, null, null);
				}

				int storebig = 0;
				int storesmall = 0;
				if (cur1 != null && cur1.getCount() > 0) {
					cur1.moveToFirst();
					storebig = cur1
							.getInt(cur1
									.getColumnIndex("realbignum"));
					storesmall = cur1
							.getInt(cur1
									.getColumnIndex("realsmallnum"));
				}
				if (cur1 != null) {
					cur1.close();
				}
				// 订货从车销库存扣除
				int left = storebig * bots + storesmall - used;
				if (left >= 0 && bots > 0) {
					int storebignew = left / bots;
					int storesmallnew = left % bots;
					ContentValues cv = new ContentValues();
					cv.put("realbignum", storebignew);
					cv.put("realsmallnum", storesmallnew);
					if (CommodityDB.getInstance()
							.getCommodityDatailInfo(commodityid).getHasTerm() == 0) {
						DBUtils.getInstance().updateTable(
								"table_work_carsalestock",	cv,
								"commdityid",
								commodityid);
					} else {
						DBUtils.getInstance().updateTable(
								"table_work_carsalestock",
								cv,
								"commdityid",
								commodityid,
								"batch", batch);
					}
				}
			} while (cur.moveToNext());
		}
		if (cur != null) {
			cur.close();
		}
		// 车销赠品从车销库存扣除
		where = "type=1 and visitid=?";
		// Gift rows are matched on visit and type 1 only, with no shop filter, and their batch
		// comes from the batch column.
		cur = mSQLiteDatabase.query(true, "table_work_giftsorder",
				null, where, new String[] { visitid }, null, null, null, null);
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				commodityid = cur
						.getInt(cur
								.getColumnIndex("commodityid"));
				int bignum = GpsUtils
						.strToInt(cur
								.getString(cur
										.getColumnIndex("bignum")));
				int smallnum = GpsUtils
						.strToInt(cur
								.getString(cur
										.getColumnIndex("smallNum")));

				int bots = CommodityDB.getInstance()
						.getUnitRatioByCommodityId(commodityid);
				int used = bignum * bots + smallnum;
				batch = cur
						.getString(cur
								.getColumnIndex("batch"));
				Cursor cur1 = null;

				if (CommodityDB.getInstance()
						.getCommodityDatailInfo(commodityid).getHasTerm() == 0) {
					cur1 = mSQLiteDatabase.query(true,
							"table_work_carsalestock", null,
							"commdityid=" + commodityid,
							null, null, null, null, null);
				} else {
					cur1 = mSQLiteDatabase.query(true,
							"table_work_carsalestock", null,
							"commdityid=" + commodityid + " and batch = ?",
							new String[] { batch }, null, null, null, null);
				}

				int storebig = 0;
				int storesmall = 0;
				if (cur1 != null && cur1.getCount() > 0) {
					cur1.moveToFirst();
					storebig = cur1
							.getInt(cur1
									.getColumnIndex("realbignum"));
					storesmall = cur1
							.getInt(cur1
									.getColumnIndex("realsmallnum"));
				}
				if (cur1 != null) {
					cur1.close();
				}
				int left = storebig * bots + storesmall - used;
				if (left >= 0 && bots > 0) {
					int storebignew = left / bots;
					int storesmallnew = left % bots;
					ContentValues cv = new ContentValues();
					cv.put("realbignum", storebignew);
					cv.put("realsmallnum", storesmallnew);
					if (CommodityDB.getInstance()
							.getCommodityDatailInfo(commodityid).getHasTerm() == 0) {
						DBUtils.getInstance().updateTable(
								"table_work_carsalestock", cv,
								"commdityid",
								commodityid);
					} else {
						DBUtils.getInstance().updateTable(
								"table_work_carsalestock",
								cv,
								"commdityid",
								commodityid,
								"batch", batch);
					}
				}
			} while (cur.moveToNext());
		}
		if (cur != null) {
			cur.close();
		}

		// 查询交单，进行库存调整
		try {
			// Deliveries of this shop and visit are subtracted per commodity and batch, using
			// boxdeliverynum and botdeliverynum as the big and small quantities.
			cur = mSQLiteDatabase.query(true,
					"table_work_cardelivery_content", null,
					"shopid=" + shopId + " and visitid = ?", new String[] { visitid },
					null, null, null, null);
		} catch (Exception e) {
			if (null != cur)
				cur.close();
		}
		
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				commodityid = cur.getInt(cur.getColumnIndex("commdityid"));
				String bigText = cur.getString(cur.getColumnIndex("boxdeliverynum"));
				int deliverBig = GpsUtils.strToInt(bigText);
				String smallText = cur.getString(cur.getColumnIndex("botdeliverynum"));
				int deliverSmall = GpsUtils.strToInt(smallText);

				int bots = CommodityDB.getInstance()
						.getUnitRatioByCommodityId(commodityid);
				// A row whose quantities are empty counts as 0 units, so it rewrites the current
				// stock unchanged, provided left is not negative.
				int used = deliverBig * bots + deliverSmall;
				batch = cur.getString(cur
						.getColumnIndex("batch"));
				Cursor cur1 = null;

				if (CommodityDB.getInstance()
						.getCommodityDatailInfo(commodityid).getHasTerm() == 0) {
					cur1 = mSQLiteDatabase.query(true,
							"table_work_carsalestock", null,
							"commdityid=" + commodityid,
							null, null, null, null, null);
				} else {
					cur1 = mSQLiteDatabase.query(true,
							"table_work_carsalestock", null,
							"commdityid=" + commodityid + " and batch = ?",
							new String[] { batch }, null, null, null, null);
				}

				int storebig = 0;
				int storesmall = 0;
				if (cur1 != null && cur1.getCount() > 0) {
					cur1.moveToFirst();
					storebig = cur1
							.getInt(cur1
									.getColumnIndex("realbignum"));
					storesmall = cur1
							.getInt(cur1
									.getColumnIndex("realsmallnum"));
				}
				if (cur1 != null) {
					cur1.close();
				}
				// 送货从车销库存扣除
				int left = storebig * bots + storesmall - used;
				if (left >= 0 && bots > 0) {
					int storebignew = left / bots;
					int storesmallnew = left % bots;
					ContentValues cv = new ContentValues();
					cv.put("realbignum", storebignew);
					cv.put("realsmallnum", storesmallnew);
					if (CommodityDB.getInstance()
							.getCommodityDatailInfo(commodityid).getHasTerm() == 0) {
						DBUtils.getInstance().updateTable(
								"table_work_carsalestock", cv,
								"commdityid",
								commodityid);
					} else {
						DBUtils.getInstance().updateTable(
								"table_work_carsalestock",
								cv,
								"commdityid",
								commodityid,
								"batch", batch);
					}
				}
			} while (cur.moveToNext());
		}
		if (cur != null) {
			cur.close();
		}
	}
}
