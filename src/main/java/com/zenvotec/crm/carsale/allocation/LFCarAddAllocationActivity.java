/*
 * Builds a three-row form for a new allocation between two warehouses: a type spinner, an outgoing
 * picker and an incoming picker. Start-up also launches a car stock query; its informer stops the
 * query and, on failure, empties the WorkCarSaleStock table. The type decides which "isCarSale"
 * flag each picker sends to ChooseWarehouseActivity, and changing the type discards both picks.
 * onActivityResult fills the picks back in by request code. Confirm requires both warehouses and
 * passes their ids and names, with bill id 0, the type and the current time, to
 * AddCarAllocationActivity before closing.
 */
package com.zenvotec.crm.carsale.allocation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.carsale.stockcheck.CarStockQueryProtocol;
import com.zenvotec.crm.views.BaseActivity;
import com.zenvotec.crm.views.BaseData;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.db.DBUtils;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.IOException;
import java.util.LinkedList;

public class LFCarAddAllocationActivity extends BaseActivity{
	/**
	 * Two request codes let onActivityResult tell which row the returned warehouse belongs to.
	 */
	private static final int CHOOSE_WAREHOUSE_OUT = 111;
	private static final int CHOOSE_WAREHOUSE_IN = 112;
	private String[] mAllocationType = null;
	/**
	 * Spinner position, starting at 0. It is also the selection index handed to the spinner row
	 * when initCtrl builds it.
	 */
	private int mType;
	private FormWarehouseInfo mOutWarehouseInfo = null, mInWarehouseInfo = null;

	private YXOnClickListener warehouseOutListener = new YXOnClickListener() {

		@Override
		public void onNewClick(View v) {
			Intent intent = new Intent(LFCarAddAllocationActivity.this,
					ChooseWarehouseActivity.class);
			// The two pickers always send opposite flags. Type 0 lists outgoing warehouses with
			// flag 0 and incoming ones with flag 1; type 1 does the reverse.
			if(mType == 0){
			    intent.putExtra("isCarSale",0);
			}else{
				intent.putExtra("isCarSale",1);//车销
			}
			startActivityForResult(intent, CHOOSE_WAREHOUSE_OUT);
		}
	};
	
	private YXOnClickListener warehouseInListener = new YXOnClickListener() {

		@Override
		public void onNewClick(View v) {
			Intent intent = new Intent(LFCarAddAllocationActivity.this,
					ChooseWarehouseActivity.class);
			if(mType == 1){
			    intent.putExtra("isCarSale",0);
			}else{
				intent.putExtra("isCarSale",1);//车销
			}
			startActivityForResult(intent, CHOOSE_WAREHOUSE_IN);
		}
	};

	private AdapterView.OnItemSelectedListener typeListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// A new type changes which list each picker draws from, so both picks and their row
			// texts are cleared. Reselecting the current position keeps them.
			if (position != mType) {
				mOutWarehouseInfo = null;
				mInWarehouseInfo = null;
				mDatas.get(0).get(1).mContent = null;
				mDatas.get(0).get(2).mContent = null;
				// Also records the position in the type row's mMaxnum, as onActivityResult does.
				mDatas.get(0).get(0).mMaxnum = position;
				mScrollView.refreshListView(0);
			}
			mType = position;
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	private YXOnClickListener confirmListener = new YXOnClickListener() {
		@Override
		public void onNewClick(View v) {

			// Checks outgoing before incoming, so with neither chosen only the outgoing warning
			// shows.
			if (mOutWarehouseInfo == null) {
				new WarningView().toast(LFCarAddAllocationActivity.this, "请选择调出仓库 !");
			} else if (mInWarehouseInfo == null) {
				new WarningView().toast(LFCarAddAllocationActivity.this, "请选择调入仓库 !");
			} else {
				Intent intent = new Intent(LFCarAddAllocationActivity.this,
						AddCarAllocationActivity.class);
				intent.putExtra("BillId", 0);
				intent.putExtra("Type", mType);
				intent.putExtra("UpTime", GpsUtils.getDateTime());
				// Ids go on as the Strings the warehouse info holds; they need not be numbers.
				intent.putExtra("OutWarehouseID", mOutWarehouseInfo.getId());//out
				intent.putExtra("OutWarehouseName", mOutWarehouseInfo.getWarehouseName());
				intent.putExtra("InWarehouseID", mInWarehouseInfo.getId());//in
				intent.putExtra("InWarehouseName", mInWarehouseInfo.getWarehouseName());
				startActivity(intent);
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initData must run first, because initCtrl hands mAllocationType to the spinner row.
		initData();
		initView();
		
	}

	private void initView() {
		initLayoutTitle(R.string.carallocation_carallocationlistactivity_new_allocation);
		initCtrl();
		initInsideButton(0, null, R.string.confirm, confirmListener);
	}

	private void initCtrl() {
		LinkedList<BaseData> obj1 = new LinkedList<BaseData>();
		// The order of adds fixes the indexes used elsewhere: get(0) is the type row, get(1) the
		// outgoing row and get(2) the incoming row.
		obj1.add(new BaseData(getResources().getString(
				R.string.carallocation_carallocationlistactivity_allocation_type),
				getResources().getString(R.string.please_select), R.drawable.imageview_down_arrow,
				R.layout.base_spinner_item, typeListener, mAllocationType, mType));
		obj1.add(new BaseData(getResources().getString(
				R.string.carallocation_carallocationlistactivity_selectoutwarehouse),
				getResources().getString(R.string.please_select),null, R.drawable.imageview_down_arrow,
				R.layout.base_text_image_item, warehouseOutListener));
		obj1.add(new BaseData(getResources().getString(
				R.string.carallocation_carallocationlistactivity_selectinwarehouse),
				getResources().getString(R.string.please_select),null, R.drawable.imageview_down_arrow,
				R.layout.base_text_image_item, warehouseInListener));
        mDatas.add(obj1);
        mScrollView.setDataSource(this);
        mScrollView.setDelegate(this);
	}

	private void initData() {

		mAllocationType = new String[] {getResources().getString(R.string.carallocation_carallocationlistactivity_in)
				,getResources().getString(R.string.carallocation_carallocationlistactivity_out)};
		// The query runs alongside the form, and its reply arrives in QueryCarStockInformer.
		CarStockQueryProtocol.getInstance().startCarStockQuery(new QueryCarStockInformer());
	}
	
	private class QueryCarStockInformer implements Informer {
		@Override
		public void informer(int ack, AppType obj) throws IOException {
			// Stops the query on every reply, whether it succeeded or not.
			CarStockQueryProtocol.getInstance().stopCarStockQuery();
			// Any ack other than 1 counts as failure. The local WorkCarSaleStock table is emptied
			// and a toast is shown.
			if(ack != 1) { // 同步车辆库存失败
				DBUtils.getInstance().clearTable("WorkCarSaleStock");
				new WarningView().toast(LFCarAddAllocationActivity.this, "车辆库存同步失败");
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Copies the current type into the first row's mMaxnum on every return, cancelled ones
		// included.
		mDatas.get(0).get(0).mMaxnum = mType;
		if (data != null && resultCode == RESULT_OK) {
			switch (requestCode) {
			case CHOOSE_WAREHOUSE_OUT:
				mOutWarehouseInfo = (FormWarehouseInfo) data.getSerializableExtra("Warehouse");
				mDatas.get(0).get(1).mContent = mOutWarehouseInfo.getWarehouseName();
				mScrollView.refreshListView(0);
				break;
			case CHOOSE_WAREHOUSE_IN:
				mInWarehouseInfo = (FormWarehouseInfo) data.getSerializableExtra("Warehouse");
				mDatas.get(0).get(2).mContent = mInWarehouseInfo.getWarehouseName();
				mScrollView.refreshListView(0);
				break;
			}
		}
	}
}
