/*
 * Shows and edits, for one shop and the current visit, the records of table
 * glj_work_inner_shelfout in a NewVerticalTableView, where each record is one column of five
 * cells. onCreate loads the factory and display-type lookup lists, builds the header and data
 * cells, then binds the click and long-click listeners. A click opens a list picker, a number
 * editor or the photo screen depending on the row, and each confirmed edit goes into mDatas and,
 * through saveData, into the database. The listeners store the clicked cell, its record key and
 * its factory id in fields that the dialog callbacks read later. onResume turns each record's
 * photo cell into a photo count.
 */
package com.zenvotec.crm.visit.innervisit;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.auxinfo.Auxinfo;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.photomanage.MultiPhotoActivity;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.crm.preferences.PrefsSys;
import com.zenvotec.crm.utils.BaseInfoReferUtil;
import com.zenvotec.crm.utils.PhotoUtil;
import com.zenvotec.crm.views.ComModifyTextView;
import com.zenvotec.crm.views.CommonBottomBtnView;
import com.zenvotec.crm.views.CommonListView;
import com.zenvotec.crm.views.CommonTitleView;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.NewVerticalTableView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

public class GLJInnerShelfOutOtherActivity extends Activity {
	private NewVerticalTableView mVerticalTableView;

	/**
	 * Set to a quarter of the window width and used for the title column.
	 */
	private int mColWidth;

	/**
	 * With mLastColumn, marks the highlighted cell; -1 means no cell is highlighted.
	 */
	private int mLastRow = -1;

	private int mLastColumn = -1;

	/**
	 * The listeners set the clicked cell here before a dialog opens, and the dialog callbacks read
	 * it back when the user confirms.
	 */
	private int mCurColumnIndex;

	private int mCurRowIndex;

	/**
	 * The clicked record's "index" value, which is its sort key in the table and the other id of
	 * its photos.
	 */
	private int mIndex = -1;

	private int mShopId;

	/**
	 * The id of the clicked column's factory, looked up from its name; 0 while no factory is
	 * chosen.
	 */
	private int mFactoryId;

	/**
	 * Blocks the editors and deletion, but a click on the photo row still opens the photo screen
	 * and passes this flag on.
	 */
	private boolean noEdit = false;
	
	/**
	 * Used as the visittime key by saveData and deleteData.
	 */
	private String mVisitTime = "";
	
	// 陈列类型
	private ArrayList<String> mTypeNameList = new ArrayList<String>();
	/**
	 * Parallel to mTypeNameList: the id at a position belongs to the name at the same position.
	 */
	private ArrayList<Integer> mTypeIdList	= new ArrayList<Integer>();
	
	private ArrayList<String> mFactoryNameList = new ArrayList<String>();
	/**
	 * Code maps a factory name to its id through indexOf on the name list and then the same
	 * position in this list.
	 */
	private ArrayList<Integer> mFactoryIdList	= new ArrayList<Integer>();
	
	// 数据
	private ArrayList<ArrayList<ContentValues>> mDatas = new ArrayList<ArrayList<ContentValues>>();

	/**
	 * Holds one list of header cells whose order sets what row indices 0 to 4 mean everywhere
	 * else.
	 */
	private ArrayList<ArrayList<ContentValues>> mTitle = new ArrayList<ArrayList<ContentValues>>();
	
	/**
	 * Event flag, photo type and visit type are set once in initData, while obj id and other id
	 * are overwritten before each photo lookup, delete or launch.
	 */
	private PicSumInfo picSum = new PicSumInfo();

	private SQLiteDatabase mSQLiteDatabase;

	private CrmApplication crmApplication;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.glj_displaystatus_activity);

		crmApplication = (CrmApplication) getApplication();
		mSQLiteDatabase = crmApplication.getSQLDatabase();
		initData();
		initView();
		fillTableData();
	}

	private void initData() {
		mShopId = getIntent().getIntExtra("ShopId", 0);
		noEdit = getIntent().getBooleanExtra("noEdit", false);
		mVisitTime = crmApplication.getVisitInfo().getStartTime();
		// Fills the type and factory id/name lists in parallel from the given code groups.
		Auxinfo.getUserCode(mSQLiteDatabase, mTypeIdList, mTypeNameList, "ShelfOutDisplayType");
		Auxinfo.getUserCode(mSQLiteDatabase, mFactoryIdList, mFactoryNameList, "ShelfOutFactory");
		picSum.setEventFlag(mShopId);
		picSum.setPicType(PhotoType.GLJ_HJWCLZXQK.ordinal());
		picSum.setVisitType(Global.G.getVisitType().ordinal());
		
	}

	private void initView() {
		((CommonTitleView) findViewById(R.id.title)).setVisibility(View.GONE);
		((CommonBottomBtnView) findViewById(R.id.bottom_btn))
				.setVisibility(View.GONE);
		mVerticalTableView = (NewVerticalTableView) findViewById(R.id.tableview);
	}

	private void fillTableData() {
		initTableTitle();
		initTableData();
		mColWidth = Global.G.getWinWidth() / 4;
		mVerticalTableView.setTitleColumnWidth(mColWidth);
		mVerticalTableView.setOnClickListener(itemListener);
		mVerticalTableView.setOnLongClickListener(deleteListener);
		mVerticalTableView.setTitle(mTitle, true);
		mVerticalTableView.addCellViews(mDatas);
	}

	/**
	 * Row and column spans are always 1, and each new cell starts unselected; type 1 marks the
	 * photo cell, whose value is a drawable resource id written as text.
	 */
	private ContentValues setCellData(int rowNum, int columnNum, int index,
			int color, int type, String content) {
		ContentValues cv = new ContentValues();
		cv.put("rowNum", rowNum);
		cv.put("colNum", columnNum);
		cv.put("index", index);
		cv.put("color", color);
		cv.put("isselected", 0);
		cv.put("type", type);
		cv.put("value", content);
		return cv;
	}

	private void initTableTitle() {
		ArrayList<ContentValues> rowDatas = new ArrayList<ContentValues>();
		mTitle.clear();
		rowDatas.add(setCellData(1, 1, 0, 0, 0, "厂家"));
		rowDatas.add(setCellData(1, 1, 0, 0, 0, "陈列类型"));
		rowDatas.add(setCellData(1, 1, 0, 0, 0, "牙膏面积"));
		rowDatas.add(setCellData(1, 1, 0, 0, 0, "牙刷面积"));
		rowDatas.add(setCellData(1, 1, 0, 0, 0, "拍照"));
		mTitle.add(rowDatas);
	}

	/**
	 * Reads the distinct rows for this shop and visit start time, one column per row; when there
	 * are none, a single blank record is added so the table is never empty.
	 */
	private void initTableData() {
		mDatas.clear();
		Cursor cur = mSQLiteDatabase.query(true, "glj_work_inner_shelfout",
				null, "ShopID=? and visittime=?", new String[]{String.valueOf(mShopId),crmApplication.getVisitInfo().getStartTime()},null, null, null,
				null);
		if ((cur != null) && (cur.getCount() > 0)) {
			cur.moveToFirst();
			do {
				ArrayList<ContentValues> rowDatas = new ArrayList<ContentValues>();
				String factoryName = cur.getString(cur.getColumnIndex("factoryname"));
				// The stored sort value becomes the index of each of the record's cells and links
				// them back to the row.
				int sort = cur.getInt(cur.getColumnIndex("sort"));
				String displayTypeName = cur.getString(cur.getColumnIndex("displaytypename"));
				String TPArea = cur.getString(cur.getColumnIndex("tparea"));
				String TBArea = cur.getString(cur.getColumnIndex("tbarea"));
				rowDatas.add(setCellData(1, 1, sort, 0, 0,
						factoryName));
				rowDatas.add(setCellData(1, 1, sort, 0, 0,
						displayTypeName));
				rowDatas.add(setCellData(1, 1, sort, 0, 0,
						TPArea));
				rowDatas.add(setCellData(1, 1, sort, 0, 0,
						TBArea));
				rowDatas.add(setCellData(1, 1, sort, 0, 1,
						Integer.toString(R.drawable.take_pic)));
				mDatas.add(rowDatas);
				
			} while (cur.moveToNext());
		} else {
			addNewData();
		}

		if (cur != null) {
			cur.close();
		}
	}

	/**
	 * Toggles or moves the red highlight. Clicking the same cell twice turns it red and then back
	 * to normal. Clicking another cell resets the old one, turns the new one red and records it as
	 * the last cell.
	 */
	private void setBackground() {
		TextView curTxt = mVerticalTableView.getTextView(mCurColumnIndex,
				mCurRowIndex);
		if (curTxt == null) {
			return;
		}
		if (mCurColumnIndex == mLastColumn && mCurRowIndex == mLastRow) {
			// mDatas is indexed by column (record) first and row (field) second.
			int isSelectId = mDatas.get(mCurColumnIndex).get(mCurRowIndex)
					.getAsInteger("isselected");
			if (isSelectId == 0) {
				mDatas.get(mCurColumnIndex).get(mCurRowIndex).put("isselected",
						1);
				curTxt.setBackgroundDrawable(getResources().getDrawable(
						R.color.red));
			} else {
				mDatas.get(mCurColumnIndex).get(mCurRowIndex).put("isselected",
						0);
				curTxt.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.table_cell_bg));
			}
		} else {
			if (mLastColumn > -1 && mLastRow > -1) {

				mDatas.get(mLastColumn).get(mLastRow).put("isselected", 0);
				TextView lastTxt = mVerticalTableView.getTextView(mLastColumn,
						mLastRow);
				if (lastTxt != null) {
					lastTxt.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.table_cell_bg));
				}
			}
			mDatas.get(mCurColumnIndex).get(mCurRowIndex).put("isselected", 1);
			curTxt.setBackgroundDrawable(getResources().getDrawable(
					R.color.red));
			mLastColumn = mCurColumnIndex;
			mLastRow = mCurRowIndex;
		}
	}

	private ZenvotecOnClickListener itemListener = new ZenvotecOnClickListener() {

		@Override
		public void onNewClick(View v) {
			// Reset so that a factory id left over from an earlier click is not reused for a
			// column without a factory.
			mFactoryId = 0;
			int[] pos = NewVerticalTableView.getCellPos(v);
			mCurColumnIndex = pos[0];
			mCurRowIndex = pos[1];
			ArrayList<ContentValues> contentCV = mDatas.get(mCurColumnIndex);
			String data = contentCV.get(mCurRowIndex).getAsString("value");
			mIndex = contentCV.get(mCurRowIndex).getAsInteger("index");
			
			String factoryName = contentCV.get(0).getAsString("value");
			if (!TextUtils.isEmpty(factoryName)) {
				mFactoryId = mFactoryIdList.get(mFactoryNameList.indexOf(factoryName));
			}
			
			// Every row except the factory row needs a factory chosen first; clicking the display
			// type in a blank column shows a toast and returns without highlighting.
			if (mCurRowIndex > 0 && mFactoryId == 0) {
				Toast.makeText(GLJInnerShelfOutOtherActivity.this, "请先选择厂家", Toast.LENGTH_SHORT).show();
				return;
			}
			
			// Rows 0 and 1 open a picker over the factory list or the type list, with the current
			// text preselected.
			if ((mCurRowIndex == 0) || (mCurRowIndex == 1)) {
				if (noEdit) {
					return;
				}
				CommonListView commonListView = new CommonListView(
						GLJInnerShelfOutOtherActivity.this,
						new CommonListView.ListListener() {

							@Override
							public boolean onConfirm(int id, String name) {
								mDatas.get(mCurColumnIndex).get(mCurRowIndex).put(
										"value", name);
								// saveData writes the picked id and name to the factory columns or
								// the display-type columns, depending on the row.
								saveData(id,mIndex,mCurRowIndex, name == null ? "" : name);
								TextView txt = mVerticalTableView.getTextView(
										mCurColumnIndex, mCurRowIndex);
								if (txt != null) {
									txt.setText(name == null ? "" : name);
								}
								return true;
							}
						}, mCurRowIndex == 0 ? "厂家":"陈列类型", data,mCurRowIndex == 0 ? mFactoryIdList:mTypeIdList, mCurRowIndex == 0 ? mFactoryNameList:mTypeNameList);
				commonListView.show();

			} else if ((mCurRowIndex == 2) || (mCurRowIndex == 3)) {
				if (noEdit) {
					return;
				}
				String title = mTitle.get(0).get(mCurRowIndex)
						.getAsString("value");
				ComModifyTextView modifyView = new ComModifyTextView(
						GLJInnerShelfOutOtherActivity.this,
						new ComModifyTextView.ConfirmListener() {

							@Override
							public boolean onConfirm(String text) {
								String text1 = "";

								// Normalizes to one decimal place. Zero becomes "0.0" and "5"
								// becomes "5.0". For "12.37", 123.7 is floored to 123, so the
								// result is "12.3".
								if (Float.valueOf(GpsUtils.strToFloat(text)) == 0) {
									text1 = "0.0";
								} else {
									if (!text.contains(".")) {
										text1 = text + ".0";
									} else {
										float value = GpsUtils
												.strToFloat(text) * 10;
										double temp = Math.floor(value);
										text1 = "" + temp / 10.0;
									}
								}

								mDatas.get(mCurColumnIndex).get(mCurRowIndex)
										.put("value", text1);
								// 更新数据库
								saveData(mFactoryId,mIndex,mCurRowIndex, text1 == null ? "" : text1);
								TextView txt = mVerticalTableView.getTextView(
										mCurColumnIndex, mCurRowIndex);
								if (txt != null) {
									txt.setText(text1 == null ? "" : text1);
								}
								return true;
							}
						}, null, title, data, 6, 1);
				modifyView.show();
			} else if (mCurRowIndex == 4) {
				Intent intent = new Intent();
				intent.putExtra("Title", "货架外陈列执行情况");
				
				picSum.setObjId(mFactoryId);
				picSum.setOtherId(mIndex);
				
				intent.putExtra("picSum", picSum);
				intent.putExtra("noEdit", noEdit);
				intent.setClass(GLJInnerShelfOutOtherActivity.this,
						MultiPhotoActivity.class);
				startActivity(intent);
			}
			// The photo row never gets a highlight, and the early returns above skip this call
			// entirely.
			if (mCurRowIndex != 4) {
				setBackground();
			}
		}
	};

	/**
	 * Always returns true, so the long click is consumed even when noEdit is set.
	 */
	private View.OnLongClickListener deleteListener = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			if (!noEdit) {
				mFactoryId = 0;
				int[] pos = NewVerticalTableView.getCellPos(v);
				mCurColumnIndex = pos[0];
				mCurRowIndex = pos[1];
				ArrayList<ContentValues> contentCV = mDatas.get(mCurColumnIndex);
				mIndex = contentCV.get(mCurRowIndex).getAsInteger("index");
				String typeName = contentCV.get(0).getAsString("value");
				if (!TextUtils.isEmpty(typeName)) {
					mFactoryId = mFactoryIdList.get(mFactoryNameList.indexOf(typeName));
				}
				String hint = "是否删除该陈列类型";
				new DialogView(GLJInnerShelfOutOtherActivity.this,
						new DialogView.ConfirmListener() {

							@Override
							public void onClick() {
								// Deletes the long-pressed column, then re-reads the photo counts
								// of the remaining columns.
								deleteData(mIndex, mCurColumnIndex,mCurRowIndex,mFactoryId);
								setPhoto();
							}
						}, hint).show();
			}
			return true;
		}
	};

	/**
	 * Removes the column from the table at once. Database rows and photos are only removed when a
	 * factory id is known, because saveData only inserts a record when the factory is chosen.
	 * Afterwards the highlight indices are fixed up: deleting column 1 while column 3 is
	 * highlighted moves the highlight to column 2.
	 */
	private void deleteData(int index,int column,int row,int typeId) {
		mDatas.remove(column);
		mVerticalTableView.refreshCellViews(mDatas);
		if (typeId > 0) {
			String selection = "ShopID=? and sort=? and visittime=?";
			String[] selectionArg = new String[] {String.valueOf(mShopId),String.valueOf(index),mVisitTime};
			Database.delete(mSQLiteDatabase,
					"glj_work_inner_shelfout", selection, selectionArg);
			picSum.setObjId(typeId);
			picSum.setOtherId(index);
			BaseInfoReferUtil.delPhotos(mSQLiteDatabase, picSum, mVisitTime);
		}
		if (mLastColumn == column) {
			mLastColumn = -1;
			mLastRow = -1;
		} else if (mLastColumn > column) {
			mLastColumn--;
		}
	}
	
	/**
	 * Each row updates only its own columns. An existing record for this shop, sort key and visit
	 * is updated. Otherwise only a factory edit (row 0) inserts a new record with its key columns,
	 * so other fields edited before any record exists are not stored.
	 */
	private void saveData(int id, int index, int row, String data) {
		String selection = "ShopID=? and sort=? and visittime=?";
		String[] selectionArg = new String[] {String.valueOf(mShopId),String.valueOf(index),mVisitTime};
		ContentValues cv = new ContentValues();
		if (TextUtils.isEmpty(data)) {
			data = "";
		}
		if (row == 0) {
			cv.put("factoryid", id);
			cv.put("factoryname", data);
		} else if (row == 1) {
			cv.put("displaytypeId", id);
			cv.put("displaytypename", data);
		} else if (row == 2) {
			cv.put("tparea", data);
		} else if (row == 3) {
			cv.put("tbarea", data);
		}
		if (BaseInfoReferUtil.isExistByCondition(mSQLiteDatabase, "glj_work_inner_shelfout", selection, selectionArg)) {
			Database.update(mSQLiteDatabase, "glj_work_inner_shelfout", cv, selection, selectionArg);
		} else {
			if (row == 0) {
				cv.put("sort", index);
				cv.put("ShopID", mShopId);
				cv.put("visittime", mVisitTime);
				Database.insert(mSQLiteDatabase, "glj_work_inner_shelfout", cv);
			}
		}
	}

	/**
	 * Takes the next value of the PrefsSys counter as the sort key and saves the counter back, so
	 * each new record gets a key different from those drawn before. All five cells start empty
	 * except the camera icon.
	 */
	public void addNewData() {
		int index = PrefsSys.getPeopleID();
		index++;
		PrefsSys.setPeopleID(index);
		ArrayList<ContentValues> rowDatas = new ArrayList<ContentValues>();
		rowDatas.add(setCellData(1, 1, index, 0, 0, ""));
		rowDatas.add(setCellData(1, 1, index, 0, 0, ""));
		rowDatas.add(setCellData(1, 1, index, 0, 0, ""));
		rowDatas.add(setCellData(1, 1, index, 0, 0, ""));
		rowDatas.add(setCellData(1, 1, index, 0, 1,
				Integer.toString(R.drawable.take_pic)));
		mDatas.add(rowDatas);
	}

	/**
	 * Moves the highlight to row 0 of the last column, then redraws and scrolls the table to the
	 * right.
	 */
	public void setNewCursor() {
		if (mLastColumn > -1 && mLastRow > -1) {
			mDatas.get(mLastColumn).get(mLastRow).put("isselected", 0);
		}
		mLastColumn = mDatas.size() - 1;
		mLastRow = 0;
		mDatas.get(mLastColumn).get(mLastRow).put("isselected", 1);
		mVerticalTableView.refreshCellViews(mDatas);
		mVerticalTableView.autoScrollToRight();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on each resume, including a return from MultiPhotoActivity, so the counts show
		// photos just taken.
		setPhoto();
	}
	
	/**
	 * Columns without a factory name are skipped. Each other column's row 4 cell is replaced by
	 * "(n)" as text when n photos exist, or by the camera icon when there are none. The table is
	 * redrawn after each replacement.
	 */
	public void setPhoto() {
		if (mDatas == null || mDatas.size() <= 0) return;
		for (int i = 0; i < mDatas.size(); i++) {
			int index = mDatas.get(i).get(0).getAsInteger("index");
			String factoryName = mDatas.get(i).get(0).getAsString("value");
			if (TextUtils.isEmpty(factoryName)) continue;
			picSum.setObjId(mFactoryIdList.get(mFactoryNameList.indexOf(factoryName)));
			picSum.setOtherId(index);
			int photoNum = PhotoUtil.getPhotoNum(mSQLiteDatabase, picSum);
			TextView tv = mVerticalTableView.getTextView(i, 4);
			if (tv != null) {
				if (photoNum > 0) {
					ContentValues cv = setCellData(1, 1, index, 0, 0, "("+photoNum+")");
					mDatas.get(i).set(4, cv);
					mVerticalTableView.refreshCellViews(mDatas);
				} else {
					ContentValues cv = setCellData(1, 1, index, 0, 1,
							Integer.toString(R.drawable.take_pic));
					mDatas.get(i).set(4, cv);
					mVerticalTableView.refreshCellViews(mDatas);
				}
			}
		}
	}
}
