/*
 * Lookup and completion checks for an in-store visit, built on the local SQLite database.
 * Commodity and shelf-grade templates come from glj_temp_* tables. Per-visit results are read from
 * glj_work_* tables by shop id and visit-time string, and photo counts come from PhotoUtil. Each
 * is...Finish method returns true when its step is complete; otherwise it opens a
 * ShowWarningDialog with a message naming the first missing item and returns false.
 * isGoodsShelfExecuteFinish builds on getInnerShelfExecuteData, getShelfGrade and
 * getShelfGradeItemStatus. The grade statuses it checks are the ones written by
 * saveShelfGradeItemStatus, so those must be saved first.
 */
package com.zenvotec.crm.visit.innervisit;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zenvotec.crm.basicinfo.FormShopItem;
import com.zenvotec.crm.basicinfo.auxinfo.Auxinfo;
import com.zenvotec.crm.common.Constant;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.crm.utils.BaseInfoReferUtil;
import com.zenvotec.crm.utils.PhotoUtil;
import com.zenvotec.crm.visit.xlbf.GLJGoodsShelfRatioActivity;
import com.zenvotec.crm.visit.xlbf.ShelfGradeForm;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class InnerVisitUtil {
	/**
	 * Loads every distinct row of glj_temp_necessarysell, without filtering by shop, and converts
	 * each row to a ContentValues item. visitType selects whether the list holds single
	 * commodities (0) or second-level categories (1).
	 */
	public static List<ContentValues> getZGNecessarySellCommodity(SQLiteDatabase sqLiteDatabase, int shopId, int visitType){
		List<ContentValues> commdityInfo = new LinkedList<ContentValues>();
		// The first argument true makes the query DISTINCT, so fully identical rows arrive once;
		// rows that differ in any column are de-duplicated later by id.
		Cursor cur = sqLiteDatabase.query(true, "glj_temp_necessarysell", null, null, null, null, null, null, null);;
		setNecessarySellCommodity(cur,commdityInfo, visitType);
		return commdityInfo;
	}
	
	/**
	 * Appends one ContentValues per unique id to commdityInfo in cursor order, and closes the
	 * cursor on every path.
	 */
	private static void setNecessarySellCommodity(Cursor cur, List<ContentValues> commdityInfo, int type) {
		// An empty result, or a null target list, leaves commdityInfo untouched and still closes
		// the cursor.
		if (cur == null || cur.getCount() == 0) {
			if (cur != null) cur.close();
			return;
		}
		if (commdityInfo == null) {
			if (cur != null) cur.close();
			return;
		}
		cur.moveToFirst();
		
		// Holds the ids already emitted. contains() is a linear scan, so the first occurrence of
		// an id wins.
		ArrayList<Integer> idList = new ArrayList<Integer>();
		do {		
            ContentValues contentValues = new ContentValues();
        	int commodityId = cur.getInt(cur.getColumnIndex("commodityid"));
        	int interfaceSortId = cur.getInt(cur.getColumnIndex("interfacesortid"));
			String commodityName = cur.getString(cur.getColumnIndex("commodityname"));
			String barCode = cur.getString(cur.getColumnIndex("barcode"));
			int secondSortId = cur.getInt(cur.getColumnIndex("secondsortid"));
			String secondSortName = cur.getString(cur.getColumnIndex("secondsortname"));
			// In mode 0, duplicates are dropped by commodity id. For example, ids 5, 5, 8 yield
			// two items, 5 and 8.
			if (type == 0) {
				// Inside a do-while, continue jumps to the moveToNext() condition, so a skipped
				// duplicate still advances the cursor.
				if (idList.contains(commodityId)) {
					continue;
				} else {
					idList.add(commodityId);
				}
				contentValues.put("commodityid", commodityId);
				contentValues.put("commodityname", commodityName);
				contentValues.put("interfacesortid", interfaceSortId);
				contentValues.put("barcode", barCode);
				contentValues.put("secondsortid", secondSortId);
				contentValues.put("secondsortname", secondSortName);
			} else if (type == 1) {
				// In mode 1, duplicates are dropped by second-level sort id. The category id and
				// name are stored under the commodityid and commodityname keys, so readers of
				// those keys get the category. For example, secondsortid values 7, 7, 9 give items
				// 7 and 9 with an empty barcode.
				if (idList.contains(secondSortId)) {
					continue;
				} else {
					idList.add(secondSortId);
				}
				contentValues.put("commodityid", secondSortId);
				contentValues.put("commodityname", secondSortName);
				// The interface sort id is stored under sortid here, not under interfacesortid as
				// in mode 0.
				contentValues.put("sortid", interfaceSortId);
				contentValues.put("barcode", "");
			}
			commdityInfo.add(contentValues);
        } while (cur.moveToNext());
        if (cur != null) cur.close();
	}
	
	// 取得每个单品的执行状态(0表示没执行，1表示执行了)
	public static int getNecessarySellStatus(SQLiteDatabase sqLiteDatabase,
			int commodityId, int shopId, String visitTime) {
		// The result is 1 when at least one work row exists for this commodity, shop and visit
		// time, whatever its price; otherwise it is 0.
		int status = 0;
		String whereClause = "commodityid=? and visittime=? and shopid=?";
		String[] selectionArgs = {String.valueOf(commodityId),visitTime,String.valueOf(shopId)};
		Cursor cur = sqLiteDatabase.query(true,
				"glj_work_common_necessarysell", null, whereClause,
				selectionArgs, null, null, null, null);
		if (cur != null && cur.getCount() > 0) {
			cur.close();
			status = 1;
		} else if (cur != null) {
			cur.close();
		}
		return status;
	}
	
	// 取得每个单品的价格
	public static String getNecessarySellFinishPrice(SQLiteDatabase sqLiteDatabase,
			int commodityId, int shopId, String visitTime) {
		// Stays "" when no work row matches.
		String price = "";
		String whereClause = "commodityid=? and visittime=? and shopid=?";
		String[] selectionArgs = {String.valueOf(commodityId),visitTime,String.valueOf(shopId)};
		Cursor cur = sqLiteDatabase.query(true,
				"glj_work_common_necessarysell", null, whereClause,
				selectionArgs, null, null, null, null);
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			// Only the first matching row's price is used. getString can return null if the column
			// holds NULL.
			price = cur.getString(cur.getColumnIndex("price"));
		}
		if (cur != null) cur.close();
		return price;
	}
	
	// 判断必须单品分销是否完成
	public static boolean IsNecessarySellFinish(Context context,
			SQLiteDatabase sqLiteDatabase, int shopId, String visitTime) {
		// The check covers all necessary-sell work rows saved for this shop and visit, not the
		// template list from getZGNecessarySellCommodity.
		String whereClause = "visittime=? and shopid=?";
		String[] selectionArgs = {visitTime,String.valueOf(shopId)};
		Cursor cur = sqLiteDatabase.query(true,
				"glj_work_common_necessarysell", null, whereClause,
				selectionArgs, null, null, null, null);
		// With no saved rows at all, the user is told to perform the step.
		if (cur == null || cur.getCount() == 0) {
			cur.close();
			// 请执行必需单品分销步骤
			String ProMsg = "请执行必需单品分销步骤";
			ShowWarningDialog ErrorDlg = new ShowWarningDialog();
			ErrorDlg.openAlertWin(context, ProMsg, false);
			return false;
		}
		// Every saved row needs a price. The first row whose price is null or empty stops the scan
		// with a warning.
		cur.moveToFirst();
		do {
			String price = cur.getString(cur.getColumnIndex("price"));
			if (TextUtils.isEmpty(price)) {
				cur.close();
				// 必需单品分销需填写价格
				String ProMsg = "必需单品分销需填写价格";
				ShowWarningDialog ErrorDlg = new ShowWarningDialog();
				ErrorDlg.openAlertWin(context, ProMsg, false);
				return false;
			}
		} while (cur.moveToNext());
		if (cur != null) cur.close();
		return true;
	}
	
	//货架占有率是否完成
	public static boolean isInerGoodsShelfRatioFinish(Context context,
			SQLiteDatabase sqLiteDatabase, int shopId, String visitTime) {
		// Parallel lists filled by Auxinfo.getUserCode: the id at index i matches the name at
		// index i.
		ArrayList<String> goodsShelfNameArray = new ArrayList<String>();
		ArrayList<Integer> goodsShelfIdArray = new ArrayList<Integer>();
		String promptStr = "";
		boolean result = true;
		promptStr = "请执行货架占有率";
		// The shelf step counts as started only if at least one glj_work_common_shelfratio row
		// exists for this shop and visit time.
		if(bShelfHasRecord(sqLiteDatabase,shopId,visitTime)){
			promptStr = "";
			// The shelf types to check come from the ShelfOccupancy user-code list. If that list
			// is empty, the loop does not run and result stays true.
			Auxinfo.getUserCode(sqLiteDatabase, goodsShelfIdArray, goodsShelfNameArray, "ShelfOccupancy");
			for(int i=0 ; i < goodsShelfIdArray.size(); i++){
				//得到货架名字
				String ShelfName = goodsShelfNameArray.get(i);
				//根据货架ID,获取内陈货架占有率数据
				String resultStr = GLJGoodsShelfRatioActivity.getDataByDB(sqLiteDatabase, goodsShelfIdArray.get(i), shopId, visitTime)[0];
				// Element 0 of the array from getDataByDB is the saved data string for this shelf.
				// An empty string means nothing was entered for it.
				if(TextUtils.isEmpty(resultStr)){
					promptStr = "货架占有率--" + ShelfName + "的SKU数和排面数必须填写";
					result = false;
					break;
				}else{
					// A shelf with data must also pass the format check. The first failing shelf
					// breaks the loop, and its name goes into the message.
					result = bInerGoodsShelfRatioCheck(context, resultStr);
					if(!result){
						promptStr = "货架占有率--" + ShelfName + "的SKU数和排面数必须填写完整";
						break;
					}
				}
			}
		}else{
			promptStr = "请执行货架占有率";
			result = false;
		}
		// A single dialog is shown, with the prompt from whichever branch failed.
		if(!result){
			ShowWarningDialog ErrorDlg = new ShowWarningDialog();
			ErrorDlg.openAlertWin(context, promptStr, false);
		}
		return result;
	}
	
	/**
	 * 内陈货架占有率验证
	 * @param context
	 * @param resultStr
	 * @return
	 */
	private static boolean bInerGoodsShelfRatioCheck(Context context, String resultStr){
		// Returns true when every record in resultStr, split on ";", holds at least three
		// comma-separated values.
		boolean result = true;
		String dividTag = ",";
		String endTag = ";";
		// The result depends on how GpsUtils.stringToArray splits. If it yields the pieces "3,5,2"
		// and "4,6", the second piece has only two values and the check fails.
		String[] resultArray = GpsUtils.stringToArray(resultStr, endTag);
		for(String info : resultArray){
			String[] valueArray = GpsUtils.stringToArray(info, dividTag);
			// A null split result also counts as incomplete.
			if((valueArray == null)||(valueArray.length < 3)){
				result = false;
				break;
			}
		}
		return result;
	}
	
	/**
	 * 检查是否添加货架占有率记录
	 * @param sqLiteDatabase
	 * @param shopId
	 * @param visitTimeStr
	 * @return
	 */
	public static boolean bShelfHasRecord(SQLiteDatabase sqLiteDatabase,
			int shopId, String visitTimeStr) {
		// Only the existence of a row matters, not its contents.
		boolean bResult = false;
		Cursor cur = null;
		try {
			// shopId is an int concatenated into the SQL text; the visit time is passed as a bound
			// argument.
			cur = sqLiteDatabase.query(true,
					"glj_work_common_shelfratio", null,
					"shopid=" + shopId + " and visittime=?", new String[]{visitTimeStr}, null, null, null, null);
		} catch (Exception e) {
			// If the query throws, cur is still null, so the method falls through and returns
			// false.
			if (cur != null)
				cur.close();
		}
		if ((cur != null) && (cur.getCount() > 0)) {
			bResult = true;
		}
		if (cur != null) {
			cur.close();
		}
		return bResult;
	}
	
	/**
	 * 得到货架分级数据
	 * @param sqlite
	 * @param shopId
	 * @param executionId
	 * @return
	 */
	public static ArrayList<ShelfGradeForm> getShelfGrade(SQLiteDatabase sqlite,
			int shopId, int executionId){
		// An empty list is returned when the query fails or matches no rows.
		Cursor cur = null;
		ArrayList<ShelfGradeForm> list = new ArrayList<ShelfGradeForm>();
		try {
			// Rows are ordered by sort ascending, so list order follows the grade sort numbers.
			cur = sqlite.query(true, "glj_temp_shelfgrade", null, "shopId=? and executionid=?", 
					new String[]{String.valueOf(shopId),String.valueOf(executionId)},
					null, null, "sort ASC ", null);
		} catch (Exception e) {
			if (cur != null) cur.close();
		}
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			
			do {
				ShelfGradeForm grade = new ShelfGradeForm();
				int sort = cur.getInt(cur.getColumnIndex("sort"));
				String content = cur.getString(cur.getColumnIndex("content"));
				String score = cur.getString(cur.getColumnIndex("score"));
				
				// executionId comes from the parameter, not the row. Status is not set here; it is
				// read separately per sort via getShelfGradeItemStatus.
				grade.setExecutionId(executionId);
				grade.setSort(sort);
				grade.setContent(content);
				grade.setScore(score);
				
				list.add(grade);
			} while (cur.moveToNext());
		}
		
		if (cur != null) cur.close();
		
		return list;
	}
	
	/**
	 * 获取货架分级状态
	 * @param sqlite
	 * @param shopId
	 * @param executionId
	 * @param sort
	 * @param visitTime
	 * @return
	 */
	public static int getShelfGradeItemStatus(SQLiteDatabase sqlite, int shopId,
			int executionId, int sort, String visitTime) {

		// 0 doubles as the value for "no saved row", so an unsaved item and one saved with status
		// 0 look the same to callers.
		int status = 0;
		Cursor cur = null;
		try {
			cur = sqlite.query(true, "glj_work_zgin_shelfgrade", null, "shopId=? and executionid=? and sort=? and visittime=?",
					new String[] { String.valueOf(shopId),
							String.valueOf(executionId),
							String.valueOf(sort),
							visitTime },
					null, null, null, null);
		} catch (Exception e) {
			if (cur != null)
				cur.close();
		}
		// When several rows match, only the first row's status is used.
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			status = cur.getInt(cur.getColumnIndex("status"));
		}

		if (cur != null)
			cur.close();

		return status;
	}
	
	/**
	 * 保存状态到货架分级表中
	 * @param sqlite
	 * @param shopId
	 * @param executionId
	 * @param grade
	 */
	public static void saveShelfGradeItemStatus(SQLiteDatabase sqlite, int shopId, int executionId,
			ShelfGradeForm grade, String visitTime) {

		// The whole grade row, including content and score, is written alongside the status.
		ContentValues cv = new ContentValues();
		
		cv.put("shopId", shopId);
		cv.put("executionid", executionId);
		cv.put("sort", grade.getSort());
		cv.put("content", grade.getContent());
		cv.put("score", grade.getScore());
		cv.put("visittime", visitTime);
		cv.put("status", grade.getStatus());
		
		String whereClause = "shopId=? and executionid=? and sort=? and visittime=?";
		String[] whereClauseValue = new String[]{
				String.valueOf(shopId),
				String.valueOf(executionId),
				String.valueOf(grade.getSort()),
				visitTime
		};
		
		// Acts as an upsert on the key shop, execution, sort and visit time: the existing row is
		// updated, otherwise a new row is inserted. This keeps at most one row per key for
		// getShelfGradeItemStatus to read.
		if(BaseInfoReferUtil.isExistByCondition(sqlite, "glj_work_zgin_shelfgrade", whereClause, whereClauseValue)){
			Database.update(sqlite, "glj_work_zgin_shelfgrade", cv,whereClause, whereClauseValue);
		}else{
			Database.insert(sqlite, "glj_work_zgin_shelfgrade", cv);
		}
	}
	
	/**
	 * 获取内陈货架执行情况数据
	 * @param sqlite
	 * @param shopId
	 * @param executionId
	 * @param skuId
	 * @param visitTime
	 * @return
	 */
	public static FormInnerShelfExecute getInnerShelfExecuteData(SQLiteDatabase sqlite, int shopId,
			int executionId, int skuId, String visitTime){
		// A form is always returned. When no row matches, its fields keep the
		// FormInnerShelfExecute defaults, so getDisplayNum() may be empty.
		FormInnerShelfExecute formInnerShelfExecute = new FormInnerShelfExecute();
		Cursor cur = sqlite.query(true, "glj_work_inner_shelfexectue", null, 
				"shopid=? and executeid=? and skuid=? and visittime=?", new String[]{
				String.valueOf(shopId),
				String.valueOf(executionId),
				String.valueOf(skuId),
				visitTime
		}, null, null, null, null);
		
		// Each iteration overwrites the same form, so with several matching rows the values of the
		// last row are returned.
		if(cur != null && cur.getCount() > 0){
			cur.moveToFirst();
			
			do{
				String skuName = cur.getString(cur.getColumnIndex("skuname"));
				String displayNum =  cur.getString(cur.getColumnIndex("displaynum"));
				
				int upfrist = cur.getInt(cur.getColumnIndex("upfirst"));
				int upsecond = cur.getInt(cur.getColumnIndex("upsecond"));
				int upthird = cur.getInt(cur.getColumnIndex("upthird"));
				
				int first = cur.getInt(cur.getColumnIndex("first"));
				int second = cur.getInt(cur.getColumnIndex("second"));
				int third = cur.getInt(cur.getColumnIndex("third"));
				
				int downfrist = cur.getInt(cur.getColumnIndex("downfirst"));
				int downsecond = cur.getInt(cur.getColumnIndex("downsecond"));
				int downthird = cur.getInt(cur.getColumnIndex("downthird"));
				int downfourth = cur.getInt(cur.getColumnIndex("downfourth"));
				int downfifth = cur.getInt(cur.getColumnIndex("downfifth"));
				int downsixth = cur.getInt(cur.getColumnIndex("downsixth"));
				int downseventh = cur.getInt(cur.getColumnIndex("downseventh"));
				int downeighth = cur.getInt(cur.getColumnIndex("downeigth"));
				
				
				// skuId is taken from the argument, not from the row.
				formInnerShelfExecute.setSkuId(skuId);
				formInnerShelfExecute.setSkuName(skuName);
				formInnerShelfExecute.setDisplayNum(displayNum);
				
				formInnerShelfExecute.setUpFirst(upfrist);
				formInnerShelfExecute.setUpSecond(upsecond);
				formInnerShelfExecute.setUpThird(upthird);
				
				formInnerShelfExecute.setFirst(first);
				formInnerShelfExecute.setSecond(second);
				formInnerShelfExecute.setThird(third);
				
				formInnerShelfExecute.setDownFirst(downfrist);
				formInnerShelfExecute.setDownSecond(downsecond);
				formInnerShelfExecute.setDownThird(downthird);
				formInnerShelfExecute.setDownFourth(downfourth);
				formInnerShelfExecute.setDownFifth(downfifth);
				formInnerShelfExecute.setDownSixth(downsixth);
				formInnerShelfExecute.setDownSeventh(downseventh);
				formInnerShelfExecute.setDownEighth(downeighth);
			} while (cur.moveToNext());
		}
		if (cur != null) {
			cur.close();
		}
		
		return formInnerShelfExecute;
	}
	
	/**
	 * 货架执行情况是否完成
	 * @param context
	 * @param sqLiteDatabase
	 * @param formShopItem
	 * @param visitTime
	 * @return
	 */
	public static boolean isGoodsShelfExecuteFinish(Context context,
			SQLiteDatabase sqLiteDatabase, FormShopItem formShopItem, String visitTime) {
		// A null shop is treated as not finished, and no dialog is shown.
		if( formShopItem == null ){
			return false;
		} else {
		ArrayList<Integer> executionIdArray = new ArrayList<Integer>();
		ArrayList<String> executionNameArray = new ArrayList<String>();
		
		// One PicSumInfo is reused for every execution item. Only its objId changes per item, so
		// visit type, shop, picture type and otherId 1 are shared across the photo counts.
		PicSumInfo mPicSum = new PicSumInfo();
		mPicSum.setVisitType( Global.G.getVisitType().ordinal() );
		mPicSum.setEventFlag( formShopItem.getShopID() );
		mPicSum.setPicType( PhotoType.XLBF_GLJ_HJZXQK_ZXQJJL.ordinal() );
		mPicSum.setOtherId( 1 );
		
		// The execution items come from the ShelfExecution user-code list. executionNameArray
		// supplies the names used in the messages.
		Auxinfo.getUserCode(sqLiteDatabase, executionIdArray, executionNameArray , "ShelfExecution");
		// With no execution items defined, the step counts as complete.
		if(executionIdArray.size() == 0){
			return true;
		}
		
		ArrayList<Integer> SKUIdList = new ArrayList<Integer>();
		ArrayList<String> SKUNameList = new ArrayList<String>();
		
		//检测内陈货架执行情况的陈列面数及执行图片
		for(int j = 0; j < executionIdArray.size();j++){
			int executeId = executionIdArray.get(j);

			// Only execution id 1 needs a display count for each of its SKUs.
			if (executeId == 1) {
				SKUIdList.clear();
				SKUNameList.clear();
				// Because this branch runs only for id 1, the condition always selects the
				// ShelfExecuteTPItem code list.
				Auxinfo.getUserCode(sqLiteDatabase, SKUIdList, SKUNameList, executeId == 1 ? "ShelfExecuteTPItem"
						: "ShelfExecuteTBItem");
				int skusize = SKUIdList.size();
				if (skusize > 0) {
					for (int k = 0; k < skusize; k++) {
						int skuId = SKUIdList.get(k);
						FormInnerShelfExecute executeData = InnerVisitUtil.getInnerShelfExecuteData(sqLiteDatabase, formShopItem.getShopID(), executeId,
								skuId, visitTime);
						// A SKU with no saved row or an empty display count fails. The first such
						// SKU stops the check.
						if (TextUtils.isEmpty(executeData.getDisplayNum())) {
							String Msg = "货架执行情况的"
									+ executionNameArray.get(j)
									+ "陈列面数必须填写";
							ShowWarningDialog ErrorDlg = new ShowWarningDialog();
							ErrorDlg.openAlertWin(context, Msg, false);
							return false;
						}
					}
				}
			}

			// Execution ids 1, 2 and 3 each need at least two photos counted under that id. Other
			// ids skip the photo check.
			if (executeId == 1 || executeId == 2 || executeId == 3) {
				mPicSum.setObjId(executeId);
				int photoNum =PhotoUtil.getPhotoNum(sqLiteDatabase, mPicSum);
				if (photoNum < 2) {
					String ErrMsg = "货架执行情况的" + executionNameArray.get(j)
							+ "项至少需拍2张照片";
					ShowWarningDialog ErrorDlg = new ShowWarningDialog();
					ErrorDlg.openAlertWin(context, ErrMsg, false);
					return false;
				}
			}
		}
		
		//检测漱口水执行情况是否打过分
		if(executionIdArray.size() < 3){
			return true;
		}
		// The item at index 2 of the execution list, whatever its id, is the one whose grades must
		// be scored. Lists shorter than three items return true above.
		int MWExecuteId = executionIdArray.get(2);
		// Grade templates are looked up with the shop's KA id as the shop key, while the saved
		// statuses below are looked up with the shop id.
		ArrayList<ShelfGradeForm> mWaterGradeList = InnerVisitUtil.getShelfGrade(sqLiteDatabase, formShopItem.getKAID(), MWExecuteId);
		
		// Without grade templates there is nothing to score, so the step passes.
		if(mWaterGradeList.size() == 0){
			return true;
		} else {
			for(int j = 0 ; j < mWaterGradeList.size();j++){
				ShelfGradeForm grade = mWaterGradeList.get(j);
			
				int status = InnerVisitUtil.getShelfGradeItemStatus(sqLiteDatabase, formShopItem.getShopID(), MWExecuteId, grade.getSort(), visitTime);
				// Status 0, including a grade never saved by saveShelfGradeItemStatus, means the
				// item is not scored and stops the check.
				if(status == 0){
					String ErrorMsg = "货架执行情况的漱口水项必须打分";
					ShowWarningDialog ErrorDlg = new ShowWarningDialog();
					ErrorDlg.openAlertWin(context, ErrorMsg, false);
					return false;
				}
			}	
			
		}
		
		}
		return true;
	}

	
	/**
	 * 货架外陈列执行情况是否完成
	 * @param context
	 * @param sqLiteDatabase
	 * @param shopId
	 * @param visitTime
	 * @return
	 */
	public static boolean isShelfOutDisplayExecuteFinish(Context context,
			SQLiteDatabase sqLiteDatabase, int shopId, String visitTime) {
		// Phase one: each own-brand out-of-shelf display row for this shop and visit needs at
		// least one photo.
		Cursor cur = sqLiteDatabase.query(true,
				"glj_work_zgin_shelfout", null,
				"ShopID=? and visittime=?", 
				new String[]{String.valueOf(shopId), visitTime},
				null, null, null, null);
		if(cur != null && cur.getCount() > 0){
			cur.moveToFirst();
			do{
				int displayTypeId = cur.getInt(cur.getColumnIndex("displaytypeId"));
				int sort = cur.getInt(cur.getColumnIndex("sort"));
				
				PicSumInfo picSumInfo = new PicSumInfo();
				picSumInfo.setEventFlag( shopId);
				picSumInfo.setObjId( displayTypeId );
				picSumInfo.setOtherId( sort );
				picSumInfo.setPicType( PhotoType.GLJ_HJWCLZXQK.ordinal() );
				// Photos are counted per row by display type id as objId and the row's sort as
				// otherId, so each row needs its own photo.
				int photoNum = PhotoUtil.getPhotoNum(sqLiteDatabase, picSumInfo);
				if( photoNum < 1 ){
					cur.close();
					String ProMsg = "货架外陈列执行情况高露洁品牌至少需拍1张照片";
					ShowWarningDialog ErrorDlg = new ShowWarningDialog();
					ErrorDlg.openAlertWin(context, ProMsg, false);
					return false;
				}
			} while( cur.moveToNext() );
		}
		if(cur != null){
			cur.close();
		}
				
		// Phase two: other-brand rows are checked field by field, in the order factory, display
		// type, the two areas, then photo. Only the first missing field of the first failing row
		// is reported.
		cur = sqLiteDatabase.query(true,
				"glj_work_inner_shelfout", null,
				"ShopID=? and visittime=?", 
				new String[]{String.valueOf(shopId), visitTime},
				null, null, null, null);
		
		// When both tables have no rows for this visit, the method returns true.
		if(cur != null && cur.getCount() != 0){
			cur.moveToFirst();
			
			do{
				int factoryId = cur.getInt(cur.getColumnIndex("factoryid"));
				int sort = cur.getInt(cur.getColumnIndex("sort"));
				
				// 0 is treated as "not selected" for both factory id and display type id.
				if( factoryId == 0 ){
					cur.close();
					String ErrMsg = "请选择货架外陈列执行情况其他品牌中的厂家";
					ShowWarningDialog ErrorDlg = new ShowWarningDialog();
					ErrorDlg.openAlertWin(context, ErrMsg, false);
					return false;
				}
				
				int displayTypeId = cur.getInt(cur.getColumnIndex("displaytypeId"));
				if( displayTypeId == 0 ){
					cur.close();
					String ErrMsg = "请选择货架外陈列执行情况其他品牌中的陈列类型";
					ShowWarningDialog ErrorDlg = new ShowWarningDialog();
					ErrorDlg.openAlertWin(context, ErrMsg, false);
					return false;
				}
				
				String tparea = cur.getString(cur.getColumnIndex("tparea"));
				if(TextUtils.isEmpty(tparea)){
					cur.close();
					String ProMsg = "请填写货架外陈列执行情况其他品牌中的牙膏面积";
					ShowWarningDialog ErrorDlg = new ShowWarningDialog();
					ErrorDlg.openAlertWin(context, ProMsg, false);
					return false;
				}

				String tbarea = cur.getString(cur.getColumnIndex("tbarea"));
				if(TextUtils.isEmpty(tbarea)){
					cur.close();
					String ProMsg = "请填写货架外陈列执行情况其他品牌中的牙刷面积";
					ShowWarningDialog ErrorDlg = new ShowWarningDialog();
					ErrorDlg.openAlertWin(context, ProMsg, false);
					return false;
				}
				
				// Other-brand photos are keyed by factory id, not display type, with the row's
				// sort as otherId.
				PicSumInfo picSumInfo = new PicSumInfo();
				picSumInfo.setEventFlag( shopId);
				picSumInfo.setObjId( factoryId );
				picSumInfo.setOtherId( sort );
				picSumInfo.setPicType( PhotoType.GLJ_HJWCLZXQK.ordinal() );
				int photoNum = PhotoUtil.getPhotoNum(sqLiteDatabase, picSumInfo);
				if( photoNum < 1 ){
					cur.close();
					String ProMsg = "货架外陈列执行情况其他品牌至少需拍1张照片";
					ShowWarningDialog ErrorDlg = new ShowWarningDialog();
					ErrorDlg.openAlertWin(context, ProMsg, false);
					return false;
				}
			} while( cur.moveToNext() );
		}
		
		if(cur != null){
			cur.close();
		}
		
		return true;
	}
	
	public static boolean isCashNumFinish(Context context, SQLiteDatabase sqLiteDatabase, int shopID, String visitTime){
		// The count is the single stored value for the type name at index 10 of Constant.typeName
		// for this visit time.
		String CashNum = BaseInfoReferUtil.getOtherSingleContent(sqLiteDatabase, visitTime, Constant.typeName[10], null);
		String ErrorMsg = "收银台数量必须填写";
		// Null or empty counts as not filled; any non-empty text passes, with no numeric check.
		if( TextUtils.isEmpty(CashNum) ){
			ShowWarningDialog ErrorDlg = new ShowWarningDialog();
			ErrorDlg.openAlertWin(context, ErrorMsg, false);
			return false;
		} else {
			return true;
		}
	}
}
