/*
 * Lists the route plans that CalendarPlanDB holds for the date in the Date extra, showing each
 * plan's franchiser name and approval state. A tap opens RoutinePlanActivity to change that plan,
 * and the title's add button opens it for a new plan; the button is offered only when the work
 * date is before the shown date. A long press asks for confirmation, then starts a delete request
 * through CalendarUpdateProtocol. CalendarUpInformer handles the answer, removing the plan from
 * the database and the list. The list is reloaded on every resume, so edits made in
 * RoutinePlanActivity appear.
 */
package com.zenvotec.crm.routeplan;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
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
import com.zenvotec.crm.basicinfo.CalendarPlanDB;
import com.zenvotec.crm.basicinfo.FormCalendarPlan;
import com.zenvotec.crm.basicinfo.FranchiserDB;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.IOException;
import java.util.ArrayList;

/**
 *	行程计划
 */
public class RoutePlanActivity extends UniversalUIActivity {
	/**
	 * Used as the key for every database lookup and passed on as the Date extra to
	 * RoutinePlanActivity.
	 */
	private String mDateStr = ""; //当前日期
	/**
	 * Holds the position of the plan whose delete request is pending; it is set before the request
	 * starts and read by CalendarUpInformer when the answer arrives.
	 */
	private int mSelIndex = -1; //长按选中项
	/**
	 * getCalendarInfo replaces this list rather than refilling it, and the adapter reads the field
	 * on each call, so it follows the new list.
	 */
	ArrayList<FormCalendarPlan> mCalendarFormList = new ArrayList<FormCalendarPlan>();
	
	private LinearLayout mSmileLayout; //微笑布局
	private Dialog mProgressDialog; //进度提示框
	private ListView mListView;
	private RouteAdapter mAdapter;
	
	 //单击事件，点击查看当前日期行程
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent();
			intent.putExtra("Date", mDateStr);
			intent.putExtra("Modify", true);
			// The tapped plan travels as an Intent extra, so FormCalendarPlan must be Serializable
			// or Parcelable.
			intent.putExtra("CalendarData", mCalendarFormList.get(position));
			intent.setClass(RoutePlanActivity.this, RoutinePlanActivity.class);
			startActivity(intent);
		}
    };
    
    //长按删除
	private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {

		public boolean onItemLongClick(AdapterView<?> parent, final View view, final int position, long id) {
			final String mMsgHint = getResources().getString(R.string.visit_delrecord);
			new DialogView(RoutePlanActivity.this, new DialogView.ConfirmListener(){
				public void onClick() {
					//判断是否是过去的日期，如果是，就给出提示不能删除
					if(GpsUtils.isStartDateBeforeEndDate(mCalendarFormList.get(position).getBeginDate(), GpsUtils.getWorkDate())){
						WarningView warnView = new WarningView();
						warnView.toast(RoutePlanActivity.this, getResources().getString(R.string.routeplan_routeplanactivity_del_prompt));
		        	}else{
		        		mProgressDialog = ProgressDialog.show(RoutePlanActivity.this, 
                			  				getResources().getString(R.string.please_wait), 
                			  				getResources().getString(R.string.routeplan_routeplanactivity_del));
						mProgressDialog.setCancelable(true);
						// Cancelling the progress dialog stops the pending update through the
						// protocol.
						mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
							public void onCancel(DialogInterface dialog) {
			    				CalendarUpdateProtocol.getInstance().stopCalendarUpdate();
							}
                	});
			    		// The position is recorded before the request starts, so the callback
			    		// removes the matching row.
			    		mSelIndex = position;
			    		CalendarUpdateProtocol.getInstance().startCalendarDel(mCalendarFormList.get(position).getId(), 0, new CalendarUpInformer());
		        	}
				}
        	}, mMsgHint).show();
			return true;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mDateStr = getIntent().getStringExtra("Date");
		boolean isPermitAdd = false; 
		// Adding is allowed only when the work date comes before the shown date; otherwise the
		// right button has no text and no listener.
		if(GpsUtils.isStartDateBeforeEndDate(GpsUtils.getWorkDate(), mDateStr)){
			isPermitAdd = true;
		}
		
		String title = new StringBuilder(String.valueOf(mDateStr)).append("行程").toString();
		initLayoutAndTitle(R.layout.common_listview_activity, title,
				isPermitAdd ? getResources().getString(R.string.add_new) : "", 
				new YXOnClickListener(){
					public void onNewClick(View v) {
						finish();
					}
				},
				isPermitAdd ? new YXOnClickListener(){
					public void onNewClick(View v) {
						Intent intent = new Intent();
						intent.putExtra("Date", mDateStr);
						intent.setClass(RoutePlanActivity.this, RoutinePlanActivity.class);
						startActivity(intent);
					}
				} : null);
		// The plans are loaded before findView, so the adapter has a list when it is attached.
		getCalendarInfo();
		findView();
	}

	private void getCalendarInfo() {
		mCalendarFormList.clear();
		mCalendarFormList = CalendarPlanDB.getInstance().getCalendarInfoByDate(mDateStr, 0);
	}

	private void findView() {
		mSmileLayout = (LinearLayout) findViewById(R.id.linearlayout_smile);
		mListView = (ListView) findViewById(R.id.listview);
    	mListView.setOnItemClickListener(itemClickListener); 
    	mListView.setOnItemLongClickListener(itemLongClickListener);
    	
    	mAdapter = new RouteAdapter();
    	mListView.setAdapter(mAdapter); 
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		getCalendarInfo();
    	mAdapter.notifyDataSetChanged(); 
		// A null or empty result shows the smile layout in place of rows.
		if(null == mCalendarFormList || 0 == mCalendarFormList.size()){
        	mSmileLayout.setVisibility(View.VISIBLE);
        }else{
        	mSmileLayout.setVisibility(View.GONE);
        }
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	//-----------行程适配器-------------
	private class RouteAdapter extends BaseAdapter{
        
		public int getCount() {
			return mCalendarFormList.size();
		}

		public Object getItem(int position) {
			return mCalendarFormList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			Container holder = null;
			// Recycled rows keep their Container in the tag, so findViewById runs only once per
			// row view.
			if (convertView == null) {
				convertView = LayoutInflater.from(RoutePlanActivity.this).inflate(R.layout.common_1_line_listview_item, null);
				convertView.setBackgroundColor(getResources().getColor(R.color.white));
				holder = new Container();

				holder.tx1 = (TextView) convertView.findViewById(R.id.text_one_line_item_1);
				holder.tx3 = (TextView) convertView.findViewById(R.id.text_one_line_item_3);
				holder.tx3.setVisibility(View.VISIBLE);

				convertView.setTag(holder);
			} else {
				holder = (Container) convertView.getTag();
			}

			FormCalendarPlan formCalendarPlan = mCalendarFormList.get(position);
			// The franchiser name is looked up in FranchiserDB each time a row is bound.
			holder.tx1.setText(FranchiserDB.getInstance().getFranchiserName(formCalendarPlan.getFranchiserId()));
			// State 1 shows the approved text, and any other value shows the pending text.
			if (formCalendarPlan.getState() == 1) {
				holder.tx3.setText("已审批");
			} else {
				holder.tx3.setText("待审批");
			}

			return convertView;
		}

		class Container {
			TextView tx1;
			TextView tx3;
		}
    }
	
	/**
	 *	 日程更新
	 */
	private class CalendarUpInformer implements Informer{
		public void informer(int result, AppType obj) throws IOException{
			// The progress dialog is closed before any outcome is reported.
			mProgressDialog.cancel();
			// A result of 1 carries a DnCalendarUpdateProtocol answer; ack 1 is success, ack 2 is
			// failure, and other acks show nothing.
			if(1 == result){
				DnCalendarUpdateProtocol calendarUpdateResult = (DnCalendarUpdateProtocol)obj;
				if(1 == calendarUpdateResult.getAck()){
					WarningView warnView = new WarningView();
					warnView.toast(RoutePlanActivity.this, getResources().getString(R.string.routeplan_routeplanactivity_del_success));
					// The local record is deleted by the id in the answer, then the entry at
					// mSelIndex is removed and the list redrawn.
					CalendarPlanDB.getInstance().deleteCalendarInfo(calendarUpdateResult.getId());
                	
					mCalendarFormList.remove(mSelIndex);
                	mAdapter.notifyDataSetChanged(); 
                
                }else if(2 == calendarUpdateResult.getAck()){
					WarningView warnView = new WarningView();
					warnView.toast(RoutePlanActivity.this, getResources().getString(R.string.routeplan_routeplanactivity_del_fail));
				}
			}else{
				WarningView warnView = new WarningView();
				// Any other result code is passed to WarningView to show.
				warnView.toast(RoutePlanActivity.this, result, null);
			}
		}
	}
	
}
