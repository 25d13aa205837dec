/*
 * Tracks per-commodity stock-out flags and reasons in the FormStockoutInfo table, for the visit id
 * that PrefsSys.getVisitId() returns when each method runs. Saving checks isCommodityHasStockout,
 * then updates the commodity-and-visit row or inserts one. getFormStockoutInfo and
 * getaLLFormStockoutInfo turn rows into ContentValues appended to the caller's list.
 * deleteFormStockoutInfo removes rows by the same key. The singleton holds no state of its own,
 * and all storage goes through DBUtils.
 */
package com.zenvotec.crm.basicinfo;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.zenvotec.framework.db.DBUtils;
import com.zenvotec.framework.preferences.PrefsSys;

import java.util.List;

//pad断货信息
public class FormStockoutInfoDB {
    public static final String TABLE_BASIC_FORMSTOCKOUTINFO = "FormStockoutInfo";
    private static FormStockoutInfoDB mInstance = null;
    
    /**
     * Column names that match the FormStockoutInfo fields in lower case; the commodity id uses
     * column id.
     */
    public interface AckFormStockoutInfoColumns extends BaseColumns {
        public static final String TABLE_VISITID		 = "visitid";
    	public static final String TABLE_STEPID             = "stepid";
    	public static final String TABLE_SHOPID     		= "shopid";
    	public static final String TABLE_COMMODITYID   	 	= "id";
    	public static final String TABLE_ISOOS	 	= "isoos";        
    	public static final String TABLE_REASON  			= "reason";        
     }
    
    /**
     * Creates the shared instance on first use and returns it until clearInstance resets the
     * static field.
     */
    public static FormStockoutInfoDB getInstance(){
        if(mInstance == null){
            mInstance = new FormStockoutInfoDB();
        }
        return mInstance;
    }
    
    public void clearInstance(){
        if (mInstance != null){
            mInstance = null;
        }
    }

    /**
     * id, isoos and stepid must be in cv, because a null Integer from getAsInteger fails when
     * unboxed to int. shopid and reason are copied as they are and may be null.
     */
    public void saveFormStockoutInfo(ContentValues cv){
    	int commodityID = cv.getAsInteger(AckFormStockoutInfoColumns.TABLE_COMMODITYID);
    	int isoos = cv.getAsInteger(AckFormStockoutInfoColumns.TABLE_ISOOS);
    	int stepid = cv.getAsInteger(AckFormStockoutInfoColumns.TABLE_STEPID);
    	String reason = cv.getAsString(AckFormStockoutInfoColumns.TABLE_REASON);
    	
    	ContentValues resultValues=new ContentValues();
    	resultValues.put(AckFormStockoutInfoColumns.TABLE_VISITID, PrefsSys.getVisitId());
    	resultValues.put(AckFormStockoutInfoColumns.TABLE_STEPID, stepid);
    	resultValues.put(AckFormStockoutInfoColumns.TABLE_SHOPID, cv.getAsInteger(AckFormStockoutInfoColumns.TABLE_SHOPID));
    	resultValues.put(AckFormStockoutInfoColumns.TABLE_COMMODITYID, commodityID);
    	resultValues.put(AckFormStockoutInfoColumns.TABLE_ISOOS, isoos);
    	resultValues.put(AckFormStockoutInfoColumns.TABLE_REASON, reason);    	
    	// Matching ignores shop and step. Saving isoos 1 for commodity 4 and later isoos 0 for
    	// commodity 4 in the same visit leaves one row with isoos 0.
    	if(isCommodityHasStockout(commodityID)){
    		DBUtils.getInstance().updateTable(TABLE_BASIC_FORMSTOCKOUTINFO, resultValues, 
    				AckFormStockoutInfoColumns.TABLE_COMMODITYID + "=?"+" and "+AckFormStockoutInfoColumns.TABLE_VISITID+"=?",
    				new String[] { Integer.toString(commodityID),PrefsSys.getVisitId() });   		
    	}else{
    		DBUtils.getInstance().AddData(resultValues, TABLE_BASIC_FORMSTOCKOUTINFO);
    	}
    };
    
    /**
     * Appends to cvList one entry per stored row for commodityId in this visit, or a default entry
     * if there is none. Earlier list contents stay.
     */
    public void getFormStockoutInfo(List<ContentValues> cvList,int commodityId,int shopId){
    	Cursor cur=null;
    	try{
    		 cur = DBUtils.getInstance().query(true, TABLE_BASIC_FORMSTOCKOUTINFO, null, 
    				 AckFormStockoutInfoColumns.TABLE_COMMODITYID + "=?"+" and "+AckFormStockoutInfoColumns.TABLE_VISITID+"=?",
    				 new String[] { Integer.toString(commodityId),PrefsSys.getVisitId() }, null, null, null, null) ;
    	}catch(Exception ex) {
    	}
        
        // A query that threw left cur null, so it takes the same default path as an empty result.
        if (cur != null && cur.getCount() > 0){
            cur.moveToFirst();
            do{
            	ContentValues childValues = new ContentValues();
                 childValues.put(AckFormStockoutInfoColumns.TABLE_SHOPID, 
                		 cur.getInt(cur.getColumnIndex(AckFormStockoutInfoColumns.TABLE_SHOPID)));
                 childValues.put(AckFormStockoutInfoColumns.TABLE_COMMODITYID, commodityId);
                 childValues.put(AckFormStockoutInfoColumns.TABLE_ISOOS, 
                		 cur.getInt(cur.getColumnIndex(AckFormStockoutInfoColumns.TABLE_ISOOS)));
                 childValues.put(AckFormStockoutInfoColumns.TABLE_REASON, 
                		 cur.getString(cur.getColumnIndex(AckFormStockoutInfoColumns.TABLE_REASON)));
                 cvList.add(childValues);                 
            }while (cur.moveToNext());    
        }else{
        	//没有保存初始化
        	 ContentValues childValues = new ContentValues();
             // Default entry with the caller's shopId, isoos -1 and an empty reason.
             childValues.put(AckFormStockoutInfoColumns.TABLE_SHOPID, shopId);
             childValues.put(AckFormStockoutInfoColumns.TABLE_COMMODITYID, commodityId);
             childValues.put(AckFormStockoutInfoColumns.TABLE_ISOOS, -1);
             childValues.put(AckFormStockoutInfoColumns.TABLE_REASON, "");
             cvList.add(childValues);                 
        }    
           
        if (cur != null){
            cur.close();
        }
    };

    
    /**
     * Appends every row of the current visit, reading the commodity id from each row. Nothing is
     * added when there are no rows or the query failed.
     */
    public void getaLLFormStockoutInfo(List<ContentValues> cvList)	{
    	Cursor cur=null;
    	try{
    		 cur = DBUtils.getInstance().query(true, TABLE_BASIC_FORMSTOCKOUTINFO, null, 
     				AckFormStockoutInfoColumns.TABLE_VISITID+"=?",
     				new String[] {PrefsSys.getVisitId() }, null, null, null, null) ;
    	}catch(Exception ex){
    	}
    	
        if (cur != null && cur.getCount() > 0)    {
        	cur.moveToFirst();
            do{
            	ContentValues childValues = new ContentValues();
                childValues.put(AckFormStockoutInfoColumns.TABLE_SHOPID, 
                		cur.getInt(cur.getColumnIndex(AckFormStockoutInfoColumns.TABLE_SHOPID)));
                childValues.put(AckFormStockoutInfoColumns.TABLE_COMMODITYID, 
                		cur.getInt(cur.getColumnIndex(AckFormStockoutInfoColumns.TABLE_COMMODITYID)));
                childValues.put(AckFormStockoutInfoColumns.TABLE_ISOOS, 
                		cur.getInt(cur.getColumnIndex(AckFormStockoutInfoColumns.TABLE_ISOOS)));
                childValues.put(AckFormStockoutInfoColumns.TABLE_REASON,
                		cur.getString(cur.getColumnIndex(AckFormStockoutInfoColumns.TABLE_REASON)));
                cvList.add(childValues);                 
            }while (cur.moveToNext());    
        }
        if (cur!=null){
            cur.close();
        }
    };
    
    /**
     * Queries only the id column for the commodity and visit, and returns true if at least one row
     * matched. A null cursor gives false, and exceptions are not caught here.
     */
    public boolean isCommodityHasStockout(int commodityId){
    	boolean result = false;
        Cursor cur = DBUtils.getInstance().query(true, TABLE_BASIC_FORMSTOCKOUTINFO, 
        		new String[] {AckFormStockoutInfoColumns.TABLE_COMMODITYID},
        		AckFormStockoutInfoColumns.TABLE_COMMODITYID + "=?"+" and "+AckFormStockoutInfoColumns.TABLE_VISITID+"=?",
        		new String[] {Integer.toString(commodityId),PrefsSys.getVisitId() }, null, null, null, null) ;
        if (cur != null){
        	if (cur.getCount()>0){
        		result = true;
        	}
            cur.close();
        }
        return result;
    };
    
    /**
     * Deletes through DBUtils with the commodity-and-visit pair that saveFormStockoutInfo matches
     * on.
     */
    public void deleteFormStockoutInfo(int commodityID){
    	DBUtils.getInstance().DeleteDataByCondition(TABLE_BASIC_FORMSTOCKOUTINFO,
    			AckFormStockoutInfoColumns.TABLE_COMMODITYID,commodityID,AckFormStockoutInfoColumns.TABLE_VISITID, PrefsSys.getVisitId()) ; 
    };
}
