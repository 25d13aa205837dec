/*
 * Keeps return and exchange entries per commodity in the FormExchange table, scoped to the visit
 * id that PrefsSys.getVisitId() returns at call time. saveFormExchange first asks
 * isCommodityHasExchange whether a row for the commodity and visit exists, then updates that row
 * or inserts a new one. getExchange and getAllExchange copy rows into ContentValues and append
 * them to a list the caller supplies. deleteFormExchange removes a commodity's rows. Every method
 * reaches the database through DBUtils and the class keeps no instance state, so the shared
 * instance serves only as an access point.
 */
package com.zenvotec.crm.basicinfo;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.zenvotec.framework.db.DBUtils;
import com.zenvotec.framework.preferences.PrefsSys;

import java.util.List;

//退货信息
public class FormExchangeDB{

    public static final String TABLE_BASIC_FORMEXCHANGE = "FormExchange";
    private static FormExchangeDB mInstance = null;
    
    /**
     * TABLE_COMMODITYID is the plain column id, not the _id from BaseColumns. Together with
     * visitid it identifies a row.
     */
    public interface AckFormExchangeColumns extends BaseColumns {
        public static final String TABLE_VISITID			= "visitid";
    	public static final String TABLE_SHOPID     		= "shopid";
    	public static final String TABLE_STEPID             = "stepid";
    	public static final String TABLE_COMMODITYID   	 	= "id";
    	public static final String TABLE_EXCHANGETYPE   	= "type";  
        public static final String TABLE_AMOUNT          	= "amount";  
    	public static final String TABLE_REASON  			= "reason";      
     }
    
    public static FormExchangeDB getInstance(){
        if(mInstance == null){
            mInstance = new FormExchangeDB();
        }
        return mInstance;
    }
    
    /**
     * Only drops the static reference, so the next getInstance call builds a new object.
     * References already held keep working because there is no instance state.
     */
    public void clearInstance(){
        if (mInstance != null){
            mInstance = null;
        }
    }

    /**
     * cv must hold id, type, amount and stepid. getAsInteger returns null for a missing key, and
     * unboxing that null into int throws NullPointerException. shopid is copied as an Integer, so
     * it may be absent.
     */
    public void saveFormExchange(ContentValues cv){
    	int commodityID = cv.getAsInteger(AckFormExchangeColumns.TABLE_COMMODITYID);
    	int exchangetype = cv.getAsInteger(AckFormExchangeColumns.TABLE_EXCHANGETYPE);
    	int amount = cv.getAsInteger(AckFormExchangeColumns.TABLE_AMOUNT);
    	int stepid = cv.getAsInteger(AckFormExchangeColumns.TABLE_STEPID);
    	String reason = cv.getAsString(AckFormExchangeColumns.TABLE_REASON);
    	
    	ContentValues resultValues=new ContentValues();
    	resultValues.put(AckFormExchangeColumns.TABLE_VISITID, PrefsSys.getVisitId());
    	resultValues.put(AckFormExchangeColumns.TABLE_SHOPID, cv.getAsInteger(AckFormExchangeColumns.TABLE_SHOPID));
    	resultValues.put(AckFormExchangeColumns.TABLE_STEPID, stepid);
    	resultValues.put(AckFormExchangeColumns.TABLE_COMMODITYID, commodityID);
    	resultValues.put(AckFormExchangeColumns.TABLE_EXCHANGETYPE, exchangetype);
    	resultValues.put(AckFormExchangeColumns.TABLE_AMOUNT, amount);
    	resultValues.put(AckFormExchangeColumns.TABLE_REASON, reason);    	
    	// The key is commodity id plus current visit only. Saving id 12 with shopid 7 after id 12
    	// with shopid 5 in the same visit overwrites the shop id instead of adding a row.
    	if(isCommodityHasExchange(commodityID)){
    		DBUtils.getInstance().updateTable(TABLE_BASIC_FORMEXCHANGE, resultValues, 
    				AckFormExchangeColumns.TABLE_COMMODITYID + "=?" + " and " + AckFormExchangeColumns.TABLE_VISITID+"=?",
    				new String[] { Integer.toString(commodityID),PrefsSys.getVisitId() });   		
    	}else{
    		DBUtils.getInstance().AddData(resultValues, TABLE_BASIC_FORMEXCHANGE);
    	}
    };

 /**
  * Appends to cvList without clearing it, so entries from earlier calls stay. Visit and step ids
  * are not copied into the entries.
  */
 public void getExchange(List<ContentValues> cvList,int commodityId,int shopId){
    	Cursor cur=null;
    	try{
    		// An exception here is swallowed and leaves cur null, so the default entry below is
    		// appended as if nothing had been saved.
    		cur = DBUtils.getInstance().query(true, TABLE_BASIC_FORMEXCHANGE, null, 
    				AckFormExchangeColumns.TABLE_COMMODITYID + "=?"+" and "+AckFormExchangeColumns.TABLE_VISITID+"=?",
    				new String[] { Integer.toString(commodityId), PrefsSys.getVisitId()}, null, null, null, null) ;
    	}catch(Exception ex){
    		
    	}
        if (cur != null && cur.getCount() > 0)    {
            cur.moveToFirst();
            do{
            	 ContentValues childValues = new ContentValues();
                 childValues.put(AckFormExchangeColumns.TABLE_SHOPID, 
                		 cur.getInt(cur.getColumnIndex(AckFormExchangeColumns.TABLE_SHOPID)));
                 childValues.put(AckFormExchangeColumns.TABLE_COMMODITYID, commodityId);
                 childValues.put(AckFormExchangeColumns.TABLE_EXCHANGETYPE, 
                		 cur.getInt(cur.getColumnIndex(AckFormExchangeColumns.TABLE_EXCHANGETYPE)));
                 childValues.put(AckFormExchangeColumns.TABLE_AMOUNT, 
                		 cur.getInt(cur.getColumnIndex(AckFormExchangeColumns.TABLE_AMOUNT)));
                 childValues.put(AckFormExchangeColumns.TABLE_REASON, 
                		 cur.getString(cur.getColumnIndex(AckFormExchangeColumns.TABLE_REASON)));
                 cvList.add(childValues);
                 
            }while (cur.moveToNext());    
        }else{
        	//没有保存初始化
        	 ContentValues childValues = new ContentValues();
             // Default entry with the caller's shopId, type -1, amount 0 and an empty reason, so
             // the list gains at least one entry for the commodity.
             childValues.put(AckFormExchangeColumns.TABLE_SHOPID, shopId);
             childValues.put(AckFormExchangeColumns.TABLE_COMMODITYID, commodityId);
             childValues.put(AckFormExchangeColumns.TABLE_EXCHANGETYPE, -1);
             childValues.put(AckFormExchangeColumns.TABLE_AMOUNT, 0);
             childValues.put(AckFormExchangeColumns.TABLE_REASON, "");
             cvList.add(childValues);
        }    
         
        if (cur != null)   {
            cur.close();
        }
    };
    
    /**
     * Appends one entry per row of the current visit, taking the commodity id from each row.
     * Unlike getExchange, nothing is appended when there are no rows or the query fails.
     */
    public void getAllExchange(List<ContentValues> cvList){
    	Cursor cur=null;
    	try{
    		cur = DBUtils.getInstance().query(true, TABLE_BASIC_FORMEXCHANGE, null, 
        			AckFormExchangeColumns.TABLE_VISITID+"=?",
        			new String[] {PrefsSys.getVisitId()}, null, null, null, null) ;
    	}catch(Exception ex){
    		
    	}
        if (cur != null && cur.getCount() > 0)    {
        	cur.moveToFirst();
            do{
            	ContentValues childValues = new ContentValues();
                childValues.put(AckFormExchangeColumns.TABLE_SHOPID, 
                		cur.getInt(cur.getColumnIndex(AckFormExchangeColumns.TABLE_SHOPID)));
                childValues.put(AckFormExchangeColumns.TABLE_COMMODITYID, 
                		cur.getInt(cur.getColumnIndex(AckFormExchangeColumns.TABLE_COMMODITYID)));
                childValues.put(AckFormExchangeColumns.TABLE_EXCHANGETYPE, 
                		cur.getInt(cur.getColumnIndex(AckFormExchangeColumns.TABLE_EXCHANGETYPE)));
                childValues.put(AckFormExchangeColumns.TABLE_AMOUNT, 
                		cur.getInt(cur.getColumnIndex(AckFormExchangeColumns.TABLE_AMOUNT)));
                childValues.put(AckFormExchangeColumns.TABLE_REASON, 
                		cur.getString(cur.getColumnIndex(AckFormExchangeColumns.TABLE_REASON)));
                cvList.add(childValues);   
            }while (cur.moveToNext());    
        }
        if (cur!=null){
            cur.close();
        }
    }; 
    
	
    /**
     * Fetches only the id column for the commodity and current visit. This query is not inside a
     * try, so its exceptions reach the caller. A null cursor reads as no row, which makes
     * saveFormExchange insert.
     */
    public boolean isCommodityHasExchange(int commodityId){
    	boolean result = false;
        Cursor cur = DBUtils.getInstance().query(true, TABLE_BASIC_FORMEXCHANGE, 
        		new String[] {AckFormExchangeColumns.TABLE_COMMODITYID},
        		AckFormExchangeColumns.TABLE_COMMODITYID + "=?"+" and "+AckFormExchangeColumns.TABLE_VISITID+"=?", 
        		new String[] {Integer.toString(commodityId),PrefsSys.getVisitId()}, null, null, null, null) ;
        if (cur != null){
        	if (cur.getCount()>0){
        		result = true;
        	}
            cur.close();
        }
        return result;
    };
    
    /**
     * Hands DBUtils.DeleteDataByCondition the same commodity-and-visit pair that saveFormExchange
     * matches on.
     */
    public void deleteFormExchange(int commodityID){
    	DBUtils.getInstance().DeleteDataByCondition(TABLE_BASIC_FORMEXCHANGE, 
    			AckFormExchangeColumns.TABLE_COMMODITYID,commodityID, AckFormExchangeColumns.TABLE_VISITID, PrefsSys.getVisitId()); 
    };    
    
}
