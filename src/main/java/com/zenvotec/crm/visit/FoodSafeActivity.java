/*
 * Shows the food safety checklist for one visit step as a four-column table, where each row can be
 * marked compliant, non-compliant or not applicable, and writes each mark to the local food safety
 * table as soon as it is tapped. The visit id comes from PrefsSys and the step id from the
 * launching intent, and both are kept across state restore. mTableData, tableTypesData and recIds
 * are parallel lists indexed by row position: the table displays the first two, and recIds
 * supplies the record id saved for that row. Rows are fetched in onResume, and the table is
 * refreshed after each fetch.
 */
package com.zenvotec.crm.visit;

import android.content.ContentValues;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.FoodSafeDB;
import com.zenvotec.crm.views.TableView;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.framework.db.DBUtils;
import com.zenvotec.framework.hardware.HardWare;
import com.zenvotec.framework.preferences.PrefsSys;

import java.util.ArrayList;

public class FoodSafeActivity extends UniversalUIActivity {
	
	private String mTitle = "";
	/**
	 * Taken from the StepId extra, 0 if absent; it is saved with every answer and passed to the
	 * row loader.
	 */
	private int mStepId;
	private String mVisitId;
	
	private TableView mTableView;
	private ArrayList<ArrayList<String>> mTableData = new ArrayList<ArrayList<String>>();
	/**
	 * Record id of each row, at the same position as mTableData; the click handlers read it to key
	 * the saved row.
	 */
	private ArrayList<Integer> recIds = new ArrayList<Integer>();
	/**
	 * Per-row cell flags: 1 while that column's mark is set, 0 while it is cleared; only columns 1
	 * to 3 are toggled.
	 */
	private ArrayList<ArrayList<Integer>> tableTypesData = new ArrayList<ArrayList<Integer>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 可以通过getIntent获取这些参数
		 mTitle = this.getIntent().getStringExtra("Title");
		 mStepId = this.getIntent().getIntExtra("StepId", 0);
		 // onRestoreInstanceState runs after onCreate and may replace this value with the saved
		 // one.
		 mVisitId = PrefsSys.getVisitId();
		
		// 初始化界面
		 initLayoutAndTitle(R.layout.visit_collect_horizontal_activity, mTitle, "", new YXOnClickListener() {
				//返回按钮
				@Override
				public void onNewClick(View v) {
					// 返回按钮
					FoodSafeActivity.this.finish();
				}
			}, null);

			// 初始化控件
			initControlView();
			//初始化表格数据
			initTableData();      
	}
	/*
	 *初始化表格数据
	 */
	private void initTableData() {
		int screenWidth = HardWare.getScreenHorizWidth();
		// The first column gets half the screen and each mark column a sixth; for a width of 1080,
		// itemW is 270, giving 540, 180, 180 and 180, since itemW*2/3 is evaluated as (itemW*2)/3.
		int itemW = screenWidth / 4;
		//表格1列
		int[] columeAryNum = {itemW*2, itemW*2/3, itemW*2/3, itemW*2/3};
		//表格一标题头
	    String[] title = {"具体内容", "符合", "不符合", "不适用"};
	    //设置列宽
		mTableView.setColumeWidth(columeAryNum);
	    //设置标题头
		mTableView.setTitle(title);
	    //添加数据
		mTableView.setDatasArray(mTableData);
	    //添加表格数据类型数组
		mTableView.setDataTypesArray(tableTypesData);
		
		//加载表格1
		mTableView.buildListView();	
	}
	
	/*
	 * 往表格中添加数据和表格数据类型数组
	 */
	private void addTableData(){
		// Passes the three parallel lists and the step id to FoodSafeDB.getFoodSafeInfo, then
		// hands both display lists to the table again before onResume refreshes it.
		FoodSafeDB.getInstance().getFoodSafeInfo(mTableData, recIds, mStepId,tableTypesData);
		mTableView.setDatasArray(mTableData);
		mTableView.setDataTypesArray(tableTypesData);
	}
	
	/*
	 * 初始化控件
	 */
	private void initControlView() {
		// 合计行
		LinearLayout linLayoutTotal = (LinearLayout) this
				.findViewById(R.id.linearlayout_total);
		// The shared layout's totals row is hidden on this screen.
		linLayoutTotal.setVisibility(View.GONE);
		//表格
		mTableView = (TableView) this.findViewById(R.id.table_collect);
		
		//表格1数据
		mTableData = new ArrayList<ArrayList<String>>();

		//表格点击事件1
		mTableView.setClickColume(1, new YXOnClickListener() {
			@Override
			public void onNewClick(View view) {
				// This position indexes all three parallel lists, so they must hold the same rows
				// in the same order.
				int position = mTableView.getPositionItem(view);
				//单条表格数据
				ArrayList<String> item = mTableData.get(position);
				//单条数据对应的数据类型
				ArrayList<Integer> typeItem = tableTypesData.get(position);
				
				// Tapping a set mark clears it; tapping an unset one stores the selected-image
				// resource id as the cell text. Either way the other two columns are cleared, so
				// at most one mark is set per row.
				if (typeItem.get(1) == 0) {
					item.set(1, Integer.toString(R.drawable.imageview_multi_sel));
					typeItem.set(1, 1);
				} else {
					item.set(1, "");
					typeItem.set(1, 0);
				}
				item.set(2, "");
				item.set(3, "");
				typeItem.set(2, 0);
				typeItem.set(3, 0);
				mTableData.set(position, item);
				tableTypesData.set(position, typeItem);
				mTableView.refreshTableView(true);
				
				int recId = recIds.get(position);
				// The value for this column is saved only while its mark is set; a cleared mark
				// saves an empty value, so the stored value matches the mark that is showing.
				saveFoodSafeData(recId, typeItem.get(1) == 1 ? "符合" : "", item);
			}
		});
		
		//表格点击事件2
		mTableView.setClickColume(2, new YXOnClickListener() {

			@Override
			public void onNewClick(View view) {
			
				int position = mTableView.getPositionItem(view);
				//单条表格数据
				ArrayList<String> item = mTableData.get(position);
				//单条数据对应的数据类型
				ArrayList<Integer> typeItem = tableTypesData.get(position);
				int recId = recIds.get(position);
				// The same exclusive toggle, for the non-compliant column.
				if(typeItem.get(2) == 0){
					item.set(2, Integer.toString(R.drawable.imageview_multi_sel));
					typeItem.set(2, 1);
				}else{
					item.set(2, "");
					typeItem.set(2, 0);
				}
				item.set(1, "");
				item.set(3, "");
				typeItem.set(1, 0);
				typeItem.set(3, 0);
				mTableData.set(position, item);
				tableTypesData.set(position, typeItem);
				mTableView.refreshTableView(true);
				saveFoodSafeData(recId, typeItem.get(2) == 1 ? "不符合" : "", item);
			}
		});

		
        //表格点击事件3
		mTableView.setClickColume(3, new YXOnClickListener() {
			@Override
			public void onNewClick(View view) {
				
				int position = mTableView.getPositionItem(view);
				//单条表格数据
				ArrayList<String> item = mTableData.get(position);
				//单条数据对应的数据类型
				ArrayList<Integer> typeItem = tableTypesData.get(position);
				
				// The same exclusive toggle, for the not-applicable column.
				if(typeItem.get(3) == 0){
					item.set(3, Integer.toString(R.drawable.imageview_multi_sel));
					typeItem.set(3, 1);
				}else{
					item.set(3, "");
					typeItem.set(3, 0);
				}
				item.set(1, "");
				item.set(2, "");
				typeItem.set(1, 0);
				typeItem.set(2, 0);
				mTableData.set(position, item);
				tableTypesData.set(position, typeItem);
				mTableView.refreshTableView(true);
				int recId = recIds.get(position);
				saveFoodSafeData(recId, typeItem.get(3) == 1 ? "不适用" : "", item);
			}
		});
	}
	
	/**
	  * 功能点击表将数据存入数据库表
	  */
	protected void saveFoodSafeData(int recId, String value, ArrayList<String> item) {
        // Keeps one row per record id and visit id: the lookup and the update both key on those
        // two, while step id, value and item text are rewritten on each tap.
        ContentValues cv = new ContentValues();
		
        // The visit id is written here, so rows created by AddData record the visit they belong
        // to.
        cv.put(FoodSafeItemDB.MsgFoodSafeColumns.TABLE_VISITID, mVisitId);
        cv.put(FoodSafeItemDB.MsgFoodSafeColumns.TABLE_VISITSTEPID, mStepId);
        cv.put(FoodSafeItemDB.MsgFoodSafeColumns.TABLE_VALUE, value);
        cv.put(FoodSafeItemDB.MsgFoodSafeColumns.TABLE_ID, recId);
        // Column 0 of the row holds the item text, which is saved next to the mark.
        cv.put(FoodSafeItemDB.MsgFoodSafeColumns.TABLE_ITEM, item.get(0).toString());
		
        // 先查找该数据是否已经存在
        if (DBUtils.getInstance().isExistbyIdAndStr(FoodSafeItemDB.TABLE_WORK_FOODSAFE, FoodSafeItemDB.MsgFoodSafeColumns.TABLE_ID, recId, 
        		FoodSafeItemDB.MsgFoodSafeColumns.TABLE_VISITID, mVisitId)) {
        	 DBUtils.getInstance().updateTable(FoodSafeItemDB.TABLE_WORK_FOODSAFE, 
        			 cv, FoodSafeItemDB.MsgFoodSafeColumns.TABLE_ID, recId, FoodSafeItemDB.MsgFoodSafeColumns.TABLE_VISITID, mVisitId);
		}else {
			DBUtils.getInstance().AddData(cv, FoodSafeItemDB.TABLE_WORK_FOODSAFE);
		}
		
  
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Fetching rows here instead of in onCreate means a step id restored by
		// onRestoreInstanceState is already in place when rows are loaded.
		addTableData();
		mTableView.refreshTableView(true);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Releases the row lists once the activity is destroyed.
		mTableData = null;
		tableTypesData = null;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the visit and step ids are kept across recreation; the title is read from the
		// intent again in onCreate.
		outState.putString("mVisitId", mVisitId);
		outState.putInt("mStepId", mStepId);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mVisitId = savedInstanceState.getString("mVisitId");
		mStepId = savedInstanceState.getInt("mStepId");
	}
}
