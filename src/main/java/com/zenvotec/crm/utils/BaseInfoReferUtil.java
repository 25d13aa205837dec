package com.zenvotec.crm.utils;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zenvotec.crm.basicinfo.FormShopItem;
import com.zenvotec.crm.basicinfo.auxinfo.Auxinfo;
import com.zenvotec.crm.basicinfo.channel.Channel;
import com.zenvotec.crm.basicinfo.channel.ChannelForm;
import com.zenvotec.crm.basicinfo.channel.ChannelType;
import com.zenvotec.crm.common.Config;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.shopmanage.ShopManageUtil;
import com.zenvotec.crm.visit.VisitDataInfo;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class BaseInfoReferUtil {
	/**
	 * Parallel arrays: index i of each array describes the same commodity row.
	 */
	public static class ScaleNamecommodityCodeObj{
		public String[] nameArray;
		public String[] barcodeArray;
		public Integer[] commidityIdArray;
	}
	/**
	 * Walks up the psortid chain and returns the top-level sort id, the one whose psortid is 0.
	 * For example, if 12 has psortid 5 and 5 has psortid 0, this returns 5. An id with no matching
	 * row is returned unchanged.
	 */
	public static int getFirstSortIdbySortId(SQLiteDatabase sqlite,int sortid,String tablename){
		Cursor cur = null;
		int pSortid = 0;
		do{
	        try{
	        	cur = sqlite.query(true, tablename, null, "sortid="+sortid, null, null, null, null, null);
	        }catch(Exception e){
	        	if(cur!=null)
	        		cur.close();
	        }
	        if(cur!=null&&cur.getCount()>0){
	        	cur.moveToFirst();
	        	pSortid = cur.getInt(cur.getColumnIndex("psortid"));
	        	if(pSortid!=0){
	        		sortid = pSortid;
	        	}
	        }
	        if(cur!=null)
	        	cur.close();
		}while(pSortid!=0);
		return sortid;
	}
	public  static String getCommoditySortName(SQLiteDatabase  sqlite,int sortId){
		// Returned both for sortId 0 and when no row matches the id.
		String sortName = "任意";
		Cursor cur=null;
		if(sortId != 0){//不为任意
	        try{
	        	cur = sqlite.query(true, "table_dn_querycommoditysortack", null, "sortid="+sortId, null, null, null, null, null);
	        }catch(Exception e){
	        	if (cur != null) {
	        		cur.close();
				}
	        }
	        if(cur!=null&&cur.moveToFirst()){
	        	sortName = cur.getString(cur.getColumnIndex("sortname"));
	        }
	        if(cur !=null){
	        	cur.close();
	        	cur = null;
	        }
		}
		return sortName; 
	}
	public static ScaleNamecommodityCodeObj getCommodityNameandcommodityCodebySortId(SQLiteDatabase sqlite,int sortid){
		ScaleNamecommodityCodeObj obj = new ScaleNamecommodityCodeObj();
		Cursor cur=null;
        String[] nameArray  = null;
        String[] barcodeArray = null;
        Integer[] commidityIdArray = null;
        String condition="";
		if(sortid != 0){//不为任意
			ArrayList<Integer> sortidarray = new ArrayList<Integer>();
			sortidarray.add(sortid);
			// The list grows while it is being read, so each newly found child sort is queried in
			// turn. The loop ends only after every descendant of sortid has been collected.
			for(int i=0;i<sortidarray.size();i++){
				cur = null;
		        try{
		        	cur = sqlite.query(true, "table_dn_querycommoditysortack", null, "psortid="+String.valueOf(sortidarray.get(i)), null, null, null, null, null);
		        }catch(Exception e){
		        	if (cur != null) {
		        		cur.close();
					}
		        }
				if(cur.moveToFirst()){
					do{
						int id = cur.getInt(cur.getColumnIndex("sortid"));	
						sortidarray.add(id);
					}while(cur.moveToNext());
				}
				if(cur!=null){
					cur.close();
					cur = null;
				}
			}
			// ArrayList.toString gives "[3, 7, 9]". Stripping the brackets leaves "3, 7, 9" for
			// the "in (...)" clause.
			condition = sortidarray.toString();
			condition = condition.substring(1, condition.length()-1);
        }
        try{
        	// A sortid of 0 passes an empty selection, so every commodity is returned.
        	cur = sqlite.query(true, "table_dn_querybasiccommodityack", null, sortid==0?"":"sortid in ("+condition+")", null, null, null, null, null);
        }catch(Exception e){
        	if (cur != null) {
        		cur.close();
			}
        }
        // With no rows, all three arrays stay null rather than empty, so callers must null-check.
        if(cur!=null&&cur.moveToFirst()){
        	nameArray = new String[cur.getCount()];
        	barcodeArray = new String[cur.getCount()];
        	commidityIdArray = new Integer[cur.getCount()];
        	int i=0;
        	do{
        		String name = cur.getString(cur.getColumnIndex("commodityname"));
        		nameArray[i] = name;
        		String barcode = cur.getString(cur.getColumnIndex("commoditycode"));
        		barcodeArray[i] = barcode;
        		int id = cur.getInt(cur.getColumnIndex("commodityid"));
        		commidityIdArray[i] = id;
        		i++;
        	}while(cur.moveToNext());      		  	
        }
        if(cur!=null)
        	cur.close();
        obj.nameArray = nameArray;
        obj.barcodeArray = barcodeArray;
        obj.commidityIdArray = commidityIdArray;
		return obj; 
	}	
	
	/**
	 * true表示网点可以做此计划，false反之
	 * @param sqlite
	 * @param shopid
	 * @param channel
	 * @param franchiser
	 * @return
	 */
	public static boolean isPolicyCanExist(SQLiteDatabase sqlite,int shopid,String channel,String franchiser){
		boolean isfranshier = false;
		FormShopItem shopInfo = ShopManageUtil.getShopDetail(sqlite, shopid);	
		if(shopInfo!=null){
			int channleid= shopInfo.getChannelID();   
			 String strfranchiser = shopInfo.getStrFranchiserID();
	        int franchiserid = 0;
	        // Only the first id in the shop's ";"-separated franchiser list is compared. A shop
	        // with no franchiser string compares as 0.
	        if(strfranchiser != null && strfranchiser.length() > 0){
	        	String[] franshiserIdArr = strfranchiser.split(";");
	        	if(null != franshiserIdArr && null != franshiserIdArr[0]){
		        	franchiserid = GpsUtils.strToInt(franshiserIdArr[0]);	        		
	        	}
	        	else{
	        		return false;
	        	}
			}	
			String[] channlearray = franchiser.split(";");			
			for(int i=0;i<channlearray.length;i++){	     
				if(franchiserid==GpsUtils.strToInt(channlearray[i])){
					isfranshier = true;
					break;
				}
			}
			// The shop must match both the channel list and the franchiser list.
			return isOwntoChannel(sqlite,channleid,channel)&&isfranshier;
		}else{
			return false;
		}
	}
	/**
	 * True if the shop's channel type, or any ancestor type, appears in the ";"-separated channel
	 * list. Ancestors are followed until a parent id of 0.
	 */
	private static boolean isOwntoChannel(SQLiteDatabase sqlite,int channleid,String channel){
		String[] array = channel.split(";");		
		ChannelForm form = Channel.getChannelInfoByChannelId(sqlite, channleid);
		if(form!=null){
			int chaneltype = form.getChannelTypeID();
			for(int i=0;i<array.length;i++){	     
				if(chaneltype==GpsUtils.strToInt(array[i])){
					return true;
				}
			}	
			// Climbs one parent level per pass; reaching parent id 0 ends the search with false.
			do{
				chaneltype = ChannelType.getParentIdByChannelTypeId(sqlite, chaneltype);
				if(chaneltype==0){//父渠道类型id为0
					return false;
				}
				for(int i=0;i<array.length;i++){	     
					if(chaneltype==GpsUtils.strToInt(array[i])){
						return true;
					}
				}				
			}while(true);
		}else{
			return false;
		}
	}
	/**
	 * True when at least one row matches. A failed query also yields false.
	 */
	public static boolean isExistbyId(SQLiteDatabase sqlite, String tablename,String columnname,int id){
		Cursor cur= null;
		try{
			cur = sqlite.query(true, tablename, null, columnname+"=?",
					new String[]{String.valueOf(id)}, null, null, null, null);
		}catch(Exception e){
			if(cur!=null)
				cur.close();
		}
		if((cur!=null)&&(cur.getCount()>0)){
			cur.moveToFirst();
			cur.close();
			return true;
		}else{
			if(cur!=null)
				cur.close();
			return false;
		}
	}
	public static boolean isExistby2Id(SQLiteDatabase sqlite, String tablename,String columnname,int id,String columnname2,int id2 ){
		Cursor cur= null;
		try{
			cur = sqlite.query(true, tablename, null, columnname+"=?"+" and "+columnname2+"="+"?",
					new String[]{String.valueOf(id),String.valueOf(id2)}, null, null, null, null);
		}catch(Exception e){
			if(cur!=null)
				cur.close();
		}
		if((cur!=null)&&(cur.getCount()>0)){
			cur.moveToFirst();
			cur.close();
			return true;
		}else{
			if(cur!=null)
				cur.close();
			return false;
		}
	}	
	public static boolean isExistby3Id(SQLiteDatabase sqlite, String tablename,String columnname,int id,String columnname1,String str1,String columnname2,String str2 ){
		Cursor cur= null;
		try{
			// The id is written into the SQL text, while str1 and str2 are bound as arguments.
			cur = sqlite.query(true, tablename, null, columnname+"="+id+" and "+ columnname1+" = ?"+" and "+columnname2+" = ?",
					new String[]{str1,str2}, null, null, null, null);
		}catch(Exception e){
			if(cur!=null)
				cur.close();
		}
		if((cur!=null)&&(cur.getCount()>0)){
			cur.moveToFirst();
			cur.close();
			return true;
		}else{
			if(cur!=null)
				cur.close();
			return false;
		}
	}
	/**
	 * condition must contain one "?" per entry of strAry.
	 */
	public static boolean isExistByCondition(SQLiteDatabase sqlite, String tablename,String condition,String[] strAry){
		Cursor cur= null;
		try{
			cur = sqlite.query(true, tablename, null,condition,
					strAry, null, null, null, null);
		}catch(Exception e){
			if(cur!=null)
				cur.close();
		}
		if((cur!=null)&&(cur.getCount()>0)){
			cur.moveToFirst();
			cur.close();
			return true;
		}else{
			if(cur!=null)
				cur.close();
			return false;
		}
	}
	public static boolean isExistby3Id(SQLiteDatabase sqlite, String tablename,String columnname,int id,String columnname1,int id1,String columnname3,String str1 ){
		Cursor cur= null;
		try{
			// The two int ids are inlined into the SQL, and only the string value is bound.
			cur = sqlite.query(true, tablename, null, columnname+"="+id+" and "+ columnname1+"="+id1+" and "+columnname3+" = ?",
					new String[]{str1}, null, null, null, null);
		}catch(Exception e){
			if(cur!=null)
				cur.close();
		}
		if((cur!=null)&&(cur.getCount()>0)){
			cur.moveToFirst();
			cur.close();
			return true;
		}else{
			if(cur!=null)
				cur.close();
			return false;
		}
	}
	public static boolean isExistbyStr(SQLiteDatabase sqlite, String tablename,String columnname,String str){
		Cursor cur= null;
		try{
			cur = sqlite.query(true, tablename, null, columnname+"=?",
					new String[]{String.valueOf(str)}, null, null, null, null);
		}catch(Exception e){
			if(cur!=null)
				cur.close();
		}
		if((cur!=null)&&(cur.getCount()>0)){
			cur.moveToFirst();
			cur.close();
			return true;
		}else{
			if(cur!=null)
				cur.close();
			return false;
		}
	}
	public static boolean isExistby2Id(SQLiteDatabase sqlite, String tablename,String columnname,int id,String columnname2,String id2Str ){
		Cursor cur= null;
		try{
			cur = sqlite.query(true, tablename, null, columnname+"="+id+" and "+columnname2+"=?",
					 new String[]{String.valueOf(id2Str)}, null, null, null, null);
		}catch(Exception e){
			if(cur!=null)
				cur.close();
		}
		if((cur!=null)&&(cur.getCount()>0)){
			cur.moveToFirst();
			cur.close();
			return true;
		}else{
			if(cur!=null)
				cur.close();
			return false;
		}
	}

	public static void setVisitData(SQLiteDatabase mSQLiteDatabase,int shopid,VisitDataInfo visitDataInfo){
    	// Visit data is gathered only once the visit has an end time. Visit types not listed here
    	// add nothing.
    	if(!TextUtils.isEmpty(visitDataInfo.endTime)){
    		if(visitDataInfo.visitType == Config.VisitType.GLJ_XLBF.ordinal()){
    			setHTMemoRecord(mSQLiteDatabase, shopid, visitDataInfo);
    			setGLJOrderString(mSQLiteDatabase, shopid, visitDataInfo);
    			setGLJNecessaryString(mSQLiteDatabase,shopid, visitDataInfo);
    			setShelfRatioString(mSQLiteDatabase, shopid, visitDataInfo);
    			setShelfExecutePhotoString(mSQLiteDatabase, shopid, visitDataInfo);
    			setAddDisplayExecuteObj(mSQLiteDatabase, shopid, visitDataInfo);//添加陈列
    			setTaskManageObj(mSQLiteDatabase, shopid, visitDataInfo);
    			setOrderPackageString(mSQLiteDatabase, shopid, visitDataInfo);
    			setNewSellString(mSQLiteDatabase, shopid, visitDataInfo);
    			setCashierPhoto(mSQLiteDatabase, shopid, visitDataInfo);
    		}else if(visitDataInfo.visitType == Config.VisitType.GLJ_LSDD.ordinal()){
    			setGLJOrderString(mSQLiteDatabase, shopid, visitDataInfo);
    			setOrderPackageString(mSQLiteDatabase,shopid, visitDataInfo);
    		}else if(visitDataInfo.visitType == Config.VisitType.GLJ_CXZGBF.ordinal()){
    			setHTMemoRecord(mSQLiteDatabase, shopid, visitDataInfo);
    			setShelfExecutePhotoString(mSQLiteDatabase, shopid, visitDataInfo);
    			setShelfGradeString(mSQLiteDatabase, shopid, visitDataInfo);
    			setShelfOutDisplayObj(mSQLiteDatabase, shopid, visitDataInfo);
    			setGLJPromotionString(mSQLiteDatabase, shopid, visitDataInfo);
    			setShelfRatioString(mSQLiteDatabase, shopid, visitDataInfo);
    			setGLJNecessaryString(mSQLiteDatabase, shopid, visitDataInfo);
    			setGLJCashNumString(mSQLiteDatabase, shopid, visitDataInfo);
    			setGLJNecessaryRatioString(mSQLiteDatabase, shopid, visitDataInfo);
    		}else if(visitDataInfo.visitType == Config.VisitType.GLJ_NBFWYBF.ordinal()){
    			setInnerNecessarySelProduct(mSQLiteDatabase, shopid, visitDataInfo);
    			setInnerNecessarySelNum(mSQLiteDatabase, shopid, visitDataInfo);
    			setInerShelfNumString(mSQLiteDatabase, shopid, visitDataInfo);
    			setInerShelfRatioString(mSQLiteDatabase, shopid, visitDataInfo);
    			setInnerShelfExecutePhotoString(mSQLiteDatabase, shopid, visitDataInfo);
    			// Fills carsaleAward from execution ids 1 and 2.
    			getInnerShelfExectueDataString(mSQLiteDatabase, shopid, visitDataInfo);
    			setInnerShelfGradeString(mSQLiteDatabase, shopid, visitDataInfo);
    			setShelfOutDisplayObj(mSQLiteDatabase, shopid, visitDataInfo);
    			setShelfOutDisplayOtherObj(mSQLiteDatabase, shopid, visitDataInfo);
    			setGLJCashNumString(mSQLiteDatabase, shopid, visitDataInfo);
    		}    		
		}
	}
	//按货架执行项收集照片上传编号，以[objid, 照片编号列表]加入addToolDisplay
		private static void setInnerShelfExecutePhotoString(SQLiteDatabase mSQLiteDatabase,
				int shopId, VisitDataInfo visitDataInfo) {
			ArrayList<Integer> displayIdArray = new ArrayList<Integer>();
			ArrayList<String> displayNameArray = new ArrayList<String>();
			Auxinfo.getUserCode(mSQLiteDatabase, displayIdArray, displayNameArray,
					"ShelfExecution");
			for (int i = 0; i < displayIdArray.size(); i++) {
				int objId = displayIdArray.get(i);
				if(objId!=4){//跳过objid为4的项
				Cursor cur = mSQLiteDatabase.query(true, "table_photo_msg", null,
						"eventflag="
								+ shopId
								+ " and "
								+ "pictype="
								+ PhotoType.XLBF_GLJ_HJZXQK_ZXQJJL.ordinal()
								+ " and objid="+objId+" and visittime=?",
						new String[] { visitDataInfo.startTime }, null, null, null,
						null);
				String photoIds = "";
				if (cur != null && cur.getCount() > 0) {
					cur.moveToFirst();
					do {
						String upLoadId = cur.getString(cur.getColumnIndex("uploadid"));
						// A missing upload id still adds a ";", so an empty slot stays in the
						// list, e.g. "a;;b".
						if(TextUtils.isEmpty(upLoadId))
							upLoadId = "";
						photoIds += upLoadId + ";";
					} while (cur.moveToNext());
					if(!TextUtils.isEmpty(photoIds))
					photoIds = photoIds.toString().substring(0, photoIds.length() - 1);//去掉";"符号
				}
				if (cur != null) {
					cur.close();
				}
				// Every item except 4 is added, even one with no photos, which gives [objId, ""].
				JSONArray obj = new JSONArray();
				try {
					obj.put(0, objId);
					obj.put(1, photoIds);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				visitDataInfo.addToolDisplay.put(obj);
				}
			}

		}
		
		//汇总执行ID 1和2的货架执行数据，去掉末尾分隔符后存入carsaleAward
		private static void getInnerShelfExectueDataString(SQLiteDatabase mSQLiteDatabase,int shopId, VisitDataInfo visitDataInfo) {
			StringBuffer sb = new StringBuffer();
			// Id 1 data is appended before id 2, and each piece is assumed to end with a
			// separator.
			getInnerTPTBShelfExeData(mSQLiteDatabase,shopId,1,visitDataInfo.getStartTime(),sb);
			getInnerTPTBShelfExeData(mSQLiteDatabase,shopId,2,visitDataInfo.getStartTime(),sb);
			String result = sb.toString();
			// carsaleAward is left unchanged when neither id produced any data.
			if(result.length() > 0)
			visitDataInfo.carsaleAward = result.substring(0, result.length() - 1);
		}
}
