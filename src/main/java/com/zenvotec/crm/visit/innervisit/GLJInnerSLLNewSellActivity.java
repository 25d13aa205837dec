/*
 * Shows a vertical table of new-sell commodities for one shop visit, in which the distribution
 * mark and retail price of each item can be edited and saved. initData loads the commodity list,
 * inserts a header row each time the second-level sort id changes, and fills in each item's saved
 * flag and price. initView then builds the title column and the two data columns from that list.
 * Each cell tap either toggles the distribution mark or opens a price dialog, and the change is
 * written at once to table_work_sll_newsell, keyed by commodity id and visit time. After a mark
 * toggle, showPhoto and setTotalTextView re-read that table to decide whether the bottom bar shows
 * and to recount completed rows.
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
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.newconfig.NewConfigDB;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.photomanage.MultiPhotoActivity;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.crm.utils.BaseInfoReferUtil;
import com.zenvotec.crm.views.ComModifyTextView;
import com.zenvotec.crm.views.CommonBottomBtnView;
import com.zenvotec.crm.views.CommonTitleView;
import com.zenvotec.crm.views.NewFitVerticalTableView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The table's row 0 is the label row, so row r maps to mCurInfoList index r - 1. mDatas is indexed
 * by column first (0 is the distribution mark, 1 is the price) and then by row.
 */
public class GLJInnerSLLNewSellActivity extends Activity {
	private int mInterfaceSortId;
	private int mShopId;
	/**
	 * Set on each cell tap and read later by the price dialog callback and onActivityResult, so
	 * both refer to the most recently tapped cell.
	 */
	private int mCurColumnIndex;
	private int mCurRowIndex;
	private int mColWidth;																	//列宽
	private NewFitVerticalTableView mVerticalTableView;
	private SQLiteDatabase mSQLiteDatabase;
	private CommonBottomBtnView mBtnBottom;                                                   //底部按钮栏
	private Button mBtnPhoto;
	private CrmApplication crmApplication;
	private boolean noEdit = false;
	private String mVisitTime = "";
	/**
	 * Replaced in initData by the list from NewConfigDB. Its ContentValues objects are the same
	 * ones added to mCurInfoList, so the flag and price put on them show in both lists.
	 */
	private List<ContentValues> mTotalList = new LinkedList<ContentValues>();               //所有新品集合
	/**
	 * Holds header rows (KEY_IS_SECOND_SORT = 1) mixed with item rows (0), in display order.
	 */
	private List<ContentValues> mCurInfoList = new LinkedList<ContentValues>();             //当前显示新品集合
	private ArrayList<ArrayList<ContentValues>> mDatas = new ArrayList<ArrayList<ContentValues>>();
	private ArrayList<ArrayList<ContentValues>> mTitle = new ArrayList<ArrayList<ContentValues>>();
	/**
	 * Table row numbers of the header rows; a tap on any of these rows is ignored.
	 */
	private ArrayList<Integer> mSecondSortList = new ArrayList<Integer>();
	private PicSumInfo mPicSum = new PicSumInfo();
	private static final String KEY_IS_SECOND_SORT = "is_second_sort";
	/**
	 * The drawable resource id as text, used as the cell value of a distributed item; column 0
	 * taps toggle a cell between this string and the empty string.
	 */
	private static final String IMAGE_ALREADY_ITEM = Integer.toString(R.drawable.aready_pic);
	/**
	 * Filled in initData from COMMODITY_CODE_ARRAY; while it is empty, showPhoto does nothing.
	 */
	private List<String> mCodeList = new ArrayList<String>();
	public static final String[] COMMODITY_CODE_ARRAY = {
		"61011952", "61011953", "61004721", "61004720", "61004722", "61011081",
		"61011085", "61011088", "PW-2021N", "TPLE", "360-HA"};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.glj_inner_sll_new_sell_activity);
		
		// initData must run first, because it sets crmApplication and the lists that creatTable
		// reads in initView.
		initData();
		initView();
	}

	private void initView()
	{
		CommonTitleView title = (CommonTitleView) findViewById(R.id.title);
		title.setVisibility(View.GONE);
		mVerticalTableView = (NewFitVerticalTableView) findViewById(R.id.tableview);
		int padding = GpsUtils.dip2px(4);
		mVerticalTableView.setPadding(padding, padding, padding, padding);
		creatTable();
		
		mBtnBottom = (CommonBottomBtnView)findViewById(R.id.bottom_btn);
        
        Button btn1 = (Button)findViewById(R.id.bottom_btn1);
        btn1.setVisibility(View.GONE);	
		mBtnPhoto = (Button)findViewById(R.id.bottom_btn4);
		mBtnPhoto.setVisibility(View.VISIBLE);
		mBtnPhoto.setText("拍照");
		// Opens MultiPhotoActivity with 0 to 30 photos allowed and the shared mPicSum, whose visit
		// type, event flag and photo type were set in initData.
		mBtnPhoto.setOnClickListener(new ZenvotecOnClickListener() {
			
			@Override
			public void onNewClick(View v) 
			{
				Intent intent = new Intent();
				intent.putExtra("Title", "重点单品记录");
				intent.putExtra("picSum", mPicSum);
				intent.putExtra("isCreateID", true);
				intent.putExtra("minNum", 0);
				intent.putExtra("maxNum", 30);
				intent.putExtra("noEdit", noEdit);
				intent.putExtra("shopID", mShopId);
	        	intent.setClass(GLJInnerSLLNewSellActivity.this, MultiPhotoActivity.class);
	        	startActivity(intent);
			}
		});
		 //判断是否显示拍照按钮
        showPhoto();
	}
	
	//创建表格
	private void creatTable()
	{
		// Both lists are rebuilt from mCurInfoList before the widths are set, so the title column
		// and both data columns have the same row count: one label row plus one row per entry.
		initTableTitle();
		initTableData();
		
		// Splits the usable width into fifths: 3 for the name column and 1 for each data column.
		// For example, a 1080 px screen where dip2px(8) is 24 gives 211, so the widths are 633,
		// 211 and 211.
		mColWidth = (Global.G.getWinWidth() - GpsUtils.dip2px(8)) / 5;
		int[] colW = {mColWidth * 3, mColWidth ,mColWidth };
		mVerticalTableView.setTitleColumnWidthAry(colW);
		mVerticalTableView.setOnClickListener(cellClickListener);
		mVerticalTableView.setTitle(mTitle, false, null);
		mVerticalTableView.addCellViews(mDatas);
	}
	
	//初始化表格内容
	private void initTableData()
	{
		mDatas.clear();
		ArrayList<ContentValues> cvList = new ArrayList<ContentValues>();
		cvList.add(setCellData(1, 1, 0, "是否分销", 0));
		
		ArrayList<ContentValues> priceList = new ArrayList<ContentValues>();
		priceList.add(setCellData(1, 1, 0, "零售价", 0));
		if(mCurInfoList != null && mCurInfoList.size() > 0)
		{
			for (ContentValues contentValues : mCurInfoList)
			{
				int type = 0;
				// Header rows pass type 2 to both of their cells; item rows pass 0.
				int isSecond = contentValues.getAsInteger(KEY_IS_SECOND_SORT);
				if(isSecond == 1)
				{
					type = 2;
				}
				// Header rows were created with flag 0, so their mark cell is always empty.
				cvList.add(getCVByStatus(contentValues.getAsInteger("flag"), type));
				priceList.add(setCellData(1, 1, 0, contentValues.getAsString("price"), type));
			}
		}
		mDatas.add(cvList);
		mDatas.add(priceList);
		// Hands the column data to the application's visit info once both columns are built.
		crmApplication.getVisitInfo().setmTab5(mDatas);
	}
	
	//初始化表格标题
	private void initTableTitle()
	{
		ArrayList<ContentValues> cvList = new ArrayList<ContentValues>();
		mTitle.clear();
		cvList.add(setCellData(1, 1, 0, "分销单品", 0));
		for(int i = 0; i < mCurInfoList.size(); i++)
		{
			String name =  mCurInfoList.get(i).getAsString("commodityname");
			if(TextUtils.isEmpty(name))
			{
				// Empty names get a placeholder so every row keeps a title cell.
				name = "未知品项";
			}
			if(mCurInfoList.get(i).getAsInteger(KEY_IS_SECOND_SORT) == 1)
			{
				cvList.add(setCellData(1, 1, 0, name, 2));
			}else
			{
				cvList.add(setCellData(1, 1, 0, name, 0));
			}
		}
		
		mTitle.add(cvList);
	}
	
	private void initData()
	{
		crmApplication = (CrmApplication)getApplication();
		mSQLiteDatabase = crmApplication.getSQLDatabase();
		Intent intent = getIntent();		
		mShopId = intent.getIntExtra("ShopId", 0);
		noEdit = getIntent().getBooleanExtra("noEdit", false);
		mInterfaceSortId = intent.getIntExtra("ExecuteId", 0);
		mVisitTime = crmApplication.getVisitInfo().getStartTime();
		mPicSum.setVisitType(Global.G.getVisitType().ordinal());  //当前执行类型
		mPicSum.setEventFlag(mShopId);
		mPicSum.setPicType(PhotoType.GLJ_INNER_BXDPFX.ordinal());
		mTotalList.clear();
		mCurInfoList.clear();
		mSecondSortList.clear();
		mTotalList = NewConfigDB.getNewSellCommidty(mSQLiteDatabase);
		// Tracks the current group; because it starts at 0, items at the top of the list whose
		// secondsortid is 0 get no header row.
		int secondSortID = 0;
		for(int i = 0; i < mTotalList.size(); i++)
		{
			ContentValues values = mTotalList.get(i);
			int second_id = values.getAsInteger("secondsortid");
			int interfaceID = values.getAsInteger("interfacesortid");
			int commodity_id = values.getAsInteger("commodityid");			
			String secondSortName = values.getAsString("secondsortname");
			String  commodity_code= values.getAsString("commoditycode");
			// A header is added on each change of id between neighbouring items, so items of one
			// group share a header only when they are adjacent in the loaded list.
			if(secondSortID != second_id)
			{
				ContentValues secoundValues = new ContentValues();
				secoundValues.put(KEY_IS_SECOND_SORT, 1);
				secoundValues.put("flag", 0);
				secoundValues.put("price", "");
				secoundValues.put("interfacesortid", interfaceID);
				secoundValues.put("secondsortid", second_id);
				secoundValues.put("secondsortname", secondSortName);
				secoundValues.put("commodityid", commodity_id);
				secoundValues.put("commodityname", secondSortName);   //二级分类名称
				secoundValues.put("commoditycode", commodity_code);
				mCurInfoList.add(secoundValues);
				// Records the header's table row, which is its list index + 1: the first header
				// lands at index 0 and is stored as row 1, and its first item becomes row 2.
				mSecondSortList.add(mCurInfoList.size());
				secondSortID = second_id;
			}
			values.put(KEY_IS_SECOND_SORT, 0);
			// Reads what was saved for this commodity, shop and visit time, and copies its flag
			// and price onto the shared item values.
			ContentValues contentValues = WorkSLLNewSellDB.getSLLNewSellInfo(mSQLiteDatabase, commodity_id, mShopId, mVisitTime);
			values.put("flag", contentValues.getAsInteger("flag"));
			values.put("price", contentValues.getAsString("price"));
			mCurInfoList.add(values);

			// Runs once for every item, so mCodeList holds the fixed codes once per loaded item
			// and stays empty when nothing was loaded.
			for(String code : COMMODITY_CODE_ARRAY){
				mCodeList.add(code);
			}
		}
	}
	
	//设置每个单元格的显示内容
	private ContentValues setCellData(int rowNum, int colNum, int color, String value, int type)
    {
        ContentValues cv = new ContentValues();
        cv.put("rowNum", rowNum);                       // 行号
        cv.put("colNum", colNum);                      // 列号
        cv.put("color",color);
        cv.put("value", value);
        // Within this class, type is 0 for a plain cell, 1 for a marked distribution cell and 2
        // for a header-row cell.
        cv.put("type", type);
        return cv;
    }
	
	//点击单元格事件
	private ZenvotecOnClickListener cellClickListener = new ZenvotecOnClickListener() {
		
		@Override
		public void onNewClick(View v)
		{			
			// Read-only mode ignores all taps.
			if(noEdit)
			{
				return;
			}			
			// getCellPos gives the column first and the row second.
			int[] position = NewFitVerticalTableView.getCellPos(v);							//获取点击时单元格位置
			mCurColumnIndex = position[0];
			mCurRowIndex = position[1];	
			// Header rows are not editable.
			if(mSecondSortList.contains(mCurRowIndex))
			{
				return;
			}
			String oldValue = mDatas.get(mCurColumnIndex).get(mCurRowIndex).getAsString("value");
			String commodityName = mTitle.get(0).get(mCurRowIndex).getAsString("value");
			// Row 0 is the label row; letting it through would make saveData read mCurInfoList
			// index -1.
			if(mCurRowIndex == 0)
			{
				return;
			}
			if(mCurColumnIndex == 1)
			{
				// Opens a text dialog titled with the item name and prefilled with the current
				// price; the cell, mDatas and the database are all updated with the checked value.
				new ComModifyTextView(GLJInnerSLLNewSellActivity.this, new ComModifyTextView.ConfirmListener() {

					@Override
					public boolean onConfirm(String content) {
						TextView tv = mVerticalTableView.getTextView(mCurColumnIndex, mCurRowIndex);
						
						if(tv != null)
						{
							// A null result is stored as empty. A non-empty value that fails
							// checkPrice is cleared and a toast is shown, so an invalid price is
							// saved as empty rather than kept.
							if(content == null)
							{
								content = "";
								
							}else if(!TextUtils.isEmpty(content)){
								if(!GpsUtils.checkPrice(content))
								{
									content = "";
									Toast.makeText(GLJInnerSLLNewSellActivity.this, "录入的价格有误！", Toast.LENGTH_SHORT).show();
								}
								
							}
							tv.setText(content);
						}	
						
						mDatas.get(mCurColumnIndex).get(mCurRowIndex).put("value", content);	
						// Type 1 writes only the price column; the isDistribution argument has no
						// effect in this case.
						saveData(mCurRowIndex, content, 1, 1);
						mVerticalTableView.refreshCellViews(mDatas); // 刷新数据
						return true;
					}
				},null, commodityName, oldValue, 6, 1).show();
			}else if(mCurColumnIndex == 0)
			{
				// Toggles the mark: an empty cell becomes marked and saves isDistribution 1, and a
				// marked cell becomes empty and saves 0. With type 2 only isDistribution is
				// written, so the price read from the screen is passed along but not stored.
				if(oldValue.equals(""))
				{
					mDatas.get(mCurColumnIndex).set(mCurRowIndex, setCellData(1, 1, 0, IMAGE_ALREADY_ITEM, 1));
					String price = mVerticalTableView.getContent(1, mCurRowIndex);
					saveData(mCurRowIndex, price, 1, 2);
				}else if(oldValue.equals(IMAGE_ALREADY_ITEM))
				{
					mDatas.get(mCurColumnIndex).set(mCurRowIndex, setCellData(1, 1, 0, "", 0));
					String price = mVerticalTableView.getContent(1, mCurRowIndex);
					saveData(mCurRowIndex, price, 0, 2);
				}
				// Toggling a mark can change whether any fixed-code item is selected, so the
				// bottom bar and the totals are recomputed.
				showPhoto();
				mVerticalTableView.refreshCellViews(mDatas); // 刷新数据
				setTotalTextView();
			}
		}
	};
	
	//根据是否执行/是否二级分类返回单元格实体
	private ContentValues getCVByStatus(int flag, int type)
	{
		// flag 1 always yields the marked cell with type 1, whatever type was passed; any other
		// flag gives an empty cell with the given type.
		ContentValues cvalues = new ContentValues();
		if(flag == 1)
		{
			cvalues = setCellData(1, 1, 0, IMAGE_ALREADY_ITEM, 1);
		}else
		{
			cvalues = setCellData(1, 1, 0, "", type);
		}
		
		return cvalues;
	}
	
	//设置总数和完成数目
	private void setTotalTextView()
	{
		int total = 0;
		// The view is hidden, but its text is still updated.
		TextView tv = (TextView)findViewById(R.id.total_text);
		tv.setVisibility(View.GONE);
		if(mTotalList == null)
		{
			total = 0;
		}else
		{
			total = mTotalList.size();
		}
		// Counts the distinct rows stored under this visit time as the completed count, whatever
		// their isDistribution value.
		Cursor cursor = mSQLiteDatabase.query(true, "table_work_sll_newsell", null, "visittime=?", new String[]{mVisitTime}, null, null, null, null);
		int complete = 0;
		if(cursor != null && cursor.getCount() > 0)
		{
			complete = cursor.getCount();
		}
		if(cursor != null)
		{
			cursor.close();
		}
		float num = 0;
		// Percentage of completed over total; for example, 3 of 12 gives 25.0. With no total it
		// stays 0 and the text shows 0.0%.
		if(total != 0)
		{
			num = GpsUtils.strToFloat(String.valueOf(complete)) / GpsUtils.strToFloat(String.valueOf(total)) * 100;
			tv.setText("卖进数"+complete+"个  新品总数:"+ total+"个  占比:"+String.format("%.1f", num)+"%");
		}
		// Runs in both cases, so the text is also set when total is 0.
		tv.setText("卖进数"+complete+"个  新品总数:"+ total+"个  占比:"+String.format("%.1f", num)+"%");
	}
	
	//删除数据库数据
	@SuppressWarnings("unused")
	private void delData(int rowNum)
	{
		int commodityId  = mCurInfoList.get(rowNum - 1).getAsInteger("commodityid");
		mSQLiteDatabase.delete("table_work_sll_newsell", "commodityid=? and visittime=?", new String[]{String.valueOf(commodityId), mVisitTime});
	}
	
	//保存数据
	private void saveData(int rowNum, String content, int isDistribution, int type)
	{
		ContentValues cValues= new ContentValues();
		// Row r maps to list index r - 1 because row 0 is the label row.
		ContentValues contentValues = mCurInfoList.get(rowNum - 1);
		int commodity_id  = contentValues.getAsInteger("commodityid");
		cValues.put("commodityid", commodity_id);
		cValues.put("commodityname", contentValues.getAsString("commodityname"));
		cValues.put("commoditycode", contentValues.getAsString("commoditycode"));
		cValues.put("visittime", mVisitTime);
		cValues.put("interfacesortid", contentValues.getAsInteger("interfacesortid"));
		cValues.put("secondsortid", contentValues.getAsInteger("secondsortid"));
		cValues.put("secondsortname", contentValues.getAsString("secondsortname"));
		cValues.put("isupload", 0);
		cValues.put("shopid", mShopId);
		// Type 1 puts the price and type 2 puts isDistribution; any other type writes only the
		// shared fields.
		if(type == 1)
		{
			cValues.put("price", content);
		}else if(type == 2)
		{
			cValues.put("isDistribution", isDistribution);
		}
		// Every save stores the loaded item count, header rows excluded, as totalcount.
		cValues.put("totalcount", mTotalList.size());
		String[] argu ={String.valueOf(commodity_id), mVisitTime}; 
		// Upsert keyed by commodity id and visit time: an existing row is updated, otherwise a new
		// one is inserted.
		if(BaseInfoReferUtil.isExistByCondition(mSQLiteDatabase, "table_work_sll_newsell", 
				"commodityid=? and visittime=?", argu))
		{
			Database.update(mSQLiteDatabase, "table_work_sll_newsell", cValues,
					"commodityid=? and visittime=?", argu);
		}else
		{
			Database.insert(mSQLiteDatabase, "table_work_sll_newsell", cValues);
		}
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		// Recounts each time the screen comes back to the front, for example after the photo
		// screen closes.
		setTotalTextView();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// On a cancel reply for request 1001, the price of the last tapped row is saved as empty
		// and its cell in column 1 is blanked.
		if(requestCode == 1001 && resultCode == RESULT_OK && data != null)
		{
			boolean flag = data.getBooleanExtra("isCancel", false);
			if(flag)
			{
				saveData(mCurRowIndex, "", 1, 1);
				mDatas.get(1).set(mCurRowIndex, setCellData(1, 1, 0, "", 0));
				mVerticalTableView.refreshCellViews(mDatas); // 刷新数据
			}
		}
	}

	private void showPhoto() {
		// Acts only when mCodeList has codes. It shows the bottom bar if any of those codes is
		// selected for this shop and visit; otherwise it hides the bar and calls
		// delNecessaryPhotos for this shop and visit time.
		if(mCodeList.size() > 0){
			List<ContentValues> cList = WorkSLLNewSellDB.getSelectedNecessaryList(mSQLiteDatabase, mCodeList, mShopId, mVisitTime);
			if(cList != null && cList.size() > 0){
				//显示拍照按钮
				mBtnBottom.setVisibility(View.VISIBLE);
			}else{
				//隐藏拍照按钮并删除保存在表中的照片
				mBtnBottom.setVisibility(View.GONE);
				WorkSLLNewSellDB.delNecessaryPhotos(mSQLiteDatabase, mShopId, mVisitTime);
			}
		}

	}

}
