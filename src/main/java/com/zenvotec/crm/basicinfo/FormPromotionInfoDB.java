/*
 * Records promotion details per commodity in the FormPromotionInfo table, with each row scoped to
 * the visit id that PrefsSys.getVisitId() gives at call time. saveFormPromotionInfo builds the
 * full row, then lets isCommodityHasPromotion decide between updating the existing
 * commodity-and-visit row and adding a new one. getFormPromotionInfo returns one commodity's rows
 * or a blank placeholder, and getALLFormPromotionInfo returns all rows of the visit.
 * deleteFormPromotionInfo removes rows by commodity and visit. Results are appended to a list the
 * caller owns.
 */
package com.zenvotec.crm.basicinfo;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.zenvotec.framework.db.DBUtils;
import com.zenvotec.framework.preferences.PrefsSys;

import java.util.List;

public class FormPromotionInfoDB {

    /**
     * Same name as the FormPromotionInfo model class, whose fields match the column names below in
     * lower case.
     */
    public static final String TABLE_BASIC_PROMOTIONINFO = "FormPromotionInfo";
    private static FormPromotionInfoDB mInstance = null;

    public interface AckFormPromotionInfoColumns extends BaseColumns {
        public static final String TABLE_VISITID = "visitid";
        public static final String TABLE_SHOPID = "shopid";
        public static final String TABLE_STEPID = "stepid";
        /**
         * The commodity id lives in column id, not in the _id from BaseColumns.
         */
        public static final String TABLE_COMMODITYID = "id";
        public static final String TABLE_PROMOTIONTYPE = "promotiontype";
        public static final String TABLE_ORIPRICE = "oriprice";
        public static final String TABLE_NEWPRICE = "newprice";
    }

    /**
     * Lazily creates one shared instance. clearInstance resets it, so the next call makes a fresh
     * one.
     */
    public static FormPromotionInfoDB getInstance() {
        if (mInstance == null) {
            mInstance = new FormPromotionInfoDB();
        }
        return mInstance;
    }

    public void clearInstance() {
        if (mInstance != null) {
            mInstance = null;
        }
    }

    /**
     * id and stepid must be present in cv, because a null from getAsInteger cannot unbox into int.
     * The three text fields may be missing; they are then copied as null.
     */
    public void saveFormPromotionInfo(ContentValues cv) {
        int commodityID = cv.getAsInteger(AckFormPromotionInfoColumns.TABLE_COMMODITYID);
        String promotionType = cv.getAsString(AckFormPromotionInfoColumns.TABLE_PROMOTIONTYPE);
        String oriPrice = cv.getAsString(AckFormPromotionInfoColumns.TABLE_ORIPRICE);
        String newPrice = cv.getAsString(AckFormPromotionInfoColumns.TABLE_NEWPRICE);
        int stepid = cv.getAsInteger(AckFormPromotionInfoColumns.TABLE_STEPID);
        
        ContentValues resultValues=new ContentValues();
        // The visit id always comes from PrefsSys, so any visitid key in cv is ignored.
        resultValues.put(AckFormPromotionInfoColumns.TABLE_VISITID, PrefsSys.getVisitId());
        resultValues.put(AckFormPromotionInfoColumns.TABLE_SHOPID, cv.getAsInteger(AckFormPromotionInfoColumns.TABLE_SHOPID));
        resultValues.put(AckFormPromotionInfoColumns.TABLE_STEPID, stepid);
        resultValues.put(AckFormPromotionInfoColumns.TABLE_COMMODITYID, commodityID);
        resultValues.put(AckFormPromotionInfoColumns.TABLE_PROMOTIONTYPE, promotionType);
        resultValues.put(AckFormPromotionInfoColumns.TABLE_ORIPRICE, oriPrice);
        resultValues.put(AckFormPromotionInfoColumns.TABLE_NEWPRICE, newPrice);
        
    	// Rows match on commodity and visit only. A second save for commodity 8 in the same visit
    	// replaces its shop, step and prices instead of adding a row.
    	if(isCommodityHasPromotion(commodityID)){
    		DBUtils.getInstance().updateTable(TABLE_BASIC_PROMOTIONINFO, resultValues, 
    				AckFormPromotionInfoColumns.TABLE_COMMODITYID + "=?"+" and "+AckFormPromotionInfoColumns.TABLE_VISITID+"=?",
     				new String[] { Integer.toString(commodityID),PrefsSys.getVisitId() });   	    		
    	}else{
    		DBUtils.getInstance().AddData(resultValues, TABLE_BASIC_PROMOTIONINFO);
    	}
    };

    /**
     * Appends to cvList either the stored rows for commodityId in this visit, or one placeholder
     * when there are none. The list is never cleared here.
     */
    public void getFormPromotionInfo(List<ContentValues> cvList, int commodityId, int shopId) {
    	Cursor cur = null;
    	try{
    		 cur = DBUtils.getInstance().query(true, TABLE_BASIC_PROMOTIONINFO, null,
                     AckFormPromotionInfoColumns.TABLE_COMMODITYID + "=?"+" and "+AckFormPromotionInfoColumns.TABLE_VISITID+"=?",
                     new String[] { Integer.toString(commodityId), PrefsSys.getVisitId()}, null, null, null, null);
    	}catch (Exception e) {}
       
        // cur stays null when the query threw, which falls through to the placeholder just like an
        // empty result.
        if (cur != null && cur.getCount() > 0) {
            cur.moveToFirst();
            do {
                ContentValues childValues = new ContentValues();
                childValues.put(AckFormPromotionInfoColumns.TABLE_SHOPID, 
                		cur.getInt(cur.getColumnIndex(AckFormPromotionInfoColumns.TABLE_SHOPID)));
                // Taken from the argument; it equals the stored id because the query filtered on
                // it.
                childValues.put(AckFormPromotionInfoColumns.TABLE_COMMODITYID, commodityId);
                childValues.put(AckFormPromotionInfoColumns.TABLE_PROMOTIONTYPE,
                		cur.getString(cur.getColumnIndex(AckFormPromotionInfoColumns.TABLE_PROMOTIONTYPE)));
                childValues.put(AckFormPromotionInfoColumns.TABLE_ORIPRICE, 
                		cur.getString(cur.getColumnIndex(AckFormPromotionInfoColumns.TABLE_ORIPRICE)));
                childValues.put(AckFormPromotionInfoColumns.TABLE_NEWPRICE, 
                		cur.getString(cur.getColumnIndex(AckFormPromotionInfoColumns.TABLE_NEWPRICE)));
                cvList.add(childValues);
            }while (cur.moveToNext());    
        }
        else{
        	// Placeholder with the caller's shopId and an empty promotion type and prices, so at
        	// least one entry is appended.
        	ContentValues childValues = new ContentValues();
            childValues.put(AckFormPromotionInfoColumns.TABLE_SHOPID, shopId);
            childValues.put(AckFormPromotionInfoColumns.TABLE_COMMODITYID, commodityId);
            childValues.put(AckFormPromotionInfoColumns.TABLE_PROMOTIONTYPE,"");
            childValues.put(AckFormPromotionInfoColumns.TABLE_ORIPRICE, "");
            childValues.put(AckFormPromotionInfoColumns.TABLE_NEWPRICE, "");
            cvList.add(childValues);
        }
        if (cur != null) {
            cur.close();
        }
    };

    /**
     * Reads every row of the current visit across commodities, copying the commodity id from each
     * row. Nothing is appended when the visit has no rows or the query fails.
     */
    public void getALLFormPromotionInfo(List<ContentValues> cvList) {
    	Cursor cur = null;
    	try{
    		cur = DBUtils.getInstance().query(true, TABLE_BASIC_PROMOTIONINFO, null,
                    AckFormPromotionInfoColumns.TABLE_VISITID+"=?", 
                    new String[] {PrefsSys.getVisitId()}, 
                    null, null, null, null);
    	}catch(Exception ex){
    	}
        
        if (cur != null && cur.getCount() > 0) {
           cur.moveToFirst();
            do {
                ContentValues childValues = new ContentValues();
                childValues.put(AckFormPromotionInfoColumns.TABLE_SHOPID, 
                		cur.getInt(cur.getColumnIndex(AckFormPromotionInfoColumns.TABLE_SHOPID)));
                childValues.put(AckFormPromotionInfoColumns.TABLE_COMMODITYID, 
                		cur.getInt(cur.getColumnIndex(AckFormPromotionInfoColumns.TABLE_COMMODITYID)));
                childValues.put(AckFormPromotionInfoColumns.TABLE_PROMOTIONTYPE, 
                		cur.getString(cur.getColumnIndex(AckFormPromotionInfoColumns.TABLE_PROMOTIONTYPE)));   
                childValues.put(AckFormPromotionInfoColumns.TABLE_ORIPRICE, 
                		cur.getString(cur.getColumnIndex(AckFormPromotionInfoColumns.TABLE_ORIPRICE)));   
                childValues.put(AckFormPromotionInfoColumns.TABLE_NEWPRICE, 
                		cur.getString(cur.getColumnIndex(AckFormPromotionInfoColumns.TABLE_NEWPRICE)));   
                cvList.add(childValues);   
            }while (cur.moveToNext());    
        }
        if (cur != null) {
            cur.close();
        }
    };

    /**
     * Selects only the id column for this commodity and visit and reports whether any row came
     * back; a null cursor counts as none. There is no try here, so query exceptions propagate to
     * saveFormPromotionInfo.
     */
    public boolean isCommodityHasPromotion(int commodityId) {
        boolean result = false;
        Cursor cur = DBUtils.getInstance().query(true, TABLE_BASIC_PROMOTIONINFO,
                new String[] { AckFormPromotionInfoColumns.TABLE_COMMODITYID },
                AckFormPromotionInfoColumns.TABLE_COMMODITYID + "=?"+" and " + AckFormPromotionInfoColumns.TABLE_VISITID+"=?",
                new String[] { Integer.toString(commodityId), PrefsSys.getVisitId()}, 
                null, null, null, null);
        
        if (cur != null) {
            if (cur.getCount() > 0) {
                result = true;
            }
            cur.close();
        }
        return result;
    };

    /**
     * Hands DBUtils.DeleteDataByCondition the same commodity-and-visit pair that
     * saveFormPromotionInfo matches on.
     */
    public void deleteFormPromotionInfo(int commodityID) {
        DBUtils.getInstance().DeleteDataByCondition(TABLE_BASIC_PROMOTIONINFO,
                AckFormPromotionInfoColumns.TABLE_COMMODITYID, commodityID, AckFormPromotionInfoColumns.TABLE_VISITID, PrefsSys.getVisitId());
    };

}
