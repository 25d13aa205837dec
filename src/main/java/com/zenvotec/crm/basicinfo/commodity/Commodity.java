/*
 * Keeps the local goods catalogue in SQLite and answers lookups against it. parserBasicCommodity
 * applies a JSON array to table_dn_querybasiccommodityack, deleting or upserting rows keyed by
 * commodityid. Every reader builds a BasicCommodityForm through setForm, so the column names
 * written by the parser and read by setForm must stay in step. Some lookups fall back to
 * table_temp_querycommodityack, which has the same layout, and the category helpers walk
 * table_dn_querycommoditysortack by its sortid/psortid links. Channel price strings are split into
 * ";"-separated entries of ","-separated fields, with field 0 holding the channel id; any price
 * not found there falls back to the item's own columns and then to "0".
 */
package com.zenvotec.crm.basicinfo.commodity;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.utils.BaseInfoReferUtil;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Commodity {
	/**
	 * 功能：处理基础商品信息消息 
	 * @param sqlite 数据库
	 * @param formArr 数据节点
	 * @throws JSONException 
	 */
	public static void parserBasicCommodity(SQLiteDatabase sqlite, JSONArray formArr) throws JSONException{
		// Elements are applied one at a time in array order, so a later element with the same
		// CommodityID overrides an earlier one. optInt yields 0 and optString yields "" for an
		// absent key, so an update writes 0 or "" over the stored value rather than keeping it.
		int length = formArr.length();
		JSONObject elem;
		// One ContentValues is reused for every element. Each non-delete element puts the same
		// full set of keys, so every value from the previous element is overwritten and none
		// carries over.
		ContentValues values = new ContentValues();
		String whereClause = "commodityid = ?";
		for(int i = 0; i < length; i++){
			elem = formArr.getJSONObject(i);
			int commdityID = elem.optInt("CommodityID");					//商品ID
			String mScaleName = elem.optString("ScaleName");				//规格名称
			int mScaleID = elem.optInt("ScaleID");							//规格ID
			int mSortID = elem.optInt("SortID");							//分类ID
			String mCommodityName = elem.optString("CommodityName");		//商品名称
			int flag = elem.optInt("Flag");								//标志 3: 删除
			int nameID = elem.optInt("NameID");							//商品名称ID
			int bots = elem.optInt("Bots");								//每件含散数
			String commodityCode = elem.optString("CommodityCode");		//商品编码
			String boxPrice = elem.optString("BoxPrice");					//件价
			String botPrice = elem.optString("BotPrice");					//散价
			String unit = elem.optString("Unit");							//单位
			int type = elem.optInt("Type");								//商品类型
			int importantFlag = elem.optInt("ImportantFlag");				//是否重点商品
			String isChannelMust = elem.optString("IsChannelMust");		//是否该通路必须
			String BarCode = elem.optString("BarCode");//BarCode 条形码
			String ChannelPrice = elem.optString("ChannelPrice");//通路定价
			String Price = elem.optString("Price");//终端定价
			String RetailPrice = elem.optString("RetailPrice");//零售价
			String Bunit = elem.optString("BUnit");//Bunit大单位
			int Ratio = elem.optInt("Ratio");//兑换率
			int interfaceSortID = elem.optInt("InterfaceSortID");
			String ReturnPrice = elem.optString("ReturnPrice");
			String ReturnSmallPrice = elem.optString("ReturnSmallPrice");
			int TerminalPriceModify = elem.optInt("TerminalPriceModify");
			String ReturnChannelPrice = elem.optString("ReturnChannelPrice");
			int TermialChannelPriceModify = elem.optInt("TermialChannelPriceModify");
			String begintime = elem.optString("BeginTime");
			String endtime = elem.optString("EndTime");
			String lastmonthfactamount = elem.optString("LastMonthFactAmount");
			String planquality = elem.optString("PlanQuantity");
			String MaxReturnPrice = elem.optString("MaxReturnPrice");
			String MaxReturnSmallPrice = elem.optString("MaxReturnSmallPrice");
			String BoxMaxPrice = elem.optString("BoxMaxPrice");
			String BotMaxPrice = elem.optString("BotMaxPrice");
			String BoxAdventPrice = elem.optString("BoxAdventPrice");
			String BoxAdventMaxPrice = elem.optString("BoxAdventMaxPrice");
			String BotAdventPrice = elem.optString("BotAdventPrice");
			String BotAdventMaxPrice = elem.optString("BotAdventMaxPrice");
			String ChannelMaxPrice = elem.optString("ChannelMaxPrice");
			int ExpirationCloselyAlarm = elem.optInt("ExpirationCloselyAlarm");
			int SelfDefineSortID = elem.optInt("SelfDefineSortID");
			String BigBarCode = elem.optString("BigBarCode");
			int ShelfLifeEnable = elem.optInt("ShelfLifeEnable");
			int ShelfLife = elem.optInt("ShelfLife");
			int ExpirationCloselyAlarmNum = elem.optInt("ExpirationCloselyAlarmNum");
			int ExpirationCloselyAlarmSmallNum = elem.optInt("ExpirationCloselyAlarmSmallNum");
			String thismonthfinishamount = elem.optString("ThisMonthFinishAmount");
			// The same clause and argument are used for the existence check, the delete and the
			// update, so all three act on the row with this exact commodityid. A missing
			// CommodityID becomes 0 and targets row 0.
			String[] whereArgs = new String[]{String.valueOf(commdityID)};
			boolean isExisted = BaseInfoReferUtil.isExistByCondition(sqlite, "table_dn_querybasiccommodityack", whereClause, whereArgs);
			// Flag 3 removes the row. An id that is not stored is skipped because delete runs only
			// after the existence check. Any other flag, including 0 when the key is absent, takes
			// the upsert branch.
			if(flag == 3){//删除
				if(isExisted){
					Database.delete(sqlite, "table_dn_querybasiccommodityack", whereClause, whereArgs);
				}
			}else{
				// These column names are the ones setForm reads back. Note the pairings that
				// differ from the JSON keys: PlanQuantity goes to planquality, RetailPrice to
				// retail_price, and the two alarm counts to expirationalarmbigmum and
				// expirationalarmsmallmum.
				values.put("commodityid", commdityID);
				values.put("scalename", mScaleName);
				values.put("scaleid", mScaleID);
				values.put("sortid", mSortID);
				values.put("commodityname", mCommodityName);
				values.put("nameid", nameID);
				values.put("bots", bots);
				values.put("commoditycode", commodityCode);
				values.put("boxprice", boxPrice);
				values.put("botprice", botPrice);
				values.put("unit", unit);
				values.put("type", type);
				values.put("importantflag", importantFlag);
				values.put("ischannelmust", isChannelMust);
				values.put("barcode", BarCode);
				values.put("channelprice", ChannelPrice);
				values.put("price", Price);
				values.put("retail_price", RetailPrice);
				values.put("bunit", Bunit);
				values.put("ratio", Ratio);
				values.put("interfacesortid", interfaceSortID);
				values.put("ReturnPrice", ReturnPrice);
				values.put("ReturnSmallPrice", ReturnSmallPrice);
				values.put("TerminalPriceModify", TerminalPriceModify);
				values.put("ReturnChannelPrice", ReturnChannelPrice);
				values.put("TermialChannelPriceModify", TermialChannelPriceModify);
				values.put("MaxReturnPrice", MaxReturnPrice);
				values.put("MaxReturnSmallPrice", MaxReturnSmallPrice);
				values.put("BoxMaxPrice", BoxMaxPrice);
				values.put("BotMaxPrice", BotMaxPrice);
				values.put("BoxAdventPrice", BoxAdventPrice);
				values.put("BoxAdventMaxPrice", BoxAdventMaxPrice);
				values.put("BotAdventPrice", BotAdventPrice);
				values.put("BotAdventMaxPrice", BotAdventMaxPrice);
				values.put("ChannelMaxPrice",ChannelMaxPrice);
				values.put("ExpirationCloselyAlarm", ExpirationCloselyAlarm);
				values.put("SelfDefineSortID", SelfDefineSortID);
				values.put("bigbarcode", BigBarCode);
				values.put("shelflifeenable", ShelfLifeEnable);
				values.put("shelflife", ShelfLife);
				values.put("expirationalarmbigmum", ExpirationCloselyAlarmNum);
				values.put("expirationalarmsmallmum", ExpirationCloselyAlarmSmallNum);
				values.put("begintime", begintime);
				values.put("endtime", endtime);
				values.put("lastmonthfactamount", lastmonthfactamount);
				values.put("planquality", planquality);
				values.put("thismonthfinishamount", thismonthfinishamount);
				// Existence is checked per element against the table as it stands after earlier
				// elements. Two elements with the same id therefore give one insert followed by
				// one update.
				if(isExisted){//更新
					Database.update(sqlite, "table_dn_querybasiccommodityack", values, whereClause, whereArgs);
				}else{//插入
					Database.insert(sqlite, "table_dn_querybasiccommodityack", values);
				}
			}
		}
	}
	
	/**
	 * 功能：通过商品ID获取商品信息 
	 * @param sqlite 数据库
	 * @param id 商品ID
	 * @return
	 */
	public static BasicCommodityForm getCommodity(SQLiteDatabase sqlite, int id){
		// Reads the main table only and returns the first matching row, or null when there is
		// none. Many helpers below rely on this and never see the temp table.
		BasicCommodityForm commodityForm = null;
		String selection = "commodityid=?";
		String[] selectionArgs = new String[]{String.valueOf(id)};
		boolean distinct = false;
		Cursor cursor = Database.query(sqlite, distinct, "table_dn_querybasiccommodityack", null, selection, selectionArgs, null, null, null, null);
		// The row count is checked before moveToFirst, so the form stays null on an empty result.
		if(cursor != null && cursor.getCount() > 0){
			if(cursor.moveToFirst()){
				commodityForm = setForm(cursor);
			}
		}
		// The cursor is closed on both paths. setForm has already copied the row's values into the
		// form, so closing it here is fine.
		if(cursor != null){
			cursor.close();
		}
		return commodityForm;
	}
	
	/**
	 * 功能：通过商品ID获取商品信息 （表：table_temp_querycommodityack）
	 * @param sqlite 数据库
	 * @param id 商品ID
	 * @return
	 */
	public static BasicCommodityForm getCommodityByTempTable(SQLiteDatabase sqlite, int id){
		// Same as getCommodity but against the temp table. setForm reads every catalogue column,
		// so the temp table must carry all of them.
		BasicCommodityForm commodityForm = null;
		String selection = "commodityid=?";
		String[] selectionArgs = new String[]{String.valueOf(id)};
		boolean distinct = false;
		Cursor cursor = Database.query(sqlite, distinct, "table_temp_querycommodityack", null, selection, selectionArgs, null, null, null, null);
		if(cursor != null && cursor.getCount() > 0){
			if(cursor.moveToFirst()){
				commodityForm = setForm(cursor);
			}
		}
		if(cursor != null){
			cursor.close();
		}
		return commodityForm;
	}

	public static BasicCommodityForm getFirstCommodityBySortId(SQLiteDatabase sqlite, int sortId){
		// Matches only this exact sortid, not child categories. No ordering is given, so "first"
		// is whatever row the query returns first. Returns null when the category has no goods.
		BasicCommodityForm commodityForm = null;
		String selection = "sortid=?";
		String[] selectionArgs = new String[]{String.valueOf(sortId)};
		Cursor cursor = Database.query(sqlite, 
				false, 
				"table_dn_querybasiccommodityack", 
				null, 
				selection, 
				selectionArgs, 
				null, 
				null, 
				null, 
				null);
		if(cursor != null && cursor.getCount() > 0){
			if(cursor.moveToFirst()){
				commodityForm = setForm(cursor);
			}
		}
		if(cursor != null){
			cursor.close();
		}
		return commodityForm;
	}
	
	/**
	 * 功能：获取商品的类别信息
	 * @param sqlite 数据库
	 * @param idList 类别ID
	 * @param nameList 类别名称
	 * @return
	 */
	public static boolean getSorts(SQLiteDatabase sqlite, ArrayList<Integer> idList, ArrayList<String> nameList){
		// Collects the leaf categories: those whose sortid is not the psortid of any other row.
		boolean ret = false;
		ArrayList<Integer> tempIdList = new ArrayList<Integer>();
		ArrayList<Integer> tempPidList = new ArrayList<Integer>();
		ArrayList<String> tempNameList = new ArrayList<String>();
		if(idList != null && nameList != null){//参数不为空
			// The whole sort table is copied into three parallel lists first, so the pairwise
			// parent test below can run after the cursor is closed.
			Cursor cursor = Database.query(sqlite, false, "table_dn_querycommoditysortack", null, null, null, null, null, null, null);
			if(cursor != null && cursor.getCount() > 0){
				if(cursor.moveToFirst()){
					do{
						tempIdList.add(Integer.valueOf(cursor.getInt(cursor.getColumnIndex("sortid"))));
						tempPidList.add(Integer.valueOf(cursor.getInt(cursor.getColumnIndex("psortid"))));
						tempNameList.add(cursor.getString(cursor.getColumnIndex("sortname")));
					}while(cursor.moveToNext());
				}
			}
			if(cursor != null){
				cursor.close();
			}
			// Example: rows (sortid 1, psortid 0), (2, 1), (3, 1). Row 1 is the parent of rows 2
			// and 3, so it is dropped, and ids 2 and 3 are appended with their names. The i != j
			// test keeps a row whose psortid equals its own sortid from counting as its own
			// parent.
			int size = tempIdList.size();
			for(int i = 0; i < size; ++i){
				int j = 0;
				for(; j < size; ++j){
					if((i != j) && tempIdList.get(i).equals(tempPidList.get(j))){
						break;
					}
				}
				// j reaches size only when the inner loop never broke, meaning no other row names
				// this id as its parent.
				if(j >= size){//子节点
					idList.add(tempIdList.get(i));
					nameList.add(tempNameList.get(i));
				}
			}
			// Returns true even when the table is empty, and false only when a list argument is
			// null. Results are appended to the caller's lists, which are not cleared first.
			ret = true;
		}
		return ret;
	}
	
	/**
	 * 功能：根据商品名称ID获取规格
	 * @param sqlite 数据库
	 * @param nameID 商品名称ID
	 * @param idList 规格ID
	 * @param nameList 规格名称
	 * @param commodityIDList 商品ID
	 * @return
	 */
	public static boolean getScales(SQLiteDatabase sqlite, int nameID, ArrayList<Integer> idList, ArrayList<String> nameList, ArrayList<Integer> commodityIDList){
		// Fills three parallel lists, one entry per row with this nameid, so index k in each list
		// describes the same commodity. Items are appended without clearing. Returns false only
		// when a list is null.
		boolean ret = false;
		if(idList != null && nameList != null && commodityIDList != null){
			String selection = "nameid=?";
			String[] selectionArgs = new String[]{String.valueOf(nameID)};
			Cursor cursor = Database.query(sqlite, false, "table_dn_querybasiccommodityack", null, selection, selectionArgs, null, null, null, null);
			if(cursor != null && cursor.getCount() > 0){
				if(cursor.moveToFirst()){
					do{
						idList.add(Integer.valueOf(cursor.getInt(cursor.getColumnIndex("scaleid"))));
						nameList.add(cursor.getString(cursor.getColumnIndex("scalename")));
						commodityIDList.add(Integer.valueOf(cursor.getInt(cursor.getColumnIndex("commodityid"))));
					}while(cursor.moveToNext());
				}
			}
			if(cursor != null){
				cursor.close();
			}
			ret = true;
		}
		return ret;
	}
	
	
	/**
	 * 功能：获取商品信息 
	 * @param sqlite 数据库
	 * @return 商品列表
	 */
	public static ArrayList<BasicCommodityForm> getAllCommodityInfo(SQLiteDatabase sqlite){
		// Distinct over all columns removes only rows that are identical in every column. The list
		// is empty, never null, when the table has no rows.
		ArrayList<BasicCommodityForm> commodityFormList = new ArrayList<BasicCommodityForm>();
		BasicCommodityForm commodityForm = null;
		boolean distinct = true;
		Cursor cursor = Database.query(sqlite, distinct, "table_dn_querybasiccommodityack", null, null, null, null, null, null, null);
		if(cursor != null && cursor.getCount() > 0){
			// moveToFirst is not checked because getCount() > 0 already guarantees a first row.
			cursor.moveToFirst();
			do{
				commodityForm = setForm(cursor);
				if(commodityForm != null){
					commodityFormList.add(commodityForm);
				}
			}while(cursor.moveToNext());
		}
		if(cursor != null){
			cursor.close();
		}
		return commodityFormList;
	}
	
	/**
	 * 功能：获取商品的信息， 按照商品名称排序  
	 * @param sqlite 数据库
	 * @return 商品列表（排序的）
	 */
	public static ArrayList<BasicCommodityForm> getCommodityInfoOrderByCommodityName(SQLiteDatabase sqlite){
		ArrayList<BasicCommodityForm> commodityFormList = new ArrayList<BasicCommodityForm>();
		BasicCommodityForm commodityForm = null;
		boolean distinct = true;
		// Rows come back ordered by commodityname in descending order.
		Cursor cursor = Database.query(sqlite, distinct, "table_dn_querybasiccommodityack", null, null, null, null, null, "commodityname desc", null);
		if(cursor != null && cursor.getCount() > 0){
			cursor.moveToFirst();
			do{
				commodityForm = setForm(cursor);
				if(commodityForm != null){
					commodityFormList.add(commodityForm);
				}
			}while(cursor.moveToNext());
		}
		if(cursor != null){
			cursor.close();
		}
		return commodityFormList;
	}
	
	/**
	 * 功能：获取商品的信息， 按照商品编码排序    
	 * @param sqlite 数据库
	 * @return 商品列表（排序的）
	 */
	public static ArrayList<BasicCommodityForm> getCommodityInfoOrderByCommodityCode(SQLiteDatabase sqlite){
		ArrayList<BasicCommodityForm> commodityFormList = new ArrayList<BasicCommodityForm>();
		BasicCommodityForm commodityForm = null;
		boolean distinct = true;
		// Rows come back ordered by commoditycode in descending order.
		Cursor cursor = Database.query(sqlite, distinct, "table_dn_querybasiccommodityack", null, null, null, null, null, "commoditycode desc", null);
		if(cursor != null && cursor.getCount() > 0){
			cursor.moveToFirst();
			do{
				commodityForm = setForm(cursor);
				if(commodityForm != null){
					commodityFormList.add(commodityForm);
				}
			}while(cursor.moveToNext());
		}
		if(cursor != null){
			cursor.close();
		}
		return commodityFormList;
	}
	
	/**
	 * 功能：获取商品信息 （表：table_temp_querycommodityack）
	 * @param sqlite 数据库
	 * @return 商品列表
	 */
	public static ArrayList<BasicCommodityForm> getCommodityInfoByTempTable(SQLiteDatabase sqlite){
		ArrayList<BasicCommodityForm> commodityFormList = new ArrayList<BasicCommodityForm>();
		BasicCommodityForm commodityForm = null;
		boolean distinct = true;
		// Same scan as getAllCommodityInfo, but over the temp table.
		Cursor cursor = Database.query(sqlite, distinct, "table_temp_querycommodityack", null, null, null, null, null, null, null);
		if(cursor != null && cursor.getCount() > 0){
			cursor.moveToFirst();
			do{
				commodityForm = setForm(cursor);
				if(commodityForm != null){
					commodityFormList.add(commodityForm);
				}
			}while(cursor.moveToNext());
		}
		if(cursor != null){
			cursor.close();
		}
		return commodityFormList;
	}
	
	/**
	 * 功能：获取商品信息 （2个表）
	 * @param sqlite 数据库
	 * @return 商品列表
	 */
	public static ArrayList<BasicCommodityForm> getCommodityInfo(SQLiteDatabase sqlite){
		// The temp table is read only when the main table yields no rows at all. The two tables
		// are never merged, so a partly filled main table hides the temp table completely.
		ArrayList<BasicCommodityForm> commodityFormList = getAllCommodityInfo(sqlite);
		if(commodityFormList.isEmpty()) commodityFormList = getCommodityInfoByTempTable(sqlite);
		return commodityFormList;
	}
	
	/**
	 * 功能：根据商品编号获取商品信息 
	 * @param sqlite 数据库
	 * @param commodityId 商品编号
	 * @return 商品信息
	 */
	public static BasicCommodityForm getCommodityInfoById(SQLiteDatabase sqlite, int commodityId){
		// The fallback is per id: if this id is missing from the main table, the temp table is
		// searched for it.
		BasicCommodityForm commodityForm = getCommodity(sqlite, commodityId);
		if(commodityForm == null) commodityForm = getCommodityByTempTable(sqlite, commodityId);
		return commodityForm;
	}
	
	/**
	 * 功能：通过分类ID获取分类下面的商品（表：table_dn_querybasiccommodityack） 
	 * @param sqlite 数据库
	 * @param sortID 分类ID
	 * @return
	 */
	public static ArrayList<BasicCommodityForm> getCommodityInfoBySortID(SQLiteDatabase sqlite, int sortID){
		// Only goods whose sortid equals the argument are returned. Use getCommodityId for a whole
		// subtree.
		ArrayList<BasicCommodityForm> commodityFormList = new ArrayList<BasicCommodityForm>();
		BasicCommodityForm commodityForm = null;
		String selection = "sortid = ?";
		String[] selectionArgs = new String[]{String.valueOf(sortID)};
		boolean distinct = true;
		Cursor cursor = Database.query(sqlite, distinct, "table_dn_querybasiccommodityack", null, selection, selectionArgs, null, null, null, null);
		if(cursor != null && cursor.getCount() > 0){
			cursor.moveToFirst();
			do{
				commodityForm = setForm(cursor);
				if(commodityForm != null){
					commodityFormList.add(commodityForm);
				}
			}while(cursor.moveToNext());
		}
		if(cursor != null){
			cursor.close();
		}
		return commodityFormList;
	}
	
	/**
	 * 获取sortid下所有子级的所有的commodityid
	 * @param sortid(int)
	 * @param nameid(int)
	 * @param  scaleid(int)
	 * @return 返回所有commodityid数组
	 */
	public static int[] getCommodityId(SQLiteDatabase mSQLiteDatabase, int sortid, int nameid, int scaleid){
		// Returns the ids of goods in the category sortid and all of its descendants, optionally
		// narrowed by nameid and scaleid. A filter with value 0 is not applied.
		Cursor cur = null;
		int[] result = new int[0];//sortid为0时返回空的数组
		String ids = "";//所有子级的id
		String[] args = new String[]{String.valueOf(nameid), String.valueOf(scaleid)};
		// The descendant list is built breadth-first. sortidarray grows while i walks it, so
		// children found for one entry are visited later in the same loop.
		if(sortid != 0){
			ArrayList<Integer> sortidarray = new ArrayList<Integer>();
			sortidarray.add(sortid);
			int i = 0;//循环指针
			// Example: sortid 5 has children 7 and 8, and 7 has child 9. The passes give [5] then
			// [5,7,8], visiting 7 adds 9 to give [5,7,8,9], and visiting 8 and 9 adds nothing, so
			// the loop ends.
			while(i<sortidarray.size()){
				cur = null;
				try {
					// A failed query leaves cur null, so that category is treated as having no
					// children and the walk goes on.
					cur = mSQLiteDatabase.query(true, "table_dn_querycommoditysortack", null, "psortid = ?", new String[]{String.valueOf(sortidarray.get(i))}, null, null, null, null);
				} catch (Exception e) {
				}
				if(cur != null && cur.getCount() > 0 && cur.moveToFirst()){
					do{//将子级放入
						int id = cur.getInt(cur.getColumnIndex("sortid"));
						sortidarray.add(id);
					}while(cur.moveToNext());
				}
				i++;
				if(cur != null){//先关闭
					cur.close();
				}
			}
			// ArrayList.toString gives "[5, 7, 8, 9]". Stripping the brackets leaves "5, 7, 8, 9",
			// which is spliced into the IN list.
			ids = sortidarray.toString();
			ids = ids.substring(1, ids.length()-1);
			// Arguments are rebuilt so their count and order match the placeholders appended
			// below: nameid first, then scaleid, each only when non-zero.
			ArrayList<String> argList = new ArrayList<String>();
			if(nameid != 0) argList.add(String.valueOf(nameid));
			if(scaleid != 0) argList.add(String.valueOf(scaleid));
			args = argList.toArray(new String[0]);
		}
		try {
			// Example: sortid 5, nameid 0, scaleid 3 gives "sortid in (5, 7, 8, 9) and scaleid=?"
			// with args ["3"].
			cur = mSQLiteDatabase.query(true, "table_dn_querybasiccommodityack", null, 
					(sortid == 0?"":("sortid in (" + ids + ")" + (nameid == 0 ? "" : " and nameid=?")
							+ (scaleid == 0 ? "" : " and scaleid=?"))), 
							args, null, null, null, null);
		} catch (Exception e) {
			if(cur != null){
				cur.close();
			}
			return result;//查询出错，直接返回空的result
		}
		// The array is sized to the row count and filled in cursor order. It stays empty when
		// nothing matches or the query throws.
		if(cur != null && cur.getCount() > 0){//有相关的id
			cur.moveToFirst();
			result = new int[cur.getCount()];
			int i = 0;//循环指针
			do{//将结果放入result中
				int id = cur.getInt(cur.getColumnIndex("commodityid"));
				result[i++] = id;
			}while(cur.moveToNext());
		}
		if(cur != null){
			cur.close();
		}
		return result;
	}
	
	/**
	 * 获取id数组中所有的name，已去重
	 * @param mSQLiteDatabase 数据库引用
	 * @param idarray id组
	 * @return 返回所有的name，已去重
	 */
	public static String[] getCommodityName(SQLiteDatabase mSQLiteDatabase, int[] idarray){
		// Returns the distinct commodity names of the given ids in first-seen order.
		Cursor cur = null;
		ArrayList<String> namearray = new ArrayList<String>();
		String[] result = new String[0];//默认为空
		// Arrays.toString of {3, 8} is "[3, 8]". After trimming, "3, 8" fills the IN list.
		String ids = Arrays.toString(idarray);
		ids = ids.substring(1, ids.length()-1);
		try {
			cur = mSQLiteDatabase.query(true, "table_dn_querybasiccommodityack", null, "commodityid in (" + ids + ")", null, null, null, null, null);
		} catch (Exception e) {
			if(cur != null){
				cur.close();
			}
			return result;//查询出错，直接返回空的数组
		}
		// contains is a linear scan, so duplicates are dropped while first-seen order is kept.
		// Example: names A, B, A give [A, B].
		if(cur != null && cur.moveToFirst()){
			do{
				String name = cur.getString(cur.getColumnIndex("commodityname"));
				if(!namearray.contains(name)){
					namearray.add(name);
				}
			}while(cur.moveToNext());
		}
		if(cur != null){
			cur.close();
		}
		// An empty array, not null, is returned when no name was found.
		if(namearray.size() > 0){
			result = new String[namearray.size()];
			namearray.toArray(result);
		}
		return result;
	}
	
	/**
	 * 功能：通过商品ID获取相关规格 
	 * @param mSQLiteDatabase 数据库引用
	 * @param idarray id组
	 * @param name 商品名
	 * @return 返回所有的scalename
	 */
	public static String[] getCommodityScale(SQLiteDatabase mSQLiteDatabase, int[] idarray, String name){
		// Returns the distinct scale names among the given ids that also carry this exact
		// commodity name. The name is a bound argument, while the ids are spliced into the IN
		// list.
		Cursor cur = null;
		ArrayList<String> namearray = new ArrayList<String>();
		String[] result = new String[0];//默认为空
		String ids = Arrays.toString(idarray);
		ids = ids.substring(1, ids.length()-1);
		try {
			cur = mSQLiteDatabase.query(true, "table_dn_querybasiccommodityack", null, "commodityid in (" + ids + ") and commodityname = ?", new String[]{name}, null, null, null, null);
		} catch (Exception e) {
			if(cur != null){
				cur.close();
			}
			return result;//查询出错，直接返回空的数组
		}
		if(cur != null && cur.moveToFirst()){
			do{
				String scale = cur.getString(cur.getColumnIndex("scalename"));
				// Example: rows with scales 500ml, 330ml, 500ml give [500ml, 330ml].
				if(!namearray.contains(scale)){
					namearray.add(scale);
				}
			}while(cur.moveToNext());
		}
		if(cur != null){
			cur.close();
		}
		if(namearray.size() > 0){
			result = new String[namearray.size()];
			namearray.toArray(result);
		}
		return result;
	}
	
	
	/**
	 * 通过商品ID 以及商品件散状态，获取商品条形码
	 * @param mSQLiteDatabase 数据库引用
	 * @param commodityId 商品ID
	 * @param isSmall 商品件散状态 TRUE-为散状态
	 * @return String 条形码
	 */
	public static String getCommodityBarCode(SQLiteDatabase mSQLiteDatabase,int commodityId,boolean isSmall){
		// Looks the id up in the main table and then the temp table. The result is "" when the id
		// is in neither table; otherwise it is whatever the form holds.
		String barcode = "";
		BasicCommodityForm commodityFrom = getCommodityInfoById(mSQLiteDatabase, commodityId);
		if (commodityFrom != null) {
			// true picks the barcode column and false picks the bigbarcode column.
			if (isSmall) {
				// 散条形码
				barcode = commodityFrom.getBarCode();
			} else {
				// 件条形码
				barcode = commodityFrom.getBigBarCode();
			}
		}
		return barcode;
	}
	
	/**
	 * 通过ID查询该商品是否存在
	 * @param mSQLiteDatabase 数据库引用
	 * @param commodityId 商品ID
	 * @return boolean 
	 */
	public static boolean isCommodityExistbyId(SQLiteDatabase mSQLiteDatabase, int commodityId){
		// Checks the main table only, so an item present only in the temp table reports false even
		// though getCommodityInfoById would find it.
		boolean returnIsCommodity = false;
		BasicCommodityForm temp = Commodity.getCommodity(mSQLiteDatabase, commodityId);
		if(temp != null){
			returnIsCommodity = true;
		}
		
		return returnIsCommodity;
	}
	
	/**
	 * @param commodityId 商品ID
	 * @return 散数，商品不存在时默认为1
	 */
	public static int getCommodityBots(SQLiteDatabase mSQLiteDatabase, int commodityId){
		// Defaults to 1 when the item is absent. A stored bots value of 0 is returned as 0,
		// whereas getCommoditySum maps it to 1.
		int bots = 1;
		
		BasicCommodityForm temp = Commodity.getCommodity(mSQLiteDatabase, commodityId);
		if(temp != null){
			bots = temp.getBots();
		}
		
		return bots;
	}
	
	/**
	 * @param commodityName 商品名字
	 * @param ScaleName 规格名字
	 * @return commodityId 商品ID，默认为0；
	 */
	public static int getCommodityId(SQLiteDatabase mSQLiteDatabase, String commodityName,String ScaleName){
		// Returns the commodityid of the first row matching both name and scale exactly. Returns 0
		// when nothing matches or when the query throws, since cursor then stays null.
		int commodityId = 0;
		Cursor cursor = null;
		try {
			cursor = mSQLiteDatabase.query(true, "table_dn_querybasiccommodityack", 
					null, 
					"commodityname = ? and scalename = ?", 
					new String[]{commodityName,ScaleName}, 
					null, null, null, null);
		} catch (Exception e) {
			if(cursor != null){
				cursor.close();//关闭所有内容
			}
		}
		// Both branches close the cursor, so it is released whether or not a row was found.
		if(cursor != null && cursor.getCount() > 0){
			cursor.moveToFirst();
			commodityId = cursor.getInt(cursor.getColumnIndex("commodityid"));
			cursor.close();
		}else if(cursor != null) {//关闭空数据
			cursor.close();
		}
		
		return commodityId;
	}
	
	/**
	 * @param commodityName 商品名字
	 * @return commodityId 第一个该名字的商品ID，名称不存在时返回0
	 */
	public static int getFirstCommodityIdByName(SQLiteDatabase mSQLiteDatabase, String commodityName){
		// Same lookup as getCommodityId by name and scale, but matching on the name alone.
		int commodityId = 0;
		Cursor cursor = null;
		try {
			cursor = mSQLiteDatabase.query(true, "table_dn_querybasiccommodityack", 
					null, 
					"commodityname = ?", 
					new String[]{commodityName}, 
					null, null, null, null);
		} catch (Exception e) {
			if(cursor != null){
				cursor.close();//关闭所有内容
			}
		}
		if(cursor != null && cursor.getCount() > 0){
			cursor.moveToFirst();
			commodityId = cursor.getInt(cursor.getColumnIndex("commodityid"));
			cursor.close();
		}else if(cursor != null) {//关闭空数据
			cursor.close();
		}
		return commodityId;
	}

	/**
	 * 通过商品ID获取编码
	 * @param mSQLiteDatabase 数据库
	 * @param commodityid 商品ID
	 * @return 编码
	 */
	public static String getCommodityCode(SQLiteDatabase mSQLiteDatabase,int commodityid){
		// Stays null, not "", when the id is not in the main table.
		String codeStr = null;
		BasicCommodityForm commodityForm=getCommodity(mSQLiteDatabase,commodityid);
		if(commodityForm!=null){
			codeStr = commodityForm.getCommodityCode();
		}
		return codeStr;
	}
	
	/**
	 * 通过商品Id返回单位字符串数组
	 * @param mSQLiteDatabase 数据库引用
	 * @param commodityid 商品Id
	 * @return 单位字符数组
	 */
	public static String[] getUnits(SQLiteDatabase mSQLiteDatabase, int commodityid){
		// Returns [big unit, small unit] taken from the ";"-separated unit column. Example: "箱;瓶"
		// gives ["箱","瓶"].
		String[] unitsarray = new String[2];
		BasicCommodityForm form = getCommodityInfoById(mSQLiteDatabase, commodityid);
		if(form != null){
			// String.split drops trailing empty strings and turns "" into [""]. Examples: "箱;"
			// gives ["箱"], "" gives [""], and ";" gives [].
			String[] unitarray = form.getUnit().split(";");
			if(unitarray == null){
				return unitsarray;
			}else if(unitarray.length == 0){
				unitsarray[0] = "件";
				unitsarray[1] = "瓶";
				return unitsarray;
			}else if(unitarray.length == 1){
				unitsarray[0] = unitarray[0];
				unitsarray[1] = "";
				return unitsarray;
			}else{
				unitsarray[0] = unitarray[0];
				unitsarray[1] = unitarray[1];
				return unitsarray;
			}
		}else{
			// When the id is in neither table, both slots of the new array stay null.
			return unitsarray;//返回的为空字符
		}
	}
	
	/**
	 * 通过商品Id返回单位字符串数组
	 * @param mSQLiteDatabase 数据库引用
	 * @param commodityid 商品Id
	 * @return 单位字符数组
	 */
	public static String[] getUnitsByCommodityID(SQLiteDatabase mSQLiteDatabase, int commodityid){
		// Returns zero, one or two units. Identical or blank halves are collapsed, and the array
		// has length 0 when the id is in neither table.
		String[] unitsarray = new String[0];
		BasicCommodityForm form = getCommodityInfoById(mSQLiteDatabase, commodityid);
		if(form != null){
			String[] unitarray = form.getUnit().split(";");
			if(unitarray == null || unitarray.length < 2){
				// An empty column ("" gives [""]) or a separators-only column (";" gives [])
				// yields the defaults 件 and 瓶. A single non-empty part such as "箱;" gives ["箱"].
				if(unitarray == null || unitarray.length != 1 || unitarray[0] == null || unitarray[0].length() <= 0){
					unitsarray = new String[2];
					unitsarray[0] = "件";
					unitsarray[1] = "瓶";
				}else{
					unitsarray = new String[1];
					unitsarray[0] = unitarray[0];
				}
			}else{
				if(unitarray[0] != null && unitarray[0].length() > 0 &&
						unitarray[1] != null && unitarray[1].length() > 0){//Box,Bot均为不为空
					// Example: "瓶;瓶" collapses to ["瓶"], while "箱;瓶" keeps both entries.
					if(unitarray[0].equals(unitarray[1])){//都为同一个
						unitsarray = new String[1];
						unitsarray[0] = unitarray[0];
					}else{
						unitsarray = new String[2];
						unitsarray[0] = unitarray[0];
						unitsarray[1] = unitarray[1];
					}
				}else if(unitarray[0] != null && unitarray[0].length() > 0 &&
						(unitarray[1] == null || unitarray[1].length() <= 0)){//Box存在，Bot为空
					unitsarray = new String[1];
					unitsarray[0] = unitarray[0];
				}else if(unitarray[1] != null && unitarray[1].length() > 0 &&
						(unitarray[0] == null || unitarray[0].length() <= 0)){//Box为空，Bot存在
					unitsarray = new String[1];
					unitsarray[0] = unitarray[1];
				}//都为空，直接输出空数组
			}
		}
		return unitsarray;
	}
	
	/**
	 * 通过商品Id返回定价，返回数组的下标为0,表示件，下标1为散
	 * @param mSQLiteDatabase 数据库引用
	 * @param commodityid 商品Id
	 * @return 定价字符数组
	 */
	public static String[] getPrices(SQLiteDatabase mSQLiteDatabase, int commodityid){
		// Reads the main table only. Slot 0 is boxprice and slot 1 is botprice, with an empty
		// string turned into "0". Both slots are "0" when the id is unknown.
		String[] unitsarray = new String[2];
		BasicCommodityForm form = getCommodity(mSQLiteDatabase, commodityid);
		if(form != null){
			String strprice = form.getBotPrice();
			String boxPrice = form.getBoxPrice();
			if(strprice.length() == 0){
				strprice = "0";
			}
			if(boxPrice.length() == 0){
				boxPrice = "0";
			}
			unitsarray[0] = boxPrice;
			unitsarray[1] = strprice;
		}else{
			unitsarray[0] = "0";
			unitsarray[1] = "0";
		}
		return unitsarray;
	}
	
	/**
	 * 通过商品名称返回规格名称的数组，以及对应的商品id数组
	 * @param mSQLiteDatabase 数据库引用
	 * @param name 商品名称
	 * @return 规格obj结构体
	 */
	public static ScaleIdNameObj getScaleDetail(SQLiteDatabase mSQLiteDatabase, String name){
		// Each row with this commodity name adds one scale name and one commodity id at the same
		// index in the two arrays.
		ScaleIdNameObj obj = new ScaleIdNameObj();
		Cursor cur = mSQLiteDatabase.query(true, "table_dn_querybasiccommodityack", null, "commodityname = ?", new String[]{name}, null, null, null, null);
		String[] scaleArray = null;
		int[] commodityIdArray = null;
		if(cur != null && cur.getCount() > 0){
			cur.moveToFirst();
			// The arrays are sized to the row count. They stay null, not empty, when no row
			// matches.
			scaleArray = new String[cur.getCount()];
			commodityIdArray = new int[cur.getCount()];
			int i = 0;
			do{
				String scale = cur.getString(cur.getColumnIndex("scalename"));
				scaleArray[i] = scale;
				int id = cur.getInt(cur.getColumnIndex("commodityid"));
				commodityIdArray[i] = id;
				i++;
			}while(cur.moveToNext());
		}
		if(cur != null){
			cur.close();
		}
		obj.commodityIdArray = commodityIdArray;
		obj.scaleArray = scaleArray;
		return obj;
	}
	
	/**
	 * 通过商品ID得到商品名称和规格，返回的数组下标0为商品名称，下标1位规格
	 * 当空时，返回长度为2的，值为""的数组
	 * @param mSQLiteDatabase 数据库引用
	 * @param commodityid 商品ID
	 * @return 名称规格数组
	 */
	public static String[] getCommodityNameScale(SQLiteDatabase mSQLiteDatabase, int commodityid){
		// Uses the main table first and then the temp table. An unknown id gives ["",""], while a
		// found row passes on whatever name and scale the form holds.
		String[] result = new String[2];
		BasicCommodityForm form = getCommodityInfoById(mSQLiteDatabase, commodityid);
		if(form != null){
			String name = form.getCommodityName();
			String scale = form.getScaleName();
			result[0] = name;
			result[1] = scale;
		}else{
			result[0] = "";
			result[1] = "";
		}
		return result;
	}
	
	/**
	 * 通过nameid获取到名称
	 * @param mSQLiteDatabase 数据库引用
	 * @param nameid nameid
	 * @return name
	 */
	public static String getCommodityName(SQLiteDatabase mSQLiteDatabase, int nameid){
		String commodityName = "";
		// Takes the commodityname of the first row with this nameid. Returns "" when there is
		// none.
		Cursor cur = mSQLiteDatabase.query(true, "table_dn_querybasiccommodityack", null, "nameid = ?", new String[]{String.valueOf(nameid)}, null, null, null, null);
		if(cur != null && cur.getCount() > 0){
			cur.moveToFirst();
			commodityName = cur.getString(cur.getColumnIndex("commodityname"));
		}
		if(cur != null){
			cur.close();
		}
		return commodityName;
	}
	
	/**
	 * 通过scaleid获取到名称
	 * @param mSQLiteDatabase 数据库
	 * @param scaleid 规格id
	 * @return 商品规格名称，未找到返回空
	 */
	public static String getCommodityScaleName(SQLiteDatabase mSQLiteDatabase, int scaleid){
		String scaleName = "";
		// Takes the scalename of the first row with this scaleid. Returns "" when there is none.
		Cursor cur = mSQLiteDatabase.query(true, "table_dn_querybasiccommodityack", null, "scaleid=?", new String[]{String.valueOf(scaleid)}, null, null, null, null);
		if(cur != null && cur.getCount() > 0){
			cur.moveToFirst();
			scaleName = cur.getString(cur.getColumnIndex("scalename"));
		}
		if(cur != null){
			cur.close();
		}		
		return scaleName;
	}

	/**
	 * 通过商品条形码获取商品ID
	 * @param mSQLiteDatabase 数据库
	 * @param barcode 商品条形码
	 * @return 商品ID
	 */
	public static int getCommodityIdByScancode(SQLiteDatabase mSQLiteDatabase, String barcode){
		// Only the barcode column is searched, not bigbarcode. The first match is returned, or 0
		// when nothing matches.
		Cursor cur = mSQLiteDatabase.query(true, "table_dn_querybasiccommodityack", null, "barcode= ?", new String[]{barcode}, null, null, null, null);			
		int result = 0;
		if(cur != null && cur.getCount() > 0){
			cur.moveToFirst();
			result = cur.getInt(cur.getColumnIndex("commodityid"));
		}
		if(cur != null){
			cur.close();
		}
		return result;
	}
	
	/**
	 * 通过商品Id返回商品，单位，定价，还有散装度字符串数组
	 * @param mSQLiteDatabase 数据库引用
	 * @param commodityid 商品Id
	 * @param channelSum 通路加成的id，传0时，不启动该加成
	 * @return 字符数组0,1,2,3,4,5,6,分别是，名称，规格，件价格，散价格，件单位，散单位，散装度
	 */
	public static String[] getCommoditySum(SQLiteDatabase mSQLiteDatabase, int commodityid, int channelSum){
		// Slots 0–6 hold name, scale, box price, bot price, box unit, bot unit and bots. Each slot
		// gets a default when the item or the value is missing.
		String[] sumArray = new String[7];
		BasicCommodityForm form = getCommodity(mSQLiteDatabase, commodityid);
		if(form != null){//商品存在
			sumArray[0] = form.getCommodityName();
			sumArray[1] = form.getScaleName();
			if(sumArray[0] == null){
				sumArray[0] = "";
			}
			if(sumArray[1] == null){
				sumArray[1] = "";
			}
			// Example: channelprice "12,30,2.5;15,31,2.6" with channelSum 15 matches the second
			// entry, giving box price "31" and bot price "2.6".
			if(channelSum != 0){//启用通路加成时，进行通路加成
				String channelprice = form.getChannelPrice();
				if(channelprice != null && channelprice.length() > 0){//存在通路
					String[] channelpriceArray = channelprice.split(";");
					for(int i = 0;i < channelpriceArray.length; i++){
						String[] temparray = channelpriceArray[i].split(",");
						// The first entry whose id equals channelSum wins, and later entries are
						// ignored.
						if(GpsUtils.strToInt(temparray[0]) == channelSum){//加成id命中，直接拿出找到的加成价格，退出循环
							sumArray[2] = temparray[1];
							sumArray[3] = temparray[2];
							break;
						}
					}
				}
			}
			// The fallback order for each price is the matched channel field, then the item's own
			// price column, then "0".
			if(sumArray[2] == null || sumArray[2].length() == 0){
				sumArray[2] = form.getBoxPrice();
			}
			if(sumArray[3] == null || sumArray[3].length() == 0){
				sumArray[3] = form.getBotPrice();
			}
			if(sumArray[2] == null || sumArray[2].length() == 0){
				sumArray[2] = "0";
			}
			if(sumArray[3] == null || sumArray[3].length() == 0){
				sumArray[3] = "0";
			}
			// Units follow the same split rules as getUnits: a separators-only column gives 件 and
			// 瓶, and a single part leaves the bot unit "".
			String strUnit = form.getUnit();
			String[] strUnitSplit = strUnit.split(";");
			if(strUnitSplit != null && strUnitSplit.length == 0){
				sumArray[4] = "件";
				sumArray[5] = "瓶";
			}else if (strUnitSplit != null && strUnitSplit.length == 1) {
				sumArray[4] = strUnitSplit[0];
				sumArray[5] = "";
			}else{
				sumArray[4] = strUnitSplit[0];
				sumArray[5] = strUnitSplit[1];
			}
			int bot = form.getBots();
			// A bots value of 0 is reported as "1", so callers dividing by it never get zero from
			// this method.
			if(bot == 0){
				bot = 1;
			}
			sumArray[6] = String.valueOf(bot);
		}else{//商品不存在
			// An unknown id gets the neutral defaults: empty name and scale, prices "0", units 件
			// and 瓶, and bots "1".
			sumArray[0] = "";
			sumArray[1] = "";
			sumArray[2] = "0";
			sumArray[3] = "0";
			sumArray[4] = "件";
			sumArray[5] = "瓶";
			sumArray[6] = "1";//散装度为1
		}
		return sumArray;
	}

	/**
	 * 回款价格
	 * @param mSQLiteDatabase 数据库
	 * @param commodityid 商品ID
	 * @param channelSum 通路加成的id，传0时，不启动该加成
	 * @param ischannelmax 是否为最大价格
	 * @param nSetNum 为1时使用通路定价
	 * @return 价格数组
	 */
	public static String[] getCommodityReturnPrice(SQLiteDatabase mSQLiteDatabase, int commodityid, int channelSum, boolean ischannelmax, int nSetNum){
		// Reads the main table only. Slot 0 is the box price, slot 1 the bot price, and slot 2 the
		// price-modify flag as a string.
		String[] sumArray = new String[3];
		boolean flag = false;//通路是否命中
		BasicCommodityForm form = getCommodity(mSQLiteDatabase, commodityid);
		if(form != null){
			if(channelSum != 0){//启用通路加成时，进行通路加成
				String channelprice = null;
				// The channel string comes from ChannelMaxPrice when ischannelmax is set, else
				// from ChannelPrice when nSetNum is 1, else from ReturnChannelPrice.
				if(ischannelmax){
					channelprice = form.getChannelMaxPrice();
				}else if(nSetNum == 1){
					channelprice = form.getChannelPrice();
				}else{
					channelprice = form.getReturnChannelPrice();
				}
				if(channelprice != null && channelprice.length() > 0){//存在通路
					String[] channelpriceArray = channelprice.split(";");
					for(int i = 0;i < channelpriceArray.length; i++){
						String[] temparray = channelpriceArray[i].split(",");
						if(GpsUtils.strToInt(temparray[0]) == channelSum){//加成id命中，直接拿出找到的加成价格，退出循环
							// From a matched entry, fields 3 and 4 are read for the max or
							// nSetNum==1 sources, and fields 1 and 2 otherwise. Example: entry
							// "15,30,2.5,32,2.7" with nSetNum 1 gives "32" and "2.7".
							if(ischannelmax || nSetNum == 1){
								sumArray[0] = temparray[3];
								sumArray[1] = temparray[4];
							}else{
								sumArray[0] = temparray[1];
								sumArray[1] = temparray[2];
							}
							// flag is set on any id match, even when the fields read are empty and
							// later fall back. In that case slot 2 still uses the channel modify
							// value.
							flag = true;
							break;
						}
					}
				}
			}
			// The fallback uses MaxReturnPrice only for ischannelmax and ReturnPrice otherwise,
			// including when nSetNum is 1.
			if(sumArray[0] == null || sumArray[0].length() == 0){
				if(ischannelmax){
					sumArray[0] = form.getMaxReturnPrice();
				}else{
					sumArray[0] = form.getReturnPrice();
				}
			}
			if(sumArray[1] == null || sumArray[1].length() == 0){
				if(ischannelmax){
					sumArray[1] = form.getMaxReturnSmallPrice();
				}else{
					sumArray[1] = form.getReturnSmallPrice();
				}
			}
			if(sumArray[0] == null || sumArray[0].length() == 0){
				sumArray[0] = "0";
			}
			if(sumArray[1] == null || sumArray[1].length() == 0){
				sumArray[1] = "0";
			}
			
			if(flag){//命中通路
				// A matched channel entry takes the modify flag from TermialChannelPriceModify.
				// Otherwise it comes from TerminalPriceModify.
				sumArray[2] = String.valueOf(form.getTermialChannelPriceModify());//终端是否可修改
			}else{
				sumArray[2] = String.valueOf(form.getTerminalPriceModify());//终端是否可修改
			}
		}else{//商品不存在
			sumArray[0] = "0";
			sumArray[1] = "0";
			// An unknown id gives prices "0" and a modify flag of "1".
			sumArray[2] = "1";//终端是否可修改,默认1
		}
		return sumArray;
	}
	
	/**
	 * 通过商品Id返回商品价格字符串数组，下标0为件价格，1为散价格 ，第三个参数为 isCanModify ，终端修改价格
	 * @param mSQLiteDatabase 数据库引用
	 * @param commodityid 商品Id
	 * @param channelSum 通路加成的id，传0时，不启动该加成
	 * @param ischannelmax 是否为最大价格
	 * @param isadvent 是否为临期价格
	 * @return 价格数组
	 */
	public static String[] getCommodityPrice(SQLiteDatabase mSQLiteDatabase, int commodityid, int channelSum, boolean ischannelmax, boolean isadvent){
		String channelprice = null;
		String channelBoxPrice = null;
		String channelBotPrice = null;
		String boxPrice = null;
		String botPrice = null;
		String[] sumArray = new String[3];
		boolean flag = false;//通路是否命中
		// Unlike getCommodityReturnPrice, the item is looked up in the main table and then in the
		// temp table.
		BasicCommodityForm form = getCommodityInfoById(mSQLiteDatabase, commodityid);
		if(form != null){
			if(channelSum != 0){//启用通路加成时，进行通路加成
				
				if(ischannelmax){//使用最大价格定价
					channelprice = form.getChannelMaxPrice();
				}else{
					channelprice = form.getChannelPrice();
				}
				if(channelprice != null && channelprice.length() > 0){//存在通路
					String[] channelpriceArray = channelprice.split(";");
					for(int i = 0;i < channelpriceArray.length; i++){
						String[] temparray = channelpriceArray[i].split(",");
						// The box and bulk fields of the matching entry are kept for the
						// near-expiry fallback further down. When no entry matches, they stay
						// null.
						if(GpsUtils.strToInt(temparray[0]) == channelSum){//加成id命中，直接拿出找到的加成价格，退出循环
							channelBoxPrice = temparray[1];
							channelBotPrice = temparray[2];
							// Near-expiry reads fields 5 and 6 of the matched entry, otherwise
							// fields 1 and 2. Example: entry "15,30,2.5,32,2.7,28,2.3" with
							// isadvent gives "28" and "2.3".
							if(isadvent){
								sumArray[0] = temparray[5];
								sumArray[1] = temparray[6];
							}else{
								sumArray[0] = temparray[1];
								sumArray[1] = temparray[2];
							}
							flag = true;
							break;
						}
					}
				}
			}
			if(sumArray[0] == null || sumArray[0].length() == 0){
				if(ischannelmax){
					// boxPrice is filled only in this branch. When the channel entry already
					// supplied slot 0, boxPrice stays null.
					boxPrice = form.getBoxMaxPrice();
					if(isadvent){
						sumArray[0] = form.getBoxAdventMaxPrice();
					}else{
						sumArray[0] = boxPrice;
					}
				}else{
					boxPrice = form.getBoxPrice();
					if(isadvent){
						sumArray[0] = form.getBoxAdventPrice();
					}else{
						sumArray[0] = boxPrice;
					}
				}
			}
			if(sumArray[1] == null || sumArray[1].length() == 0){
				if(ischannelmax){
					botPrice = form.getBotMaxPrice();
					if(isadvent){
						sumArray[1] = form.getBotAdventMaxPrice();
					}else{
						sumArray[1] = botPrice;
					}
				}else{
					botPrice = form.getBotPrice();
					if(isadvent){
						sumArray[1] = form.getBotAdventPrice();
					}else{
						sumArray[1] = botPrice;
					}
				}
			}
			// Second near-expiry fallback. Example: the entry's field 5 is empty and
			// BoxAdventPrice is empty, so slot 0 takes channelBoxPrice "30". With no channel
			// match, it takes BoxPrice, or BoxMaxPrice when ischannelmax is set.
			if(isadvent){
				if(sumArray[0] == null || sumArray[0].length() == 0){
					if(channelBoxPrice != null && channelBoxPrice.length() > 0){
						sumArray[0] = channelBoxPrice;
					}else{
						sumArray[0] = boxPrice;
					}
				}
				if(sumArray[1] == null || sumArray[1].length() == 0){
					if(channelBotPrice != null && channelBotPrice.length() > 0){
						sumArray[1] = channelBotPrice;
					}else{
						sumArray[1] = botPrice;
					}
				}
			}
			// Whatever is still empty or null after all fallbacks becomes "0".
			if(sumArray[0] == null || sumArray[0].length() == 0){
				sumArray[0] = "0";
			}
			if(sumArray[1] == null || sumArray[1].length() == 0){
				sumArray[1] = "0";
			}
			
			if(flag){//命中通路
				// The modify flag is chosen the same way as in getCommodityReturnPrice: the
				// channel flag on an id match, otherwise the item flag.
				sumArray[2] = String.valueOf(form.getTermialChannelPriceModify());//终端是否可修改
			}else{
				sumArray[2] = String.valueOf(form.getTerminalPriceModify());//终端是否可修改
			}
		}else{//商品不存在
			sumArray[0] = "0";
			sumArray[1] = "0";
			sumArray[2] = "1";//终端是否可修改,默认1
		}
		return sumArray;
	}
	
	/**
	 * 通过商品ID返回商品详细信息数组，下标0-商品名称，下标1-规格，下标2-分类ID，下标3-商品名称ID，下标4-规格ID
	 * @param mSQLiteDatabase 数据库引用
	 * @param commodityid 商品ID
	 * @return 商品详细信息数组
	 */
	public static String[] getCommoditySum(SQLiteDatabase mSQLiteDatabase, int commodityid){
		// Only slots 0–4 are filled: name, scale, and the sort, name and scale ids as decimal
		// strings. Slots 5 and 6 stay null in both branches.
		String[] sumArray = new String[7];
		BasicCommodityForm form = getCommodity(mSQLiteDatabase, commodityid);
		if(form != null){//商品存在
			sumArray[0] = form.getCommodityName();
			sumArray[1] = form.getScaleName();
			if(sumArray[0] == null){
				sumArray[0] = "";
			}
			if(sumArray[1] == null){
				sumArray[1] = "";
			}
			sumArray[2] = String.valueOf(form.getSortID());
			sumArray[3] = String.valueOf(form.getNameID());
			sumArray[4] = String.valueOf(form.getScaleID());
		}else{//商品不存在
			sumArray[0] = "";
			sumArray[1] = "";
			// An unknown id gives empty name and scale and "0" for each id.
			sumArray[2] = "0";
			sumArray[3] = "0";
			sumArray[4] = "0";
		}
		return sumArray;
	}
	
	/**
	 * 通过商品Id返回商品的零售或者定价字符串数组，下标0为件价格，1为散价格
	 * @param mSQLiteDatabase 数据库引用
	 * @param commodityid 商品Id
	 * @param channelSum 通路加成的id，传0时，不启动该加成
	 * @param type 类型，true为零售，false为定价
	 * @return 价格数组
	 */
	public static String[] getCommodityPrice(SQLiteDatabase mSQLiteDatabase, int commodityid, int channelSum, boolean type){
		// Reads the main table only. Slot 0 is the box price and slot 1 the bot price. Both stay
		// null when the id is unknown.
		String[] priceAry = new String[2];
		BasicCommodityForm form = getCommodity(mSQLiteDatabase, commodityid);
		if(form != null){
			if(channelSum != 0){//启用通路加成时，进行通路加成
				String channelPrice = form.getChannelPrice();
				if(channelPrice != null && channelPrice.length() > 0){//存在通路
					String[] channelpriceArray = channelPrice.split(";");
					for(int i = 0;i < channelpriceArray.length; i++){
						String[] temparray = channelpriceArray[i].split(",");
						if(GpsUtils.strToInt(temparray[0]) == channelSum){//加成id命中，直接拿出找到的加成价格，退出循环
							// type true reads retail fields 1 and 2 of the matched entry, false
							// reads fields 3 and 4. Example: entry "15,30,2.5,32,2.7" with type
							// false gives "32" and "2.7".
							if(type){
								priceAry[0] = temparray[1];
								priceAry[1] = temparray[2];
							}else{
								priceAry[0] = temparray[3];
								priceAry[1] = temparray[4];
							}
							break;
						}
					}
				}
			}
			String strPrice = null;
			if(priceAry[0] == null || priceAry[0].length() == 0){
				if(type){
					strPrice = form.getRetailPrice();
				}else{
					strPrice = form.getPrice();
				}
				// When no channel price was found, the whole array is replaced by retail_price or
				// price split on ';', so that column is read as box and bot prices.
				priceAry = GpsUtils.yxStringSplit(strPrice, ';');
			}	
			// Only slot 0 is tested here. When it is filled, slot 1 is returned as it came from
			// the channel entry or from the split.
			if(priceAry[0] == null || priceAry[0].length() == 0){
				priceAry[0] = "0";
				priceAry[1] = "0";
			}
		}
	
		return priceAry;
	}
	
	/**
	 * 通过商品类型获取商品的详细信息，包含商品id列表，还有分类id列表
	 * @param mSQLiteDatabase 数据库应用
	 * @param type 商品类型
	 * @return 商品类型结构体，当列表不存在时，将元素设置为空，而不是对象为空
	 */
	public static commodityIdSortIdObj getCommodityTypeListObj(SQLiteDatabase mSQLiteDatabase, int type){
		// Returns the ids of goods of this type and the distinct sort ids among them. Both arrays
		// are null when no row matches.
		commodityIdSortIdObj obj = new commodityIdSortIdObj();
		int[] commodityIdArray = null;
		int[] sortIdArray = null;
		// This query is not distinct and has no ordering, so each matching row adds one entry to
		// both arrays.
		Cursor cur = mSQLiteDatabase.query("table_dn_querybasiccommodityack", null, "type = ?", new String[]{String.valueOf(type)}, null, null, null);
		if(cur != null && cur.getCount() > 0){
			commodityIdArray = new int[cur.getCount()];
			sortIdArray = new int[cur.getCount()];
			cur.moveToFirst();
			int i = 0;
			do{
				int index = cur.getColumnIndex("commodityid");
				int id = cur.getInt(index);
				commodityIdArray[i] = id;
				index = cur.getColumnIndex("sortid");
				id = cur.getInt(index);
				sortIdArray[i] = id;
				i++;
			}while(cur.moveToNext());
		}
		if(cur != null){
			cur.close();
		}
		// Duplicates are removed while first-seen order is kept. Example: [4,2,4,7,2] becomes
		// [4,2,7] with index 3.
		if(sortIdArray != null && sortIdArray.length > 0){//当存在分类id时，对分类id重新整理，去除重复
			int[] tempSortIdArray = new int[sortIdArray.length];
			int index = 0;//新的数组的下标指针
			for(int i = 0;i < sortIdArray.length;i++){//控制老数组的下标
				boolean isCusInsert = true;//当循环结束，仍为true时，可将老数组的元素插入新数组
				for(int j = 0;j < i;j++){//搜索从第一个到当前所指的老数组元素
					if(sortIdArray[i] == sortIdArray[j]){//与老数组之前已存在的元素值相同，退出循环，表示该元素不需要被插入新数组
						isCusInsert = false;
						break;
					}
				}
				if(isCusInsert){//可以insert，将该元素填入新数组，将新数组下标自增
					tempSortIdArray[index] = sortIdArray[i];
					index++;
				}
			}
			// The first element is always inserted, so index is at least 1 whenever the old array
			// was non-empty.
			if(index > 0){
				//int index为新数组的长度
				sortIdArray = new int[index];
				for(int i = 0;i < index;i++){
					sortIdArray[i] = tempSortIdArray[i];
				}
			}
		}
		
		// Commodity ids are not deduplicated, so the two arrays can differ in length and are not
		// index-aligned.
		obj.commdityIdArray = commodityIdArray;
		obj.sortIdArray = sortIdArray;
		return obj;
	}
	
	/**
	 * 通过商品ID得到分类ID
	 * @param mSQLiteDatabase 数据库
	 * @param commodityId 商品ID
	 * @return 分类ID，commodityId为0或者不存在数据库中时，返回sortId为0
	 */
	public static int getSortIdbyCommoditytId(SQLiteDatabase mSQLiteDatabase, int commodityId){
		// Reads the main table only. Returns 0 when the id is absent, and otherwise whatever
		// sortid is stored.
		int sortId = 0;
		BasicCommodityForm commodity = Commodity.getCommodity(mSQLiteDatabase, commodityId);
		if(commodity != null){//存在commodity
			sortId = commodity.getSortID();
		}
		return sortId;
	}
	
	/**
	 * 获取商品详细信息
	 * @param cursor 游标
	 * @return 商品详细信息
	 */
	private static BasicCommodityForm setForm(Cursor cursor){
		// Copies the cursor's current row without moving it, so the caller must position it first.
		// Returns null only for a null cursor.
		BasicCommodityForm commodityForm = null;
		if(cursor != null){
			commodityForm = new BasicCommodityForm();
			// Each column is found by name. getColumnIndex returns -1 for a column the table
			// lacks, so every table read through here needs all of these columns.
			int commodityID = cursor.getInt(cursor.getColumnIndex("commodityid"));
			commodityForm.setCommodityID(commodityID);
			
			String scaleName = cursor.getString(cursor.getColumnIndex("scalename"));
			commodityForm.setScaleName(scaleName);
			
			int scaleID = cursor.getInt(cursor.getColumnIndex("scaleid"));
			commodityForm.setScaleID(scaleID);
			
			int sortID = cursor.getInt(cursor.getColumnIndex("sortid"));
			commodityForm.setSortID(sortID);
			
			String commodityName = cursor.getString(cursor.getColumnIndex("commodityname"));
			commodityForm.setCommodityName(commodityName);
			
			int nameID = cursor.getInt(cursor.getColumnIndex("nameid"));
			commodityForm.setNameID(nameID);
			
			int bots = cursor.getInt(cursor.getColumnIndex("bots"));
			commodityForm.setBots(bots);
			
			String commodityCode = cursor.getString(cursor.getColumnIndex("commoditycode"));
			commodityForm.setCommodityCode(commodityCode);
			
			String boxPrice = cursor.getString(cursor.getColumnIndex("boxprice"));
			commodityForm.setBoxPrice(boxPrice);
			
			String botPrice = cursor.getString(cursor.getColumnIndex("botprice"));
			commodityForm.setBotPrice(botPrice);
			
			String unit = cursor.getString(cursor.getColumnIndex("unit"));
			commodityForm.setUnit(unit);
			
			int type = cursor.getInt(cursor.getColumnIndex("type"));
			commodityForm.setType(type);
			
			int importantFlag = cursor.getInt(cursor.getColumnIndex("importantflag"));
			commodityForm.setmImportantFlag(importantFlag);
			
			String isChannelMust = cursor.getString(cursor.getColumnIndex("ischannelmust"));
			commodityForm.setIsChannelMust(isChannelMust);
			
			String BarCode = cursor.getString(cursor.getColumnIndex("barcode"));
			commodityForm.setBarCode(BarCode);
			
			String ChannelPrice = cursor.getString(cursor.getColumnIndex("channelprice"));
			commodityForm.setChannelPrice(ChannelPrice);
			
			String Price = cursor.getString(cursor.getColumnIndex("price"));
			commodityForm.setPrice(Price);
			
			String RetailPrice = cursor.getString(cursor.getColumnIndex("retail_price"));
			commodityForm.setRetailPrice(RetailPrice);
			
			String Bunit = cursor.getString(cursor.getColumnIndex("bunit"));
			commodityForm.setBUnit(Bunit);
			
			int Ratio = cursor.getInt(cursor.getColumnIndex("ratio"));
			commodityForm.setRadio(Ratio);
			
			int interfaceSortID = cursor.getInt(cursor.getColumnIndex("interfacesortid"));
			commodityForm.setInterSortID(interfaceSortID);
			
			String ReturnPrice = cursor.getString(cursor.getColumnIndex("ReturnPrice"));
			commodityForm.setReturnPrice(ReturnPrice);
			
			String ReturnSmallPrice = cursor.getString(cursor.getColumnIndex("ReturnSmallPrice"));
			commodityForm.setReturnSmallPrice(ReturnSmallPrice);
			
			int TerminalPriceModify = cursor.getInt(cursor.getColumnIndex("TerminalPriceModify"));
			commodityForm.setTerminalPriceModify(TerminalPriceModify);
			
			String ReturnChannelPrice = cursor.getString(cursor.getColumnIndex("ReturnChannelPrice"));
			commodityForm.setReturnChannelPrice(ReturnChannelPrice);
			
			int termialChannelPriceModify = cursor.getInt(cursor.getColumnIndex("TermialChannelPriceModify"));
			commodityForm.setTermialChannelPriceModify(termialChannelPriceModify);
			
			String MaxReturnPrice = cursor.getString(cursor.getColumnIndex("MaxReturnPrice"));
			commodityForm.setMaxReturnPrice(MaxReturnPrice);
			
			String MaxReturnSmallPrice = cursor.getString(cursor.getColumnIndex("MaxReturnSmallPrice"));
			commodityForm.setMaxReturnSmallPrice(MaxReturnSmallPrice);
			
			String BoxMaxPrice = cursor.getString(cursor.getColumnIndex("BoxMaxPrice"));
			commodityForm.setBoxMaxPrice(BoxMaxPrice);
			
			String BotMaxPrice = cursor.getString(cursor.getColumnIndex("BotMaxPrice"));
			commodityForm.setBotMaxPrice(BotMaxPrice);
			
			String BoxAdventPrice = cursor.getString(cursor.getColumnIndex("BoxAdventPrice"));
			commodityForm.setBoxAdventPrice(BoxAdventPrice);
			
			String BoxAdventMaxPrice = cursor.getString(cursor.getColumnIndex("BoxAdventMaxPrice"));
			commodityForm.setBoxAdventMaxPrice(BoxAdventMaxPrice);
			
			String BotAdventPrice = cursor.getString(cursor.getColumnIndex("BotAdventPrice"));
			commodityForm.setBotAdventPrice(BotAdventPrice);
			
			String BotAdventMaxPrice = cursor.getString(cursor.getColumnIndex("BotAdventMaxPrice"));
			commodityForm.setBotAdventMaxPrice(BotAdventMaxPrice);
			
			String ChannelMaxPrice = cursor.getString(cursor.getColumnIndex("ChannelMaxPrice"));
			commodityForm.setChannelMaxPrice(ChannelMaxPrice);
			
			int ExpirationCloselyAlarm = cursor.getInt(cursor.getColumnIndex("ExpirationCloselyAlarm"));
			commodityForm.setExpirationCloselyAlarm(ExpirationCloselyAlarm);
			
			int SelfDefineSortID = cursor.getInt(cursor.getColumnIndex("SelfDefineSortID"));
			commodityForm.setSelfDefineSortID(SelfDefineSortID);
			
			String BigBarCode = cursor.getString(cursor.getColumnIndex("bigbarcode"));
			commodityForm.setBigBarCode(BigBarCode);
			
			int ShelfLifeEnable = cursor.getInt(cursor.getColumnIndex("shelflifeenable"));
			commodityForm.setShelfLifeEnable(ShelfLifeEnable);
			
			int ShelfLife = cursor.getInt(cursor.getColumnIndex("shelflife"));
			commodityForm.setShelfLife(ShelfLife);
			
			int ExpirationCloselyAlarmNum = cursor.getInt(cursor.getColumnIndex("expirationalarmbigmum"));
			commodityForm.setExpirationCloselyAlarmNum(ExpirationCloselyAlarmNum);
			
			int ExpirationCloselyAlarmSmallNum = cursor.getInt(cursor.getColumnIndex("expirationalarmsmallmum"));
			commodityForm.setExpirationCloselyAlarmSmallNum(ExpirationCloselyAlarmSmallNum);
			
			String begintime = cursor.getString(cursor.getColumnIndex("begintime"));
			commodityForm.setBeginTime(begintime);
			
			String endtime = cursor.getString(cursor.getColumnIndex("endtime"));
			commodityForm.setEndTime(endtime);
			
			String lastmonthfactamount = cursor.getString(cursor.getColumnIndex("lastmonthfactamount"));
			commodityForm.setLastMonthFactAmount(lastmonthfactamount);		
			
			// The planquality column feeds the plan quantity, matching the column the parser
			// writes PlanQuantity into.
			String planquantity = cursor.getString(cursor.getColumnIndex("planquality"));
			commodityForm.setPlanQuantity(planquantity);
			
			String thismonthfinishamount = cursor.getString(cursor.getColumnIndex("thismonthfinishamount"));
			commodityForm.setThisMonthFinishAmount(thismonthfinishamount);
		}
		return commodityForm;
	}
	
	// 商品的规格名称，以及对应的商品ID
	public static class ScaleIdNameObj{
		/**
		 * Parallel arrays: scaleArray[k] is the scale of the commodity commodityIdArray[k]. Both
		 * are null when no row matched.
		 */
		public String[] scaleArray;
		public int[] commodityIdArray;
	}
	
	public static class commodityIdSortIdObj{//商品id，以及去重后的分类id
		/**
		 * commdityIdArray has one entry per matching row, while sortIdArray is deduplicated, so
		 * their lengths can differ.
		 */
		public int[] commdityIdArray;
		public int[] sortIdArray;
	}
	
}
