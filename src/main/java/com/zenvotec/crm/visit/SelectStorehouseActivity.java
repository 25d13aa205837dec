/*
 * Lists the warehouses that hold stock of one commodity and returns the one the user picks.
 * initPara reads commodityID, isLandspace and warehouseType from the intent and starts an
 * asynchronous warehouse query behind a cancelable progress dialog; the layout and table are built
 * after the query starts. QueryWarehouseListInformer receives the reply, removes unusable entries
 * from mDnWarehouses, rebuilds tableData and refreshes the table. Tapping a row returns the
 * warehouse id, name and both counts with RESULT_OK.
 */
package com.zenvotec.crm.visit;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.carsale.allocation.DnWarehouse;
import com.zenvotec.crm.carsale.allocation.DnWarehouseListQuery;
import com.zenvotec.crm.carsale.allocation.UpWarehouseListQuery;
import com.zenvotec.crm.views.CommonActivity;
import com.zenvotec.crm.views.TableView;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.hardware.HardWare;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SelectStorehouseActivity extends CommonActivity {
	private ArrayList<ArrayList<String>> tableData;
	private TableView tableView;
	/**
	 * When true, column widths are based on the screen height and onResume forces landscape.
	 */
	private boolean isLandspace = false;
	private int commodityID;
	private List<DnWarehouse> mDnWarehouses;
	/**
	 * Created in query and cancelled by the informer when a reply arrives.
	 */
	private Dialog mProgressDialog;
	/**
	 * Read from the intent and passed unchanged to the query; it defaults to 0.
	 */
	private int warehouseType = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tableData = new ArrayList<ArrayList<String>>();
		mDnWarehouses = new ArrayList<DnWarehouse>();
		initPara();
		setContentView(R.layout.visit_collect_horizontal_activity);
		setCustomTitle("请选择仓库");
		initControlView();
		initTableData();
	}
	
	private class QueryWarehouseListInformer implements Informer{
		@Override
		public void informer(int ack, AppType obj) throws IOException {
			// The dialog is cancelled before the reply is examined, whatever the ack value.
			mProgressDialog.cancel();
			DnWarehouseListQuery result = (DnWarehouseListQuery) obj;
			// Only an ack of 1 with a non-null result is used; otherwise the list stays as it was.
			if (ack == 1 && result != null) {
				mDnWarehouses.addAll(result.getmWarehouseList());
				DnWarehouse dnWarehouse;
				if (mDnWarehouses != null) {
					// 去掉空的和数量为零的仓库
					for (int i = 0; i < mDnWarehouses.size(); i++) {
						dnWarehouse = mDnWarehouses.get(i);
						// Drops null entries, nameless warehouses and warehouses where both counts are zero.
						if(dnWarehouse == null || dnWarehouse.getWarehouseName() == null || dnWarehouse.getWarehouseName().length() == 0 || (dnWarehouse.getBigNum() == 0 && dnWarehouse.getSmallNum() == 0)){
							// Decrementing i after a removal re-checks the entry that moved into
							// slot i; for example, removing index 2 of 5 shifts the old index 3
							// down to 2.
							mDnWarehouses.remove(i);
							i--;
						}
					}				
					// After this filtering, table rows line up one-to-one with mDnWarehouses,
					// which the click handler depends on because it indexes by row position.
					addTableData();
					tableView.refreshTableView();
				}
			}
		}
	};
	
	private void query(int commodityId){
		mProgressDialog = ProgressDialog.show(SelectStorehouseActivity.this, getResources().getString(R.string.please_wait), getResources().getString(R.string.querying));
		// A user cancel stops the running query through the listener below.
		mProgressDialog.setCancelable(true);
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {			
			@Override
			public void onCancel(DialogInterface dialog) {
				UpWarehouseListQuery.getInstance().stopWarehouseListQuery();
			}
		});
		// The reply is delivered to a new QueryWarehouseListInformer.
		UpWarehouseListQuery.getInstance().startWarehouseListQuery(commodityId, 0, warehouseType, new QueryWarehouseListInformer());		
	}
	
	/**
	 * 
	 *	描述：初始化参数
	 */
	private void initPara() {		
		commodityID = getIntent().getIntExtra("commodityID", 0);
		isLandspace = getIntent().getBooleanExtra("isLandspace", false);
		warehouseType = getIntent().getIntExtra("warehouseType", 0);
		query(commodityID);
	}
	
	/**
	 * 
	 *	描述：初始化控件
	 */
	private void initControlView() {	
		findViewById(R.id.linearlayout_total).setVisibility(View.GONE);
	}
	
	/**
	 * 
	*  描述：设置table表中的数据
	 */
	private void initTableData() {
		tableView = (TableView) findViewById(R.id.table_collect);
		int[] columnwidth = null;
		String[] title = new String[2];
		title[0] = "仓库名称";
		title[1] = "数量";		
		
		// Each side is split 3/5 to 2/5 for the name and count columns; for example, 1000 pixels
		// gives 600 and 400.
		if(isLandspace == false){
			columnwidth = new int[] {
					HardWare.getScreenHorizWidth() * 3 / 5, 
					HardWare.getScreenHorizWidth() * 2 / 5 
					};
		}else{
			columnwidth = new int[] {  
					HardWare.getScreenHorizHeight() * 3 / 5, 
					HardWare.getScreenHorizHeight() * 2 / 5 
					};
		}
		
		tableView.setColumeWidth(columnwidth);
		tableView.setTitle(title);
		// The click listener is attached before buildListView creates the list.
		tableView.setItemClickEvent(itemClickEvent);
		// This fills rows from whatever mDnWarehouses holds now; the informer calls addTableData
		// again when results arrive.
		addTableData();
		tableView.buildListView();
	}
	
	/**
	 * 
	 *	描述：将数据添加到表中
	 */
	private void addTableData() {
		tableData.clear();
		if(mDnWarehouses.size() > 0){
			for (int i = 0; i < mDnWarehouses.size(); i++) {
				ArrayList<String> dataArray = new ArrayList<String>();
				DnWarehouse dnWarehouse = mDnWarehouses.get(i);
				// These are the same conditions the informer uses to drop entries, so every
				// remaining warehouse produces exactly one row.
				if(dnWarehouse != null && dnWarehouse.getWarehouseName() != null && dnWarehouse.getWarehouseName().length() != 0){
					dataArray.add(dnWarehouse.getWarehouseName());
					int bigValue = dnWarehouse.getBigNum();
					int smallValue = dnWarehouse.getSmallNum();
					// getNumAndUnitStr prints only the positive counts.
					if(bigValue != 0 || smallValue != 0){
						String data;
						String BigUnit = dnWarehouse.getBigUnit();
						String smallUnit = dnWarehouse.getSmallUnit();
						data = this.getNumAndUnitStr(bigValue, BigUnit, smallValue, smallUnit, true);
						dataArray.add(data);
						tableData.add(dataArray);
					}
				}				
			}
		}		
		tableView.setDatasArray(tableData);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (tableData != null) {
			tableData = null;
		}
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		// Landscape is requested before super.onResume when the caller asked for it, and the
		// request is skipped if it is already in place.
		if (isLandspace) {
			if(this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		}
		super.onResume();
		System.out.println("onResume");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);	
	}
	
	/**
	*  描述：点击事件
	 */
	private AdapterView.OnItemClickListener itemClickEvent = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position indexes mDnWarehouses directly, relying on rows matching the filtered list.
			DnWarehouse form = mDnWarehouses.get(position);
			Intent intent = new Intent();
			intent.putExtra("WarehouseId", form.getWarehouseId());
			intent.putExtra("WarehouseName", form.getWarehouseName());
			intent.putExtra("warehouseBigNum", form.getBigNum());
			intent.putExtra("warehouseSmallNum", form.getSmallNum());
			setResult(RESULT_OK,intent);
			finish();		
		}
	};
	
	/**
	 * Formats counts as a number followed by its unit, printing only positive parts. For example,
	 * (3, "box", 5, "pc", true) gives "3box\n5pc", false gives "3box5pc", (0, "box", 5, "pc")
	 * gives "5pc", and no positive count gives an empty string.
	 */
	String getNumAndUnitStr(int bigNum, String bigUbint, int smallNum, String smallUnit, boolean isnewline){
		String str = "";
		if(bigNum > 0 && smallNum > 0){
			if(isnewline){
				str = new StringBuilder(String.valueOf(bigNum)).append(bigUbint).append('\n').append(smallNum).append(smallUnit).toString();
			}else{
				str = new StringBuilder(String.valueOf(bigNum)).append(bigUbint).append(smallNum).append(smallUnit).toString();
			}
		}else if(bigNum > 0){
			str = new StringBuilder(String.valueOf(bigNum)).append(bigUbint).toString();
		}else if(smallNum > 0){
			str = new StringBuilder(String.valueOf(smallNum)).append(smallUnit).toString();
		}
		return str;
	}
}
