/*
 * Reads franchiser master data from one SQLite table through the inherited mSQLiteDatabase, and
 * decides whether a shop may order. Lookups use the id column, which holds the franchiser id
 * rather than the _ID row key. Rows become FormFranchiser objects, either fully filled or holding
 * only id and name. isCanOrder combines the HasDeliver system code with the shop's JSON franchiser
 * list from ShopDB, and isFranchiserIdExist is also what FranchiserCommodityDB uses to accept a
 * shop's single franchiser.
 */
package com.zenvotec.crm.basicinfo;

import android.database.Cursor;
import android.provider.BaseColumns;

import com.zenvotec.framework.db.DBTableManager;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class FranchiserDB extends DBTableManager{
	 public static final String TABLE_BASIC_FRANCHISER = "table_basic_franchiser";
	 /**
	  * The x and y columns are INTEGER and read with getInt, so these getters hand back whole
	  * numbers only.
	  */
	 public interface AckFranchiserColumns extends BaseColumns {
	    	public static final String TABLE_ID = "id";
	    	public static final String TABLE_NAME = "name";
	    	public static final String TABLE_PHONE = "phone"; 
	    	public static final String TABLE_AREAID = "areaId"; 
	    	public static final String TABLE_LINKMAN = "linkman";
	    	public static final String TABLE_LINKMOBILE = "linkmobile";
	    	public static final String TABLE_ADDRESS = "address";
	    	public static final String TABLE_X = "x";
	    	public static final String TABLE_Y = "y";
	    	public static final String TABLE_CHANNELID = "channelId";
	    }
	 public static final String CREATE_TABLE_BASIC_FRANCHISER=
	    	"CREATE TABLE " + " IF NOT EXISTS "+ TABLE_BASIC_FRANCHISER 
			+" ("
			+ AckFranchiserColumns._ID + " INTEGER PRIMARY KEY,"
			+ AckFranchiserColumns.TABLE_ID + " INTEGER,"
			+ AckFranchiserColumns.TABLE_NAME + " TEXT,"
			+ AckFranchiserColumns.TABLE_PHONE + " TEXT,"
			+ AckFranchiserColumns.TABLE_AREAID + " INTEGER,"
			+ AckFranchiserColumns.TABLE_LINKMAN + " TEXT,"
			+ AckFranchiserColumns.TABLE_LINKMOBILE + " TEXT,"
			+ AckFranchiserColumns.TABLE_ADDRESS + " TEXT,"
			+ AckFranchiserColumns.TABLE_X + " INTEGER,"
			+ AckFranchiserColumns.TABLE_Y + " INTEGER,"
			+ AckFranchiserColumns.TABLE_CHANNELID + " INTEGER"
		 	+")";
	 
	 /**
	  * Lazily created instance shared by all callers; clearInstance drops it so the next
	  * getInstance builds a new one.
	  */
	 private static FranchiserDB mInstance = null;
	 
	 public static FranchiserDB getInstance() {
			if(mInstance == null) {
				mInstance = new FranchiserDB();
			}
			return mInstance;
		}
	 
	 public void clearInstance(){
			if(mInstance != null){
				mInstance = null;
			}
		}
	 //获取所有经销商
	  public ArrayList<FormFranchiser> getFranshier(){
		     	// Returns every franchiser with all columns filled. A query exception and an empty
		     	// table both yield an empty list, never null.
		     	ArrayList<FormFranchiser> result = new ArrayList<FormFranchiser>();
		     	FormFranchiser obj;
		     	 Cursor cur = null;
		     	try {
		     		cur = mSQLiteDatabase.query(false, TABLE_BASIC_FRANCHISER, null, 
		         	        null, null, null, null , null, null);			 
				} catch (Exception e) {
					if (cur != null) {
						cur.close();				
					}
					return result;
				}
		     	
		     	if (null == cur||cur.getCount() <= 0) {
		     		if (cur != null) {
		     			cur.close();
		     		}
		     		return result;
		     	}
		     	cur.moveToFirst();
		     	do{
		     		obj = new FormFranchiser();	
		     		obj.setId(cur.getInt(cur.getColumnIndex(AckFranchiserColumns.TABLE_ID)));
		     		obj.setName(cur.getString(cur.getColumnIndex(AckFranchiserColumns.TABLE_NAME)));
		     		obj.setPhone(cur.getString(cur.getColumnIndex(AckFranchiserColumns.TABLE_PHONE)));
		     		obj.setChannelId(cur.getInt(cur.getColumnIndex(AckFranchiserColumns.TABLE_CHANNELID)));
		     		obj.setAreaId(cur.getInt(cur.getColumnIndex(AckFranchiserColumns.TABLE_AREAID)));
		     		obj.setLinkMan(cur.getString(cur.getColumnIndex(AckFranchiserColumns.TABLE_LINKMAN)));
		     		obj.setLinkMobile(cur.getString(cur.getColumnIndex(AckFranchiserColumns.TABLE_LINKMOBILE)));
		     		obj.setAddress(cur.getString(cur.getColumnIndex(AckFranchiserColumns.TABLE_ADDRESS)));
		     		obj.setX(cur.getInt(cur.getColumnIndex(AckFranchiserColumns.TABLE_X)));
		     		obj.setY(cur.getInt(cur.getColumnIndex(AckFranchiserColumns.TABLE_Y)));
		     		result.add(obj);
		     	}while(cur.moveToNext());
		     	
		 	if (cur != null) {
		     			cur.close();				
		     	 }
		     	return result;
		     }
	 /**
	     * 
	     * 判断当前门店某经销商是否可以下单
	     * */
	    public boolean isCanOrder(int mShopId){
	    	// With the delivery flag on, a shop may order only if at least one id in its JSON
	    	// franchiser list exists in this table. For "[3,8]" where only 8 is stored, the answer
	    	// is true.
	    	boolean result = false;
	    	String hasdeliver = SystemCodeDB.getInstance().getSystemCode("HasDeliver");//获取系统配置信息加配送标志
	    	// Only a parsed value of exactly 1 enables the franchiser check; any other value
	    	// returns true at once, so every shop may order.
	    	int hasfranchiser = GpsUtils.strToInt(hasdeliver);
	    	if (hasfranchiser == 1){   			
	    		ShopDB shopDB = ShopDB.getInstance();		
	    		String franchiser = shopDB.getShopDetailInfo(mShopId).getFranchiser();
	    		ArrayList<Integer> franchiserarray = new ArrayList<Integer>();
	    		// Empty text and "[]" are two characters or fewer, so a shop listing no franchiser
	    		// cannot order while the flag is on.
	    		if (franchiser == null || franchiser.length() <= 2 ){
	    			return result;
	    		}
	    		try {	
	         		JSONArray array = new JSONArray(franchiser);
	         		for (int i = 0; i< array.length();i++){	     		
	         			franchiserarray.add(array.getInt(i));
	         		}	     		
	         	} catch (JSONException e1) {
	    	 		e1.printStackTrace();
	    	 	}
	         	for (int i=0;i<franchiserarray.size();i++){
	         		int id = franchiserarray.get(i);
	         		if (isFranchiserIdExist(id))
	         			return true;
	         	}
	    	}else{
	    		return true;
	    	}
	    	
	    	
	    	return result;
	    }
	    public ArrayList<FormFranchiser> getAllFranchiser(){
	     	// A lighter list than getFranshier: only id and name are set, and other fields keep
	     	// FormFranchiser's defaults.
	     	ArrayList<FormFranchiser> result = new ArrayList<FormFranchiser>();
	     	FormFranchiser obj;
	     	Cursor cur = null;
	     	try {
	     		cur = mSQLiteDatabase.query(false, TABLE_BASIC_FRANCHISER, null, 
	        	        null, null, null, null , null, null);			 
			} catch (Exception e) {
				if (cur != null) {
					cur.close();		
				}
				return result;
			}
	     	
	     	if (null == cur||cur.getCount() <= 0) {
	     		if (cur != null) {
	     			cur.close();
	     		}
	     		return result;
	     	}
	     	cur.moveToFirst();
	     	do{
	     		obj = new FormFranchiser();	
	     		obj.setId(cur.getInt(cur.getColumnIndex(AckFranchiserColumns.TABLE_ID)));
	     		obj.setName(cur.getString(cur.getColumnIndex(AckFranchiserColumns.TABLE_NAME)));
	     		result.add(obj);
	     	}while(cur.moveToNext());
	     	
	 	if (cur != null) {
	     			cur.close();				
	     	 }
	     	return result;
	     }
	    //根据经销商ID获得经销商名称
	    public String getFranchiserName(int franchiserId){
	    	// Returns "" when the id is absent or the query throws. With duplicate ids the first
	    	// row's name is used, and a stored null name comes back as null.
	    	String result = "";
	    	Cursor cur = null;
	     	try {
	     		cur = mSQLiteDatabase.query(false, TABLE_BASIC_FRANCHISER, null, 
			        	        AckFranchiserColumns.TABLE_ID + "=?" , new String[] {Integer.toString(franchiserId)}, null, null , null, null);			 
			} catch (Exception e) {
				if (cur != null) {
					cur.close();				
				}
				return result;
			}
			
	     	if (null == cur||cur.getCount() <= 0) {
	     		if (cur != null) {
	     			cur.close();
	     		}
	     		return result;
	     	}
	     	cur.moveToFirst();
	     	result = cur.getString(cur.getColumnIndex(AckFranchiserColumns.TABLE_NAME));	     		
	     	
	     	if (cur != null) {
	     		cur.close();	 		
	     	}
	     	
	    	return result;
	    }
	    public FormFranchiser getFranchiserDetail(int franchiserId){
	    	// Returns null when no row matches or the query throws; otherwise returns the first
	    	// matching row mapped by setForm.
	    	FormFranchiser obj = null;
	    	Cursor cur = null;
	     	try {
	     		cur = mSQLiteDatabase.query(false, TABLE_BASIC_FRANCHISER, null, 
	     				AckFranchiserColumns.TABLE_ID + "=?" , new String[] {Integer.toString(franchiserId)}, null, null , null, null);			 
			} catch (Exception e) {
				if (cur != null) {
					cur.close();				
				}
				return obj;
			}
			
	     	if (null == cur||cur.getCount() <= 0) {
	     		if (cur != null) {
	     			cur.close();
	     		}
	     		return obj;
	     	}
	     	cur.moveToFirst();
	     	obj = setForm(cur);	     		
	     	
	     	if (cur != null) {
	     		cur.close();				
	     	}
	     	return obj;
	    }
	    /**
	     * Reads the row the cursor already points at, so callers must position it first, as
	     * getFranchiserDetail does with moveToFirst. It neither moves nor closes the cursor, and
	     * it fills the same fields as getFranshier.
	     */
	    private static FormFranchiser setForm(Cursor cur){
	    	FormFranchiser obj = null;
	    	if (cur == null)
	    		return obj;
	    	else{
	    		obj = new FormFranchiser();
	    		obj.setName(cur.getString(cur.getColumnIndex(AckFranchiserColumns.TABLE_NAME)));
	     		obj.setPhone(cur.getString(cur.getColumnIndex(AckFranchiserColumns.TABLE_PHONE)));	     		
	     		obj.setId(cur.getInt(cur.getColumnIndex(AckFranchiserColumns.TABLE_ID)));
	     		obj.setAreaId(cur.getInt(cur.getColumnIndex(AckFranchiserColumns.TABLE_AREAID)));	
	     		obj.setChannelId(cur.getInt(cur.getColumnIndex(AckFranchiserColumns.TABLE_CHANNELID)));	     		
	     		obj.setLinkMan(cur.getString(cur.getColumnIndex(AckFranchiserColumns.TABLE_LINKMAN)));
	     		obj.setLinkMobile(cur.getString(cur.getColumnIndex(AckFranchiserColumns.TABLE_LINKMOBILE)));
	     		obj.setAddress(cur.getString(cur.getColumnIndex(AckFranchiserColumns.TABLE_ADDRESS)));
	     		obj.setX(cur.getInt(cur.getColumnIndex(AckFranchiserColumns.TABLE_X)));	
	     		obj.setY(cur.getInt(cur.getColumnIndex(AckFranchiserColumns.TABLE_Y)));	     		
	     		return obj;
	    	}
	    }
	    /**
	     * True when at least one row has this franchiser id. This query has no try/catch, so a
	     * database error reaches callers such as isCanOrder and FranchiserCommodityDB.
	     */
	    public boolean isFranchiserIdExist(int id){
	    	boolean result = false;
	    	Cursor cur = mSQLiteDatabase.query(true, TABLE_BASIC_FRANCHISER, null, 
     				AckFranchiserColumns.TABLE_ID + "=?" , new String[] {Integer.toString(id)}, null, null , null, null);			 

     		if (null == cur||cur.getCount() <= 0) {
     			if (cur != null) {
     				cur.close();				
     			}
     			return result;
     		}
     		cur.moveToFirst();
     		result = true;
     		
     		if (cur != null) {
     			cur.close();				
     		}
	    	return result;
	    }
	 
	 
}
