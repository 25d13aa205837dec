/*
 * Saves WorkDisplayRegister records into the WorkDisplayRegister table through one lazily created
 * shared instance. savaDisplayRegister copies the record's ten fields into a ContentValues. It
 * then either updates the row for the same shop and policy or adds a new row.
 */
package com.zenvotec.crm.visit.display;

import android.content.ContentValues;

import com.zenvotec.framework.db.DBUtils;

public class WorkDisplayRegisterDB
{
    private static WorkDisplayRegisterDB mInstance;

    public final static String TABLE_WORK_DISPLAYREGISTER = "WorkDisplayRegister";

    private WorkDisplayRegisterDB()
    {
    }

    public static WorkDisplayRegisterDB getInstance()
    {
        if(mInstance == null)
        {
            mInstance = new WorkDisplayRegisterDB();
        }
        return mInstance;
    }
    
    /**
     * Drops the shared reference so that the next getInstance call builds a new object; references
     * already held by callers still work.
     */
    public void clearInstance(){
	if (mInstance != null){
	    mInstance = null;
	}
    }
    
    public void savaDisplayRegister(WorkDisplayRegister mDisplayRegister){
	 ContentValues cv = new ContentValues();
	 
	 cv.put("begin", mDisplayRegister.getBegin());
	 cv.put("end", mDisplayRegister.getEnd());
	 cv.put("gifttype", mDisplayRegister.getGiftType());
	 cv.put("money", mDisplayRegister.getMoney());
	 cv.put("policyid", mDisplayRegister.getPolicyId());
	 cv.put("registerid", mDisplayRegister.getRegisterId());
	 cv.put("shopid", mDisplayRegister.getShopId());
	 cv.put("state", mDisplayRegister.getState());
	 cv.put("straward", mDisplayRegister.getStrAward());
	 cv.put("visitid", mDisplayRegister.getVisitId());
	 
	 // shopid and policyid together act as the key. When the lookup reports a match, all ten
	 // columns are overwritten, registerid and visitid included, rather than a second row being
	 // added.
	 if (DBUtils.getInstance().isExistby2Id(TABLE_WORK_DISPLAYREGISTER, "shopid", mDisplayRegister.getShopId(), "policyid", mDisplayRegister.getPolicyId())) {
	     DBUtils.getInstance().updateTable(TABLE_WORK_DISPLAYREGISTER, cv, "shopid", mDisplayRegister.getShopId(), "policyid", mDisplayRegister.getPolicyId());
	 } else
	 {
	     DBUtils.getInstance().AddData(cv,TABLE_WORK_DISPLAYREGISTER);
	     
	 }
    }
    

	
}
