/*
 * Shows the calculated gifts for one promotion policy and lets the user adjust and save them.
 * onCreate reads the policy, shop, order type, multiple and two order maps from the Intent, loads
 * the policy form, and builds a table whose columns depend on the policy mode and, for ranking
 * policies, on the gift mode of the grade picked by the multiple. Reference totals and real totals
 * are shown below the table. In per-item quantity modes, tapping the last column opens a number
 * editor that updates parallel per-row lists and the real totals. The bottom button checks the
 * totals, saves the gift order and the used commodity order through PromotionCalculatedDB, then
 * finishes.
 */
package com.zenvotec.crm.visit.promotioncase;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.CommodityDB;
import com.zenvotec.crm.basicinfo.FormPromotionCase;
import com.zenvotec.crm.basicinfo.PromotionCaseDB;
import com.zenvotec.crm.views.ComModifyNumView;
import com.zenvotec.crm.views.NewTableView;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.crm.visit.AdviceOrderDB;
import com.zenvotec.framework.hardware.HardWare;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 描述：促销政策计算结果（针对每个政策分别选择或输入赠品数量、汇总）。 
 */
@SuppressLint("UseSparseArrays")
public class PromotionPolicyCalculateActivity extends UniversalUIActivity{
	
	/**
	 * Saved gift records keyed by commodity id, filled by getGiftData; initTableData reads only
	 * the first record of each list.
	 */
	private Map<Integer, ArrayList<ContentValues>> mGiftData = new HashMap<Integer, ArrayList<ContentValues>>();
	private Map<Integer, ContentValues> mGiftsOrder; 		//存放最终赠品订单
	private Map<Integer,ContentValues> mUsedOrder; 			//存放满足政策的商品订单
	/**
	 * One list per table row; each cell is a ContentValues with rowNum, colNum and value, the same
	 * shape used for the title row in mTitle.
	 */
	private ArrayList<ArrayList<ContentValues>> mDatas = new ArrayList<ArrayList<ContentValues>>();
	private ArrayList<ArrayList<ContentValues>> mTitle = new ArrayList<ArrayList<ContentValues>>();
	private TextView lastTextView;
	/**
	 * Set by fillTableTitle to match the column count of the chosen layout, so it must run before
	 * setColumnsWidth.
	 */
	private int[] colWidths;
	
	private int mPolicyMode;//促销政策方式
	/**
	 * For ranking policies this comes from the selected grade; it stays 0 for the other modes, so
	 * every ranking-specific branch also tests mPolicyMode.
	 */
	private int mGiftMode = 0;
	private int mType;						//订货方式
	private int mShopId;					//门店id
	private int mCurRowIndex;				//记录当前编辑赠品数量的行索引
	private int mCurCommodityId;			//记录即将编辑的产品id
	/**
	 * Starts from getGiftData's result, then setRealTotal replaces it with the sum of
	 * mGiftItemBigNum.
	 */
	private int mRealBigNum;				//实际赠送大量（总和）
	private int mRealSmallNum;				//实际赠送小量（总和）
	private int mTotalNum;					//配赠物品总数
	private float mRealTotalPrice;			//实际赠品总金额
	private float mTotalPrice;				//非固定赠品总金额
	private int mPolicyId;					//促销政策id
	private int mMultiple;					//倍数
	/**
	 * Reference limit from the policy; saving in quantity modes requires the real totals to equal
	 * these exactly.
	 */
	private int mTotalBigNum = 0;
	private int mTotalSmallNum = 0;
	
	/**
	 * mGiftItemBigNum, mGiftItemSmallNum and mCommodityIds are parallel lists indexed by data row,
	 * appended only by initTableData, so they line up with mDatas only in the per-item quantity
	 * modes.
	 */
	private ArrayList<Integer> mGiftItemBigNum = new ArrayList<Integer>();				//存放赠品大量
	private ArrayList<Integer> mGiftItemSmallNum = new ArrayList<Integer>();			//存放赠品小量
	private ArrayList<Integer> mCommodityIds = new ArrayList<Integer>();				//存放赠品id
	private Map<String,String> mOtherGiftInfo = new HashMap<String,String>();			//存放多种赠品信息(产品名称,赠送数量)
	private FormPromotionCase promotionCaseForm;
	
	private boolean isTabChild = false;		//标志是否是tab的子activity
	private TextView mTotalNumText,mRealNumText,mTotalText,mRealTotalText;			//配赠物品、实际赠送,需要显示的控件--单品配赠、实际赠送、单品配赠金额、实际赠送金额
	private NewTableView mTableView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		// The title button sets the result only when hosted as a tab child, while onBackPressed
		// always sets it.
		initLayoutAndTitle(R.layout.visit_promotioncase_calculate_activity,
				R.string.visit_promotionpolicycalculateactivity_calculate,
				0, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(isTabChild){
							setResultData(0);
						}
						PromotionPolicyCalculateActivity.this.finish();
					}
				}, null);
		// Controls must be found first, because fillTableData ends in initTotalData, which writes
		// to these text views.
		initControlView();
		fillTableData();
		initBottom();
	}
	

	private void initBottom() {
		initBottomButton(0, null, 0, null, 0, null,
				R.string.visit_promotionpolicycalculateactivity_addpresent,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {						
						// Quantity modes require the real big and small totals to equal the
						// reference totals; a mismatch shows a warning and keeps the screen open.
						if(mPolicyMode == PromotionCalculateUtils.POLICYPACKAGE || mPolicyMode == PromotionCalculateUtils.POLICYSUFFICE || (mPolicyMode == PromotionCalculateUtils.POLICYRANKING && mGiftMode == PromotionCalculateUtils.GIFTMODE_GIFT)){							
							if(mTotalBigNum != mRealBigNum || mTotalSmallNum != mRealSmallNum){
								new WarningView().toast(PromotionPolicyCalculateActivity.this, R.string.visit_promotioncalculateactivity_input_unaccordant);
								return;
							}
							PromotionCalculatedDB.getInstance().saveGiftOrderToDatabase(mPolicyId, mCommodityIds, mGiftItemBigNum, mGiftItemSmallNum, mMultiple,mGiftMode, mShopId, mType);
						}
						else if(mPolicyMode == PromotionCalculateUtils.POLICYRANKING && mGiftMode == PromotionCalculateUtils.GIFTMODE_UNFIXEDGIFT){
							// Unfixed mode allows any gift value up to the policy amount; for
							// example an allowance of 100 with real gifts worth 120 is rejected.
							if(mTotalPrice < mRealTotalPrice){
								new WarningView().toast(PromotionPolicyCalculateActivity.this, R.string.visit_promotioncalculateactivity_input_nobig);
								return;
							}
							PromotionCalculatedDB.getInstance().saveGiftOrderToDatabase(mPolicyId, mGiftsOrder, mMultiple, mGiftMode, mShopId, mType);
						}
						else if(mPolicyMode == PromotionCalculateUtils.POLICYRANKING && mGiftMode == PromotionCalculateUtils.GIFTMODE_OTHERGIFT){
							// Other-gift mode has no editable quantities, so the policy's raw gift
							// string is saved as it stands.
							String otherGiftsStr = promotionCaseForm.getOtherGift3();					
							PromotionCalculatedDB.getInstance().saveGiftOrderToDatabase(mPolicyId, otherGiftsStr, mMultiple, mGiftMode, mShopId, mType);
						}
						
						// Runs after whichever gift branch applied, including when no branch
						// matched.
						PromotionCalculatedDB.getInstance().saveCommodityOrderToDatabase(mPolicyId,mUsedOrder, mShopId, mType);
						if(isTabChild){
							setResultData(0);
						}				
						PromotionPolicyCalculateActivity.this.finish();						
					}
				}, 0, null);		
	}

	
	
	/**
	 * 初始化控件:配赠金额、实际赠送金额、配赠物品、实际赠送物品、表格控件
	 */
	private void initControlView(){
		mTotalNumText = (TextView)findViewById(R.id.text_present_num);
		mTotalText = (TextView)findViewById(R.id.text_hint1);
		mRealNumText = (TextView)findViewById(R.id.text_present_realnum);
		mRealTotalText = (TextView)findViewById(R.id.text_hint2);
		mTableView = (NewTableView)findViewById(R.id.table_collect);
	}
	
	/**
	 * 填充表格数据，先初始化表格数据
	 */
	private void fillTableData(){
		
		// Multiple defaults to 1, which for ranking policies selects the first grade in initDatas.
		mType = getIntent().getIntExtra("type", 0);					
		isTabChild = getIntent().getBooleanExtra("isTabChild", false);
		mPolicyId = getIntent().getIntExtra("PolicyId", 0);
		mShopId = getIntent().getIntExtra("ShopId", 0);
		mMultiple = getIntent().getIntExtra("Multiple", 1);	
		
		// The maps arrive inside bundles; if a bundle is missing the field stays null, and
		// initTableDataUnfixed then builds no rows.
		Bundle bundle = getIntent().getBundleExtra("giftInfo");        
		if (bundle != null) {
			mGiftsOrder = (Map<Integer,ContentValues>)bundle.get("giftInfo");
		}
		
		bundle = getIntent().getBundleExtra("usedorder");
		if(bundle != null){
			mUsedOrder = (Map<Integer, ContentValues>)bundle.get("usedorder");
		}
		// initDatas must come before fillTableTitle, because it sets mPolicyMode and mGiftMode,
		// which choose the columns.
		initDatas();
		fillTableTitle();
		mTableView.setColumnsWidth(colWidths);
		// Cell taps are handled only in the modes that fill the parallel quantity lists, because
		// the listener indexes into them.
		if(mPolicyMode == PromotionCalculateUtils.POLICYPACKAGE || mPolicyMode == PromotionCalculateUtils.POLICYSUFFICE || (mPolicyMode == PromotionCalculateUtils.POLICYRANKING && mGiftMode == PromotionCalculateUtils.GIFTMODE_GIFT))
		{
			mTableView.setOnClickListener(mOnClickListener);
		}
		mTableView.setTitle(mTitle);
		mTableView.addCellViews(mDatas);
		
	}
	/**
	 * 初始化表格数据
	 */
	private void initDatas()
	{		
		promotionCaseForm = PromotionCaseDB.getInstance().getPromotionCaseDetailById(mPolicyId);
		mPolicyMode = promotionCaseForm.getMode();
		// Fills mGiftData as a side effect; index 0 and index 1 of the returned array are the
		// saved big and small totals.
		int[] giftData = PromotionCalculatedDB.getInstance().getGiftData(mPolicyId, mGiftData,mType); 	
		mRealBigNum = giftData[0];
		mRealSmallNum = giftData[1];
		if(mPolicyMode == PromotionCalculateUtils.POLICYPACKAGE || mPolicyMode == PromotionCalculateUtils.POLICYSUFFICE){
			initTableData(promotionCaseForm,mGiftData);
		}else if(mPolicyMode == PromotionCalculateUtils.POLICYRANKING){
			// Grades are separated by ';' and the multiple is a 1-based grade index; for example
			// mMultiple 2 takes grades[1], and its fourth comma field gives the gift mode.
			String[] grades = promotionCaseForm.getGrades3().split(";");
			String[] gradesCode = GpsUtils.yxStringSplit(grades[mMultiple - 1], ',');
			mGiftMode = GpsUtils.strToInt(gradesCode[3]);
			if (mGiftMode == PromotionCalculateUtils.GIFTMODE_GIFT) {
				initTableData(promotionCaseForm,mGiftData);
			}
			else if (mGiftMode == PromotionCalculateUtils.GIFTMODE_UNFIXEDGIFT) {
				initTableDataUnfixed();
			}
			else if (mGiftMode == PromotionCalculateUtils.GIFTMODE_OTHERGIFT) {
				initTableDataOther(promotionCaseForm);
			}	
		}		
		// Runs last because initTotalData calls setRealTotal, which reads mCommodityIds built by
		// initTableData.
		initTotalData(promotionCaseForm);
	}
	
	
	
	/**
	 * 初始化表格数据(针对赠送其它赠品)
	 */
	private void initTableDataOther(FormPromotionCase promotionCaseForm){		
		String giftStr = null;
		mDatas.clear();
		giftStr = promotionCaseForm.getOtherGift3();
		if(giftStr == null || giftStr.length() == 0)
		{
			return;
		}
		// Each ';'-separated entry yields a two-cell row, with the name from field 1 and the count
		// from field 2; an empty string builds no rows.
		String[] giftRow = giftStr.split(";");
		if(giftRow == null || giftRow.length == 0){
			return;
		}
		int size = giftRow.length;
		for(int i = 0 ; i < size ; i ++){
			String [] column = GpsUtils.yxStringSplit(giftRow[i], ',');
			String name = column[1];
			String giftNum = column[2];
			ArrayList<ContentValues> rowDatas = new ArrayList<ContentValues>();
			ContentValues cv = new ContentValues();					
			cv.put("rowNum", 1);
			cv.put("colNum", 1);
			cv.put("value", name);
			rowDatas.add(cv);
			cv = new ContentValues();					
			cv.put("rowNum", 1);
			cv.put("colNum", 1);
			cv.put("value", giftNum);
			rowDatas.add(cv);
			mDatas.add(rowDatas);
			// A repeated name keeps the last count in mOtherGiftInfo but still adds a table row.
			mOtherGiftInfo.put(name, giftNum);
		}
	}
	/**
	 * 初始化表格数据(针对赠送非固定赠品-金额)
	 */
	private void initTableDataUnfixed(){
		
		mDatas.clear();
		if(mGiftsOrder != null){
			// Rows follow the map's iteration order; each gift gets a row of three cells, and the
			// parallel quantity lists are not filled in this mode.
			for(Iterator<Integer> iterator = mGiftsOrder.keySet().iterator();iterator.hasNext();){				
				Integer key = iterator.next();
				ContentValues giftCv = mGiftsOrder.get(key);
				String bigNum = giftCv.getAsString("bignum");
				String smallNum = giftCv.getAsString("smallnum");
				int commodityId = key;
				// Entries 0 and 1 fill the name and spec columns; entries 2 and 3 are passed with
				// the counts to frameUnitString.
				String [] commoditySum = CommodityDB.getInstance().getCommoditySum(commodityId, 0);				
				ArrayList<ContentValues> rowDatas = new ArrayList<ContentValues>();
				ContentValues cv = new ContentValues();					
				cv.put("rowNum", 1);
				cv.put("colNum", 1);
				cv.put("value", commoditySum[0]);
				rowDatas.add(cv);
				cv = new ContentValues();					
				cv.put("rowNum", 1);
				cv.put("colNum", 1);
				cv.put("value", commoditySum[1]);
				rowDatas.add(cv);
				String frameStr = PromotionCalculateUtils.frameUnitString(bigNum, smallNum, commoditySum[2], commoditySum[3]);
				cv = new ContentValues();					
				cv.put("rowNum", 1);
				cv.put("colNum", 1);
				cv.put("value", frameStr);
				rowDatas.add(cv);
				mDatas.add(rowDatas);
			}
		}
	}
			
			
	
	/**
	 * 初始化表格数据(针对赠送固定赠品、按比例赠送)
	 */
	private void initTableData(FormPromotionCase promotionCaseForm, Map<Integer, ArrayList<ContentValues>> mGiftData){			
		String giftStr = "";
		int bigNum = 0, smallNum = 0;
		mDatas.clear();
		// Each mode reads its own gift string; the three strings do not share a field layout.
		if (mPolicyMode == PromotionCalculateUtils.POLICYPACKAGE) {
			giftStr = promotionCaseForm.getGift1();
		}
		else if (mPolicyMode == PromotionCalculateUtils.POLICYSUFFICE) {
			giftStr = promotionCaseForm.getGift2();
		}
		else if (mPolicyMode == PromotionCalculateUtils.POLICYRANKING) {
			giftStr = promotionCaseForm.getGift3();
		}
		if (giftStr == null || giftStr.length() == 0) 
		{
			return;
		}
		String[] giftStrArray = giftStr.split(";");
		if (giftStrArray == null || giftStrArray.length == 0) 
		{
			return;
		}
		int size = giftStrArray.length;
		for (int i = 0; i < size; i++) 
		{
			String[] rowStr = GpsUtils.yxStringSplit(giftStrArray[i], ',');
			int sortId = 0;
			String sName = "";
			String name = "";
			String scale = "";
			// Package and ranking specs carry fields 1 to 6 (category id, category name, name,
			// scale, big, small); suffice specs start at field 0 and carry no quantities.
			if(mPolicyMode == PromotionCalculateUtils.POLICYPACKAGE || mPolicyMode == PromotionCalculateUtils.POLICYRANKING)
			{	
				sortId = GpsUtils.strToInt(rowStr[1]);
				sName = rowStr[2];
				name = rowStr[3];
				scale = rowStr[4];	
				bigNum = GpsUtils.strToInt(rowStr[5]);
				smallNum = GpsUtils.strToInt(rowStr[6]);							
			}
			else if (mPolicyMode == PromotionCalculateUtils.POLICYSUFFICE) 
			{					
				sortId = GpsUtils.strToInt(rowStr[0]);
				sName = rowStr[1];
				name = rowStr[2];
				scale = rowStr[3];
			}
			
			// One spec can expand to several commodities, one row each; a spec with no match adds
			// no rows and no list entries.
			int[] commodityIdArr = CommodityDB.getInstance().getCommodityIds(sortId, name, scale);
			if(commodityIdArr == null || commodityIdArr.length == 0){
				continue;
			}			
			int commoditySize = commodityIdArr.length;
			for (int j = 0; j < commoditySize; j++) 
			{		
				ArrayList<ContentValues> cvGiftList = null;
				if(mGiftData != null && mGiftData.size() > 0){
					cvGiftList = mGiftData.get(commodityIdArr[j]);	
				}
				
				String[] commoditySum = CommodityDB.getInstance().getCommoditySum(commodityIdArr[j], 0);	
				ArrayList<ContentValues> rowDatas = new ArrayList<ContentValues>();			
				if (mPolicyMode == PromotionCalculateUtils.POLICYPACKAGE || (mPolicyMode == PromotionCalculateUtils.POLICYRANKING && mGiftMode == PromotionCalculateUtils.GIFTMODE_GIFT)) {
					// Package quantities scale with the multiple, for example big 2 at multiple 3
					// shows 6; ranking quantities are used unchanged because the multiple has
					// already chosen the grade.
					int giftBigNum = bigNum, giftSmallNum = smallNum;
					if (mPolicyMode == PromotionCalculateUtils.POLICYPACKAGE) {
						giftBigNum = bigNum * mMultiple;
						giftSmallNum = smallNum * mMultiple;
					}
					String frameStr = PromotionCalculateUtils.frameUnitString(giftBigNum, giftSmallNum, commoditySum[2], commoditySum[3]);
					// When the spec has no product name, the category and quantity cells are
					// shared by all matched rows: the first row gets rowNum equal to the match
					// count and colNum 1, and later rows get 0 in both.
					if(name.equals(""))
					{
						ContentValues cv = new ContentValues();	
						cv.put("rowNum", j == 0 ? commoditySize : 0);
						cv.put("colNum", j == 0 ? 1 : 0);
						cv.put("value", sName);
						rowDatas.add(cv);
						cv = new ContentValues();	
						cv.put("rowNum", j == 0 ? commoditySize : 0);
						cv.put("colNum", j == 0 ? 1 : 0);
						cv.put("value", frameStr);
						rowDatas.add(cv);							
						cv = new ContentValues();	
						cv.put("rowNum", 1);
						cv.put("colNum", 1);
						cv.put("value", commoditySum[0]);
						rowDatas.add(cv);
						cv = new ContentValues();	
						cv.put("rowNum", 1);
						cv.put("colNum", 1);
						cv.put("value", commoditySum[1]);
						rowDatas.add(cv);
					}
					else if(scale.equals(""))
					{
						ContentValues cv = new ContentValues();	
						cv.put("rowNum", j == 0 ? commoditySize : 0);
						cv.put("colNum", j == 0 ? 1 : 0);
						cv.put("value", sName);
						rowDatas.add(cv);
						cv = new ContentValues();	
						cv.put("rowNum", j == 0 ? commoditySize : 0);
						cv.put("colNum", j == 0 ? 1 : 0);
						cv.put("value", frameStr);
						rowDatas.add(cv);										
						cv = new ContentValues();	
						cv.put("rowNum", j == 0 ? commoditySize : 0);
						cv.put("colNum", j == 0 ? 1 : 0);
						cv.put("value", commoditySum[0]);
						rowDatas.add(cv);
						cv = new ContentValues();	
						cv.put("rowNum", 1);
						cv.put("colNum", 1);
						cv.put("value", commoditySum[1]);
						rowDatas.add(cv);
					}	
					else
					{
						ContentValues cv = new ContentValues();	
						cv.put("rowNum", 1);
						cv.put("colNum", 1);
						cv.put("value", sName);
						rowDatas.add(cv);
						cv = new ContentValues();	
						cv.put("rowNum", 1);
						cv.put("colNum", 1);
						cv.put("value", frameStr);
						rowDatas.add(cv);										
						cv = new ContentValues();	
						cv.put("rowNum", 1);
						cv.put("colNum", 1);
						cv.put("value", commoditySum[0]);
						rowDatas.add(cv);
						cv = new ContentValues();	
						cv.put("rowNum", 1);
						cv.put("colNum", 1);
						cv.put("value", commoditySum[1]);
						rowDatas.add(cv);
					}				
				} 
				else if (mPolicyMode == PromotionCalculateUtils.POLICYSUFFICE) {
					ContentValues cv = new ContentValues();	
					cv.put("rowNum", 1);
					cv.put("colNum", 1);
					cv.put("value", commoditySum[0]);
					rowDatas.add(cv);
					cv = new ContentValues();	
					cv.put("rowNum", 1);
					cv.put("colNum", 1);
					cv.put("value", commoditySum[1]);
					rowDatas.add(cv);
				}
				boolean isHasGift = false;
				int realBigNum = 0;
				int realSmallNum = 0;
				// Only the first saved record fills the real-gift cell and seeds the per-row
				// counts; without one, the cell is blank and both counts are 0.
				if (cvGiftList != null && cvGiftList.size() > 0) {
					for (int m = 0, size1 = cvGiftList.size(); m < size1; m++) {
						ContentValues cvGift = cvGiftList.get(m);
						isHasGift = true;
						realBigNum = GpsUtils.strToInt(cvGift.getAsString("bignum"));
						realSmallNum = GpsUtils.strToInt(cvGift.getAsString("smallNum"));
						String frameStr = PromotionCalculateUtils.frameUnitString(realBigNum, realSmallNum, commoditySum[2], commoditySum[3]);
						ContentValues cv = new ContentValues();	
						cv.put("rowNum", 1);
						cv.put("colNum", 1);
						cv.put("value", frameStr);
						rowDatas.add(cv);
						//只取第一条赠品记录
						break;
					}
				}
				
				if (!isHasGift) {
					ContentValues cv = new ContentValues();	
					cv.put("rowNum", 1);
					cv.put("colNum", 1);
					cv.put("value", "");
					rowDatas.add(cv);
				}				
				// The real-gift cell is always last in the row, which the click and confirm
				// handlers depend on.
				mDatas.add(rowDatas);
				mGiftItemBigNum.add(realBigNum);
				mGiftItemSmallNum.add(realSmallNum);
				mCommodityIds.add(commodityIdArr[j]);
			}
		}		
	}
	
	/**
	 * 初始化总赠品信息
	 */
	private void initTotalData(FormPromotionCase promotionCaseForm) {
		String giftStr = "";
		String unfixedMoney = "";
		mTotalBigNum = 0;						//初始化促销政策参考极限赠送量大量
		mTotalSmallNum = 0;						//初始化促销政策参考极限赠送量小量
		mTotalNum = 0;							//初始化总赠品数量
		if (promotionCaseForm != null) {
			// Reference totals are the sums of fields 5 and 6 over all gift specs; for example
			// specs with big 1 and 2 at multiple 3 give a package total of 9.
			if (mPolicyMode == PromotionCalculateUtils.POLICYPACKAGE || (mPolicyMode == PromotionCalculateUtils.POLICYRANKING && mGiftMode == PromotionCalculateUtils.GIFTMODE_GIFT)) {
				if (mPolicyMode == PromotionCalculateUtils.POLICYPACKAGE) {
					giftStr = promotionCaseForm.getGift1();
				}
				else if (mPolicyMode == PromotionCalculateUtils.POLICYRANKING) {
					giftStr = promotionCaseForm.getGift3();
				}
				// These early returns skip the label updates and setRealTotal.
				if (giftStr == null || giftStr.length() == 0) 
				{
					return;
				}
				String[] giftRow = giftStr.split(";");
				if (giftRow == null || giftRow.length == 0) 
				{
					return;
				}					
				for(int i = 0 ; i < giftRow.length ; i ++){
					String[] column = GpsUtils.yxStringSplit(giftRow[i], ',');	
					mTotalBigNum += GpsUtils.strToInt(column[5]);
					mTotalSmallNum += GpsUtils.strToInt(column[6]);
				}				
				if (mPolicyMode == PromotionCalculateUtils.POLICYPACKAGE) {
					mTotalBigNum = mTotalBigNum * mMultiple;
					mTotalSmallNum = mTotalSmallNum * mMultiple;
				}
			}
			else if (mPolicyMode == PromotionCalculateUtils.POLICYSUFFICE) {
				// Suffice policies hold one quantity string; fields 2 and 3 are multiplied by the
				// multiple.
				String[] giftRow = GpsUtils.yxStringSplit(promotionCaseForm.getQuantity2(), ',');
				mTotalBigNum = GpsUtils.strToInt(giftRow[2]) * mMultiple;
				mTotalSmallNum = GpsUtils.strToInt(giftRow[3]) * mMultiple;
			}
			else if(mPolicyMode == PromotionCalculateUtils.POLICYRANKING){
				if (mGiftMode == PromotionCalculateUtils.GIFTMODE_UNFIXEDGIFT) {
					// Field 1 of the unfixed-gift string is the money allowance, shown as text and
					// compared on save.
					unfixedMoney = GpsUtils.yxStringSplit(promotionCaseForm.getUnfixedGift3(), ',')[1];
					mTotalPrice = GpsUtils.strToFloat(unfixedMoney);
				}
				else if (mGiftMode == PromotionCalculateUtils.GIFTMODE_OTHERGIFT) {
					giftStr = promotionCaseForm.getOtherGift3();
					if (giftStr == null || giftStr.length() == 0) 
					{
						return;
					}
					String[] giftRow = giftStr.split(";");
					if (giftRow == null || giftRow.length == 0) 
					{
						return;
					}
					// Other-gift mode shows only a plain item count, the sum of field 2 over all
					// entries.
					for(int i = 0 ; i < giftRow.length ; i ++){
						String [] column = GpsUtils.yxStringSplit(giftRow[i], ',');
						mTotalNum += GpsUtils.strToInt(column[2]);
					}
				}

			}
			if (mPolicyMode == PromotionCalculateUtils.POLICYPACKAGE || mPolicyMode == PromotionCalculateUtils.POLICYSUFFICE || (mPolicyMode == PromotionCalculateUtils.POLICYRANKING && mGiftMode == PromotionCalculateUtils.GIFTMODE_GIFT)) {
				// Totals that cover several commodities are formatted with the units of the first
				// commodity in the table.
				int commodityId = mCommodityIds.get(0);
				String [] commoditySum = CommodityDB.getInstance().getCommoditySum(commodityId, 0);			
				String frameStr = PromotionCalculateUtils.frameUnitString(mTotalBigNum, mTotalSmallNum, commoditySum[2], commoditySum[3]);
				mTotalNumText.setText(frameStr);
			}else if(mPolicyMode == PromotionCalculateUtils.POLICYRANKING && mGiftMode == PromotionCalculateUtils.GIFTMODE_UNFIXEDGIFT){
				mTotalText.setText("赠品金额:");
				mTotalNumText.setText(unfixedMoney);
			}
			else if(mPolicyMode == PromotionCalculateUtils.POLICYRANKING && mGiftMode == PromotionCalculateUtils.GIFTMODE_OTHERGIFT){
				mRealTotalText.setVisibility(View.GONE);
				mRealNumText.setVisibility(View.GONE);
				mTotalNumText.setText(String.valueOf(mTotalNum));
			}
			setRealTotal();
		}		
		
	}
	/**
	 * 设置实际赠送大量小量总和
	 */
	
	private void setRealTotal() {
		int size;
		// Recomputes the real totals from the per-row lists, so it has to run again after each
		// edit.
		if (mPolicyMode == PromotionCalculateUtils.POLICYPACKAGE || mPolicyMode == PromotionCalculateUtils.POLICYSUFFICE || (mPolicyMode == PromotionCalculateUtils.POLICYRANKING && mGiftMode == PromotionCalculateUtils.GIFTMODE_GIFT)) {
			size = mGiftItemBigNum.size();
			mRealBigNum = 0;
			mRealSmallNum = 0;
			for (int i = 0; i < size; i++) {
				mRealBigNum += mGiftItemBigNum.get(i);
				mRealSmallNum += mGiftItemSmallNum.get(i);
			}
			// Uses the first row's commodity units, the same as initTotalData, so the reference
			// and real labels are formatted alike.
			int commodityId = mCommodityIds.get(0);
			String[] commoditySum = CommodityDB.getInstance().getCommoditySum(commodityId, 0);
			String frameStr = PromotionCalculateUtils.frameUnitString(mRealBigNum, mRealSmallNum, commoditySum[2], commoditySum[3]);
			mRealNumText.setText(frameStr);
		} 
		else if (mPolicyMode == PromotionCalculateUtils.POLICYRANKING && mGiftMode == PromotionCalculateUtils.GIFTMODE_UNFIXEDGIFT) {
			mRealTotalPrice = 0;			
			size = mGiftsOrder.size();
			// Builds four arrays in the same order from the order map, so entry i of each
			// describes the same gift.
			String[] bigNum = new String[size];
			String[] smallNum = new String[size];
			String[] bigPrice = new String[size];
			String[] smallPrice = new String[size];
			int i = 0;
			for(Iterator<Integer> iterator = mGiftsOrder.keySet().iterator(); iterator.hasNext();){				
				ContentValues giftCv = mGiftsOrder.get(iterator.next());
				bigNum[i] = giftCv.getAsString("bignum");
				smallNum[i] = giftCv.getAsString("smallnum");
				bigPrice[i] = giftCv.getAsString("bigprice");
				smallPrice[i] = giftCv.getAsString("smallprice");
				i++;
			}
			String totalPrice = AdviceOrderDB.getInstance().getTotalPrice(bigNum, smallNum, bigPrice, smallPrice);				
			// An empty price string counts as 0, so saving in unfixed mode passes the check
			// against the allowance.
			if (totalPrice == null || totalPrice.length() == 0) {
				mRealTotalPrice = 0;
			} else {
				mRealTotalPrice = GpsUtils.strToFloat(totalPrice);
			}
			mRealTotalText.setText("实际赠送金额:");
			mRealNumText.setText(totalPrice);
		}
	}
	/**
	 * 填充表格标题
	 */
	private void fillTableTitle(){
		ArrayList<ContentValues> rowDatas = new ArrayList<ContentValues>();
		mTitle.clear();
		if (mPolicyMode == PromotionCalculateUtils.POLICYPACKAGE || (mPolicyMode == PromotionCalculateUtils.POLICYRANKING && mGiftMode == PromotionCalculateUtils.GIFTMODE_GIFT)) {
			// Each column gets a fifth of the screen and the last takes the remainder, so the
			// widths add up to the full width; for example 1081 pixels gives 216 four times and
			// 217.
			colWidths = new int[]{
					HardWare.getScreenHorizWidth() / 5,
					HardWare.getScreenHorizWidth() / 5,
					HardWare.getScreenHorizWidth() / 5,
					HardWare.getScreenHorizWidth() / 5,
					HardWare.getScreenHorizWidth() - HardWare.getScreenHorizWidth() / 5 * 4,
					};
			ContentValues cv = new ContentValues();	
			cv.put("rowNum", 1);
			cv.put("colNum", 1);
			cv.put("value", "产品分类");
			rowDatas.add(cv);
			cv = new ContentValues();	
			cv.put("rowNum", 1);
			cv.put("colNum", 1);
			cv.put("value", "赠品数量");
			rowDatas.add(cv);
			cv = new ContentValues();	
			cv.put("rowNum", 1);
			cv.put("colNum", 1);
			cv.put("value", "产品名称");
			rowDatas.add(cv);
			cv = new ContentValues();	
			cv.put("rowNum", 1);
			cv.put("colNum", 1);
			cv.put("value", "规格");
			rowDatas.add(cv);
			cv = new ContentValues();	
			cv.put("rowNum", 1);
			cv.put("colNum", 1);
			cv.put("value", "实际赠送");
			rowDatas.add(cv);
		}
		else if (mPolicyMode == PromotionCalculateUtils.POLICYSUFFICE || (mPolicyMode == PromotionCalculateUtils.POLICYRANKING && mGiftMode == PromotionCalculateUtils.GIFTMODE_UNFIXEDGIFT)) {
			// Same remainder rule with thirds; for example 1000 pixels gives 333, 333 and 334.
			colWidths = new int[]{
					HardWare.getScreenHorizWidth() / 3,
					HardWare.getScreenHorizWidth() * 1 / 3,
					HardWare.getScreenHorizWidth() - HardWare.getScreenHorizWidth() / 3 * 2,
			};
			ContentValues cv = new ContentValues();	
			cv.put("rowNum", 1);
			cv.put("colNum", 1);
			cv.put("value", "产品名称");
			rowDatas.add(cv);
			cv = new ContentValues();	
			cv.put("rowNum", 1);
			cv.put("colNum", 1);
			cv.put("value", "规格");
			rowDatas.add(cv);
			cv = new ContentValues();	
			cv.put("rowNum", 1);
			cv.put("colNum", 1);
			cv.put("value", "实际赠送");
			rowDatas.add(cv);
		}
		else if (mPolicyMode == PromotionCalculateUtils.POLICYRANKING && mGiftMode == PromotionCalculateUtils.GIFTMODE_OTHERGIFT) {
			colWidths = new int[]{
					HardWare.getScreenHorizWidth() / 2,
					HardWare.getScreenHorizWidth() - HardWare.getScreenHorizWidth() / 2,
			};
			ContentValues cv = new ContentValues();	
			cv.put("rowNum", 1);
			cv.put("colNum", 1);
			cv.put("value", "产品名称");
			rowDatas.add(cv);
			cv = new ContentValues();	
			cv.put("rowNum", 1);
			cv.put("colNum", 1);
			cv.put("value", "实际赠送");
			rowDatas.add(cv);
		}
		// The title is a single row holding the cells of the chosen layout; a mode that matches no
		// branch gets an empty row.
		mTitle.add(rowDatas);
	}
	
	private YXOnClickListener mOnClickListener = new YXOnClickListener() {
		
		@Override
		public void onNewClick(View v) {
	    	// pos[0] is used as the data row index into the parallel lists and mDatas, and pos[1]
	    	// as the column.
	    	int[] pos = NewTableView.getCellPos(v);		    	
			// Restores the previous selection's background so only one cell stays highlighted.
			if(lastTextView != null){
				lastTextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.table_cell_bg));
			}				
			lastTextView = (TextView)v;
			v.setBackgroundDrawable(getResources().getDrawable(R.drawable.table_cell_selected_bg));
			mCurRowIndex = pos[0];
			mCurCommodityId = mCommodityIds.get(pos[0]);
			String[] commoditySum = CommodityDB.getInstance().getCommoditySum(mCurCommodityId, 0);	
			// Only the last (real gift) column opens the editor, prefilled with that row's current
			// big and small counts.
			if(pos[1] == mTitle.get(0).size() - 1){
				ComModifyNumView comModifyNumView = new ComModifyNumView(PromotionPolicyCalculateActivity.this, new ComModifyNumOnConfirmListener(), null, "实际赠品", String.valueOf(mGiftItemBigNum.get(mCurRowIndex)), commoditySum[2], String.valueOf(mGiftItemSmallNum.get(mCurRowIndex)), commoditySum[3]);	    			
				comModifyNumView.show();
			}  			    			
		}
	};
	
	/**
	 * 确认编辑数量后，根据编辑后的数据更新表格及实际赠送总量
	 */
	private class ComModifyNumOnConfirmListener implements ComModifyNumView.ConfirmListener{
		@Override
		public boolean onConfirm(String bigNum, String smallNum) {
			int bigNum1 = 0, smallNum1 = 0;
			// Both fields empty is rejected; a single empty field counts as 0, and input with a
			// decimal point is refused.
			if(bigNum.length() == 0 && smallNum.length() == 0){
				Toast.makeText(PromotionPolicyCalculateActivity.this, "数量不能为空", Toast.LENGTH_SHORT).show(); 
				return false;
			}			
			if(bigNum.contains(".") || smallNum.contains(".")){
				Toast.makeText(PromotionPolicyCalculateActivity.this, "数量只能为整数", Toast.LENGTH_SHORT).show();
				return false;
			}			
			if(bigNum.length() != 0){
				bigNum1 = GpsUtils.strToInt(bigNum);
			}
			if(smallNum.length() != 0){
				smallNum1 = GpsUtils.strToInt(smallNum);
			}					
			// Updates the per-row lists before recomputing totals; whether the totals match the
			// reference is checked only on save.
			mGiftItemBigNum.set(mCurRowIndex, bigNum1);
			mGiftItemSmallNum.set(mCurRowIndex, smallNum1);					
			mCurCommodityId = mCommodityIds.get(mCurRowIndex);
			String [] commoditySum = CommodityDB.getInstance().getCommoditySum(mCurCommodityId, 0);
			String frameStr = PromotionCalculateUtils.frameUnitString(bigNum1, smallNum1, commoditySum[2], commoditySum[3]);
			ContentValues cv = new ContentValues();	
			cv.put("rowNum", 1);
			cv.put("colNum", 1);
			cv.put("value", frameStr);
			// Replaces the last cell of the edited row, which is the real-gift cell, then redraws
			// the table.
			mDatas.get(mCurRowIndex).set(mDatas.get(mCurRowIndex).size() - 1, cv);
			mTableView.refreshCellViews(mDatas);
			setRealTotal();
			return true;
		}
	}
	
	/**
	 * Puts the given value under "portrait" and returns RESULT_OK to the caller.
	 */
	protected void setResultData(int isportrait) {
		Bundle bundle = new Bundle();
		Intent intent = new Intent();
		bundle.putInt("portrait", isportrait);
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
	}
	@Override
	public void onBackPressed() {
		setResultData(0);
		super.onBackPressed();
	}
	
}
