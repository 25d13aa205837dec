/*
 * Screen that asks for an allocation type from a two-item spinner, then opens
 * CarAllocationGroupActivity for a new bill and closes itself. The spinner listener records the
 * chosen position in mType, and the confirm listener reads mType when it builds the Intent. The
 * value passed is therefore the position selected last, or 0 if no selection event has arrived.
 */
package com.zenvotec.crm.carsale.allocation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.views.BaseActivity;
import com.zenvotec.crm.views.BaseData;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.LinkedList;

/**
 * 新建调拨申请：选择调拨类型（调入/调出），确定后以新单号 0 和当前时间打开调拨申请页。
 */
public class CarAddAllocationActivity extends BaseActivity {
	private String[] mAllocationType = null;
	private int mType;

	private AdapterView.OnItemSelectedListener typeListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// The position maps straight to the type value passed on: 0 is the first array entry
			// (in) and 1 is the second (out).
			mType = position;
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	private YXOnClickListener confirmListener = new YXOnClickListener() {
		@Override
		public void onNewClick(View v) {
			Intent intent = new Intent(CarAddAllocationActivity.this,
					CarAllocationGroupActivity.class);
			// UpTime is taken when confirm is tapped, not when the screen was opened.
			intent.putExtra("BillId", 0);
			intent.putExtra("Type", mType);
			intent.putExtra("UpTime", GpsUtils.getDateTime());
			startActivity(intent);
			// finish() removes this screen from the back stack, so pressing back on the next page
			// skips it.
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAllocationType = new String[] {getResources().getString(R.string.carallocation_carallocationlistactivity_in)
				,getResources().getString(R.string.carallocation_carallocationlistactivity_out)};
		initLayoutTitle(R.string.carallocation_carallocationlistactivity_new_allocation);
		LinkedList<BaseData> obj1 = new LinkedList<BaseData>();
		obj1.add(new BaseData(getResources().getString(
				R.string.carallocation_carallocationlistactivity_allocation_type),
				getResources().getString(R.string.please_select), R.drawable.imageview_down_arrow,
				R.layout.base_spinner_item, typeListener, mAllocationType, 0));
		mDatas.add(obj1);
		mScrollView.setDataSource(this);
		mScrollView.setDelegate(this);
		initInsideButton(0, null, R.string.confirm, confirmListener);
	}
}
