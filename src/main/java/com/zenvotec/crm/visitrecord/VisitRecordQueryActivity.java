/*
 * Collects a start and end date, both today by default, as rows 0 and 1 of one list section, and
 * the query button opens VisitRecordQueryResultActivity with them. Tapping a row opens a date
 * picker. A picked date is kept only if it is not after today and keeps the start no later than
 * the end. Otherwise a toast is shown and the old value stays.
 */
package com.zenvotec.crm.visitrecord;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import android.view.View;

import com.zenvotec.crm.R;
import com.zenvotec.crm.views.BaseActivity;
import com.zenvotec.crm.views.BaseData;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXDateView;
import com.zenvotec.crm.views.YXIndexPath;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.LinkedList;

public class VisitRecordQueryActivity extends BaseActivity {
	private String mStrStartDate = "";
	private String mStrEndDate = "";

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
		initView();
		loadData();
		mScrollView.setDataSource(this);
		mScrollView.setDelegate(this);
		initInsideButton("", null, "",
				null, getResources().getString(R.string.query), new YXOnClickListener() {
			@Override
			public void onNewClick(View v) {
				activitySkip();
			}
		});
	}

@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	private void initData() {
		// Both dates must be set before loadData copies them into the rows.
		mStrStartDate = GpsUtils.getDate();
		mStrEndDate = GpsUtils.getDate();
	}

	private void initView() {
		initLayoutTitle("门店拜访记录");
	}

	private void loadData() {
		// Row 0 is the start date and row 1 the end date; didSelectRowAtIndexPath and
		// onRestoreInstanceState rely on these indexes, so they must change together.
		final LinkedList<BaseData> items = new LinkedList<BaseData>();
		items.add(new BaseData(getResources()
				.getString(R.string.start_date), mStrStartDate, getResources()
				.getString(R.string.please_select),
				R.drawable.imageview_arrow,
		R.layout.base_text_image_item));
		items.add(new BaseData(getResources()
				.getString(R.string.end_date), mStrEndDate, getResources()
				.getString(R.string.please_select),
				R.drawable.imageview_arrow,
		R.layout.base_text_image_item));
		mDatas.add(items);
	}

	private void activitySkip(){
		final Intent intent=new Intent(this, VisitRecordQueryResultActivity.class);
		// Only the two dates are sent, under the keys that the result screen's initData reads.
		intent.putExtra("StartDate", mStrStartDate);
		intent.putExtra("EndDate", mStrEndDate);
		startActivity(intent);
	}
	
	@Override
	public void didSelectRowAtIndexPath(YXIndexPath indexPath) {
		super.didSelectRowAtIndexPath(indexPath);
		if(indexPath.getSection()==0){
			int position = indexPath.getRow();
			if (position == 0) {
				// The picker opens on the stored start date; its month argument is the parsed
				// month minus one, while onDateChange formats the month it receives unchanged.
				int [] dateAry = GpsUtils.getCurDateBytes(mStrStartDate);
				int year = dateAry[0];
				int month = dateAry[1] - 1;
				int day = dateAry[2];
				new YXDateView(this, new YXDateView.DateListener() {
					@Override
					public void onDateChange(int year, int month, int day) {
						// Dates are compared as strings, which matches calendar order only because
						// the format zero-pads each field to a fixed width (month 9 becomes 09 and
						// sorts before 10). A rejected pick only shows a toast.
						String str = String.format("%04d-%02d-%02d", year, month, day);
						if (str.compareTo(GpsUtils.getDate())>0){
							new WarningView().toast(VisitRecordQueryActivity.this, "开始日期不能大于今天!");
						} else if (!TextUtils.isEmpty(mStrEndDate) && str.compareTo(mStrEndDate) > 0){
							new WarningView().toast(VisitRecordQueryActivity.this, "开始日期不能大于结束日期!");
						} else {
							mStrStartDate = str;
							// The field and the row model are both updated and the hint is cleared
							// before row 0 is redrawn.
							mDatas.get(0).get(0).mContent = mStrStartDate;
							mDatas.get(0).get(0).mHint = null;
							mScrollView.refreshListView(0);
						}
					}
				}, year, month, day);
			} else if (position == 1) {
				int [] dateAry = GpsUtils.getCurDateBytes(mStrEndDate);
				int year = dateAry[0];
				int month = dateAry[1] - 1;
				int day = dateAry[2];
				new YXDateView(this, new YXDateView.DateListener() {
					@Override
					public void onDateChange(int year, int month, int day) {
						String str = String.format("%04d-%02d-%02d", year, month, day);
						// The end date gets the same checks as the start date: not after today and
						// not before a non-empty start date.
						if (str.compareTo(GpsUtils.getDate())>0){
							new WarningView().toast(VisitRecordQueryActivity.this, "结束日期不能大于今天!");
						} else if (!TextUtils.isEmpty(mStrStartDate) && str.compareTo(mStrStartDate) < 0){
							new WarningView().toast(VisitRecordQueryActivity.this, "结束日期不能小于开始日期!");
						} else {
							mStrEndDate = str;
							mDatas.get(0).get(1).mContent = mStrEndDate;
							mDatas.get(0).get(1).mHint = null;
							mScrollView.refreshListView(1);
						}
					}
				}, year, month, day);
			} 
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The keys must match the ones read back in onRestoreInstanceState below.
		outState.putString("mStrStartDate", mStrStartDate);
		outState.putString("mStrEndDate", mStrEndDate);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// This runs after onCreate, so the rows built by loadData already exist to receive the
		// restored dates.
		mStrStartDate = savedInstanceState.getString("mStrStartDate");
		mDatas.get(0).get(0).mContent = mStrStartDate;
		mStrEndDate = savedInstanceState.getString("mStrEndDate");
		mDatas.get(0).get(1).mContent = mStrEndDate;
	}
}
