/*
 * Builds a two-row form for starting a new allocation: an allocation type spinner and one
 * warehouse picker. The picker opens ChooseWarehouseActivity with no "isCarSale" extra.
 * onActivityResult stores the returned warehouse and shows its name in the second row. Confirm
 * checks that a warehouse with a non-empty id was chosen. It then opens AddCarAllocationActivity
 * with bill id 0, the type index, the current time, the "isFromJDSM" flag and that id, and closes
 * this screen.
 */
package com.zenvotec.crm.carsale.allocation;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.views.BaseActivity;
import com.zenvotec.crm.views.BaseData;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.LinkedList;

public class JDSMCarAddAllocationActivity extends BaseActivity{
	/**
	 * Request code that onActivityResult matches to read the chosen warehouse.
	 */
	private static final int CHOOSE_WAREHOUSE = 110;
	private String[] mAllocationType = null;
	/**
	 * Spinner position: 0 for the first entry of mAllocationType, 1 for the second.
	 */
	private int mType;
	private FormWarehouseInfo mWarehouseInfo = null;

	private YXOnClickListener warehouseListener = new YXOnClickListener() {

		@Override
		public void onNewClick(View v) {
			Intent intent = new Intent(JDSMCarAddAllocationActivity.this,
					ChooseWarehouseActivity.class);
			startActivityForResult(intent, CHOOSE_WAREHOUSE);
		}
	};

	private AdapterView.OnItemSelectedListener typeListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			mType = position;
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	private YXOnClickListener confirmListener = new YXOnClickListener() {
		@Override
		public void onNewClick(View v) {

			// Null means no warehouse has come back yet. A returned warehouse with an empty id is
			// refused as well.
			if (mWarehouseInfo == null) {
				new WarningView().toast(JDSMCarAddAllocationActivity.this, "请选择仓库 !");
			} else if (TextUtils.isEmpty(mWarehouseInfo.getId())) {
				new WarningView().toast(JDSMCarAddAllocationActivity.this, "仓库信息为空 !");
			} else {
				Intent intent = new Intent(JDSMCarAddAllocationActivity.this,
						AddCarAllocationActivity.class);
				intent.putExtra("BillId", 0);
				intent.putExtra("Type", mType);
				intent.putExtra("UpTime", GpsUtils.getDateTime());
				intent.putExtra("isFromJDSM", true);
				intent.putExtra("warehouseID", mWarehouseInfo.getId());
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
		// The order of adds fixes the indexes that onActivityResult uses: mDatas.get(0).get(0) is
		// the type row and get(1) the warehouse row.
		LinkedList<BaseData> obj1 = new LinkedList<BaseData>();
		obj1.add(new BaseData(getResources().getString(
				R.string.carallocation_carallocationlistactivity_allocation_type),
				getResources().getString(R.string.please_select), R.drawable.imageview_down_arrow,
				R.layout.base_spinner_item, typeListener, mAllocationType, 0));
		obj1.add(new BaseData(getResources().getString(
				R.string.carallocation_carallocationlistactivity_selectwarehouse),
				getResources().getString(R.string.please_select),null, R.drawable.imageview_down_arrow,
				R.layout.base_text_image_item, warehouseListener));
        mDatas.add(obj1);
        mScrollView.setDataSource(this);
        mScrollView.setDelegate(this);
	}

	private void initData() {

		mAllocationType = new String[] {getResources().getString(R.string.carallocation_carallocationlistactivity_in)
				,getResources().getString(R.string.carallocation_carallocationlistactivity_out)};
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Copies the current type into the first row's mMaxnum on every return, cancelled ones
		// included, before the result is looked at.
		mDatas.get(0).get(0).mMaxnum = mType;
		// Only a RESULT_OK reply with data changes the choice. A cancelled pick keeps the earlier
		// warehouse and row text.
		if (data != null && resultCode == RESULT_OK) {
			switch (requestCode) {
			case CHOOSE_WAREHOUSE:
				mWarehouseInfo = (FormWarehouseInfo) data.getSerializableExtra("Warehouse");
				mDatas.get(0).get(1).mContent = mWarehouseInfo.getWarehouseName();
				mScrollView.refreshListView(0);
				break;
			}
		}
	}
}
