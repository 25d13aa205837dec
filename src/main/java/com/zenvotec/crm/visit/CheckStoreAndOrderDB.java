/*
 * Records stock counts taken during a shop visit and builds the rows the visit screen shows,
 * joining counted stock with advice-order quantities and prices, and works out real and advised
 * sales against the last visit. saveCheckStoreData writes into table_work_checkstore, keyed by
 * commodity and the current visit id from PrefsSys. getCheckStoreData reads those rows back and
 * passes each one to setOrderData, which adds prices and order or gift quantities from
 * table_work_adviceorder or, when none are saved, from the commodity's price mode.
 * getRealSaleAndAdviceSale sums the counted stock and compares it with the last visit's order and
 * stock, which are parsed from JSON. All queries use the mSQLiteDatabase inherited from
 * DBTableManager.
 */
package com.zenvotec.crm.visit;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenvotec.crm.basicinfo.CommodityDB;
import com.zenvotec.crm.basicinfo.FormChannelFranchiserCommodity;
import com.zenvotec.crm.basicinfo.FormRouteLastVisit;
import com.zenvotec.crm.basicinfo.RouteLastVisitDB;
import com.zenvotec.framework.db.DBTableManager;
import com.zenvotec.framework.db.DBUtils;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 盘点和订货建议业务表
 */
public class CheckStoreAndOrderDB extends DBTableManager{
	/**
	 * Created on the first getInstance call; after clearInstance the next getInstance call builds
	 * a new one.
	 */
	private static CheckStoreAndOrderDB mInstance =null;
	
	public static CheckStoreAndOrderDB getInstance(){
		if(mInstance==null){
			mInstance=new CheckStoreAndOrderDB();
		}
		return mInstance;
	}
	
	public void clearInstance(){
		if(mInstance != null){
			mInstance=null;
		}
	}

	/**
	 * Inserts or updates one stock-count row for the current visit. A commodity with hasTerm 1
	 * needs both batch code and production date, or nothing is saved; a row where both counts are
	 * empty is also skipped. The match key depends on hasterm and inputType: for example, with
	 * hasterm 1, inputType 2 and batch "A1", a row with the same commodity, batch and visit is
	 * updated, otherwise a new row is inserted.
	 */
	public void saveCheckStoreData(ContentValues cv, int inputType){
		int commodityID=cv.getAsInteger("commodityid");
		String batch=cv.getAsString("productcode");
		String date=cv.getAsString("productdate");
		int hasterm=CommodityDB.getInstance().getCommodityDatailInfo(commodityID).getHasTerm();
		if(hasterm==1&&(batch==null||batch.length()==0||date==null||date.length()==0)){
			return;
		}else{
			String bigNum=cv.getAsString("stock_bignum");
			String smallNum=cv.getAsString("stock_smallnum");
			if((bigNum==null||bigNum.length()==0)&&(smallNum==null||smallNum.length()==0)){
				return;
			}
			// When only one of the two counts was entered, the other is stored as "" instead of
			// null.
			if(bigNum==null||bigNum.length()==0)bigNum="";
			if(smallNum==null||smallNum.length()==0)smallNum="";
			ContentValues resultcv= new ContentValues();
			resultcv.put("productcode", batch);
			resultcv.put("productdate", date);
			resultcv.put("stock_bignum", bigNum);
			resultcv.put("stock_smallnum", smallNum);
			resultcv.put("commodityid", commodityID);
			resultcv.put("visitid", PrefsSys.getVisitId());
			resultcv.put("shopid", cv.getAsInteger("shopid"));
			// This method always stores the stock price columns as empty strings.
			resultcv.put("stock_bigprice", "");
			resultcv.put("stock_smallprice", "");
			if(hasterm==1){
				if(inputType==0||inputType==1){
					// For inputType 0 or 1, rows are matched by production date, so a second entry
					// with the same date overwrites the first instead of adding a row.
					if(DBUtils.getInstance().isExistbyIdAnd2Str("table_work_checkstore", "commodityid", commodityID, "productdate", date,"visitid",PrefsSys.getVisitId())){
						mSQLiteDatabase.update("table_work_checkstore",resultcv,"commodityid=? and productdate = ? and visitid = ?",new String[]{Integer.toString(commodityID), date,PrefsSys.getVisitId()});
					}else
						DBUtils.getInstance().AddData(resultcv, "table_work_checkstore");
				}else{
					if(DBUtils.getInstance().isExistbyIdAnd2Str("table_work_checkstore", "commodityid", commodityID, "productcode", batch,"visitid",PrefsSys.getVisitId())){
						mSQLiteDatabase.update("table_work_checkstore",resultcv,"commodityid=? and productcode = ? and visitid = ?",new String[]{Integer.toString(commodityID), batch,PrefsSys.getVisitId()});
					}else
						DBUtils.getInstance().AddData(resultcv, "table_work_checkstore");
				}
			}else{
				if(DBUtils.getInstance().isExistbyIdAndStr("table_work_checkstore", "commodityid", commodityID,"visitid",PrefsSys.getVisitId())){
					mSQLiteDatabase.update("table_work_checkstore", resultcv, "commodityid=? and visitid = ?", new String[]{Integer.toString(commodityID),PrefsSys.getVisitId()});
				}else
					DBUtils.getInstance().AddData(resultcv, "table_work_checkstore");
			}
		}
	}
	
	/**
	 * Builds the list for one commodity and puts it into mSecondNameMap under position, replacing
	 * any list already stored there. Each saved stock row becomes one entry, with shopid taken
	 * from the row. With no rows, one blank entry that carries shopId is added, so the list is
	 * never empty. Every entry then gets its order fields from setOrderData.
	 */
	public void getCheckStoreData(HashMap<Integer,List<ContentValues>> mSecondNameMap,int position,int commodityId,int shopId){
		List<ContentValues> listArray = new ArrayList<ContentValues>();
		Cursor cur=null;
		boolean openTransaction=false;
		try{
			cur=mSQLiteDatabase.query(true, "table_work_checkstore", null, "commodityid=? and visitid=?", new String[]{Integer.toString(commodityId),PrefsSys.getVisitId()}, null, null, null, null);
		}catch(Exception e){
			if(openTransaction==true){
				cur.close();
			}
		}
		if(cur!=null&&cur.getCount()>0){
			cur.moveToFirst();
			do {
				ContentValues childValues = new ContentValues();
				childValues.put("commodityid", commodityId);
				childValues.put("shopid", cur.getInt(cur.getColumnIndex("shopid")));
				childValues.put("productcode", cur.getString(cur.getColumnIndex("productcode")));
				childValues.put("productdate", cur.getString(cur.getColumnIndex("productdate")));
				childValues.put("stock_bignum",cur.getString(cur.getColumnIndex("stock_bignum")));
				childValues.put("stock_smallnum",cur.getString(cur.getColumnIndex("stock_smallnum")));
				setOrderData(childValues,commodityId,shopId);
				listArray.add(childValues);
			} while (cur.moveToNext());
		}else{
			ContentValues childValues = new ContentValues();
			childValues.put("commodityid", commodityId);
			childValues.put("shopid", shopId);
			childValues.put("productcode", "");
			childValues.put("productdate", "");
			childValues.put("stock_bignum", "");
			childValues.put("stock_smallnum", "");
			setOrderData(childValues,commodityId,shopId);
			listArray.add(childValues);
		}
		if(cur!=null)cur.close();
		mSecondNameMap.put(position, listArray);
	}
	
	/**
	 * Adds price and quantity keys from advice-order rows of type "0" for this commodity in this
	 * visit. Rows with commoditytype 2 fill the gift quantities and other rows fill the order
	 * quantities. When there are several rows, later rows overwrite values from earlier ones,
	 * including prices.
	 */
	private void setOrderData(ContentValues childValues,int commodityId,int shopId){
		Cursor cur=null;
		boolean openTransaction=false;
		try{
			cur=mSQLiteDatabase.query(true, "table_work_adviceorder", null, "commodityid=? and visitid=? and type=?", new String[]{Integer.toString(commodityId),PrefsSys.getVisitId(),"0"}, null, null, null, null);
		}catch(Exception e){
			if(openTransaction==true){
				cur.close();
			}
		}
		if(cur!=null&&cur.getCount()>0){
			cur.moveToFirst();
			cur.moveToFirst();
			do {
				childValues.put("bigprice", cur.getString(cur.getColumnIndex("bigprice")));
				childValues.put("smallprice", cur.getString(cur.getColumnIndex("smallprice")));
				if(cur.getInt(cur.getColumnIndex("commoditytype"))==2){
					childValues.put("giftbignum", cur.getString(cur.getColumnIndex("bignum")));
					childValues.put("giftsmallnum", cur.getString(cur.getColumnIndex("smallnum")));
				}else{
					childValues.put("bignum", cur.getString(cur.getColumnIndex("bignum")));
					childValues.put("smallnum", cur.getString(cur.getColumnIndex("smallnum")));
				}
			} while (cur.moveToNext());
			// Fills in any quantity key that no row set, so all four keys are present whichever
			// row types were found.
			if(!childValues.containsKey("bignum"))
				childValues.put("bignum", "");
			if(!childValues.containsKey("smallnum"))
				childValues.put("smallnum", "");
			if(!childValues.containsKey("giftbignum"))
				childValues.put("giftbignum", "");
			if(!childValues.containsKey("giftsmallnum"))
				childValues.put("giftsmallnum", "");
		}else{
			// With no saved advice order, the quantities are empty and the price comes from the
			// price mode: 0 uses the configured price, 1 the limit price, and 2 the last deal
			// price for this shop. Any other mode, or no form, leaves both prices empty.
			childValues.put("bignum", "");
			childValues.put("smallnum", "");
			childValues.put("giftbignum", "");
			childValues.put("giftsmallnum", "");
			FormChannelFranchiserCommodity form = AdviceOrderDB.getInstance().getPriceMode(commodityId, shopId);
			if(form != null && form.getPriceMode() == 0){// 后台设置
				childValues.put("bigprice", form.getBigPrice());
				childValues.put("smallprice", form.getSmallPrice());
			}else if(form != null && form.getPriceMode() == 1){// 未设置价格，后台设置限价
				childValues.put("bigprice", form.getBigLimitPrice());
				childValues.put("smallprice", form.getSmallLimitPrice());
			}else if(form != null && form.getPriceMode() == 2){//上次成交价：
				String price[] = RouteLastVisitDB.getInstance().getLastOrderPrice(shopId, commodityId);
				childValues.put("bigprice", price[0]);
				childValues.put("smallprice", price[1]);
			}else{//未设置价格
				childValues.put("bigprice", "");
				childValues.put("smallprice", "");
			}
		}
		if(cur!=null){
			cur.close();
		}
	}
	
	/**
	 * Returns two strings with units: real sales, then advised sales. Real sales are last order
	 * plus last stock minus current counted stock, and advised sales are 1.5 times that. If real
	 * sales come out negative, both strings are empty.
	 */
	public String[] getRealSaleAndAdviceSale(int commodityId,int shopId){
		String[] units=CommodityDB.getInstance().getUnitsByCommodityID(commodityId);
		int ratio=0;
		if(units.length>1){
			ratio=CommodityDB.getInstance().getCommodityDatailInfo(commodityId).getUnitRatio();
		}
		Cursor cur=null;
		boolean openTransaction=false;
		String[] result=new String[2];
		int curStoreBignum=0;//当前库存
		int curStoreSmallnum=0;
		try{
			cur=mSQLiteDatabase.query(true, "table_work_checkstore", null, "commodityid=? and visitid=?", new String[]{Integer.toString(commodityId),PrefsSys.getVisitId()}, null, null, null, null);
		}catch(Exception e){
			if(openTransaction==true){
				cur.close();
			}
		}
		if(cur!=null&&cur.getCount()>0){
			cur.moveToFirst();
			do {
				// Adds up every batch or date row for this commodity in the visit.
				// GpsUtils.strToInt converts the stored count strings to ints.
				curStoreBignum+=GpsUtils.strToInt(cur.getString(cur.getColumnIndex("stock_bignum")));
				curStoreSmallnum+=GpsUtils.strToInt(cur.getString(cur.getColumnIndex("stock_smallnum")));
			} while (cur.moveToNext());
		}
		if(cur!=null){
			cur.close();
		}
		int lastOrderBignum=0;//上次订单+库存
		int lastOrderSmallnum=0;
		int lastStoreBignum=0;
		int lastStoreSmallnum=0;
		FormRouteLastVisit form = RouteLastVisitDB.getInstance().getRouteLastVisitByShopId(shopId);
		// Skips order strings of two characters or fewer, such as "[]". Because of the break, only
		// the first element whose id matches is counted.
		if(form != null && form.getOrder() != null && form.getOrder().length()>2){
			try {
				JSONArray array = new JSONArray(form.getOrder());
				for(int i = 0;i < array.length(); i++){
					JSONObject obj = array.getJSONObject(i);
					int id = obj.optInt("id");
					if(id == commodityId){
						lastOrderBignum+=obj.optInt("bigNum");
						lastOrderSmallnum+=obj.optInt("smallNum");
						break;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if(form != null && form.getStock() != null && form.getStock().length() >2){
			try {
				JSONArray array = new JSONArray(form.getStock());
				for(int i = 0;i < array.length(); i++){
					JSONObject obj = array.getJSONObject(i);
					int id = obj.optInt("id");
					if(id == commodityId){
						lastStoreBignum+=obj.optInt("bigNum");
						lastStoreSmallnum+=obj.optInt("smallNum");
						break;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// With a single unit, only the big counts are used. For example, last order 10, last stock
		// 5 and current stock 3 give 12 real and 12*1.5 advised, each followed by units[0].
		if(units.length==1){
			int num=lastOrderBignum+lastStoreBignum-curStoreBignum;//实销数=上次订货数(大)+上次库存数(大)-当前库存数(大)
			if(num<0){
				result[0]="";
				result[1]="";
			}else{
				result[0]=num+units[0];
				result[1]=(num*1.5)+units[0];
			}
		}else{
			// With two units, everything is first converted to small units through ratio and then
			// split back into big and small. For example, with ratio 12, last order 2 big, last
			// stock 1 big 6 small and current stock 1 big give 24+12+6-12=30, which is 2 big 6
			// small. The advice is (int)45, which is 3 big 9 small.
			int num=lastOrderBignum*ratio+lastOrderSmallnum+lastStoreBignum*ratio+lastStoreSmallnum-curStoreBignum*ratio-curStoreSmallnum;
			if(num<0){
				result[0]="";
				result[1]="";
			}else{
				int num1=num/ratio;
				int num2=num%ratio;
				result[0]=num1+units[0]+num2+units[1];
				int advicenum=(int)(num*1.5);
				num1=advicenum/ratio;
				num2=advicenum%ratio;
				result[1]=num1+units[0]+num2+units[1];
			}
		}
		return result;
	}
	

}
