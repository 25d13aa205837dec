/*
 * Looks up shop and franchiser records in a local SQLite database and returns display names,
 * filled FormShopItem objects or existence flags. Each single-table lookup filters one table on an
 * id column and reads only the first row of the cursor. It closes the cursor before returning and
 * gives back an empty string, null or false when no row matches. The combined lookups query the
 * basic shop table first and try a second table only when the first result is empty or null, so a
 * row in the basic table always wins. Nothing is kept between calls: every method is static and
 * takes the caller's open database, which must stay open for the length of the call.
 */
package com.zenvotec.crm.shopmanage;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenvotec.crm.basicinfo.FormShopItem;
import com.zenvotec.crm.utils.BaseInfoReferUtil;

public class ShopManageUtil {
	/**
	 * Takes the name from the basic shop table. A positive shopID builds the filter "shopid=37"
	 * for 37, and zero or a negative id builds "tempshopid=-5" for -5, so one method serves both
	 * kinds of key.
	 */
	public static String getShopNameFromBasicTable(SQLiteDatabase mSQLiteDatabase, int shopID) {
		String shopName = "";
		Cursor cur = null;
		if (shopID > 0) {
			cur = mSQLiteDatabase.query(true, "table_dn_queryshopitemack", null, "shopid=" + shopID, null, null, null, null, null);			
		} else {
			cur = mSQLiteDatabase.query(true, "table_dn_queryshopitemack", null, "tempshopid=" + shopID, null, null, null, null, null);
		}
		
		// The query is distinct, but if several rows still match, only the first is read and the
		// rest are ignored.
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			shopName = cur.getString(cur.getColumnIndex("shortname"));
			// Falls back to customername when shortname is null or empty; if customername is also
			// null, the method returns null rather than the empty-string default.
			if (shopName == null || shopName.length() <= 0)
				shopName = cur.getString(cur.getColumnIndex("customername"));
		}
		
		// The cursor is closed on both the found and not-found paths, so callers never own a
		// cursor from this class.
		if (cur != null)
			cur.close();

		return shopName;
	}

	/**
	 * Unlike the basic-table lookup, this one always matches the shopid column whatever the sign
	 * of the id, and it uses the same shortname-then-customername fallback.
	 */
	public static String getShopNameFromTempTable(SQLiteDatabase mSQLiteDatabase, int shopID) {
		String shopName = "";
		Cursor cur = mSQLiteDatabase.query(true, "table_temp_queryshopitemack", null, "shopid=" + shopID, null, null, null, null, null);
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			shopName = cur.getString(cur.getColumnIndex("shortname"));
			if (shopName == null || shopName.length() <= 0)
				shopName = cur.getString(cur.getColumnIndex("customername"));
		}
		
		if (cur != null)
			cur.close();

		return shopName;
	}
	/**
	 * Reads the single shopname column of this table, with no fallback to another column, so an
	 * empty or null value is returned as it is.
	 */
	public static String getShopNameFromTempArrangeTable(SQLiteDatabase mSQLiteDatabase, int shopID) {
		String shopName = "";
		Cursor cur = mSQLiteDatabase.query(true, "table_temp_arrange_queryshopitemack", null, "shopid=" + shopID, null, null, null, null, null);
		if (cur != null && cur.getCount() > 0) {
			
			cur.moveToFirst();
			shopName = cur.getString(cur.getColumnIndex("shopname"));
		}
		
		if (cur != null)
			cur.close();

		return shopName;
	}

	/**
	 * Example: if shopID 12 has no row in the basic table, the first call yields "", and the temp
	 * table is then queried with "shopid=12".
	 */
	public static String getShopName(SQLiteDatabase mSQLiteDatabase, int shopID) {
		String shopName = "";
		
		shopName = getShopNameFromBasicTable(mSQLiteDatabase, shopID);
		if (shopName == null || shopName.length() <= 0)
			shopName = getShopNameFromTempTable(mSQLiteDatabase, shopID);
		
		return shopName;
	}
	
	/**
	 * Same basic-first fallback as getShopName, but the second table queried is
	 * table_temp_arrange_queryshopitemack and the name comes from its shopname column.
	 */
	public static String getShopNameForRoute(SQLiteDatabase mSQLiteDatabase, int shopID) {
		String shopName = "";
		
		shopName = getShopNameFromBasicTable(mSQLiteDatabase, shopID);
		if (shopName == null || shopName.length() <= 0)
			shopName = getShopNameFromTempArrangeTable(mSQLiteDatabase, shopID);
		
		return shopName;
	}
	/**
	 * Builds a FormShopItem from a basic-table row and returns null when no row matches. It uses
	 * the same sign rule as the name lookup: ids above zero match shopid, and the rest match
	 * tempshopid.
	 */
	public static FormShopItem getShopDetailFromBasicTable(SQLiteDatabase mSQLiteDatabase, int shopID) {
		FormShopItem formShopItem = null;
		Cursor cur = null;
		if (shopID > 0) {
			cur = mSQLiteDatabase.query(true, "table_dn_queryshopitemack", null, "shopid=" + shopID, null, null, null, null, null);
		} else {
			cur = mSQLiteDatabase.query(true, "table_dn_queryshopitemack", null, "tempshopid=" + shopID, null, null, null, null, null);
		}
		
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();

			// Every value is read by column name, so the column order in the table does not
			// matter, but each named column must exist in table_dn_queryshopitemack.
			formShopItem = new FormShopItem();
			formShopItem.setShortName(cur.getString(cur.getColumnIndex("shortname")));
			formShopItem.setArea(cur.getString(cur.getColumnIndex("area")));
			formShopItem.setAreaId(cur.getInt(cur.getColumnIndex("areaid")));
			formShopItem.setBank(cur.getString(cur.getColumnIndex("bank")));
			formShopItem.setBoss(cur.getString(cur.getColumnIndex("boss")));
			formShopItem.setCashNum(cur.getInt(cur.getColumnIndex("cashnum")));
			formShopItem.setChannelID(cur.getInt(cur.getColumnIndex("channelid")));
			formShopItem.setCooperation(cur.getInt(cur.getColumnIndex("cooperation")));
			formShopItem.setCustomerAddress(cur.getString(cur.getColumnIndex("customeraddress")));
			formShopItem.setCustomerCode(cur.getString(cur.getColumnIndex("customercode")));
			formShopItem.setCustomerName(cur.getString(cur.getColumnIndex("customername")));
			
			formShopItem.setChannelID(cur.getInt(cur.getColumnIndex("channelid")));
			formShopItem.setCooperation(cur.getInt(cur.getColumnIndex("cooperation")));
			formShopItem.setCustomerAddress(cur.getString(cur.getColumnIndex("customeraddress")));
			formShopItem.setCustomerCode(cur.getString(cur.getColumnIndex("customercode")));
			formShopItem.setCustomerName(cur.getString(cur.getColumnIndex("customername")));
			formShopItem.setDefineArea(cur.getString(cur.getColumnIndex("definearea")));
			formShopItem.setFranchiserName(cur.getString(cur.getColumnIndex("franchisername")));
			formShopItem.setDeliverName(cur.getString(cur.getColumnIndex("delivername")));
			formShopItem.setLicence(cur.getString(cur.getColumnIndex("licence")));
			formShopItem.setLinkMobile(cur.getString(cur.getColumnIndex("linkmobile")));
			formShopItem.setMail(cur.getString(cur.getColumnIndex("mail")));
			formShopItem.setNoCoopReason(cur.getString(cur.getColumnIndex("nocoopreason")));
			formShopItem.setNumber(cur.getString(cur.getColumnIndex("number")));
			formShopItem.setPointID(cur.getInt(cur.getColumnIndex("pointid")));
			formShopItem.setPolicyID(cur.getInt(cur.getColumnIndex("policyid")));
			formShopItem.setResponsableMan(cur.getString(cur.getColumnIndex("responsableman")));
			formShopItem.setS(cur.getInt(cur.getColumnIndex("s")));
			formShopItem.setShopID(cur.getInt(cur.getColumnIndex("shopid")));
			formShopItem.setState(cur.getInt(cur.getColumnIndex("state")));
			formShopItem.setStrCommodityID(cur.getString(cur.getColumnIndex("strcommodityid")));
			formShopItem.setStrDeliverID(cur.getString(cur.getColumnIndex("strdeliverid")));
			formShopItem.setStrSecondDeliverID(cur.getString(cur.getColumnIndex("secondedeliver")));
			formShopItem.setDeliverType(cur.getInt(cur.getColumnIndex("delivertype")));
			formShopItem.setStreet(cur.getString(cur.getColumnIndex("street")));
			formShopItem.setStrFranchiserID(cur.getString(cur.getColumnIndex("strfranchiserid")));
			formShopItem.setTax(cur.getString(cur.getColumnIndex("tax")));
			formShopItem.setType(cur.getInt(cur.getColumnIndex("type")));
			formShopItem.setVisitCyc(cur.getInt(cur.getColumnIndex("visitcyc")));
			formShopItem.setVisitCycNum(cur.getInt(cur.getColumnIndex("visitcycnum")));
			formShopItem.setVisitFreg(cur.getInt(cur.getColumnIndex("visitfreg")));
			formShopItem.setVT(cur.getInt(cur.getColumnIndex("vt")));
			formShopItem.setX(cur.getInt(cur.getColumnIndex("x")));
			formShopItem.setY(cur.getInt(cur.getColumnIndex("y")));
			formShopItem.setDistribution(cur.getString(cur.getColumnIndex("distribution")));
			formShopItem.setCompletion(cur.getString(cur.getColumnIndex("completion")));
			formShopItem.setPhone(cur.getString(cur.getColumnIndex("phone")));
			// The KAID field is filled from the linkage column; the names of the field and the
			// column differ.
			formShopItem.setKAID(cur.getInt(cur.getColumnIndex("linkage")));
			formShopItem.setDefineChannel(cur.getInt(cur.getColumnIndex("definechannel")));
			formShopItem.setMonthVisitedTime(cur.getInt(cur.getColumnIndex("monthvisitedtime")));
			formShopItem.setRejectReason(cur.getString(cur.getColumnIndex("rejectreason")));
			
			// The TgShop field takes its value from the tgtype column.
			formShopItem.setTgShop(cur.getInt(cur.getColumnIndex("tgtype")));
			formShopItem.setStartTime(cur.getString(cur.getColumnIndex("starttime")));
			formShopItem.setEndTime(cur.getString(cur.getColumnIndex("endtime")));
			formShopItem.setSupplyMode(cur.getInt(cur.getColumnIndex("supplymode")));
			formShopItem.setShopArea(cur.getString(cur.getColumnIndex("shoparea")));
			formShopItem.setFoodArea(cur.getString(cur.getColumnIndex("foodarea")));
			formShopItem.setMilkArea(cur.getString(cur.getColumnIndex("milkarea")));
			formShopItem.setFoodShelf(cur.getString(cur.getColumnIndex("foodshelf")));
			formShopItem.setMilkShelf(cur.getString(cur.getColumnIndex("milkshelf")));
			formShopItem.setIsDevelop(cur.getInt(cur.getColumnIndex("isdevelop")));
			formShopItem.setDefined(cur.getString(cur.getColumnIndex("defined")));
			formShopItem.setIsKA(cur.getInt(cur.getColumnIndex("iska")));
			formShopItem.setCPCode(cur.getString(cur.getColumnIndex("cpcode")));
			formShopItem.setFranchiserShopCode(cur.getString(cur.getColumnIndex("franchisershopcode")));
			formShopItem.setNecessaryConfigID(cur.getInt(cur.getColumnIndex("necessaryconfigid")));
			
		}
		
		if (cur != null)
			cur.close();

		return formShopItem;
	}
	
	/***解析table_dn_queryfranchiserack表***/
	public static FormShopItem getFranchiserDetailFromBasicTable(SQLiteDatabase mSQLiteDatabase, int FranchiserID) {
		FormShopItem formShopItem = null;
		Cursor cur = null;
		cur = mSQLiteDatabase.query(true, "table_dn_queryfranchiserack", null, "FranchiserID=" + FranchiserID, null, null, null, null, null);

		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			formShopItem = new FormShopItem();
			formShopItem.setChannelID(cur.getInt(cur.getColumnIndex("channelID")));
			// The FranchiserID column is read as a string into StrFranchiserID, even though the
			// filter above compares it with an int.
			formShopItem.setStrFranchiserID(cur.getString(cur.getColumnIndex("FranchiserID")));
			String name = cur.getString(cur.getColumnIndex("franchisername"));
			formShopItem.setCustomerName(name);//商家名称
			String shortname = cur.getString(cur.getColumnIndex("shortname"));
			formShopItem.setShortName(shortname);//商家简称
			String linkmen = cur.getString(cur.getColumnIndex("LinkMan"));
			formShopItem.setResponsableMan(linkmen);// 责任人姓名
			String linkmobile = cur.getString(cur.getColumnIndex("linkmobile"));
			formShopItem.setLinkMobile(linkmobile);
			int areaid = cur.getInt(cur.getColumnIndex("areaID"));
			formShopItem.setAreaId(areaid);//小区ID
			String adress = cur.getString(cur.getColumnIndex("address"));
			formShopItem.setCustomerAddress(adress);//商家地址
			int s= cur.getInt(cur.getColumnIndex("s"));
			formShopItem.setS(s);
			int x= cur.getInt(cur.getColumnIndex("x"));
			formShopItem.setX(x);
			int y= cur.getInt(cur.getColumnIndex("y"));
			formShopItem.setY(y);
		}

		if (cur != null)
			cur.close();

		return formShopItem;
	}

	/**
	 * Fills a FormShopItem from the temp shop table, whose column names differ for some fields.
	 * bussinessno fills licence, postalcode fills mail, bankaccount fills number and taxno fills
	 * tax. Fields that have no column here, such as boss, cashnum or type, keep their default
	 * values.
	 */
	public static FormShopItem getShopDetailFromTempTable(SQLiteDatabase mSQLiteDatabase, int shopID) {
		FormShopItem formShopItem = null;
		Cursor cur = mSQLiteDatabase.query(true, "table_temp_queryshopitemack", null, "shopid=" + shopID, null, null, null, null, null);
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			
			formShopItem = new FormShopItem();
			formShopItem.setShortName(cur.getString(cur.getColumnIndex("shortname")));
			formShopItem.setArea(cur.getString(cur.getColumnIndex("area")));
			formShopItem.setAreaId(cur.getInt(cur.getColumnIndex("areaid")));
			formShopItem.setBank(cur.getString(cur.getColumnIndex("bank")));
			formShopItem.setChannelID(cur.getInt(cur.getColumnIndex("channelid")));
			formShopItem.setCooperation(cur.getInt(cur.getColumnIndex("cooperation")));
			formShopItem.setCustomerAddress(cur.getString(cur.getColumnIndex("customeraddress")));
			formShopItem.setCustomerCode(cur.getString(cur.getColumnIndex("customercode")));
			formShopItem.setCustomerName(cur.getString(cur.getColumnIndex("customername")));
			formShopItem.setFranchiserName(cur.getString(cur.getColumnIndex("franchisername")));
			formShopItem.setDeliverName(cur.getString(cur.getColumnIndex("delivername")));
			formShopItem.setLicence(cur.getString(cur.getColumnIndex("bussinessno")));
			formShopItem.setLinkMobile(cur.getString(cur.getColumnIndex("linkmobile")));
			formShopItem.setMail(cur.getString(cur.getColumnIndex("postalcode")));
			formShopItem.setNoCoopReason(cur.getString(cur.getColumnIndex("nocoopreason")));
			formShopItem.setNumber(cur.getString(cur.getColumnIndex("bankaccount")));
			formShopItem.setPolicyID(cur.getInt(cur.getColumnIndex("policyid")));
			formShopItem.setResponsableMan(cur.getString(cur.getColumnIndex("responsableman")));
			formShopItem.setS(cur.getInt(cur.getColumnIndex("s")));
			formShopItem.setShopID(cur.getInt(cur.getColumnIndex("shopid")));
			formShopItem.setState(cur.getInt(cur.getColumnIndex("state")));
			formShopItem.setStrCommodityID(cur.getString(cur.getColumnIndex("strcommodityid")));
			formShopItem.setStrDeliverID(cur.getString(cur.getColumnIndex("strdeliverid")));
			formShopItem.setStreet(cur.getString(cur.getColumnIndex("street")));
			formShopItem.setStrFranchiserID(cur.getString(cur.getColumnIndex("strfranchiserid")));
			formShopItem.setTax(cur.getString(cur.getColumnIndex("taxno")));
			formShopItem.setVisitCyc(cur.getInt(cur.getColumnIndex("visitcyc")));
			formShopItem.setVisitCycNum(cur.getInt(cur.getColumnIndex("visitcycnum")));
			formShopItem.setVisitFreg(cur.getInt(cur.getColumnIndex("visitfreg")));
			formShopItem.setVT(cur.getInt(cur.getColumnIndex("vt")));
			formShopItem.setX(cur.getInt(cur.getColumnIndex("x")));
			formShopItem.setY(cur.getInt(cur.getColumnIndex("y")));
			formShopItem.setCPCode(cur.getString(cur.getColumnIndex("cpcode")));
			formShopItem.setFranchiserShopCode(cur.getString(cur.getColumnIndex("franchisershopcode")));
			formShopItem.setNecessaryConfigID(cur.getInt(cur.getColumnIndex("necessaryconfigid")));
		}
		
		if (cur != null)
			cur.close();

		return formShopItem;
	}

	/**
	 * The temp table is tried only when the basic lookup returns null. A basic row is returned
	 * even if some of its fields are empty.
	 */
	public static FormShopItem getShopDetail(SQLiteDatabase mSQLiteDatabase, int shopID) {
		FormShopItem formShopItem = null;
		
		formShopItem = getShopDetailFromBasicTable(mSQLiteDatabase, shopID);
		if (formShopItem == null)
			formShopItem = getShopDetailFromTempTable(mSQLiteDatabase, shopID);
		
		return formShopItem;
	}
	
	/**
	 * Returns true when the basic table has a row whose shopid or tempshopid equals shopId,
	 * checking both columns whatever the sign. This differs from the name and detail lookups,
	 * which choose one column by sign. The temp table is checked by shopid only when the basic
	 * check fails.
	 */
	public static boolean isExistByShopId(SQLiteDatabase mSQLiteDatabase, int shopId) {
		boolean ret = false;
		// The id is bound twice because the condition has two placeholders, one per column;
		// binding avoids building the id into the SQL text.
		ret = BaseInfoReferUtil.isExistByCondition(mSQLiteDatabase,"table_dn_queryshopitemack","shopid" + "= ? or "+"tempshopid" + "= ?" , new String[]{String.valueOf(shopId),String.valueOf(shopId)});
		if (!ret ) {
			ret = BaseInfoReferUtil.isExistbyId(mSQLiteDatabase, "table_temp_queryshopitemack", "shopid", shopId);
		}
		return ret;
	}
	
	/**
	 * Reports which table holds the shop. The basic check here matches only shopid, so a row known
	 * only by its tempshopid gives isExistBasic false here, while isExistByShopId returns true for
	 * it.
	 */
	public static isExistShopObj isExistByShopId1(SQLiteDatabase mSQLiteDatabase, int shopId) {
		isExistShopObj obj = new isExistShopObj();
		obj.isExistTemp = false;
		obj.isExistBasic = false;
		obj.isExistBasic = BaseInfoReferUtil.isExistbyId(mSQLiteDatabase,"table_dn_queryshopitemack","shopid", shopId);
		// The temp table is checked only when the basic table has no match, so at most one of the
		// two flags ends up true.
		if (!obj.isExistBasic ) {
			obj.isExistTemp = BaseInfoReferUtil.isExistbyId(mSQLiteDatabase, "table_temp_queryshopitemack", "shopid", shopId);
		}
		return obj;
	}
	 
	/**
	 * Holds the result of isExistByShopId1 in public mutable fields. Both flags false means
	 * neither table matched, and isExistTemp true means the id was found only in the temp table.
	 */
	public static class isExistShopObj{
		public boolean isExistTemp;
		public boolean isExistBasic;
		}
}
