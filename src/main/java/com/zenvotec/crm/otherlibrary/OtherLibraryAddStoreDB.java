/*
 * Keeps per-shop outbound quantities in the table named by TABLE_WORK_FORMOTHERLIBRARY_ADDSTORE,
 * one row per pair of shop id and commodity id, through the shared DBUtils helper.
 * saveAllocationData updates a row when the pair exists and inserts one otherwise. The read
 * methods map cursor columns into FormOtherLibraryAddStore objects. The remark column is written
 * and read only when Config reports one particular enterprise id.
 */
package com.zenvotec.crm.otherlibrary;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.zenvotec.crm.common.Config;
import com.zenvotec.framework.db.DBUtils;

import java.util.ArrayList;

public class OtherLibraryAddStoreDB {
    
    /**
     * Lazily created on the first getInstance call.
     */
    private static OtherLibraryAddStoreDB mInstance = null;
    public static final String TABLE_WORK_FORMOTHERLIBRARY_ADDSTORE = "FormOtherLibraryAddStore";
    public static OtherLibraryAddStoreDB getInstance() {
        if (mInstance == null) {
            mInstance = new OtherLibraryAddStoreDB();
        }
        return mInstance;
    }

    /**
     * Drops the shared instance; the next getInstance call creates a new one.
     */
    public void clearInstance() {
        if (mInstance != null) {
            mInstance = null;
        }
    }

    /**
     * Column names; BaseColumns adds the _ID and _COUNT constants.
     */
    public interface OtherLibraryAddStoreColumns extends BaseColumns{        
        String TABLE_SHOPID = "shopid";       //商店id
        String TABLE_COMMODITYID = "commodityid"; // 商品ID                
        String TABLE_BIGNUM = "bignum"; // 大单位数量                
        String TABLE_SMALLNUM = "smallnum";  //小单位数量    
        String TABLE_ORDERTIME = "ordertime"; //订单日期
        String TABLE_REMARK = "remark";                     //备注
    }

    /**
     * Checks for an existing pair before writing, so repeated saves for the same shop and
     * commodity overwrite quantities instead of adding rows.
     */
    public void saveAllocationData(FormOtherLibraryAddStore allocationdata) {
        ContentValues values = new ContentValues();
        values.put(OtherLibraryAddStoreColumns.TABLE_SHOPID,allocationdata.getShopId());
        values.put(OtherLibraryAddStoreColumns.TABLE_COMMODITYID, allocationdata.getCommodityId());
        values.put(OtherLibraryAddStoreColumns.TABLE_BIGNUM,allocationdata.getBignum());  
        values.put(OtherLibraryAddStoreColumns.TABLE_SMALLNUM, allocationdata.getSmallnum());
        values.put(OtherLibraryAddStoreColumns.TABLE_ORDERTIME, allocationdata.getOrderTime());
        if(Config.getEnID()== Config.EnID.JUDUOSHANGMAO ){
        	// A null remark is stored as an empty string.
        	values.put(OtherLibraryAddStoreColumns.TABLE_REMARK,allocationdata.getRemark()==null?"":allocationdata.getRemark());
		}
        
        // 2个id，根据唯一值更新数量   
        if(DBUtils.getInstance().isExistby2Id(TABLE_WORK_FORMOTHERLIBRARY_ADDSTORE,
                OtherLibraryAddStoreColumns.TABLE_SHOPID,allocationdata.getShopId(),
                OtherLibraryAddStoreColumns.TABLE_COMMODITYID,allocationdata.getCommodityId())) {
            DBUtils.getInstance().updateTable(
            		TABLE_WORK_FORMOTHERLIBRARY_ADDSTORE,values, OtherLibraryAddStoreColumns.TABLE_SHOPID
                    ,  allocationdata.getShopId(),
                    OtherLibraryAddStoreColumns.TABLE_COMMODITYID,allocationdata.getCommodityId());
        } else {                        
            DBUtils.getInstance().AddData(values, TABLE_WORK_FORMOTHERLIBRARY_ADDSTORE);
        }
    }
    
    // 根据shopid和commodityid获得数据
    public FormOtherLibraryAddStore getAddCommodityInfo(int shopid,int commodityid) {
    	// Returns this object even when no row matches, so callers get zero quantities rather than
    	// null.
    	FormOtherLibraryAddStore allocationdatas = new FormOtherLibraryAddStore();
        Cursor cur = DBUtils.getInstance().query(true, TABLE_WORK_FORMOTHERLIBRARY_ADDSTORE, null,
                OtherLibraryAddStoreColumns.TABLE_SHOPID + "=? and " + OtherLibraryAddStoreColumns.TABLE_COMMODITYID + "=?", 
                new String[] { Integer.toString(shopid),                              
                    Integer.toString(commodityid)}, null, null, null, null);
        // Only the first matching row is read.
        if(cur!=null && cur.getCount()>0) {
            cur.moveToFirst();
            allocationdatas.setShopId(cur.getInt(cur.getColumnIndex(OtherLibraryAddStoreColumns.TABLE_SHOPID)));
            allocationdatas.setCommodityId(cur.getInt(cur.getColumnIndex(OtherLibraryAddStoreColumns.TABLE_COMMODITYID)));
            allocationdatas.setBignum(cur.getInt(cur.getColumnIndex(OtherLibraryAddStoreColumns.TABLE_BIGNUM)));
            allocationdatas.setSmallnum(cur.getInt(cur.getColumnIndex(OtherLibraryAddStoreColumns.TABLE_SMALLNUM)));
            allocationdatas.setOrderTime(cur.getString(cur.getColumnIndex(OtherLibraryAddStoreColumns.TABLE_ORDERTIME)));   
            if(Config.getEnID() == Config.EnID.JUDUOSHANGMAO ){
                allocationdatas.setRemark(cur.getString(cur.getColumnIndex(OtherLibraryAddStoreColumns.TABLE_REMARK)));   
            }
            allocationdatas.setOrderTime(cur.getString(cur.getColumnIndex(OtherLibraryAddStoreColumns.TABLE_ORDERTIME)));   
        }
        if(cur != null){
        	cur.close();
        }
        
        return allocationdatas;
    }
    
    /**
     * Returns an empty list when the shop has no rows; the activity uses this to decide whether to
     * confirm before leaving.
     */
    public ArrayList<FormOtherLibraryAddStore> getAddCommodityList(int shopid) {  //输入商店id， 获得所有的配货信息数据
        ArrayList<FormOtherLibraryAddStore> allocationdataList = new ArrayList<FormOtherLibraryAddStore>();
        allocationdataList.clear();
        Cursor cur = DBUtils.getInstance().query(true, TABLE_WORK_FORMOTHERLIBRARY_ADDSTORE,
                null,  
                OtherLibraryAddStoreColumns.TABLE_SHOPID + "=?",
                new String[] { Integer.toString(shopid)
                 }, null,
                null, null, null);
        if(cur!=null && cur.getCount()>0) {
            cur.moveToFirst();
            // A do-while loop is used because moveToFirst already placed the cursor on the first
            // of at least one row.
            do {
            	FormOtherLibraryAddStore info = new FormOtherLibraryAddStore();
                info.setShopId(cur.getInt(cur.getColumnIndex(OtherLibraryAddStoreColumns.TABLE_SHOPID)));
                info.setCommodityId(cur.getInt(cur.getColumnIndex(OtherLibraryAddStoreColumns.TABLE_COMMODITYID)));
                info.setBignum(cur.getInt(cur.getColumnIndex(OtherLibraryAddStoreColumns.TABLE_BIGNUM)));
                info.setSmallnum(cur.getInt(cur.getColumnIndex(OtherLibraryAddStoreColumns.TABLE_SMALLNUM)));   
                info.setOrderTime(cur.getString(cur.getColumnIndex(OtherLibraryAddStoreColumns.TABLE_ORDERTIME)));   
                if(Config.getEnID() == Config.EnID.JUDUOSHANGMAO ){
                    info.setRemark(cur.getString(cur.getColumnIndex(OtherLibraryAddStoreColumns.TABLE_REMARK)));   
                }
                allocationdataList.add(info);
            } while (cur.moveToNext());
        }
        if(cur!=null) {
            cur.close();
        }

        return allocationdataList;
    }
    //判断商品是否已经填写了配货信息
    public boolean isCommodityHasAlloction(int commodityid,int shopid){
    	boolean isHasAlloction = false;
    	Cursor cur = DBUtils.getInstance().query(true,TABLE_WORK_FORMOTHERLIBRARY_ADDSTORE, null, OtherLibraryAddStoreColumns.TABLE_COMMODITYID + "=? and " 
    	                                        + OtherLibraryAddStoreColumns.TABLE_SHOPID + "=?"
    	                , new String[] { Integer.toString(commodityid),Integer.toString(shopid)}, null, null, null, null);
    	if(cur != null) {
    		if(cur.getCount() > 0){                              //从界面输入的时候，数量为0则不存表
    			isHasAlloction = true;
    		}
    		cur.close();
    	}
    	return isHasAlloction;
    }
    
    /**
     * The values must hold both ids as integers, since getAsInteger returns null for a missing
     * key, and null cannot unbox into int; a null values argument deletes nothing.
     */
    public void deleteAllocationData (ContentValues values) {
    	if(values!=null){	
    		int commodityId = values.getAsInteger(OtherLibraryAddStoreColumns.TABLE_COMMODITYID);
    		int shopId = values.getAsInteger(OtherLibraryAddStoreColumns.TABLE_SHOPID);
    		DBUtils.getInstance().delete(TABLE_WORK_FORMOTHERLIBRARY_ADDSTORE, 
    				OtherLibraryAddStoreColumns.TABLE_COMMODITYID+" = ? and "+OtherLibraryAddStoreColumns.TABLE_SHOPID+" = ?", 
    				new String[]{Integer.toString(commodityId), Integer.toString(shopId)});
    		
    	}

    }
}
