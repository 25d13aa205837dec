package com.zenvotec.crm.utils;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zenvotec.crm.basicinfo.auxinfo.Auxinfo;
import com.zenvotec.crm.common.Config;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.visit.VisitDataInfo;
import com.zenvotec.crm.visit.xlbf.VisitUtil;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

public class BaseInfoReferUtil {

	private static void setGLJOrderString(SQLiteDatabase mSQLiteDatabase, int shopId, VisitDataInfo visitDataInfo){
		String ret = "";
		long totalMoney = 0;
		// An empty order number resets all three order fields to empty strings.
		if(TextUtils.isEmpty(visitDataInfo.orderNo)){
			visitDataInfo.orderNo = "";
			visitDataInfo.orderDetail = "";
			visitDataInfo.orderMoney = "";
		}else{
			// With distinct set to true, identical rows collapse, so two equal order lines are
			// counted once.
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
						visitDataInfo.orderDetail += (cur.getInt(cur.getColumnIndex("commdityid")) + ",");
						visitDataInfo.orderDetail += (cur.getString(cur.getColumnIndex("unit")) + ",");
						visitDataInfo.orderDetail += (cur.getString(cur.getColumnIndex("ratio")) + ",");
						visitDataInfo.orderDetail += (cur.getString(cur.getColumnIndex("price")) + ",");
						visitDataInfo.orderDetail += (cur.getString(cur.getColumnIndex("num")) + ",");
						// In Java a negative odd value gives -1 for % 2, so it falls to the "0"
						// branch.
						int type = cur.getInt(cur.getColumnIndex("type"));
						// odd type is written as 1, even type as 0
						if(type % 2 == 1){
							visitDataInfo.orderDetail += "1;";
						}else{
							visitDataInfo.orderDetail += "0;";
						}
						totalMoney += GpsUtils.priceStrToLong(cur.getString(cur.getColumnIndex("total")));
					}while(cur.moveToNext());
					// The order number is kept only when matching rows exist. Otherwise orderNo is
					// cleared to "" below.
					ret = visitDataInfo.orderNo;
					if(visitDataInfo.orderDetail.length() > 0){
						// This drops the final ';', leaving
						// "commdityid,unit,ratio,price,num,flag;..." with no trailing separator.
						visitDataInfo.orderDetail = visitDataInfo.orderDetail.substring(0, visitDataInfo.orderDetail.length()-1);	
						visitDataInfo.orderMoney = GpsUtils.longToPriceStr(totalMoney);
						if(visitDataInfo.orderMoney != null && visitDataInfo.orderMoney.length() > 10){
							// The money string is cut to its first 10 characters.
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
				// The selected count is the number of distinct rows for this shop and visit time,
				// not a sum of any column.
				hasSelCount = cur.getCount();
				cur.moveToFirst();
				do{
					// This is overwritten on every row, so the totalcount of the last row read is
					// what gets used.
					needSelCount = cur.getInt(cur.getColumnIndex("totalcount"));
					visitDataInfo.codeStr += (cur.getInt(cur.getColumnIndex("commodityid")) + ";");
				}while(cur.moveToNext());
				
				// The trailing ';' is stripped only from the string built here, appended to
				// whatever codeStr already held.
				if(visitDataInfo.codeStr.length() > 0){
					visitDataInfo.codeStr = visitDataInfo.codeStr.substring(0, visitDataInfo.codeStr.length()-1);
				}
			}	
		}
		
		if(null != cur){
			cur.close();
		}
		
		// For this visit type, the stored totalcount is replaced by the size of the list that
		// VisitUtil returns.
		if (visitDataInfo.visitType == Config.VisitType.GLJ_CXZGBF.ordinal()) {
			needSelCount = VisitUtil.getZGNecessarySellCommodity(mSQLiteDatabase, shopId, 0).size();
		}
		if (needSelCount > 0) {
			// The ratio is scaled by 10000 with integer division before formatting, so 3 chosen of
			// 4 required gives 7500. Any remainder below one ten-thousandth is dropped, and the
			// guard above keeps a zero divisor out.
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
					// Each shelf becomes "id,rownum,rowtotal,ratio;" and empty columns become
					// empty fields, so the field count stays fixed.
					ret += result + ";";
				}while(cur.moveToNext());
			}	
		}
		
		if(null != cur){
			cur.close();
		}
		if(ret.length() > 0){
			// This removes the final ';' that the loop always leaves after the last shelf.
			ret = ret.substring(0, ret.length()-1);
		}
		
		// This writes the same field as setInerShelfRatioString, so whichever runs last decides
		// the value.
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
			// This drops the trailing '|' left after the last upload id.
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
						// The ratio is rounded to one decimal, so "66.666" becomes "66.7".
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
					// A shelf row with an empty rownum adds nothing to the result.
					if(!TextUtils.isEmpty(result)){
						String sep1 = ";";
						String sep2 = ",";
						String[] strs = GpsUtils.stringToArray(result, sep1);
						String strNeedD = "";
						String strRealD = "";
						String strComD = "";
						// Each ';'-separated entry in rownum becomes its own record, prefixed with
						// the shelf id. For shelf 2, "1,20,18;2,18,18" gives
						// "2,1,20,18;2,2,18,18". The three values are declared outside this loop,
						// so an entry with fewer fields repeats the previous entry's values.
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
		// The field is left unchanged when no rows match.
		if(ret.length() > 0){
			visitDataInfo.returnCommodity = ret.substring(0, ret.length()-1);
		}
	}
	/**
	 * @category 设置本次各类型已拜访商品的数量(格式:"类型,已拜访数,商品总数;类型,已拜访数,商品总数;...")
	 * @param shopId
	 */
	private static void setInnerNecessarySelNum(SQLiteDatabase mSQLiteDatabase, int shopId, VisitDataInfo visitDataInfo){
		// For types 1 to 4, the output is "type,selected,total". The selected value comes from
		// getNecessarySelectedItemNum and the third value from getNecessaryTotalItemNum, whatever
		// the local variable names say.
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
		Auxinfo.getUserCode(mSQLiteDatabase, iPhotoItemIdArrayList, iPhotoItemNameArrayList, "PhotoItem");
		//2.获取排面标准照片结果
		ArrayList<Integer> iShelfExcutionIdArrayList= new ArrayList<Integer>();//存放陈列执行度照片id集合
		ArrayList<String>iShelfExcutionNameArrayList = new ArrayList<String>();//存放陈列执行度照片名称集合
		Auxinfo.getUserCode(mSQLiteDatabase, iShelfExcutionIdArrayList, iShelfExcutionNameArrayList, "ShelfExecution");

		for(int i= 0;i<iShelfExcutionIdArrayList.size();i++){
			int objId = iShelfExcutionIdArrayList.get(i);
			String sql = "table_photo_msg";
			// Photos are matched by shop, shelf photo type, execution item id and this visit's
			// start time.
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
			    		// The photo's otherid is mapped to a name by its position in the PhotoItem
			    		// id list.
			    		photoItemName = iPhotoItemNameArrayList.get(iPhotoItemIdArrayList.indexOf(otherId));
			    		photoItemName = photoItemName.replace(",", "");//照片名称若出现',',则取内容时分隔错误
			    		sbphotoIds.append(upLoadId);//uploadId
			    		sbphotoIds.append("|");
					}while(cur.moveToNext());
					// The do-while adds at least one upload id, so at least one '|' is present to
					// strip.
					photoids = sbphotoIds.toString().substring(0, sbphotoIds.length()-1);//去掉最后一个|
					sb.append(photoids);//uploadId
		    		sb.append(",");
		    		
		    		// otherId and photoItemName hold the values from the last photo row, so one
		    		// type id and one name describe all the joined upload ids.
		    		sb.append(otherId);//otherId 照片类型id
		    		sb.append(",");
		    		
		    		sb.append(photoItemName);//照片名称
		    		sb.append(",");
		    		
		    		// The same fixed version string is appended to every shelf record.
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
	private static void setInnerShelfGradeString(SQLiteDatabase mSQLiteDatabase,int shopId, VisitDataInfo visitDataInfo){
		//1.获取陈列执行度类型
		StringBuffer sb = new StringBuffer();
		ArrayList<Integer> ShelfExecuteIdList = new ArrayList<Integer>();//存放陈列执行度id集合
		ArrayList<String> ShelfExecuteNameList = new ArrayList<String>();//存放陈列执行度名称集合
		
		Auxinfo.getUserCode(mSQLiteDatabase, ShelfExecuteIdList, ShelfExecuteNameList, "ShelfExecution");
		// The loop runs over the name list but reads the id list, so both lists must have the same
		// length.
		for(int i = 0;i<ShelfExecuteNameList.size();i++){
			int shelfExecuteId = ShelfExecuteIdList.get(i);
			// Only execution id 3 is collected here. The other variant below takes ids 1, 2 and 3,
			// and both write shelfGrade.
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
							// Null content or score is written as empty, so every record keeps its
							// four '&' fields.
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
		// An empty result leaves the shelfGrade that was set earlier unchanged.
		String result = sb.toString();
		if(result.length() > 0){
			//去掉最后一个|
			visitDataInfo.shelfGrade = result.substring(0, result.length()-1);
		}
	
	}

}
