package com.zenvotec.crm.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import com.zenvotec.crm.basicinfo.auxinfo.Auxinfo;
import com.zenvotec.crm.common.Constant;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.crm.visit.VisitDataInfo;
import com.zenvotec.crm.visit.xlbf.VisitUtil;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class BaseInfoReferUtil {
	/**
	 * Appends one record per SKU of the chosen execute item: 18 comma-separated fields ending in
	 * ';'. An executeId of 1 reads the TP item list and any other value reads the TB list. Returns
	 * without writing on a null database or an empty visitTime.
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
		
		// No items configured means nothing is appended to sb, not even a separator.
		if(SKUIdList==null || SKUIdList.size()<=0)
			return;
		int size = SKUIdList.size();
		for(int i=0; i<size; i++){
			int SKUId = SKUIdList.get(i);
			String displayNum="";
			// These defaults are sent when no row matches. The level fields still come out as 0
			// because the appends below replace empty values with 0.
			String upThird="0",upSecond="0",upFirst="0",first="0",second="0",third="";
			String downFirst="0",downSecond="0",downThird="0",downFourth="0",downFifth="0",downSixth="0",downSeventh="0",downEigth="0";
			Cursor cur = mSQLiteDatabase.query(true, "glj_work_inner_shelfexectue", null, "shopid=? and executeid=? and skuid=? and visittime=?", new String[]{String.valueOf(shopId),String.valueOf(executeId),String.valueOf(SKUId),visitTime}, 
					null, null, null, null);
			if(cur!=null && cur.getCount()>0)
			{
				cur.moveToFirst();
				// If several rows match, the fields of the last row win.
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
			// Field order is fixed: execute id, SKU id, name, display count, then three upper
			// levels, three middle and eight lower. Only displayNum and the name may be sent
			// empty.
			sb.append(executeId).append(",");//执行项Id
			sb.append(SKUId).append(",");	  //执行项对应的商品Id
			// Relies on getUserCode filling the id and name lists in step, so index i names
			// SKUIdList[i].
			sb.append(SKUNameList.get(i)==null?"":SKUNameList.get(i)).append(",");//商品名称
			sb.append(displayNum==null?"":displayNum).append(",");  //排面数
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
	 * Counts the distinct rows saved for one interface sort id on this visit. Returns 0 when the
	 * query gives no cursor.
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
	 * Always returns four counts, all zero when there is no list. Index 0 to 3 hold interface sort
	 * ids 1 to 4.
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
			// Only items flagged iscalnecessary count. Sort ids outside 1 to 4 are ignored.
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
		// Builds three ratios for sort ids 1, 2 and 3, joined by commas and stored in groupGift.
		// The fourth total is not used here.
		String result = "";
		Integer[] totalNum = getNecessaryTotalItemNum(mSQLiteDatabase,shopId);
		// 上位品
		int tpTotalNum = totalNum[0];
		// A zero total is sent as "0" and also keeps the division below from dividing by zero.
		if (tpTotalNum == 0)
			result += "0,";
		else {
			int tpSelectedCount = getNecessarySelectedItemNum(mSQLiteDatabase,
					shopId, 1, visitDataInfo.startTime);
			// Integer ratio on a 10000 scale, so 3 selected of 4 gives 30000 / 4 = 7500. The
			// formatted string then loses its last character.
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
		// Three parts are always added, so this only drops the trailing comma.
		if (result.length() > 0) {
			result = result.substring(0, result.length() - 1);
			visitDataInfo.groupGift = result;
		}
	}

	// 现金商品的存在数量
	private static void setGLJCashNumString(SQLiteDatabase mSQLiteDatabase,
			int shopId, VisitDataInfo visitDataInfo) {
		// The count is read as text and converted with strToInt before it is stored in skuNum.
		String cashNum = getOtherSingleContent(mSQLiteDatabase,  
				visitDataInfo.getStartTime(), Constant.typeName[10],
				String.valueOf(shopId));
		visitDataInfo.skuNum = GpsUtils.strToInt(cashNum);
	}

	// 终端生动化管理js格式：id,type,starttiem,endtime,taskdetail,ExecuteMethod
	private static void setTaskManageObj(SQLiteDatabase mSQLiteDatabase,
			int shopId, VisitDataInfo visitDataInfo) {
		// Rows are picked by shop only, not by visit time, so every stored task for the shop is
		// added.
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

					// Array positions are fixed: id, type, start, end, detail, method. A negative
					// id is sent as 0 and a null text as "".
					obj.put(0, id < 0 ? 0 : id);
					obj.put(1, type == null ? "" : type);
					obj.put(2, startTime == null ? "" : startTime);
					obj.put(3, endTime == null ? "" : endTime);
					obj.put(4, taskDetail == null ? "" : taskDetail);
					obj.put(5, executeMethod == null ? "" : executeMethod);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// The array is added even if a put failed, so the receiver may get a partly filled
				// entry.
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
		// One 13-slot array per promotioner row, in the order given in the comment above the
		// method.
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
					// -1 in these flag columns is sent as 0.
					obj.put(3, isOnDuty == -1 ? 0 : isOnDuty);

					// The column name is spelled "dutytpye" and has to match the table.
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
		// Writes records of the form id,price,sortid,photo string. newConfigs becomes "" when no
		// row has a price.
		if (cur != null && cur.getCount() > 0 && cur.moveToFirst()) {
			do {
				String price = cur.getString(cur.getColumnIndex("price"));
				// Rows with an empty price are skipped entirely, along with their photos.
				if (!TextUtils.isEmpty(price)) {
					int commodityId = cur.getInt(cur
							.getColumnIndex("commodityid"));
					sb.append(commodityId).append(',');
					sb.append(price).append(',');
					int sortId = cur.getInt(cur
							.getColumnIndex("interfacesortid"));
					sb.append(sortId).append(',');

					// The same PicSumInfo is reused for every row. Only the object id changes per
					// commodity.
					newPicSum.setObjId(commodityId);
					String picStr = PhotoUtil.getNewSellPhotoStr(
							mSQLiteDatabase, visitDataInfo.startTime,
							newPicSum);
					// Records are joined with ';', and none is added after the last cursor row.
					if (cur.isLast())
						sb.append(picStr);
					else
						sb.append(picStr).append(";");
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
		// Without an order number, no combo rows are read and the package string is empty.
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
					// Gives "comboid,num" pairs joined by ';' with no trailing separator. For
					// example, two rows give "5,2;7,1".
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
}
