/*
 * Shows a three-column shelf grading table (item, tick, score) for one shop visit, lets the user
 * cycle each item's tick state, and opens the photo screen. On each resume the execute id is read
 * from the parent activity, grade items are reloaded from SQLite, the table is rebuilt and the
 * photo count is shown on the photo button. Tapping a tick cell reads the stored status, advances
 * it, saves it through InnerVisitUtil and redraws the table. mPicSum holds the keys shared by the
 * photo count and the photo screen.
 */
package com.zenvotec.crm.visit.innervisit;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.R;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.photomanage.MultiPhotoActivity;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.crm.utils.PhotoUtil;
import com.zenvotec.crm.views.CommonBottomBtnView;
import com.zenvotec.crm.views.CommonTitleView;
import com.zenvotec.crm.views.NewHorizontalTableView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;

import java.util.ArrayList;

public class GLJInnerMWShelfExecuteActivity extends Activity
{
	private SQLiteDatabase mSQLiteDatabase;
	
	private CrmApplication crmApplication;

	// 图例
	private final String[] mImageItems = { Integer.toString(R.drawable.aready_pic), Integer.toString(R.drawable.already_cancel_pic) };

	/**
	 * Row and column of the last tapped cell; the row indexes both mDatas and mWaterGradeList,
	 * since both are built in the same order.
	 */
	private int mCurRowIndex;
	private int mCurColumnIndex;

	private NewHorizontalTableView mVerticalTableView;
	/**
	 * When true, taps on the table are ignored; it is also passed on to the photo screen.
	 */
	private boolean noEdit = false;

	private int mShopId;
	/**
	 * Taken from the parent activity in onResume, not from the intent, so it is only valid once
	 * onResume has run.
	 */
	private int mExecuteId;
	private String mVisitTime = "";

	/**
	 * One inner list per grade item, each holding three cells in column order: content, tick,
	 * score.
	 */
	private ArrayList<ArrayList<ContentValues>> mDatas = new ArrayList<ArrayList<ContentValues>>();
	private ArrayList<ArrayList<ContentValues>> mTitle = new ArrayList<ArrayList<ContentValues>>();

	private ArrayList<com.zenvotec.crm.visit.xlbf.ShelfGradeForm> mWaterGradeList = new ArrayList<com.zenvotec.crm.visit.xlbf.ShelfGradeForm>();

	private Button mBtnPhoto;

	/**
	 * Cast from getParent in initData and used in onResume, so this screen must be hosted inside a
	 * GLJInnerShelfExecuteActivity.
	 */
	private GLJInnerShelfExecuteActivity mActivityGroup;

	private PicSumInfo mPicSum = new PicSumInfo();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.glj_inner_shelfexecute_mw_activity);

		crmApplication = (CrmApplication) getApplication();
		mSQLiteDatabase = crmApplication.getSQLDatabase();
		
		initData();

		initTitleBar();

	}

	/**
	 * 初始化数据
	 */
	private void initData()
	{
		mShopId = this.getIntent().getIntExtra("ShopId", 0);
		noEdit = this.getIntent().getBooleanExtra("noEdit", false);
		mVisitTime = crmApplication.getVisitInfo().getStartTime();

		// Visit type, shop and photo type are fixed here; object id and other id are set later
		// because the execute id is only known on resume.
		mPicSum.setVisitType(Global.G.getVisitType().ordinal());
		mPicSum.setEventFlag(mShopId);
		mPicSum.setPicType(PhotoType.XLBF_GLJ_HJZXQK_ZXQJJL.ordinal());

		mVerticalTableView = (NewHorizontalTableView) this.findViewById(R.id.tableview);

		mActivityGroup = (GLJInnerShelfExecuteActivity) getParent();

	}

	/**
	 * 初始化标题栏
	 */
	private void initTitleBar()
	{
		// 初始化标题
		CommonTitleView commonTitleView = (CommonTitleView) this.findViewById(R.id.title);
		commonTitleView.setVisibility(View.GONE);

		// 初始化底部按钮
		CommonBottomBtnView bottomBtn = (CommonBottomBtnView) this.findViewById(R.id.bottom_btn);
		bottomBtn.setVisibility(View.VISIBLE);

		Button btn1 = (Button) this.findViewById(R.id.bottom_btn1);
		btn1.setVisibility(View.GONE);

		mBtnPhoto = (Button) this.findViewById(R.id.bottom_btn4);
		mBtnPhoto.setVisibility(View.VISIBLE);
		mBtnPhoto.setText("拍照");
		mBtnPhoto.setOnClickListener(new ZenvotecOnClickListener()
		{
			@Override
			public void onNewClick(View v)
			{
				// Set again at click time so the photo screen gets the current execute id.
				mPicSum.setObjId(mExecuteId);
				mPicSum.setOtherId(1);

				Intent intent = new Intent();
				intent.putExtra("Title", "货架执行情况拍照");
				intent.putExtra("picSum", mPicSum);
				intent.putExtra("isCreateID", true);
				intent.putExtra("maxNum", 10);
				intent.putExtra("noEdit", noEdit);
				intent.putExtra("shopID", mShopId);

				intent.setClass(GLJInnerMWShelfExecuteActivity.this, MultiPhotoActivity.class);
				startActivity(intent);
			}
		});

	}

	/**
	 * 填充表格列表
	 */
	private void fillTableData()
	{
		// 打分项目标题
		initTableTitle();

		// 打分项目内容
		initTableData();

		// 设置每列宽度
		int[] columnwidth = { Global.G.getWinHeight() * 3 / 5, // 打分项目
				Global.G.getWinHeight() * 1 / 5, // 打钩
				Global.G.getWinHeight() * 1 / 5, // 分数
		};

		// The widths above split in a 3:1:1 ratio, e.g. a value of 1000 gives 600, 200 and 200.
		mVerticalTableView.setColumnsWidth(columnwidth);

		mVerticalTableView.setOnClickListener(itemListener);

		mVerticalTableView.setTitle(mTitle);
		mVerticalTableView.addCellViews(mDatas);
	}

	/**
	 * Packs one cell for NewHorizontalTableView; callers pass type 1 only with an mImageItems
	 * value and type 0 with plain text.
	 */
	private ContentValues setCellData(int rowNum, int columnNum, int color, String content, int type)
	{
		ContentValues cv = new ContentValues();

		cv.put("rowNum", rowNum);
		cv.put("colNum", columnNum);
		cv.put("color", color);
		cv.put("value", content);
		cv.put("type", type);

		return cv;
	}

	/**
	 * 填进表格的列表标题
	 */
	private void initTableTitle()
	{
		ArrayList<ContentValues> rowDatas = new ArrayList<ContentValues>();

		// Cleared because this runs on every resume; without it the header row would be appended
		// again each time.
		mTitle.clear();

		rowDatas.add(setCellData(1, 1, 0, "打分项目", 0));
		rowDatas.add(setCellData(1, 1, 0, "打钩", 0));
		rowDatas.add(setCellData(1, 1, 0, "分数", 0));

		mTitle.add(rowDatas);

	}

	/**
	 * 列表内容
	 */
	private void initTableData()
	{
		// Cleared for the same reason; a null or empty grade list leaves the table with no rows.
		mDatas.clear();

		if (mWaterGradeList == null || mWaterGradeList.size() == 0)
		{
			return;
		}

		for (int i = 0; i < mWaterGradeList.size(); i++)
		{
			com.zenvotec.crm.visit.xlbf.ShelfGradeForm form = mWaterGradeList.get(i);

			ArrayList<ContentValues> rowDatas = new ArrayList<ContentValues>();

			rowDatas.add(setCellData(1, 1, 0, form.getContent(), 0));

			// Status is read from the database by shop, execute id, item sort and visit start
			// time, so the cell shows what was last saved.
			int status = InnerVisitUtil.getShelfGradeItemStatus(mSQLiteDatabase, mShopId, mExecuteId, form.getSort(), mVisitTime);

			if (status == 0)
			{
				rowDatas.add(setCellData(1, 1, 0, "", 0));
			}
			else if (status == 1)
			{
				rowDatas.add(setCellData(1, 1, 0, mImageItems[0], 1));
			}
			else if (status == 2)
			{
				rowDatas.add(setCellData(1, 1, 0, mImageItems[1], 1));
			}

			rowDatas.add(setCellData(1, 1, 0, form.getScore(), 0));

			mDatas.add(rowDatas);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// Re-read on each resume because the grade list depends on it and the parent may have
		// changed it while this screen was hidden.
		mExecuteId = mActivityGroup.getExecuteId();
		mWaterGradeList = InnerVisitUtil.getShelfGrade(mSQLiteDatabase, mShopId, mExecuteId);
		fillTableData();

		mPicSum.setObjId(mExecuteId);
		mPicSum.setOtherId(1);
		
		// E.g. 3 stored photos make the button read 拍照（3）; with none it reads 拍照.
		int photoNum = PhotoUtil.getPhotoNum(mSQLiteDatabase, mPicSum);
		if (photoNum > 0)
		{
			mBtnPhoto.setText("拍照（" + photoNum + "）");
		}
		else
		{
			mBtnPhoto.setText("拍照");
		}

	}

	private ZenvotecOnClickListener itemListener = new ZenvotecOnClickListener()
	{
		@Override
		public void onNewClick(View v)
		{
			if (!noEdit)
			{
				int[] pos = NewHorizontalTableView.getCellPos(v);

				mCurRowIndex = pos[0];
				mCurColumnIndex = pos[1];

				com.zenvotec.crm.visit.xlbf.ShelfGradeForm form = mWaterGradeList.get(mCurRowIndex);

				// Only the tick column reacts; taps on item or score cells do nothing.
				if (mCurColumnIndex == 1)
				{
					// The state comes from the database, not the cell, and advances 0 to 1, 1 to
					// 2, 2 to 1, so a ticked item never returns to empty.
					int status = InnerVisitUtil.getShelfGradeItemStatus(mSQLiteDatabase, mShopId, mExecuteId, form.getSort(), mVisitTime);
					if (status == 0)
					{
						mDatas.get(mCurRowIndex).set(mCurColumnIndex, setCellData(1, 1, 0, mImageItems[0], 1));

						form.setStatus(1);
					}
					else if (status == 1)
					{
						mDatas.get(mCurRowIndex).set(mCurColumnIndex, setCellData(1, 1, 0, mImageItems[1], 1));

						form.setStatus(2);
					}
					else if (status == 2)
					{
						mDatas.get(mCurRowIndex).set(mCurColumnIndex, setCellData(1, 1, 0, mImageItems[0], 1));

						form.setStatus(1);
					}

					// The form carries the new status into the save; the cell in mDatas was
					// already replaced, so refreshCellViews redraws from it without rebuilding
					// rows.
					InnerVisitUtil.saveShelfGradeItemStatus(mSQLiteDatabase, mShopId, mExecuteId, form, mVisitTime);

					mVerticalTableView.refreshCellViews(mDatas);
				}
			}

		}
	};

}
