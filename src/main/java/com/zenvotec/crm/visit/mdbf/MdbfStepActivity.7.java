package com.zenvotec.crm.visit.mdbf;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.basicinfo.FormShopItem;
import com.zenvotec.crm.common.Config;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.crm.utils.PhotoUtil;
import com.zenvotec.crm.visit.FormNewCommodity;
import com.zenvotec.crm.visit.ShopVisitInfoActivityGroup;
import com.zenvotec.crm.visit.VisittingShop;
import com.zenvotec.crm.visit.xlbf.FormDisplayActivity;
import com.zenvotec.crm.visit.xlbf.VisitUtil;
import com.zenvotec.framework.utils.GpsUtils;
import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "UseSparseArrays", "InflateParams", "ShowToast" })
public class MdbfStepActivity extends Activity{
	private SQLiteDatabase sqLiteDatabase;
	// Request codes must stay distinct from each other and from 1, because onActivityResult checks
	// them before falling back to resultCode.
	private static int REQUEST_QRCODE_SCAN = 1000;
	private static int REQUEST_MENTOU_PHOTO = 1001;
	private CrmApplication crmApplication;
	private Config.VisitType mVisitType;
	private List<FormNewCommodity> mAllData = new ArrayList<FormNewCommodity>();
	private PromotionAdapter mAdapter = null;
	private int promotionNum = 0;
	private boolean noEdit = false;
	private String titleText = "";
	private String date = "";
	private int shopId;
	private FormShopItem formShopItem;
	private String channelCodeName = "";
	private String mVisitTime = "";
	private PicSumInfo picSum = new PicSumInfo();
	private PicSumInfo newSellPicSum = new PicSumInfo();//新分销拍照
	private PicSumInfo picSum1 = new PicSumInfo();
	private PicSumInfo picSum2 = new PicSumInfo();
	private PicSumInfo picSum4 = new PicSumInfo();
	private ArrayList<Integer> executionIdList = new ArrayList<Integer>();
	private ArrayList<FormDisplayActivity> storeFormList = new ArrayList<FormDisplayActivity>();
	private double toothPasteTotalPrice = 0.0;//牙膏下单总价
	private double toothBrushTotalPrice = 0.0;//牙刷下单总价
	private double otherTotalPrice = 0.0;//其他下单总价
	private int toothPasteTotalNum = 0;//牙膏下单总数
	private int toothBrushTotalNum = 0;//牙刷下单总数
	private int otherTotalNum = 0;//其他下单总数
	
	private LinearLayout mentouLayout;
	private TextView textMentouNum;
	private LinearLayout occupiesLayout;
	private TextView text_cashier;
	private TextView textMouthwash, textToothpaste, textToothbrush;
	private TextView executeTextMouthwash, executeTextToothpaste, executeTextToothbrush, executeTextSanxiao;
	private TextView newToothpaste, newToothbrush, newOther;
	private TextView orderTextToothpaste, orderTextToothbrush, orderTextMouthwash;
	
	private int supplyMode;
	
	/*
	 * 显示具体数据
	 * **/
	private void displayDetail(){
		final StringBuilder newCalculateSb = new StringBuilder();
		// Categories 1 to 3 are the same ones onResume labels toothpaste, toothbrush and other.
		for(int j=1; j < 4; j++){
			int selectNum = getSelectNewSell(j);
			int totalNum = getNewSellNum(j);
			String percent;
			if(totalNum != 0){
				// Ratio as a percent with one decimal, e.g. 3 of 8 selected gives 37.5.
				float temp = GpsUtils.strToFloat(String.valueOf(selectNum)) / GpsUtils.strToFloat(String.valueOf(totalNum)) * 100;
				percent = String.format("%.1f", temp);
			}else{
				// A zero total gives "0" rather than dividing by zero.
				percent = "0";
			}
			// Each group is "category,selected,total,percent", and groups are joined by ";" with
			// none after the third, e.g. "1,3,8,37.5;2,0,0,0;3,2,4,50.0".
			newCalculateSb.append(j).append(",").append(selectNum).append(",").append(totalNum).append(",").append(percent);
			if(j != 3){
				newCalculateSb.append(";");
			}
		}
		crmApplication.getVisitInfo().setNewCalculate(newCalculateSb.toString());
		/*
		 * 具体数据
		 */
		StringBuilder codeCalculateSb = new StringBuilder();
		// Same format as above, for must-sell items, excluding new products.
		for (int j = 1; j < 4; j++) {
			// 必备铺货
			int totalNum = getMustSellNum(j, false);
			int selectNum = getSelectMustSell(j, false);
			String percent;
			if (totalNum != 0) {
				float temp = GpsUtils.strToFloat(String.valueOf(selectNum)) / GpsUtils.strToFloat(String.valueOf(totalNum)) * 100;
				percent = String.format("%.1f", temp);
			} else {
				percent = "0";
			}
			codeCalculateSb.append(j).append(",")
					.append(selectNum).append(",")
					.append(totalNum).append(",")
					.append(percent);//加入百分比
			if(j != 3){
				codeCalculateSb.append(";");
			}
		}
		crmApplication.getVisitInfo().setCodeCalculate(codeCalculateSb.toString());
		
		codeCalculateSb = new StringBuilder();
		// Same format again, for the new-product must-sell items only.
		for (int j = 1; j < 4; j++) {
			// 必备铺货（新品）
			int totalNum = getMustSellNum(j, true);
			int selectNum = getSelectMustSell(j, true);
			String percent;
			if (totalNum != 0) {
				float temp = GpsUtils.strToFloat(String.valueOf(selectNum)) / GpsUtils.strToFloat(String.valueOf(totalNum)) * 100;
				percent = String.format("%.1f", temp);
			} else {
				percent = "0";
			}
			codeCalculateSb.append(j).append(",")
					.append(selectNum).append(",")
					.append(totalNum).append(",")
					.append(percent);//加入百分比
			if (j != 3) {
				codeCalculateSb.append(";");
			}
		}
		crmApplication.getVisitInfo().setCodeNewCalculate(codeCalculateSb.toString());
		Intent in = new Intent();
		in.putExtra("ShopId",crmApplication.getVisitInfo().shopId);
		in.putExtra("Title", titleText);
		in.putExtra("IsConfirmFinishVisit",true);
		in.putExtra("DisplayEndBtn", true);
		in.setClass(MdbfStepActivity.this, ShopVisitInfoActivityGroup.class);
		in.putExtra("signTime", crmApplication.getVisitInfo().getStartTime());
		// Request code 1 matches neither scan nor storefront photo, so its result goes to the
		// resultCode switch in onActivityResult.
		startActivityForResult(in, 1); 
	}
	
	/**
	 * 拜访中显示界面初始化
	 */
	private void gljXLBFExecuteVisitStep() {
		mentouLayout.setOnClickListener(mdbfMentouListener);
		textToothpaste.setOnClickListener(mdbfNecessarySellListener);
		textToothbrush.setOnClickListener(mdbfNecessarySellListener);
		textMouthwash.setOnClickListener(mdbfNecessarySellListener);
		occupiesLayout.setOnClickListener(occupiesListener);
		executeTextToothpaste.setOnClickListener(executeListener);
		executeTextToothbrush.setOnClickListener(executeListener);
		executeTextMouthwash.setOnClickListener(executeListener);
		executeTextSanxiao.setOnClickListener(executeListener);
		newToothpaste.setOnClickListener(newSellListener);
		newToothbrush.setOnClickListener(newSellListener);
		newOther.setOnClickListener(newSellListener);
		orderTextToothpaste.setOnClickListener(orderListener);
		orderTextToothbrush.setOnClickListener(orderListener);
		orderTextMouthwash.setOnClickListener(orderListener);
	}
	
	//门店门头拍照
	private boolean isMentou() {
		boolean mFlag = false;
		// With no storefront photo for this visit, a warning is shown and the visit can't be
		// ended.
		int getPhotoNum = PhotoUtil.getPhotoNum2(sqLiteDatabase, picSum);
		if (getPhotoNum == 0) {
			new ShowWarningDialog().openAlertWin(MdbfStepActivity.this,
					"\u8bf7\u5148\u5b8c\u6210\u95e8\u5e97\u95e8\u5934\u62cd\u7167\u6b65\u9aa4\uff0c\u624d\u80fd\u7ed3\u675f\u62dc\u8bbf", false);
		} else {
			mFlag = true;
		}
		return mFlag;
	}
	
	/**
	 * 是否执行5P陈列
	 */
	private boolean is5P() {
		// Supply mode 1, or mode 2 with one of the three listed channel codes, must pass the
		// must-sell and shelf-ratio checks. Each check returns at the first failure, so later
		// checks don't run.
		if (supplyMode == 1 || 
				(supplyMode == 2 && channelCodeName != null && 
				(channelCodeName.equals("A02020") || channelCodeName.equals("A01010") || channelCodeName.equals("A02010")))) {
			// 必备铺货必填检验
			if (!VisitUtil.isNecessarySellFinish(MdbfStepActivity.this, sqLiteDatabase,crmApplication.getVisitInfo(), shopId)){
				return false;
			}
			if (!VisitUtil.isGoodsShelfRatioFinish(MdbfStepActivity.this, sqLiteDatabase, shopId, mVisitTime)) {
				return false;
			}
			// Only the three mode-2 channels also need the tool display check. Mode 1 skips it.
			if (supplyMode == 2 && channelCodeName != null && 
					(channelCodeName.equals("A02020") || channelCodeName.equals("A01010") || channelCodeName.equals("A02010"))) {
				if (!VisitUtil.isToolDisplayExecuteFinish(MdbfStepActivity.this, sqLiteDatabase, shopId, mVisitTime)) {
					return false;
				}
			}
		}

		// Channel A15010 under mode 2 only needs the must-sell check, then falls through to the
		// common checks.
		if (supplyMode == 2 && channelCodeName != null && channelCodeName.equals("A15010") && !VisitUtil.isNecessarySellFinish(MdbfStepActivity.this, sqLiteDatabase,crmApplication.getVisitInfo(), shopId)) {
			return false;
		}
		// Every supply mode and channel must pass these last two checks.
		if (!VisitUtil.isGoodsShelfExecuteFinish(MdbfStepActivity.this, sqLiteDatabase,formShopItem, supplyMode, mVisitTime, shopId)) {
			return false;
		}
		if(!VisitUtil.isHasInput(MdbfStepActivity.this,sqLiteDatabase,shopId, mVisitTime)){
			return false;
		}
		return true;
	}
	
	private boolean isNewsell(){
		// With no commodity data loaded, the check passes without querying.
		if (mAllData != null && mAllData.size() > 0) {
			String whereClause = "visittime=?";
			String[] whereArgs = { mVisitTime };
			String groupBy = null;
			String having = null;
			String orderBy = null;
			String limit = null;
			Cursor cur = sqLiteDatabase.query(true, "table_work_newsell",
					null, whereClause, whereArgs, groupBy, having, orderBy,
					limit);
			if (cur != null && cur.getCount() > 0) {
				cur.moveToFirst();
				do {
					String itemPrice = cur.getString(cur.getColumnIndex("price"));
					// A row with a price needs at least one photo. A row without a price is
					// deleted, along with its photos.
					if (!TextUtils.isEmpty(itemPrice)) {
						int commodityID = cur.getInt(cur
								.getColumnIndex("commodityid"));
						// newSellPicSum is shared with delUnuseNewData, so its object id is set
						// again before every photo query.
						newSellPicSum.setObjId(commodityID);
						int itemNum = PhotoUtil.getPhotoNum(sqLiteDatabase, newSellPicSum);
						if (itemNum == 0) {
							String itemName = cur.getString(cur.getColumnIndex("commodityname"));
							new ShowWarningDialog().openAlertWin(MdbfStepActivity.this, itemName + "还未执行拍照", false);
							// The cursor is closed here because this early return skips the close
							// below.
							cur.close();
							return false;
						}
					}else{
						int mNewcommodityID = cur.getInt(
								cur.getColumnIndex("commodityid"));
						delUnuseNewData(mNewcommodityID);
					}
				} while (cur.moveToNext());
			}
			if (cur != null) {
				cur.close();
			}
		}
		return true;
	}
	/**
	 * 删除不用的新品分销数据
	 * @param newcommodityID
	 */
	public void delUnuseNewData(int newcommodityID){
		// Only this visit's row for the commodity is removed. Rows from other visit times stay.
		Database.delete(sqLiteDatabase, "table_work_newsell", "commodityid=? and visittime=?",
				new String[] { String.valueOf(newcommodityID), mVisitTime });
		newSellPicSum.setObjId(newcommodityID);
		PhotoUtil.deletePhoto(sqLiteDatabase, newSellPicSum);
	}
	
	/**
	 * 门店费用核销拍照是否完成
	 */
	private boolean isStorePlan(){
		boolean mFlag = false;
		for (int i = 0; i < storeFormList.size(); i++) {
			FormDisplayActivity itemInfo = storeFormList.get(i);
			// Only activities marked as photo-required are checked. An empty list passes.
			if (itemInfo.getIsMustPhoto() == 1) {
				int visitPhotoId = PhotoUtil.getVisitPhotoId(sqLiteDatabase, PhotoType.GLJ_STOREPLAN.ordinal(), shopId, itemInfo.getActivityID());
				// A photo id of zero or below means no photo was recorded for the activity.
				if (visitPhotoId<= 0) {
					new ShowWarningDialog().openAlertWin(MdbfStepActivity.this,
							"\u8bf7\u5148\u5b8c\u6210\u95e8\u5e97\u8d39\u7528\u6838\u9500\u7167\u7247\u6b65\u9aa4\uff0c\u624d\u80fd\u7ed3\u675f\u62dc\u8bbf", false);
					return mFlag;
				}
			}
		}
		return true;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result without data is ignored entirely, including resultCode 2.
		if (data != null) {
			if (requestCode == REQUEST_QRCODE_SCAN) {//二维码扫码返回
				String code = data.getStringExtra("scancode");
				handleQRCodeData(code);
			}else if(requestCode == REQUEST_MENTOU_PHOTO){//门头拍照返回
				int getPhotoNum = PhotoUtil.getPhotoNum2(sqLiteDatabase, picSum);
				textMentouNum.setText("(" + getPhotoNum + ")");
			} else {
				switch(resultCode) {
				case 1:
					getPromotionData();
					mAdapter.notifyDataSetChanged();
					// This opens the last promotion by position promotionNum - 1, after the list
					// is reloaded.
					toExecutePromotion(promotionNum - 1);
					break;
				case 2:
					VisittingShop.resetVisitingShopPara(sqLiteDatabase);
					int isClose = data.getIntExtra("CloseActivity", 0);
					// Visiting-shop state is reset on any resultCode 2, but this screen closes
					// only when CloseActivity is 1.
					if (isClose == 1) {
						finish();
					}
					break;
				}
			}
		}
	}
	
	private int loadMultiPhoto(PicSumInfo picSumInfo, int id) {
		int number = 0;
		// Type, object id and event flag are inlined as numbers, while the visit id is passed as a
		// bound argument.
		String whereClause = "pictype="+picSumInfo.getPicType()+" and objid="+id+" and visitid=? and eventflag="+ picSumInfo.getEventFlag();//获取指定条件
		String[] whereArgs = { String.valueOf(picSumInfo.getVisitId()) };
		String groupBy = null;
		String having = null;
		String orderBy = null;
		String limit = null;
		Cursor cur = sqLiteDatabase.query(true, "table_photo_msg", null, whereClause, whereArgs, groupBy, having, orderBy, limit);
		// Returns the number of distinct matching photo rows, or 0 when there are none.
		if(cur != null && cur.getCount() > 0){
			number = cur.getCount();
		}
		if (cur != null) {
			cur.close();
		}
		return number; 
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed here. Other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// For GLJ_XLBF, visiting-shop info is cleared before leaving, unless the screen is
			// read-only.
			if(mVisitType == Config.VisitType.GLJ_XLBF){
				if(!noEdit){
					VisittingShop.setVisittingShopInfo(0, sqLiteDatabase);
				}
				finish();
			}else if(noEdit){
				finish();
			}else{
				isAcessEnd();
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
	
	@Override
	protected void onPause(){
		super.onPause();
	}
	
	
	@Override
	protected void onResume() {
		// Counts are recomputed on every resume so that photos and entries made in other screens
		// show up when returning.
		super.onResume();

		// Cashier photos are stored under object id 0.
		int cashierNum = loadMultiPhoto(picSum4, 0);
		text_cashier.setText("收银台\n(" + cashierNum + ")");

		// Positions 0 to 3 of executionIdList are toothpaste, toothbrush, mouthwash and the last
		// item. A button with no id at its position is hidden.
		if (executionIdList.size() > 0) {
			int executeToothpasteNum = loadMultiPhoto(picSum2, executionIdList.get(0));
			executeTextToothpaste.setText("牙膏\n(" + executeToothpasteNum + ")");//执牙膏完成数量
		} else {
			executeTextToothpaste.setVisibility(View.GONE);
		}
		if (executionIdList.size() > 1) {
			int executeToothbrushNum = loadMultiPhoto(picSum2, executionIdList.get(1));
			executeTextToothbrush.setText("牙刷\n(" + executeToothbrushNum + ")");//执牙刷完成数量
		} else {
			executeTextToothbrush.setVisibility(View.GONE);
		}
		if (executionIdList.size() > 2) {// 漱口水
			int executeMouthwashNum = loadMultiPhoto(picSum2, executionIdList.get(2));
			executeTextMouthwash.setText("漱口水\n(" + executeMouthwashNum + ")");// 执漱口水完成数量
		} else {
			executeTextMouthwash.setVisibility(View.GONE);
		}
		if (executionIdList.size() > 3) {// 三笑
			int executeSanxiaoNum = loadMultiPhoto(picSum2, executionIdList.get(3));
			executeTextSanxiao.setText("三笑\n(" + executeSanxiaoNum + ")");// 执三笑完成数量
		} else {
			executeTextSanxiao.setVisibility(View.GONE);
		}

		
		// 牙膏
		String toothpastastrB =""; 
		String toothpastanewstrB = "";
		{
			int mStoreSellNum = getMustSellNum(1, false);
			int mSelectNum = getSelectMustSell(1, false);
			// Same 0/0 rule as displayDetail, so the label reads "0/0=0%" instead of dividing by
			// zero.
			if (mStoreSellNum != 0) {
				float temp = GpsUtils.strToFloat(String.valueOf(mSelectNum))
						/ GpsUtils.strToFloat(String.valueOf(mStoreSellNum))
						* 100;
				toothpastastrB = "牙膏\n必备 " + mSelectNum + "/"
						+ mStoreSellNum + "=" + String.format("%.1f", temp) + "%";
			} else {
				toothpastastrB = "牙膏\n必备 0/0=0%";
			}
		}
		{
			int mStoreSellNum = getMustSellNum(1, true);
			int mSelectNum = getSelectMustSell(1, true);
			if (mStoreSellNum != 0) {
				float temp = GpsUtils.strToFloat(String.valueOf(mSelectNum))
						/ GpsUtils.strToFloat(String.valueOf(mStoreSellNum))
						* 100;
				toothpastanewstrB = "新品 " + mSelectNum + "/"
						+ mStoreSellNum + "=" + String.format("%.1f", temp) + "%";
			} else {
				toothpastanewstrB = "新品 0/0=0%";
			}
		}
		textToothpaste.setText(toothpastastrB + "\n" + toothpastanewstrB);
		
		// 牙刷
		String toothbrushstrB = "";
		String toothbrushnewStrB = "";
		{
			int mStoreSellNum = getMustSellNum(2, false);
			int mSelectNum = getSelectMustSell(2, false);
			if (mStoreSellNum != 0) {
				float temp = GpsUtils.strToFloat(String.valueOf(mSelectNum))
						/ GpsUtils.strToFloat(String.valueOf(mStoreSellNum))
						* 100;
				toothbrushstrB = "牙刷\n必备 " + mSelectNum + "/"
						+ mStoreSellNum + "=" + String.format("%.1f", temp) + "%";
			} else {
				toothbrushstrB = "牙刷\n必备 0/0=0%";
			}

		}

		{
			int mStoreSellNum = getMustSellNum(2, true);
			int mSelectNum = getSelectMustSell(2, true);
			if (mStoreSellNum != 0) {
				float temp = GpsUtils.strToFloat(String.valueOf(mSelectNum))
						/ GpsUtils.strToFloat(String.valueOf(mStoreSellNum))
						* 100;
				toothbrushnewStrB = "新品 " + mSelectNum + "/"
						+ mStoreSellNum + "=" + String.format("%.1f", temp) + "%";
			} else {
				toothbrushnewStrB = "新品 0/0=0%";
			}

		}
		textToothbrush.setText(toothbrushstrB + "\n"
				+ toothbrushnewStrB);
		
		// 其他
		String mouthwashstrB = "";
		String mouthwashNewstrB = "";
		{
			int mStoreSellNum = getMustSellNum(3, false);
			int mSelectNum = getSelectMustSell(3, false);
			if (mStoreSellNum != 0) {
				float temp = GpsUtils.strToFloat(String.valueOf(mSelectNum))
						/ GpsUtils.strToFloat(String.valueOf(mStoreSellNum))
						* 100;
				mouthwashstrB = "其他\n必备 " + mSelectNum + "/"
						+ mStoreSellNum + "=" + String.format("%.1f", temp) + "%";
			} else {
				mouthwashstrB = "其他\n必备 0/0=0%";
			}
		}
		

		{
			int mStoreSellNum = getMustSellNum(3, true);
			int mSelectNum = getSelectMustSell(3, true);
			if (mStoreSellNum != 0) {
				float temp = GpsUtils.strToFloat(String.valueOf(mSelectNum))
						/ GpsUtils.strToFloat(String.valueOf(mStoreSellNum))
						* 100;
				mouthwashNewstrB = "新品 " + mSelectNum + "/"
						+ mStoreSellNum + "=" + String.format("%.1f", temp) + "%";
			} else {
				mouthwashNewstrB = "新品 0/0=0%";
			}
		}
		textMouthwash.setText(mouthwashstrB + "\n"
				+ mouthwashNewstrB);
		setNewDistributionView();
		// The total fields are only read between these two calls, so the order is getNumAndPrice,
		// then the label updates, then cleanPriceAndNum.
		getNumAndPrice();
		// Totals are shown with two decimals, e.g. 12.5 becomes 12.50.
		orderTextToothpaste.setText("牙膏\n# " + String.valueOf(toothPasteTotalNum) + " \uffe5 " + String.format("%.2f", toothPasteTotalPrice));
		orderTextToothbrush.setText("牙刷\n# " + String.valueOf(toothBrushTotalNum) + " \uffe5 " + String.format("%.2f", toothBrushTotalPrice));
		orderTextMouthwash.setText("其他\n# " + String.valueOf(otherTotalNum) + " \uffe5 " + String.format("%.2f", otherTotalPrice));
		cleanPriceAndNum();
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// The photo query keys are restored so that counts after recreation refer to the same
		// visit.
		date = savedInstanceState.getString("date");
		picSum = (PicSumInfo) savedInstanceState.getSerializable("picSum");
		picSum1 = (PicSumInfo) savedInstanceState.getSerializable("picSum1");
		picSum2 = (PicSumInfo) savedInstanceState.getSerializable("picSum2");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("date", date);
		outState.putSerializable("picSum", picSum);
		outState.putSerializable("picSum1", picSum1);
		outState.putSerializable("picSum2", picSum2);
		// 保存到全局变量
		crmApplication.saveVisitInfoData();
	}
}
