/*
 * Local queries and updates for shop records: province lookups on table_glj_query_Province,
 * loading one shop-info record for submission, and rewriting ids. The id methods replace a shop id
 * with a new one across the shop-info, visited-shop and basic shop tables, and set a submit flag.
 * Every update goes through Database.UpData matched on the shopid column. updateAddShopInfo
 * changes that key, so any later call for the same shop, such as updateAddShopSubmitFlag, must use
 * the new id.
 */
package com.zenvotec.crm.shopInfoManager.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.shopInfoManager.bean.ShopInfoManagerBean;

import java.util.ArrayList;
import java.util.List;

public class ShopInfoManagerDb {
	/**
	 * 通过省份名称获取省份Id
	 * @param db
	 * @param name
	 * @return
	 */
	public static List<Integer> getProvinceIdList(SQLiteDatabase db, String name){
		// Returns distinct ProvinceId values for the name in query order; no match gives an empty
		// list.
		List<Integer> list = new ArrayList<Integer>();
		Cursor cursor = db.query(true, "table_glj_query_Province", null, 
				"Name=?", new String[]{name}, null, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do{
				Integer provinceId = cursor.getInt(cursor.getColumnIndex("ProvinceId"));
				if(!list.contains(provinceId)){
					list.add(provinceId);
				}
			}while(cursor.moveToNext());
		}
		if(cursor != null){
			cursor.close();
		}
		return list;
	}
	
	/**
	 * 检测所在的区域，下属是否在对应的省份下
	 * @param db
	 * @param districName
	 * @param provinceId
	 * @return
	 */
	public static boolean checkDistrictData(SQLiteDatabase db, String districName, int provinceId){
		boolean isOK = false;
		// True when districName contains any Name stored under the province as a substring, e.g.
		// "North Province East" contains "North Province"; districName must not be null.
		Cursor cursor = db.query(true, "table_glj_query_Province", null, 
				"ProvinceId=?", new String[]{String.valueOf(provinceId)}, null, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do{
				String district = cursor.getString(cursor.getColumnIndex("Name"));
				if(districName.contains(district)){
					isOK = true;
				}
			}while(cursor.moveToNext());
		}
		if(cursor != null){
			cursor.close();
		}
		return isOK;
	}
	
	/**
	 * 获取省份列表，用于判断上传所在的省份
	 * @param db
	 * @return
	 */
	public static String[] getDistrictList(SQLiteDatabase db){
		// Distinct names in query order; an empty table gives an empty array.
		List<String> list = new ArrayList<String>();
		Cursor cursor = db.query(true, "table_glj_query_Province", null, 
				null, null, null, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do{
				String name = cursor.getString(cursor.getColumnIndex("Name"));
				if(!list.contains(name)){
					list.add(name);
				}
			}while(cursor.moveToNext());
		}
		String[] stringItems = list.toArray(new String[list.size()]);
		if(cursor != null){
			cursor.close();
		}
		return stringItems;
	}
	
	/**
	 * 通过拜访店面Id查找对应的门店信息
	 * @param db
	 * @param shopId
	 * @return
	 */
	public static ShopInfoManagerBean getShopInfoByShopId(SQLiteDatabase db, int shopId){
		ShopInfoManagerBean shopInfoManagerBean = null;
		Cursor cursor = null;
		// A failing query is swallowed and leaves cursor null, so the method returns null.
		try {
			cursor = db.query(true, "table_shop_info_manager", null, "shopId=?", new String[]{String.valueOf(shopId)}, null, null, null, null);
		} catch (Exception e) {
		}
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				int operType = cursor.getInt(cursor.getColumnIndex("operType"));
				// For a positive shopId, rows with operType 0 are skipped; non-positive ids accept
				// any row. E.g. shopId 15 with rows of type 0 and 1 returns the type-1 row, while
				// only type-0 rows give null. The continue jumps to moveToNext.
				if (shopId > 0 && operType == 0) {
					continue;
				} else {
					shopInfoManagerBean = new ShopInfoManagerBean();
					shopInfoManagerBean.setShopId(cursor.getInt(cursor.getColumnIndex("shopId")));
					shopInfoManagerBean.setShopName(cursor.getString(cursor.getColumnIndex("shopName")));
					shopInfoManagerBean.setShopCode(cursor.getString(cursor.getColumnIndex("shopCode")));
					shopInfoManagerBean.setLon(cursor.getInt(cursor.getColumnIndex("lon")));
					shopInfoManagerBean.setLat(cursor.getInt(cursor.getColumnIndex("lat")));
					shopInfoManagerBean.setShopDistrict(cursor.getString(cursor.getColumnIndex("shopDistrict")));
					shopInfoManagerBean.setAreaId(cursor.getInt(cursor.getColumnIndex("areaId")));
					shopInfoManagerBean.setTown(cursor.getString(cursor.getColumnIndex("town")));
					shopInfoManagerBean.setAddress(cursor.getString(cursor.getColumnIndex("address")));
					shopInfoManagerBean.setFeeNums(cursor.getInt(cursor.getColumnIndex("feeNums")));
					shopInfoManagerBean.setSale(cursor.getString(cursor.getColumnIndex("sale")));
					shopInfoManagerBean.setSAP(cursor.getInt(cursor.getColumnIndex("SAP")));
					shopInfoManagerBean.setSecond(cursor.getInt(cursor.getColumnIndex("second")));
					shopInfoManagerBean.setLink(cursor.getString(cursor.getColumnIndex("link")));
					shopInfoManagerBean.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
					shopInfoManagerBean.setChain(cursor.getInt(cursor.getColumnIndex("chain")));
					shopInfoManagerBean.setAll(cursor.getInt(cursor.getColumnIndex("allStore")));
					shopInfoManagerBean.setAMS(cursor.getString(cursor.getColumnIndex("AMS")));
					shopInfoManagerBean.setOperType(operType);
					// Stops at the first accepted row, so at most one record is built.
					break;
				}
			} while (cursor.moveToNext());
		}
		if(cursor != null){
			cursor.close();
		}
		return shopInfoManagerBean;
	}
	
	/**
	 * 修改开户申请的提交状态
	 * @param db
	 * @param shopId
	 * @param submitFlag
	 */
	public static void updateAddShopSubmitFlag(SQLiteDatabase db, int shopId, int submitFlag){
		Database db_ = new Database();
		ContentValues initialValues = new ContentValues();
		initialValues.put("submitFlag", submitFlag);
		// Sets submitFlag on every table_shop_info_manager row whose shopid equals shopId.
		db_.UpData(db, initialValues, "table_shop_info_manager", "shopid", shopId);
	}
	
	/**
	 * 更新拜访门店信息
	 * @param db
	 * @param shopId
	 * @param newShopId
	 */
	public static void updateVisitShopInfo(SQLiteDatabase db, int shopId, int newShopId){
		Database db_ = new Database();
		ContentValues initialValues = new ContentValues();
		// Writes the new id into newshopid and leaves shopid unchanged, so these rows still match
		// the old id.
		initialValues.put("newshopid", newShopId);
		db_.UpData(db, initialValues, "visitedshop_msg", "shopid", shopId);
	}
	
	/**
	 * 更新基础门店信息
	 * @param db
	 * @param newShopId
	 * @param shopId
	 * @param strFranchiserId
	 */
	public static void updateBasicShopInfo(SQLiteDatabase db, int shopId, int newShopId, int strFranchiserId){
		Database db_ = new Database();
		ContentValues initialValues = new ContentValues();
		initialValues.put("shopid", newShopId);
		// Replaces the shop id and stores the franchiser id as text for rows still holding the old
		// id.
		initialValues.put("strfranchiserid", String.valueOf(strFranchiserId));
		db_.UpData(db, initialValues, "table_dn_query_shopitem", "shopid", shopId);
	}
	
	/**
	 * 更新ShopInfoManager表内ShopId
	 * @param db
	 * @param oldShopId
	 * @param newShopId
	 */
	public static void updateAddShopInfo(SQLiteDatabase db, int oldShopId, int newShopId){
		Database db_ = new Database();
		ContentValues initialValues = new ContentValues();
		// Rewrites the key itself, so rows are only found by newShopId afterwards; SQLite treats
		// shopId and shopid as the same column.
		initialValues.put("shopId", newShopId);
		db_.UpData(db, initialValues, "table_shop_info_manager", "shopid", oldShopId);
	}
}
