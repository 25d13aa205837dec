/*
 * Keeps the latest visit record for each shop, one row per shop id, holding JSON text for the last
 * order, the stock and the control marks, plus memo, visit time and ratings.
 * saveLastVisitToDateBase writes incoming records into the table. On the read side,
 * getRouteLastVisitByShopId loads a shop's row, and the price and control lookups parse JSON
 * strings from that row to pick out one commodity or one mark. The shared instance is created on
 * the first getInstance call and dropped by clearInstance.
 */
package com.zenvotec.crm.basicinfo;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.alibaba.fastjson.JSON;
import com.zenvotec.framework.db.DBTableManager;
import com.zenvotec.framework.db.DBUtils;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RouteLastVisitDB extends DBTableManager{

	public static final String TABLE_BASIC_ROUTELASTVISIT = "table_basic_routelastvisit";
	/**
	 * The shop id is the logical key for reads and upserts; the _id column is only the local row
	 * key.
	 */
	public static final String CREATE_TABLE_BASIC_ROUTELASTVISIT = 
			"CREATE TABLE  IF NOT EXISTS " + TABLE_BASIC_ROUTELASTVISIT + " (" 
		  + "_id INTEGER PRIMARY KEY,"
		  + AckRouteLastVisitColumns.TABLE_SHOPID + " INTEGER,"
		  + AckRouteLastVisitColumns.TABLE_VISITTIME + " TEXT,"
		  + AckRouteLastVisitColumns.TABLE_ORDER + " TEXT,"
		  + AckRouteLastVisitColumns.TABLE_MEMO + " TEXT,"
		  + AckRouteLastVisitColumns.TABLE_FLAG + " INTEGER,"
		  + AckRouteLastVisitColumns.TABLE_ISPASS + " INTEGER," 
		  + AckRouteLastVisitColumns.TABLE_LASTCONTROL+ " TEXT,"
		  + AckRouteLastVisitColumns.TABLE_EVALUATION+ " TEXT,"
		  + AckRouteLastVisitColumns.TABLE_MONTHSALED+ " TEXT,"
		  + AckRouteLastVisitColumns.TABLE_STOCKCOUNT+ " TEXT,"
		  + AckRouteLastVisitColumns.TABLE_ORDERMEMO+ " TEXT,"
		  + AckRouteLastVisitColumns.TABLE_ORDERTYPE+ " TEXT,"
		  + AckRouteLastVisitColumns.TABLE_STOCK+" TEXT)";
	
    private static RouteLastVisitDB mInstance;
	
	public static RouteLastVisitDB getInstance(){
        if(mInstance == null){
            mInstance = new RouteLastVisitDB();
        }
        return mInstance;
	}
	
	public void clearInstance(){
        if(mInstance != null){
            mInstance = null;
        }
	}
	
	public FormRouteLastVisit getRouteLastVisitByShopId(int ShopId){
		Cursor cur = null;
		// The form starts empty, so the method never returns null; a shop with no row gives a form
		// whose fields are not filled from the table.
		FormRouteLastVisit form = new FormRouteLastVisit();

		cur = mSQLiteDatabase.query(true, TABLE_BASIC_ROUTELASTVISIT, 
				null, AckRouteLastVisitColumns.TABLE_SHOPID + "=?", new String[] { Integer.toString(ShopId)}, null, null, null, null);
		if(cur != null && cur.getCount() > 0){
			cur.moveToFirst();		
			// The shop id comes from the argument rather than the row, because the query already
			// matched on it.
			int shopid = ShopId;	
			form = new FormRouteLastVisit();
			form.setMemo(cur.getString(cur.getColumnIndex(AckRouteLastVisitColumns.TABLE_MEMO)));
			form.setShopId(shopid);
			form.setOrder(cur.getString(cur.getColumnIndex(AckRouteLastVisitColumns.TABLE_ORDER)));
			form.setStock(cur.getString(cur.getColumnIndex(AckRouteLastVisitColumns.TABLE_STOCK)));
			form.setVisitTime(cur.getString(cur.getColumnIndex(AckRouteLastVisitColumns.TABLE_VISITTIME)));
			form.setEvaluation(cur.getString(cur.getColumnIndex(AckRouteLastVisitColumns.TABLE_EVALUATION)));
			form.setMonthSaled(cur.getString(cur.getColumnIndex(AckRouteLastVisitColumns.TABLE_MONTHSALED)));
			form.setOrderMemo(cur.getString(cur.getColumnIndex(AckRouteLastVisitColumns.TABLE_ORDERMEMO)));
			form.setOrderType(cur.getString(cur.getColumnIndex(AckRouteLastVisitColumns.TABLE_ORDERTYPE)));
			form.setStockCount(cur.getString(cur.getColumnIndex(AckRouteLastVisitColumns.TABLE_STOCKCOUNT)));
			form.setLastControl(cur.getString(cur.getColumnIndex(AckRouteLastVisitColumns.TABLE_LASTCONTROL)));
		}
		if(cur!=null)
			cur.close();
		return form;
	}

	public ArrayList<Integer> getShopLastVisitShopIdArray(){
		
		int shopId = 0;
		Cursor cur = null;
		ArrayList<Integer> array = new ArrayList<Integer>() ;
				
		cur = mSQLiteDatabase.query(true, TABLE_BASIC_ROUTELASTVISIT, 
				null, null, null, null, null, null, null);
		if(cur != null && cur.getCount() > 0){
			cur.moveToFirst();
			do{
				// Adds one shop id per row in cursor order; an empty table gives an empty list.
				shopId = cur.getInt(cur.getColumnIndex(AckRouteLastVisitColumns.TABLE_SHOPID));
				array.add(shopId);
			}while(cur.moveToNext());
		}
		if(cur != null)
			cur.close();
		
		return array;

	}
	
	public String[] getLastCommodityPrice(int shopId,int commodityId){
		// Both slots default to empty strings, and the caller gets them when there is no record,
		// no matching entry, malformed JSON or no positive price.
		String[] result = {"",""};
		FormRouteLastVisit form = getRouteLastVisitByShopId(shopId);
		if(form!=null){
			String str = form.getStock();
			// A length over 2 skips empty text and an empty array "[]", which has exactly 2
			// characters.
			if(str!=null&&str.length()>2){
				try{
					JSONArray itemArray = new JSONArray(str);
					for(int i=0;i<itemArray.length();i++){
						JSONObject itemObj = itemArray.getJSONObject(i);
						// optInt gives 0 when an entry has no id, so a commodityId of 0 matches
						// such entries.
						int id = itemObj.optInt("id");
						if(id==commodityId){
							String bigprice = itemObj.optString("bigPrice");
							String smallprice = itemObj.optString("smallPrice");
							// The prices are returned only if GpsUtils.priceStrToLong gives a
							// positive value for at least one of them; when both give zero or
							// less, the empty pair is returned and the search stops at this first
							// match.
							if (GpsUtils.priceStrToLong(bigprice) <= 0 && GpsUtils.priceStrToLong(smallprice) <= 0) {
								return result;
							}
							result[0] = bigprice;
							result[1] = smallprice;
							return result;
						}
					}
				}catch(JSONException e){
					e.printStackTrace();
				}
			}
		}
		return result;
	}
	/**
	 * This is the same lookup as getLastCommodityPrice, but over the lastorder JSON instead of
	 * stock, so it yields the prices from the last order.
	 */
	public String[] getLastOrderPrice(int shopId,int commodityId){
		String[] result = {"",""};
		FormRouteLastVisit form = getRouteLastVisitByShopId(shopId);
		if(form!=null){
			String str = form.getOrder();
			if(str!=null&&str.length()>2){
				try{
					JSONArray itemArray = new JSONArray(str);
					for(int i=0;i<itemArray.length();i++){
						JSONObject itemObj = itemArray.getJSONObject(i);
						int id = itemObj.optInt("id");
						if(id==commodityId){
							String bigprice = itemObj.optString("bigPrice");
							String smallprice = itemObj.optString("smallPrice");
							if (GpsUtils.priceStrToLong(bigprice) <= 0 && GpsUtils.priceStrToLong(smallprice) <= 0) {
								return result;
							}
							result[0] = bigprice;
							result[1] = smallprice;
							return result;
						}
					}
				}catch(JSONException e){
					e.printStackTrace();
				}
			}
		}
		return result;
	}
	
	public String getLastControl(int shopId,String markId){	
		String result="";
		FormRouteLastVisit lastVisitInfo=RouteLastVisitDB.getInstance().getRouteLastVisitByShopId(shopId);
		// The form is never null; a shop with no row has a null control and returns the empty
		// result.
		String control=lastVisitInfo.getLastControl();
		if(control==null||control.length()==0){
			return result;
		}
		// fastjson maps the lastControl text into FormMarkValue objects; the loop does not stop at
		// a match, so when a markId appears twice the later entry's value is returned.
		List<FormMarkValue> markValueList= JSON.parseArray(control,FormMarkValue.class);
		for(int i=0;i<markValueList.size();i++){
			if(markValueList.get(i).getMarkId().equals(markId)){
				result=markValueList.get(i).getValue();
			}
		}
		return result;
	}
	
	/**
	 * save last visit infos; flag 3 deletes the shop's record
	 * @param lastVisitList
	 */
	public void saveLastVisitToDateBase(List<FormRouteLastVisit> lastVisitList) {
		// Null or empty input writes nothing.
		if (lastVisitList == null || lastVisitList.size() == 0) {
			return;
		}
		int size = lastVisitList.size();
		for (int i = 0; i < size; i++) {
			FormRouteLastVisit form = lastVisitList.get(i);
			int flag = form.getFlag();
			// Flag 3 removes the shop's row instead of storing the form; any other flag upserts
			// the row and stores the flag in it.
			if (flag == 3) {
				DBUtils.getInstance().DeleteDataByCondition(
						TABLE_BASIC_ROUTELASTVISIT,
						AckRouteLastVisitColumns.TABLE_SHOPID,
						form.getShopId());
			} else {
				ContentValues cv = new ContentValues();
				cv.put(AckRouteLastVisitColumns.TABLE_SHOPID,form.getShopId());
				cv.put(AckRouteLastVisitColumns.TABLE_STOCK,form.getStock());
				cv.put(AckRouteLastVisitColumns.TABLE_MEMO,form.getMemo());
				cv.put(AckRouteLastVisitColumns.TABLE_ORDER,form.getOrder());
				cv.put(AckRouteLastVisitColumns.TABLE_VISITTIME,form.getVisitTime());
				cv.put(AckRouteLastVisitColumns.TABLE_FLAG,flag);
				cv.put(AckRouteLastVisitColumns.TABLE_ISPASS,form.getIsPass());
				cv.put(AckRouteLastVisitColumns.TABLE_EVALUATION,form.getEvaluation());
				cv.put(AckRouteLastVisitColumns.TABLE_MONTHSALED,form.getMonthSaled());
				cv.put(AckRouteLastVisitColumns.TABLE_STOCKCOUNT,form.getStockCount());
				cv.put(AckRouteLastVisitColumns.TABLE_ORDERMEMO,form.getOrderMemo());
				// lastControl is not among the values written here, so an update leaves that
				// column as it was and an insert leaves it null.
				cv.put(AckRouteLastVisitColumns.TABLE_ORDERTYPE,form.getOrderType());

				// The upsert is keyed on shop id: existing rows for the shop are updated,
				// otherwise a new row is added, which keeps one row per shop when every write
				// comes through here.
				if (DBUtils.getInstance().isExistbyId(TABLE_BASIC_ROUTELASTVISIT, AckRouteLastVisitColumns.TABLE_SHOPID, form.getShopId())) {
					DBUtils.getInstance().updateTable(TABLE_BASIC_ROUTELASTVISIT, cv, AckRouteLastVisitColumns.TABLE_SHOPID, form.getShopId());
                } else {
					DBUtils.getInstance().AddData(cv,TABLE_BASIC_ROUTELASTVISIT);
                }
			}
		}
	}
	
/**
 * These names serve as the schema columns, the ContentValues keys and the cursor lookups, so
 * renaming one changes the schema.
 */
public interface AckRouteLastVisitColumns extends BaseColumns{
		
		public static final String TABLE_SHOPID               = "shopid";
		public static final String TABLE_LASTCONTROL              = "lastControl";
		public static final String TABLE_ORDER                = "lastorder";
		public static final String TABLE_STOCK                  = "stock";
		public static final String TABLE_MEMO                     = "memo";
		public static final String TABLE_VISITTIME                = "visittime";
		public static final String TABLE_FLAG                     = "flag";
		public static final String TABLE_ISPASS				      = "ispass";
		public static final String TABLE_EVALUATION				  = "evaluation";//评价
		public static final String TABLE_MONTHSALED               = "monthsaled";//月销售业绩
		public static final String TABLE_STOCKCOUNT               = "stockCount";//库存
		public static final String TABLE_ORDERMEMO                = "ordermemo";//小票的备注
		public static final String TABLE_ORDERTYPE                = "orderType";//小票的订单类型


	}
	
}
