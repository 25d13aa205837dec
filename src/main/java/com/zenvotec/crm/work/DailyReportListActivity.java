/*
 * Lists the daily work-log records that VisitedShopDB stores under right code "M_GZRZ", one row
 * per record showing its in-time and submit status. Tapping a row opens VisitStepActivity for that
 * record's shop ID. The add action takes the stored leave ID as the new record's target and opens
 * the same activity. A long press on an unsubmitted record asks to delete it. onCreate loads the
 * data and builds the list; onResume reloads it each time the screen shows and switches the
 * empty-state layout.
 */
package com.zenvotec.crm.work;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.crm.visit.VisitStepActivity;
import com.zenvotec.crm.visit.VisitedShopDB;
import com.zenvotec.crm.visit.VisitedShopInfo;
import com.zenvotec.framework.preferences.PrefsSys;

import java.util.ArrayList;

public class DailyReportListActivity extends UniversalUIActivity {
	/**
	 * Used both to filter the database query and as the "RightCode" extra handed to
	 * VisitStepActivity.
	 */
	private String mRightCode = "M_GZRZ";
	private LinearLayout mSmileLayout;
	/**
	 * Indexed by a record's upload flag: 0 gives the not-submitted text, 1 gives the submitted
	 * text.
	 */
	private String[] mStatusAry;
	private ListView mListView;
	private RouteAdapter mAdapter;
	/**
	 * Created once and refilled in place, so the adapter always reads this same list object.
	 */
	private ArrayList<VisitedShopInfo> mVisitedShopInfoList = new ArrayList<VisitedShopInfo>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The first listener closes the screen; the second starts a new record.
		initLayoutAndTitle(R.layout.common_listview_activity, R.string.work_dailyreportlistactivity,
				R.string.add_new, new YXOnClickListener() {
			public void onNewClick(View button) {
				finish();
			}		
		}, new YXOnClickListener() {
			public void onNewClick(View button) {
				// the current leave id is used for the new record, the next one is reserved
				int id = PrefsSys.getLeaveId();
				PrefsSys.setLeaveId(id - 1);
				// The visit calendar ID is reset to 0 before a new record is opened.
				PrefsSys.setVisitCalendarId(0);
				Intent intent = new Intent();
				intent.putExtra("TargetId", id);
				intent.putExtra("RightCode", mRightCode);
				intent.setClass(DailyReportListActivity.this, VisitStepActivity.class);
				startActivity(intent);		
			}			
		});
        // initParam must run before any row is drawn, because getView reads mStatusAry; findView
        // creates mAdapter, which onResume then uses.
        initParam();
        getVisitedInfo();
        findView();
	
	}
	private void initParam() {
		mStatusAry = new String[] { 
				this.getResources().getString(R.string.work_querydailyworkactivity_notsubmit),
				this.getResources().getString(R.string.work_querydailyworkactivity_alreadysubmit)};
	}
	private void getVisitedInfo(){
		// Clearing first stops repeated loads from onResume from adding duplicate rows.
		mVisitedShopInfoList.clear();
		VisitedShopDB.getInstance().getAllVisitedBriefInfo(mRightCode, mVisitedShopInfoList);
	}
	private void findView() {
		mSmileLayout = (LinearLayout)findViewById(R.id.linearlayout_smile);
		mListView = (ListView)findViewById(R.id.listview);
		mListView.setOnItemClickListener(itemClickListener);
		mListView.setOnItemLongClickListener(itemLongClickListener);

		mAdapter = new RouteAdapter();
		mListView.setAdapter(mAdapter);
}
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("RightCode", mRightCode);
				// A row position is also the list index, because the adapter shows the list in
				// order.
				intent.putExtra("TargetId", mVisitedShopInfoList.get(position).getShopId());
				intent.setClass(DailyReportListActivity.this, VisitStepActivity.class);
				startActivity(intent);	
		}
	};
	
	private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
		public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
			// Returning false for a submitted record (flag 1) leaves the long press unconsumed and
			// shows no dialog.
			if (mVisitedShopInfoList.get(position).getIsUpload() == 1)
				return false;
			String mMsgHint = getResources().getString(R.string.visit_delrecord);
			new DialogView(DailyReportListActivity.this, new DialogView.ConfirmListener() {			
				public void onClick() {
					// Deletes by visit ID, then calls onResume directly to reload the list and
					// update the empty-state layout.
					VisitedShopDB.getInstance().clearDataByVisitId(mVisitedShopInfoList.get(position).getVisitId());
					onResume();
				}
			}, mMsgHint).show();
			return true;
		}	
	};
	private class RouteAdapter extends BaseAdapter {
		
		public int getCount() {
			return mVisitedShopInfoList.size();
		}
		public Object getItem(int position) {
			return mVisitedShopInfoList.get(position);
		}
		public long getItemId(int position) {
			// The row ID is the position itself, not a database ID.
			return position;
		}
		public View getView(int position, View convertView, ViewGroup parent) {
			Container holder;
			View view = convertView;
			
			// New rows are inflated and their TextViews cached in a tag holder; recycled rows
			// reuse that holder and skip the lookups.
			if (view == null) {
				view = LayoutInflater.from(DailyReportListActivity.this).inflate(
						R.layout.common_1_line_listview_item, null);
				view.setBackgroundColor(getResources().getColor(R.color.white));
				holder = new Container();
				holder.tx1 = (TextView) view.findViewById(R.id.text_one_line_item_1);
				holder.tx3 = (TextView) view.findViewById(R.id.text_one_line_item_3);
				holder.tx3.setVisibility(View.VISIBLE);
				view.setTag(holder);
			} else {
				holder = (Container) view.getTag();
			}
			VisitedShopInfo reportInfo = mVisitedShopInfoList.get(position);
			holder.tx1.setText(reportInfo.getInTime());
			// The upload flag is used as an array index, so it must be 0 or 1.
			holder.tx3.setText(mStatusAry[reportInfo.getIsUpload()]);
			
			return view;
		}
		
		class Container {
			TextView tx1;
			TextView tx3;
		}
}
	@Override
	protected void onResume() {
		super.onResume();
		getVisitedInfo();
		mAdapter.notifyDataSetChanged();
    	// The empty-state layout shows only when the reload found no records.
    	if(mVisitedShopInfoList == null || mVisitedShopInfoList.size() == 0){
    		mSmileLayout.setVisibility(View.VISIBLE);
    	}else {
    		mSmileLayout.setVisibility(View.GONE);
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
	protected void onDestroy() {
		super.onDestroy();
	}
}
