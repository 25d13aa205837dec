/*
 * Keeps the promotion answers recorded per shop, visit and product in table_visit_promotion, and
 * checks them against the store plan from QueryVisitStorePlanDb and the photos in table_photo_msg.
 * saveVisitPromotion writes one answer, updating an existing row or inserting a new one. The
 * getters read a single answer or every answer for a shop and visit. isComplete and
 * isCompleteTakePhoto walk the planned products and stop at the first one missing an answer, a
 * display type or a photo. setVisitPromomtionObj and setPromotionPhotoString fill a VisitDataInfo
 * with one JSON array per product and a semicolon-joined string of photo upload ids. Those two
 * methods pass the visit start time as the visit key.
 */
package com.zenvotec.crm.visit.mdbf.promotion;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.utils.BaseInfoReferUtil;
import com.zenvotec.crm.visit.VisitDataInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class VisitPromotionDb {
	
	/**
	 * Throughout this class, isdisplay is read as an int, and only the value 1 counts as
	 * displayed; any other value is treated as not displayed.
	 */
	public interface VisitPromotionColumns extends BaseColumns{
		
		public static final String TABLE_SHOP_ID = "shopid";
		public static final String TABLE_VISIT_ID = "visitid";
		public static final String TABLE_PRODUCT_ID = "productid";
		public static final String TABLE_ISDISPLAY = "isdisplay"; //是否生动化
		public static final String TABLE_DISPLAY_TYPE = "display_type"; //生动化类型
		public static final String TABLE_DISPLAY_TYPE_NAME = "display_type_name"; //生动化类型名称
		public static final String TABLE_COMPLIANCE = "compliance"; //是否达标
		public static final String TABLE_PLAN_PRICE = "plan_price";//计划零售价
		
	}
	
	public static final String TABLE_VISIT_PROMOTION = "table_visit_promotion";
	
	/**
	 * isdisplay is declared TEXT, so the int written into it is kept as text, and getInt converts
	 * it back when read. compliance is an INTEGER column.
	 */
	public static final String CREATE_VISIT_PROMOTION = "CREATE TABLE  IF NOT EXISTS "+ TABLE_VISIT_PROMOTION +" (_id INTEGER PRIMARY KEY,"
															+ VisitPromotionColumns.TABLE_SHOP_ID + " INTEGER,"
															+ VisitPromotionColumns.TABLE_VISIT_ID + " TEXT,"
															+ VisitPromotionColumns.TABLE_PRODUCT_ID + " INTEGER,"
															+ VisitPromotionColumns.TABLE_ISDISPLAY + " TEXT,"
															+ VisitPromotionColumns.TABLE_DISPLAY_TYPE + " TEXT,"
															+ VisitPromotionColumns.TABLE_DISPLAY_TYPE_NAME + " TEXT,"
															+ VisitPromotionColumns.TABLE_COMPLIANCE + " INTEGER,"
															+ VisitPromotionColumns.TABLE_PLAN_PRICE + " TEXT)";

	/**描述：保存宣传促销信息
	 */
	public static void saveVisitPromotion(SQLiteDatabase db, FormVisitPromotion formObj) {
		// Update if a row with the same shop, product and visit exists, otherwise insert. An
		// update overwrites every column with the values from formObj. Exceptions are swallowed
		// silently.
		try {
			Database sqlite = new Database();
			ContentValues vals = new ContentValues();
			vals.put(VisitPromotionColumns.TABLE_SHOP_ID, formObj.getShopid());
			vals.put(VisitPromotionColumns.TABLE_VISIT_ID, formObj.getVisitId());
			vals.put(VisitPromotionColumns.TABLE_PRODUCT_ID, formObj.getProductId());
			vals.put(VisitPromotionColumns.TABLE_ISDISPLAY, formObj.getIsDisplay());
			vals.put(VisitPromotionColumns.TABLE_DISPLAY_TYPE, formObj.getDisplayType());
			vals.put(VisitPromotionColumns.TABLE_DISPLAY_TYPE_NAME, formObj.getDisplayTypeName());
			vals.put(VisitPromotionColumns.TABLE_COMPLIANCE, formObj.getCompliance());
			vals.put(VisitPromotionColumns.TABLE_PLAN_PRICE, formObj.getPlanPrice());
			if (BaseInfoReferUtil.isExistby3Id(db, TABLE_VISIT_PROMOTION, VisitPromotionColumns.TABLE_SHOP_ID, formObj.getShopid(), 
					VisitPromotionColumns.TABLE_PRODUCT_ID, formObj.getProductId(), VisitPromotionColumns.TABLE_VISIT_ID, formObj.getVisitId())) {
				 sqlite.UpData(db, vals, TABLE_VISIT_PROMOTION, 
						 VisitPromotionColumns.TABLE_PRODUCT_ID, formObj.getProductId(), 
						 VisitPromotionColumns.TABLE_SHOP_ID, formObj.getShopid(), 
						 VisitPromotionColumns.TABLE_VISIT_ID, formObj.getVisitId());
			} else {
				 sqlite.AddData(db, vals, TABLE_VISIT_PROMOTION);
			}
		} catch (Exception e) {	
		
		}	
	}
	
	/**描述：提取宣传促销信息
	 */ 
	public static FormVisitPromotion getVisitPromotion(SQLiteDatabase db, int shopId, String visitId, int productId) {
		Cursor c = null;
		FormVisitPromotion formObj = null;
		try {
			// Selects the rows of one product in one shop and visit. The shop and product ids are
			// concatenated as integers, and the visit id is bound as a parameter.
			c = db.query(true, TABLE_VISIT_PROMOTION, null, 
					VisitPromotionColumns.TABLE_SHOP_ID + " = " + shopId + " and " +
					VisitPromotionColumns.TABLE_VISIT_ID + "=? and " +
					VisitPromotionColumns.TABLE_PRODUCT_ID + " = " + productId, 
			new String[] { visitId }, null, null, null, null);
			
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				// A single object is reused for every row, so if more than one row matches, the
				// values of the last row read win. When nothing matches, or the query fails before
				// this point, null is returned.
				formObj = new FormVisitPromotion();
				while (true) {	
					int shop_id = (c.getInt(c.getColumnIndex(VisitPromotionColumns.TABLE_SHOP_ID)));
					String visit_id = (c.getString(c.getColumnIndex(VisitPromotionColumns.TABLE_VISIT_ID)));					
					int product_Id = (c.getInt(c.getColumnIndex(VisitPromotionColumns.TABLE_PRODUCT_ID)));	
					int isDisplay = (c.getInt(c.getColumnIndex(VisitPromotionColumns.TABLE_ISDISPLAY)));
					String displayType = (c.getString(c.getColumnIndex(VisitPromotionColumns.TABLE_DISPLAY_TYPE)));	
					String displayTypeName = (c.getString(c.getColumnIndex(VisitPromotionColumns.TABLE_DISPLAY_TYPE_NAME)));	
					int compliance = (c.getInt(c.getColumnIndex(VisitPromotionColumns.TABLE_COMPLIANCE)));
					String planPrice = (c.getString(c.getColumnIndex(VisitPromotionColumns.TABLE_PLAN_PRICE)));								

					formObj.setShopid(shop_id);			
					formObj.setVisitId(visit_id);
					formObj.setProductId(product_Id);
					formObj.setIsDisplay(isDisplay);		
					formObj.setDisplayType(displayType);
					formObj.setDisplayTypeName(displayTypeName);
					formObj.setCompliance(compliance);
					formObj.setPlanPrice(planPrice);
					if (!c.moveToNext()) {
						break;
					}
				}
			
			}
		
			if (c != null) {
				c.close();
				c = null;
			}
			
		}catch (Exception e) {
		}
		return formObj;
	}
	
	/**描述：提取 宣传促销 List
	 */ 
	public static List<FormVisitPromotion> getVisitPromotionList(SQLiteDatabase db, int shopId, String visitId) {
		Cursor c = null;
		// Returns an empty list when nothing matches, with one new object per row, in the order
		// the cursor gives them.
		List<FormVisitPromotion> promotionList = new ArrayList<FormVisitPromotion>();
		try {
			c = db.query(true, TABLE_VISIT_PROMOTION, null, 
			VisitPromotionColumns.TABLE_SHOP_ID + " = " + shopId + " and " +VisitPromotionColumns.TABLE_VISIT_ID + "=?", 
			new String[] { visitId }, null, null, null, null);
			
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				while (true) {	
					FormVisitPromotion formObj = new FormVisitPromotion();
					int shop_id = (c.getInt(c.getColumnIndex(VisitPromotionColumns.TABLE_SHOP_ID)));
					String visit_id = (c.getString(c.getColumnIndex(VisitPromotionColumns.TABLE_VISIT_ID)));					
					int product_Id = (c.getInt(c.getColumnIndex(VisitPromotionColumns.TABLE_PRODUCT_ID)));	
					
					int isDisplay = (c.getInt(c.getColumnIndex(VisitPromotionColumns.TABLE_ISDISPLAY)));
					String displayType = (c.getString(c.getColumnIndex(VisitPromotionColumns.TABLE_DISPLAY_TYPE)));	
					String displayTypeName = (c.getString(c.getColumnIndex(VisitPromotionColumns.TABLE_DISPLAY_TYPE_NAME)));	
					
					int compliance = (c.getInt(c.getColumnIndex(VisitPromotionColumns.TABLE_COMPLIANCE)));
					String planPrice = (c.getString(c.getColumnIndex(VisitPromotionColumns.TABLE_PLAN_PRICE)));								
 
					formObj.setShopid(shop_id);			
					formObj.setVisitId(visit_id);
					formObj.setProductId(product_Id);
					formObj.setIsDisplay(isDisplay);		
					formObj.setDisplayType(displayType);
					formObj.setDisplayTypeName(displayTypeName);
					formObj.setCompliance(compliance);
					formObj.setPlanPrice(planPrice);
					promotionList.add(formObj);
					if (!c.moveToNext()) {
						break;
					}
				}
			
			}
		
			if (c != null) {
				c.close();
				c = null;
			}
			
		}catch (Exception e) {
		}
		return promotionList;
	}
	
	/**描述：是否有填写过宣传促销
	 */
	public static boolean bHaveData(SQLiteDatabase db, int shopId, String visitId){
		// Returns true only when at least one row exists for this shop and visit, and false when
		// the query throws.
		boolean HaveData = true;
		Cursor c = null;
		try {
			c = db.query(true, TABLE_VISIT_PROMOTION, null, 
			VisitPromotionColumns.TABLE_SHOP_ID + " = " + shopId + " and " +VisitPromotionColumns.TABLE_VISIT_ID + "=?", 
			new String[] { visitId }, null, null, null, null);
			
			if (c != null && c.getCount() > 0) {			
				c.moveToFirst();
			}else{
				HaveData = false;
			}
		}catch (Exception e) {
			return false;
		}
		
		try {
			// The result is already decided here; the rest only walks the cursor to its end and
			// closes it.
			if (HaveData) {
				while (true) {	
					if (!c.moveToNext()) {
						break;
					}
				}			
			}
			
			if (c != null) {
				c.close();
				c = null;
			}
			
		}catch (Exception e) {
		}
		return HaveData;
	}
	
	/**描述：是否完成相关宣传促销
	 */
	public static boolean isComplete(SQLiteDatabase db, int shopId, String visitId){
		boolean isComplete = true;
		// An empty store plan counts as complete, so true is returned before any promotion row is
		// read.
		List<FormVisitStorePlan> storePlanList = QueryVisitStorePlanDb.getStorePlanList(db, shopId, visitId);
		FormVisitPromotion promotionObj = null;
			if(storePlanList == null || storePlanList.size() == 0){
				return true;
			}
			
		try {
			for(int i=0; i<storePlanList.size(); i++){//判断当 店内陈列选择是 “有“ 时，相应数据是否已填入
				
				// A planned product with no saved promotion row makes the visit incomplete right
				// away.
				promotionObj = getVisitPromotion(db, shopId, visitId, storePlanList.get(i).getProductID());
					if(promotionObj == null){
						return false;
					}else{
						// Only products marked as displayed need a non-empty display type; the
						// others pass with no further check. Example: plan products 3 and 5, where
						// 3 is saved with isdisplay 0 and 5 with isdisplay 1 and an empty display
						// type, give false.
						if(promotionObj.getIsDisplay() == 1){ //有 -- 表示能执行该计划,则要填入相关数据,为0则不能,则不需填
						 if(TextUtils.isEmpty(promotionObj.getDisplayType())){          //生动化类型
							return false;
						 }
						}					
						
					}
				}
		
		
	
		}catch (Exception e) {
		}
		// Reached when every planned product passed, or when a lookup threw, which also ends the
		// loop.
		return isComplete;
		
	}
	
	/**
	 * Counts the rows for one shop and visit whose isdisplay is 1. Returns 0 when none match or
	 * the query throws.
	 */
	public static int displayCount(SQLiteDatabase db, int shopId, String visitId){
		int count = 0; 
		Cursor c = null;
		try {
			c = db.query(true, TABLE_VISIT_PROMOTION, null, 
			VisitPromotionColumns.TABLE_SHOP_ID + " = " + shopId + " and " +VisitPromotionColumns.TABLE_VISIT_ID + "=?", 
			new String[] { visitId }, null, null, null, null);
			
			if (c != null && c.getCount() > 0) {			
				c.moveToFirst();
				while (true) {	
					if (c.getInt(c.getColumnIndex(VisitPromotionColumns.TABLE_ISDISPLAY)) == 1) {
						count++;
					}
					if (!c.moveToNext()) {
						break;
					}
				}			
			}
			
			if (c != null) {
				c.close();
				c = null;
			}
			
		}catch (Exception e) {
		}
		return count;
	}
	
	/**
	 * 删除宣传促销信息
	 * */
	public static void deletePromotionInfo(SQLiteDatabase db,int shopId, String visitId){
		try{
			// Removes the answers of every product for one shop and visit. The shop id is bound as
			// a string; the INTEGER affinity of the column makes it compare as a number.
			db.delete(TABLE_VISIT_PROMOTION, VisitPromotionColumns.TABLE_SHOP_ID + "=? and " + VisitPromotionColumns.TABLE_VISIT_ID + "=?", new String[]{String.valueOf(shopId),visitId});
		}catch (Exception e) {		
		}
	}
	
	public static void setVisitPromomtionObj(SQLiteDatabase db, int shopId, VisitDataInfo obj){
		try{
			// The answers are read with the shop id and start time of obj. The shopId argument is
			// used only for the photo lookup.
			List<FormVisitPromotion> promotionList = getVisitPromotionList(db, obj.getShopId(), obj.getStartTime());
			
			JSONArray promotionArray = new JSONArray();
			for (int i = 0; i < promotionList.size(); i++) {  
				// Each product becomes a six-element array: product id, isdisplay, display type,
				// compliance, plan price and photo upload ids. Example: product 12, not displayed,
				// price "9.9" gives [12,0,"",0,"9.9",""]; when displayed with two photos it gives
				// [12,1,type,compliance,"9.9","u1;u2"].
				JSONArray near = new JSONArray();			
				FormVisitPromotion formObj = promotionList.get(i);        
				near.put(0, formObj.getProductId()); //产品Id
				near.put(1, formObj.getIsDisplay()); //是否生动化
				if(formObj.getIsDisplay() == 1){
					near.put(2, formObj.getDisplayType());  //生动化类型
					near.put(3, formObj.getCompliance());     //是否达标
					near.put(4, formObj.getPlanPrice());   //计划零售价
					// This lookup has no try block of its own; its exceptions reach the catch
					// below.
					near.put(5, getPromotionPhotoStringByProducId(db, shopId, obj, formObj.getProductId())); //真实拍照结果
				}else{
					near.put(2, "");  //生动化类型
					near.put(3, 0);     //是否达标
					near.put(4, formObj.getPlanPrice());   //计划零售价 
					near.put(5, "");  //实际拍照结果
				}
				
				promotionArray.put(near);
			}
			// Assigned only after every product has been converted, so an exception leaves
			// obj.promotionObj as it was.
			obj.promotionObj = promotionArray;
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Joins the upload ids of every promotion photo taken for this shop at the visit start time,
	 * across all products. There is no try block, so query errors reach the caller.
	 */
	public static void setPromotionPhotoString(SQLiteDatabase db, int shopId, VisitDataInfo obj){
		Cursor c = null;
		String objCxzxPhoto = "";
		
		c = db.query(true, "table_photo_msg", null, 
						"eventflag=" + shopId + " and " +
						"pictype=" + PhotoType.GLJ_INNER_CXZX.ordinal() + " and " +
						"visittime=?" 
						, new String[] { obj.startTime}, null, null, null, null);
		if (c != null && c.getCount() > 0) {			
			c.moveToFirst();
			while (true) {	
				String uploadId = (c.getString(c.getColumnIndex("uploadid")));
				// A missing upload id still adds an empty segment, so ids "a", null, "b" give
				// "a;;b".
				if(TextUtils.isEmpty(uploadId))
					uploadId = "";
				
				objCxzxPhoto += (uploadId + ";");
				if (!c.moveToNext()) {
					break;
				}
			}	
			
			if(!TextUtils.isEmpty(objCxzxPhoto)){
				// Drops the trailing separator, turning "a;b;" into "a;b".
				objCxzxPhoto = objCxzxPhoto.substring(0,objCxzxPhoto.length()-1);
			}
		}
		
		if (c != null) {
			c.close();
			c = null;
		}		
		
		int count = displayCount(db, shopId, obj.startTime);
		// When no product is marked as displayed, the photo string is cleared even if photos
		// exist.
		if(count == 0){
			objCxzxPhoto = "";
		}
		obj.promotionImg = objCxzxPhoto;
	}
	
	/**
	 * Counts the promotion photos of one shop and visit over all products, matching the visit id
	 * against visittime. Returns 0 when none match or the query throws.
	 */
	public static int getPromotionPhotoNum(SQLiteDatabase db, int shopId, String visitId) {
		Cursor c = null;
		int count = 0;
		try {
			
			c = db.query(true, "table_photo_msg", null, 
						"eventflag=" + shopId + " and " +
						"pictype=" + PhotoType.GLJ_INNER_CXZX.ordinal() + " and " +
						"visittime=?" 
						, new String[] { visitId}, null, null, null, null);
			
			if (c != null && c.getCount() > 0) {
			
				c.moveToFirst();
				while (true) {
				
					++ count;
					if (!c.moveToNext()) {
						break;
					}
				}	
				
			}
		
			if (c != null) {
				c.close();
				c = null;
			}
			
		}catch (Exception e) {
		}
		return count;
	}
	
	/**
	 * 描述：是否完全生动化验证完成
	 * */
	public static boolean isCompleteTakePhoto(SQLiteDatabase db, int shopId, String visitId){
		
		boolean isComplete = true;
		// Follows the same steps as isComplete, but each displayed product must have at least one
		// photo stored under its product id, instead of a display type.
		List<FormVisitStorePlan> storePlanList = QueryVisitStorePlanDb.getStorePlanList(db, shopId, visitId);
		FormVisitPromotion promotionObj = null;
			if(storePlanList == null || storePlanList.size() == 0){
				return true;
			}
			
		try {
			
			for(int i=0; i<storePlanList.size(); i++){//判断当 店内陈列选择是 “有“ 时，相应数据是否已填入
				
				promotionObj = getVisitPromotion(db, shopId, visitId, storePlanList.get(i).getProductID());
					if(promotionObj == null){
						return false;
					}else{
						if(promotionObj.getIsDisplay() == 1){ //有 -- 表示能执行该计划,则要填入相关数据,为0则不能,则不需填
							 // Photos are tied to products through the objid column.
							 int picCount = getPhotoNumByProductId(db, shopId, visitId, promotionObj.getProductId());
							 if(picCount == 0){
									return false;
							 }
						}					
						
					}
				}
		
	
		}catch (Exception e) {
		}
		return isComplete;
	}
	
	/**
	 * 描述：根据产品id获取相关图片数量
	 */
	public static int getPhotoNumByProductId(SQLiteDatabase db, int shopId, String visitId, int productId){
		// Counts the promotion photos for one product, selected by shop, visit time and objid.
		// Returns 0 when none match or the query throws.
		Cursor c = null;
		int count = 0; 
		try {

			c = db.query(true, "table_photo_msg", null, 
				"eventflag = " + shopId + " and " + 
				"pictype = " + PhotoType.GLJ_INNER_CXZX.ordinal() + " and " +
				"visittime=? and " +
				"objid = " + productId
			, new String[] { visitId }, null, null, null, null);
			
			if (c != null && c.getCount() > 0) {			
				c.moveToFirst();
				while (true) {	
					++count; 
					if (!c.moveToNext()) {
						break;
					}
				}			
			}
			
			if (c != null) {
				c.close();
				c = null;
			}
			
		}catch (Exception e) {
		}
		return count;
	}
	
	/**
	 * Builds the same semicolon-joined upload id string as setPromotionPhotoString, limited to one
	 * product. Returns an empty string when no photo matches. Query errors propagate, since there
	 * is no try block.
	 */
	public static String getPromotionPhotoStringByProducId(SQLiteDatabase db, int shopId, VisitDataInfo obj, int productId){
		Cursor c = null;
		String objCxzxPhoto = "";
		
		c = db.query(true, "table_photo_msg", null, 
						"eventflag=" + shopId + " and " +
						"pictype=" + PhotoType.GLJ_INNER_CXZX.ordinal() + " and " +
						"visittime=? and " +
						"objid=" + productId
						, new String[] { obj.startTime}, null, null, null, null);
		if (c != null && c.getCount() > 0) {			
			c.moveToFirst();
			while (true) {	
				String uploadId = (c.getString(c.getColumnIndex("uploadid")));
				if(TextUtils.isEmpty(uploadId))
					uploadId = "";
				
				objCxzxPhoto += (uploadId + ";");
				if (!c.moveToNext()) {
					break;
				}
			}	
			
			if(!TextUtils.isEmpty(objCxzxPhoto)){
				objCxzxPhoto = objCxzxPhoto.substring(0,objCxzxPhoto.length()-1);
			}
		}
		
		if (c != null) {
			c.close();
			c = null;
		}		

		return objCxzxPhoto;
	
	}
	
}
