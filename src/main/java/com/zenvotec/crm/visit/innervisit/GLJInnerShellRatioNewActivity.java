/*
 * Shows and edits the shelf-occupancy table for one shelf type of a shop during the current visit.
 * The shelf-type id (ExecuteId) picks a brand code list: each brand is a row, and two data columns
 * hold its facing count and its SKU count. The values live in mSkuResult and are stored in
 * glj_work_common_shelfratio as one "id,facings,skus;..." string, plus total facings and the
 * ratio, in a record keyed by shop, shelf type and visit time. On the first editable open of a
 * visit, initData seeds records from the last visit. onResume rebuilds the table from the stored
 * record; a confirmed edit updates the cell, rewrites the record and refreshes the summary line.
 */
package com.zenvotec.crm.visit.innervisit;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.auxinfo.Auxinfo;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.utils.BaseInfoReferUtil;
import com.zenvotec.crm.views.ComModifyTextView;
import com.zenvotec.crm.views.CommonBottomBtnView;
import com.zenvotec.crm.views.CommonTitleView;
import com.zenvotec.crm.views.NewFitVerticalTableView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.visit.QueryLastVisitData;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

/**
 * 货架占有率 处理排面个数 和SKU种数 存数据库使用 ; 和 ,分割
 * */
public class GLJInnerShellRatioNewActivity extends Activity {
	private CrmApplication crmApplication;
	private NewFitVerticalTableView mVerticalTableView;
	private SQLiteDatabase mSQLiteDatabase;
	private int mShopId;
	private boolean mNoEdit = false;
	/**
	 * Cell being edited: set by itemListener and read by confirmListener; column 0 is facings,
	 * column 1 is SKUs, and row 0 is the header.
	 */
	private int mCurColumnIndex, mCurRowIndex;
	private String mVisitTime = "";

	/**
	 * Field and entry separators shared by loadRowValue and parserRowValueFromStr.
	 */
	private String dividTag = ",";
	private String endTag = ";";

	private int mSortTypeId;
	/**
	 * mDatas is a list of columns and mTitle a single brand-name column; each column has its
	 * header cell at index 0, so brand i sits at index i+1.
	 */
	private ArrayList<ArrayList<ContentValues>> mDatas = new ArrayList<ArrayList<ContentValues>>();
	private ArrayList<ArrayList<ContentValues>> mTitle = new ArrayList<ArrayList<ContentValues>>();
	private int mColWidth;
	
	/**
	 * Entry i describes table row i+1.
	 */
	private ArrayList<RowValue> mSkuResult = new ArrayList<RowValue>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.glj_inner_necessarysell_new_activity);
		crmApplication = (CrmApplication) getApplication();
		mSQLiteDatabase = crmApplication.getSQLDatabase();
		initData();
		initView();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

	}

	protected void onResume() {
		super.onResume();
		// The table and the summary are rebuilt from the stored record every time the activity
		// resumes.
		fillTableData();
		setTotalTextView();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	ComModifyTextView.ConfirmListener confirmListener = new ComModifyTextView.ConfirmListener() {
		@Override
		public boolean onConfirm(String inputString) {
			ContentValues ctSku = (mDatas.get(mCurColumnIndex)).get(mCurRowIndex);
			ctSku.put("value", inputString);
			TextView txt = mVerticalTableView.getTextView(mCurColumnIndex, mCurRowIndex);
			if (null != txt) {
				txt.setText((null == inputString) ? "" : inputString);
			}
			mVerticalTableView.refreshCellViews(mDatas);
			// saveData is called with the table row index; it subtracts one itself.
			saveData(mCurRowIndex, mCurColumnIndex, inputString);
			setTotalTextView();
			return true;
		}

	};

	private ZenvotecOnClickListener itemListener = new ZenvotecOnClickListener() {
		@Override
		public void onNewClick(View v) {
			// In read-only mode taps do nothing; row 0 holds the column headers and opens no
			// dialog, which keeps rowIndex-1 in saveData at 0 or above.
			if (false == mNoEdit) {
				int[] cellPos = NewFitVerticalTableView.getCellPos(v);
				mCurColumnIndex = cellPos[0];
				mCurRowIndex = cellPos[1];
				ArrayList<ContentValues> listCV = mDatas.get(mCurColumnIndex);
				ContentValues ctsCV = listCV.get(mCurRowIndex);
				String content = ctsCV.getAsString("value");
				ArrayList<ContentValues> titleList = mTitle.get(0);
				ContentValues titleCV = titleList.get(mCurRowIndex);
				String title = titleCV.getAsString("value");
				if(mCurRowIndex != 0){
					ComModifyTextView modifyView = new ComModifyTextView(
							GLJInnerShellRatioNewActivity.this, confirmListener, null,
							title, content, 6, 2);
					modifyView.show();
				}
			}
		}
	};

	private void setTotalTextView() {
		// Returns [rownum, rowtotal, ratio], each an empty string when no record exists.
		String[] resultArray =  getChidDataByDB(mSortTypeId);
		String totalNum = resultArray[1];
		String rate = resultArray[2];
		TextView totalTextView = (TextView) findViewById(R.id.total_text);
		if (totalTextView != null) {
			totalTextView.setVisibility(View.VISIBLE);
			// An empty ratio shows as 0.0; a total of "10" with a ratio of "50.0" shows "货架总排面个数:
			// 10, 货架占有率 50.0%".
			float rateF = 0.0f;
			if (!TextUtils.isEmpty(rate)) {
				rateF = Float.valueOf(rate);
			}
			String txt = String.format("货架总排面个数: %d, 货架占有率 %.1f%%",
					GpsUtils.strToInt(totalNum), rateF);
			totalTextView.setText(txt);
		}
	}

	private void initData() {
		mShopId = getIntent().getIntExtra("ShopId", 0);
		mNoEdit = getIntent().getBooleanExtra("noEdit", false);
		mVisitTime = crmApplication.getVisitInfo().getStartTime();
		mSortTypeId = getIntent().getIntExtra("ExecuteId", 0);

		// Seeding runs only when editing and the existence check finds no shelfratio record with
		// this visit time. The last visit's string is split on ';' and then ','; only four-field
		// entries are used, keeping field 0 as goodsshelftid and field 2 as rowtotal, with rownum
		// and ratio left empty.
		if (!mNoEdit
				&& BaseInfoReferUtil.isExistbyStr(mSQLiteDatabase,
						"glj_work_common_shelfratio", "visittime", mVisitTime) == false) {
			String lastgoodsRate = QueryLastVisitData.getLastGoodsRateData(mSQLiteDatabase, mShopId);
			if (lastgoodsRate != null && lastgoodsRate.length() > 0) {
				String[] array = GpsUtils.yxStringSplit(lastgoodsRate, ';');
				for (int i = 0; i < array.length; i++) {
					String[] obj = GpsUtils.yxStringSplit(array[i], ',');
					if (obj.length == 4) {
						ContentValues cv = new ContentValues();
						cv.put("shopid", mShopId);
						cv.put("goodsshelftid", GpsUtils.strToInt(obj[0]));
						cv.put("rownum", "");
						cv.put("rowtotal", obj[2]);
						cv.put("ratio", "");
						cv.put("visittime", mVisitTime);
						Database db = new Database();
						db.AddData(mSQLiteDatabase, cv, "glj_work_common_shelfratio");
					}
				}
			}
		}
	}

	private void initView() {
		CommonTitleView comTitleView = (CommonTitleView) findViewById(R.id.title);
		comTitleView.setVisibility(View.GONE);
		CommonBottomBtnView bottomBtnView = (CommonBottomBtnView) findViewById(R.id.bottom_btn);
		bottomBtnView.setVisibility(View.GONE);
		mVerticalTableView = (NewFitVerticalTableView) findViewById(R.id.tableview);
		int padMent = GpsUtils.dip2px(4.0f);
		mVerticalTableView.setPadding(padMent, padMent, padMent, padMent);
	}

	private void fillTableData() {
		String type = "ShelfTPBrand";
		// Shelf type 2 maps to ShelfTBBrand, 3 to ShelfMWBrand, and any other value, 0 included,
		// to ShelfTPBrand.
		if (mSortTypeId == 2) {
			type = "ShelfTBBrand";
		} else if (mSortTypeId == 3) {
			type = "ShelfMWBrand";
		}
		initTableTitle(type);
		initTableData(type);
		// Takes the window width minus 8dp (4dp of padding on each side) and divides it by three;
		// for example 1080 px with 8dp as 24 px gives 352.
		mColWidth = (Global.G.getWinWidth() - GpsUtils.dip2px(8.0f)) / 3;
		int[] colWidthAry = { mColWidth, mColWidth, mColWidth };
		mVerticalTableView.setTitleColumnWidthAry(colWidthAry);
		mVerticalTableView.setOnClickListener(itemListener);
		mVerticalTableView.setTitle(mTitle, false, null);	
		mVerticalTableView.addCellViews(mDatas);
		
	}
	
	private void initTableTitle(String type){
		ArrayList<ContentValues> rowDatas = new ArrayList<ContentValues>();
		ContentValues ctsCV = null;
		mTitle.clear();
		ctsCV = setCellData(1, 1, 0, "品牌", 0);
		rowDatas.add(ctsCV);
		ArrayList<String> goodsShelfNames = new ArrayList<String>();
		ArrayList<Integer> goodsShelfIds = new ArrayList<Integer>();
		// The same code list is used in parserRowValueFromStr when nothing is stored, so the title
		// rows line up with the data rows; a stored string sets the data row count on its own.
		Auxinfo.getUserCode(mSQLiteDatabase, goodsShelfIds, goodsShelfNames, type);
		for(int i=0; i<goodsShelfNames.size(); i++){
			String name = goodsShelfNames.get(i);
			if(TextUtils.isEmpty(name)){
				name = "未知品牌";
			}
			rowDatas.add(setCellData(1, 1, 0, name, 0));
		}
		mTitle.add(rowDatas);
	}
	
	private void initTableData(String type) {
		mDatas.clear();
		String[] resultArray = getChidDataByDB(mSortTypeId);
		// resultArray[0] is the stored rownum string, which becomes mSkuResult and then the two
		// data columns.
		parserRowValueFromStr(resultArray[0], type);
		ArrayList<ContentValues> column1 = new ArrayList<ContentValues>();
		ArrayList<ContentValues> cloumn2 = new ArrayList<ContentValues>();
		column1.add(setCellData(1, 1, 0, "排面个数", 0));
		cloumn2.add(setCellData(1, 1, 0, "SKU数", 0));
		for (RowValue row : mSkuResult) {
			column1.add(setCellData(1, 1, 0, row.productNum, 0));
			cloumn2.add(setCellData(1, 1, 0, row.skuNum, 0));
		}
		mDatas.add(column1);
		mDatas.add(cloumn2);
	}

	/**
	 * Builds one table cell; every cell in this class spans one row and one column and uses colour
	 * 0 and type 0.
	 */
	private ContentValues setCellData(int rowNum, int columnNum, int color,
			String content, int type) {
		ContentValues ctsCV;
		ctsCV = new ContentValues();
		ctsCV.put("rowNum", rowNum);
		ctsCV.put("colNum", columnNum);
		ctsCV.put("color", color);
		ctsCV.put("value", content);
		ctsCV.put("type", type);
		return ctsCV;
	}

	/**
	 * rowIndex is the table row, so rowIndex-1 indexes mSkuResult; columnIndex 0 edits facings and
	 * any other value edits SKUs.
	 */
	private void saveData(int rowIndex, int columnIndex, String value) {
		if (mSkuResult != null && mSkuResult.size() != 0) {
			if (columnIndex == 0) {
				mSkuResult.get(rowIndex - 1).productNum = value;
			} else {
				mSkuResult.get(rowIndex - 1).skuNum = value;
			}
			String resultValue = loadRowValue();
			if (!TextUtils.isEmpty(resultValue)) {
				// The first brand's facings are the numerator; for example facings 5, 3 and 2 give
				// gljNum 5, total 10 and a rate of "50.0".
				int gljNum = GpsUtils.strToInt(mSkuResult.get(0).productNum);
				int total = 0;
				for (RowValue row : mSkuResult) {
					total += GpsUtils.strToInt(row.productNum);
				}
				String totalNum = String.valueOf(total);
				String rate = getRateValue(gljNum, total);
				ContentValues cv = new ContentValues();
				cv.put("shopid", mShopId);
				cv.put("rownum", resultValue);
				cv.put("rowtotal", totalNum);
				cv.put("ratio", rate);
				// Stores the shelf-type id, which is the same key that getChidDataByDB filters on.
				cv.put("goodsshelftid", mSortTypeId);
				cv.put("visittime", mVisitTime);

				Database db = new Database();
				// An existing record is matched by shop, shelf type and visit time, and is
				// updated in place. Records from earlier visits are left untouched.
				if (mSQLiteDatabase.update("glj_work_common_shelfratio", cv,
						"shopid=? and goodsshelftid=? and visittime=?", new String[] {
								String.valueOf(mShopId), String.valueOf(mSortTypeId), mVisitTime }) == 0) {
					db.AddData(mSQLiteDatabase, cv, "glj_work_common_shelfratio");
				}
			}
		}
	}

	// 计算货架占有率
	private String getRateValue(int gljNum, int total) {
		// Returns "0" unless both counts are positive, otherwise the percentage as a float string,
		// e.g. 5 of 10 gives "50.0".
		String result = "0";
		String productNum = String.valueOf(gljNum);
		String totalProcut = String.valueOf(total);
		float productNumF = 0.0f;
		float totalProcutF = 0.0f;
		if (!TextUtils.isEmpty(productNum) && !TextUtils.isEmpty(totalProcut)) {
			productNumF = GpsUtils.strToFloat(productNum);
			totalProcutF = GpsUtils.strToFloat(totalProcut);
		}
		if (productNumF <= 0 || totalProcutF <= 0) {

		} else {
			float rate = productNumF / totalProcutF;
			result = String.valueOf(rate * 100.0f);
		}
		return result;
	}
	
	private String[] getChidDataByDB(int goodsShelfId) {
		// Three empty strings are returned when there is no matching record or the query throws;
		// only the first matching row is read.
		String[] tmpArray = {"", "", ""};
		boolean isOpen = false;
		Cursor cur = null;
		try {
			// Shop and shelf ids are concatenated into the selection as ints, while the visit time
			// is bound as an argument.
			cur = mSQLiteDatabase.query(true, "glj_work_common_shelfratio",
					null, "shopid=" + mShopId + " and " + "goodsshelftid="
							+ goodsShelfId + " and visittime=?",
					new String[] { mVisitTime }, null, null, null, null);
		} catch (Exception e) {
			if (isOpen) {
				cur.close();
				isOpen = false;
			}
		}
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			tmpArray[0] = cur.getString(cur.getColumnIndex("rownum"));
			tmpArray[1] = cur.getString(cur.getColumnIndex("rowtotal"));
			tmpArray[2] = cur.getString(cur.getColumnIndex("ratio"));
		}
		if (cur != null) {
			cur.close();
			isOpen = false;
		}
		return tmpArray;
	}

	/**
	 * With no stored string, one blank row is made per brand code. Otherwise "12,5,3;14,2,1" gives
	 * two rows; entries with fewer than three fields are dropped and extra fields are ignored.
	 */
	private void parserRowValueFromStr(String str, String type) {
		mSkuResult.clear();
		if (TextUtils.isEmpty(str)) {
			ArrayList<String> goodsShelfNames = new ArrayList<String>();
			ArrayList<Integer> goodsShelfIds = new ArrayList<Integer>();
			Auxinfo.getUserCode(mSQLiteDatabase, goodsShelfIds, goodsShelfNames, type);
			for (int i = 0; i < goodsShelfIds.size(); i++) {
				RowValue row = new RowValue();
				row.goodShelfId = goodsShelfIds.get(i);
				row.productNum = "";
				row.skuNum = "";
				mSkuResult.add(row);
			}
		} else {
			String[] ary = GpsUtils.stringToArray(str, endTag);
			for (String s : ary) {
				String[] valueArray = GpsUtils.yxStringSplit(s, ',');
				if (valueArray.length >= 3) {
					RowValue row = new RowValue();
					row.goodShelfId = GpsUtils.strToInt(valueArray[0]);
					row.productNum = valueArray[1];
					row.skuNum = valueArray[2];
					mSkuResult.add(row);
				}
			}
		}
	}

	/**
	 * Joins each row as id,facings,skus followed by ';' and trims the trailing ';'; for example
	 * two rows give "12,5,3;14,2,1".
	 */
	private String loadRowValue() {
		String result = "";
		for (RowValue row : mSkuResult) {
			result += row.goodShelfId + dividTag + row.productNum + dividTag
					+ row.skuNum + endTag;
		}
		if (result.length() > 0) {
			result = result.substring(0, result.length() - 1);
		}
		return result;
	}

	/**
	 * One brand row; goodShelfId holds the brand code id taken from the code list or from the
	 * stored string.
	 */
	public class RowValue {
		public int goodShelfId;
		public String productNum = "";
		public String skuNum = "";
	}
}
