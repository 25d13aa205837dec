/*
 * Keeps the state of the shop visit in progress in visiting_shop_para_msg, held in memory by the
 * inner VisittingShopInfo. getVisitingShopPara reads the first row and falls back to a
 * not-visiting state when the stored shop no longer exists in its reference table;
 * setVisitingShopPara writes all fields back, updating existing rows or inserting when the table
 * is empty. The static helpers read, change one or two fields and write back, so other stored
 * fields are kept; resetVisitingShopPara empties the table.
 */
package com.zenvotec.crm.visit;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenvotec.crm.common.Config;
import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.shopmanage.ShopManageUtil;
import com.zenvotec.crm.utils.BaseInfoReferUtil;

public class VisittingShop {
	//拜访步骤
	public static final int VISIT_STEP = 0;//未拜访
	public static final int VISIT_STEP_ONE = 1;//第一步
	public static final int VISIT_STEP_TWO = 2;//第二步
	public static final int VISIT_STEP_THREE = 3;//第三步	
	
	/**
	 * Inner, non-static class, so it needs a VisittingShop instance; the constructor's defaults
	 * describe a shop that is not being visited.
	 */
	public class VisittingShopInfo {
		private boolean isVisiting;//是否正在拜访
		private int visitingStep;//拜访到的步骤
		private boolean isTemp;//是否临时拜访
		private int shopId;//拜访的ShopId	
		private String titleText;
		private int jumpIndex;
		private boolean isJump;
		private boolean isConfirm; 
		private String orderNum;
		private int    visitType;
		
		public VisittingShopInfo()
		{
			isVisiting = false;
			visitingStep = VISIT_STEP;
			isTemp = false;
			shopId = 0;
			titleText = "";
			jumpIndex = 0;
			isJump = false;
			isConfirm = false;
			orderNum = "";
			visitType = 0;
		}
		
		public void setTemp(boolean isTemp)
		{
			this.isTemp = isTemp;
		}
		public boolean isTemp()
		{
			return isTemp;
		}
		
		public void setShopId(int shopId)
		{
			this.shopId = shopId;
		}
		public int getShopId()
		{
			return shopId;
		}
		
		public void setVisiting(boolean isVisiting)
		{
			this.isVisiting = isVisiting;
		}
		public boolean isVisiting()
		{
			return isVisiting;
		}
		
		public void setVisitingStep(int visitingStep)
		{
			this.visitingStep = visitingStep;
		}
		public int getVisitingStep()
		{
			return visitingStep;
		}
		
		public void setTitleText(String titleText)
		{
			this.titleText = titleText;
		}
		public String getTitleText()
		{
			return this.titleText;
		}
		public void setJumpIndex(int jumpIndex)
		{
			this.jumpIndex = jumpIndex;
		}
		public int getJumpIndex()
		{
			return this.jumpIndex;
		}
		
		public void setJump(boolean isJump)
		{
			this.isJump = isJump;
		}
		public boolean isJump()
		{
			return this.isJump;
		}
		
		public void setConfirm(boolean isConfirm)
		{
			this.isConfirm = isConfirm;
		}
		public boolean isConfirm()
		{
			return this.isConfirm;
		}
		
		public void setOrderNum(String orderNum)
		{
			this.orderNum = orderNum;
		}
		public String getOrderNum()
		{
			return this.orderNum;
		}
		
		public void setVisitType(int visitType)
		{
			this.visitType = visitType;
		}
		public int getVisitType()
		{
			return this.visitType;
		}
	} 

	public VisittingShopInfo initVisittingShopInfo()
	{
		return new VisittingShopInfo();	
	}
	
	/**
	 * Reads only the first row; integer flags count as true when greater than 0.
	 */
	public VisittingShopInfo getVisitingShopPara(SQLiteDatabase mSQLDatabase)
	{
		VisittingShopInfo visittingInfo = new VisittingShopInfo();	
		boolean isExist = false;
		int shopId = 0;
		int visitType = 0;
		Cursor cursor = mSQLDatabase.query(true, "visiting_shop_para_msg",
				null, null, null, null, null, null, null);
		
		if (cursor != null && cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				boolean isVisiting = false;
				boolean isTemp = false;
				
				if (cursor.getInt(cursor.getColumnIndex("isvisiting")) > 0)
					isVisiting = true;
				else
					isVisiting = false;
				visittingInfo.setVisiting(isVisiting);
				
				int visitingStep = cursor.getInt(cursor.getColumnIndex("visitingstep"));
				visittingInfo.setVisitingStep(visitingStep);
										
				if (cursor.getInt(cursor.getColumnIndex("istemp")) > 0)
					isTemp = true;
				else
					isTemp = false;
				visittingInfo.setTemp(isTemp);
				
				shopId = cursor.getInt(cursor.getColumnIndex("shopid"));	
				visittingInfo.setShopId(shopId);
				
				String titleText = cursor.getString(cursor.getColumnIndex("titletext"));				
				visittingInfo.setTitleText(titleText);
				
				String orderNum = cursor.getString(cursor.getColumnIndex("orderno"));
				visittingInfo.setOrderNum(orderNum);

				int jumpIndex= cursor.getInt(cursor.getColumnIndex("jumpindex"));
				visittingInfo.setJumpIndex(jumpIndex);
				
				boolean isJump = false;
				if (cursor.getInt(cursor.getColumnIndex("isjump")) > 0)
					isJump = true;
				else
					isJump = false;
				visittingInfo.setJump(isJump);
				
				boolean isConfirm = cursor.getInt(cursor.getColumnIndex("isconfirm")) > 0;
				visittingInfo.setConfirm(isConfirm);

				visitType = cursor.getInt(cursor.getColumnIndex("visittype"));
				visittingInfo.setVisitType(visitType);
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		
		// A shop id of 0, from an empty table or a stored 0, leaves isExist false so the defaults
		// below apply.
		if (shopId != 0){
			// For JSH_JXSBF visits the id is looked up as FranchiserID in
			// table_dn_queryfranchiserack; every other type is checked against the shop table.
			if(visitType == Config.VisitType.JSH_JXSBF.ordinal()){
				isExist = BaseInfoReferUtil.isExistbyId(mSQLDatabase, "table_dn_queryfranchiserack", "FranchiserID", shopId);
			}else{
				isExist = ShopManageUtil.isExistByShopId(mSQLDatabase, shopId);
			}
		}
		
		// If stored shop 12 has been deleted, the visit is reported as not in progress at step 0;
		// orderNum and visitType keep the values read from the row.
		if (isExist == false)
		{
			visittingInfo.setVisiting(false);
			visittingInfo.setVisitingStep(VISIT_STEP);			
			visittingInfo.setTemp(false);
			visittingInfo.setShopId(0);
			visittingInfo.setTitleText("");
			visittingInfo.setJumpIndex(0);
			visittingInfo.setJump(false);
			visittingInfo.setConfirm(false);	
		}
		
		return visittingInfo;
	}
	
	/**
	 * Booleans go into ContentValues and SQLite stores them as 1 or 0, which getVisitingShopPara
	 * reads back with its greater-than-0 test.
	 */
	public void setVisitingShopPara( SQLiteDatabase mSQLDatabase, VisittingShopInfo visittingInfo)
	{
		ContentValues cv = new ContentValues();
		cv.put("isvisiting", visittingInfo.isVisiting());
		cv.put("visitingstep", visittingInfo.getVisitingStep());
		cv.put("istemp", visittingInfo.isTemp());
		cv.put("shopid", visittingInfo.getShopId());
		cv.put("titletext", visittingInfo.getTitleText());
		cv.put("jumpindex", visittingInfo.getJumpIndex());
		cv.put("isjump", visittingInfo.isJump());
		cv.put("isconfirm", visittingInfo.isConfirm());
		cv.put("orderno", visittingInfo.getOrderNum());
		cv.put("visittype", visittingInfo.getVisitType());
		
		Cursor cursor = mSQLDatabase.query(true, "visiting_shop_para_msg",
				null, null, null, null, null, null, null);
		
		if (cursor != null && cursor.getCount() > 0) {
			// A null where clause gives every existing row the same values; the insert happens
			// only when the table is empty.
			mSQLDatabase.update("visiting_shop_para_msg", cv, null, null);
		} else {
			mSQLDatabase.insert("visiting_shop_para_msg", null, cv);
		}
		
		if (cursor != null) {
			cursor.close();
		}
	}
	
	/**
	 * After clearing, getVisitingShopPara finds no row and returns the defaults.
	 */
	public static void resetVisitingShopPara(SQLiteDatabase mSQLDatabase)
	{
		Database mdb = new Database();
		mdb.clearTable(mSQLDatabase, "visiting_shop_para_msg");
	}
	
	/**
	 * Read-modify-write of the confirm flag; because the read applies the missing-shop fallback,
	 * such a visit is written back cleared.
	 */
	public static void setVisittingShopInfo(boolean isConfirm, SQLiteDatabase mSQLDatabase)
	{
		VisittingShop visitingShop = new VisittingShop();
		
		visitingShop.initVisittingShopInfo();
		VisittingShopInfo visittingInfo = visitingShop.getVisitingShopPara(mSQLDatabase);
		
		visittingInfo.setConfirm(isConfirm);		
		visitingShop.setVisitingShopPara(mSQLDatabase, visittingInfo);
	}
	/**
	 * Marks the visit as running at the given step and keeps every other stored field.
	 */
	public static void setVisittingShopInfo(int visitStep, SQLiteDatabase mSQLDatabase)
	{
		VisittingShop visitingShop = new VisittingShop();
		
		visitingShop.initVisittingShopInfo();
		VisittingShopInfo visittingInfo = visitingShop.getVisitingShopPara(mSQLDatabase);
		
		visittingInfo.setVisiting(true);
		visittingInfo.setVisitingStep(visitStep);		
		visitingShop.setVisitingShopPara(mSQLDatabase, visittingInfo);
	}
	
	/**
	 * Returns the stored state after the same missing-shop check as getVisitingShopPara.
	 */
	public static VisittingShopInfo getVisittingShopInfo(SQLiteDatabase mSQLDatabase)
	{
		VisittingShop visitingShop = new VisittingShop();
		
		visitingShop.initVisittingShopInfo();
		VisittingShopInfo visittingInfo = visitingShop.getVisitingShopPara(mSQLDatabase);
		
		return visittingInfo;
	}
	
	/**
	 * True only for the five listed visit types; any other type, including null, gives false.
	 */
	public static boolean isHasGoMainRight(Config.VisitType visitType)
	{
		boolean result = false;
		
		if (visitType == Config.VisitType.GLJ_XLBF
				|| visitType == Config.VisitType.JGBF
				|| visitType == Config.VisitType.JGBF2
				|| visitType == Config.VisitType.GLJ_CXZGBF
				|| visitType == Config.VisitType.GLJ_NBFWYBF) {
			result = true;
		}
		
		return result;
	}
}
