/*
 * Stores and looks up sales routes; each row holds a route id, name, code and a string of shop ids
 * joined by semicolons. Writes go through the shared DBUtils helper, while reads query the
 * inherited mSQLiteDatabase directly and map rows into FormRoute objects. Rows whose id is -1 or
 * -2 mark a route that was added or changed but not yet submitted: the two isHasNoCommit checks
 * look for them, and getAllRouteInfo deletes both kinds before it lists routes. The class is a
 * lazily created singleton that clearInstance resets.
 */
package com.zenvotec.crm.basicinfo;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.zenvotec.framework.db.DBTableManager;
import com.zenvotec.framework.db.DBUtils;

import java.util.ArrayList;

public class RouteDB extends DBTableManager {

	public static final String TABLE_BASIC_ROUTE = "table_basic_route";
	/**
	 * The route id is a separate column from the local _id key, so one route id can appear in
	 * several rows, and getRouteInfoById then returns the first match.
	 */
	public static final String CREATE_TABLE_BASIC_ROUTE = 
			"CREATE TABLE  IF NOT EXISTS " + TABLE_BASIC_ROUTE + " (" 
		  + "_id INTEGER PRIMARY KEY,"
		  + AckRouteColumns.TABLE_ID + " INTEGER,"
		  + AckRouteColumns.TABLE_SHOPIDS + " TEXT,"
		  + AckRouteColumns.TABLE_NAME + " TEXT,"
		  + AckRouteColumns.TABLE_CODE + " TEXT,"
		  + AckRouteColumns.TABLE_FLAG + " INTEGER)";

	private static RouteDB mInstance;

	/**
	 * The constructor is private, so instances come only from getInstance.
	 */
	private RouteDB() {
	}

	/**
	 * instance
	 */
	public static RouteDB getInstance() {
		
		if (mInstance == null) {
			mInstance = new RouteDB();
		}
		return mInstance;
	}
	
	public void clearInstance(){
        if(mInstance != null){
            mInstance = null;
        }
	}
	
	/**
	 * get one route info by id
	 * @param id
	 * @return
	 */
	public FormRoute getRouteInfoById(int id) {
		Cursor cur = null;
		// This object is returned even when no row matches, so a caller gets an empty FormRoute
		// rather than null.
		FormRoute formRoute = new FormRoute();
		cur = mSQLiteDatabase.query(true, TABLE_BASIC_ROUTE, null,
				AckRouteColumns.TABLE_ID + "=?", new String[]{Integer.toString(id)} , null, null, null, null);
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			formRoute.setShopIds(cur.getString(cur.getColumnIndex(AckRouteColumns.TABLE_SHOPIDS)));
			formRoute.setCode(cur.getString(cur.getColumnIndex(AckRouteColumns.TABLE_CODE)));
			formRoute.setName(cur.getString(cur.getColumnIndex(AckRouteColumns.TABLE_NAME)));
			formRoute.setId(cur.getInt(cur.getColumnIndex(AckRouteColumns.TABLE_ID)));
		}
		if (cur != null) {
			cur.close();
		}
		return formRoute;
	}
	
	/**
	 * get one route id by code
	 * @param code
	 * @return route id, 0 if not found
	 */
	public int getRouteIdByCode(String code) {
		Cursor cur = null;
		int  RouteId = 0;
		cur = mSQLiteDatabase.query(true, TABLE_BASIC_ROUTE, null,
				AckRouteColumns.TABLE_CODE + "=?", new String[]{code} , null, null, null, null);
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			// When several rows share the code, the id of the first row the cursor yields is
			// returned.
			RouteId = cur.getInt(cur.getColumnIndex(AckRouteColumns.TABLE_ID));
		}
		if (cur != null) {
			cur.close();
		}
		return RouteId;
	}
	
	/**
	 * save route info
	 * @return void
	 */
	public void saveData(String code, int id, String name, String shopids) {
		ContentValues cv = new ContentValues();
		cv.put(AckRouteColumns.TABLE_CODE, code);
		cv.put(AckRouteColumns.TABLE_ID, id);
		cv.put(AckRouteColumns.TABLE_NAME, name);
		cv.put(AckRouteColumns.TABLE_SHOPIDS, shopids);
		// Each call inserts a new row; use modifyData or updateData to change a stored route.
		DBUtils.getInstance().AddData(cv, TABLE_BASIC_ROUTE);

	}
	
	/**
	 * delete route info
	 * @param id
	 * @return void
	 */
	public void deleteData(int id) {
		DBUtils.getInstance().DeleteDataByCondition(TABLE_BASIC_ROUTE, AckRouteColumns.TABLE_ID, id);
	}

	
	/**
	 * update route info by name
	 * @return void
	 */
	public void updateData(String code, int id, String name, String shopids) {
		ContentValues cv = new ContentValues();
		cv.put(AckRouteColumns.TABLE_CODE, code);
		cv.put(AckRouteColumns.TABLE_ID, id);
		cv.put(AckRouteColumns.TABLE_NAME, name);
		cv.put(AckRouteColumns.TABLE_SHOPIDS, shopids);

		// Rows are matched on name, so the id passed in is written into the matched rows; for
		// example, updateData("R1", 7, "North", "3;4") sets id 7 on the route named North.
		DBUtils.getInstance().updateTable(TABLE_BASIC_ROUTE, cv,
				AckRouteColumns.TABLE_NAME, name);
	}

	/**
	 * update route info by id
	 */
	public void modifyData(String code, int id, String name, String shopids) {
		ContentValues cv = new ContentValues();
		cv.put(AckRouteColumns.TABLE_CODE, code);
		cv.put(AckRouteColumns.TABLE_ID, id);
		cv.put(AckRouteColumns.TABLE_NAME, name);
		cv.put(AckRouteColumns.TABLE_SHOPIDS, shopids);
		// Rows are matched on id, so this is the path for renaming a route or changing its code
		// while it keeps its id.
		DBUtils.getInstance().updateTable(TABLE_BASIC_ROUTE, cv,
				AckRouteColumns.TABLE_ID, id);
	}
	
	/**
	 * get all route infos
	 * @return  ArrayList<FormRoute>
	 */
	public ArrayList<FormRoute> getAllRouteInfo() {	
		//在获取所有路线的信息前 首先删除掉标志位特殊的路线 -1表示新增未提交 -2表示更改未提交
		deleteData(-1);
		// The marker rows are deleted for good here, so after this call both isHasNoCommit checks
		// return false until a new marker row is saved.
		deleteData(-2);
		ArrayList<FormRoute>  array = new ArrayList<FormRoute>();
		FormRoute formRoute = new FormRoute();
		Cursor cur = mSQLiteDatabase.query(true, TABLE_BASIC_ROUTE, null, null , null,
				 null, null, null, null);

		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do{
				formRoute= new FormRoute();
				formRoute.setShopIds(cur.getString(cur.getColumnIndex(AckRouteColumns.TABLE_SHOPIDS)));
				formRoute.setCode(cur.getString(cur.getColumnIndex(AckRouteColumns.TABLE_CODE)));
				formRoute.setName(cur.getString(cur.getColumnIndex(AckRouteColumns.TABLE_NAME)));
				formRoute.setId(cur.getInt(cur.getColumnIndex(AckRouteColumns.TABLE_ID)));
				array.add(formRoute);
			}while(cur.moveToNext());
		}
		if (cur != null) {
			cur.close();
		}
		return array;
	}
	
	/**
	 * get all ShopIds by route infos
	 * @return  ArrayList<Integer>
	 */
	public ArrayList<Integer> getAllRouteShopIds() {	

	    ArrayList<Integer>  array = new ArrayList<Integer>();
		Cursor cur = mSQLiteDatabase.query(true, TABLE_BASIC_ROUTE, null, null , null,
				 null, null, null, null);

		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do{
				String RouteShopIDs = cur.getString(cur.getColumnIndex(AckRouteColumns.TABLE_SHOPIDS));
				// Empty shop strings are skipped and the rest are split on semicolons; for
				// example, "12;15" adds 12 and 15, and a piece that is not a number makes
				// Integer.parseInt throw NumberFormatException. Ids from every route go into one
				// list, so a shop on two routes appears twice.
				if(!RouteShopIDs.equals("")) {
					String[] tempAry  = RouteShopIDs.split(";");
					for(int i = 0; i < tempAry.length; i++){
						int tempID = Integer.parseInt(tempAry[i]);
						array.add(tempID);
					}
				}
			}while(cur.moveToNext());
		}
		if (cur != null) {
			cur.close();
		}
		return array;
	}

	/**
	 * check whether a route with the same code exists (by name when code is null)
	 * @return  boolean
	 */
	public boolean isHasSameRoute(String code, String name) {	

	    Cursor cur;
	    // The search uses the name only when code is null and name is not; every other case
	    // searches by code.
	    if (code==null&&name!=null) {
	    	cur = mSQLiteDatabase.query(true, TABLE_BASIC_ROUTE, null, "name=?", new String[] {name}, null, null,
					 null, null);
		} else {
			cur = mSQLiteDatabase.query(true, TABLE_BASIC_ROUTE, null, "code=?", new String[] {code}, null, null,
					 null, null);
		}
		// Returns true as soon as any matching row exists; the cursor is closed on both branches
		// before returning.
		if (cur != null && cur.getCount() > 0) {
			if (cur != null) {
				cur.close();
			}
			return true;
		} else {
			if (cur != null) {
				cur.close();
			}
			return false;
		}
	}

	/**
	 * get shopids in one route by name of that route
	 * @param name
	 * @return shopids in one route
	 */
	public String getRouteInfoByName(String name){
		String shopids = "";
	    Cursor cur;
    	cur = mSQLiteDatabase.query(true, TABLE_BASIC_ROUTE, null, "name=?", new String[] {name}, null, null,
				 null, null);
		// Returns the shop-id string of the first row with that name, or an empty string when no
		// row matches.
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			shopids=cur.getString(cur.getColumnIndex(AckRouteColumns.TABLE_SHOPIDS));			
		}
		if(cur!=null){
			cur.close();
		}
        return shopids;
    }
	
	/**
	 * check out NoCommit route
	 * @return  boolean
	 */
	public boolean isHasNoCommitRoute() {

		Cursor cur = mSQLiteDatabase.query(true, TABLE_BASIC_ROUTE, null, null, null,
				null, null, null, null);

		//get the last of TABLE_BASIC_ROUTE
		if (cur != null && cur.getCount() > 0) {
			// Only the last row the cursor returns is examined, so a -1 row anywhere else in the
			// table gives false.
			cur.moveToLast();
			int routeId = cur.getInt(cur.getColumnIndex(AckRouteColumns.TABLE_ID));
			// judge if it is or not the NoCommit route
			if (routeId == -1) {
				if (cur != null) {
					cur.close();
				}
				return true;//it is the NoCommit route
			} else {
				if (cur != null) {
					cur.close();
				}
				return false;//no NoCommit route
			}
		} else {
			if (cur != null) {
				cur.close();
			}
			return false;// no route
		}
	   }
	
	/**
	 * 判断有没有更改未提交的路线--id = -2
	 * @return  boolean
	 */
		public boolean isHasNoCommitModifyRoute() {

			Cursor cur = mSQLiteDatabase.query(true, TABLE_BASIC_ROUTE, null, null, null,
					null, null, null, null);

			//get the last of TABLE_BASIC_ROUTE
			if (cur != null && cur.getCount() > 0) {
				// Uses the same last-row test as isHasNoCommitRoute, but looks for the -2 marker
				// of an uncommitted change.
				cur.moveToLast();
				int routeId = cur.getInt(cur.getColumnIndex(AckRouteColumns.TABLE_ID));
				// judge if it is or not the NoCommit route
				if (routeId == -2) {
					if (cur != null) {
						cur.close();
					}
					return true;//it is the NoCommit route
				} else {
					if (cur != null) {
						cur.close();
					}
					return false;// no NoCommit route
				}
			} else {
				if (cur != null) {
					cur.close();
				}
				return false;// no route
			}
		   }

	
	
	/**
	 * These column names are shared by the create statement, the queries and the ContentValues
	 * keys; isHasSameRoute and getRouteInfoByName use the literals name and code, which must stay
	 * equal to TABLE_NAME and TABLE_CODE.
	 */
	public interface AckRouteColumns extends BaseColumns{
		public static final String TABLE_ID                 = "id";
		public static final String TABLE_SHOPIDS 		    = "shopids";
		public static final String TABLE_NAME 			    = "name";
		public static final String TABLE_CODE 			    = "code";
		public static final String TABLE_FLAG               = "flag";
	}
}
