/*
 * Shows and edits a table of off-shelf display records from glj_work_zgin_shelfout for one shop
 * and visit, with one table column per record keyed by its sort value. onCreate loads the
 * display-type and SKU code lists and builds a fixed header: type, toothpaste, one row per SKU,
 * toothbrush, mouthwash, two yes/no flags and photo. It then turns each stored record into a
 * column of cells, or adds one blank column when nothing is stored. A tap is handled by its row
 * index and opens a list picker, a numeric editor, a toggle or the photo screen; each edit updates
 * the in-memory cells through updateData and the database through saveData. A long press removes a
 * whole column together with its record and photos, and onResume recounts photos into the last
 * row.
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

public class GLJInnerShelfOutGLJActivity extends Activity 
{
	private SQLiteDatabase mSQLiteDatabase;
	private CrmApplication crmApplication;

	private int mShopId;
	private NewVerticalTableView mVerticalTableView;
	
	/**
	 * Position of the last tapped or long-pressed cell: pos[0] from getCellPos indexes mDatas (a
	 * record column) and pos[1] a row inside it. Dialog callbacks read these fields when they are
	 * confirmed, not copies taken at tap time.
	 */
	private int mCurRowIndex;
	private int mCurColumnIndex;
	/**
	 * Sort value of the tapped column; it is the record key in the database and the otherId of its
	 * photos.
	 */
	private int mIndex;
	/**
	 * Display type id of the tapped column, looked up from its row-0 name; 0 means no type chosen
	 * yet, which blocks every row except row 0, the photo row included.
	 */
	private int mTypeId;
	/**
	 * A quarter of the window width, e.g. 1080 px gives 270, used for the header column.
	 */
	private int mColWidth;
	/**
	 * Drawable ids as strings for the unticked [0] and ticked [1] flag cells; cell values are
	 * compared with them by string equality, and saveData stores 1 for [1] and 0 for anything
	 * else.
	 */
	private final String[] mImageItems = { Integer.toString(R.drawable.imageview_multi_unsel), Integer.toString(R.drawable.imageview_multi_sel) };
	/**
	 * Currently highlighted cell; -1 in both means none, and deleteData clears or shifts these
	 * when a column is removed.
	 */
	private int mLastRow = -1;
	private int mLastColumn = -1;
	/**
	 * When true, every tap returns early except on the photo row, which still opens the photo
	 * screen with noEdit passed on, and a long press deletes nothing.
	 */
	private boolean noEdit = false;
	/**
	 * Visit start time; every database key combines it with ShopID and sort.
	 */
	private String mVisitTime = "";
	/**
	 * Parallel lists filled by Auxinfo.getUserCode: a name and an id at the same position belong
	 * together, and lookups go name, then indexOf, then id.
	 */
	private ArrayList<String> mTypeNameList = new ArrayList<String>();
	private ArrayList<Integer> mTypeIdList = new ArrayList<Integer>();
	private ArrayList<String> mSKUNameList = new ArrayList<String>();
	private ArrayList<Integer> mSKUIdList = new ArrayList<Integer>();
	/**
	 * Outer list holds one entry per record column, and each inner list holds that column's cells
	 * in the same row order as mTitle.get(0).
	 */
	private ArrayList<ArrayList<ContentValues>> mDatas = new ArrayList<ArrayList<ContentValues>>();
	/**
	 * Holds a single header list whose size is 7 plus the SKU count; with 3 SKUs it has 10 rows:
	 * toothbrush 5 (size-5), mouthwash 6, hung-full flag 7, adjacent flag 8, photo 9.
	 */
	private ArrayList<ArrayList<ContentValues>> mTitle = new ArrayList<ArrayList<ContentValues>>();
	/**
	 * Event flag, photo type and visit type are set once in initData, while objId and otherId are
	 * overwritten before each use by the photo tap, deleteData and setPhoto.
	 */
	private PicSumInfo picSum = new PicSumInfo();
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.glj_displaystatus_activity);

		crmApplication = (CrmApplication)getApplication();
		mSQLiteDatabase = crmApplication.getSQLDatabase();
		
		// initData must run first because the SKU list sizes the header and the data columns;
		// initView must find the table view before fillTableData uses it.
		initData();
		initView();
		fillTableData();
	}
	
	//初始化信息
	private void initData()
	{
		// Missing extra gives shop id 0.
		mShopId = getIntent().getIntExtra("ShopId", 0);
		noEdit = getIntent().getBooleanExtra("noEdit",false);
		mVisitTime = crmApplication.getVisitInfo().getStartTime();
		Auxinfo.getUserCode(mSQLiteDatabase, mTypeIdList, mTypeNameList, "SalesPromotionDisplayType");
		Auxinfo.getUserCode(mSQLiteDatabase, mSKUIdList, mSKUNameList, "ShelfOutDisplayItem");
		picSum.setEventFlag(mShopId);
		picSum.setPicType(PhotoType.GLJ_HJWCLZXQK.ordinal());	
		picSum.setVisitType(Global.G.getVisitType().ordinal());
		
	}
	
	private void initView()
	{
		//标题
		CommonTitleView mTitleView = (CommonTitleView)findViewById(R.id.title);
		mTitleView.setVisibility(View.GONE);

		//底部按钮
		CommonBottomBtnView bottomBtnsView = (CommonBottomBtnView)findViewById(R.id.bottom_btn);
		bottomBtnsView.setVisibility(View.GONE);
		
		//表格
		mVerticalTableView = (NewVerticalTableView)findViewById(R.id.tableview);
	}
	
	private void fillTableData()
	{
		initTableTitle();
		initTableData();
		
		mColWidth = Global.G.getWinWidth()/4;		
		mVerticalTableView.setTitleColumnWidth(mColWidth);		//设置首列宽度

		mVerticalTableView.setOnClickListener(itemListener);
		mVerticalTableView.setOnLongClickListener(deleteListener);
		mVerticalTableView.setTitle(mTitle, false);				//设置标题
		mVerticalTableView.addCellViews(mDatas);				//设置内容数据
	}
	
	//对表格一个单元格进行赋值，生成ContentValues类型的数据写入mDatas或mTitle中
	private ContentValues setCellData(int rowNum, int columnNum, int index, int color, int type, String content)
	{
		// Each cell starts unselected; rowNum and colNum are spans (SKU headers use colNum 2),
		// index carries the record's sort so a tapped cell can find its record, and type 1 is used
		// here for cells whose value is a drawable id, 0 for text.
		ContentValues cv = new ContentValues();
		cv.put("rowNum", rowNum);			//合并行数
		cv.put("colNum", columnNum);		//合并列数
		cv.put("index", index);				//索引号
		cv.put("color", color);				//文字颜色
		cv.put("isselected", 0);			//是否选中
		cv.put("type", type);				//单元格类型
		cv.put("value", content);			//单元格显示内容
		return cv;
	}
	
	private void initTableTitle()
	{
		ArrayList<ContentValues> rowDatas = new ArrayList<ContentValues>();
        mTitle.clear();
        // This order defines the row numbers tested in the tap handler, saveData and
        // getSKUContents, so any change must be made in all of them.
        rowDatas.add(setCellData(1, 1, 0, 0, 0, "陈列类型"));
        rowDatas.add(setCellData(1, 1, 0, 0, 0, "高露洁牙膏陈列占面"));
        
        for (int i = 0; i < mSKUIdList.size(); i++)
		{
			// SKU headers follow mSKUIdList order; getSKUContents maps these names back to ids.
			rowDatas.add(setCellData(1, 2, 0, 0, 0, mSKUNameList.get(i)));
		}
        rowDatas.add(setCellData(1, 1, 0, 0, 0, "高露洁牙刷陈列占面"));
        rowDatas.add(setCellData(1, 1, 0, 0, 0, "漱口水面积"));
        rowDatas.add(setCellData(1, 1, 0, 0, 0, "是否侧面挂满牙刷挂条"));
        rowDatas.add(setCellData(1, 1, 0, 0, 0, "是否与牙刷堆头紧邻陈列"));
        rowDatas.add(setCellData(1, 1, 0, 0, 0, "拍照"));
        mTitle.add(rowDatas);
	}
	
	
	private void initTableData()
	{
        mDatas.clear();
        // Each distinct record for this shop and visit becomes one column, in cursor order.
        Cursor cur = mSQLiteDatabase.query(true, "glj_work_zgin_shelfout", null,
				  						   "ShopID=? and visittime=?", new String[]{ String.valueOf(mShopId),crmApplication.getVisitInfo().getStartTime()},
				  						   null, null, null, null);
		if (cur != null && cur.getCount() > 0) 
        {
	        cur.moveToFirst();
	        do
	        {
	        	ArrayList<ContentValues> rowDatas = new ArrayList<ContentValues>();
	        	int sort = cur.getInt(cur.getColumnIndex("sort"));
	        	String displayTypeName = cur.getString(cur.getColumnIndex("displaytypename"));
	        	String toothPaste = cur.getString(cur.getColumnIndex("toothpastedisplay"));
	        	String toothBrush = cur.getString(cur.getColumnIndex("toothbrushdisplay"));
	        	String SKUContents = cur.getString(cur.getColumnIndex("skucontents"));
	        	String water = cur.getString(cur.getColumnIndex("waterdisplay"));
	        	int isFullTooth = cur.getInt(cur.getColumnIndex("isfulltooth"));
	        	int isBorderTooth = cur.getInt(cur.getColumnIndex("isbordertooth"));

	        	// Every cell of the column carries the record's sort value as its index.
	        	rowDatas.add(setCellData(1, 1, sort, 0, 0, (displayTypeName==null)? "": displayTypeName));
	        	rowDatas.add(setCellData(1, 1, sort, 0, 0, (toothPaste == null)? "": toothPaste));
	        	
	        	//高露洁牙膏陈列占面
	        	boolean isSKUValueEmpty = false;
	        	if(!TextUtils.isEmpty(SKUContents))
	        	{
		        	// skucontents holds groups "id,value" separated by ';', e.g. "7,2.0;9,1.5"
		        	// gives cells "2.0" and "1.5"; ids are ignored, so cells land in group order,
		        	// which getSKUContents writes in header order.
		        	String[] skuGroups = GpsUtils.yxStringSplit(SKUContents, ';');
					if(skuGroups != null && skuGroups.length > 0)
					{
						for (int i = 0; i < skuGroups.length; i++)
						{
							String[] items = GpsUtils.yxStringSplit(skuGroups[i], ',');
							if(items != null && items.length > 1)
							{
								String value = items[1];
								
								rowDatas.add(setCellData(1, 1, sort, 0, 0, (value == null)? "": value));
							}
						}
					}
					else
					{
						isSKUValueEmpty = true;
					}
	        	}
	        	else
	        	{
	        		isSKUValueEmpty = true;
	        	}
	        	
				// Blank cells keep the column as long as the header when no SKU values are stored.
				if(isSKUValueEmpty)
				{
					for (int i = 0; i < mSKUIdList.size(); i++)
					{
						rowDatas.add(setCellData(1, 1, sort, 0, 0, ""));
					}
				}
	        	
	        	//高露洁牙刷陈列占面
	        	rowDatas.add(setCellData(1, 1, sort, 0, 0, (toothBrush == null)? "": toothBrush));
	        	//漱口水面积
	        	rowDatas.add(setCellData(1, 1, sort, 0, 0, (water == null)? "": water));
	        	//是否侧面挂满牙刷挂条
	        	rowDatas.add(setCellData(1, 1, sort, 0, 1, (isFullTooth == 1)? mImageItems[1]: mImageItems[0]));
	        	//是否与牙刷堆头紧邻陈列
	        	rowDatas.add(setCellData(1, 1, sort, 0, 1, (isBorderTooth == 1)? mImageItems[1]: mImageItems[0]));
	        	
	        	//拍照
	        	rowDatas.add(setCellData(1, 1, sort, 0, 1, Integer.toString(R.drawable.take_pic)));
	        	mDatas.add(rowDatas);
	        } while (cur.moveToNext());
        }
		else
		{
			// The blank column is only in memory; its first edit inserts the record through
			// saveData.
			addNewData();
		}
		
		if (cur != null)
		{
			cur.close();
		}
	}
	
	//表格点击,
	//mCurRowIndex表示点击的行;mCurColumnIndex表示点击的列
	private ZenvotecOnClickListener itemListener = new ZenvotecOnClickListener()
	{
		public void onNewClick(final View v)
		{
			// Reset so that a column whose row-0 name is empty leaves the type at 0.
			mTypeId = 0;
			final int []pos = NewVerticalTableView.getCellPos(v);
			mCurColumnIndex = pos[0];
			mCurRowIndex = pos[1];
					
			ArrayList<ContentValues> contentCV = mDatas.get(mCurColumnIndex);
			final String data = contentCV.get(mCurRowIndex).getAsString("value");
			mIndex = contentCV.get(mCurRowIndex).getAsInteger("index");

			String typeName = contentCV.get(0).getAsString("value");
			if (!TextUtils.isEmpty(typeName))
			{
				// The stored type name must appear in mTypeNameList for this lookup.
				mTypeId = mTypeIdList.get(mTypeNameList.indexOf(typeName));
			}
		
			// Marks the cell as selected in mDatas; the redraw at the end of this method shows it.
			setBackground();
			
			if(mCurRowIndex == 0) //陈列类型
			{
				if(noEdit)
					return;
				
				CommonListView commonListView = new CommonListView(GLJInnerShelfOutGLJActivity.this, new CommonListView.ListListener()
				{					
					@Override
					public boolean onConfirm(int id, String name)
					{
						
						// Uses the picked id rather than mTypeId, and saveData stores both the
						// type id and its name for row 0.
						saveData(id, mIndex, mCurRowIndex, (name == null)?"": name);
						updateData(id, mIndex, mCurColumnIndex, mCurRowIndex, 0, (name == null)?"": name);
						refreshView(v);
						return true;
					}
				}, "陈列类型", data, mTypeIdList, mTypeNameList);
				commonListView.show();
				
			}
			else if(mCurRowIndex == 1 || //高露洁牙膏陈列占面
					mCurRowIndex == mTitle.get(0).size()-5 ||	//高露洁牙刷陈列占面 	
					mCurRowIndex == mTitle.get(0).size()-4)		//漱口水面积
			{
				if(noEdit)
					return;
				if(mTypeId == 0)
				{
					Toast.makeText(GLJInnerShelfOutGLJActivity.this, "请先选择陈列类型", Toast.LENGTH_SHORT).show();
					return;
				}
				
				String title = mTitle.get(0).get(mCurRowIndex).getAsString("value");
				ComModifyTextView modifyView = new ComModifyTextView(GLJInnerShelfOutGLJActivity.this, new ComModifyTextView.ConfirmListener()
				{
					@Override
					public boolean onConfirm(String text)
					{
						//保留一位小数
						String newValue;
						// Keeps one decimal by truncation: "5" becomes "5.0", "3.47" gives 34.7,
						// floored to 34, then "3.4"; text that parses to 0 gives "0.0".
						if(GpsUtils.strToFloat(text) == 0)
							newValue = "0.0";
						else if(!text.contains("."))
							newValue = text + ".0";
						else
						{
							float floatNum = GpsUtils.strToFloat(text)*10;
							double valueNum = Math.floor(floatNum);
							newValue = valueNum/10 + "";
						}
						
						saveData(mTypeId, mIndex, mCurRowIndex, (newValue == null)?"": newValue);
						updateData(mTypeId, mIndex, mCurColumnIndex, mCurRowIndex, 0, (newValue == null)?"": newValue);
						refreshView(v);
						return true;
					}
				}, null, title, data, 6, 1);
				modifyView.show();
			}
			else if(mCurRowIndex == mTitle.get(0).size()-1)//拍照
			{
				if(mTypeId == 0)
				{
					Toast.makeText(GLJInnerShelfOutGLJActivity.this, "请先选择陈列类型", Toast.LENGTH_SHORT).show();
					return;
				}
				
				Intent intent = new Intent();
				intent.putExtra("Title", "货架外陈列执行情况");
				intent.putExtra("maxNum", 10);
				// Photos are tied to this column through its type id and sort value.
				picSum.setObjId(mTypeId);
				picSum.setOtherId(mIndex);
				intent.putExtra("picSum", picSum);
				intent.putExtra("noEdit", noEdit);
				intent.setClass(GLJInnerShelfOutGLJActivity.this, MultiPhotoActivity.class);
				startActivity(intent);
			}
			else if(mCurRowIndex == mTitle.get(0).size()-2 ||	//是否与牙刷堆头紧邻陈列
					mCurRowIndex == mTitle.get(0).size()-3)		//侧面挂满牙刷挂条
			{
				if(noEdit)
					return;
				
				if(mTypeId == 0)
				{
					Toast.makeText(GLJInnerShelfOutGLJActivity.this, "请先选择陈列类型", Toast.LENGTH_SHORT).show();
					return;
				}
				
				// Flips the flag; a value matching neither icon writes nothing.
				if(data.equals(mImageItems[0]))//之前是未选中状态
				{
					saveData(mTypeId, mIndex, mCurRowIndex, mImageItems[1]);
					updateData(mTypeId, mIndex, mCurColumnIndex, mCurRowIndex, 1, mImageItems[1]);
				}
				else if(data.equals(mImageItems[1]))//之前是选中状态
				{
					saveData(mTypeId, mIndex, mCurRowIndex, mImageItems[0]);
					updateData(mTypeId, mIndex, mCurColumnIndex, mCurRowIndex, 1, mImageItems[0]);
				}
			}
			else //SKU项
			{
				if(noEdit)
					return;
				
				if(mTypeId == 0)
				{
					Toast.makeText(GLJInnerShelfOutGLJActivity.this, "请先选择陈列类型", Toast.LENGTH_SHORT).show();
					return;
				}

				String title = mTitle.get(0).get(mCurRowIndex).getAsString("value");
				ComModifyTextView modifyView = new ComModifyTextView(GLJInnerShelfOutGLJActivity.this, new ComModifyTextView.ConfirmListener()
				{
					@Override
					public boolean onConfirm(String text)
					{
						// updateData must run first, because getSKUContents serializes the whole
						// SKU block from mDatas and saveData stores that string.
						updateData(mTypeId, mIndex, mCurColumnIndex, mCurRowIndex, 0, (text == null)?"": text);
						saveData(mTypeId, mIndex, mCurRowIndex, getSKUContents(mCurColumnIndex));
						refreshView(v);
						return true;
					}
				}, null, title, data, 6, 2);
				modifyView.show();
			}
			
			// For dialog branches this runs before confirmation, and onConfirm redraws again after
			// the edit.
			refreshView(v);
		}
	};
	
	//长按删除，mCurColumnIndex表示长按的列
	private View.OnLongClickListener deleteListener = new View.OnLongClickListener()
	{
		@Override
		public boolean onLongClick(View v)
		{
			// Returning true consumes the long press without deleting.
			if(noEdit)
				return true;
			
			mTypeId = 0;
			final int []pos = NewVerticalTableView.getCellPos(v);
			mCurColumnIndex = pos[0];
			mCurRowIndex = pos[1];
					
			ArrayList<ContentValues> contentCV = mDatas.get(mCurColumnIndex);
			mIndex = contentCV.get(mCurRowIndex).getAsInteger("index");

			String typeName = contentCV.get(0).getAsString("value");
			if (!TextUtils.isEmpty(typeName))
			{
				mTypeId = mTypeIdList.get(mTypeNameList.indexOf(typeName));
			}
			
			String dialogHint = "是否删除改陈列类型";
			DialogView dialog = new DialogView(GLJInnerShelfOutGLJActivity.this, new DialogView.ConfirmListener()
			{
				@Override
				public void onClick()
				{
					// setPhoto afterwards recounts photos for the columns that remain.
					deleteData(mIndex, mCurColumnIndex, mCurRowIndex, mTypeId);
					setPhoto();
				}
			}, dialogHint);
			dialog.show();
			return true;
		}
	};

	//删除当前列的数据
	private void deleteData(int index, int column, int row, int typeId)
	{
		//删除视图
		mDatas.remove(column);
		// Removing the entry shifts every later column one place left.
		mVerticalTableView.refreshCellViews(mDatas);
		
		//删除数据库中的数据
		if (typeId > 0)
		{
			String selection = "ShopID=? and sort=? and visittime=?";
			String[] selectionArg = {String.valueOf(mShopId), String.valueOf(index), mVisitTime};

			Database.delete(mSQLiteDatabase, "glj_work_zgin_shelfout", selection, selectionArg);
			picSum.setObjId(typeId);
			picSum.setOtherId(index);
			BaseInfoReferUtil.delPhotos(mSQLiteDatabase, picSum, mVisitTime);	//删除拍照
		}
		
		//重置上次选中的单元格
		if (mLastColumn == column)
		{
			mLastColumn = -1;
			mLastRow = -1;
		}
		else if (mLastColumn > column)
		{
			mLastColumn--;
		}
	}
	
	private String getSKUContents(int column)
	{
		// Builds "id,value;" for each SKU row from 2 to size-6 in header order and drops the final
		// ';', e.g. ids 7 and 9 with values "2" and "" give "7,2;9,". With no SKUs it returns "".
		String contents = "";
		
		if(mTitle != null && mTitle.get(0).size() > 2)
		{
			for (int i = 2; i < mTitle.get(0).size()-5; i++)
			{
				String itemName = mTitle.get(0).get(i).getAsString("value");
				int itemId = mSKUIdList.get(mSKUNameList.indexOf(itemName));
				contents += itemId + ",";
				
				String itemValue = mDatas.get(column).get(i).getAsString("value");
				contents += itemValue + ";";
			}
		}
		
		if(!TextUtils.isEmpty(contents))
			contents = contents.substring(0, contents.length()-1);

		return contents;
	}
	
	//刷新视图
	private void refreshView(View v)
	{
		mVerticalTableView.refreshCellViews(mDatas);
	}
	
	private void setBackground()
	{
		// Clears the previous highlight before marking the new cell, so at most one cell has
		// isselected 1.
		if (mLastColumn > -1 && mLastRow > -1)
		{
			mDatas.get(mLastColumn).get(mLastRow).put("isselected", 0);
		}
		
		mLastColumn = mCurColumnIndex;
		mLastRow = mCurRowIndex;
		
		mDatas.get(mCurColumnIndex).get(mCurRowIndex).put("isselected", 1);
	}
	
	//更新本地mDatas[column][row]的值
	private void updateData(int typeId, int index, int column, int row, int tableType, String text)
	{
		// Builds a fresh cell instead of editing the old one; isselected 1 keeps the tapped cell
		// highlighted after the redraw.
		ContentValues cv = new ContentValues();
		cv.put("rowNum", 1);
		cv.put("colNum", 1);
		cv.put("isselected", 1);
		cv.put("index", index);
		cv.put("type", tableType);
		cv.put("value", text);
		mDatas.get(column).set(row, cv);
	}
	
	//更新数据库中的数据
	private void saveData(int typeId, int index, int row, String data)
	{
		// A record is identified by shop, sort and visit time.
		String selection = "ShopID=? and sort=? and visittime=?";
		String[] selectionArg = new String[]{ String.valueOf(mShopId), String.valueOf(index), mVisitTime };
		ContentValues cv = new ContentValues();

		// Null becomes "", so the flag comparisons below never see null.
		if (TextUtils.isEmpty(data))
		{
			data = "";
		}
		
		// Only the column matching the edited row is written; every row after the toothpaste row
		// that isn't a fixed trailing row stores the full SKU string.
		if(row == 0) //陈列类型
		{
			cv.put("displaytypeId", typeId);
			cv.put("displaytypename", data);
		}
		else if(row == 1)	//高露洁牙膏陈列占面
		{
			cv.put("toothpastedisplay", data);
		}
		else if(row == mTitle.get(0).size()-5) //高露洁牙刷陈列占面 		
		{
			cv.put("toothbrushdisplay", data);
		}
		else if(row == mTitle.get(0).size()-4) //漱口水面积
		{
			cv.put("waterdisplay", data);
		}
		else if(row == mTitle.get(0).size()-3) //侧面挂满牙刷挂条
		{
			if(data.equals(mImageItems[1]))
			{
				cv.put("isfulltooth", 1);
			}
			else
			{
				cv.put("isfulltooth", 0);
			}
		}
		else if(row == mTitle.get(0).size()-2) //是否与牙刷堆头紧邻陈列
		{
			if(data.equals(mImageItems[1]))
			{
				cv.put("isbordertooth", 1);
			}
			else
			{
				cv.put("isbordertooth", 0);
			}
		}
		else
		{
			cv.put("skucontents", data);
		}
		
		// The first edit of a column inserts its record with the key columns and the type id;
		// later edits update it.
		if (BaseInfoReferUtil.isExistByCondition(mSQLiteDatabase, "glj_work_zgin_shelfout", selection, selectionArg))
		{
			Database.update(mSQLiteDatabase, "glj_work_zgin_shelfout", cv, selection, selectionArg);
		}
		else
		{
			cv.put("displaytypeId", typeId);
			cv.put("sort", index);
			cv.put("ShopID",mShopId ); 
			cv.put("visittime", mVisitTime );
			Database.insert(mSQLiteDatabase, "glj_work_zgin_shelfout", cv);
		}
	}
	
	public void addNewData()
	{
		// Sort values come from a persisted counter that is incremented and saved before use, e.g.
		// a stored 41 gives this column sort 42 and leaves 42 stored.
		int index = PrefsSys.getPeopleID();
		++index;
		PrefsSys.setPeopleID(index);
		
		ArrayList<ContentValues> rowDatas = new ArrayList<ContentValues>();
		// Row count matches the header: two leading cells, one per SKU, then five trailing cells.
		rowDatas.add(setCellData(1, 1, index, 0, 0, ""));
		rowDatas.add(setCellData(1, 1, index, 0, 0, ""));
		
		for (int i = 0; i < mSKUIdList.size(); i++)
		{
			rowDatas.add(setCellData(1, 1, index, 0, 0, ""));
		}
		
		rowDatas.add(setCellData(1, 1, index, 0, 0, ""));
		rowDatas.add(setCellData(1, 1, index, 0, 0, ""));
		rowDatas.add(setCellData(1, 1, index, 0, 1,mImageItems[0]));
		rowDatas.add(setCellData(1, 1, index, 0, 1,mImageItems[0]));
		rowDatas.add(setCellData(1, 1, index, 0, 1, Integer.toString(R.drawable.take_pic)));
		mDatas.add(rowDatas);
	}
	
	public void setNewCursor()
	{
		// Moves the highlight to the first cell of the last column, redraws, and scrolls to that
		// column.
		if (mLastColumn > -1 && mLastRow > -1)
		{
			mDatas.get(mLastColumn).get(mLastRow).put("isselected", 0);
		}
		
		mLastColumn = mDatas.size() - 1;
		mLastRow = 0;
		mDatas.get(mLastColumn).get(mLastRow).put("isselected", 1);
		mVerticalTableView.refreshCellViews(mDatas);
		mVerticalTableView.autoScrollToRight();
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		// mDatas is not saved in the bundle; onCreate rebuilds it from the database.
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
		// Picks up photos taken or deleted in MultiPhotoActivity.
		setPhoto();
	}
	
	public void setPhoto()
	{
		// For each column that has a display type, counts its photos by type id and sort and puts
		// "(n)" as text in the last row, e.g. 3 photos shows "(3)", or restores the camera icon
		// when there are none.
		if(mDatas == null || mDatas.size() <= 0)
			return;
		
		for(int i = 0; i < mDatas.size(); i++)
		{
			int index = mDatas.get(i).get(0).getAsInteger("index");
			String typeName = mDatas.get(i).get(0).getAsString("value");
			if (!TextUtils.isEmpty(typeName))
			{
				picSum.setObjId(mTypeIdList.get(mTypeNameList.indexOf(typeName)));
				picSum.setOtherId(index);
				int photoNum = PhotoUtil.getPhotoNum(mSQLiteDatabase,picSum);
				
				// The last row index is taken from column 0, relying on every column having the
				// header's length, and the cell is changed only when the table has a view for it.
				TextView tv = mVerticalTableView.getTextView(i, mDatas.get(0).size()-1);
				if(tv != null)
				{
					if (photoNum > 0)
					{
						ContentValues cv = setCellData(1, 1, index, 0, 0, "("+photoNum+")");
						mDatas.get(i).set(mDatas.get(0).size()-1, cv);
						mVerticalTableView.refreshCellViews(mDatas);
					}
					else
					{
						ContentValues cv = setCellData(1, 1, index, 0, 1, Integer.toString(R.drawable.take_pic));
						mDatas.get(i).set(mDatas.get(0).size()-1, cv);
						mVerticalTableView.refreshCellViews(mDatas);
					}
				}
			}
		}
	}
}
