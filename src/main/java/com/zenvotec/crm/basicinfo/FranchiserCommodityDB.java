/*
 * Stores which commodities each franchiser carries, with sale and return prices, in one SQLite
 * table, and answers lookups against it through the inherited mSQLiteDatabase. Franchiser sets
 * arrive as JSON integer arrays. They are either passed in or read from a shop's record via
 * ShopDB, and are then queried one franchiser id at a time on the id column, or one commodity at a
 * time on the cId column. When a franchiser has no rows, the commodity-list lookup falls back to
 * AreaCommodityDB, and single-franchiser shops are checked only against FranchiserDB.
 */
package com.zenvotec.crm.basicinfo;

import android.database.Cursor;
import android.provider.BaseColumns;

import com.zenvotec.framework.db.DBTableManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A franchiser may own several rows, each naming one commodity it carries together with that
 * commodity's price set.
 */
public class FranchiserCommodityDB extends DBTableManager{
	 public static final String TABLE_BASIC_FRANCHISERCOMMODITY = "table_basic_franchisercommodity";
	 /**
	  * _ID from BaseColumns is the local row key, while id holds the franchiser id and cId the
	  * commodity id, as the queries below match them. Prices are TEXT and read with getString, so
	  * their format is left to callers.
	  */
	 public interface AckFranchiserCommodityColumns extends BaseColumns {
	    	public static final String TABLE_ID = "id";
	    	public static final String TABLE_CID = "cId";
	    	public static final String TABLE_PRICEMODE = "pircemode"; 
	    	public static final String TABLE_BIGPRICE = "bigprice"; 
	    	public static final String TABLE_SMALLPRICE = "smallprice";
	    	public static final String TABLE_BIGLIMITPRICE = "biglimitprice"; 
	    	public static final String TABLE_SMALLLIMITPRICE = "smalllimitprice"; 
	    	public static final String TABLE_BIGRETURNPRICE = "big_returnprice";
	    	public static final String TABLE_SMALLRETURNPRICE = "small_returnprice";
	    	public static final String TABLE_BIGLIMITRETURNPRICE = "biglimit_returnprice"; 
	    	public static final String TABLE_SMALLLIMITRETURNPRICE = "smalllimit_returnprice"; 
	    }
	 /**
	  * IF NOT EXISTS lets this statement be run repeatedly without failing once the table is
	  * there.
	  */
	 public static final String CREATE_TABLE_BASIC_FRANCHISERCOMMODITY=
	    	"CREATE TABLE " +" IF NOT EXISTS "+ TABLE_BASIC_FRANCHISERCOMMODITY 
			+" ("
			+ AckFranchiserCommodityColumns._ID + " INTEGER PRIMARY KEY,"
			+ AckFranchiserCommodityColumns.TABLE_ID + " INTEGER,"
			+ AckFranchiserCommodityColumns.TABLE_CID + " INTERGER,"
			+ AckFranchiserCommodityColumns.TABLE_PRICEMODE + " INTERGER,"
			+ AckFranchiserCommodityColumns.TABLE_BIGPRICE + " TEXT,"
			+ AckFranchiserCommodityColumns.TABLE_SMALLPRICE + " TEXT,"
			+ AckFranchiserCommodityColumns.TABLE_BIGLIMITPRICE + " TEXT,"
			+ AckFranchiserCommodityColumns.TABLE_SMALLLIMITPRICE + " TEXT,"
			+ AckFranchiserCommodityColumns.TABLE_BIGRETURNPRICE + " TEXT,"
			+ AckFranchiserCommodityColumns.TABLE_SMALLRETURNPRICE + " TEXT,"
			+ AckFranchiserCommodityColumns.TABLE_BIGLIMITRETURNPRICE + " TEXT,"
			+ AckFranchiserCommodityColumns.TABLE_SMALLLIMITRETURNPRICE + " TEXT"
		 	+")";
	 
	
	 /**
	  * Lazily created instance shared by all callers; clearInstance drops it so the next
	  * getInstance builds a new one.
	  */
	 private static FranchiserCommodityDB mInstance = null;
	 
	 public static FranchiserCommodityDB getInstance() {
			if(mInstance == null) {
				mInstance = new FranchiserCommodityDB();
			}
			return mInstance;
		}
	 
	 /**
	  * Splits the text on runs of non-digits and compares each run with the decimal id, so only
	  * whole numbers match. For "[12,3]" the parts are "", "12" and "3", so id 3 matches and id 1
	  * does not. A minus sign counts as a separator, so a negative id never matches, and "012"
	  * does not match 12.
	  */
	 private static boolean containsFranchiserId(String franchiser, int id){
		 String target = Integer.toString(id);
		 for (String part : franchiser.split("\\D+")){
			 if (part.equals(target)){
				 return true;
			 }
		 }
		 return false;
	 }
	 
	 public void clearInstance(){
			if(mInstance != null){
				mInstance = null;
			}
		}
	 /**
	  * Collects the cId of every row for each franchiser id in the JSON array, in array order and
	  * then row order, keeping duplicates across franchisers. If any franchiser has no rows,
	  * everything gathered so far is dropped and AreaCommodityDB's list is returned instead. For
	  * "[5,7]", where 5 carries commodities 1 and 2 but 7 has none, the result is the area list,
	  * not [1,2]. An empty array gives an empty list.
	  */
	 public ArrayList<Integer> getFranchiserCommodityIdArray(String franchiser){
	     	ArrayList<Integer> result = new ArrayList<Integer>();
	     	ArrayList<Integer> franchiserarray = new ArrayList<Integer>();
	     	Cursor cur;
	     	try {	
	     		JSONArray array = new JSONArray(franchiser);
	     		for (int i = 0; i< array.length();i++){	     		
	     			franchiserarray.add(array.getInt(i));
	     		}	     		
	     	} catch (JSONException e1) {
		 		e1.printStackTrace();
		 	}
	     	for (int i=0;i<franchiserarray.size();i++){
	     		cur = mSQLiteDatabase.query(true, TABLE_BASIC_FRANCHISERCOMMODITY, null,
	     				AckFranchiserCommodityColumns.TABLE_ID+"=?"
	     				, new String[] {Integer.toString(franchiserarray.get(i))}, null, null, null, null);
	     		// The fallback fires at the first franchiser without rows, so franchisers later in
	     		// the array are never queried.
	     		if (null == cur||cur.getCount() <= 0){
	     			if (cur != null) {
	     				cur.close();
	     			}
	     			ArrayList<Integer> areaarray = AreaCommodityDB.getInstance().getAreaCommodityIdArray();
	     			result.clear();
	     			result.addAll(areaarray);
	     			return result;
	     		}else{
	     			cur.moveToFirst();
	     			do{
	     				result.add(cur.getInt(cur.getColumnIndex(AckFranchiserCommodityColumns.TABLE_CID)));
	     			}while(cur.moveToNext());
	     			if (cur != null) {
	     				cur.close();
	     			}
	     		}
	     	}	
	     	return result;
	     }
	 /**
	  * Reads every row for the commodity and returns the sale prices from the first row whose
	  * franchiser is listed. It returns null when the commodity has no rows or none of them
	  * belongs to a listed franchiser.
	  */
	 public FormChannelFranchiserCommodity getFranchiserCommodityInfo(String franchiser,int commodityId){
		 	FormChannelFranchiserCommodity obj = null;
			 Cursor cur = mSQLiteDatabase.query(true, TABLE_BASIC_FRANCHISERCOMMODITY, null,
					 AckFranchiserCommodityColumns.TABLE_CID+"=?"
			     				, new String[] {Integer.toString(commodityId)}, null, null, null, null);			 						 
			 if (null == cur||cur.getCount() <= 0) {
				 if (cur != null) {
					 cur.close();
				 }
				 return obj;
			 }
			 cur.moveToFirst();
			 do{
				 int id = cur.getInt(cur.getColumnIndex(AckFranchiserCommodityColumns.TABLE_ID));
				 // This matches whole numbers in the raw text, not a parse of the array. Row order
				 // decides which franchiser wins when several occur in it.
				 if (containsFranchiserId(franchiser, id)){
					 obj = new FormChannelFranchiserCommodity();
					 obj.setBigLimitPrice(cur.getString(cur.getColumnIndex(AckFranchiserCommodityColumns.TABLE_BIGLIMITPRICE)));
					 obj.setBigPrice(cur.getString(cur.getColumnIndex(AckFranchiserCommodityColumns.TABLE_BIGPRICE)));
					 obj.setPriceMode(cur.getInt(cur.getColumnIndex(AckFranchiserCommodityColumns.TABLE_PRICEMODE)));
					 obj.setSmallLimitPrice(cur.getString(cur.getColumnIndex(AckFranchiserCommodityColumns.TABLE_SMALLLIMITPRICE)));
					 obj.setSmallPrice(cur.getString(cur.getColumnIndex(AckFranchiserCommodityColumns.TABLE_SMALLPRICE)));					 
					 break;
				 }
			 }while(cur.moveToNext());
			 if (cur != null) {
				cur.close();				
			 }
			
		return obj;
	 }
	 /**
	     * 判断经销商商品数据是否存在
	     * */
	    public boolean isFranchiserCommodityExist(ArrayList<FormFranchiser> mFranshierArray,FormFranchiser formFranchiser){
	    	// Returns true at the first commodity id shared between formFranchiser and any flag-1
	    	// franchiser in the list; other flags are skipped and an empty list gives false. Both
	    	// sides come from getFranchiserCommodityIdArray, so two franchisers without rows both
	    	// yield the area list and count as sharing whenever that list is non-empty.
	    	boolean result = false;
	    	for (int k=0;k<mFranshierArray.size();k++){
		 		FormFranchiser formFranshier = mFranshierArray.get(k);
		 		if (formFranshier.getFlag() == 1){
		 		ArrayList<Integer> array1 = getFranchiserCommodityIdArray("["+formFranshier.getId()+"]");
		 		
		 		ArrayList<Integer> array2 = getFranchiserCommodityIdArray("["+formFranchiser.getId()+"]");
		 			for (int i = 0;i < array1.size();i++){
		 				int id = array1.get(i);
		 				if (array2.contains(id)){
		 					result =true; 
		 					return result;
		 				}		 					
		 			}
		 		}
	     	}
	    	return result;
	    } 
	    /**
	     * 获取门店商品经销商
	     * */
	    public int getShopCommodityFranchiserId(int shopid,int commodityid){
	    	// Picks the franchiser supplying a commodity to a shop; 0 means none was found.
	    	int result = 0;
	    	ShopDB shopDB;
	    	shopDB = ShopDB.getInstance();
	    	String franchiser = shopDB.getShopDetailInfo(shopid).getFranchiser();
	    	ArrayList<Integer> franchiserarray = new ArrayList<Integer>();
	    	try {
	    		// Text of two characters or fewer, such as "[]", is not parsed, so the shop counts
	    		// as having no franchisers.
	    		if (franchiser != null && franchiser.length() > 2 ){
	    			JSONArray array = new JSONArray(franchiser); 				
	        		for (int i = 0; i< array.length();i++){	     		
	        			franchiserarray.add(array.getInt(i));
	        		}
	        		
	    		}
		 	} catch (JSONException e1) {
				e1.printStackTrace();
			}
	    	if (franchiserarray.size() ==0){
	    		return result;
	    	}else if (franchiserarray.size() == 1){
	    		if (FranchiserDB.getInstance().isFranchiserIdExist(franchiserarray.get(0)))
	    			result = franchiserarray.get(0);
	    		return result;
	    	}else{
	    		// With several franchisers, the first one in the shop's list order that has a row
	    		// for this commodity wins. For "[4,9]" where both carry it, 4 is returned.
	    		for (int k=0;k<franchiserarray.size();k++){
			 		Cursor cur = mSQLiteDatabase.query(true, TABLE_BASIC_FRANCHISERCOMMODITY, null,
			     				AckFranchiserCommodityColumns.TABLE_ID+"=?"
			     				, new String[] {Integer.toString(franchiserarray.get(k))}, null, null, null, null);			 						 
					if (null == cur||cur.getCount() <= 0) {
						if (cur != null) {
							cur.close();
						}
						continue;		
					}
					cur.moveToFirst();
					do{
						int cid = cur.getInt(cur.getColumnIndex(AckFranchiserCommodityColumns.TABLE_CID));
						if (cid == commodityid){
	 						if (cur != null) {
	 							cur.close();	 							
	 						}
	 						result = franchiserarray.get(k);
	 						return result;
	 					}
					}while(cur.moveToNext());										
					if (cur != null) {
						cur.close();
					}
			 	}
	    	}	    	
	    	return result;
	    }
	    /**
	     * 获取门店商品经销商
	     * */
	    public int getShopCommodityFranchiserId(int shopid,String name){
	    	// Same selection as the commodity-id overload, but the commodity id is the first
	    	// element of CommodityDB's getCommodityNameScale result for the name.
	    	int result = 0;
	    	ShopDB shopDB;
	    	shopDB = ShopDB.getInstance();
	    	String franchiser = shopDB.getShopDetailInfo(shopid).getFranchiser();
	    	ArrayList<Integer> franchiserarray = new ArrayList<Integer>();
	    	try {
	    		if (franchiser != null && franchiser.length() > 2 ){
	    			JSONArray array = new JSONArray(franchiser); 				
	        		for (int i = 0; i< array.length();i++){	     		
	        			franchiserarray.add(array.getInt(i));
	        		}
	        		
	    		}
		 	} catch (JSONException e1) {
				e1.printStackTrace();
			}
	    	if (franchiserarray.size() ==0){
	    		return result;
	    	}else if (franchiserarray.size() == 1){
	    		if (FranchiserDB.getInstance().isFranchiserIdExist(franchiserarray.get(0)))
	    			result = franchiserarray.get(0);
	    		return result;
	    	}else{
	    		int[] commodityid = CommodityDB.getInstance().getCommodityNameScale(name);
	    		// A null array leaves the result at 0 for multi-franchiser shops; the
	    		// single-franchiser path never looks at the name.
	    		if (commodityid != null){
	    			int commodid = commodityid[0];
	    			for (int k=0;k<franchiserarray.size();k++){
				 		Cursor cur = mSQLiteDatabase.query(true, TABLE_BASIC_FRANCHISERCOMMODITY, null,
				     				AckFranchiserCommodityColumns.TABLE_ID+"=?"
				     				, new String[] {Integer.toString(franchiserarray.get(k))}, null, null, null, null);			 						 
						if (null == cur||cur.getCount() <= 0) {
							if (cur != null) {
								cur.close();
							}
							continue;		
						}
						cur.moveToFirst();
						do{
							int cid = cur.getInt(cur.getColumnIndex(AckFranchiserCommodityColumns.TABLE_CID));
							if (cid == commodid){
		 						if (cur != null) {
		 							cur.close();	 						
		 						}
		 						result = franchiserarray.get(k);
		 						return result;
		 					}
						}while(cur.moveToNext());										
						if (cur != null) {
							cur.close();	 							
						}
				 	}
	    		}	    			    		
	    	}	    	
	    	
	    	return result;
	    }
	    /**
	     * True when the table holds at least one row. Any exception from the query is caught and
	     * reported as false, so unlike the other lookups here it does not throw when the table is
	     * absent.
	     */
	    public boolean isSetFranchiserCommodity(){
	    	boolean result = false;
	    	Cursor cur = null;
	    	try {
	    		cur = mSQLiteDatabase.query(true, TABLE_BASIC_FRANCHISERCOMMODITY, null, 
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
			result = true;
			cur.moveToFirst();
			if (cur != null) {
				cur.close();	 		
			}
		return result;
	    }
	    /**
	     * 获取经销商单品的退货价信息
	     * */
	    public FormChannelFranchiserCommodity getFranchiserReturnCommodityInfo(String franchiser,int commodityId){
			 // Works like getFranchiserCommodityInfo, with the same franchiser-text matching, but
			 // fills the object from the return-price columns. big_returnprice goes into the big
			 // price and biglimit_returnprice into the big limit price, likewise for small, while
			 // the price mode comes from the shared column.
			 FormChannelFranchiserCommodity obj = null;
			 Cursor cur = mSQLiteDatabase.query(true, TABLE_BASIC_FRANCHISERCOMMODITY, null,
					 AckFranchiserCommodityColumns.TABLE_CID+"=?"
			     				, new String[] {Integer.toString(commodityId)}, null, null, null, null);			 						 
			 if (null == cur||cur.getCount() <= 0) {
				 if (cur != null) {
					 cur.close();
				 }
				 return obj;
			 }
			 cur.moveToFirst();
			 do{
				 int id = cur.getInt(cur.getColumnIndex(AckFranchiserCommodityColumns.TABLE_ID));
				 if (containsFranchiserId(franchiser, id)){
					 obj = new FormChannelFranchiserCommodity();
					 obj.setBigLimitPrice(cur.getString(cur.getColumnIndex(AckFranchiserCommodityColumns.TABLE_BIGLIMITRETURNPRICE)));
					 obj.setBigPrice(cur.getString(cur.getColumnIndex(AckFranchiserCommodityColumns.TABLE_BIGRETURNPRICE)));
					 obj.setPriceMode(cur.getInt(cur.getColumnIndex(AckFranchiserCommodityColumns.TABLE_PRICEMODE)));
					 obj.setSmallLimitPrice(cur.getString(cur.getColumnIndex(AckFranchiserCommodityColumns.TABLE_SMALLLIMITRETURNPRICE)));
					 obj.setSmallPrice(cur.getString(cur.getColumnIndex(AckFranchiserCommodityColumns.TABLE_SMALLRETURNPRICE)));					 
					 break;
				 }
			 }while(cur.moveToNext());
			 if (cur != null) {
				cur.close();				
			 }
			
		return obj;
	 }
	
	 
	
	 
	 
}
