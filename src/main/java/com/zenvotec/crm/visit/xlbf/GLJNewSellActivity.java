/*
 * Shows the new commodities passed in by intent as a table with a retail price column and a
 * photo-count column, and saves each edit to table_work_newsell keyed by commodity id and visit
 * time. onCreate reads the intent extras and visit info in initData, then builds the row titles
 * and the two cell columns from mAllData. A cell click either opens a text editor for the price or
 * starts MultiPhotoDialogActivity for photos. Both paths write the new value into mDatas, into the
 * matching FormNewCommodity and, through saveData, into the database, then refresh the table, and
 * the footer counts the items that have a price. Row 0 of every column is a header, so table row r
 * maps to mAllData index r-1.
 */
package com.zenvotec.crm.visit.xlbf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.R;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.photomanage.MultiPhotoDialogActivity;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.crm.utils.BaseInfoReferUtil;
import com.zenvotec.crm.utils.PhotoUtil;
import com.zenvotec.crm.views.ComModifyTextView;
import com.zenvotec.crm.views.CommonTitleView;
import com.zenvotec.crm.views.NewFitVerticalTableView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.visit.FormNewCommodity;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

public class GLJNewSellActivity extends Activity {
	private NewFitVerticalTableView mVerticalTableView;
	private CommonTitleView titleBar;
	private SQLiteDatabase mSQLiteDatabase = null;
	private CrmApplication crmApplication;
	private String sortName = "";
	private int sortId = 0;
	private boolean noEdit = false;
	private String mVisitTime = "";
	private int mShopId;
	private static final int TAKE_PHOTO = 10080;
	/**
	 * Row and column of the last clicked cell, with the header as row 0; they are saved in
	 * onSaveInstanceState so a photo result can still find its cell after the activity is
	 * recreated.
	 */
	private int mCurRowIndex = 0;
	private int mCurColumnIndex = 0;
	private TextView tvRate;
	private ArrayList<FormNewCommodity> mAllData;
	/**
	 * The outer list holds the columns (0 for price, 1 for photos), the inner lists hold rows
	 * starting with the header, and each cell's text sits under the key "value".
	 */
	private ArrayList<ArrayList<ContentValues>> mDatas = new ArrayList<ArrayList<ContentValues>>();
	/**
	 * Holds a single list of row titles whose indexes line up with the rows of mDatas.
	 */
	private ArrayList<ArrayList<ContentValues>> mTitle = new ArrayList<ArrayList<ContentValues>>();
	private int mColWidth;
	/**
	 * Shared photo query object whose object id must name the current commodity before the photo
	 * dialog is launched or the photos are counted.
	 */
	private PicSumInfo picSum = new PicSumInfo(); 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xlbf_new_sell);
		initData();
		if (savedInstanceState != null) {
			mCurRowIndex = savedInstanceState.getInt("curRowIndex", 0);
			mCurColumnIndex = savedInstanceState.getInt("curColumnIndex", 0);
			// picSum is rebuilt on recreation, so its object id is restored from the saved row;
			// row 0 is the header and has no commodity.
			if (mCurRowIndex > 0) {
				picSum.setObjId(mAllData.get(mCurRowIndex - 1).getCommodityId());
			}
		}
		initView();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("curRowIndex", mCurRowIndex);
		outState.putInt("curColumnIndex", mCurColumnIndex);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs for any result code, so a cancelled dialog still recounts; the count is read back
		// from the database, not from the result intent. For example, 2 stored photos give a cell
		// text of "(2)", and saveData stores 2 as the picture number.
		if (requestCode == TAKE_PHOTO) {
			int photoNum = PhotoUtil.getPhotoNum(mSQLiteDatabase, picSum);
			String numStr = String.valueOf(photoNum);
			StringBuilder sb = new StringBuilder("(");
			sb.append(numStr).append(")");
			// Relies on mCurColumnIndex still being 1 from the click that launched the dialog.
			mDatas.get(mCurColumnIndex).get(mCurRowIndex).put("value", sb.toString());
			saveData(mCurRowIndex, false, numStr);
			mVerticalTableView.refreshCellViews(mDatas);
		}
	}
	
	private void initView() {
		initTitleBar();
		fillTableData();
		tvRate = (TextView) findViewById(R.id.tv_rate);
		tvRate.setText(getBottomStr());
	}
	
	/**
	 * Example: 5 items of which 2 have a non-empty price give "分销新品：5,    买进新品：2"; a null list
	 * gives totals of 0 and 0.
	 */
	private String getBottomStr() {
		int buyedNum = 0;
		StringBuilder sb = new StringBuilder("分销新品：");
		if (mAllData != null) {
			sb.append(mAllData.size());
			for (FormNewCommodity item : mAllData) {
				if (!TextUtils.isEmpty(item.getPrice())) {
					buyedNum++;
				}
			}
		} else {
			sb.append(0);
		}
		sb.append(",    买进新品：");
		sb.append(buyedNum);
		return sb.toString();
	}
	
	private void fillTableData() {
		mVerticalTableView = (NewFitVerticalTableView) findViewById(R.id.tabview_main);
		initTableTitle();
		initTableData();
		// The screen width minus 8dp is split into fifths, with the title column taking three and
		// each data column one; if 1000px remain, the widths are {600, 200, 200}.
		mColWidth = (Global.G.getWinWidth()-GpsUtils.dip2px(8))/5;
		int[] ary = { mColWidth * 3, mColWidth, mColWidth };
		mVerticalTableView.setTitleColumnWidthAry(ary);
		mVerticalTableView.setOnClickListener(cellClickListener);
		mVerticalTableView.setTitle(mTitle, false, null);
		mVerticalTableView.addCellViews(mDatas);
	}

	private void initTableData() {
		mDatas.clear();
		ArrayList<ContentValues> column1 = new ArrayList<ContentValues>();
		ContentValues priceCv = setCellData(1, 1, 0, "零售价", 2);// 售价
		column1.add(priceCv);
		ArrayList<ContentValues> cloumn2 = new ArrayList<ContentValues>();
		ContentValues picCv = setCellData(1, 1, 0, "拍照", 2);
		cloumn2.add(picCv);
		if (mAllData != null && mAllData.size() > 0) {
			for(FormNewCommodity dataItem: mAllData) {
				// Cells are added in mAllData order, so row r of each column belongs to
				// mAllData.get(r-1); a null price gives an empty cell.
				ContentValues cellData = setCellData(1, 1, 0, dataItem.getPrice(), 0);
				column1.add(cellData);
				ContentValues picNum = setCellData(1, 1, 0, "("+dataItem.getPicNum()+")", 3);
				cloumn2.add(picNum);
			}
		}
		mDatas.add(column1);
		mDatas.add(cloumn2);
	}

	private void initTableTitle() {
		final ContentValues cell0Cv = setCellData(1, 1, 0, "产品名称", 2);
		ArrayList<ContentValues> rowDatas = new ArrayList<ContentValues>();
		mTitle.clear();
		rowDatas.add(cell0Cv);
		if (mAllData != null && mAllData.size() > 0) {
			for (FormNewCommodity dataItem : mAllData) {
				String name = dataItem.getCommodityName();
				if (TextUtils.isEmpty(name)) {
					// A placeholder title for items that have no name.
					name = "未知品项";
				}
				ContentValues cellData = setCellData(1, 1, 0, name, 0);
				rowDatas.add(cellData);
			}
		}
		mTitle.add(rowDatas);
	}

	private ZenvotecOnClickListener cellClickListener = new ZenvotecOnClickListener() {

		@Override
		public void onNewClick(View v) {
			int[] rowCol = NewFitVerticalTableView.getCellPos(v);
			// getCellPos returns the column first and then the row.
			mCurColumnIndex = rowCol[0];
			mCurRowIndex = rowCol[1];
			if (mCurRowIndex == 0) {// 标题不能操作
				return;
			}
			ArrayList<ContentValues> contentCV = mDatas.get(mCurColumnIndex);
			final FormNewCommodity itemNew = mAllData.get(mCurRowIndex -1);
			String content = contentCV.get(mCurRowIndex).getAsString("value");
			String title = mTitle.get(0).get(mCurRowIndex).getAsString("value");
			if (mCurColumnIndex == 1) {
				// Photos can be taken for a row only after its price cell holds text.
				if (TextUtils.isEmpty(mDatas.get(0).get(mCurRowIndex).getAsString("value"))) {
					return;
				}
				Intent intent = new Intent(GLJNewSellActivity.this, MultiPhotoDialogActivity.class);
				intent.putExtra("Title", title);
				intent.putExtra("maxNum", 4);
				// Set before launching, so that onActivityResult and the state restore count
				// photos for this commodity.
				picSum.setObjId(itemNew.getCommodityId());
				intent.putExtra("shopID", mShopId);
				intent.putExtra("picSum", picSum);
				intent.putExtra("noEdit", noEdit);
				intent.putExtra("isCreateID", true);
				startActivityForResult(intent, TAKE_PHOTO);
			} else {
				// Blocks only price editing; the photo dialog still opens and receives noEdit
				// itself.
				if (noEdit) {// 没有编辑权限
					return;
				}
				ComModifyTextView modifyTextView = new ComModifyTextView(GLJNewSellActivity.this, new ComModifyTextView.ConfirmListener() {
					
					@Override
					public boolean onConfirm(String text) {
						// Reads the index fields when the user confirms, which is fine because the
						// dialog is opened from the click that set them.
						mDatas.get(mCurColumnIndex).get(mCurRowIndex).put("value", text);
						saveData(mCurRowIndex, true, text);
						TextView txt = mVerticalTableView.getTextView(mCurColumnIndex, mCurRowIndex);
						if (txt != null) {
							txt.setText(text==null?"":text);
						}
						mVerticalTableView.refreshCellViews(mDatas);
						return true;
					}
				}, null, title, content, 6, 1);
				modifyTextView.show();
			}
			
		}
	};
	
	private void initTitleBar() {
		titleBar = (CommonTitleView) findViewById(R.id.new_sell_title);
		Button btnRight = (Button) findViewById(R.id.common_btn_right);
		btnRight.setVisibility(View.INVISIBLE);
		TextView textViewTitle = (TextView) findViewById(R.id.commontitle_textview);
		textViewTitle.setText("新品分销 -" + sortName);
		Button btnBack = (Button) findViewById(R.id.common_btn_left);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setWidth(Global.G.getTwoWidth());
		btnBack.setOnClickListener(new ZenvotecOnClickListener() {
			
			@Override
			public void onNewClick(View v) {
				GLJNewSellActivity.this.finish();
			}
		});
	}

	/**
	 * Must run before initView and before the state restore in onCreate, since both read mAllData,
	 * sortName and picSum.
	 */
	private void initData() {
		crmApplication = (CrmApplication) getApplication();
		mSQLiteDatabase = crmApplication.getSQLDatabase();
		mShopId = getIntent().getIntExtra("ShopId", 0);
		mVisitTime = crmApplication.getVisitInfo().getStartTime();
		sortName = getIntent().getStringExtra("SortName");
		sortId = getIntent().getIntExtra("SortId", 0);
		// If the extra is absent, mAllData is null and the table has only header rows, so no click
		// reaches the code that indexes it.
		mAllData = getIntent().getParcelableArrayListExtra("AllData");
		noEdit = getIntent().getBooleanExtra("noEdit", false);
		picSum.setEventFlag(mShopId);
		picSum.setPicType(PhotoType.GLJ_NEW_DISTRIBUTION.ordinal());
		picSum.setVisitType(Global.G.getVisitType().ordinal());
	}

	/**
	 * Packs one cell's attributes into the keys the table view reads; "value" is both the text
	 * that is shown and the text read back on clicks.
	 */
	private ContentValues setCellData(int rowNum, int colNum, int color, String value, int type){
		ContentValues cv = new ContentValues();
		cv.put("rowNum", rowNum);
		cv.put("colNum", colNum);
		cv.put("color", color);
		cv.put("value", value);
		cv.put("type", type);
		return cv;
	}
	/**
	 * index is a table row, hence the index - 1; the row is updated if one already exists for this
	 * commodity and visit time, and inserted otherwise.
	 */
	private void saveData(int index, boolean isPrice, String value) {
		ContentValues resultcv = new ContentValues();
		final FormNewCommodity itemData = mAllData.get(index - 1);
		int commodityID = itemData.getCommodityId();
		resultcv.put("commodityid", commodityID);
		resultcv.put("commodityname", itemData.getCommodityName());
		resultcv.put("visittime", mVisitTime);
		resultcv.put("interfacesortid", itemData.getInterSortId());
		// Reset on every save, so an edited row is flagged again as not uploaded.
		resultcv.put("isupload", 0); // 未上传

		resultcv.put("shopid", mShopId);
		resultcv.put("totalcount", mAllData.size());

		// The price column is put only on price saves, so saving a photo count does not overwrite
		// a stored price when the row is updated.
		if (isPrice) {
			mAllData.get(index - 1).setPrice(value);
			resultcv.put("price", value);
			tvRate.setText(getBottomStr());
		} else {
			// value always comes from String.valueOf in onActivityResult, so it parses.
			mAllData.get(index - 1).setPicNum(Integer.parseInt(value));
		}

		if (BaseInfoReferUtil.isExistby2Id(mSQLiteDatabase, "table_work_newsell", "commodityid",
				commodityID, "visittime", mVisitTime)) {
			Database.update(mSQLiteDatabase, "table_work_newsell", resultcv, "commodityid=? and visittime=?",
					new String[] {String.valueOf(commodityID), mVisitTime});
		} else {
			Database.insert(mSQLiteDatabase, "table_work_newsell", resultcv);
		}

	}
}
