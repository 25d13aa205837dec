/*
 * Reads and writes the local SQLite store of a field-visit CRM client. It covers lookups over
 * commodity sorts, channels, shops and photos, existence checks built from caller-supplied column
 * names and values, and the packing of a finished visit into upload fields. setVisitData is the
 * hub: once a visit has an end time, it picks a set of private setters by visit type, and each
 * setter queries one work table for the shop and the visit's start time, then writes a delimited
 * string or JSON array into the shared VisitDataInfo. Visit rows in visitedshop_msg are created or
 * reused by setStartVisitData, setVisitedData and getVisitedData, and are then written out by
 * storeVisitData. Cleanup helpers empty base-info and temporary tables and delete photo files
 * together with their table_photo_msg rows. Cursors are opened and closed inside each method; none
 * is handed back to a caller.
 */
package com.zenvotec.crm.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.basicinfo.FormShopItem;
import com.zenvotec.crm.basicinfo.SelfInfoItem;
import com.zenvotec.crm.basicinfo.TimeVertionType;
import com.zenvotec.crm.basicinfo.auxinfo.Auxinfo;
import com.zenvotec.crm.basicinfo.channel.Channel;
import com.zenvotec.crm.basicinfo.channel.ChannelForm;
import com.zenvotec.crm.basicinfo.channel.ChannelType;
import com.zenvotec.crm.basicinfo.display.DisplayRegiste;
import com.zenvotec.crm.basicinfo.display.DisplayRegisteForm;
import com.zenvotec.crm.common.Config;
import com.zenvotec.crm.common.Constant;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.Position;
import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.crm.preferences.PrefsSys;
import com.zenvotec.crm.shopmanage.ShopManageUtil;
import com.zenvotec.crm.tools.SignatureActivity;
import com.zenvotec.crm.visit.VisitDataInfo;
import com.zenvotec.crm.visit.VisitDataUtil;
import com.zenvotec.crm.visit.xlbf.FormDisplayActivity;
import com.zenvotec.crm.visit.xlbf.FormQueryCombo;
import com.zenvotec.crm.visit.xlbf.VisitUtil;
import com.zenvotec.framework.file.FileManager;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基础数据查询工具类
 */
public class BaseInfoReferUtil {
	/**
	 * Holds three parallel arrays filled row by row from one cursor, so index i in each array
	 * describes the same commodity. All three stay null when no commodity row matched.
	 */
	public static class ScaleNamecommodityCodeObj{
		public String[] nameArray;
		public String[] barcodeArray;
		public Integer[] commidityIdArray;
	}
	/**
	 * Climbs the psortid chain from the given sort until it reaches a row whose parent is 0 or a
	 * sort with no row, and returns the top-most id reached. Example: sort 12 has psortid 5 and
	 * sort 5 has psortid 0, so the first pass moves to 5, the second pass reads 0 and stops, and 5
	 * is returned. A sortid with no row is returned unchanged.
	 */
	public static int getFirstSortIdbySortId(SQLiteDatabase sqlite,int sortid,String tablename){
		Cursor cur = null;
		int pSortid = 0;
		do{
			// Reset on each pass so that a missing row or a failed query ends the loop instead of
			// reusing the previous parent.
			pSortid = 0;
	        try{
	        	// The id is concatenated into the selection and the table name comes from the
	        	// caller, so the table must have sortid and psortid columns.
	        	cur = sqlite.query(true, tablename, null, "sortid="+sortid, null, null, null, null, null);
	        }catch(Exception e){
	        	if(cur!=null)
	        		cur.close();
	        }
	        if(cur!=null&&cur.getCount()>0){
	        	cur.moveToFirst();
	        	pSortid = cur.getInt(cur.getColumnIndex("psortid"));
	        	// sortid advances only on a nonzero parent, so after the loop it holds the last id
	        	// whose own parent was 0.
	        	if(pSortid!=0){
	        		sortid = pSortid;
	        	}
	        }
	        if(cur!=null)
	        	cur.close();
		}while(pSortid!=0);
		return sortid;
	}
	/**
	 * Returns the sort's sortname, or the fixed placeholder label when sortId is 0 or no row
	 * matches. The placeholder is also kept when the query throws.
	 */
	public  static String getCommoditySortName(SQLiteDatabase  sqlite,int sortId){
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
	/**
	 * Collects the given sort and all of its descendants, then lists every commodity in those
	 * sorts. Example: sort 3 has children 7 and 8, and 7 has child 11, so the id list becomes [3,
	 * 7, 8, 11] and the commodity query uses "sortid in (3, 7, 8, 11)". A sortid of 0 skips the
	 * walk and returns every commodity.
	 */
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
			// The bound is re-read on each pass, so children appended during the loop are queried
			// for their own children in turn, giving a breadth-first walk of the sort tree.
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
			// ArrayList.toString yields text such as "[3, 7, 8]". Removing the first and last
			// characters leaves a comma list that fits inside SQL IN ( ).
			condition = sortidarray.toString();
			condition = condition.substring(1, condition.length()-1);
        }
        try{
        	// When sortid is 0, the empty selection applies no filter, so all rows of the
        	// commodity table are read.
        	cur = sqlite.query(true, "table_dn_querybasiccommodityack", null, sortid==0?"":"sortid in ("+condition+")", null, null, null, null, null);
        }catch(Exception e){
        	if (cur != null) {
        		cur.close();
			}
        }
        if(cur!=null&&cur.moveToFirst()){
        	// The arrays are sized to the cursor's row count and filled in cursor order, so index
        	// i always matches across names, codes and ids.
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
	        // When the shop has no franchiser text, franchiserid stays 0 and can only match a list
	        // entry that converts to 0.
	        if(strfranchiser != null && strfranchiser.length() > 0){
	        	String[] franshiserIdArr = strfranchiser.split(";");
	        	if(null != franshiserIdArr && null != franshiserIdArr[0]){
		        	franchiserid = GpsUtils.strToInt(franshiserIdArr[0]);	        		
	        	}
	        	else{
	        		return false;
	        	}
			}	
			// The franchiser argument is the list that is split here. The channel argument is
			// handled later by isOwntoChannel.
			String[] channlearray = franchiser.split(";");			
			for(int i=0;i<channlearray.length;i++){	     
				if(franchiserid==GpsUtils.strToInt(channlearray[i])){
					isfranshier = true;
					break;
				}
			}
			// isOwntoChannel is evaluated first, so its channel queries run even when the
			// franchiser test has already failed.
			return isOwntoChannel(sqlite,channleid,channel)&&isfranshier;
		}else{
			return false;
		}
	}
	/**
	 * Matches the channel's type against the ';'-separated list, then walks up parent types until
	 * one matches or a parent of 0 is reached. Example: type 9 has parent 4 and 4 has parent 0;
	 * with list "4", the direct test fails and the first climb matches. An unknown channel id
	 * returns false.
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
			// The loop has no other exit than a match or a parent id of 0, so the chain of parent
			// types must end at 0.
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
	 * Returns true when at least one row has the column equal to id. The id is bound as a string
	 * argument. A query that throws, or that yields no rows, gives false, and the cursor is closed
	 * on both paths.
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
	/**
	 * Same as the single-column check, with both ids bound as arguments and joined with "and".
	 */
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
	/**
	 * The int id is inlined into the selection, while the two string values are bound, so the
	 * placeholders take str1 then str2 in that order.
	 */
	public static boolean isExistby3Id(SQLiteDatabase sqlite, String tablename,String columnname,int id,String columnname1,String str1,String columnname2,String str2 ){
		Cursor cur= null;
		try{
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
	 * Generic form used by the multi-column helpers below. condition must contain exactly one '?'
	 * for each entry of strAry, in the same order, and a null strAry is allowed only when
	 * condition has no '?'.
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
	/**
	 * Delegates to isExistByCondition, converting the three ints to strings. The argument order
	 * follows the column order written into the selection.
	 */
	public static boolean isExistby3IntAndStr(SQLiteDatabase sqlite, String tablename,String columnname,int id,String columnname1,int id1,String columnname2,int id2,String columnname3,String str ){
		return isExistByCondition(sqlite, tablename, columnname+"=? and "+columnname1+"=? and "+columnname2+"=? and "+columnname3+"=?",
				new String[]{String.valueOf(id),String.valueOf(id1),String.valueOf(id2),str});
	}
	/**
	 * Five bound values: three ints, then two strings, matching the five placeholders in order.
	 */
	public static boolean isExistby3IntAnd2Str(SQLiteDatabase sqlite, String tablename,String columnname,int id,String columnname1,int id1,String columnname2,int id2,String columnname3,String str,String columnname4,String str1 ){
		return isExistByCondition(sqlite, tablename, columnname+"=? and "+columnname1+"=? and "+columnname2+"=? and "+columnname3+"=? and "+columnname4+"=?",
				new String[]{String.valueOf(id),String.valueOf(id1),String.valueOf(id2),str,str1});
	}
	/**
	 * The mixed order (int, string, string, int) must match the order of the column names passed
	 * in.
	 */
	public static boolean isExistby4Id(SQLiteDatabase sqlite, String tablename,String columnname,int id,String columnname1,String str1,String columnname2,String str2,String columnname3,int id3 ){
		return isExistByCondition(sqlite, tablename, columnname+"=? and "+columnname1+"=? and "+columnname2+"=? and "+columnname3+"=?",
				new String[]{String.valueOf(id),str1,str2,String.valueOf(id3)});
	}
	/**
	 * Six placeholders bound in parameter order; ints are converted with String.valueOf.
	 */
	public static boolean isExistby6Id(SQLiteDatabase sqlite, String tablename,String columnname,int id,String columnname1,String str1,String columnname2,String str2,String columnname3,int id3,String columnname4,String str4,String columnname5,int id5 ){
		return isExistByCondition(sqlite, tablename, columnname+"=? and "+columnname1+"=? and "+columnname2+"=? and "+columnname3+"=? and "+columnname4+"=? and "+columnname5+"=?",
				new String[]{String.valueOf(id),str1,str2,String.valueOf(id3),str4,String.valueOf(id5)});
	}
	/**
	 * Overload with two inlined ints and one bound string. Java picks between this and the other
	 * three-column check by the type of the fifth argument.
	 */
	public static boolean isExistby3Id(SQLiteDatabase sqlite, String tablename,String columnname,int id,String columnname1,int id1,String columnname3,String str1 ){
		Cursor cur= null;
		try{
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
	/**
	 * Binds a single string value. String.valueOf turns a null str into the text "null" rather
	 * than a SQL NULL.
	 */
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
	/**
	 * The id is inlined and the second value is bound as text. storeVisitData uses this overload
	 * to look for an existing visit row by newshopid and starttime.
	 */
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

	/**
	 * Does nothing until the visit has an end time. It then runs the setters for the visit type;
	 * each one fills different VisitDataInfo fields from work tables keyed by shop and visit start
	 * time. Visit types not listed here add nothing.
	 */
	public static void setVisitData(SQLiteDatabase mSQLiteDatabase,int shopid,VisitDataInfo visitDataInfo){
    	if(!TextUtils.isEmpty(visitDataInfo.endTime)){
    		if(visitDataInfo.visitType == Config.VisitType.GLJ_XLBF.ordinal()){
    			setHTMemoRecord(mSQLiteDatabase, shopid, visitDataInfo);
    			// setGLJOrderString replaces orderNo with an empty string when no order rows
    			// match. Because setOrderPackageString runs after it and checks orderNo, a package
    			// string is built only for orders that have detail rows.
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
			// Builds one JSON array [objId, photo ids] for each ShelfExecution code, excluding
			// objid 4, and appends it to addToolDisplay. Photo ids are the upload ids of this
			// shop's shelf-execution photos for the visit, joined with ';'. A code with no photos
			// still adds an entry with an empty id string.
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
						// A missing upload id still adds a separator, so positions are kept. For
						// example, ids a, missing, b give "a;;b".
						if(TextUtils.isEmpty(upLoadId))
							upLoadId = "";
						photoIds += upLoadId + ";";
					} while (cur.moveToNext());
					// Once at least one row was read, photoIds ends with ';', so the last
					// character is always the separator being removed.
					if(!TextUtils.isEmpty(photoIds))
					photoIds = photoIds.toString().substring(0, photoIds.length() - 1);//去掉";"符号
				}
				if (cur != null) {
					cur.close();
				}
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
			// Concatenates the records for execute id 1 and then execute id 2. Each record ends
			// with ';', so dropping the last character leaves records joined by ';'. carsaleAward
			// is left unchanged when neither execute id produced a record.
			StringBuffer sb = new StringBuffer();
			getInnerTPTBShelfExeData(mSQLiteDatabase,shopId,1,visitDataInfo.getStartTime(),sb);
			getInnerTPTBShelfExeData(mSQLiteDatabase,shopId,2,visitDataInfo.getStartTime(),sb);
			String result = sb.toString();
			if(result.length() > 0)
			visitDataInfo.carsaleAward = result.substring(0, result.length() - 1);
		}

	/**
	 * Appends one 18-field comma record for each SKU in the execute id's code list
	 * (ShelfExecuteTPItem for 1, ShelfExecuteTBItem otherwise), terminated by ';'. Nothing is
	 * appended when the database is null, visitTime is empty or the code list is empty.
	 */
	private static void getInnerTPTBShelfExeData(SQLiteDatabase mSQLiteDatabase, int shopId, int executeId, String visitTime, StringBuffer sb){
		if(mSQLiteDatabase==null || TextUtils.isEmpty(visitTime))
			return;
		ArrayList<String> SKUNameList = new ArrayList<String>();
		ArrayList<Integer> SKUIdList = new ArrayList<Integer>();
		// 得到所有执行项商品
		if(executeId==1)
			Auxinfo.getUserCode(mSQLiteDatabase, SKUIdList, SKUNameList, "ShelfExecuteTPItem");
		else
			Auxinfo.getUserCode(mSQLiteDatabase, SKUIdList, SKUNameList, "ShelfExecuteTBItem");
		
		if(SKUIdList==null || SKUIdList.size()<=0)
			return;
		int size = SKUIdList.size();
		for(int i=0; i<size; i++){
			int SKUId = SKUIdList.get(i);
			// These defaults are used when no work row exists for the SKU. third starts empty
			// while the others start at "0", but the emptiness checks below output 0 for all of
			// them.
			String displayNum="";
			String upThird="0",upSecond="0",upFirst="0",first="0",second="0",third="";
			String downFirst="0",downSecond="0",downThird="0",downFourth="0",downFifth="0",downSixth="0",downSeventh="0",downEigth="0";
			Cursor cur = mSQLiteDatabase.query(true, "glj_work_inner_shelfexectue", null, "shopid=? and executeid=? and skuid=? and visittime=?", new String[]{String.valueOf(shopId),String.valueOf(executeId),String.valueOf(SKUId),visitTime}, 
					null, null, null, null);
			// If several rows match, the loop keeps the values of the last row read.
			if(cur!=null && cur.getCount()>0)
			{
				cur.moveToFirst();
				do{
					displayNum = cur.getString(cur.getColumnIndex("displaynum"));
					upThird = cur.getString(cur.getColumnIndex("upthird"));
					upSecond = cur.getString(cur.getColumnIndex("upsecond"));
					upFirst = cur.getString(cur.getColumnIndex("upfirst"));
					first = cur.getString(cur.getColumnIndex("first"));
					second = cur.getString(cur.getColumnIndex("second"));
					third = cur.getString(cur.getColumnIndex("third"));
					downFirst = cur.getString(cur.getColumnIndex("downfirst"));
					downSecond = cur.getString(cur.getColumnIndex("downsecond"));
					downThird = cur.getString(cur.getColumnIndex("downthird"));
					downFourth = cur.getString(cur.getColumnIndex("downfourth"));
					downFifth = cur.getString(cur.getColumnIndex("downfifth"));
					downSixth = cur.getString(cur.getColumnIndex("downsixth"));
					downSeventh = cur.getString(cur.getColumnIndex("downseventh"));
					downEigth = cur.getString(cur.getColumnIndex("downeigth"));
				}while(cur.moveToNext());
			}
			if(cur!=null)
				cur.close();
			// Record layout: execute id, SKU id, SKU name, display count, then the fourteen
			// position values. Example for SKU 305 with no saved row:
			// "1,305,<name>,,0,0,0,0,0,0,0,0,0,0,0,0,0,0;".
			sb.append(executeId).append(",");//执行项Id
			sb.append(SKUId).append(",");	  //执行项对应的商品Id
			sb.append(SKUNameList.get(i)==null?"":SKUNameList.get(i)).append(",");//商品名称
			sb.append(displayNum==null?"":displayNum).append(",");  //排面数
			// TextUtils.isEmpty treats null and "" alike, and the int 0 is appended in their
			// place.
			sb.append(TextUtils.isEmpty(upThird)?0:upThird).append(",");
			sb.append(TextUtils.isEmpty(upSecond)?0:upSecond).append(",");
			sb.append(TextUtils.isEmpty(upFirst)?0:upFirst).append(",");
			sb.append(TextUtils.isEmpty(first)?0:first).append(",");
			sb.append(TextUtils.isEmpty(second)?0:second).append(",");
			sb.append(TextUtils.isEmpty(third)?0:third).append(",");
			sb.append(TextUtils.isEmpty(downFirst)?0:downFirst).append(",");
			sb.append(TextUtils.isEmpty(downSecond)?0:downSecond).append(",");
			sb.append(TextUtils.isEmpty(downThird)?0:downThird).append(",");
			sb.append(TextUtils.isEmpty(downFourth)?0:downFourth).append(",");
			sb.append(TextUtils.isEmpty(downFifth)?0:downFifth).append(",");
			sb.append(TextUtils.isEmpty(downSixth)?0:downSixth).append(",");
			sb.append(TextUtils.isEmpty(downSeventh)?0:downSeventh).append(",");
			sb.append(TextUtils.isEmpty(downEigth)?0:downEigth).append(";");
		}
	}
	

	/**
	 * Counts distinct necessary-sell rows for the shop, visit and interface sort id given as type.
	 * The result is 0 when there are none.
	 */
	private static int getNecessarySelectedItemNum(SQLiteDatabase mSQLiteDatabase,
			int shopId, int type, String visitTime) {
		int num = 0;
		Cursor cur = mSQLiteDatabase.query(true,
				"glj_work_common_necessarysell", null,
				"shopid=" + shopId + " and visittime = ?"
						+ " and interfacesortid=?", new String[] {
						visitTime, String.valueOf(type) }, null, null, null,
				null);
		if (cur != null && cur.getCount() > 0) {
			num = cur.getCount();
		}

		if (cur != null) {
			cur.close();
		}
		return num;
	}
	
	/**
	 * Returns four counts for interfacesortid 1 to 4 (indexes 0 to 3), counting only entries whose
	 * iscalnecessary is nonzero. Other sort ids are ignored. An empty or null list gives four
	 * zeros.
	 */
	public static Integer[] getNecessaryTotalItemNum(SQLiteDatabase mSQLiteDatabase, int shopId) {
		Integer[] num = new Integer[4];
		int tpTotalNum = 0, tbTotalNum = 0, mwTotalNum = 0, sxTotalNum = 0;
		num[0] = tpTotalNum;
		num[1] = tbTotalNum;
		num[2] = mwTotalNum;
		num[3] = sxTotalNum;
		List<ContentValues> mAllThirdInfoList = VisitUtil
				.getZGNecessarySellCommodity(mSQLiteDatabase, shopId, 0);
		if(mAllThirdInfoList==null || mAllThirdInfoList.size()==0)
			return num;
		for(int i=0; i<mAllThirdInfoList.size(); i++){
			ContentValues cv = mAllThirdInfoList.get(i);
			int interfaceSortId = cv.getAsInteger("interfacesortid");
			int isCalNecessary = cv.getAsInteger("iscalnecessary");
			if(isCalNecessary!=0){
				if(interfaceSortId==1)
					tpTotalNum ++;
				else if(interfaceSortId==2)
					tbTotalNum ++;
				else if(interfaceSortId==3)
					mwTotalNum ++;
				else if(interfaceSortId==4)
					sxTotalNum ++;
			}
		}
		num[0] = tpTotalNum;
		num[1] = tbTotalNum;
		num[2] = mwTotalNum;
		num[3] = sxTotalNum;
		return num;
	}

	// 必卖商品：上位品、特比、买无，数量的比例，用10000表示100%
	private static void setGLJNecessaryRatioString(
			SQLiteDatabase mSQLiteDatabase, int shopId,
			VisitDataInfo visitDataInfo) {
		// Builds three ratios for sort ids 1, 2 and 3 only, each scaled so that 10000 means 100%.
		// Example: 3 selected of 8 gives 3 * 10000 / 8 = 3750 by integer division; that value goes
		// through longToPriceStr and the last character of the result is dropped. A zero total
		// writes "0" instead of dividing.
		String result = "";
		Integer[] totalNum = getNecessaryTotalItemNum(mSQLiteDatabase,shopId);
		// 上位品
		int tpTotalNum = totalNum[0];
		if (tpTotalNum == 0)
			result += "0,";
		else {
			int tpSelectedCount = getNecessarySelectedItemNum(mSQLiteDatabase,
					shopId, 1, visitDataInfo.startTime);
			String tmpRatioStr = GpsUtils.longToPriceStr(tpSelectedCount
					* 10000 / tpTotalNum);
			String ratioStr = tmpRatioStr.substring(0,
					tmpRatioStr.length() - 1);
			result += (ratioStr + ",");
		}
		// 特比
		int tbTotalNum = totalNum[1];
		if (tbTotalNum == 0)
			result += "0,";
		else {
			int tpSelectedCount = getNecessarySelectedItemNum(mSQLiteDatabase,
					shopId, 2, visitDataInfo.startTime);
			String tmpRatioStr = GpsUtils.longToPriceStr(tpSelectedCount
					* 10000 / tbTotalNum);
			String ratioStr = tmpRatioStr.substring(0,
					tmpRatioStr.length() - 1);
			result += (ratioStr + ",");
		}
		// 买无
		int mwTotalNum = totalNum[2];
		if (mwTotalNum == 0)
			result += "0,";
		else {
			int mwSelectedCount = getNecessarySelectedItemNum(mSQLiteDatabase,
					shopId, 3, visitDataInfo.startTime);
			String tmpRatioStr = GpsUtils.longToPriceStr(mwSelectedCount
					* 10000 / mwTotalNum);
			String ratioStr = tmpRatioStr.substring(0,
					tmpRatioStr.length() - 1);
			result += (ratioStr + ",");
		}
		// Each of the three branches appends a field and a comma, so the string is never empty
		// here, and the trailing comma is removed before it is stored in groupGift.
		if (result.length() > 0) {
			result = result.substring(0, result.length() - 1);
			visitDataInfo.groupGift = result;
		}
	}

	// 现金商品的存在数量
	private static void setGLJCashNumString(SQLiteDatabase mSQLiteDatabase,
			int shopId, VisitDataInfo visitDataInfo) {
		// Reads the content saved under Constant.typeName[10] for this visit, with the shop id as
		// objstring. GpsUtils.strToInt converts it into skuNum.
		String cashNum = getOtherSingleContent(mSQLiteDatabase,  
				visitDataInfo.getStartTime(), Constant.typeName[10],
				String.valueOf(shopId));
		visitDataInfo.skuNum = GpsUtils.strToInt(cashNum);
	}

	// 终端生动化管理js格式：id,type,starttiem,endtime,taskdetail,ExecuteMethod
	private static void setTaskManageObj(SQLiteDatabase mSQLiteDatabase,
			int shopId, VisitDataInfo visitDataInfo) {
		// Reads every task row for the shop; there is no visit-time filter. Each row becomes a
		// six-slot array [id, type, start, end, detail, method], with a negative id written as 0
		// and null text written as "".
		Cursor cur = mSQLiteDatabase.query(true,
				"table_dn_glj_queryshoptaskack", null, "shopid=?",
				new String[] { String.valueOf(shopId) }, null, null, null,
				null);
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();

			do {
				JSONArray obj = new JSONArray();
				try {
					int id = cur.getInt(cur.getColumnIndex("id"));
					String type = cur.getString(cur.getColumnIndex("type"));
					String startTime = cur.getString(cur
							.getColumnIndex("starttime"));
					String endTime = cur.getString(cur
							.getColumnIndex("endtime"));
					String taskDetail = cur.getString(cur
							.getColumnIndex("taskdetail"));
					String executeMethod = cur.getString(cur
							.getColumnIndex("ExecuteMethod"));

					obj.put(0, id < 0 ? 0 : id);
					obj.put(1, type == null ? "" : type);
					obj.put(2, startTime == null ? "" : startTime);
					obj.put(3, endTime == null ? "" : endTime);
					obj.put(4, taskDetail == null ? "" : taskDetail);
					obj.put(5, executeMethod == null ? "" : executeMethod);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				visitDataInfo.adventManageObj.put(obj);

			} while (cur.moveToNext());
		}
		if (cur != null)
			cur.close();
	}

	// 促销员大的JSONArray [[],[],[]]
	// 小的JSONArray[id,name,type,isonduty,dutytpye,photoinfo(代表工号牌),ispositive,isknowproduct,isknowscheme,monthgoal(月目标),isontrun,right,false]
	private static void setGLJPromotionString(SQLiteDatabase mSQLiteDatabase,
			int shopId, VisitDataInfo visitDataInfo) {
		// One 13-slot array per promoter row of this visit, in the slot order given by the comment
		// above. Flags stored as -1 are written as 0, and empty text is written as "".
		Cursor cur = mSQLiteDatabase.query(true, "promotioner_manage_msg",
				null, "shopid=" + shopId + " and visittime=?",
				new String[] { visitDataInfo.startTime }, null, null, null,
				null);
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();

			do {
				JSONArray obj = new JSONArray();
				try {
					int promotionerId = cur.getInt(cur.getColumnIndex("id"));
					obj.put(0, promotionerId < 0 ? 0 : promotionerId);

					String name = cur.getString(cur.getColumnIndex("name"));
					obj.put(1, TextUtils.isEmpty(name) ? "" : name);

					int type = cur.getInt(cur.getColumnIndex("type"));
					obj.put(2, type);

					int isOnDuty = cur.getInt(cur.getColumnIndex("isonduty"));
					obj.put(3, isOnDuty == -1 ? 0 : isOnDuty);

					int dutyType = cur.getInt(cur.getColumnIndex("dutytpye"));
					obj.put(4, dutyType == -1 ? 0 : dutyType);

					// 工号牌照片
					String ids = getProcotolPhotoId(mSQLiteDatabase, shopId,
							PhotoType.GLJ_CXYPZ.ordinal(),
							visitDataInfo.startTime, promotionerId);
					obj.put(5, TextUtils.isEmpty(ids) ? "" : ids);

					int isPositive = cur.getInt(cur
							.getColumnIndex("ispositive"));
					obj.put(6, isPositive == -1 ? 0 : isPositive);

					int isKnowProduct = cur.getInt(cur
							.getColumnIndex("isknowproduct"));
					obj.put(7, isKnowProduct == -1 ? 0 : isKnowProduct);

					int isKnowScheme = cur.getInt(cur
							.getColumnIndex("isknowscheme"));
					obj.put(8, isKnowScheme == -1 ? 0 : isKnowScheme);

					String money = cur.getString(cur
							.getColumnIndex("monthgoal"));
					obj.put(9, TextUtils.isEmpty(money) ? "" : money);

					int isOnTrun = cur.getInt(cur.getColumnIndex("isontrun"));
					obj.put(10, isOnTrun == -1 ? 0 : isOnTrun);

					String right = cur.getString(cur.getColumnIndex("right"));
					obj.put(11, TextUtils.isEmpty(right) ? "" : right);

					String wrong = cur.getString(cur.getColumnIndex("false"));
					obj.put(12, TextUtils.isEmpty(wrong) ? "" : wrong);

				} catch (JSONException e) {
					e.printStackTrace();
				}

				visitDataInfo.discountMan.put(obj);

			} while (cur.moveToNext());
		}
		if (cur != null)
			cur.close();
	}

	// 新配送 id,price,interfacesortid,pictureinfo{id,type,goingtime,offtime,photoname);{},{}
	private static void setNewSellString(SQLiteDatabase mSQLiteDatabase,
			int shopid, VisitDataInfo visitDataInfo) {
		// One PicSumInfo is reused for every row, with only objId changed, so shop, picture type
		// and the visit type from Global stay fixed across the loop.
		PicSumInfo newPicSum = new PicSumInfo();
		newPicSum.setEventFlag(shopid);
		newPicSum.setPicType(PhotoType.GLJ_NEW_DISTRIBUTION.ordinal());
		newPicSum.setVisitType(Global.G.getVisitType().ordinal());

		StringBuilder sb = new StringBuilder();
		// {id,price,interfaceid,picinfo}
		Cursor cur = mSQLiteDatabase.query(true, "table_work_newsell", null,
				"visittime=? and shopid=?", new String[] {
						visitDataInfo.startTime, String.valueOf(shopid) },
				null, null, null, null);
		if (cur != null && cur.getCount() > 0 && cur.moveToFirst()) {
			do {
				String price = cur.getString(cur.getColumnIndex("price"));
				// Rows without a price are skipped. Each kept record is
				// "commodityid,price,sortid," followed by the photo text from PhotoUtil.
				if (!TextUtils.isEmpty(price)) {
					if (sb.length() > 0)
						sb.append(';');
					int commodityId = cur.getInt(cur
							.getColumnIndex("commodityid"));
					sb.append(commodityId).append(',');
					sb.append(price).append(',');
					int sortId = cur.getInt(cur
							.getColumnIndex("interfacesortid"));
					sb.append(sortId).append(',');

					newPicSum.setObjId(commodityId);
					String picStr = PhotoUtil.getNewSellPhotoStr(
							mSQLiteDatabase, visitDataInfo.startTime,
							newPicSum);
					// Records are joined with ';', and none is added after the last record written.
					sb.append(picStr);
				}
			} while (cur.moveToNext());
		}

		if (cur != null)
			cur.close();

		visitDataInfo.newConfigs = sb.toString();
	}

	// 组合包：{comboid,num};{comboid,num};{comboid,num}...
	private static void setOrderPackageString(SQLiteDatabase mSQLiteDatabase,
			int shopid, VisitDataInfo visitDataInfo) {
		// No order number means no package string. Otherwise each combo row of the order becomes
		// "comboid,num". Example: rows (3,2) and (5,1) give "3,2;5,1".
		if (TextUtils.isEmpty(visitDataInfo.orderNo)) {
			visitDataInfo.orderPackage = "";
		} else {// {comboid,num};{comboid,num};{comboid,num}...
			Cursor cur = mSQLiteDatabase.query(true,
					"table_glj_combo_data", null,
					"visittime=? and shopid=? and orderno=?", new String[] {
							visitDataInfo.getStartTime(),String.valueOf(shopid),visitDataInfo.orderNo},
					null, null, null, null);
			StringBuilder sb = new StringBuilder();
			if (cur != null && cur.getCount() > 0) {
				cur.moveToFirst();
				do {
					int comboId = cur.getInt(cur.getColumnIndex("comboid"));
					sb.append(comboId).append(',');
					int num = cur.getInt(cur.getColumnIndex("num"));
					// Checking isLast before appending keeps the separator off the final record,
					// so no trimming is needed afterwards.
					if (cur.isLast())
						sb.append(num);
					else
						sb.append(num).append(';');
				} while (cur.moveToNext());
			}
			if (cur != null)
				cur.close();

			visitDataInfo.orderPackage = sb.toString();
		}
	}


	/**
	 * Builds orderDetail as "commodityid,unit,ratio,price,num,flag" records joined by ';', sums
	 * the row totals into orderMoney, and sets orderNo to the input only when detail rows exist.
	 * With no matching rows orderNo becomes "", which later steps read as "no order".
	 */
	private static void setGLJOrderString(SQLiteDatabase mSQLiteDatabase, int shopId, VisitDataInfo visitDataInfo){
		String ret = "";
		long totalMoney = 0;
		if(TextUtils.isEmpty(visitDataInfo.orderNo)){
			visitDataInfo.orderNo = "";
			visitDataInfo.orderDetail = "";
			visitDataInfo.orderMoney = "";
		}else{
			Cursor cur = mSQLiteDatabase.query(true, 
					"order_manager_msg", 
					null,
					"orderno = ? and visittime = ?", 
					new String[] {visitDataInfo.orderNo,visitDataInfo.getStartTime()}, 
					null, null, null, null);
			if(cur != null){
				if(cur.getCount() > 0){
					cur.moveToFirst();
					do{
						// Values are appended to whatever orderDetail already holds, so the field
						// is expected to start empty for each visit.
						visitDataInfo.orderDetail += (cur.getInt(cur.getColumnIndex("commdityid")) + ",");
						visitDataInfo.orderDetail += (cur.getString(cur.getColumnIndex("unit")) + ",");
						visitDataInfo.orderDetail += (cur.getString(cur.getColumnIndex("ratio")) + ",");
						visitDataInfo.orderDetail += (cur.getString(cur.getColumnIndex("price")) + ",");
						visitDataInfo.orderDetail += (cur.getString(cur.getColumnIndex("num")) + ",");
						int type = cur.getInt(cur.getColumnIndex("type"));
						// odd type is written as 1, even type as 0
						if(type % 2 == 1){
							visitDataInfo.orderDetail += "1;";
						}else{
							visitDataInfo.orderDetail += "0;";
						}
						// Each row's total is converted to a long with priceStrToLong before
						// summing, so the sum is done in that scaled integer form instead of in
						// floating point.
						totalMoney += GpsUtils.priceStrToLong(cur.getString(cur.getColumnIndex("total")));
					}while(cur.moveToNext());
					ret = visitDataInfo.orderNo;
					if(visitDataInfo.orderDetail.length() > 0){
						visitDataInfo.orderDetail = visitDataInfo.orderDetail.substring(0, visitDataInfo.orderDetail.length()-1);	
						visitDataInfo.orderMoney = GpsUtils.longToPriceStr(totalMoney);
						// orderMoney is cut to at most 10 characters.
						if(visitDataInfo.orderMoney != null && visitDataInfo.orderMoney.length() > 10){
							visitDataInfo.orderMoney = visitDataInfo.orderMoney.substring(0, 10);
						}
					}
				}	
			}
			visitDataInfo.orderNo = ret;
			
			if(cur != null){
				cur.close();
			}
		}
	
	}
	/**
	 * @category 设置规零件必卖完成信息,格式商品ID;商品ID...
	 * @param shopId
	 */
	private static void setGLJNecessaryString(SQLiteDatabase mSQLiteDatabase, int shopId, VisitDataInfo visitDataInfo){
		int hasSelCount = 0;//已选条码总数
		int needSelCount = 0;//必选条码总数
		
		Cursor cur = mSQLiteDatabase.query(true, 
				"glj_work_common_necessarysell", 
				null,
				"shopid=" + shopId + " and visittime = ?", 
				new String[] {visitDataInfo.getStartTime()}, 
				null, null, null, null);
		if(cur != null)
		{
			if(cur.getCount() > 0){
				hasSelCount = cur.getCount();
				cur.moveToFirst();
				do{
					needSelCount = cur.getInt(cur.getColumnIndex("totalcount"));
					visitDataInfo.codeStr += (cur.getInt(cur.getColumnIndex("commodityid")) + ";");
				}while(cur.moveToNext());
				
				if(visitDataInfo.codeStr.length() > 0){
					visitDataInfo.codeStr = visitDataInfo.codeStr.substring(0, visitDataInfo.codeStr.length()-1);
				}
			}	
		}
		
		if(null != cur){
			cur.close();
		}
		
		// For the CXZGBF visit type, the required count is replaced by the size of VisitUtil's
		// necessary-sell list for the shop.
		if (visitDataInfo.visitType == Config.VisitType.GLJ_CXZGBF.ordinal()) {
			needSelCount = VisitUtil.getZGNecessarySellCommodity(mSQLiteDatabase, shopId, 0).size();
		}
		if (needSelCount > 0) {
			// Example: need 8 and has 3 give 3 * 10000 / 8 = 3750; that value is formatted and its
			// last character dropped.
			String strRatio = GpsUtils.longToPriceStr(hasSelCount * 10000 / needSelCount);
			strRatio = strRatio.substring(0, strRatio.length() - 1);// 去掉最后一个字符
			visitDataInfo.remark = needSelCount + "," + hasSelCount + "," + strRatio;
		}
	}
	/**
	 * @category 设置规零件货架占比信息,格式"货架号,行数,总行数,占比;..."
	 * @param shopId
	 */
	private static void setShelfRatioString(SQLiteDatabase mSQLiteDatabase, int shopId, VisitDataInfo visitDataInfo){
		// Writes one record per shelf row as "shelfid,rownum,rowtotal,ratio", joined by ';', with
		// null or empty text written as "". displayCommodityInfo is assigned even when there are
		// no rows, which leaves it empty.
		String ret = "";
		
		Cursor cur = mSQLiteDatabase.query(true, 
				"glj_work_common_shelfratio", 
				null,
				"shopid=" + shopId + " and visittime = ?", 
				new String[] {visitDataInfo.getStartTime()}, 
				null, null, null, null);
		if(cur != null)
		{
			if(cur.getCount() > 0){
				cur.moveToFirst();
				do{
					ret += (cur.getInt(cur.getColumnIndex("goodsshelftid")) + ",");
					String result = cur.getString(cur.getColumnIndex("rownum"));
					if(TextUtils.isEmpty(result)){
						result = "";
					}
					ret += (result + ",");	
					result = cur.getString(cur.getColumnIndex("rowtotal"));
					if(TextUtils.isEmpty(result)){
						result = "";
					}
					ret += (result + ",");
					result = cur.getString(cur.getColumnIndex("ratio"));
					if(TextUtils.isEmpty(result)){
						result = "";
					}
					ret += result + ";";
				}while(cur.moveToNext());
			}	
		}
		
		if(null != cur){
			cur.close();
		}
		if(ret.length() > 0){
			ret = ret.substring(0, ret.length()-1);
		}
		
		visitDataInfo.displayCommodityInfo = ret;
	}
	
	/**
	 * @category 收银台照片
	 * @param mSQLiteDatabase
	 * @param shopId
	 * @param visitDataInfo
	 */
	
	private static void setCashierPhoto(SQLiteDatabase mSQLiteDatabase, int shopId, VisitDataInfo visitDataInfo){
		String ret = "";
		
		// Takes every pictype 200 photo for the shop, with no visit-time filter, and joins their
		// upload ids with '|'.
		Cursor cur = mSQLiteDatabase.query(true, 
				"table_photo_msg",
				null,
				"eventflag=" + shopId + " and pictype = ?",
				new String[]{String.valueOf(200)}, 
				null, null, null,null);
		if(cur!=null)
		{
			if(cur.getCount() > 0){
				cur.moveToFirst();
				do{
					String result = cur.getString(cur.getColumnIndex("uploadid"));
					ret += (result + "|");
				}while(cur.moveToNext());
			}
		}
		
		if(null != cur){
			cur.close();
		}
		
		if(ret.length() > 0){
			ret = ret.substring(0, ret.length()-1);
		}
		
		visitDataInfo.cashierPhoto = ret;
	}
	
	/**
	 * @category 设置货架占比信息
	 * @param shopId
	 */
	private static void setInerShelfRatioString(SQLiteDatabase mSQLiteDatabase, int shopId, VisitDataInfo visitDataInfo){
		String ret = "";
		
		Cursor cur = mSQLiteDatabase.query(true, 
				"glj_work_common_shelfratio", 
				null,
				"shopid=" + shopId + " and visittime = ?", 
				new String[] {visitDataInfo.getStartTime()}, 
				null, null, null, null);
		if(cur != null)
		{
			if(cur.getCount() > 0){
				cur.moveToFirst();
				do{
					ret += (cur.getInt(cur.getColumnIndex("goodsshelftid")) + ",");
					String result = cur.getString(cur.getColumnIndex("rownum"));
					if(TextUtils.isEmpty(result)){
						result = "";
					}else{
						String sep1 = ";";
						String sep2 = ",";
						
						// take the second field of the first entry
						String[] strs = GpsUtils.stringToArray(result, sep1);
						if(null != strs && strs.length > 0){
							strs = GpsUtils.stringToArray(strs[0], sep2);
							// Relies on the first entry having at least two comma fields.
							result = strs[1];
						}
					}
					
					ret += (result + ",");
					result = cur.getString(cur.getColumnIndex("rowtotal"));
					if(TextUtils.isEmpty(result)){
						result = "";
					}
					ret += (result + ",");
					result = cur.getString(cur.getColumnIndex("ratio"));
					if(TextUtils.isEmpty(result)){
						result = "";
					}else{
						float tmp = Float.valueOf(result).floatValue();
						// String.format without a locale uses the default locale, so the decimal
						// separator follows the device settings.
						result = String.format("%.1f", tmp);
					}
					ret += result + ";";
				}while(cur.moveToNext());
			}	
		}
		
		if(null != cur){
			cur.close();
		}
		if(ret.length() > 0){
			ret = ret.substring(0, ret.length()-1);
		}
		
		visitDataInfo.displayCommodityInfo = ret;
	}
	
	/**
	 * @category 设置货架盘点数据信息(1,1,20,18;2,1,20,18;2,2,18,18...)
	 * @param shopId
	 */
	private static void setInerShelfNumString(SQLiteDatabase mSQLiteDatabase, int shopId, VisitDataInfo visitDataInfo){
		String ret = "";
		
		Cursor cur = mSQLiteDatabase.query(true, 
				"glj_work_common_shelfratio", 
				null,
				"shopid=" + shopId + " and visittime = ?", 
				new String[] {visitDataInfo.getStartTime()}, 
				null, null, null, null);
		if(cur != null)
		{
			if(cur.getCount() > 0){
				cur.moveToFirst();
				do{
					int goodsshelftid = cur.getInt(cur.getColumnIndex("goodsshelftid"));
					String result= cur.getString(cur.getColumnIndex("rownum"));
					if(!TextUtils.isEmpty(result)){
						String sep1 = ";";
						String sep2 = ",";
						String[] strs = GpsUtils.stringToArray(result, sep1);
						// These are declared outside the entry loop, so a field missing from a
						// short entry keeps the value from the previous entry of the same row.
						String strNeedD = "";
						String strRealD = "";
						String strComD = "";
						for(String str : strs){
							String[] needRealD = GpsUtils.stringToArray(str, sep2);
							if(null != needRealD && needRealD.length > 0){
								strNeedD = needRealD[0];
							}
							if(null != needRealD && needRealD.length > 1){
								strRealD= needRealD[1];
							}
							if(null != needRealD && needRealD.length > 2){
								strComD= needRealD[2];
							}
							ret += (goodsshelftid + sep2 + strNeedD + sep2 + strRealD + sep2 + strComD + sep1);
						}
					}
				}while(cur.moveToNext());
			}	
		}
		
		if(null != cur){
			cur.close();
		}
		if(ret.length() > 0){
			ret = ret.substring(0, ret.length()-1);
		}
		
		visitDataInfo.mnHCYDBFBasicTarget = ret;
	}
	/**
	 * @category 设置必卖商品信息;商品ID,商品价格,类型;...
	 * @param shopId
	 */
	private static void setInnerNecessarySelProduct(SQLiteDatabase mSQLiteDatabase, int shopId, VisitDataInfo visitDataInfo){
		String ret = "";
		
		Cursor cur = mSQLiteDatabase.query(true, 
				"glj_work_common_necessarysell", 
				null,
				"shopid=" + shopId + " and visittime = ?", 
				new String[] {visitDataInfo.getStartTime()}, 
				null, null, null, null);
		if(cur != null)
		{
			if(cur.getCount() > 0){
				cur.moveToFirst();
				do{

					int type = cur.getInt(cur.getColumnIndex("interfacesortid"));
					int commodityid = cur.getInt(cur.getColumnIndex("commodityid"));
					String price = cur.getString(cur.getColumnIndex("price"));
					
					if(TextUtils.isEmpty(price)){
						price = "";
					}
					
					ret += (commodityid + "," + price + "," + type + ";");
				}while(cur.moveToNext());
			}	
		}
		
		if(null != cur){
			cur.close();
		}
		if(ret.length() > 0){
			visitDataInfo.returnCommodity = ret.substring(0, ret.length()-1);
		}
	}
	/**
	 * @category 设置本次各类型已拜访商品的数量(格式:"类型,已拜访数,商品总数;类型,已拜访数,商品总数;...")
	 * @param shopId
	 */
	private static void setInnerNecessarySelNum(SQLiteDatabase mSQLiteDatabase, int shopId, VisitDataInfo visitDataInfo){
		// Despite the variable names, the *Count values are totals from getNecessaryTotalItemNum
		// and the *TotalCount values are the counts selected in this visit. Each record is
		// "sortid,selected,total". Example: sort 1 with 2 selected of 5 gives "1,2,5".
		Integer[] length = getNecessaryTotalItemNum(mSQLiteDatabase, shopId);
		int bannerCount = length[0];
		int bannerTotalCount = getNecessarySelectedItemNum(mSQLiteDatabase, shopId, 1, visitDataInfo.startTime);
		int displayCount = length[1];
		int displayTotalCount = getNecessarySelectedItemNum(mSQLiteDatabase, shopId, 2, visitDataInfo.startTime);
		int hotCount = length[2];
		int hotTotalCount = getNecessarySelectedItemNum(mSQLiteDatabase, shopId, 3, visitDataInfo.startTime);
		int normalCount = length[3];
		int normalTotalCount = getNecessarySelectedItemNum(mSQLiteDatabase, shopId, 4, visitDataInfo.startTime);
		String ret = "1,"+bannerTotalCount+","+bannerCount+";";
		ret = ret+ "2,"+displayTotalCount+","+displayCount+";";
		ret = ret+"3,"+hotTotalCount+","+hotCount+";";
		ret = ret + "4,"+normalTotalCount+","+normalCount;
		visitDataInfo.changeCommodity = ret;
	}
	
	/**
	 * @category 货架执行度照片
	 * @param shopId
	 * @param visitDataInfo
	 */
	private static void setShelfExecutePhotoString(SQLiteDatabase mSQLiteDatabase, int shopId, VisitDataInfo visitDataInfo){
		//1.获取所有照片项目信息
		ArrayList<Integer> iPhotoItemIdArrayList = new ArrayList<Integer> ();//存放所有照片id集合
		ArrayList<String> iPhotoItemNameArrayList= new ArrayList<String>();//存放所有是照片名称集合
		StringBuffer sb = new StringBuffer();
		// The PhotoItem code list is used only to turn each photo's otherid into a display name.
		Auxinfo.getUserCode(mSQLiteDatabase, iPhotoItemIdArrayList, iPhotoItemNameArrayList, "PhotoItem");
		//2.获取排面标准照片结果
		ArrayList<Integer> iShelfExcutionIdArrayList= new ArrayList<Integer>();//存放陈列执行度照片id集合
		ArrayList<String>iShelfExcutionNameArrayList = new ArrayList<String>();//存放陈列执行度照片名称集合
		Auxinfo.getUserCode(mSQLiteDatabase, iShelfExcutionIdArrayList, iShelfExcutionNameArrayList, "ShelfExecution");

		// Adds a record only for ShelfExecution codes that have photos in this visit:
		// "objId,uploadids,otherId,name,label;", where the upload ids are joined by '|'. otherId
		// and the name come from the last photo row of the group.
		for(int i= 0;i<iShelfExcutionIdArrayList.size();i++){
			int objId = iShelfExcutionIdArrayList.get(i);
			String sql = "table_photo_msg";
			Cursor cur = mSQLiteDatabase.query(true, sql, null,"eventflag=" + shopId + " and pictype=" + PhotoType.XLBF_GLJ_HJZXQK_ZXQJJL.ordinal()+" and objid="+objId+" and visittime=?",new String[]{visitDataInfo.startTime},null,null,null,null);
			if(cur != null){
				if(cur.getCount()>0){
					cur.moveToFirst();
					sb.append(objId);//objId
		    		sb.append(",");
					String photoids;//存放本次排面照片id

					StringBuffer sbphotoIds = new StringBuffer();
					String upLoadId;
					String photoItemName ;
					int otherId;
					do{
						upLoadId = cur.getString(cur.getColumnIndex("uploadid"));
			    		otherId = cur.getInt(cur.getColumnIndex("otherid"));
			    		int nameIndex = iPhotoItemIdArrayList.indexOf(otherId);
			    		// An otherid missing from the PhotoItem list gives an empty name instead
			    		// of an index error.
			    		photoItemName = nameIndex >= 0 ? iPhotoItemNameArrayList.get(nameIndex) : "";
			    		photoItemName = photoItemName.replace(",", "");//照片名称若出现',',则取内容时分隔错误
			    		sbphotoIds.append(upLoadId);//uploadId
			    		sbphotoIds.append("|");
					}while(cur.moveToNext());
					// The loop has run at least once here, so the buffer ends with '|', and
					// removing one character drops exactly that separator.
					photoids = sbphotoIds.toString().substring(0, sbphotoIds.length()-1);//去掉最后一个|
					sb.append(photoids);//uploadId
		    		sb.append(",");
		    		
		    		sb.append(otherId);//otherId 照片类型id
		    		sb.append(",");
		    		
		    		sb.append(photoItemName);//照片名称
		    		sb.append(",");
		    		
		    		// A fixed client label string is written as the fifth field of every record.
		    		String verinfo = "GLJ_SR_Android_V2.2.3.58";
		    		sb.append(verinfo);//版本信息
		    		sb.append(";");
				}
			}
			if(cur != null){
				cur.close();
			}
	    	
		}
		String result = sb.toString();
		if(result.length() > 0){
			//去掉最后一个;
			visitDataInfo.shelfExecute = result.substring(0, result.length()-1);
		}

	}
	/**
	 * Reads grade rows only for execution id 3, ordered by the sort column. Each row becomes
	 * "id&content&score&status", rows are joined by '|', and shelfGrade is set only when there is
	 * at least one row.
	 */
	private static void setInnerShelfGradeString(SQLiteDatabase mSQLiteDatabase,int shopId, VisitDataInfo visitDataInfo){
		//1.获取陈列执行度类型
		StringBuffer sb = new StringBuffer();
		ArrayList<Integer> ShelfExecuteIdList = new ArrayList<Integer>();//存放陈列执行度id集合
		ArrayList<String> ShelfExecuteNameList = new ArrayList<String>();//存放陈列执行度名称集合
		
		Auxinfo.getUserCode(mSQLiteDatabase, ShelfExecuteIdList, ShelfExecuteNameList, "ShelfExecution");
		// The loop bound comes from the name list while values come from the id list. Both are
		// filled by the same getUserCode call.
		for(int i = 0;i<ShelfExecuteNameList.size();i++){
			int shelfExecuteId = ShelfExecuteIdList.get(i);
			if(shelfExecuteId == 3)
			{
				Cursor cur = mSQLiteDatabase.query(true, "glj_work_zgin_shelfgrade", null,
						"shopId=? and executionid=? and visittime=?",
						new String[] { String.valueOf(shopId),
								String.valueOf(shelfExecuteId),
								visitDataInfo.getStartTime() }, null,
						null, "sort ASC ", null);

				if (cur != null) {
					if(cur.getCount() > 0){
						cur.moveToFirst();
						String content ;//标准内容
						String score ;//分值
						int status ;//状态值
						do{
							content = cur.getString(cur.getColumnIndex("content"));
							score = cur.getString(cur.getColumnIndex("score"));
							status = cur.getInt(cur.getColumnIndex("status"));
							sb.append(shelfExecuteId);
							sb.append("&");
							sb.append(null ==content?"":content);
							sb.append("&");
							sb.append(null ==score?"":score);
							sb.append("&");
							sb.append(status);
							sb.append("|");
						}while(cur.moveToNext());
					}

				}
				if (cur != null) {
				cur.close();
				}
			}

		}
		String result = sb.toString();
		if(result.length() > 0){
			//去掉最后一个|
			visitDataInfo.shelfGrade = result.substring(0, result.length()-1);
		}

	}

	/**
	 * Same layout as setInnerShelfGradeString, but execution ids 1, 2 and 3 are included, in the
	 * order of the ShelfExecution code list.
	 */
	private static void setShelfGradeString(SQLiteDatabase mSQLiteDatabase,int shopId, VisitDataInfo visitDataInfo){

		//1.获取陈列执行度类型
		StringBuffer sb = new StringBuffer();
		ArrayList<Integer> ShelfExecuteIdList = new ArrayList<Integer>();//存放陈列执行度id集合
		ArrayList<String> ShelfExecuteNameList = new ArrayList<String>();//存放陈列执行度名称集合
		
		Auxinfo.getUserCode(mSQLiteDatabase, ShelfExecuteIdList, ShelfExecuteNameList, "ShelfExecution");			
		for(int i = 0;i<ShelfExecuteNameList.size();i++){
			int shelfExecuteId = ShelfExecuteIdList.get(i);
			if(shelfExecuteId == 1||shelfExecuteId == 2||shelfExecuteId == 3)
			{
				Cursor cur = mSQLiteDatabase.query(true, "glj_work_zgin_shelfgrade", null,
						"shopId=? and executionid=? and visittime=?",
						new String[] { String.valueOf(shopId),
								String.valueOf(shelfExecuteId),
								visitDataInfo.getStartTime() }, null,
						null, "sort ASC ", null);

				if (cur != null) {
					if(cur.getCount() > 0){
						cur.moveToFirst();
						String content ;//标准内容
						String score ;//分值
						int status ;//状态值
						do{
							content = cur.getString(cur.getColumnIndex("content"));
							score = cur.getString(cur.getColumnIndex("score"));
							status = cur.getInt(cur.getColumnIndex("status"));
							sb.append(shelfExecuteId);
							sb.append("&");
							sb.append(null ==content?"":content);
							sb.append("&");
							sb.append(null ==score?"":score);
							sb.append("&");
							sb.append(status);
							sb.append("|");
						}while(cur.moveToNext());
					}

				}
				if (cur != null) {
				cur.close();
				}
			}

		}
		String result = sb.toString();
		if(result.length() > 0){
			//去掉最后一个|
			visitDataInfo.shelfGrade = result.substring(0, result.length()-1);
		}
	
	}

	
	/** 获取Excute辅助陈列*/
	private static void setDisplayExecuteString(SQLiteDatabase mSQLiteDatabase, int shopID, VisitDataInfo info) {
		// Copies the "objid,photoids" records from getPhotoIdAndObjId, built from photoid_msg for
		// the ZXGJCL picture type, into toolDisplay. The text is stored as returned.
		StringBuffer toolDisplay = new StringBuffer();
		String strPhotoId = getPhotoIdAndObjId(mSQLiteDatabase, 
				shopID, PhotoType.XLBF_GLJ_ZXGJCL_ZXQ.ordinal(), info.visitType, info.getStartTime());
		toolDisplay.append(strPhotoId);
		info.toolDisplay = toolDisplay.toString();
	}
	
	/**Excute陈列, add新增轮询*/
	private static void setAddDisplayExecuteObj(SQLiteDatabase mSQLiteDatabase, int shopID, VisitDataInfo info) {
		// 新增陈列列表
		StringBuilder tabStr = new StringBuilder();
		// Splits the added-display rows of the visit by DisplayID. A positive id becomes a text
		// record in toolDisplay; a negative id becomes a 10-slot JSON array in addToolDisplay. A
		// DisplayID of 0 matches neither branch and is skipped.
		Cursor cursor = mSQLiteDatabase.query(true, "glj_work_sr_adddisplay",
				null, "ShopID = " + shopID + " and VisitTime=?", new String[]{info.getStartTime()}, null, null, null, null);
		if(cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				JSONArray subArray = new JSONArray();
				try {
					int nDisplayId = cursor.getInt(cursor.getColumnIndex("DisplayID"));
					int nDisplayType = cursor.getInt(cursor.getColumnIndex("DisplayType"));
					String strName = cursor.getString(cursor.getColumnIndex("Name"));
					String StartTime = cursor.getString(cursor.getColumnIndex("BeginTime"));
					String EndTime = cursor.getString(cursor.getColumnIndex("EndTime"));
					String strPhotoID = cursor.getString(cursor.getColumnIndex("PhotoIDs"));
					String strQuestion = cursor.getString(cursor.getColumnIndex("question"));
					String strInputData = "";
					String strInputValueType = "";
					String strQuestionId = "";
					// The stored question text is a JSON array of data items. Its names, input
					// values, value types and item ids are each joined with "#$". Example: items A
					// and B give "A#$B". If the text does not parse as a JSON array, the exception
					// is printed, strQuestion keeps the stored text and the other three stay
					// empty.
					if (!TextUtils.isEmpty(strQuestion)) {
						try {
							JSONArray jsonArray = new JSONArray(strQuestion);
							if (jsonArray != null && jsonArray.length() > 0) {
								strQuestion = "";
								final String split = "#$";
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonObject = jsonArray.getJSONObject(i);
									String dataName = jsonObject.optString("DataItemName");
									String dataInputData = jsonObject.optString("InputData");
									int dataItemValueType = jsonObject.optInt("DataItemValueType");
									int dataItemId = jsonObject.optInt("DataItemId");
									if (i == jsonArray.length() - 1) {
										strQuestion += dataName;
										strInputData += dataInputData; 
										strInputValueType += dataItemValueType;
										strQuestionId += dataItemId;
									} else {
										strQuestion += (dataName + split);
										strInputData += (dataInputData + split); 
										strInputValueType += (dataItemValueType + split);
										strQuestionId += (dataItemId + split);
									}
								} // end for{...}
							} // end if{...}
						} catch (JSONException e) {
							e.printStackTrace();
						} // end try-catch{...}
					} // end if {...}
					String scanResult = cursor.getString(cursor.getColumnIndex("scanResult"));
					// Text record layout: "id,photoids,questions,inputs,valuetypes;". The item ids
					// are not included here, while the JSON form below carries them in slot 8.
					if (nDisplayId > 0) {
						tabStr.append(nDisplayId);
						tabStr.append(",");
						if (strPhotoID == null) {
							strPhotoID = "";
						} else {
							// Photo ids are stored with ';' between them. They are switched to '|'
							// because ';' separates the records of toolDisplay.
							strPhotoID = strPhotoID.replace(';', '|');
						}
						tabStr.append(strPhotoID);
						tabStr.append(",");
						tabStr.append(strQuestion);
						tabStr.append(",");
						tabStr.append(strInputData);
						tabStr.append(",");
						tabStr.append(strInputValueType);
						tabStr.append(";");
					} else if (nDisplayId < 0){
						if (strName == null) {
							strName = "";
						}
						subArray.put(0, strName);					// 陈列名称
						subArray.put(1, nDisplayType);              // 陈列类型
						if (StartTime == null) {
							StartTime = "";
						}
						subArray.put(2, StartTime);					// 开始时间
						if (EndTime == null) {
							EndTime = "";
						}
						subArray.put(3, EndTime);					// 结束时间
						if (strPhotoID == null) {
							strPhotoID = "";
						}
						subArray.put(4, strPhotoID);					// 照片ID
						if (strQuestion == null) {
							strQuestion = "";
						}
						subArray.put(5, strQuestion);					// 问题选项
						if (strInputData == null) {
							strInputData = "";
						}
						subArray.put(6, strInputData);					// 输入数据
						if (strInputValueType == null) {
							strInputValueType = "";
						}
						subArray.put(7, strInputValueType);				// 输入类型
						if (strQuestionId == null) {
							strQuestionId = "";
						}
						subArray.put(8, strQuestionId);					// 问题ID
						if (scanResult == null) {
							scanResult = "";
						}
						subArray.put(9, scanResult);					// 二维码扫描结果
						info.addToolDisplay.put(subArray);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} // end try-catch(){...}
			} while (cursor.moveToNext()); // end do{...}
		} // end if {...}
		if (cursor != null) {
			cursor.close();
		} // end if {...}
		if (tabStr.length() > 0) {
			// Drops the ';' that ends the last text record. toolDisplay is left unchanged when no
			// positive-id rows exist.
			info.toolDisplay = tabStr.substring(0, tabStr.length() - 1);
		}// end if {...}
	}
	
	/**获取货架外陈列*/
	private static void setShelfOutDisplayObj(SQLiteDatabase mSQLiteDatabase, int shopID, VisitDataInfo info) {
		// 货架外陈列列表
		Cursor cursor = mSQLiteDatabase.query(true, "glj_work_zgin_shelfout",
				null, "ShopID=? and visittime=?", new String[]{String.valueOf(shopID), info.getStartTime()},
				null, null, null, null);
		// The PicSumInfo keeps shop, picture type and visit type fixed; only objId (the display
		// type id) and otherId (the row's sort) change per row to select that row's photos.
		PicSumInfo picinfo = new PicSumInfo();
		picinfo.setEventFlag(shopID);
		picinfo.setPicType(PhotoType.GLJ_HJWCLZXQK.ordinal());
		picinfo.setVisitType(Global.G.getVisitType().ordinal());
		if(cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			// Each shelf-out row becomes a 9-slot array, with null text written as "". The array
			// is added to shelfOutDisplay even if a JSONException stopped filling it partway.
			do {
				JSONArray subArray = new JSONArray();
				try {
					String strShelfDisplayTypeName = cursor.getString(cursor.getColumnIndex("displaytypename"));
					if (strShelfDisplayTypeName == null) {
						strShelfDisplayTypeName = "";
					}
					subArray.put(0, strShelfDisplayTypeName);					// 陈列类型名称
					
					int nDisplayType = cursor.getInt(cursor.getColumnIndex("displaytypeId"));
					subArray.put(1, nDisplayType);								// 陈列类型ID
					
					String strShelfPlaceName = cursor.getString(cursor.getColumnIndex("toothpastedisplay"));
					if (strShelfPlaceName == null) {
						strShelfPlaceName = "";
					}
					subArray.put(2, strShelfPlaceName);							// 牙膏陈列	
					
					String strShelfDisplayContent = cursor.getString(cursor.getColumnIndex("skucontents"));
					if (strShelfDisplayContent == null) {
						strShelfDisplayContent = "";
					}
					subArray.put(3, strShelfDisplayContent); 					// SKU内容
					
					String strShelfPopId = cursor.getString(cursor.getColumnIndex("toothbrushdisplay"));
					if (strShelfPopId == null) {
						strShelfPopId = "";
					}
					subArray.put(4, strShelfPopId);          					// 牙刷陈列
					
					String strShelfDisplayPicId = cursor.getString(cursor.getColumnIndex("waterdisplay"));
					if (strShelfDisplayPicId == null) {
						strShelfDisplayPicId = "";
					}
					subArray.put(5, strShelfDisplayPicId);						// 水陈列

					int fullToothLay = cursor.getInt(cursor.getColumnIndex("isfulltooth"));
					subArray.put(6, fullToothLay);								// 全齿排面
					int borderToothLay = cursor.getInt(cursor.getColumnIndex("isbordertooth"));
					subArray.put(7, borderToothLay);							// 边齿排面
					
					int nSort = cursor.getInt(cursor.getColumnIndex("sort"));
					picinfo.setObjId(nDisplayType);
					picinfo.setOtherId(nSort);
					String strPhotoID = BaseInfoReferUtil.getNewProcotolPhotoId(mSQLiteDatabase, picinfo, info.getStartTime());
					if (strPhotoID == null) {
						strPhotoID = "";
					}
					subArray.put(8, strPhotoID); // 多张照片
				} catch (JSONException e) {
					e.printStackTrace();
				}// end try-catch(){...}
				info.shelfOutDisplay.put(subArray);
			} while (cursor.moveToNext());// end do{...}
		}// end if{...}
		if (cursor != null) {
			cursor.close();
		} // end if {...}
	}
	
	/**获取货架摆放*/
	private static void setShelfOutDisplayOtherObj(SQLiteDatabase mSQLiteDatabase, int shopID, VisitDataInfo info) {
		// 货架摆放列表
		Cursor cursor = mSQLiteDatabase.query(true, "glj_work_inner_shelfout",
				null, "ShopID=? and visittime=?", new String[]{String.valueOf(shopID), info.getStartTime()}, 
				null, null, null, null);
		// Uses the same picture type as setShelfOutDisplayObj; photos are told apart only by
		// objId, which here is the factory id, and otherId, which is the sort.
		PicSumInfo picinfo = new PicSumInfo();
		picinfo.setEventFlag(shopID);
		picinfo.setPicType(PhotoType.GLJ_HJWCLZXQK.ordinal());
		picinfo.setVisitType(Global.G.getVisitType().ordinal());
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			// Each row becomes a 5-slot array: "factoryid,factoryname", "typeid,typename", tparea,
			// tbarea and the ';'-joined photo ids. The array is appended to
			// carsaleReturnCommodity.
			do {
				JSONArray subArray = new JSONArray();
				try {
					// 表名称	       显示内容
					// factoryid    厂家ID
					// factoryname	厂家名
					int factoryID =	cursor.getInt(cursor.getColumnIndex("factoryid"));
					String factoryname	= cursor.getString(cursor.getColumnIndex("factoryname"));
					String factory = factoryID + "," + (factoryname == null ? "" : factoryname);
					// typeID	        陈列类型ID
					// 注意:货架摆放的  displaytypeId 为陈列类型
					int typeID = cursor.getInt(cursor.getColumnIndex("displaytypeId"));
					String typeName	= cursor.getString(cursor.getColumnIndex("displaytypename"));
					String type = typeID + "," + (typeName == null ? "" : typeName);
					String tpArea =	cursor.getString(cursor.getColumnIndex("tparea"));
					String gljArea = cursor.getString(cursor.getColumnIndex("tbarea"));
					int nSort = cursor.getInt(cursor.getColumnIndex("sort"));
					picinfo.setObjId(factoryID);
					picinfo.setOtherId(nSort);
					String strPhotoID = BaseInfoReferUtil.getNewProcotolPhotoId(mSQLiteDatabase, picinfo, info.getStartTime());
					// 厂家，陈列类型，tparea，tbarea，照片ID
					subArray.put(0, factory);
					subArray.put(1, type);
					subArray.put(2, (tpArea == null ? "" : tpArea));
					subArray.put(3, (gljArea == null ? "" : gljArea));
					subArray.put(4, (strPhotoID == null ? "" : strPhotoID));
				} catch (JSONException e) {
					e.printStackTrace();
				} // end try-catch{...}
				info.carsaleReturnCommodity.put(subArray);
			} while (cursor.moveToNext());
		}// end if{...}
		if (cursor != null) {
			cursor.close();
		}// end if{...}
	}

	/**
	 * Joins the upload ids of every matching photo with ';'. The result is "" when no photo
	 * matches.
	 */
	public static String getNewProcotolPhotoId(SQLiteDatabase mSQLiteDatabase, int eventflag, int type, int objid, String visittime) {
		Cursor cursor;
		String ret = "";
		cursor = mSQLiteDatabase.query(true, "table_photo_msg", null, "eventflag=" + eventflag+" and pictype=" + type + " and objid=" + objid+" and visittime=?",
				new String[]{visittime}, null, null, null, null);
	    if(cursor != null && cursor.getCount()>0) {
	    	cursor.moveToFirst();
	    	do {
	    		ret = ret + cursor.getString(cursor.getColumnIndex("uploadid"))+";";
	    	}while(cursor.moveToNext());
	    	if(ret.length()>0) {
	        	ret = ret.substring(0, ret.length()-1); //输入的内容应去掉最后一个";"
	    	}
	    }
	    if(cursor != null) {
	    	cursor.close();
	    }
		return ret;
	}
	
	/**
	 * Same as the int overload, but adds otherid to the match, so photos sharing an objid can be
	 * split by position or sort.
	 */
	public static String getNewProcotolPhotoId(SQLiteDatabase mSQLiteDatabase, PicSumInfo picSum , String visittime) {
		Cursor cursor;
		String ret = "";
		cursor = mSQLiteDatabase.query(true, "table_photo_msg", null, "eventflag=" + picSum.getEventFlag() + " and pictype=" + picSum.getPicType() + " and objid=" + picSum.getObjId() + " and otherid=" + picSum.getOtherId() + " and visittime=?",
				new String[]{visittime}, null, null, null, null);
	    if(cursor != null && cursor.getCount()>0) {
	    	cursor.moveToFirst();
	    	do {
	    		ret = ret + cursor.getString(cursor.getColumnIndex("uploadid"))+";";
	    	} while(cursor.moveToNext());
	    	if(ret.length()>0) {
	        	ret = ret.substring(0, ret.length()-1); //输入的内容应去掉最后一个";"
	    	}
	    }
	    if(cursor != null) {
	    	cursor.close();
	    }
		return ret;
	}
	
	/**
	 * For each matching photo, the file is deleted through PhotoUtil and then its table_photo_msg
	 * row is deleted by photoid. The match uses shop, picture type, objid, otherid and visit time.
	 */
	public static void delPhotos(SQLiteDatabase mSQLiteDatabase, PicSumInfo picSum , String visittime) {
		Cursor cursor;
		Database db = new Database();
		cursor = mSQLiteDatabase.query(true, "table_photo_msg", null, "eventflag=" + picSum.getEventFlag() + " and pictype=" + picSum.getPicType()+" and objid=" + picSum.getObjId()+" and otherid=" + picSum.getOtherId()+" and visittime=?",
				new String[]{visittime}, null, null, null, null);
	    if(null != cursor && cursor.getCount() > 0) {
	    	cursor.moveToFirst();
	    	do {
            	int photoID = cursor.getInt(cursor.getColumnIndex("photoid"));
            	PhotoUtil.deletePhoto(photoID);
            	db.DeleteDataByCondition(mSQLiteDatabase, "table_photo_msg", "photoid", photoID);
	    	} while(cursor.moveToNext());
	    }
	    if(cursor != null) {
	    	cursor.close();
	    }
	}
	
	/**
	 * Like the PicSumInfo overload, but without the otherid filter, so every photo with the objid
	 * in this visit is deleted.
	 */
	public static void delPhotos(SQLiteDatabase mSQLiteDatabase, int eventflag, int type, int objid, String visittime) {
		Cursor cursor;
		Database db = new Database();
		// 从数据库中取出
		cursor = mSQLiteDatabase.query(true, "table_photo_msg", null, "eventflag=" + eventflag+" and pictype=" + type + " and objid=" + objid+" and visittime=?",
				new String[]{visittime}, null, null, null, null);
	    if(cursor != null && cursor.getCount()>0) {
	    	cursor.moveToFirst();
	    	do {
            	int photoID = cursor.getInt(cursor.getColumnIndex("photoid"));
            	PhotoUtil.deletePhoto(photoID);
            	db.DeleteDataByCondition(mSQLiteDatabase, "table_photo_msg", "photoid", photoID);
	    	}while(cursor.moveToNext());
	    }
	    if(cursor != null) {
	    	cursor.close();
	    }
	}
	
	/**
	 * Matches only shop, picture type and visit time, so it deletes every photo of that type in
	 * the visit regardless of objid.
	 */
	public static void delPhotos(SQLiteDatabase mSQLiteDatabase, int eventflag, int type, String visittime) {
		Cursor cursor;
		Database db = new Database();
		cursor = mSQLiteDatabase.query(true, "table_photo_msg", null, "eventflag=" + eventflag+" and pictype=" + type +" and visittime=?",
				new String[]{visittime}, null, null, null, null);
	    if(cursor != null && cursor.getCount() > 0) {
	    	cursor.moveToFirst();
	    	do {
            	int photoID = cursor.getInt(cursor.getColumnIndex("photoid"));
            	PhotoUtil.deletePhoto(photoID);
            	db.DeleteDataByCondition(mSQLiteDatabase, "table_photo_msg", "photoid", photoID);
	    	} while(cursor.moveToNext());
	    }
	    if(cursor != null) {
	    	cursor.close();
	    }
	}
	
	/**
	 * Each call inserts a new photoid_msg row and never updates an existing one. Readers that join
	 * all matching rows, such as getProcotolPhotoId, will see every saved set.
	 */
	public static void savePhotoIds(SQLiteDatabase db, PicSumInfo picSum, String photoids, String visittime) {
		ContentValues cv = new ContentValues();
		cv.put("event_flag", picSum.getEventFlag());
		cv.put("photoids", photoids);
		cv.put("phototype", picSum.getPicType());
		cv.put("visittype", picSum.getVisitType());
		cv.put("objid", picSum.getObjId());
		cv.put("otherid", picSum.getOtherId());
		cv.put("visittime", visittime);
		new Database().AddData(db, cv, "photoid_msg");
	}
	
	/** 保存照片ID*/
	public static void savePhotoIds(SQLiteDatabase db, int eventflag, int type, int visittype, String photoids, int id, String visittime) {
		ContentValues cv = new ContentValues();
		cv.put("event_flag", eventflag);
		cv.put("photoids", photoids);
		cv.put("phototype", type);
		cv.put("visittype", visittype);
		cv.put("objid", id);
		cv.put("visittime", visittime);
		new Database().AddData(db, cv, "photoid_msg");
	}
	
	/**
	 * Writes loginurl on every table_photo_msg row whose uploadid equals strUploadId.
	 */
	public static void savaPhotoLoginUrl(SQLiteDatabase db, String strUploadId, String loginUrl) {
		ContentValues cv = new ContentValues();
		cv.put("loginurl", loginUrl);
		Database dbTemp = new Database();
		dbTemp.UpData(db, cv, "table_photo_msg", "uploadid", strUploadId);
	}
	
	/**
	 * Returns the loginurl of the first photo row with this upload id, or "" when none exists.
	 */
	public static String getPhotoLoginUrlById(SQLiteDatabase db, String strUpLoadId) {
		Cursor cursor;
		String ret = "";
		// 从数据库中取出
		cursor = db.query(true, "table_photo_msg", null, "uploadid =? ",
				new String[] {strUpLoadId}, null, null, null, null);
	    if(cursor != null && cursor.getCount()>0) {
	       	cursor.moveToFirst();
	       	ret = cursor.getString(cursor.getColumnIndex("loginurl"));
	    }
	    if (cursor != null) {
	    	cursor.close();
	    }
	    return ret;
	}
	/**获取照片ID*/
	public static String getProcotolPhotoId(SQLiteDatabase mSQLiteDatabase, int eventflag, int type, int visittype, String visittime) {
		Cursor cursor;
		String ret = "";
		cursor = mSQLiteDatabase.query(true, "photoid_msg", null, "event_flag=" + eventflag+" and phototype=" + type + " and visittime=?",
				new String[]{visittime}, null, null, null, null);
	    if(cursor != null && cursor.getCount()>0) {
	    	cursor.moveToFirst();
	    	do {
	    		ret = ret + cursor.getString(cursor.getColumnIndex("photoids"))+";";
	    	}while(cursor.moveToNext());
	    	if(ret.length()>0) {
	        	ret = ret.substring(0, ret.length()-1); //输入的内容应去掉最后一个";"
	    	}
	    }
	    if(cursor != null) {
	    	cursor.close();
	    }
		return ret;
	}   
	/**获取辅助照片ID和objId*/
	public static String getPhotoIdAndObjId(SQLiteDatabase mSQLiteDatabase, int eventflag, int type, int visittype, String visittime) {
		Cursor cursor;
		String ret = "";
		StringBuffer tmpStr = new StringBuffer();
		cursor = mSQLiteDatabase.query(true, "photoid_msg", null, "event_flag=" + eventflag+" and phototype=" + type + " and visittime=?",
				new String[]{visittime}, null, null, null, null);
	    if(cursor != null && cursor.getCount()>0) {
	    	cursor.moveToFirst();
	    	do {
	    		int objId = cursor.getInt(cursor.getColumnIndex("objid"));
	    		String photoIds = cursor.getString(cursor.getColumnIndex("photoids"));
	    		tmpStr.append(objId);
	    		tmpStr.append(",");
	    		tmpStr.append(photoIds.replace(';', '|'));
	    		tmpStr.append(";");
	    	} while (cursor.moveToNext());
	    	ret = tmpStr.toString();
	    	if(ret.length()>0) {
	        	ret = ret.substring(0, ret.length()-1); //输入的内容应去掉最后一个";"
	    	}
	    }
	    if(cursor != null) {
	    	cursor.close();
	    }
		return ret;
	}
	/**获取指定objid的照片ID*/
	public static String getProcotolPhotoId(SQLiteDatabase mSQLiteDatabase, int eventflag, int type, String visittime, int serialnumber) {
		Cursor cursor;
		String ret = "";
		cursor = mSQLiteDatabase.query(true, "photoid_msg", null, "event_flag=" + eventflag+" and phototype=" + type + " and objid=" + serialnumber+" and visittime=?",
				new String[]{visittime}, null, null, null, null);
	    if(cursor != null && cursor.getCount()>0) {
	    	cursor.moveToFirst();
	    	ret = ret + cursor.getString(cursor.getColumnIndex("photoids"));
	    }
	    if(cursor != null) {
	    	cursor.close();
	    }
		return ret;
	} 
	
	/**
	 * An empty visittime drops the time filter, so photos from any visit of the shop match. Empty
	 * upload ids are skipped.
	 */
	public static String getProcotolPhotoId(SQLiteDatabase mSQLiteDatabase, PicSumInfo picSum , String visittime) {
		String ret = "";
		String selection = "eventflag=" + picSum.getEventFlag() +
				" and pictype=" + picSum.getPicType() + " and objid=" + picSum.getObjId() +
				" and otherid=" + picSum.getOtherId() + " and visittime=?";
		String[] selectionArgs = new String[] {visittime};
		if (TextUtils.isEmpty(visittime)) {
			selection = "eventflag=" + picSum.getEventFlag() +
					" and pictype=" + picSum.getPicType() + " and objid=" + picSum.getObjId() +
					" and otherid=" + picSum.getOtherId();
			selectionArgs = null;
		}
		Cursor cursor = mSQLiteDatabase.query(true, "table_photo_msg", null, selection,
		selectionArgs, null, null, null, null);
	    if(cursor != null && cursor.getCount()>0) {
	    	cursor.moveToFirst();
	    	do {
	    		String uploadID =cursor.getString(cursor.getColumnIndex("uploadid"));
	    		// Empty upload IDs are skipped. Kept IDs are joined with ';', with none after the
	    		// last kept ID.
	    		if(!TextUtils.isEmpty(uploadID )){
	    			if(ret.length() > 0)
	    				ret +=";";
	    			ret = ret + uploadID;
	    		}
	    	}while(cursor.moveToNext());
	    }
	    if(cursor != null) {
	    	cursor.close();
	    }
		return ret;
	}


	/**
	 * Writes the application's current visit from CrmApplication, not a visit passed in. Positions
	 * are stored as the bytes of their JSON text, and isupload is reset to 0 so the row is queued
	 * for upload again.
	 */
	public static void storeVisitData(SQLiteDatabase mSQLiteDatabase, int hasorder) {
		Database db = new Database();
		ContentValues cv = new ContentValues();
		VisitDataInfo visitInfo = CrmApplication.getApp().getVisitInfo();
		cv.put("shopid", Integer.valueOf(visitInfo.shopId));
		cv.put("newshopid", Integer.valueOf(visitInfo.newShopId));
		cv.put("deliverid", Integer.valueOf(visitInfo.deliverId));
		cv.put("franchiserid", Integer.valueOf(visitInfo.franchiserId));
		if (visitInfo.startpos != null)
			cv.put("startpos", visitInfo.startpos.toString().getBytes());
		cv.put("starttime", visitInfo.startTime);
		if (visitInfo.endpos != null)
			cv.put("endpos", visitInfo.endpos.toString().getBytes());
		cv.put("endtime", visitInfo.endTime);
		cv.put("isjump", Integer.valueOf(visitInfo.isJump));
		cv.put("jumpexcuse", visitInfo.jumpExcuse);
		cv.put("visittype", Integer.valueOf(visitInfo.visitType));
		cv.put("remark", visitInfo.memoString);
		cv.put("istemp", Integer.valueOf(visitInfo.isTempVisit));
		cv.put("isupload", Integer.valueOf(0));
		// a skipped visit is always stored as having an order
		if (visitInfo.isJump == 1)
			cv.put("hasorder", Integer.valueOf(1));
		else
			cv.put("hasorder", Integer.valueOf(hasorder));
		// The order number is stored only for the LSDD and XLBF visit types.
		if (visitInfo.visitType == Config.VisitType.GLJ_LSDD.ordinal()
				|| visitInfo.visitType == Config.VisitType.GLJ_XLBF.ordinal())
			cv.put("orderno", visitInfo.orderNo);
		cv.put("newcalculate", visitInfo.newCalculate);
		cv.put("codecalculate", visitInfo.codeCalculate);
		cv.put("codeNewCalculate", visitInfo.codeNewCalculate);
		// For visit types other than LSDD, a row with the same newshopid and start time is
		// updated, and otherwise a row is inserted. LSDD visits always insert. The update matches
		// on starttime alone, so every row with that start time receives these values.
		if (visitInfo.visitType != Config.VisitType.GLJ_LSDD.ordinal()
				&& isExistby2Id(mSQLiteDatabase, "visitedshop_msg", "newshopid", visitInfo.newShopId,
						"starttime", visitInfo.startTime))
			db.UpData(mSQLiteDatabase, cv, "visitedshop_msg", "starttime", visitInfo.startTime);
		else
			db.AddData(mSQLiteDatabase, cv, "visitedshop_msg");
	}

	/**
	 * Returns the display ids of the shop's registrations that GpsUtils.isStartDateBeforeEndDate
	 * accepts with today as the start date and the registration's end time as the end date,
	 * skipping those with state 2. Order follows the registration list.
	 */
	public static Integer[] getRegisterPolicyIdArray(SQLiteDatabase mSQLiteDatabase,int shopid) {
		int policyid;
		String enddate;
		int state;

		ArrayList<Integer> policyIdArray = new ArrayList<Integer>();
		ArrayList<DisplayRegisteForm> formList = DisplayRegiste.getDisplayRegisteFormByID(mSQLiteDatabase, shopid);
		int sizeForm = formList.size();

		for (int i=0; i<sizeForm; i++) {
			DisplayRegisteForm form = formList.get(i);
			policyid = form.getDisplayID();
			enddate = form.getEndTime();
			state = form.getState();
			if(GpsUtils.isStartDateBeforeEndDate(GpsUtils.getDate(),enddate)){
				if (state!=2) {
					policyIdArray.add(Integer.valueOf(policyid));
				}
			}	
		}

		Integer[] result = new Integer[policyIdArray.size()];
		if (policyIdArray != null)
			policyIdArray.toArray(result);

		return result;

	}

	/**
	 * Adds addNum to the stored count of photos taken today. A negative addNum lowers the count.
	 */
	public static void storePhotoNum(SQLiteDatabase mSQLiteDatabase,CrmApplication crmApplication,int addNum) {
		int todayTakePhotoNum = PrefsSys.getTodayTakePhotoNum();
		PrefsSys.setTodayTakePhotoNum(todayTakePhotoNum+addNum);
	}

	/**
	 * Type 0 moves photos filed under eventflag 0 with pictype 1 onto eventFlag and sets their
	 * isfinish. Type 1 sets isfinish on eventFlag's pictype 1 photos. Any other type sets it on
	 * eventFlag's photos of every pictype except 1.
	 */
	public static void setPhotoStatus(SQLiteDatabase mSQLiteDatabase,int eventFlag, int status, int type) {
		ContentValues cv = new ContentValues();
		String strevent="";
		cv.put("isfinish", Integer.valueOf(status));

		if (type == 0)
		{
			cv.put("eventflag", Integer.valueOf(eventFlag));
			strevent = "eventflag=" + 0 + " and pictype=" + 1;

		} else if (type == 1)
			strevent = "eventflag=" + eventFlag + " and pictype=" + 1;
		else
			strevent = "eventflag=" + eventFlag + " and pictype<>" + 1;
		
		mSQLiteDatabase.update("table_photo_msg", cv, strevent, null);
	}

	/**
	 * Counts photos that are not uploaded, are marked finished and still have their file,
	 * FILE_IMAGE_DIR + name + ".dat", on disk.
	 */
	public static int getUnuploadPhotoNum(SQLiteDatabase sqLiteDatabase) {
		Cursor cur = null;
		int id;
		String name;
		String fileName;
		int num = 0;
		try {
			cur = sqLiteDatabase.query(true, "table_photo_msg", null, null,
					null, null, null, null, null);
		} catch (Exception e) {
			if (cur != null)
				cur.close();
		}

		if (cur != null && cur.getCount() > 0) {
			if (cur.moveToFirst()) {
				do {
					id = cur.getInt(cur.getColumnIndex("isupload"));
					if(id==0){
						id=cur.getInt(cur.getColumnIndex("isfinish"));
						// In a do-while loop, continue jumps to the moveToNext condition, so
						// unfinished rows are skipped without ending the loop.
						if(id==0)
							continue;
						name = cur.getString(cur.getColumnIndex("name"));
						fileName = Constant.FILE_IMAGE_DIR + name + ".dat";
						if(FileManager.fileIsExist(fileName))
							num++;
					}
				} while (cur.moveToNext());
			}
		}

		if (cur != null)
			cur.close();

		return num;
	}

	/**
	 * Removes every photo whose isfinish is 0. The ids are gathered and the cursor is closed
	 * before any file or row is deleted, so the deletes do not run against an open cursor on the
	 * same table.
	 */
	private static void clearUnusefulPhoto(SQLiteDatabase mSQLiteDatabase,Database db) {
		ArrayList<Integer> delIdArray = new ArrayList<Integer>();
		Cursor cur = null;
		int id;
		try
		{
			cur = mSQLiteDatabase.query(true, "table_photo_msg", null, "isfinish= 0", null, null, null, null, null);
		}
		catch(Exception e)
		{
			if(cur != null)
				cur.close();
		}
		if(cur != null && cur.getCount() > 0)
		{
			if(cur.moveToFirst())
			{
				do
				{
					id = cur.getInt(cur.getColumnIndex("photoid"));
					delIdArray.add(Integer.valueOf(id));	
				}
				while(cur.moveToNext());
			}
		}
		if(cur != null)
		cur.close();
		
		for(int i = 0; i< delIdArray.size(); i++)
		{
			id = delIdArray.get(i);
			PhotoUtil.deletePhoto(id);
			db.DeleteDataByCondition(mSQLiteDatabase, "table_photo_msg", "photoid", id);
		}
	}

	/**
	 * Finds visits with no end time, deletes their work data through VisitDataUtil by start time,
	 * and then, after the cursor is closed, deletes their visitedshop_msg rows by start time.
	 */
	private static void clearUnusefulVisitData(SQLiteDatabase mSQLiteDatabase,Database db) {

		ArrayList<String> timearray = new ArrayList<String>();
		Cursor cur = null;
		String time;
		timearray.clear();
		try {
			cur = mSQLiteDatabase.query(true, "visitedshop_msg", null, null,
					null, null, null, null, null);
		} catch (Exception e) {
			if (cur != null)
				cur.close();
		}
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				String endtime = cur.getString(cur
						.getColumnIndex("endtime"));

				if (endtime == null || endtime.length() == 0) {
					time = cur.getString(cur.getColumnIndex("starttime"));
					timearray.add(time);
					VisitDataUtil.deleteVisitDataByVisitTime(mSQLiteDatabase,time);

				}

			} while (cur.moveToNext());
		}
		if (cur != null)
			cur.close();
		if (timearray != null && timearray.size() > 0) {
			for (int i = 0; i < timearray.size(); i++) {

				db.DeleteDataByStr(mSQLiteDatabase, "visitedshop_msg",
						"starttime", timearray.get(i));
			}
		}
	}

	/**
	 * Clears unfinished visits first and then unfinished photos.
	 */
	private static void clearUnusefulData(SQLiteDatabase mSQLiteDatabase,Database db) {
		clearUnusefulVisitData(mSQLiteDatabase,db);
		clearUnusefulPhoto(mSQLiteDatabase,db);
	}

	public static void clearUnusefullOrderNo(SQLiteDatabase mSQLiteDatabase,String orderNo) {
		// Removes every order row with this order number.
		mSQLiteDatabase.delete("order_manager_msg", "orderno = ?", new String[]{orderNo});
	}

	/**
	 * Deletes the files and rows of every uploaded photo. Picture type 69 is removed by name
	 * through SignatureActivity; all others are removed by id through PhotoUtil.
	 */
	private static void clearOverduePhoto(SQLiteDatabase mSQLiteDatabase,Database db) {
		Cursor cur = null;
		ArrayList<Integer> delIdArray = new ArrayList<Integer>();
		int type, id;
		delIdArray.clear();
		try {
			cur = mSQLiteDatabase.query(true, "table_photo_msg", null,
					"isupload = 1", null, null, null, null, null);
		} catch (Exception e) {
			if (cur != null)
				cur.close();
		}
		if (cur != null && cur.getCount() > 0) {
			if (cur.moveToFirst()) {
				do {
					id = cur.getInt(cur.getColumnIndex("photoid"));
					type = cur.getInt(cur.getColumnIndex("pictype"));
					// signature pictures are stored by name
					if(type == 69)
					{
						String photoName;
						photoName = cur.getString(cur.getColumnIndex("name"));					
						 SignatureActivity.deletePhoto(photoName);
					}
					else
						PhotoUtil.deletePhoto(id);
					delIdArray.add(Integer.valueOf(id));
				} while (cur.moveToNext());
			}
		}
		if (cur != null)
			cur.close();
		if (delIdArray != null && delIdArray.size() > 0) {
			for (int i = 0; i < delIdArray.size(); i++) {
				db.DeleteDataByCondition(mSQLiteDatabase, "table_photo_msg",
						"photoid", delIdArray.get(i).intValue());
			}

		}
	}

	/**
	 * Same two-step removal as clearUnusefulVisitData, but for visits with isupload 1 instead of
	 * visits without an end time.
	 */
	private static void clearOverdueVisitData(SQLiteDatabase mSQLiteDatabase,Database db) {
		Cursor cur = null;
		ArrayList<String> timearray = new ArrayList<String>();
		String time;
		timearray.clear();
		try {
			cur = mSQLiteDatabase.query(true, "visitedshop_msg", null, null,
					null, null, null, null, null);
		} catch (Exception e) {
			if (cur != null)
				cur.close();
		}

		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				if (cur.getInt(cur.getColumnIndex("isupload")) == 1) {
					time = cur.getString(cur.getColumnIndex("starttime"));
					timearray.add(time);
					VisitDataUtil.deleteVisitDataByVisitTime(mSQLiteDatabase,
							time);
				}
			} while (cur.moveToNext());
		}
		if (cur != null)
			cur.close();
		if (timearray != null && timearray.size() > 0) {
			for (int i = 0; i < timearray.size(); i++) {

				db.DeleteDataByStr(mSQLiteDatabase, "visitedshop_msg",
						"starttime", timearray.get(i));
			}
		}
	}

	/**
	 * Removes uploaded visits first and then uploaded photos.
	 */
	private static void clearOverdueData(SQLiteDatabase mSQLiteDatabase,Database db) {

		clearOverdueVisitData(mSQLiteDatabase,db);
		clearOverduePhoto(mSQLiteDatabase,db);
	}

	/**
	 * Returns [rows dated today, rows not uploaded]. The date is compared by string equality with
	 * GpsUtils.getDate, so stored dates must use the same format.
	 */
	public static int[] getSignNum(SQLiteDatabase sqLiteDatabase) {
		int[] num = new int[2];
		int todayNum=0;
		int unSendNum=0;
		String date;
		int isupload=0;
		
		Cursor cur = sqLiteDatabase.query(true, "table_time_manage",
				null, null, null, null, null, null, null);

		if (cur != null && cur.getCount() > 0) {
			if (cur.moveToFirst()) {
				String curDate=GpsUtils.getDate();
				do {
					date = cur.getString(cur.getColumnIndex("date"));
					isupload=cur.getInt(cur.getColumnIndex("isupload"));
					
					if(isupload!=1)
						unSendNum++;
					if(date.equals(curDate))
						todayNum++;
					
				} while (cur.moveToNext());
			}
		}
		if (cur != null)
			cur.close();
		
		num[0] = todayNum;
		num[1] = unSendNum;
		return num;
	}

	/**
	 * Loads non-uploaded ct_visit_msg rows into uploadlist and returns how many were added. shopid
	 * 0 loads all of them; any other value also filters by visit type.
	 */
	public static int getSatrapVisitData(int shopid, int visittype,SQLiteDatabase mSQLiteDatabase,
			LinkedList<VisitDataInfo> uploadlist) {
		Cursor cur = null;
		if (shopid == 0)
			cur = mSQLiteDatabase.query(true, "ct_visit_msg", null,
					"isupload=0", null, null, null, null, null);
		else
			cur = mSQLiteDatabase.query(true, "ct_visit_msg", null,
					"isupload=0 and shopid=" + shopid + " and visittype="
							+ visittype, null, null, null, null, null);
		int count = 0;

		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {

				VisitDataInfo data = new VisitDataInfo();
				data.visitType = cur.getInt(cur.getColumnIndex("visittype"));
				data.planID = cur.getInt(cur.getColumnIndex("planid"));
				data.personID = cur.getInt(cur.getColumnIndex("personid"));
				data.shopId = cur.getInt(cur.getColumnIndex("shopid"));
				// newShopId is filled from the shopid column, the same as shopId.
				data.newShopId = cur.getInt(cur.getColumnIndex("shopid"));
				try {
					// endpos is parsed before startpos, so a bad endpos blob leaves startpos unset
					// for that row.
					data.endpos = new JSONObject(new String(cur.getBlob(cur
							.getColumnIndex("endpos"))));
					data.startpos = new JSONObject(new String(cur.getBlob(cur
							.getColumnIndex("startpos"))));
				} catch (JSONException e) {

					e.printStackTrace();
				}

				data.startTime = cur.getString(cur.getColumnIndex("starttime"));
				data.endTime = cur.getString(cur.getColumnIndex("endtime"));
				data.skuNum = cur.getInt(cur.getColumnIndex("sukNum"));
				data.posNum = cur.getInt(cur.getColumnIndex("posNum"));
				data.memo = cur.getString(cur.getColumnIndex("memo"));
				String _scores = null;
				_scores = cur.getString(cur.getColumnIndex("score"));

				// The score column is a comma list converted element by element. Example: "3,5,0"
				// gives {3, 5, 0}.
				String[] scorearray = _scores.split(",");
				int[] scores = new int[scorearray.length];
				for (int i = 0; i < scorearray.length; i++) {
					scores[i] = GpsUtils.strToInt(scorearray[i]);
				}
				data.scores  = scores;

				int visitType = cur.getInt(cur.getColumnIndex("visittype"));
				data.visitType = visitType;

				if (visitType == Config.VisitType.YL_XTBF.ordinal()) {

				} else if (visitType == Config.VisitType.HJ_XTBF.ordinal()) {

				}

				uploadlist.add(data);
				count++;

			} while (cur.moveToNext());
		}

		if (cur != null) {
			cur.close();
		}

		return count;
	}

	private static void setHTMemoRecord(SQLiteDatabase mSQLiteDatabase,int shopId,
			VisitDataInfo visitDataInfo) {
		// Adds one [memorecordtype, memorecordinfo] array to notebook for each memo record of the
		// shop and visit.
		Cursor cur = mSQLiteDatabase
				.query(true, "table_mdbf_memorecord", null, "shopid = " + shopId + " and " + "visittime=?",
						new String[] { visitDataInfo.getStartTime() }, null, null, null, null);
		if(cur != null && cur.getCount() > 0)
		{
			JSONArray obj;
			cur.moveToFirst();
			do
			{
				obj = new JSONArray();
				try {
					String type = cur.getString(cur.getColumnIndex("memorecordtype"));
					obj.put(0, type);
					obj.put(1, cur.getString(cur.getColumnIndex("memorecordinfo")));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				visitDataInfo.notebook.put(obj);
			}while(cur.moveToNext());
		}
		if(cur != null)
			cur.close();
	}

	/**
	 * Returns [franshierid, deliverid, type] from the first deliver row whose ';' commodity list
	 * contains goodsId. Type 1 rows are searched among the shop's deliver ids and type 2 rows
	 * among its second deliver ids. The result is all zeros when the shop is unknown or nothing
	 * matches.
	 */
	public static int[] getDeliverInfoByGoodsId(SQLiteDatabase mSQLiteDatabase,int shopId,int goodsId)
	{
		FormShopItem formshopItem;
		String deliverId, type2DeliverId;
		int[] deliverInfo = new int[3];
		formshopItem = ShopManageUtil.getShopDetail(mSQLiteDatabase,shopId);
		if(formshopItem == null)
			return deliverInfo;
		// Arrays.toString plus removing the brackets turns "4;9" into "4, 9", which fits inside
		// SQL IN ( ).
		deliverId = Arrays.toString(formshopItem.getStrDeliverID().split(";"));
		deliverId = deliverId.substring(1, deliverId.length()-1);
		
		type2DeliverId = formshopItem.getStrSecondDeliverID();
		type2DeliverId = Arrays.toString(type2DeliverId.split(";"));
		type2DeliverId = type2DeliverId.substring(1, type2DeliverId.length()-1);
		String strCommodityIds;
		Cursor cur = mSQLiteDatabase.query(true, 
			"table_dn_querydeliverack" , null,
			"(deliverid in (" +deliverId+") and type = 1)" + 
			" or (deliverid in (" +type2DeliverId+") and type = 2)",
			 null, null, null, null,null);
		if(cur != null && cur.getCount() > 0)
		{
			cur.moveToFirst();
			int i;
			String[] commodityIdArray;
			do
			{
				strCommodityIds = cur.getString(cur.getColumnIndex("commodityids"));
				commodityIdArray = strCommodityIds.split(";");
				for(i=0; i<commodityIdArray.length; i++)
				{
					if(goodsId == GpsUtils.strToInt(commodityIdArray[i]))
					{
						deliverInfo[0] = cur.getInt(cur.getColumnIndex("franshierid"));
						deliverInfo[1] = cur.getInt(cur.getColumnIndex("deliverid"));
						deliverInfo[2] = cur.getInt(cur.getColumnIndex("type"));
						break;
					}
				}
				// i is below the length only when the inner loop broke on a match, so the outer
				// loop stops at the first matching row.
				if(i < commodityIdArray.length)
					break;
			}while(cur.moveToNext());
		}
		if(cur != null)
			cur.close();
		return deliverInfo;
	}

	/**
	 * Returns the sort's sortname, or "" when no row exists.
	 */
	public static String getSortName(SQLiteDatabase mSQLiteDatabase,int sortid)
	{
		Cursor cur;
		String result = "";
		cur = mSQLiteDatabase.query(true, 
				"table_dn_querycommoditysortack"
				, null, "sortid=" + sortid,
				null, null, null, null,null);
		if(cur != null && cur.getCount() >0)
		{
			cur.moveToFirst();
			result = cur.getString(cur.getColumnIndex("sortname"));
		}
		if(cur != null)
			cur.close();
		return result;
	}
	
	/**
	 * Parses the first matching row's ';' commodity list with GpsUtils.parseNumberString. The
	 * result is null when the franchiser has no row.
	 */
	public static int[] getFranchiserCommodityList(SQLiteDatabase sqlite, int franchiserId) {
		Cursor cur = null;
		int[] list = null;
		int index;
		cur = sqlite.query("table_dn_queryfranchiserack", null, "FranchiserID="+franchiserId, null, null,
				null, null);
		if(cur != null && cur.getCount() > 0)
		{
			cur.moveToFirst();
			index = cur.getColumnIndex("strcommodityid");
			list = GpsUtils.parseNumberString(cur.getString(index),";", 0);
		}
		
		if(cur != null)
			cur.close();
		return list;
	}

	/**
	 * Same as getFranchiserCommodityList, reading the commoditys column of the channel's product
	 * row.
	 */
	public static int[] getChannelCommodityList(SQLiteDatabase sqlite, int channelId) {
		Cursor cur = null;
		int[] list = null;
		int index;
		cur = sqlite.query("table_dn_querychannel_product_msg", null, "channelid="+channelId, null, null,
				null, null);
		if(cur != null && cur.getCount() > 0)
		{
			cur.moveToFirst();
			index = cur.getColumnIndex("commoditys");
			list = GpsUtils.parseNumberString(cur.getString(index),";", 0);
		}
		
		if(cur != null)
			cur.close();
		return list;
	}

	/**
	 * Empties the temporary and per-day tables, removes the other_single_things rows named
	 * Constant.typeName[7], then removes uploaded visits and photos, and then unfinished ones.
	 */
	public static void cleanNotTodayTables(SQLiteDatabase mSQLiteDatabase)
	{
		Database db = new Database();
		db.clearTable(mSQLiteDatabase,"cxdb_basic_msg");
		db.clearTable(mSQLiteDatabase, "carsale_return_commodity_msg");
		db.clearTable(mSQLiteDatabase,"visiting_shop_para_msg");
		db.clearTable(mSQLiteDatabase,"table_dn_queryshopsaleack");
		db.clearTable(mSQLiteDatabase,"table_dn_queryfranchiserstockack");
		db.clearTable(mSQLiteDatabase,"table_temp_queryshopitemack");
		db.clearTable(mSQLiteDatabase,"table_temp_arrange_queryshopitemack");
		db.clearTable(mSQLiteDatabase,"table_dn_querytodayneeddelivershopack");
		db.DeleteDataByStr(mSQLiteDatabase,"other_single_things", "name", 
				Constant.typeName[7]);
		db.clearTable(mSQLiteDatabase,"table_zdy_visitstatus");
		db.clearTable(mSQLiteDatabase,"chancepoint_msg");
		db.clearTable(mSQLiteDatabase,"table_temp_feequery_msg");
		db.clearTable(mSQLiteDatabase,"table_temp_querycommodityack");
		db.clearTable(mSQLiteDatabase,"glj_temp_shelfgrade");
		db.clearTable(mSQLiteDatabase,"glj_temp_displayactivity");
		db.clearTable(mSQLiteDatabase,"glj_temp_necessarysell");
		db.clearTable(mSQLiteDatabase,"table_glj_combo_data");
		clearOverdueData(mSQLiteDatabase,db);
		clearUnusefulData(mSQLiteDatabase,db);
	}

	
	/*
	 * 获取发货拜访的数据
	 */
	public static int getDeliverVisitData(int shopid, int visittype, SQLiteDatabase db, LinkedList<VisitDataInfo> uploadlist) {
		int uploadnum=0;
		Cursor cur = null;
		if (shopid == 0) {
			cur = db.query(true, "deliver_visit", null, "isupload=0", null, null, null, null, null);
		} else {
			cur = db.query(true, "deliver_visit", null, "isupload=0 and deliverid="+shopid, null, null, null, null, null);
		}
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				VisitDataInfo visitDataInfo = new VisitDataInfo();
				visitDataInfo.visitType = cur.getInt(cur.getColumnIndex("visittype")); // 拜访类型
				visitDataInfo.shopId = shopid;
				visitDataInfo.newShopId = shopid;
				visitDataInfo.setPlanID(cur.getInt(cur.getColumnIndex("planid")));
				visitDataInfo.setDeliverId(cur.getInt(cur.getColumnIndex("deliverid")));
				try {
					visitDataInfo.setEndPos(new JSONObject(new String(cur.getBlob(cur.getColumnIndex("endpos")))));
					visitDataInfo.setStartPos(new JSONObject(new String(cur.getBlob(cur.getColumnIndex("startpos")))));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				visitDataInfo.setStartTime(cur.getString(cur.getColumnIndex("starttime")));
				visitDataInfo.setEndTime(cur.getString(cur.getColumnIndex("endtime")));
				visitDataInfo.setDeliverSuggest(cur.getString(cur.getColumnIndex("deliverSuggest")));
				visitDataInfo.setProvideStr(cur.getString(cur.getColumnIndex("provide")));
				visitDataInfo.setGoalStr(cur.getString(cur.getColumnIndex("goal")));
				visitDataInfo.setDeliveryStr(cur.getString(cur.getColumnIndex("delivery")));
				visitDataInfo.setStockStr(cur.getString(cur.getColumnIndex("stock")));
				visitDataInfo.setPreDueNum(cur.getString(cur.getColumnIndex("preDueNum")));
				visitDataInfo.setPreDueDispose(cur.getString(cur.getColumnIndex("preDueDispose")));
				visitDataInfo.setComplaintNum(cur.getString(cur.getColumnIndex("complaintNum")));
				visitDataInfo.setComplaintDispose(cur.getString(cur.getColumnIndex("complaintDispose")));
				visitDataInfo.setInterviewSuggest(cur.getString(cur.getColumnIndex("interviewSuggest")));
				visitDataInfo.setMarketStr(cur.getString(cur.getColumnIndex("marketmanage")));
				visitDataInfo.setFinanceStr(cur.getString(cur.getColumnIndex("financemanage")));

				uploadlist.add(visitDataInfo);
				uploadnum++;
			} while (cur.moveToNext());
		}
		if (cur != null) {
			cur.close();
		}
		return uploadnum;
	}
	
	/*
	 * 从sqlite里面直接取出商店名称
	 */
	public static String getShopName(SQLiteDatabase db, int shopid) {
		String str = "";
		Cursor cur = null;
		if(shopid > 0){
			cur = db.query(true, "table_dn_queryshopitemack", null, "shopid="+shopid, null, null, null, null, null);
		} else {
			cur = db.query(true, "table_dn_queryshopitemack", null, "tempshopid="+shopid, null, null, null, null, null);
		}
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			str = cur.getString(cur.getColumnIndex("shortname"));
		}
		if (cur != null) {
			cur.close();
		}
		
		if (TextUtils.isEmpty(str)) {
			cur = db.query(true, "table_dn_queryhistoryshop", null, "shopid="+shopid, null, null, null, null, null);
			if (cur != null && cur.getCount() > 0) {
				cur.moveToFirst();
				str = cur.getString(cur.getColumnIndex("customername"));
			}
			if (cur != null) {
				cur.close();
			}
		}

		return str;
	}
	
	/*
	 * 从sqlite里面直接取出商店详细信息
	 */
	public static FormShopItem getShopDetailInfo(SQLiteDatabase db, int shopid) {
		FormShopItem formShopItem = null;
		Cursor cur = null;
		if(shopid > 0){
			cur = db.query(true, "table_dn_queryshopitemack", null, "shopid="+shopid, null, null, null, null, null);
		} else {
			cur = db.query(true, "table_dn_queryshopitemack", null, "tempshopid="+shopid, null, null, null, null, null);
		}
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			formShopItem = new FormShopItem();
			formShopItem.setShortName(cur.getString(cur.getColumnIndex("shortname"))); // 商店简称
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
			// Column names do not always match the setter names; for example linkage feeds
			// setKAID, tgtype feeds setTgShop and secondedeliver feeds setStrSecondDeliverID.
			formShopItem.setKAID(cur.getInt(cur.getColumnIndex("linkage")));
			formShopItem.setDefineChannel(cur.getInt(cur.getColumnIndex("definechannel")));
			formShopItem.setMonthVisitedTime(cur.getInt(cur.getColumnIndex("monthvisitedtime")));
			formShopItem.setRejectReason(cur.getString(cur.getColumnIndex("rejectreason")));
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
			formShopItem.setCustomerSystemId(cur.getInt(cur.getColumnIndex("customersystem")));
			formShopItem.setShopType(cur.getInt(cur.getColumnIndex("shoptype")));
			formShopItem.setIsFactoryFee(cur.getInt(cur.getColumnIndex("shfactoryfee")));
			formShopItem.setContactInfo(cur.getString(cur.getColumnIndex("contactinfo")));
			formShopItem.setCPCode(cur.getString(cur.getColumnIndex("cpcode")));
			formShopItem.setFranchiserShopCode(cur.getString(cur.getColumnIndex("franchisershopcode")));
            formShopItem.setSale(cur.getString(cur.getColumnIndex("sale")));
            formShopItem.setPhotoIds(cur.getString(cur.getColumnIndex("photoids")));
            formShopItem.setShopSource(cur.getInt(cur.getColumnIndex("shopsource")));
			formShopItem.setIsNeedCollectShopInfo(cur.getInt(cur.getColumnIndex("IsNeedCollectShopInfo")));
			formShopItem.setCustomerType(cur.getInt(cur.getColumnIndex("customertype")));
			formShopItem.setServerMode(cur.getInt(cur.getColumnIndex("servermode")));
		}
		
		if (cur != null) {
			cur.close();
		}
		
		return formShopItem;
	}

    /*
	* 从sqlite里面直接取出商店详细信息
	*/
    public static FormShopItem getShopDetailInfoA(SQLiteDatabase db, int shopid) {
        FormShopItem formShopItem = null;
        Cursor cur = db.query(true, "table_temp_queryshopitemack", null, "shopid="+shopid, null, null, null, null, null);
        if (cur != null && cur.getCount() > 0) {
            cur.moveToFirst();
            formShopItem = new FormShopItem();
            formShopItem.setShortName(cur.getString(cur.getColumnIndex("shortname"))); // 商店简称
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
            formShopItem.setSale(cur.getString(cur.getColumnIndex("sale")));
            formShopItem.setPhotoIds(cur.getString(cur.getColumnIndex("photoids")));
            formShopItem.setShopSource(cur.getInt(cur.getColumnIndex("shopsource")));
        }

        if (cur != null) {
            cur.close();
        }

        return formShopItem;
    }

	/**
	 * Looks at the shop's unvisited orders and returns true only when the first row's visit time
	 * falls on today.
	 */
	public static boolean isExistTempOrder(SQLiteDatabase db, int shopid) {
		Cursor cur = db.query(true, "order_manager_msg", null, "shopid="+shopid+" and isvisit=0", null, null, null, null, null);
		boolean isExistTempOrder = false;
		if(cur != null && cur.getCount()>0){
			cur.moveToFirst();
			// 只看第一条记录的拜访时间是否为今天
			String visittime = cur.getString(cur.getColumnIndex("visittime"));
			if(GpsUtils.isTimeownToday(visittime)){
				isExistTempOrder = true;
			}
		}
		if (cur != null) {
			cur.close();
		}
		return isExistTempOrder;
	}
	/*
	 * 若visitedshop_msg表中存在同一家商店，同一个拜访类型的数据，则读出一部分已存在数据，再结合新申请的数据，为完整的已拜访数据
	 */
	public static void getVisitedData(SQLiteDatabase db, CrmApplication crmapplication, int shopid, int visittype, VisitDataInfo visitdatainfo) throws JSONException {
		int newshopid = shopid;
		if(shopid < 0) {
			newshopid = getNewShopIdByTempId(db, shopid);
		}
		Cursor cur = db.query(true, "visitedshop_msg", null, "newshopid="+shopid+" or shopid="+shopid, null, null, null, null, null);
		if(cur != null && cur.getCount()>0){
			cur.moveToFirst();
			do{
				String starttime = cur.getString(cur.getColumnIndex("starttime"));
				String endtime = cur.getString(cur.getColumnIndex("endtime"));
				if(TextUtils.isEmpty(starttime) || TextUtils.isEmpty(endtime)){
					continue;
				}
				int curtype = cur.getInt(cur.getColumnIndex("visittype"));
				if(curtype == visittype){
					visitdatainfo.newShopId = cur.getInt(cur.getColumnIndex("newshopid"));
					// A stored negative newshopid means a temporary shop. Once that shop has a
					// real id, every visit row for the temporary id is rewritten to the real id.
					if(visitdatainfo.newShopId<0 && newshopid > 0){
						updateVisitedShopNewId(db, shopid, newshopid);
						visitdatainfo.newShopId = newshopid;
					}
					visitdatainfo.shopId = cur.getInt(cur.getColumnIndex("shopid"));
					visitdatainfo.franchiserId = cur.getInt(cur.getColumnIndex("franchiserid"));
					visitdatainfo.deliverId = cur.getInt(cur.getColumnIndex("deliverid"));
					visitdatainfo.startTime = cur.getString(cur.getColumnIndex("starttime"));
					visitdatainfo.orderNo = cur.getString(cur.getColumnIndex("orderno"));
					byte[] b = cur.getBlob(cur.getColumnIndex("startpos"));
					if (b != null && b.length > 0) {
						visitdatainfo.startpos = new JSONObject(new String(b));
					} else {
						// When no start position was stored, the position is taken from Position
						// for the shop.
						visitdatainfo.startpos = Position.getPosJSONObject(visitdatainfo.newShopId);
					}
					break;
				}
			}while(cur.moveToNext());
		}
		if (cur != null) {
			cur.close();
		}
	}


    /**
     * Reuses today's still-open visit of the same type, if one exists, and returns early.
     * Otherwise it inserts a new visitedshop_msg row with the current time, the shop's position
     * and its first deliver and franchiser ids.
     */
    public static void setStartVisitData(SQLiteDatabase mSQLiteDatabase,
            CrmApplication crmApplication, int shopID, int visitType, VisitDataInfo visitdatainfo,
            int distance, String visitLocDesc) throws JSONException {
        int newshopId = shopID;
        if (shopID < 0) {
            newshopId = getNewShopIdByTempId(mSQLiteDatabase, shopID);
        }
        boolean isExist = false;
        Cursor cur = mSQLiteDatabase.query(true, "visitedshop_msg", null, "newshopid"
                + "=" + shopID + " or " + "shopid" + "=" + shopID, null, null, null, null,
                null);
        if (cur != null && cur.getCount() > 0) {
            // isExist becomes true when the shop has any visit row at all, of any type or day. In
            // that case the new row does not record distance or location text.
            isExist = true;
            cur.moveToFirst();
            do {
                String endTime = "";
                endTime = cur.getString(cur.getColumnIndex("endtime"));
                if (endTime == null || endTime.length() <= 0) {
                    int curtype = 1;
                    String startTime = cur.getString(cur.getColumnIndex("starttime"));
                    if (startTime != null) {
                        if (GpsUtils.isTimeownToday(startTime)) {
                            curtype = cur.getInt(cur.getColumnIndex("visittype"));
                            if (curtype == visitType) {
                                visitdatainfo.newShopId = cur.getInt(cur
                                        .getColumnIndex("newshopid"));
                                if (visitdatainfo.newShopId < 0 && newshopId > 0) {
                                    updateVisitedShopNewId(mSQLiteDatabase, shopID, newshopId);
                                    visitdatainfo.newShopId = newshopId;
                                }
                                visitdatainfo.shopId = cur.getInt(cur
                                        .getColumnIndex("shopid"));
                                visitdatainfo.franchiserId = cur.getInt(cur
                                        .getColumnIndex("franchiserid"));
                                visitdatainfo.deliverId = cur.getInt(cur
                                        .getColumnIndex("deliverid"));
                                visitdatainfo.startTime = cur.getString(cur
                                        .getColumnIndex("starttime"));
                                byte[] startpos = cur.getBlob(cur
                                        .getColumnIndex("startpos"));
                                if (startpos != null && startpos.length > 0) {
                                    visitdatainfo.startpos = new JSONObject(new String(startpos));
                                } else {
                                    visitdatainfo.startpos = Position
                                            .getPosJSONObject(visitdatainfo.newShopId);
                                }
                                cur.close();
                                return;
                            }
                        }
                    }
                }
            } while (cur.moveToNext());
        }
        if (cur != null) {
            cur.close();
        }
        // New-row path: shopId keeps the argument, which may be a temporary id, while newShopId
        // carries the resolved id.
        visitdatainfo.newShopId = newshopId;
        visitdatainfo.shopId = shopID;
        visitdatainfo.startTime = GpsUtils.getDateTime();
        visitdatainfo.startpos = Position.getPosJSONObject(shopID);
        setFransierIdAndDeliverId(mSQLiteDatabase, visitdatainfo);
        Database db = new Database();
        ContentValues cv = new ContentValues();
        cv.put("shopid", visitdatainfo.shopId);
        cv.put("newshopid", visitdatainfo.newShopId);
        cv.put("deliverid", visitdatainfo.deliverId);
        cv.put("franchiserid", visitdatainfo.franchiserId);
        cv.put("startpos", visitdatainfo.startpos.toString().getBytes());
        cv.put("starttime", visitdatainfo.startTime);
        cv.put("visittype", visitdatainfo.visitType);
        cv.put("is_tg", crmApplication.getVisitInfo().is_tg);
        cv.put("isupload", 0);
        if (!isExist) {
            cv.put("visitdistance", distance);
            cv.put("visitLocDesc", visitLocDesc);
        }
        db.AddData(mSQLiteDatabase, cv, "visitedshop_msg");
    }

    /**
     * Like setStartVisitData, but reuses any visit of the type started today, whether or not it
     * has ended. The new row takes its visit type from the application's current visit and sets
     * neither isupload nor distance fields.
     */
    public static void setVisitedData(SQLiteDatabase mSQLiteDatabase,
            CrmApplication crmApplication, int shopID, int visitType, VisitDataInfo visitdatainfo)
            throws JSONException {
        int newshopId = shopID;
        if (shopID < 0) {
            newshopId = getNewShopIdByTempId(mSQLiteDatabase, shopID);
        }
        Cursor cur = mSQLiteDatabase.query(true, "visitedshop_msg", null, "newshopid"
                + "=" + shopID + " or " + "shopid" + "=" + shopID, null, null, null, null,
                null);
        if (cur != null && cur.getCount() > 0) {
            cur.moveToFirst();
            do {
                String endTime = "";
                int curtype = 1;
                endTime = cur.getString(cur.getColumnIndex("endtime"));
                String startTime = cur.getString(cur.getColumnIndex("starttime"));
                if (startTime != null && GpsUtils.isTimeownToday(startTime)) {
                    curtype = cur.getInt(cur.getColumnIndex("visittype"));
                    if (curtype == visitType) {
                        visitdatainfo.newShopId = cur.getInt(cur
                                .getColumnIndex("newshopid"));
                        if (visitdatainfo.newShopId < 0 && newshopId > 0) {
                            updateVisitedShopNewId(mSQLiteDatabase, shopID, newshopId);
                            visitdatainfo.newShopId = newshopId;
                        }
                        visitdatainfo.shopId = cur.getInt(cur.getColumnIndex("shopid"));
                        visitdatainfo.franchiserId = cur.getInt(cur
                                .getColumnIndex("franchiserid"));
                        visitdatainfo.deliverId = cur
                                .getInt(cur.getColumnIndex("deliverid"));
                        visitdatainfo.startTime = cur.getString(cur
                                .getColumnIndex("starttime"));
                        byte[] startpos = cur.getBlob(cur.getColumnIndex("startpos"));
                        if (startpos != null && startpos.length > 0) {
                            visitdatainfo.startpos = new JSONObject(new String(startpos));
                        } else {
                            visitdatainfo.startpos = Position
                                    .getPosJSONObject(visitdatainfo.newShopId);
                        }
                        cur.close();
                        return;
                    }
                }
            } while (cur.moveToNext());
        }
        if (cur != null) {
            cur.close();
        }
        visitdatainfo.newShopId = newshopId;
        visitdatainfo.shopId = shopID;
        visitdatainfo.startTime = GpsUtils.getDateTime();
        visitdatainfo.startpos = Position.getPosJSONObject(shopID);
        setFransierIdAndDeliverId(mSQLiteDatabase, visitdatainfo);
        Database db = new Database();
        ContentValues cv = new ContentValues();
        cv.put("shopid", visitdatainfo.shopId);
        cv.put("newshopid", visitdatainfo.newShopId);
        cv.put("deliverid", visitdatainfo.deliverId);
        cv.put("franchiserid", visitdatainfo.franchiserId);
        cv.put("startpos", visitdatainfo.startpos.toString().getBytes());
        cv.put("starttime", visitdatainfo.startTime);
        cv.put("visittype", crmApplication.getVisitInfo().visitType);
        cv.put("is_tg", crmApplication.getVisitInfo().is_tg);
        db.AddData(mSQLiteDatabase, cv, "visitedshop_msg");
    }

    /**
     * 根据临时客户id取得新建的客户id
     * 
     * @param mSQLiteDatabase db
     * @param shopId 临时客户id
     * @return 新建的客户id，未找到时返回传入的id
     */
    public static int getNewShopIdByTempId(SQLiteDatabase mSQLiteDatabase, int shopId) {
        int newshopid = shopId;
        if (shopId <= 0) {
            Cursor cur = mSQLiteDatabase.query(true, "table_dn_queryshopitemack", null,
                    "tempshopid" + "=" + shopId, null, null, null, null, null);
            if (cur != null && cur.getCount() > 0) {
                cur.moveToFirst();
                newshopid = cur.getInt(cur.getColumnIndex("shopid"));
            }
            if (cur != null) {
                cur.close();
            }
            shopId = newshopid;
        }
        return shopId;
    }

    /**
     * 获取visitdatainfo中客户对应的送货商和经销商id
     * 
     * @param mSQLiteDatabase
     * @param visitdatainfo
     */
    public static void setFransierIdAndDeliverId(SQLiteDatabase mSQLiteDatabase,
            VisitDataInfo visitdatainfo) {
        FormShopItem formshopItem = getShopDetailInfo(mSQLiteDatabase, visitdatainfo.shopId);
        if (formshopItem != null) {
            if (formshopItem.getStrDeliverID() != null && formshopItem.getStrDeliverID().length() > 0) {
                String[] deliveridarray = formshopItem.getStrDeliverID().split(";");
                if (deliveridarray != null && deliveridarray.length > 0) {
                    visitdatainfo.deliverId = GpsUtils.strToInt(deliveridarray[0]);
                }
            }
            if (formshopItem.getStrFranchiserID() != null
                    && formshopItem.getStrFranchiserID().length() > 0) {
                String[] franshierarrray = formshopItem.getStrFranchiserID().split(";");
                if (franshierarrray != null && franshierarrray.length > 0) {
                    visitdatainfo.franchiserId = GpsUtils.strToInt(franshierarrray[0]);
                }
            }
        }
    }

    /**
     * 拜访记录备份
     * 
     * @param shortName
     */
    public static void saveVisitRecord(SQLiteDatabase sqLiteDatabase, String shortName, int type) {
        String visitTypeStr = "正常拜访";
        if (type == 0) {
            visitTypeStr = "临时拜访";
        } else if (type == 1) {
            visitTypeStr = "跳过拜访";
        }
        Database db = new Database();
        ContentValues cv = new ContentValues();
        cv.put("date", GpsUtils.getDate());
        cv.put("shotname", shortName);
        cv.put("time", GpsUtils.getDTime());
        cv.put("visittype", visitTypeStr);
        db.AddData(sqLiteDatabase, cv, "table_visitrecord");
    }

    /**
     * 重置版本号，非切换用户时保留公告和文件的版本号
     */
    public static void resetTimeVersion(SQLiteDatabase sqLiteDatabase, boolean isUserChange) {
        if (sqLiteDatabase != null) {
            ContentValues cv = new ContentValues();
            cv.put("time", "2000-01-01 00:00:00");
            String whereClause = null;
            if (!isUserChange) {
                whereClause = "NO" + "!=" + TimeVertionType.MSG_NOTICE.ordinal() + " and "
                        + "NO" + "!=" + TimeVertionType.FILE.ordinal();
            }
            sqLiteDatabase.update("table_timeversion", cv, whereClause, null);
        }
    }

    /**
     * 更新拜访记录中临时客户的新客户id
     */
    public static void updateVisitedShopNewId(SQLiteDatabase sqLiteDatabase, int shopId,
            int newShopId) {
        Database db = new Database();
        ContentValues cv = new ContentValues();
        cv.put("newshopid", newShopId);
        db.UpData(sqLiteDatabase, cv, "visitedshop_msg", "shopid", Integer.valueOf(shopId));

    }

    /**
     * Moves every photo filed under the temporary shop id onto the new id.
     */
    public static void updatePhotoMsgNewId(SQLiteDatabase sqLiteDatabase, int shopId, int newShopId) {
        Database db = new Database();
        ContentValues cv = new ContentValues();
        cv.put("eventflag", newShopId);
        db.UpData(sqLiteDatabase, cv, "table_photo_msg", "eventflag", Integer.valueOf(shopId));
    }

    /**
     * 将客户添加到当天线路，返回其前后相邻客户的id
     */
    public static int[] addNewShopToRoute(SQLiteDatabase mSQLiteDatabase, int shopId,
            boolean needRouteOrder) {
        String shopIdStr = "";
        int preShopId = 0;
        int nextShopId = 0;
        int[] result = new int[2];

        boolean isRouteExist = false;
        // 查询当天线路
        Cursor cur = mSQLiteDatabase.query(true, "table_dn_queryrouteack", null,
                "weektype" + "=" + GpsUtils.getWeekday(), null, null, null, null, null);
        if (cur != null && cur.getCount() > 0) {
            cur.moveToFirst();
            shopIdStr = cur.getString(cur.getColumnIndex("strshopid"));
            isRouteExist = true;
        }
        if (cur != null) {
            cur.close();
        }
        String[] shopIdArray;
        if (shopIdStr.length() == 0) {
            shopIdArray = new String[0];
        } else {
            shopIdArray = shopIdStr.split(";");
        }
        String newStr = "";
        if (needRouteOrder) {
            int curVisitShopIndex = VisitDataUtil.getRouteNextIndex(mSQLiteDatabase);
            if (shopIdArray.length > 0 && shopIdStr.length() > 0) {
                // Index 0 has no previous shop and the old first shop as next. An index equal to
                // the route length has the old last shop as previous and no next.
                if (curVisitShopIndex == 0) {
                    preShopId = 0;
                    nextShopId = GpsUtils.strToInt(shopIdArray[0]);
                } else {// 取得之前和之后的点
                    if (shopIdArray.length == curVisitShopIndex) {
                        preShopId = GpsUtils.strToInt(shopIdArray[curVisitShopIndex - 1]);
                        nextShopId = 0;
                    } else if (shopIdArray.length >= curVisitShopIndex + 1) {
                        preShopId = GpsUtils.strToInt(shopIdArray[curVisitShopIndex - 1]);
                        nextShopId = GpsUtils.strToInt(shopIdArray[curVisitShopIndex]);
                    }
                }
            }
            // One slot longer than the old route. Each of the three copy blocks fills it for one
            // range of the index: front, end or middle.
            String[] newShopIdArray = new String[shopIdArray.length + 1];

            if (curVisitShopIndex == 0) {
                newShopIdArray[0] = shopId + "";
                System.arraycopy(shopIdArray, 0, newShopIdArray, 1, shopIdArray.length);
            }
            if (curVisitShopIndex == shopIdArray.length) {
                System.arraycopy(shopIdArray, 0, newShopIdArray, 0, shopIdArray.length);
                newShopIdArray[newShopIdArray.length - 1] = shopId + "";

            }
            if (curVisitShopIndex > 0 && curVisitShopIndex < shopIdArray.length) {
                System.arraycopy(shopIdArray, 0, newShopIdArray, 0, curVisitShopIndex);

                newShopIdArray[curVisitShopIndex] = shopId + "";

                System.arraycopy(shopIdArray, curVisitShopIndex, newShopIdArray,
                        curVisitShopIndex + 1, shopIdArray.length - curVisitShopIndex);

            }

            // Joins the new route with ';' and writes the last entry without a trailing separator.
            for (int i = 0; i < newShopIdArray.length - 1; i++) {
                newStr += newShopIdArray[i] + ";";
            }
            newStr += newShopIdArray[newShopIdArray.length - 1];

        } else {
            newStr += shopId;
            if (shopIdStr.length() != 0) {
                newStr += ";" + shopIdStr;
            }
        }
        ContentValues cv7 = new ContentValues();
        cv7.put("strshopid", newStr);
        cv7.put("weektype", GpsUtils.getWeekday());
        Database db = new Database();
        // Updates the weekday's route row when one was read earlier; otherwise it inserts one.
        if (isRouteExist) {// 若本地已存在记录
            db.UpData(mSQLiteDatabase, cv7, "table_dn_queryrouteack", "weektype",
                    Integer.valueOf(GpsUtils.getWeekday()));
        } else {
            db.AddData(mSQLiteDatabase, cv7, "table_dn_queryrouteack");
        }
        result[0] = preShopId;
        result[1] = nextShopId;
        return result;
    }

    /**
     * 清除BaseInfo表格数据
     * 
     * @param mSQLiteDatabase db
     * @param isAutoUpdate true:清空客户表, false:只删除shopid>0的客户
     */
    public static void clearBaseInfoTable(SQLiteDatabase mSQLiteDatabase, boolean isAutoUpdate) {
        if (mSQLiteDatabase != null) {
            Database db = new Database();
            if (isAutoUpdate) {
                db.clearTable(mSQLiteDatabase, "table_dn_queryshopitemack");
                db.clearTable(mSQLiteDatabase, "table_dn_satrapplan");
            } else {
                mSQLiteDatabase.execSQL("DELETE FROM " + "table_dn_queryshopitemack"
                        + " WHERE " + "shopid" + ">0");
            }
            db.clearTable(mSQLiteDatabase, "table_dn_queryrouteack");
            db.clearTable(mSQLiteDatabase, "table_dn_querycommoditysortack");
            db.clearTable(mSQLiteDatabase, "table_dn_querybasiccommodityack");
            db.clearTable(mSQLiteDatabase, "table_dn_querydeliverack");
            db.clearTable(mSQLiteDatabase, "table_dn_queryfranchiserack");
            db.clearTable(mSQLiteDatabase, "table_dn_queryfranchiserstockack");
            db.clearTable(mSQLiteDatabase, "table_dn_querychanneltypeack");
            db.clearTable(mSQLiteDatabase, "table_dn_querychannelack");
            db.clearTable(mSQLiteDatabase, "table_dn_queryitemack");
            db.clearTable(mSQLiteDatabase, "table_dn_querypromotionerack");
            db.clearTable(mSQLiteDatabase, "table_dn_querypolicypromotionack");
            db.clearTable(mSQLiteDatabase, "table_dn_querycompetitionack");
            db.clearTable(mSQLiteDatabase, "table_dn_querycompetitioncommodityack");
            db.clearTable(mSQLiteDatabase, "table_dn_querypolicydisplayack");
            db.clearTable(mSQLiteDatabase, "table_dn_querypolicyawardbarterack");
            db.clearTable(mSQLiteDatabase, "table_dn_querydisplayregisteack");
            db.clearTable(mSQLiteDatabase, "table_dn_queryshoplinkmanack");
            db.clearTable(mSQLiteDatabase, "table_dn_queryshopcommodityack");
            db.clearTable(mSQLiteDatabase, "table_dn_querycalendarack");
            db.clearTable(mSQLiteDatabase, "table_dn_querydistrictack");
            db.clearTable(mSQLiteDatabase, "table_dn_queryshopsaleack");
            db.clearTable(mSQLiteDatabase, "table_dn_querydeliversku");
            db.clearTable(mSQLiteDatabase, "table_dn_satrapshop");
            db.clearTable(mSQLiteDatabase, "table_dn_groupperson");
            db.clearTable(mSQLiteDatabase, "table_dn_querybigpoint");
            db.clearTable(mSQLiteDatabase, "table_dn_lf_queryfee_msg");
            db.clearTable(mSQLiteDatabase, "table_dn_querycode_product_msg");
            db.clearTable(mSQLiteDatabase, "table_dn_querychannel_product_msg");
            db.clearTable(mSQLiteDatabase, "table_dn_kainfo");
            db.clearTable(mSQLiteDatabase, "table_dn_shopsaledetail");
            db.clearTable(mSQLiteDatabase, "last_sixavg_order_msg");
            db.clearTable(mSQLiteDatabase, "table_dn_glj_queryshopdisplayinfoack");
            db.clearTable(mSQLiteDatabase, "table_dn_querykachannel");
            db.clearTable(mSQLiteDatabase, "table_dn_querymaterialack");
            db.clearTable(mSQLiteDatabase, "table_dn_queryischeckstock");
            db.clearTable(mSQLiteDatabase, "table_dn_query_yl_display");
            db.clearTable(mSQLiteDatabase, "table_dn_queryhistoryshop");
            db.clearTable(mSQLiteDatabase, "table_dn_xsyw_queryshopfreezerack");
            db.clearTable(mSQLiteDatabase, "table_dn_querytodayneeddelivershopack");
            db.clearTable(mSQLiteDatabase, "table_dn_querycommodityselfdefinesortack");
            db.clearTable(mSQLiteDatabase, "table_dn_hsht_queryadventproductack");
            db.clearTable(mSQLiteDatabase, "table_kpi_sort");
            db.clearTable(mSQLiteDatabase, "table_kpi_item");
            db.clearTable(mSQLiteDatabase, "table_dn_glj_queryphotoconfigack");
            db.clearTable(mSQLiteDatabase, "table_dn_glj_queryshoptaskack");
            db.clearTable(mSQLiteDatabase, "table_dn_glj_querypersonalsalesack");
            db.clearTable(mSQLiteDatabase, "table_dn_query_selfinfo");
            db.clearTable(mSQLiteDatabase, "table_dn_glj_query_combo");
            db.clearTable(mSQLiteDatabase, "table_glj_storeplan");
            db.clearTable(mSQLiteDatabase, "table_dn_glj_queryshopcollectioninfodate");
            db.clearTable(mSQLiteDatabase, "table_dn_glj_queryvisitremindinfo");
            db.clearTable(mSQLiteDatabase, "table_dn_glj_queryvisitinfoack");
        }
    }


	/** 清空载入基本数据信息中的其他表信息
	 * @param mSQLiteDatabase
	 */
	public static void clearOtherDataTable(SQLiteDatabase mSQLiteDatabase)
	{
		if(null != mSQLiteDatabase)
		{
			Database mDatebase = new Database();
			mDatebase.clearTable(mSQLiteDatabase,"table_instantreport");
			mDatebase.clearTable(mSQLiteDatabase,"addnewshop_msg");
			mDatebase.clearTable(mSQLiteDatabase,"cxdb_basic_msg");
			mDatebase.clearTable(mSQLiteDatabase,"cx_stock_msg");
			mDatebase.clearTable(mSQLiteDatabase,"table_temp_queryshopitemack");
			mDatebase.clearTable(mSQLiteDatabase,"table_temp_arrange_queryshopitemack");
			mDatebase.clearTable(mSQLiteDatabase,"month_msg");
			mDatebase.clearTable(mSQLiteDatabase,"week_msg");
			mDatebase.clearTable(mSQLiteDatabase,"day_msg");
			mDatebase.clearTable(mSQLiteDatabase,"table_dn_querymsgnoticeack");
			mDatebase.clearTable(mSQLiteDatabase,"table_dn_queryfileack");
			mDatebase.clearTable(mSQLiteDatabase,"table_channelchoose");
			mDatebase.clearTable(mSQLiteDatabase,"table_dn_querynewmsgack");
			mDatebase.clearTable(mSQLiteDatabase,"table_memomanage");
			mDatebase.clearTable(mSQLiteDatabase,"link_pos_msg");
			mDatebase.clearTable(mSQLiteDatabase,"table_time_manage");
			mDatebase.clearTable(mSQLiteDatabase,"promotionmanage_msg");
			mDatebase.clearTable(mSQLiteDatabase,"table_temp_feequery_msg");
			mDatebase.clearTable(mSQLiteDatabase,"table_temp_querycommodityack");
			mDatebase.clearTable(mSQLiteDatabase,"glj_temp_shelfgrade");
			mDatebase.clearTable(mSQLiteDatabase,"glj_temp_necessarysell");
			mDatebase.clearTable(mSQLiteDatabase,"glj_temp_shelfgrade");
			mDatebase.clearTable(mSQLiteDatabase,"glj_temp_displayactivity");
			mDatebase.clearTable(mSQLiteDatabase,"table_glj_combo_data");
		}
	}
	
	/** 查询一级品牌的数据集合
	 * @param mSQLiteDatabase
	 * @param idArr
	 * @param nameStrArr
	 * @param tableName
	 */
	public static void getFirstBrand(SQLiteDatabase mSQLiteDatabase,ArrayList<Integer> idArr,ArrayList<String>  nameStrArr,String tableName)
	{
		Cursor	cur = null;
		try{
			cur	= mSQLiteDatabase.query(true, tableName, null, "psortid" + "=0" , null, null, null, null, null);
		}catch (Exception e){
			if(null != cur)
			{
				cur.close();
			}
		}
		if(null != cur && cur.getCount() > 0)
		{
			cur.moveToFirst();
			do {
    			nameStrArr.add(cur.getString(cur.getColumnIndex("sortname")));
    			idArr.add(cur.getInt(cur.getColumnIndex("sortid")));
			} while (cur.moveToNext());
		}
		if (null != cur) {
			cur.close();
		}
	}
	
	/**
	 * Maps the cursor's current row onto a FormDisplayActivity, with the DisplayType column stored
	 * as the activity code. A null cursor gives null.
	 */
	private static FormDisplayActivity setForm(Cursor cur) 
	{
		FormDisplayActivity form = new FormDisplayActivity();
		if(cur == null)
		{
			form = null;
		}
		else
		{
			form.setActivityID(cur.getInt(cur.getColumnIndex("DisplayID")));
			form.setActivityName(cur.getString(cur.getColumnIndex("Name")));
			form.setActivityCode(cur.getString(cur.getColumnIndex("DisplayType")));
			form.setStartDate(cur.getString(cur.getColumnIndex("BeginTime")));
			form.setEndDate(cur.getString(cur.getColumnIndex("EndTime")));
		}
		return form;
	}
	
	/**
	 * Returns every added display saved for the shop and visit, with no date check.
	 */
	public static ArrayList<FormDisplayActivity> getValidShopDisplay(SQLiteDatabase mSQLiteDatabase,int shopId, String visitTime) {
		ArrayList<FormDisplayActivity> ret = new ArrayList<FormDisplayActivity>();
		Cursor	cur = null;
		try
		{
			cur	= mSQLiteDatabase.query(true, "glj_work_sr_adddisplay", null, "ShopID = ?  and VisitTime= ?", new String[]{String.valueOf(shopId),visitTime}, null, null, null, null);
		}
		catch (Exception e)
		{
			if (null != cur)
			{
				cur.close();
			}
		}
		if (null != cur && cur.getCount() > 0)
		{
			cur.moveToFirst();
			do {
				FormDisplayActivity form = setForm(cur);
				ret.add(form);
			} while (cur.moveToNext());
		}
		
		if (null != cur) {
			cur.close();
		}
		return ret;
	}
	/** 获取某个店中有效期内的堆头信息
	 * @param mSQLiteDatabase
	 * @param dispalyNameArray
	 * @param displayIdArray
	 * @param shopId
	 * @param visitTime
	 */
	public static void getValidShopDisplay(SQLiteDatabase mSQLiteDatabase,
			ArrayList<String> dispalyNameArray, ArrayList<Integer> displayIdArray, int shopId, String visitTime) {
		if(dispalyNameArray == null || displayIdArray == null)
		{
			return;
		}
		dispalyNameArray.clear();
		displayIdArray.clear();
		Cursor	cur = null;
		try
		{
			cur	= mSQLiteDatabase.query(true, "table_dn_glj_queryshopdisplayinfoack", null, "ShopID = ? ", new String[]{String.valueOf(shopId)}, null, null, null, null);
		}
		catch (Exception e)
		{
			if (null != cur)
			{
				cur.close();
			}
		}
		if (null != cur && cur.getCount() > 0)
		{
			cur.moveToFirst();
			do {
				String startdate = cur.getString(cur.getColumnIndex("BeginTime"));
				String enddate = cur.getString(cur.getColumnIndex("EndTime"));
				// Displays with a blank start or end date are skipped rather than compared.
				if(TextUtils.isEmpty(startdate) || TextUtils.isEmpty(enddate))
				{
					continue;
				}
				if (GpsUtils.isPolicyOverdue(startdate.substring(0,10), enddate.substring(0,10))) 
				{
					continue;
				}
				dispalyNameArray.add(cur.getString(cur.getColumnIndex("Name")));
				displayIdArray.add(cur.getInt(cur.getColumnIndex("DisplayID")));
			} while (cur.moveToNext());
		}
		
		if (null != cur) {
			cur.close();
		}
		try
		{
			cur	= mSQLiteDatabase.query(true, "glj_work_sr_adddisplay", null, "ShopID = ?  and VisitTime= ?", new String[]{String.valueOf(shopId),visitTime}, null, null, null, null);
		}
		catch (Exception e)
		{
			if(null != cur)
			{
				cur.close();
			}
		}
		if (null != cur && cur.getCount() > 0)
		{
			cur.moveToFirst();
			do {
				dispalyNameArray.add(cur.getString(cur.getColumnIndex("Name")));
				displayIdArray.add(cur.getInt(cur.getColumnIndex("DisplayID")));
			} while (cur.moveToNext());
		}
		if (null != cur) {
			cur.close();
		}
	}
	/**
	 * Collects the non-empty scan results of the visit's added displays, in row order.
	 */
	public static ArrayList<String> getShopVisitScanResult(SQLiteDatabase mSQLiteDatabase,int shopId, String visitTime) {
		ArrayList<String> resultList = new ArrayList<String>();
		Cursor	cur = null;
		try
		{
			cur	= mSQLiteDatabase.query(true, "glj_work_sr_adddisplay", null, "ShopID = ?  and VisitTime= ?", new String[]{String.valueOf(shopId),visitTime}, null, null, null, null);
		}
		catch (Exception e)
		{
			if (null != cur)
			{
				cur.close();
			}
		}
		if (null != cur && cur.getCount() > 0)
		{
			cur.moveToFirst();
			do {
				String result = cur.getString(cur.getColumnIndex("scanResult"));
				if(!TextUtils.isEmpty(result))
		        {
		            resultList.add(result);
		        }
			} while (cur.moveToNext());
		}
		
		if (null != cur) {
			cur.close();
		}
		return resultList;
	}
	/**
	 * True when any added-display row with this id for the shop and visit has a period that
	 * isPolicyOverdue does not reject.
	 */
	public static boolean isNewAddDisplayValid(SQLiteDatabase mSQLiteDatabase,int displayId,int shopId, String visitTime) {
		boolean result = false;
		Cursor	cur = null;
		try
		{
			cur	= mSQLiteDatabase.query(true, "glj_work_sr_adddisplay", null, "ShopID = ?  and VisitTime= ? and DisplayID= ?", new String[]{String.valueOf(shopId),visitTime,String.valueOf(displayId)}, null, null, null, null);
		}
		catch (Exception e)
		{
			if (null != cur)
			{
				cur.close();
			}
		}
		if (null != cur && cur.getCount() > 0)
		{
			cur.moveToFirst();
			do {
				String startdate = cur.getString(cur.getColumnIndex("BeginTime"));
				String enddate = cur.getString(cur.getColumnIndex("EndTime"));

				if (!GpsUtils.isPolicyOverdue(startdate.substring(0,10), enddate.substring(0,10))) 
				{
					result = true;
				}
				
			} while (cur.moveToNext());
		}
		
		if (null != cur) {
			cur.close();
		}
		return result;
	}
	/**
	 * 获取数据中的内容
	 * @param typeName 类型名称
	 * @param visitTime 在查询时需要，其他登记和其他浏览
	 * @param objStr 在查询时需要，其他浏览
	 */
	public static String getOtherSingleContent(SQLiteDatabase mSQLiteDatabase,String visitTime, String typeName,String objStr)
	{
		String result = "";
		String selection = "name = ?";
		String str[] = new String[]{typeName};
		
		if(visitTime != null && visitTime.length() > 0)
		{
			selection = selection + " and visittime = ?";
			str = new String[]{typeName, visitTime};
		}
		if(objStr != null && objStr.length() > 0)
		{
			selection = selection + " and objstring = ?";
			if(str.length == 2)
			{
				str = new String[]{typeName, visitTime, objStr};
			}
			else if(str.length == 1)
			{
				str = new String[]{typeName, objStr};
			}
		}
		
		Cursor	cur	= mSQLiteDatabase.query(true, "other_single_things", null,  selection, str, null, null, null, null);
		if (null != cur && cur.getCount() > 0)
		{
			cur.moveToFirst();
			result = cur.getString(cur.getColumnIndex("content"));
		}
		if (null != cur) {
			cur.close();
		}
		
		return result;
	}
	
	/**
	 * 获取数据中的确认状态
	 * @param mType 0 其他销量，1其他回款，2其他进货，3赠送产品，4 库存
	 * @param visitTime 在查询时需要
	 */
	public static int getOtherSingleStatus(SQLiteDatabase mSQLiteDatabase,String visitTime, int mType,String objStr)
	{
		String typeName = "";
		if(mType == 0)
		{
			typeName = Constant.typeName[0];
		}
		else if(mType == 1)
		{
			typeName = Constant.typeName[1];
		}
		else if(mType == 2)
		{
			typeName = Constant.typeName[2];
		}
		else if(mType == 3)
		{
			typeName = Constant.typeName[3];
		}
		else if(mType == 4)
		{
			typeName = Constant.typeName[4];
		}
		
		
		int confirmStatus = 0;
		String selection = "name = ?";
		String str[] = new String[]{typeName};
		
		if(visitTime != null && visitTime.length() > 0)
		{
			selection = selection + " and visittime = ?";
			str = new String[]{typeName, visitTime};
		}
		
		if(objStr != null && objStr.length() > 0)
		{
			selection = selection + " and objstring = ?";
			if(str.length == 2)
			{
				str = new String[]{typeName, visitTime, objStr};
			}
			else if(str.length == 1)
			{
				str = new String[]{typeName, objStr};
			}
		}
		
		Cursor	cur	= mSQLiteDatabase.query(true, "other_single_things", null,  selection, str, null, null, null, null);
		if (null != cur && cur.getCount() > 0)
		{
			cur.moveToFirst();
			confirmStatus = cur.getInt(cur.getColumnIndex("isconfirm"));
		}
		if (null != cur) {
			cur.close();
		}
		return confirmStatus;
	}
	
	/**
	 * 设置数据中的内容，已有记录则更新，否则新增
	 * @param typeName 类型名称
	 * @param visitTime 在查询时需要
	 * @param objStr 在查询时需要
	 */
	public static void setOtherSingleContent(SQLiteDatabase mSQLiteDatabase,String visitTime, String typeName, String content,  int isConfirm,String objStr)
	{
		boolean isHave = false;
		Database db = new Database();
		ContentValues cv = new ContentValues();
		
		String selection = "name = ?";
		String str[] = new String[]{typeName};
		
		if(visitTime != null && visitTime.length() > 0)
		{
			selection = selection + " and visittime = ?";
			cv.put("visittime", visitTime);
			str = new String[]{typeName, visitTime};
		}
		
		if(objStr != null && objStr.length() > 0)
		{
			selection = selection + " and objstring = ?";
			cv.put("objstring", objStr);
			if(str.length == 2)
			{
				str = new String[]{typeName, visitTime, objStr};
			}
			else if(str.length == 1)
			{
				str = new String[]{typeName, objStr};
			}
		}
		
		Cursor	cur	= mSQLiteDatabase.query(true, "other_single_things", null,  selection, str, null, null, null, null);
		
		if (null != cur && cur.getCount() > 0)
		{
			isHave = true;
		}
		if (null != cur) {
			cur.close();
		}
		cv.put("name", typeName);
		cv.put("content", content);
		cv.put("isconfirm", isConfirm);
		
		if(isHave)
		{
			mSQLiteDatabase.update("other_single_things", cv, selection, str);
		}
		else
		{
			db.AddData(mSQLiteDatabase, cv, "other_single_things");
		}
	}
	
	
	/**
	 * 获取数据中的内容，按";"分行、","分列拆分
	 * @param mType 0 其他销量，1其他回款，2其他进货，3赠送产品，4 库存
	 * @param visitTime 在查询时需要
	 * @param objStr 在查询时需要
	 */
	public static ArrayList<String> getMoneyInfo(SQLiteDatabase mSQLiteDatabase,String visitTime, int mType,String objStr)
	{
		ArrayList<String> moneyStr = new ArrayList<String>();
		String name = "";
		moneyStr.clear();
		
		if(mType == 0)
		{
			name = Constant.typeName[0];
		}
		else if(mType == 1)
		{
			name = Constant.typeName[1];
		}
		else if(mType == 2)
		{
			name = Constant.typeName[2];
		}
		else if(mType == 3)
		{
			name = Constant.typeName[3];
		}
		else if(mType == 4)
		{
			name = Constant.typeName[4];
		}
		
		String str = getOtherSingleContent(mSQLiteDatabase,visitTime, name, objStr);
		
		if(str != null && str.length() > 0)
		{
			String[] strRow = str.split(";");
			for(int i = 0; i < strRow.length; i++)
			{
				if(strRow[i] != null && strRow[i].length() > 0)
				{
					String[] contentStr = strRow[i].toString().split(",");
					if(contentStr != null && contentStr.length > 0)
					{
						for(int j = 0; j < contentStr.length; j++)
						{
							if(contentStr[j] != null && contentStr[j].length() > 0)
							{
								moneyStr.add(contentStr[j]);
							}
							else
							{
								moneyStr.add("");
							}
						}
					}
					else
					{
						moneyStr.add(strRow[i]);
					}
				}
				else
				{
					moneyStr.add("");
				}
			}
		}
		return moneyStr;
	}
	/** 终端拍照时查看基础信息中是否可能拍照
	 * @param mSQLiteDatabase
	 * @param shopId
	 * @return
	 */
	public static boolean isTakePhoto(SQLiteDatabase mSQLiteDatabase,int shopId) {
		boolean result = false;
		Cursor cur = null;
		try{
			cur = mSQLiteDatabase.query(true, "table_dn_queryshopitemack", null, "shopid=" +  shopId, null, null, null, null, null);
		}catch (Exception e){
			if(null != cur)
			{
				cur.close();
			}
		}
		if (null != cur && cur.getCount() > 0) {
			cur.moveToFirst();
			Integer value = (Integer) cur.getInt(cur.getColumnIndex("IsTakePhoto"));
			if(value!=null && value.intValue() == 1){
				result = true;
			}
			cur.close();
		}else{
			if(null != cur){
				cur.close();
			}
		}
		return result;
	}
	/*
	* 获取竞品品牌名
	*/
	public static String getBrandName(SQLiteDatabase sqlite,String table,String condition1,int competitionid, String condition2){
		String name = null;
		Cursor cur = null;
		try{
			cur = sqlite.query(true, table, null, condition1+"="+competitionid, null, null, null, null, null);
		}catch (Exception e){
			if(null != cur){
				cur.close();
			}
		}
		if(null != cur && cur.getCount()>0){
			cur.moveToFirst();
			name = cur.getString(cur.getColumnIndex(condition2));
		}
		if (null != cur) {
			cur.close();
		}
		return name;
	}
	/*
	* 获取竞品品牌ID
	*/
	public static int getBrandId(SQLiteDatabase sqlite,String table,String condition1,int competitionid, String condition2){
		int brandId = 0;
		Cursor cur = null;
		try{
			cur = sqlite.query(true, table, null, condition1+"="+competitionid, null, null, null, null, null);
		}catch (Exception e){
			if(null != cur){
				cur.close();
			}
		}
		if(null != cur && cur.getCount()>0){
			cur.moveToFirst();
			brandId = cur.getInt(cur.getColumnIndex(condition2));
		}
		if (null != cur) {
			cur.close();
		}
		return brandId;
	}
	/*
	 * 获取商品ID串
	 */
	public static String getCommodityStr(SQLiteDatabase sqLiteDatabase,int shopId){
		String commodityStr = "";
		Cursor cur = null;
		try{
			cur = sqLiteDatabase.query(true, "table_dn_queryshopcommodityack", null, "shopid = " + shopId, null, null, null, null, null);
		}catch (Exception e){
			if(null != cur){
				cur.close();
			}
		}
		if(null != cur && cur.getCount() > 0){
			cur.moveToFirst();
			commodityStr = cur.getString(cur.getColumnIndex("strcommodityid"));
		}
		
		if (null != cur) {
			cur.close();
		}
		if(null != commodityStr && commodityStr.length()<=0){
			commodityStr = null;
		}
		return commodityStr;
	}
	/**
	 * 获取终端ID集合和对应的名称集合
	 * @param idList 存放终端的ID
	 * @param nameList 存放终端对应的名称
	 */
	public static void getShopIdsAndNames(SQLiteDatabase sqLiteDatabase,ArrayList<Integer> idList,
			ArrayList<String> nameList) {
		if (null == idList || null == nameList) {
			return;
		}
		Cursor cur = null;
		try {
			cur = sqLiteDatabase.query(true,"table_dn_queryshopitemack", null, null, null, null, null, null, null);
		} catch (Exception e) {
			if (null != cur) {
				cur.close();
			}
		}
		if (null != cur && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				String name = cur.getString(cur.getColumnIndex("customername"));
				Integer shopId = cur.getInt(cur.getColumnIndex("shopid"));
				idList.add(shopId);
				nameList.add(name);
			} while (cur.moveToNext());
		}
		if (null != cur) {
			cur.close();
		}
	}
	
	/**
	 * 根据人员id，获取对应人员信息
	 * 
	 * @param sqLiteDatabase
	 * @param id
	 * @return
	 */
	public static SelfInfoItem getSelfInfo(SQLiteDatabase sqLiteDatabase, int id) {
		if (id == 0) {
			return null;
		}
		SelfInfoItem selfInfoItem = null;
		Cursor cursor = null;
		try {
			cursor = sqLiteDatabase.query(true, "table_dn_query_selfinfo", null, "id = " + id, null, null, null, null, null);
		} catch (Exception e) {
			if (null != cursor) {
				cursor.close();
			}
		}
		if (null != cursor && cursor.getCount() > 0) {
			cursor.moveToFirst();
			selfInfoItem = new SelfInfoItem();
			String personName = cursor.getString(cursor.getColumnIndex("name"));
			String mobile = cursor.getString(cursor.getColumnIndex("mobile"));
			String bannerPhotoIDs = cursor.getString(cursor.getColumnIndex("bannerphotoids"));
			String groupName = cursor.getString(cursor.getColumnIndex("groupname"));
			String classCode = cursor.getString(cursor.getColumnIndex("classcode"));
			int groupId = cursor.getInt(cursor.getColumnIndex("groupid"));
			String post = cursor.getString(cursor.getColumnIndex("post"));
			String vacation = cursor.getString(cursor.getColumnIndex("vacation"));
			String photoId = cursor.getString(cursor.getColumnIndex("photoid"));
			int postRole = cursor.getInt(cursor.getColumnIndex("postrole"));
			int flag = cursor.getInt(cursor.getColumnIndex("flag"));

			selfInfoItem.setBannerPhotoIDs(bannerPhotoIDs);
			selfInfoItem.setClassCode(classCode);
			selfInfoItem.setFlag(flag);
			selfInfoItem.setGroupId(groupId);
			selfInfoItem.setGroupName(groupName);
			selfInfoItem.setMobile(mobile);
			selfInfoItem.setPersonId(id);
			selfInfoItem.setPersonName(personName);
			selfInfoItem.setPhotoId(photoId);
			selfInfoItem.setPost(post);
			selfInfoItem.setPostRole(postRole);
			selfInfoItem.setVacation(vacation);
		}

		if (null != cursor) {
			cursor.close();
		}
		if (null == selfInfoItem) {
			selfInfoItem = null;
		}
		return selfInfoItem;
	}
	
	/**
	 * 获取套餐信息
	 * @param sqLiteDatabase
	 * @param franchiserID
	 * @param queryComboInfo
	 */
	public static void getQueryComboInfo(SQLiteDatabase sqLiteDatabase,int franchiserID, ArrayList<FormQueryCombo> queryComboInfo) {
		if (null == queryComboInfo) {
			return;
		}
		Cursor cur = null;
		try {
			cur = sqLiteDatabase.query(true,"table_dn_glj_query_combo", null, "franchiserid = " + franchiserID, null, null, null, null, null);
		} catch (Exception e) {
			if (null != cur) {
				cur.close();
			}
		}
		if (null != cur && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				FormQueryCombo formQueryCombo = new FormQueryCombo();
				int franchiser_id = cur.getInt(cur.getColumnIndex("franchiserid"));
				int comboId = cur.getInt(cur.getColumnIndex("comboid"));
				String comboName = cur.getString(cur.getColumnIndex("comboname"));
				String comboDetail = cur.getString(cur.getColumnIndex("combodetail"));
				int flag = cur.getInt(cur.getColumnIndex("flag"));
				formQueryCombo.setFranchiserID(franchiser_id);
				formQueryCombo.setComboID(comboId);
				formQueryCombo.setComboName(comboName);
				formQueryCombo.setComboDetail(comboDetail);
				formQueryCombo.setFlag(flag);
				queryComboInfo.add(formQueryCombo);
			} while (cur.moveToNext());
		}
		if (null != cur) {
			cur.close();
		}
	}
}
