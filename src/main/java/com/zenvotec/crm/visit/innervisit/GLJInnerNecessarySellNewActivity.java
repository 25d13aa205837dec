/*
 * Shows a table of the must-sell commodities for one shop and one check item, and records for each
 * commodity whether it has been sold in and at what retail price. initData filters the shop's
 * commodity list by the ExecuteId extra and inserts a header row each time the second-level sort
 * changes. initView then builds the name column and the status and price columns from that list.
 * Clicks toggle the status or edit the price and write through to glj_work_common_necessarysell,
 * keyed on shop, commodity and visit start time, and the summary line recounts that table.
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
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.utils.BaseInfoReferUtil;
import com.zenvotec.crm.views.ComModifyTextView;
import com.zenvotec.crm.views.CommonBottomBtnView;
import com.zenvotec.crm.views.CommonTitleView;
import com.zenvotec.crm.views.NewFitVerticalTableView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.visit.xlbf.VisitUtil;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class GLJInnerNecessarySellNewActivity extends Activity {
	private static final String KEY_IS_SECOND_SORT = "is_second_sort";
	/**
	 * Resource id held as a string; a status cell holding exactly this value counts as sold in,
	 * and the click handler compares the cell text against it.
	 */
	private static final String IMAGE_ALREADY_ITEM = Integer.toString(R.drawable.aready_pic);
	private boolean noEdit = false;
	private int mCurRowIndex; // 当前点击行
	private int mCurColumnIndex; // 当前点击列
	private int mShopId;
	// visittime
	private String mVisitTime = "";
	// 该检查项任务属性
	private int mInterfaceSortId;
	/**
	 * Every commodity returned for the shop, whatever its check item; its size is the denominator
	 * of the ratio and the totalcount saved with each row.
	 */
	private List<ContentValues> mTotalInfoList = new LinkedList<ContentValues>();
	/**
	 * Commodities of the current check item with header rows mixed in; entry i backs table row i+1
	 * because row 0 holds the column heading.
	 */
	private List<ContentValues> mCurInfoList = new LinkedList<ContentValues>();
	private int mColWidth;
	/**
	 * Cell data by column: index 0 is the status column and index 1 the price column, each with
	 * its heading at row 0.
	 */
	private ArrayList<ArrayList<ContentValues>> mDatas = new ArrayList<ArrayList<ContentValues>>();
	private ArrayList<ArrayList<ContentValues>> mTitle = new ArrayList<ArrayList<ContentValues>>();
	private NewFitVerticalTableView mVerticalTableView;
	// 保存二级目录信息
	private ArrayList<Integer> mSecondSortList = new ArrayList<Integer>();
	private CrmApplication crmApplication;
	private SQLiteDatabase mSQLiteDatabase;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.glj_inner_necessarysell_new_activity);
		crmApplication = (CrmApplication)getApplication();
		mSQLiteDatabase = crmApplication.getSQLDatabase();
		initData();
		initView();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Recomputed from the database on each resume rather than from the table data.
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

	private void setTotalTextView() {
		//卖进单品 必备单品 占比
		TextView totalTextView = (TextView) findViewById(R.id.total_text);
		if (totalTextView != null) {
			totalTextView.setVisibility(View.VISIBLE);
			int sellCount = 0;
			int totalCount = mTotalInfoList.size();
			Cursor cur =  null;
			try {
				// Distinct rows saved for this shop and visit; if the query throws, cur stays null
				// and the count stays 0.
				cur = mSQLiteDatabase.query(true, "glj_work_common_necessarysell", null, "shopid=? and visittime=?", new String[] { String.valueOf(mShopId), mVisitTime }, null, null, null, null);
			} catch (Exception e) {
			}
			if(cur != null && cur.getCount() > 0)
				sellCount = cur.getCount();
			if(cur != null)
				cur.close();
			long ratio = 0;
			if (totalCount > 0) {
				// Scaled by 10000 so two decimals survive integer division: 3 of 8 gives 30000/8 =
				// 3750. A totalCount of 0 leaves the ratio at 0.
				ratio = sellCount*10000/totalCount;
			}
			String tmpRatioStr = GpsUtils.longToPriceStr(ratio);
			// The last character of the formatted value is dropped before the percent sign is
			// appended.
			String ratioStr = tmpRatioStr.substring(0,tmpRatioStr.length()-1);
			//总数
			totalTextView.setText("卖进单品" + sellCount +"个" + "  必备单品:"
					+ totalCount + "个" + "  占比:"+ ratioStr +"%");
		}
	}
	//读取数据
	private void initData() {
		mShopId = getIntent().getIntExtra("ShopId", 0);
		noEdit = getIntent().getBooleanExtra("noEdit", false);
		mInterfaceSortId = getIntent().getIntExtra("ExecuteId", 0);
		// The visit start time is the key that ties saved rows to this visit.
		mVisitTime = crmApplication.getVisitInfo().getStartTime();
		mTotalInfoList.clear();
		mCurInfoList.clear();
		mSecondSortList.clear();
		
		mTotalInfoList = VisitUtil.getZGNecessarySellCommodity(mSQLiteDatabase, mShopId, 0);
		
		// prevSortId starts at 0, so a first group whose secondsortid is 0 gets no header. A
		// header is added each time secondsortid differs from the previous matching row, so only
		// consecutive rows share one header.
		int prevSortId = 0;
		for(int i = 0; i< mTotalInfoList.size(); i++)
		{
			ContentValues cv = mTotalInfoList.get(i);
			// These keys must be present, because unboxing a missing Integer throws.
			int curSortId = cv.getAsInteger("secondsortid");
			int sortId =cv.getAsInteger("interfacesortid");
			int commodityId = cv.getAsInteger("commodityid");
			String sortName = cv.getAsString("secondsortname");
			
			if(mInterfaceSortId == sortId)
			{
				if(prevSortId != curSortId)
				{
					prevSortId = curSortId;
					ContentValues sortCv = new ContentValues();
					sortCv.put(KEY_IS_SECOND_SORT, 1);
					sortCv.put("flag", 0);
					sortCv.put("price",  "");
					sortCv.put("interfacesortid", sortId);
					sortCv.put("secondsortid", curSortId);
					sortCv.put("secondsortname", sortName);
					// Header rows reuse the first commodity's id and show the sort name in the
					// commodity column.
					sortCv.put("commodityid", commodityId);
					sortCv.put("commodityname",sortName);
					mCurInfoList.add(sortCv);
					// The list size after adding equals the header's table row, since list index n
					// sits at row n+1: the first header is list index 0 and table row 1.
					mSecondSortList.add(mCurInfoList.size());
				}
				cv.put(KEY_IS_SECOND_SORT, 0);// 保存是否二级目录信息
				// Status and price come from what is already saved for this visit, so reopening
				// the screen shows earlier input.
				cv.put("flag", VisitUtil.NecessarySellFinish(mSQLiteDatabase, commodityId, mShopId, mVisitTime));
				String price = VisitUtil.getNecessarySellFinishPrice(mSQLiteDatabase, commodityId, mShopId, mVisitTime);
				cv.put("price", price);
				mCurInfoList.add(cv);
			}
		}
	}
	
	private void initView() {
		CommonTitleView mTitleview = (CommonTitleView) findViewById(R.id.title);
		mTitleview.setVisibility(View.GONE);
		CommonBottomBtnView bottomBtnView = (CommonBottomBtnView) findViewById(R.id.bottom_btn);
		bottomBtnView.setVisibility(View.GONE);
		mVerticalTableView = (NewFitVerticalTableView)findViewById(R.id.tableview);
		int padding = GpsUtils.dip2px(4);
		mVerticalTableView.setPadding(padding, padding, padding, padding);
		fillTableData();
	}
	
	private void fillTableData() {
		initTableTitle();
		initTableData();	
		// 计算每列的宽度
		mColWidth = (Global.G.getWinWidth()- GpsUtils.dip2px(8)) / 5;
		int[] widths = new int[] { mColWidth * 3, mColWidth, mColWidth};
		mVerticalTableView.setTitleColumnWidthAry(widths);
		mVerticalTableView.setOnClickListener(itemListener);
		
		mVerticalTableView.setTitle(mTitle, false, null);
		mVerticalTableView.addCellViews(mDatas);
	}
	
	private void initTableTitle() {
		ArrayList<ContentValues> rowDatas = new ArrayList<ContentValues>();
		mTitle.clear();
		rowDatas.add(setCellData(1, 1, 0, "分销单品", 0));
		for (int i = 0; i< mCurInfoList.size(); i++) {
			String name = mCurInfoList.get(i).getAsString("commodityname");
			if(TextUtils.isEmpty(name))
			{
				name = "未知品项";
			}
			// Header rows are rendered with cell type 2 and commodities with type 0.
			int type = mCurInfoList.get(i).getAsInteger(KEY_IS_SECOND_SORT) == 1 ? 2 : 0;
			rowDatas.add(setCellData(1, 1, 0, name, type));
		}
		mTitle.add(rowDatas);
	}
	
	private void initTableData() {
		mDatas.clear();
		if (mCurInfoList == null || mCurInfoList.size() == 0) {
			return;
		}
		ArrayList<ContentValues> column1 = new ArrayList<ContentValues>();
		ArrayList<ContentValues> cloumn2 = new ArrayList<ContentValues>();
		// Each column starts with its heading so its data rows line up with the rows of the name
		// column.
		column1.add(setCellData(1, 1, 0, "是否分销", 0));
		cloumn2.add(setCellData(1, 1, 0, "零售价", 0));
		for (ContentValues cv : mCurInfoList) {
			int type = cv.getAsInteger(KEY_IS_SECOND_SORT) == 1 ? 2 : 0;
			// A flag of 1 becomes the sold-in image cell; any other value gives an empty cell that
			// keeps the row's type.
			int status = cv.getAsInteger("flag");
			/*
			 * 0:默认状态 (未完成) 1:已完成
			 */
			column1.add(getCVByStatus(status, type));
			//价格
			String price = cv.getAsString("price");
			cloumn2.add(setCellData(1, 1, 0, price, type));
		}
		mDatas.add(column1);
		mDatas.add(cloumn2);
	}
	
	private ContentValues setCellData(int rowNum, int columnNum, int color,String content, int type) {
		ContentValues cv = new ContentValues();
		cv.put("rowNum", rowNum);
		cv.put("colNum", columnNum);
		cv.put("color", color);
		cv.put("value", content);
		cv.put("type", type);
		return cv;
	}
	
	/**
	 * Sold-in cells always use type 1, even on header rows; other cells keep the type passed in.
	 */
	private ContentValues getCVByStatus(int status, int type) {
		ContentValues cv = new ContentValues();
		if(status == 1){
			cv = setCellData(1, 1, 0, IMAGE_ALREADY_ITEM, 1);
		}else{
			cv = setCellData(1, 1, 0, "", type);
		}
		return cv;
	}
	
	private ZenvotecOnClickListener itemListener = new ZenvotecOnClickListener() {
		@Override
		public void onNewClick(View v) {
			if (noEdit) {
				return;
			}
			// getCellPos returns the column first, then the row.
			int[] pos = NewFitVerticalTableView.getCellPos(v);
			mCurColumnIndex = pos[0];
			mCurRowIndex = pos[1];
			// Header rows cannot be edited; row 0 is rejected a few lines below, after its heading
			// text has been read.
			if (mSecondSortList.contains(mCurRowIndex)) {
				return;
			}
			ArrayList<ContentValues> contentCV = mDatas
					.get(mCurColumnIndex);
			String content = contentCV.get(mCurRowIndex).getAsString(
					"value");
			String title =mTitle.get(0).get(mCurRowIndex)
					.getAsString("value");
			if(mCurRowIndex == 0)
			{
				return;
			}
			// Price column: the dialog opens only when the status cell in the same row is not
			// empty, that is, when the commodity is marked sold in.
			if(mCurColumnIndex == 1)
			{
				// 仅已分销的单品可修改零售价
				String price = mDatas.get(0).get(mCurRowIndex).getAsString("value");
				if(!TextUtils.isEmpty(price))
				{
					ComModifyTextView modifyView = new ComModifyTextView(
								GLJInnerNecessarySellNewActivity.this,
								new ComModifyTextView.ConfirmListener() {
									@Override
									public boolean onConfirm(String text) {
										// The callback reads the click fields when the value is
										// confirmed, so it updates whichever cell was clicked
										// last.
										mDatas.get(mCurColumnIndex)
												.get(mCurRowIndex)
												.put("value", text);
										saveData(mCurRowIndex, text);
										TextView txt = mVerticalTableView.getTextView(mCurColumnIndex, mCurRowIndex);
										if (txt != null) {
											txt.setText(text == null ? "" : text);
										}
										mVerticalTableView
												.refreshCellViews(mDatas);
										return true;
									}
								}, null, title, content, 6, 1);
						modifyView.show();
				}
			}
			else if(mCurColumnIndex == 0)
			{
				// An empty status cell is marked sold in and saved with whatever price the price
				// column currently shows.
				if (content.equals("")) {
					mDatas.get(mCurColumnIndex).set(mCurRowIndex,
							setCellData(1, 1, 0, IMAGE_ALREADY_ITEM, 1));

					String price = mVerticalTableView.getContent(1, mCurRowIndex);
					saveData(mCurRowIndex, price);
				}
				else if (content.equals(IMAGE_ALREADY_ITEM)) {
					// A marked cell has its saved row deleted, and both of its cells are cleared
					// with their type reset to 0.
					delData(mCurRowIndex);
					mDatas.get(mCurColumnIndex).set(mCurRowIndex,
							setCellData(1, 1, 0, "", 0));
					mDatas.get(1).set(mCurRowIndex,
							setCellData(1, 1, 0, "", 0));
				}
				mVerticalTableView.refreshCellViews(mDatas);
				// The summary is refreshed because the count of saved rows has just changed.
				setTotalTextView();
			}
			
		}
	};
	/**
	 * index is a table row, so the commodity is entry index-1 of mCurInfoList. Rows are updated or
	 * inserted on shop, commodity and visit time, so repeated saves keep a single row, and each
	 * save resets isupload to 0.
	 */
	private void saveData(int index,String price) {
		ContentValues resultcv = new ContentValues();
		ContentValues cv = mCurInfoList.get(index -1);
		int commodityID = cv.getAsInteger("commodityid");
		resultcv.put("commodityid", commodityID);
		resultcv.put("visittime", mVisitTime);
		resultcv.put("interfacesortid", cv.getAsInteger("interfacesortid"));
		//二级目录调研项有分类信息
		resultcv.put("secondsortid", cv.getAsInteger("secondsortid"));
		resultcv.put("secondsortname", cv.getAsString("secondsortname"));
		
		resultcv.put("isupload", 0);
		resultcv.put("shopid", mShopId);
		resultcv.put("price", price);
		// Stores the size of the full commodity list, not just the size of this check item's list.
		resultcv.put("totalcount", mTotalInfoList.size());
		
		String condition = "shopid=? and commodityid=? and visittime=?";
		String tableName = "glj_work_common_necessarysell";
		String[] args = { String.valueOf(mShopId),String.valueOf(commodityID), mVisitTime };
		if (BaseInfoReferUtil.isExistByCondition(mSQLiteDatabase, tableName, condition, args)) {
			Database.update(mSQLiteDatabase, tableName, resultcv, condition, args);
		} else {
			Database.insert(mSQLiteDatabase, tableName, resultcv);
		}
	}

	private void delData(int index) {
		int commodityID = mCurInfoList.get(index -1).getAsInteger("commodityid");
		// Uses the same key as saveData; the two ints are concatenated into the SQL and only the
		// visit time is bound.
		mSQLiteDatabase.execSQL("DELETE FROM " + "glj_work_common_necessarysell" + " WHERE " +
				 "commodityid"+ "=" + commodityID + " and shopid=" + mShopId
				 + " and "+ "visittime" + " = ?", new String[]{mVisitTime});
	}
}
