/*
 * Shows and edits the off-shelf display records of one shop for the current visit, as a table with
 * one column per record and one row per field. The field rows are, in order: display type,
 * toothpaste facing, one row per SKU item, toothbrush facing, mouthwash area, two check rows and a
 * photo row. Rows from glj_work_zgin_shelfout are loaded into mDatas, and a single title list is
 * built from the Auxinfo lists. Each edit is written to the database by saveData, mirrored into
 * mDatas by updateData and then redrawn. Every field except the type needs a display type chosen
 * first, and noEdit blocks editing, adding, deleting and the back key.
 */
package com.zenvotec.crm.visit.xlbf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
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
import com.zenvotec.crm.views.CommonListView;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.NewVerticalTableView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

public class GLJShelfOutDisplayExecuteActivity extends Activity {
	private SQLiteDatabase mSQLiteDatabase;			// 数据库对象
	private CrmApplication crmApplication;
	
	private NewVerticalTableView mVerticalTableView;
	/**
	 * Drawable resource ids kept as strings: index 0 is the unchecked image and index 1 the
	 * checked one. Check cells store one of these strings, and saveData writes 1 only when the
	 * value equals index 1.
	 */
	private final String[]  mImageItems = {Integer.toString(R.drawable.imageview_multi_unsel),
										   Integer.toString(R.drawable.imageview_multi_sel)};
	       
	private int mShopId;						// 店铺ID
	private int mTypeId;						// 陈列类型
	/**
	 * Sort number of the clicked column; it is the sort=? key in the database and the photo
	 * otherId.
	 */
	private int mIndex; 						// 顺序号
	
	private int mCurRowIndex, mCurColumnIndex;  // 当前点击行列
	
	/**
	 * -1 means no cell is highlighted; deleteData shifts or clears these when columns are removed.
	 */
	private int mLastRow = -1, mLastColumn = -1; //上一次点击行列
	private int mColWidth;
	private boolean noEdit = false;				// 是否可编辑
	private String mVisitTime = "";				// 拜访时间
	
	/**
	 * Parallel lists filled by Auxinfo.getUserCode: a name is turned into its id through indexOf
	 * on the name list, so any stored type name must be present here.
	 */
	private ArrayList<String>  mTypeNameList = new ArrayList<String>();// 陈列类型名称
	private ArrayList<Integer> mTypeIdList = new ArrayList<Integer>();// 陈列类型ID
	private ArrayList<String>  mSKUNameList = new ArrayList<String>();// 货架陈列SKU名称
	private ArrayList<Integer> mSKUIdList = new ArrayList<Integer>();// 货架陈列SKUID
	// 表格数据存储
	private ArrayList<ArrayList<ContentValues>> mDatas = new ArrayList<ArrayList<ContentValues>>();
	/**
	 * Only index 0 is used, and its size fixes the field positions. With N SKU items it has 7 + N
	 * cells. For N=3 the size is 10: row 0 type, 1 toothpaste, 2–4 SKUs, 5 (size-5) toothbrush, 6
	 * mouthwash, 7 and 8 check rows, 9 (size-1) photo.
	 */
	private ArrayList<ArrayList<ContentValues>> mTitle = new ArrayList<ArrayList<ContentValues>>();
	/**
	 * Shared photo query object; deleteData, the photo click and setPhoto each set objId and
	 * otherId before use, so values from the last caller remain in it.
	 */
	private PicSumInfo picSum = new PicSumInfo();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.glj_displaystatus_activity);
		crmApplication = (CrmApplication)getApplication();
		mSQLiteDatabase = crmApplication.getSQLDatabase();
		// initData must run first, because it fills the SKU lists and finds the table view that
		// fillTableData uses.
		initData();
		initTitleBar();
		fillTableData();
	}
	
	// 初始化数据
	private void initData(){
		mShopId = getIntent().getIntExtra("ShopId", 0);
		noEdit = getIntent().getBooleanExtra("noEdit", false);
		// The visit start time is part of every database key, together with shop id and sort.
		mVisitTime = crmApplication.getVisitInfo().getStartTime();
		
		// 获取AUXINFO辅助项表数据
		Auxinfo.getUserCode(mSQLiteDatabase, mTypeIdList, mTypeNameList, "SalesPromotionDisplayType");
		Auxinfo.getUserCode(mSQLiteDatabase, mSKUIdList, mSKUNameList, "ShelfOutDisplayItem");
        
		// 初始化图片对象信息
		picSum.setEventFlag(mShopId);
		picSum.setPicType(PhotoType.GLJ_HJWCLZXQK.ordinal());	
		picSum.setVisitType(Global.G.getVisitType().ordinal());
		
		mVerticalTableView = (NewVerticalTableView)findViewById(R.id.tableview);
	}
	
	private void initTitleBar(){
		// 标题栏右按钮	
		Button btnFinish = (Button)findViewById(R.id.common_btn_right);
		// In read-only mode the "新增" button is hidden, so no column can be added.
		if(noEdit) {
			btnFinish.setVisibility(View.GONE);
		} else {			
			btnFinish.setVisibility(View.VISIBLE);
		}
		btnFinish.setWidth(Global.G.getTwoWidth());
		btnFinish.setText("新增");
		btnFinish.setOnClickListener(addListener);
		
		// 标题栏中部
		TextView title = (TextView) findViewById(R.id.commontitle_textview);
		title.setText("货架外陈列执行情况");
		
		// 标题栏左按钮
		Button btnSearch = (Button) findViewById(R.id.common_btn_left);
		btnSearch.setVisibility(View.VISIBLE);
		btnSearch.setWidth(Global.G.getTwoWidth());
		btnSearch.setOnClickListener(new ZenvotecOnClickListener() {
			public void onNewClick(View v) {
				if(noEdit){
					GLJShelfOutDisplayExecuteActivity.this.finish();
				}else{
					GLJShelfOutDisplayExecuteActivity.this.finish();
				}
			}
		});
	}
	
	// 填充表格数据
	private void fillTableData(){
		initTableTitle();
		initTableData();
		
		// 设置每列宽度,平均设置
		mColWidth = Global.G.getWinWidth()/4;
		
		// 设置cell固定宽度
		mVerticalTableView.setTitleColumnWidth(mColWidth); 
		// 设置点击监听
		mVerticalTableView.setOnClickListener(itemListener);
		// 设置长按监听	删除数据操作
		mVerticalTableView.setOnLongClickListener(deleteListener);
		// 刷新title显示
		mVerticalTableView.setTitle(mTitle,false);
		// 设置表格内容主体
        mVerticalTableView.addCellViews(mDatas);
	}
	
	// 单元格信息
	private ContentValues setCellData(int rowNum,int columnNum,int index,int color,int type,String content){
		// Builds one cell. isselected starts at 0 (not highlighted), and type 1 marks a cell whose
		// value is a drawable id string.
		ContentValues cv = new ContentValues();
		cv.put("rowNum", rowNum);
		cv.put("colNum", columnNum);
		cv.put("index",index);
		cv.put("color", color);
		cv.put("isselected", 0);
		cv.put("type", type);
		cv.put("value", content);
		return cv;
	}
	
	// 初始化表格Title数据
	private void initTableTitle(){
        // The title order must match the cell order built in initTableData and addNewData and the
        // offsets used in saveData and itemListener.
        ArrayList<ContentValues> rowDatas = new ArrayList<ContentValues>();
        mTitle.clear();
        rowDatas.add(setCellData(1, 1, 0, 0, 0, "陈列类型"));
        rowDatas.add(setCellData(1, 1, 0, 0, 0, "高露洁牙膏陈列占面"));
        for(int i = 0 ; i < mSKUIdList.size(); i++){
        	// SKU title cells pass 2 as colNum, while every other cell passes 1.
        	rowDatas.add(setCellData(1, 2, 0, 0, 0, mSKUNameList.get(i)));
        }
        rowDatas.add(setCellData(1, 1, 0, 0, 0, "高露洁牙刷陈列占面"));
        rowDatas.add(setCellData(1, 1, 0, 0, 0, "漱口水面积"));	    
        rowDatas.add(setCellData(1, 1, 0, 0, 0, "是否侧面挂满牙刷挂条"));	    
	    rowDatas.add(setCellData(1, 1, 0, 0, 0, "是否与牙刷堆头紧邻陈列"));	
	    rowDatas.add(setCellData(1, 1, 0, 0, 0, "拍照"));
	    mTitle.add(rowDatas);
	}
    
    //初始化表格内容数据
    private void initTableData(){
    	mDatas.clear();
    	// Each matching row becomes one column; the sort value goes into every cell of that column
    	// as "index".
    	Cursor cur = mSQLiteDatabase.query(true,"glj_work_zgin_shelfout",null, "ShopID=? and visittime=?",
        		 								   				                new String[]{String.valueOf(mShopId),crmApplication.getVisitInfo().getStartTime()},
        		 								   				                null,null,null,null);
        if (cur != null && cur.getCount() > 0){
        	cur.moveToFirst();
	    	do{
	    		ArrayList<ContentValues> rowDatas = new ArrayList<ContentValues>();
	    		// 顺序号
	    		int sort = cur.getInt(cur.getColumnIndex("sort"));
	    		// 陈列类型
	    		String displayTypeName = cur.getString(cur.getColumnIndex("displaytypename"));
	    		// 牙膏陈列
	    		String toothPaste = cur.getString(cur.getColumnIndex("toothpastedisplay"));
	    		// 牙刷陈列
	    		String toothBrush = cur.getString(cur.getColumnIndex("toothbrushdisplay"));
	    		// 货架内容
	    		String SKUContents = cur.getString(cur.getColumnIndex("skucontents"));
	    		// 漱口水面积
	    		String water = cur.getString(cur.getColumnIndex("waterdisplay"));
	    		// 是否侧面挂满牙刷挂条
	    		int isFullTooth = cur.getInt(cur.getColumnIndex("isfulltooth"));
	    		// 是否与牙刷堆头紧邻陈列
	    		int isBorderTooth = cur.getInt(cur.getColumnIndex("isbordertooth"));
	    		
	    		rowDatas.add(setCellData(1, 1, sort, 0, 0, (displayTypeName == null) ? "":displayTypeName));
	    		rowDatas.add(setCellData(1, 1, sort, 0, 0, (toothPaste == null) ? "":toothPaste));
	    		
	    		// 解析货架内容
	    		boolean isSKUValueEmpty = false;
	    		// skucontents is stored as "id,value;id,value", and only the value becomes a cell.
	    		// For example "12,3.5;15,2.0" adds cells "3.5" and "2.0" in stored order, and only
	    		// pairs split into at least two parts add a cell.
	    		if(!TextUtils.isEmpty(SKUContents)){
	    			// 货架SKUID，含量；货架SKUID，含量
		    		String[] str = GpsUtils.yxStringSplit(SKUContents,';');
	    			if(str != null && str.length > 0){
	    				for(int i = 0; i < str.length; i ++){
	    					String[] strs = GpsUtils.yxStringSplit(str[i],',');
	    					if(strs != null && strs.length > 1){
	    						// 陈列内容值
	    						rowDatas.add(setCellData(1, 1, sort, 0, 0, (strs[1] == null) ? "":strs[1]));
		    					}  					
	    					}	
	    			}else{
	    				isSKUValueEmpty = true;
	    			}
	    		}else{
	    			isSKUValueEmpty = true;
	    		}
	    		// 货架内容为空 则赋默认值
	    		if(isSKUValueEmpty){
	    			for(int i = 0; i < mSKUIdList.size(); i ++){
	    				// 陈列内容默认值
	    				rowDatas.add(setCellData(1, 1, sort, 0, 0,""));
	    			}
	    		}
	    		
	    		// 牙刷陈列
	    		rowDatas.add(setCellData(1, 1, sort, 0, 0, (toothBrush == null) ? "":toothBrush));
	    		
	    		// 漱口水面积
	    		rowDatas.add(setCellData(1, 1, sort, 0, 0, (water == null) ? "":water));
	    		
	    		// 是否侧面挂满牙刷挂条
	    		rowDatas.add(setCellData(1, 1, sort, 0, 1,(isFullTooth == 1) ? mImageItems[1] : mImageItems[0]));
	    		
	    		// 是否与牙刷堆头紧邻陈列
	    		rowDatas.add(setCellData(1, 1, sort, 0, 1,(isBorderTooth == 1) ? mImageItems[1] : mImageItems[0]));
	    		
	    		// The photo cell starts with the camera icon; setPhoto later puts a thumbnail on
	    		// it.
	    		rowDatas.add(setCellData(1, 1, sort, 0, 1, Integer.toString(R.drawable.take_pic)));
	    		
	    		// 添加至总列表
	    		mDatas.add(rowDatas);
	    	}while(cur.moveToNext());
	
       	 }else{
    		 // With no stored records the table still gets one blank column to edit.
    		 addNewData();
    	}
	    
	    if (cur != null) cur.close();	
    }
    
    // 删除表格数据
    private void deleteData(int index,int column,int row,int typeId){
		mDatas.remove(column);
		mVerticalTableView.refreshCellViews(mDatas);
		
		if (typeId > 0){
			// 删除陈列数据表的信息
			String selection = "ShopID=? and sort=? and visittime=?";
			String[] selectionArg = {String.valueOf(mShopId),String.valueOf(index),mVisitTime};
			Database.delete(mSQLiteDatabase, "glj_work_zgin_shelfout", selection, selectionArg);
			
			// 删除对应的图片
            picSum.setObjId(typeId);
            picSum.setOtherId(index);
            BaseInfoReferUtil.delPhotos(mSQLiteDatabase, picSum, mVisitTime);
		}
		
		// 把最后点击列的删掉
		if(mLastColumn == column) {
			mLastColumn = -1;
			mLastRow = -1;
		} else if(mLastColumn > column) {
			mLastColumn--;
		}	
	}
    
    // 更新表格数据信息
    private void updateData(int typeId,int index,int column,int row,int tableType,String text){
    	// Replaces the cell with a new one marked isselected 1, so the edited cell stays
    	// highlighted; index is copied so the column keeps its sort number.
    	ContentValues cv = new ContentValues();
	 	cv.put("rowNum",1);
	 	cv.put("colNum",1);
	 	cv.put("isselected",1);
	 	cv.put("index",index);
	 	cv.put("type",tableType);
	 	cv.put("value",text);
	 	  
	 	mDatas.get(column).set(row, cv);
    }
    
    /**
     * Rebuilds the full "id,value;..." string from the SKU title rows (2 to size-6) and this
     * column's cells. For example, SKUs A (id 7) and B (id 9) with values "1.0" and "" build
     * "7,1.0;9,;", and after the trailing ';' is cut the result is "7,1.0;9,". With no SKU items
     * it returns "".
     */
    private String getSKUContents(int column){
    	String contents = "";
    	if(mTitle != null && mTitle.get(0).size() > 2){
	    	for(int i = 2; i < mTitle.get(0).size() - 5; i++){
	    		String itemName = mTitle.get(0).get(i).getAsString("value");
	    		// The title cell's name is mapped back to its id through the parallel SKU lists.
	    		int itemId = mSKUIdList.get(mSKUNameList.indexOf(itemName));
	    		
	    		contents += itemId + ",";
	    		
	    		String itemValue = mDatas.get(column).get(i).getAsString("value");
	    		contents += (itemValue + ";");
	    	}
    	}
    	if(!TextUtils.isEmpty(contents)){
			contents = contents.substring(0,contents.length() - 1);
		}
    	return contents;   	
    }
    
    // 保存数据
    private void saveData(int typeId,int index,int row,String data){
		// 数据库操作
		String selection = "ShopID=? and sort=? and visittime=?";
		String[] selectionArg = {String.valueOf(mShopId),String.valueOf(index),mVisitTime};

		ContentValues cv = new ContentValues();
		if(TextUtils.isEmpty(data))
			data = "";
		if(row == 0){
			// The type row stores both the id and the name; the name is what initTableData shows
			// and what clicks map back to an id.
			cv.put("displaytypeId", typeId);	// 陈列类型
			cv.put("displaytypename", data);	// 陈列类型名称
		}else if(row == 1){
			cv.put("toothpastedisplay", data);	// 牙膏陈列
		}else if(row == mTitle.get(0).size() - 5){
			cv.put("toothbrushdisplay", data);	// 牙刷陈列
		}else if(row == mTitle.get(0).size() - 4){
			cv.put("waterdisplay", data);		// 漱口水陈列
		}else if(row == mTitle.get(0).size() - 3){
			if(data.equals(mImageItems[1]))
				cv.put("isfulltooth", 1);		// 是否侧面挂满牙刷挂条
			else
				cv.put("isfulltooth", 0);
		}else if(row == mTitle.get(0).size() - 2){	
			if(data.equals(mImageItems[1]))		// 是否与牙刷堆头紧邻陈列
				cv.put("isbordertooth", 1);
			else
				cv.put("isbordertooth", 0);
		}else{
			cv.put("skucontents", data);	    // 货架陈列内容
		}	
		
		// Upsert: an existing record gets only the one field changed, while a new record also
		// receives its key columns.
		if (BaseInfoReferUtil.isExistByCondition(mSQLiteDatabase,"glj_work_zgin_shelfout",selection,selectionArg))		
		{
			Database.update(mSQLiteDatabase,"glj_work_zgin_shelfout",cv,selection,selectionArg);
		} 
		else
		{
			// The first insert for a column can come from any field, so the type id and keys are
			// added here.
			cv.put("displaytypeId", typeId);	// 陈列类型
		    cv.put("sort", index);				// 顺序号
		    cv.put("ShopID", mShopId); 			// 零售户ID
		    cv.put("visittime", mVisitTime);
			Database.insert(mSQLiteDatabase,"glj_work_zgin_shelfout", cv);	
		}
	}
    
    // 点击Item监听	
    private ZenvotecOnClickListener itemListener = new ZenvotecOnClickListener() {
		@Override
		public void onNewClick(View v) {
			// Reset on every click; it stays 0 when the column's type cell is blank, and that
			// blocks the other editors.
			mTypeId = 0;
			
			// pos[0] is the column (record) and pos[1] is the row (field).
			int[] pos = NewVerticalTableView.getCellPos(v);// 当前点击行列
			
			mCurColumnIndex = pos[0];				
		 	mCurRowIndex = pos[1];
		 	
		 	ArrayList<ContentValues> contentCV =  mDatas.get(mCurColumnIndex);
		 	String data = contentCV.get(mCurRowIndex).getAsString("value"); // 设置相应值		
		 	// Every cell in a column carries the same sort value, so the clicked cell gives the
		 	// record's key.
		 	mIndex = contentCV.get(mCurRowIndex).getAsInteger("index");
		 	
		 	String typeName = contentCV.get(0).getAsString("value");	// 陈列类型
		 	if(!TextUtils.isEmpty(typeName)) {
				mTypeId = mTypeIdList.get(mTypeNameList.indexOf(typeName));
		 	}
		 	
		 	//设置当前点击item的背景颜色
		 	setBackground();
		 	
		 	// 陈列类型
		 	if(mCurRowIndex == 0){
		 		// The type row is the only one editable before a type exists. On confirm it saves
		 		// to the database first, then updates memory, then redraws.
		 		if(noEdit)
		 			return;
		 		final CommonListView commonListView = new CommonListView(GLJShelfOutDisplayExecuteActivity.this,new CommonListView.ListListener() {
					@Override
					public boolean onConfirm(int id, String name) {
						// 保存陈列类型
						saveData(id,mIndex,mCurRowIndex,(name == null) ? "":name);
						updateData(id,mIndex,mCurColumnIndex,mCurRowIndex,0,(name == null) ? "":name);		    						
						refreshView(v);
						return true;
					}
				}, "陈列类型", data, mTypeIdList, mTypeNameList);
		 		
				commonListView.show();	
		 	}else if(mCurRowIndex == 1 || mCurRowIndex == mTitle.get(0).size() - 5 || mCurRowIndex == mTitle.get(0).size() - 4){
		 		if(noEdit)
		 			return;
		 		if(mTypeId == 0){
		 			// 提示先选择陈列类型
			 		Toast.makeText(GLJShelfOutDisplayExecuteActivity.this, "请先选择陈列类型", Toast.LENGTH_SHORT).show();
			 		return;
		 		}
		 		
		 		String title = mTitle.get(0).get(mCurRowIndex).getAsString("value");
		 		ComModifyTextView modifyView = new ComModifyTextView(GLJShelfOutDisplayExecuteActivity.this,new ComModifyTextView.ConfirmListener(){
					public boolean onConfirm(String text) {
						// 统一保留一位小数(截断)
						String s;
						// Values are cut, not rounded, to one decimal. "3.27" gives 32.7, then
						// floor 32.0, then "3.2"; "5" gives "5.0"; any text that converts to 0 is
						// stored as "0.0".
						if(GpsUtils.strToFloat(text) == 0.0F){
							s = "0.0";
						}else if(!text.contains(".")){
							s = text + ".0";
						}else{
							float value = GpsUtils.strToFloat(text) * 10.0F;
							double temp = Math.floor(value);
							s = "" + temp / 10.0;
						}
						saveData(mTypeId,mIndex,mCurRowIndex,(s == null) ? "":s);
						updateData(mTypeId,mIndex,mCurColumnIndex,mCurRowIndex,0,(s == null) ? "":s);
						refreshView(v);		
						return true;
					}
				}, null, title, data, 6, 1);
		 		modifyView.show(); 		 		
		 	}else if(mCurRowIndex == mTitle.get(0).size() - 2 || mCurRowIndex == mTitle.get(0).size() - 3){
		 		if(noEdit)
		 			return;
		 		if(mTypeId == 0){
		 			// 提示先选择陈列类型
			 		Toast.makeText(GLJShelfOutDisplayExecuteActivity.this, "请先选择陈列类型", Toast.LENGTH_SHORT).show();
			 		return;
		 		}
		 		
		 		// 切换勾选状态
		 		if(data.equals(mImageItems[0])) {
		 			saveData(mTypeId,mIndex,mCurRowIndex,mImageItems[1]);
			        updateData(mTypeId,mIndex,mCurColumnIndex,mCurRowIndex, 1, mImageItems[1]);	
		 		} 
		 		else if(data.equals(mImageItems[1])){
		 			saveData(mTypeId,mIndex,mCurRowIndex,mImageItems[0]);
		 			updateData(mTypeId,mIndex,mCurColumnIndex,mCurRowIndex, 1 ,mImageItems[0]);
		 		}
		 	}else if(mCurRowIndex == mTitle.get(0).size() - 1){		 		
		 		// 看倒数一列 如果是拍照列  
		 		// 跳到多图片显示界面
			 	if(mTypeId == 0){
			 		// 提示先选择陈列类型
			 		Toast.makeText(GLJShelfOutDisplayExecuteActivity.this, "请先选择陈列类型", Toast.LENGTH_SHORT).show();
			 		return;
			 	}else{
				 	Intent intent = new Intent();
				 	intent.putExtra("Title", "货架外陈列执行情况");
				 	intent.putExtra("maxNum", 10);
				 	picSum.setObjId(mTypeId);		// 陈列类型ID
                    picSum.setOtherId(mIndex);		// 顺序号
				    intent.putExtra("picSum", picSum);
				    intent.putExtra("noEdit", noEdit);  	// 是否可编辑
				    intent.setClass(GLJShelfOutDisplayExecuteActivity.this, MultiPhotoActivity.class);
				    startActivity(intent);		
			 	}
		 	}else{		 		
		 		// Remaining rows are SKU cells. Memory is updated before saving because
		 		// getSKUContents reads the whole column from mDatas; reversing the order would
		 		// save the old value.
		 		if(noEdit)
		 			return;
		 		if(mTypeId == 0){
			 		// 提示先选择陈列类型
			 		Toast.makeText(GLJShelfOutDisplayExecuteActivity.this, "请先选择陈列类型", Toast.LENGTH_SHORT).show();
			 		return;
		 		}
				
	            String title = mTitle.get(0).get(mCurRowIndex).getAsString("value");
	            ComModifyTextView modifyView = new ComModifyTextView(GLJShelfOutDisplayExecuteActivity.this,new ComModifyTextView.ConfirmListener(){
						public boolean onConfirm(String text) {
							updateData(mTypeId,mIndex,mCurColumnIndex,mCurRowIndex,0,(text == null) ? "":text);
							saveData(mTypeId,mIndex,mCurRowIndex,getSKUContents(mCurColumnIndex));
							refreshView(v);		
							return true;
						}
					}, null, title, data, 6, 2);
	            modifyView.show(); 			 		
		 	}
		 	// Redraws the new highlight for every branch that does not return early; the editor
		 	// callbacks redraw again after they change data.
		 	refreshView(v);
		}			
	};
	
	private void refreshView(View v) {
		mVerticalTableView.refreshCellViews(mDatas);
	}
	
	/**
	 * Clears the previous highlight, if any, and marks the current cell, so at most one cell shows
	 * as selected.
	 */
	private void setBackground() {
		// 设置上一次点击行的颜色为默认颜色
		if(mLastColumn > -1 && mLastRow > -1)
	    	mDatas.get(mLastColumn).get(mLastRow).put("isselected", 0);
	    	// 记录当前点击行列
		mLastColumn = mCurColumnIndex;
		mLastRow = mCurRowIndex;	    
		// 设置当前点击行的颜色
	    mDatas.get(mCurColumnIndex).get(mCurRowIndex).put("isselected", 1);
	}

	// 长按监听
	private View.OnLongClickListener deleteListener = new View.OnLongClickListener() {	
        @Override
        public boolean onLongClick(View v) {
        	// A long press on any cell of a column offers to delete the whole column. The press is
        	// consumed even in read-only mode.
        	if(!noEdit) {
        		mTypeId = 0;
				int[] pos = NewVerticalTableView.getCellPos(v);// 当前点击行列
				
				mCurColumnIndex = pos[0];				
			 	mCurRowIndex = pos[1];
			 	
			 	ArrayList<ContentValues> contentCV =  mDatas.get(mCurColumnIndex);
			 	mIndex = contentCV.get(mCurRowIndex).getAsInteger("index");	
			 	
			 	String typeName = contentCV.get(0).getAsString("value");	// 陈列类型
			 	if(!TextUtils.isEmpty(typeName)) {
					mTypeId = mTypeIdList.get(mTypeNameList.indexOf(typeName));
			 	}			 	
        		
        		String hint = "是否删除改陈列类型";
            	DialogView comdialog = new DialogView(GLJShelfOutDisplayExecuteActivity.this,new DialogView.ConfirmListener() {
            	    public void onClick() {
            	    	deleteData(mIndex,mCurColumnIndex,mCurRowIndex,mTypeId);   
            	    	// Columns have shifted after the removal, so the thumbnails are placed
            	    	// again by position.
            	    	setPhoto();
            	    }
            	},hint);          
        	    comdialog.show();	  
        	}
        	return true;
		}
    };
    
    // 新增监听
    private ZenvotecOnClickListener addListener = new ZenvotecOnClickListener(){
		@Override
		public void onNewClick(View v) {
    		// 添加新的列 			
			addNewData();
			
			// 记录最后点击的行列信息
			if(mLastColumn > -1 && mLastRow > -1) {	    		
	    		mDatas.get(mLastColumn).get(mLastRow).put("isselected", 0);
			}
			
			// 最后数据项的行列作为当前点击行列
			mLastColumn = mDatas.size() - 1;
			mLastRow = 0;
			
    		// 设置背景色 
			mDatas.get(mLastColumn).get(mLastRow).put("isselected", 1);
    		mVerticalTableView.refreshCellViews(mDatas);
    		mVerticalTableView.autoScrollToRight();	
    		setPhoto();
		}    	
    };

    //新增空白行
	private void addNewData(){
		// The sort number comes from a counter in PrefsSys that is read, incremented and written
		// back before use, so the next new column gets a higher number.
		int index = PrefsSys.getPeopleID();
		index++;
		PrefsSys.setPeopleID(index);
		
		ArrayList<ContentValues> rowDatas = new ArrayList<ContentValues>();
    	// The cell order mirrors initTableData: type, toothpaste, SKUs, toothbrush, mouthwash, the
    	// two unchecked marks, then the camera icon.
    	rowDatas.add(setCellData(1,1, index, 0, 0, ""));
        rowDatas.add(setCellData(1,1, index, 0, 0, ""));
        for(int i = 0 ; i < mSKUIdList.size(); i++){
        	rowDatas.add(setCellData(1,1, index, 0, 0, ""));
        }	    	
        rowDatas.add(setCellData(1,1, index, 0, 0, ""));
        rowDatas.add(setCellData(1,1, index, 0, 0, ""));
        rowDatas.add(setCellData(1,1, index, 0, 1,mImageItems[0]));
    	rowDatas.add(setCellData(1,1, index, 0, 1,mImageItems[0]));
    	rowDatas.add(setCellData(1,1, index, 0, 1,Integer.toString(R.drawable.take_pic)));
    	
    	mDatas.add(rowDatas);
    	
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	if(keyCode == KeyEvent.KEYCODE_BACK) {
    		if(noEdit) {
    			// Returning true swallows Back in read-only mode; the left title button still
    			// closes the screen.
    			return true;
    		} else {
    			return super.onKeyDown(keyCode, event);
    		}
    	} else {
    		return super.onKeyDown(keyCode, event);
    	}	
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
    protected void onDestroy(){
		super.onDestroy();
    }
	
	@Override
    protected void onResume() {
		super.onResume();
		// Runs on return from MultiPhotoActivity as well, so newly taken photos show up as
		// thumbnails.
		setPhoto();
    }
	
	// 设置照片
	private void setPhoto(){
		// For each column with a type, it looks up the photo by type id and sort and draws it in
		// that column's photo cell.
		if(mDatas != null && mDatas.size() > 0){
			for(int i = 0; i < mDatas.size(); i++){
				int index = mDatas.get(i).get(0).getAsInteger("index");									
				String typeName = mDatas.get(i).get(0).getAsString("value"); // 陈列类型
				
				if(!TextUtils.isEmpty(typeName)){
					picSum.setObjId(mTypeIdList.get(mTypeNameList.indexOf(typeName)));		
                    picSum.setOtherId(index);	
                    int photoId = PhotoUtil.getPhotoId(mSQLiteDatabase, picSum);
					
					// The photo row index is taken from the first column's length, which matches
					// every column because all columns are built to the title's length.
					TextView tv = mVerticalTableView.getTextView(i, mDatas.get(0).size() - 1);
					if(tv != null && photoId > 0){
						int[] size = mVerticalTableView.getTextViewSize(mDatas.get(0).size() - 1);
						Bitmap bitmap = PhotoUtil.getBitmap(photoId);
						if(bitmap != null && !bitmap.isRecycled()){
							Drawable drawable = new BitmapDrawable(bitmap); 
							// The image is a quarter of the cell width and centred by equal
							// padding; for a 200 px cell the image is 50 px with 75 px padding,
							// since 75+50+75=200.
							int drawableWidth = size[0]/4;
							int paddingValue = (size[0] - drawableWidth)/2;
							tv.setPadding(paddingValue, paddingValue, paddingValue, paddingValue);				
							drawable.setBounds(0, 0,drawableWidth,drawableWidth);
							tv.setCompoundDrawables( drawable, null, null, null);	
						}
					}
				}
			}
		}
	}
}
