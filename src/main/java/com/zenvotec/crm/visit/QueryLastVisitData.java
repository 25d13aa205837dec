/*
 * Reads and parses the most recent visit record for a shop, and can also request it in the
 * background for the shop-visit screen. Most readers go through getLastVisitData, which loads the
 * cached row from table_dn_queryshopsaleack keyed by shop ID and the current last-visit type
 * ordinal. Parsers then split its text columns on ';' into records and ',' into fields, and pick
 * the field layout by the row's stored type. The async path runs in this order:
 * startQueryLastVisitData launches the task, the task posts to LastVistHandler, and the handler
 * hands the reply to the activity group behind mContext.
 */
package com.zenvotec.crm.visit;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;

import com.zenvotec.crm.common.Config;
import com.zenvotec.crm.common.Global;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

public class QueryLastVisitData {

    /**
     * Queries, stored rows and parsers compare these by ordinal: JGBF is 0, KAXC 1, GLJ_XLBF 2,
     * JSH_JXSBF 3 and TYPE_MAX 4, so reordering the constants changes which stored rows match.
     */
    public enum LastVisitDataType {
    	JGBF, KAXC, GLJ_XLBF, JSH_JXSBF, TYPE_MAX
    }
    
    /**
     * Set by startQueryLastVisitData and later cast to ShopVisitInfoActivityGroup when a reply
     * arrives.
     */
    private Context mContext;

    /**
     * Built fresh on each start and cleared by cancleQuery, so a handler is never reused across
     * queries.
     */
    private LastVistHandler mHandler;      
    private int mShopId;

    /**
     * Held only so cancleQuery can stop the running request.
     */
    private QueryLastVisitAsyncTask asyncTask;    
    
    /**
     * Fields are assigned only after the protocol type check passes, so an unmapped type leaves
     * earlier state untouched. The handler is built here with the no-argument Handler constructor,
     * which binds it to the calling thread's Looper, so this must be called from a thread that has
     * one, such as the main thread.
     */
    public void startQueryLastVisitData(Context context, SQLiteDatabase database, int shopId){    	
		// The ordinal is sent to the task and also used for the protocol lookup below.
		int type = getLastVisitType().ordinal();		
		String dataType = getLastVisitProtocolType(type);
		// An empty protocol string, as returned for TYPE_MAX, means there is no request to send.
		if(null == dataType || 0 == dataType.length()){
			return;
		}
		mContext = context;
		mShopId = shopId;
		mHandler = new LastVistHandler();
		
		asyncTask = new QueryLastVisitAsyncTask(mHandler, database, type); 
		// The arguments are passed in order as the JSON URL, the protocol type, the constant 1 and
		// the shop ID.
		asyncTask.execute(Global.G.getJsonUrl(), dataType, 1, mShopId);           
    }  
    
    public void cancleQuery(){
		if(null != asyncTask){
			// Passing true lets the running task be interrupted as well as cancelled.
			asyncTask.cancel(true);
			asyncTask = null;
		}
		// The handler reference is dropped here, and the next start builds a new one.
		mHandler = null;
    }
    
	private void refreshShopDetailView(QueryLastVisitInfoAck lastVisitInfo) {     
    	if(mContext == null) return;
    	// The cast requires the context given to startQueryLastVisitData to be a
    	// ShopVisitInfoActivityGroup; any other context throws ClassCastException.
    	ShopVisitInfoActivityGroup group = (ShopVisitInfoActivityGroup)mContext;
    	if(group == null) return;      	
    	group.refreshLastVisitData(lastVisitInfo);
    }
   
    /**
     * Returns null when the query throws or finds no row. If several rows match, each one
     * overwrites the previous form, so the last row the cursor returns wins.
     */
    public static LastVisitForm getLastVisitData(SQLiteDatabase database, int shopId) {

    	int type = getLastVisitType().ordinal();
        
        // Both values are ints, so the selection is built by concatenation. For shop 12 and type
        // GLJ_XLBF it reads "ShopID = 12 and type = 2".
        String sql = "ShopID = " + shopId + " and type = " + type;
        
        Cursor cur = null;
        LastVisitForm lastVisitData = null;    
        try{        
        	// The first argument asks for distinct rows, and a null column list selects all
        	// columns.
        	cur = database.query(true,"table_dn_queryshopsaleack",
        			null, 
        			sql, null, null, null, null, null);
        }catch(Exception e){        	
        }

        // A failed query leaves cur null, so this skips parsing and the method returns null.
        if(cur != null && cur.getCount() > 0){        	 
        	cur.moveToFirst();        	
        	do{
        		lastVisitData = new LastVisitForm();
        		int tmpType = cur.getInt(     			            		
            			cur.getColumnIndex("type")  
            	);  
        		lastVisitData.setType(tmpType);
        		
        		int tmpShopId = cur.getInt(     			            		
            			cur.getColumnIndex("ShopID")  
            	);  
        		lastVisitData.setShopID(tmpShopId);
 
            	int visitId = cur.getInt(
    		            cur.getColumnIndex("VisitID")
            	);   		
            	lastVisitData.setVisitID(visitId);
            	
            	String lastVisitTime = cur.getString(
    		            cur.getColumnIndex("LastVisitTime")
            	);   		
    	        lastVisitData.setLastVisitTime(lastVisitTime);  	       
    	        
    	        String lastPromotion = cur.getString(
    	        		cur.getColumnIndex("LastPromotion")
        	    );   		
    	        lastVisitData.setLastPromotion(lastPromotion); 
    	        
    	        String lastorder = cur.getString(
    	        		cur.getColumnIndex("LastOrder")
        	    );   		
    	        lastVisitData.setLastOrder(lastorder);

    	        String planorder = cur.getString(
    	        		cur.getColumnIndex("LastPlanOrder")
    	        );   
    	        lastVisitData.setLastPlanOrder(planorder);
    	        
    	        String lastprimary = cur.getString(
    	        		cur.getColumnIndex("LastPrimary")
    	        );    		        
    	        lastVisitData.setLastPrimary(lastprimary);
    	        
    	        String phoneorder = cur.getString(
    	        		cur.getColumnIndex("LastPhoneOrder")
    	        );   		        
    	        lastVisitData.setLastPhoneOrder(phoneorder);

    	        String lastStock = cur.getString(
            		cur.getColumnIndex("LastStock")
        	    );		
    	        lastVisitData.setLastStock(lastStock);
    	        
    	        String lastMemo = cur.getString(
            		cur.getColumnIndex("LastMemo")
        	    );		
    	        lastVisitData.setLastMemo(lastMemo);
    	        
    	        String lastMatter = cur.getString(
            		cur.getColumnIndex("LastMatter")
        	    );		
    	        lastVisitData.setLastMatter(lastMatter);
    	        
    	        String lastorderTime = cur.getString(
    		            cur.getColumnIndex("LastOrderTime")
            	);
       	        lastVisitData.setLastOrderTime(lastorderTime);
       	        
    	        String lastSKU = cur.getString(
    	        		cur.getColumnIndex("LastSKU") 
            	);
    	        lastVisitData.setLastSKU(lastSKU);
    	        
    	        String unorderSKU = cur.getString(
    	        		cur.getColumnIndex("UnOrderSKU") 
    	        );    	        
    	        lastVisitData.setunOrderSKU(unorderSKU);
    	        
    	        String lastSixTimesAvgOrder = cur.getString(
            		cur.getColumnIndex("LastSixTimesAvgOrder")
        	    );		
    	        lastVisitData.setLastSixTimesAvgOrder(lastSixTimesAvgOrder);
    	        
    	        String saleCommodity = cur.getString(
            		cur.getColumnIndex("SaleCommodity")
        	    );		
    	        lastVisitData.setSaleCommodity(saleCommodity);

    	        String lastCheck = cur.getString(
    	        		cur.getColumnIndex("LastCheck")
        	    );		
    	        lastVisitData.setLastCheck(lastCheck);
    	        
    	        String lastGoodsRate = cur.getString(
    	        		cur.getColumnIndex("LastGoodsRate")
        	    );		
    	        lastVisitData.setLastGoodsRate(lastGoodsRate);
    	        
    	        String lastNecessary = cur.getString(
    	        		cur.getColumnIndex("LastNecessary")
        	    );		
    	        lastVisitData.setLastNecessarySelle(lastNecessary); 	        
        	} while(cur.moveToNext());
        }
        
        // Closed on every path that produced a cursor, including when it has no rows.
        if(cur != null){        	
        	cur.close();
        }     
        
        return lastVisitData;
    }

    /**
     * Linear search over the parsed stock list, returning the first entry whose commodity ID
     * matches, or null when nothing matches or nothing was parsed.
     */
    public static LastStockInfo getLastStockDataByCommodityId(SQLiteDatabase database, int shopId, int commodityId){
    	ArrayList<LastStockInfo> lastStockList = getLastStockData(database, shopId);
    	LastStockInfo lastStockInfo = null; 
    	
    	if(null != lastStockList && lastStockList.size() > 0 ){
    		for(int i = 0; i < lastStockList.size(); i++){
    			lastStockInfo = lastStockList.get(i);
    			if(commodityId == lastStockInfo.getCommodityId()){
    				return lastStockInfo;
    			}
    		}
    	}
    	return null;

    }
    
    /**
     * Returns null when there is no row or the stock text is empty. Records with a type other than
     * JGBF or KAXC are skipped, so those rows give an empty list rather than null.
     */
    public static ArrayList<LastStockInfo> getLastStockData(SQLiteDatabase database, int shopId){
    	LastVisitForm lastVisitData = getLastVisitData(database,shopId);
    	
    	if(null == lastVisitData){
    		return null;
    	}
    	String stockStr = lastVisitData.getLastStock();
    	
    	if(null == stockStr || 0 >= stockStr.length()){
    		return null;
    	}
    	String[] stocks = stockStr.split(";");
    	
    	if(stocks.length <= 0) return null;
    	
    	ArrayList<LastStockInfo> lastStockList = new ArrayList<LastStockInfo>();
    	
    	for(int i = 0; i < stocks.length; ++i){
    		LastStockInfo lastStockInfo = new LastStockInfo();
    		
    		String[] stock = stocks[i].split(",");
 
    		// The JGBF layout is commodityId,bigNum,smallNum with an optional date. For example
    		// "101,2,5;102,0,3" gives two entries: 101 with 2 big and 5 small, and 102 with 0 big
    		// and 3 small.
    		if(lastVisitData.getType() == LastVisitDataType.JGBF.ordinal()){  
    			int commodityId = GpsUtils.strToInt(stock[0]);
    			lastStockInfo.setCommodityId(commodityId);
    			
    			int bigNum = GpsUtils.strToInt(stock[1]);
    			lastStockInfo.setBigNum(bigNum);
    			
    			int smallNum = GpsUtils.strToInt(stock[2]);
    			lastStockInfo.setSmallNum(smallNum);
    			
    			// The date is read only when a fourth field is present; otherwise it is left
    			// unset.
    			if(stock.length > 3){
	    			String date = stock[3];
	    			lastStockInfo.setDate(date);
    			}
    			
    			lastStockList.add(lastStockInfo);
    		}else if(lastVisitData.getType() == LastVisitDataType.KAXC.ordinal()){  
    			int type = GpsUtils.strToInt(stock[0]);
    			lastStockInfo.setType(type);
    			
    			int commodityId = GpsUtils.strToInt(stock[1]);
    			lastStockInfo.setCommodityId(commodityId);
    			
    			String date = stock[2];
    			lastStockInfo.setDate(date);
    			
    			int bigNum = GpsUtils.strToInt(stock[3]);
    			lastStockInfo.setBigNum(bigNum);
    			
    			int smallNum = GpsUtils.strToInt(stock[4]);
    			lastStockInfo.setSmallNum(smallNum);    			   			
    			
    			lastStockList.add(lastStockInfo);
    		}
    	}
    	return lastStockList;
    }
    
    /**
     * Returns the stored stock text unparsed, with an empty value turned into null so callers test
     * for one case only.
     */
    public static String getLastStockStr(SQLiteDatabase database, int shopId) {
    	LastVisitForm lastVisitData = getLastVisitData(database,shopId);
    	
    	if(null == lastVisitData){
    		return null;
    	}    	
    	String stockStr = lastVisitData.getLastStock();
    	
    	if(null == stockStr || 0 >= stockStr.length()){
    		return null;
    	}        
        
        return stockStr;        
    }
    
    /**
     * Same null rule as getLastStockStr, applied to the LastOrder column.
     */
    public static String getLastOrderStr(SQLiteDatabase database, int shopId) {
    	LastVisitForm lastVisitData = getLastVisitData(database,shopId);
    	
    	if(null == lastVisitData){
    		return null;
    	}    	
    	String orderStr = lastVisitData.getLastOrder();
    	
    	if(null == orderStr || 0 >= orderStr.length()){
    		return null;
    	}        
        
        return orderStr;        
    }  
    
    /**
     * Convenience overload that loads the row for the shop and parses it with the form overload.
     */
    public static ArrayList<LastPromotionInfo> getLastPromotionOrderData(SQLiteDatabase database, int shopId){
    	LastVisitForm lastVisitData = getLastVisitData(database,shopId);
    	
    	return getLastPromotionOrderData(lastVisitData);
    }
    
    /**
     * Only JGBF rows are parsed; any other type yields an empty list. Each record has six fields:
     * mealSerialNum,promotionId,commodityId,bigNum,smallNum,mealNum. For example "A1,7,101,1,0,2"
     * gives meal A1 of promotion 7 for commodity 101, with 1 big, 0 small and meal count 2.
     */
    public static ArrayList<LastPromotionInfo> getLastPromotionOrderData(LastVisitForm lastVisitData){    	
    	if(null == lastVisitData){
    		return null;
    	}
    	String promotionOrderStr = lastVisitData.getLastPromotion();
    	
    	if(null == promotionOrderStr || 0 >= promotionOrderStr.length()){
    		return null;
    	}
    	
    	String[] orders = promotionOrderStr.split(";");
    	
    	if(orders.length <= 0) return null;

    	ArrayList<LastPromotionInfo> lastPromotionOrderList = new ArrayList<LastPromotionInfo>();
    	
    	for(int i = 0; i < orders.length; ++i){
    		LastPromotionInfo lastOrderInfo = new LastPromotionInfo();
    		
    		String[] order = orders[i].split(",");
    		   		
    		if(lastVisitData.getType() == LastVisitDataType.JGBF.ordinal()){    			
    			
    			// The meal serial number is kept as text, while the numeric fields go through
    			// GpsUtils.strToInt.
    			String mealSerialNum = order[0];
    			lastOrderInfo.setMealSerialNum(mealSerialNum);
    			
    			int promotionId = GpsUtils.strToInt(order[1]);
    			lastOrderInfo.setPromotionId(promotionId);
    			
    			
    			int commodityId = GpsUtils.strToInt(order[2]);
    			lastOrderInfo.setCommodityId(commodityId);
    			
    			int bigNum = GpsUtils.strToInt(order[3]);
    			lastOrderInfo.setBigNum(bigNum);
    			
    			
    			int smallNum = GpsUtils.strToInt(order[4]);
    			lastOrderInfo.setSmallNum(smallNum);

    			int mealNum = GpsUtils.strToInt(order[5]);
    			lastOrderInfo.setMealNum(mealNum);
       
    			lastPromotionOrderList.add(lastOrderInfo);
    		}
    	}
    	
    	return lastPromotionOrderList;    	
    }
    
    /**
     * Same first-match search as getLastStockDataByCommodityId, over the parsed order list.
     */
    public static LastOrderInfo getLastOrderDataByCommodityId(SQLiteDatabase database, int shopId, int commodityId){
    	ArrayList<LastOrderInfo> lastOrderList = getLastOrderData(database, shopId);
    	LastOrderInfo lastOrderInfo = null; 
    	
    	if(null != lastOrderList && lastOrderList.size() > 0 ){
    		for(int i = 0; i < lastOrderList.size(); i++){
    			lastOrderInfo = lastOrderList.get(i);
    			if(commodityId == lastOrderInfo.getCommodityId()){
    				return lastOrderInfo;
    			}
    		}
    	}
    	return null;

    }
    
    public static ArrayList<LastOrderInfo> getLastOrderData(SQLiteDatabase database, int shopId){
    	LastVisitForm lastVisitData = getLastVisitData(database,shopId);
    	
    	return getLastOrderData(lastVisitData);
    }
    
    /**
     * JGBF and KAXC share one three-field layout, and GLJ_XLBF uses a six-field one. Records of
     * any other type are dropped, leaving an empty list.
     */
    public static ArrayList<LastOrderInfo> getLastOrderData(LastVisitForm lastVisitData){
    	ArrayList<LastOrderInfo> lastOrderList = null;
    	
    	if(null == lastVisitData){
    		return null;
    	}
    	String orderStr = lastVisitData.getLastOrder();
    	
    	if(null == orderStr || 0 >= orderStr.length()){
    		return null;
    	}
    	String[] orders = orderStr.split(";");
    	
    	if(orders.length <= 0) return null;

    	lastOrderList = new ArrayList<LastOrderInfo>();
    	
    	for(int i = 0; i < orders.length; ++i){
    		LastOrderInfo lastOrderInfo = new LastOrderInfo();
    		
    		String[] order = orders[i].split(",");
    		
    		if((lastVisitData.getType() == LastVisitDataType.JGBF.ordinal())
    				|| (lastVisitData.getType() == LastVisitDataType.KAXC.ordinal())
    				){
    			// Layout commodityId,bigNum,smallNum. For example "101,3,0" is commodity 101 with
    			// 3 big and 0 small.
    			int commodityId = GpsUtils.strToInt(order[0]);
    			lastOrderInfo.setCommodityId(commodityId);
    			
    			int bigNum = GpsUtils.strToInt(order[1]);
    			lastOrderInfo.setBigNum(bigNum);
    			
    			int smallNum = GpsUtils.strToInt(order[2]);
    			lastOrderInfo.setSmallNum(smallNum);    			   			
    			
    			lastOrderList.add(lastOrderInfo);
    		}else if(lastVisitData.getType() == LastVisitDataType.GLJ_XLBF.ordinal()){
    			// Layout commodityId,unit,ratio,unitPrice,num,type. The unit and price stay as
    			// text. For example "101,box,12,3.50,4,0" gives ratio 12, price "3.50", num 4 and
    			// type 0.
    			int commodityId = GpsUtils.strToInt(order[0]);
    			lastOrderInfo.setCommodityId(commodityId);
    			
    			String unit = order[1];
    			lastOrderInfo.setUnit(unit);
    			
    			int ratio = GpsUtils.strToInt(order[2]);
    			lastOrderInfo.setRatio(ratio);
    			
    			String unitprice = order[3];    			
    			lastOrderInfo.setUnitPrice(unitprice);
    			
    			int num = GpsUtils.strToInt(order[4]);
    			lastOrderInfo.setNum(num);
    			
    			int type = GpsUtils.strToInt(order[5]);
    			lastOrderInfo.setType(type);
    			
    			lastOrderList.add(lastOrderInfo);
    		}
    	}
    	
    	return lastOrderList;    	
    }

    /**
     * Returns the LastSixTimesAvgOrder text as stored, or null when there is no row or the text is
     * empty.
     */
    public static String getLastSixTimesAvgOrderData(SQLiteDatabase database, int shopId){
    	LastVisitForm lastVisitData = getLastVisitData(database,shopId);
    	
    	if(null == lastVisitData){
    		return null;
    	}        
        String lastSixTimesAvgOrder = lastVisitData.getLastSixTimesAvgOrder();
        
    	if(null == lastSixTimesAvgOrder || 0 >= lastSixTimesAvgOrder.length()){
    		return null;
    	}
        
        return lastSixTimesAvgOrder;
    }
    
    /**
     * Returns the LastGoodsRate column, with the same null rule as the method above.
     */
    public static String getLastGoodsRateData(SQLiteDatabase database, int shopId){    	
    	LastVisitForm lastVisitData = getLastVisitData(database,shopId);
    	
    	if(null == lastVisitData){
    		return null;
    	}        
        String lastSixTimesAvgOrder = lastVisitData.getLastGoodsRate();
        
    	if(null == lastSixTimesAvgOrder || 0 >= lastSixTimesAvgOrder.length()){
    		return null;
    	}
        
        return lastSixTimesAvgOrder;    	
    }
    
    /**
     * Decides whether the commodity appears in any last-visit column enabled for the current visit
     * type. Visit types not listed below enable no column, so the result is false for them.
     */
    public static boolean isBelongLastVisitData(SQLiteDatabase database, int shopId, int commodityId){
    	boolean bRet = false;
    	
    	LastVisitForm lastVisitData = getLastVisitData(database,shopId);
    	if(null == lastVisitData){
    		return bRet;
    	} 
    	boolean bOrder       = false;
    	boolean bStock       = false;
    	boolean bPrimary     = false;
    	boolean bPlanOrder   = false;
    	boolean bPhoneOrder  = false;
    	
		 Config.VisitType visitType = Global.G.getVisitType();
		 // YK_DDLR and YK_JGBF check phone orders, stock and orders, while YK_KABF checks phone
		 // orders, plan orders and primary data.
		 if(visitType == Config.VisitType.YK_DDLR){
    		bPhoneOrder = true;
    		bStock = true;
    		bOrder = true;
    	}else if(visitType == Config.VisitType.YK_JGBF){
    		bPhoneOrder = true;
    		bStock = true;
    		bOrder = true;
    	}else if(visitType == Config.VisitType.YK_KABF){
    		bPhoneOrder = true;
    		bPlanOrder = true;
    		bPrimary     = true;
    	}
    	String lastPrimary = lastVisitData.getLastPrimary();    	    	
    	String lastOrder    = lastVisitData.getLastOrder();	
    	String lastStock    = lastVisitData.getLastStock();	
    	String lastPlanOrder = lastVisitData.getLastPlanOrder();
    	String lastPhoneOrder = lastVisitData.getLastPhoneOrder();
    	
    	// Columns are tried in a fixed order and the first hit wins. Stock is checked with
    	// GpsUtils.isNumStringContain, while the other columns go through isContainId, which reads
    	// only the first field of each record.
    	if(bPrimary && isContainId(commodityId, lastPrimary)){
    		bRet = true;
    	}else if (bOrder && isContainId(commodityId, lastOrder)){
    		bRet = true;
    	}else if (bStock && GpsUtils.isNumStringContain(lastStock, commodityId)){
    		bRet = true;
    	}else if (bPlanOrder && isContainId(commodityId, lastPlanOrder)){
    		bRet = true;
    	}else if (bPhoneOrder && isContainId(commodityId, lastPhoneOrder)){
    		bRet = true;
    	}
    	
    	return bRet;
    }   
    
    /**
     * False for a null or empty string, because getCommodityIds returns null for those.
     */
    private static boolean isContainId(int commodityId, String strData){
    	ArrayList<Integer> commodityIds = getCommodityIds(strData);
    	if(null == commodityIds){
    		return false;
    	}else{
    		//判断数据中是否包含该商品
    		for(int i = 0; i < commodityIds.size(); i++){
    			if(commodityId == commodityIds.get(i)){
    				return true;
    			}
    		}	
    	}
    	return false;
    }
    
    /**
     * Collects the text before the first ',' of each ';'-separated record. For "101,2,5;102,0,3"
     * the first pass adds 101 and keeps "102,0,3"; the second pass adds 102 and finds no ';', so
     * the result is [101, 102].
     */
    private static ArrayList<Integer> getCommodityIds(String strData){
    	ArrayList<Integer> commodityIds = new ArrayList<Integer>();
    	int pos1 = 0;
    	int pos2 = 0; 
    	int len = 0;
    	if(null == strData || 0 == strData.length()){
    		return null;
    	}
    	
    	while(true){
    		len = strData.length();
    		// The ID is cut from the start of the remaining text up to the first comma.
    		pos2 = GpsUtils.findCharPos(strData, ',', 0, len);
    		commodityIds.add(GpsUtils.strToInt(strData.substring(0, pos2))); 
	    	pos1 = GpsUtils.findCharPos(strData, ';', 0, len);
	    	// The loop ends when findCharPos returns len, which this code takes to mean that no
	    	// ';' is left.
	    	if(pos1 == len) break;
	    	// Drops the consumed record and its ';' so the next pass starts at the following
	    	// record.
	    	strData = strData.substring(pos1 + 1, len);
    	}
    	
    	return commodityIds;
    }
    
	/**
	 * Maps a type ordinal to the request name sent to the server. TYPE_MAX and unknown ordinals
	 * give an empty string, which startQueryLastVisitData treats as nothing to request.
	 */
	public static String getLastVisitProtocolType(int type){
		String type1 = "";
		if(type == LastVisitDataType.JGBF.ordinal()){
			type1 = "Up_QueryLastVisit";
		}else if(type == LastVisitDataType.KAXC.ordinal()){
			type1 = "Up_QueryLastKAVisit";
		}else if(type == LastVisitDataType.GLJ_XLBF.ordinal()){
			type1 = "Up_GLJ_QueryLastVisit";
		}else if(type == LastVisitDataType.JSH_JXSBF.ordinal()){
			type1 = "Up_QueryFranchiserLastVisit";
		}
		
		return type1;
	}
	
	/**
	 * The result starts as GLJ_XLBF. The listed visit types assign GLJ_XLBF again, and the default
	 * branch keeps the initial value.
	 */
	public static LastVisitDataType getLastVisitType(){
		LastVisitDataType type = LastVisitDataType.GLJ_XLBF;
		
		Config.VisitType visitType = Global.G.getVisitType();
		switch(visitType){
			case KAXC:  	    		
			case GLJ_XLBF:  	    		
			case GLJ_LSDD:    			
			case KAXC2:    			
			case GLJ_CXZGBF:
				type = LastVisitDataType.GLJ_XLBF;
			  break;  	    		
			default:  	    		
			  break;
		}
		return type;		
	}

    /**
     * Created on the thread that calls startQueryLastVisitData, so handleMessage runs there too.
     */
    private class LastVistHandler extends Handler {	
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);	 			
			// The message object is expected to be a QueryLastVisitInfoAck; the cast fails for
			// anything else.
			QueryLastVisitInfoAck lastVisitInfo = (QueryLastVisitInfoAck)msg.obj;
			
			refreshShopDetailView(lastVisitInfo);    		
		}
    };     
    

}
