/*
 * Keeps the local channel-product table in step with a JSON array and reads it back as
 * ChannelProductForm objects. parserDeliver walks the array and, for each record, deletes, updates
 * or inserts the row whose commodityid matches. It uses BaseInfoReferUtil to test whether that row
 * exists and Database to write it. getDeliverInfoByDeliverID and getAllDeliverInfo query the same
 * table through Database.query and pass each cursor row to setForm, which copies the fourteen
 * columns into a form. All methods are static and work on the SQLiteDatabase the caller passes in;
 * none of them opens or closes it.
 */
package com.zenvotec.crm.basicinfo.channelproduct;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.utils.BaseInfoReferUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**   
 * @Description 渠道品表
 */
public class ChannelProduct {
	
	public static void parserDeliver(SQLiteDatabase db,
			JSONArray formArr) throws JSONException {
		// One ContentValues serves every record; each stored record puts the same fourteen keys,
		// so every key is overwritten before the next write.
		ContentValues cv = new ContentValues();
		String whereCmdid = "commodityid = ?";
		for (int index = 0; index < formArr.length(); index++) {
			JSONObject jo = formArr.getJSONObject(index);
			// optInt and optString do not throw on a missing key: absent numbers become 0 and
			// absent strings become "", so a record without CommodityID is matched and stored
			// under commodityid 0.
			int commodityid = jo.optInt("CommodityID");
			String commoditycode = jo.optString("CommodityCode");
			int srotid = jo.optInt("SortID");
			String scalename = jo.optString("ScaleName");
			String commodityname = jo.optString("CommodityName");
			String price = jo.optString("Price");
			String unit = jo.optString("Unit");
			String bunit = jo.optString("BUnit");
			int ratio = jo.optInt("Ratio");
			int interfacesortid = jo.optInt("InterfaceSortID");
			int type = jo.optInt("Type");
			String channelidstr = jo.optString("ChannelIDStr");
			String barcode = jo.optString("BarCode");
			int flag = jo.optInt("Flag");
			String []cmdWhereAgs = new String[]{String.valueOf(commodityid)};
			// Existence is checked once per record, before the flag branch, and decides both
			// whether a delete is needed and whether the write is an update or an insert.
			boolean isExist = BaseInfoReferUtil.isExistByCondition(db, "table_dn_glj_querycorpchannelproductack", whereCmdid, cmdWhereAgs);
			if(flag == 3){//flag为3的时候,说明要删除这条数据
				// A flag-3 record for a commodity not in the table is skipped, and nothing is
				// inserted for it.
				if(isExist){
					Database.delete(db, "table_dn_glj_querycorpchannelproductack", whereCmdid, cmdWhereAgs);
				}
			}else{
				cv.put("commodityid", commodityid);
				cv.put("commoditycode", commoditycode);
				cv.put("sortid", srotid);
				cv.put("scalename", scalename);
				cv.put("commodityname", commodityname);
				cv.put("price", price);
				cv.put("unit", unit);
				cv.put("bunit", bunit);
				cv.put("ratio", ratio);
				cv.put("interfacesortid", interfacesortid);
				cv.put("type", type);
				cv.put("channelidstr", channelidstr);
				cv.put("barcode", barcode);
				cv.put("flag", flag);
				// Upsert keyed on commodityid: for example, a record with CommodityID 12 updates
				// the row with commodityid 12 if present, otherwise it adds a new row.
				if(isExist){
					Database.update(db, "table_dn_glj_querycorpchannelproductack", cv, whereCmdid, cmdWhereAgs);
				}else{
					Database.insert(db, "table_dn_glj_querycorpchannelproductack", cv);
				}
			}
		}
	}
	
	/**  
	 * @MethodName: getDeliverInfoByDeliverID  
	 * @Description: 通过商品ID获取一条渠道品数据
	 * @param db
	 * @param commodityid
	 * @return ChannelProductForm
	 */
	public static ChannelProductForm getDeliverInfoByDeliverID(SQLiteDatabase db, int commodityid) {
		ChannelProductForm cpf = null;
		String columns[] = null;
		String selection = "commodityid = ?";
		String selectionArgs[] = new String[]{String.valueOf(commodityid)};
		// Null columns selects every column, and the distinct flag is true.
		Cursor cur = Database.query(db, true, "table_dn_glj_querycorpchannelproductack", columns, selection, selectionArgs, null, null, null, null);
		// Only the first matching row is read; with no match or a null cursor the method returns
		// null, so callers must check for it.
		if(cur != null && cur.getCount() > 0){
			cur.moveToFirst();
			cpf = new ChannelProductForm();
			setForm(cur, cpf);         
		}
		// The cursor is closed on both the found and the not-found paths.
		if(cur != null)
			cur.close();
		return cpf;
	}
	
	/**  
	 * @MethodName: getAllDeliverInfo  
	 * @Description: 获取渠道品表中所有的数据
	 * @param db
	 * @return ArrayList<ChannelProductForm>  
	 */
	public static ArrayList<ChannelProductForm> getAllDeliverInfo(SQLiteDatabase db) {
		// Returns an empty list, not null, when the table has no rows or the query gives a null
		// cursor.
		ArrayList<ChannelProductForm> cpfList = new ArrayList<ChannelProductForm>();
		String columns[] = null;
		String selection = null;
		String selectionArgs[] = null;
		Cursor cur = Database.query(db, true, "table_dn_glj_querycorpchannelproductack", columns, selection, selectionArgs, null, null, null, null);
		if(cur != null && cur.getCount() > 0){
			cur.moveToFirst();
			// moveToFirst runs before the do-while so the first row is read before moveToNext
			// advances, and each row yields one new form.
			do {
				ChannelProductForm cpf = new ChannelProductForm();
				setForm(cur, cpf); 
				cpfList.add(cpf);        
			} while (cur.moveToNext());
		}
		if(cur != null)
			cur.close();
		return cpfList;
	}
	/**  
	 * @MethodName: setForm  
	 * @Description: 设置渠道品表form
	 * @param cur
	 * @param cpf
	 */
	private static void setForm(Cursor cur, ChannelProductForm cpf) {
		// Column names must match those written by parserDeliver; ints are read with getInt and
		// the rest, price included, with getString.
		if(cur != null && cpf != null){
			cpf.setCommodityID(cur.getInt(cur.getColumnIndex("commodityid")));
			cpf.setCommodityCode(cur.getString(cur.getColumnIndex("commoditycode")));
			cpf.setSortID(cur.getInt(cur.getColumnIndex("sortid")));
			cpf.setScaleName(cur.getString(cur.getColumnIndex("scalename")));
			cpf.setCommodityName(cur.getString(cur.getColumnIndex("commodityname")));
			cpf.setPrice(cur.getString(cur.getColumnIndex("price")));
			cpf.setUnit(cur.getString(cur.getColumnIndex("unit")));
			cpf.setBUnit(cur.getString(cur.getColumnIndex("bunit")));
			cpf.setRatio(cur.getInt(cur.getColumnIndex("ratio")));
			cpf.setInterfaceSortID(cur.getInt(cur.getColumnIndex("interfacesortid")));
			cpf.setType(cur.getInt(cur.getColumnIndex("type")));
			cpf.setChannelIDStr(cur.getString(cur.getColumnIndex("channelidstr")));
			cpf.setBarCode(cur.getString(cur.getColumnIndex("barcode")));
			cpf.setFlag(cur.getInt(cur.getColumnIndex("flag")));
		}
	}
}
