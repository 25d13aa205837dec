/*
 * Shows project reports in an expandable list, one group per report with a single child row of two
 * action buttons, filtered by a keyword box and a time-range spinner. On creation it starts a
 * network query behind a cancelable progress dialog. On success, QueryInfomer replaces both the
 * local ProjectReportDB copy and the in-memory list, and onResume reloads that list from the
 * database. mAllItemAry holds every loaded report and mCurItemAry the filtered subset. refreshList
 * rebuilds the subset from mStrKey and mTimeIndex, and MyAdapter reads the mCurItemAry field on
 * every call, so the subset must be rebuilt before the adapter is notified.
 */
package com.zenvotec.crm.projectreport;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.db.DBUtils;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.IOException;
import java.util.ArrayList;

/**
 * CRM-项目报备清单查询
 * 
 */
public class QueryProjectReportListActivity extends UniversalUIActivity{
	/**
	 * Spinner position for the time filter: 0 is the current month, 1 the range starting three
	 * months back, 2 every report; refreshList and isTimeConfirm branch on these values.
	 */
	private int mTimeIndex = 0;
	
	/**
	 * Labels for project progress values 1 to 3, looked up at progress minus one; a progress of 0
	 * or less shows no label, and progress is expected to be at most 3.
	 */
	private static final String[] mProcess={"25%", "50%", "75%"};
	private MyAdapter mAdapter;
	private EditText mEditFilter;
	private Button mBtnClear;
	private Dialog mProgressDialog;
	/**
	 * Current filter text, kept so that spinner changes and onResume reapply the same keyword.
	 */
	private String mStrKey = "";
	// 所有的项目报备
	private ArrayList<FormProjectReport> mAllItemAry = new ArrayList<FormProjectReport>();
	// 当前显示的项目报备
	private ArrayList<FormProjectReport> mCurItemAry = new ArrayList<FormProjectReport>();
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Handling of the query result calls refreshList, which uses the adapter that initCtrl
        // creates below.
        queryDialog();
        initLayoutAndTitle(R.layout.common_expandablelistview_layout,
        		R.string.query_projectreportlist_activity,
        		R.string.query_projectreportlist_activity_apply,
				new YXOnClickListener() {
					@Override
					public void onNewClick(View v) {
						finish();
					}
		        }, 
		        new YXOnClickListener() {
			        @Override
			        public void onNewClick(View v) {
			        	//点击进入项目报备添加
			            Intent intent=new Intent();
			            intent.setClass(QueryProjectReportListActivity.this, ProjectReportManageActivity.class);
			            startActivity(intent);
			        }
		        });
        initCtrl();
    }
	
    private void queryDialog() {
		mProgressDialog = ProgressDialog.show(this, getResources().getString(R.string.please_wait),
				getResources().getString(R.string.querying));
		mProgressDialog.setCancelable(true);
	    // Cancelling the dialog, whether by the user or by QueryInfomer calling cancel(), stops
	    // the running query.
	    mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				ProjectReportQueryProtocol.getInstance().stopFormProjectReportQuery();
			}
		});
	    ProjectReportQueryProtocol.getInstance().startFormProjectReportQuery(new QueryInfomer());
    }
	
	/**
	 * 初始化控件
	 */
	private void initCtrl() {
		mEditFilter = (EditText) findViewById(R.id.edit_key);
		String hint = getResources().getString(R.string.query_projectreportlist_activity_filter);
		mEditFilter.setHint(hint);
		mEditFilter.addTextChangedListener(filterWatcher);
		mBtnClear = (Button) findViewById(R.id.button_clearedit);
		mBtnClear.setOnClickListener(clearListener);
		// 用来过滤时间条件
		Spinner spinnerTime = (Spinner) findViewById(R.id.spinner_status);
		spinnerTime.setVisibility(View.VISIBLE);
        String[] timeAry = {"当月","前三月","全部"};
        ArrayAdapter<String> timeAdapter = new ArrayAdapter<String>(this, R.layout.common_spinner, timeAry);
        timeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerTime.setAdapter(timeAdapter);
        spinnerTime.setOnItemSelectedListener(timeChooseListener);
		findViewById(R.id.button_choose).setVisibility(View.GONE);
		findViewById(R.id.button_highlevel).setVisibility(View.GONE);
		ExpandableListView expandableListView = (ExpandableListView) findViewById(R.id.expandablelistview);
		mAdapter = new MyAdapter();
		expandableListView.setAdapter(mAdapter);
    	LinearLayout smileLayout = (LinearLayout) findViewById(R.id.linearlayout_smile);
        // Set here from the list as it is now, and again by refreshList on every rebuild.
        if ((mAllItemAry != null) && (mAllItemAry.size() != 0)) {
        	smileLayout.setVisibility(View.GONE);
        } else {
        	smileLayout.setVisibility(View.VISIBLE);
        }
    }
	
	/**
     * 根据过滤条件刷新列表
     */
	protected void refreshList(String key) {
		// Clearing first matters for the filtered branches, which append to mCurItemAry. The
		// show-all branch instead replaces the field with a shallow clone, so the adapter must
		// keep reading the field rather than a saved reference.
		mCurItemAry.clear();
		if (key.length() == 0) {
			if (mTimeIndex == 2) {
				mCurItemAry = (ArrayList<FormProjectReport>) mAllItemAry.clone();
			} else {
				for (int i = 0; i < mAllItemAry.size(); i++) {
					if(isTimeConfirm(mAllItemAry.get(i))){
						mCurItemAry.add(mAllItemAry.get(i));
					}
				}
			}
		} else {
			// Chooses the matching mode from the first byte of the key: an ASCII letter a-z or A-Z
			// sends each candidate through GpsUtils.isContainSZM, while anything else, such as a
			// Chinese character whose bytes are negative as Java bytes, uses a plain substring
			// test on the project name.
			boolean isSZM = false;
			if ( (key.getBytes()[0] >= 'a' && key.getBytes()[0] <= 'z')
					|| (key.getBytes()[0] >= 'A' && key.getBytes()[0] <= 'Z')) {
				isSZM = true;
			}
			for (int i = 0; i < mAllItemAry.size(); i++) {
				// With the all-time option the date check is skipped; otherwise a report must
				// overlap the selected range. Reports with a null project name never match in the
				// substring branch.
				if (mTimeIndex == 2 || isTimeConfirm(mAllItemAry.get(i)))
				{
					if (isSZM == false) {
						//中文
						if (mAllItemAry.get(i).getProjectName()!= null && (mAllItemAry.get(i).getProjectName()).contains(key)) {
							mCurItemAry.add(mAllItemAry.get(i));
						}
					} else {
						//要用模糊查找
						boolean isShopNameContain = GpsUtils.isContainSZM(key, mAllItemAry.get(i).getProjectName());
						if (isShopNameContain) {
							mCurItemAry.add(mAllItemAry.get(i));
						}
					}
				}
			}
		}
		// The placeholder follows the full list, not the filtered one, so it stays hidden when
		// reports exist but none pass the filter.
		mAdapter.notifyDataSetChanged();
		findViewById(R.id.linearlayout_smile).setVisibility(
				(mAllItemAry != null) && (mAllItemAry.size() != 0) ? View.GONE : View.VISIBLE);
	}
	
	/*
	 * 根据时间过滤条件来过滤报备
	 */
	private boolean isTimeConfirm(FormProjectReport form){
		// Keeps a report whose begin-to-end span overlaps limitStart..limitEnd. Dates are compared
		// as strings, which relies on the report dates using the same zero-padded year-month-day
		// form; beginDate and endDate must be non-null.
		boolean isConfirm = true;
		String beginDate = form.getBeginDate();
		String endDate = form.getEndDate();
		int[] curDate = GpsUtils.getCurDateBytes();
		String limitStart = "";
		// The upper bound is the current month with the day GpsUtils.getDay returns for it, shared
		// by both limited options.
		String limitEnd = String.format("%04d-%02d-%02d",
				curDate[0],
				curDate[1],
				GpsUtils.getDay(curDate[0],curDate[1]));
		if(mTimeIndex == 0){
			limitStart = String.format("%04d-%02d-%02d",
					curDate[0],
					curDate[1],
					1);
		} else if(mTimeIndex == 1){
			// 三个月前，跨年时年份减一
			int startYear = curDate[0];
			// Example: in month 2, 2 - 3 = -1 wraps to month 11 of the previous year, so the range
			// starts on day 1 of that month; in month 5 it starts on day 1 of month 2.
			int startMonth = curDate[1] - 3;
			if (startMonth <= 0) {
				startMonth += 12;
				startYear--;
			}
			limitStart = String.format("%04d-%02d-%02d",
					startYear,
					startMonth,
					1);
		}
		// For index 2 limitStart stays empty, so every end date passes the lower test; refreshList
		// does not call this method for that index anyway.
		if(beginDate.compareTo(limitEnd)>0 || endDate.compareTo(limitStart)<0)
			isConfirm = false;
		return isConfirm;
	}
	
	private TextWatcher filterWatcher = new TextWatcher() {
		// Holds the text reported by onTextChanged so afterTextChanged, which runs after it for
		// the same edit, can read it.
		private CharSequence temp;
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			temp = s;
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			mStrKey = temp.toString();
			refreshList(mStrKey);
			// The clear button is shown only while there is filter text.
			if (mStrKey.length() == 0) {
				mBtnClear.setVisibility(View.GONE);
			} else {
				mBtnClear.setVisibility(View.VISIBLE);
			}
		}
	};
	
	private YXOnClickListener clearListener = new YXOnClickListener() {
		@Override
		public void onNewClick(View v) {
			mBtnClear.setVisibility(View.GONE);
			mStrKey = "";
			refreshList(mStrKey);
			// setText also fires filterWatcher, which refreshes again with the empty key and hides
			// the button.
			mEditFilter.setText("");
		}
	};
	
	private AdapterView.OnItemSelectedListener timeChooseListener = new AdapterView.OnItemSelectedListener(){
		
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// Spinner positions are used directly as mTimeIndex values.
			mTimeIndex = position;
			refreshList(mStrKey);
		}
		
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
	};
	
	private class QueryInfomer implements Informer {
        public void informer(int result, AppType obj) throws IOException {
            // cancel() also runs the dialog's cancel listener, so stopFormProjectReportQuery is
            // called on every result.
            mProgressDialog.cancel();
            ProjectReportQueryProtocol.DnProjectReportArray dnResult = (ProjectReportQueryProtocol.DnProjectReportArray)obj;
            // Result 1 means success. The local report store is wiped and refilled from the
            // downloaded list, so a later onResume reads the same data; the table_schedule table
            // is cleared as well.
            if (result == 1) {
            	ProjectReportDB.getInstance().clearProjectReport();
            	mAllItemAry = (ArrayList<FormProjectReport>)dnResult.getFormProjectReportList();
            	if(mAllItemAry != null){
            		DBUtils.getInstance().clearTable("table_schedule");
                	for (int i = 0; i < mAllItemAry.size(); i++) {
                    	ProjectReportDB.getInstance().saveProjectReport(mAllItemAry.get(i));
                    }
                	// Refreshes with an empty key even when mStrKey holds text, so the shown list
                	// ignores the keyword until the next edit or resume.
                	refreshList("");//刷新列表
            	}
            	else{
            		// Replaced with an empty list so later refreshList calls never see null.
            		mAllItemAry = new ArrayList<FormProjectReport>();
            		new WarningView().toast(QueryProjectReportListActivity.this, getResources().getString(R.string.common_query_fail));
            	}
            } else {
            	// Any other result code is passed to WarningView to report.
            	new WarningView().toast(QueryProjectReportListActivity.this, result, null);
            }
        }
    }
	
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on each resume, so the list reflects whatever ProjectReportDB holds at that
		// time, filtered with the current key and time option.
		mAllItemAry = ProjectReportDB.getInstance().getAllProjectReportInfo();
		refreshList(mStrKey);
	}
	
	/**
	 * Exposes mCurItemAry as groups, each with exactly one child row holding two buttons. Group
	 * and child objects are not provided, and all ids are 0 and declared unstable.
	 */
	protected class MyAdapter extends BaseExpandableListAdapter {
        private String mStrReport = getResources().getString(R.string.query_projectreportlist_activity_report);
        private String mStrDetail = getResources().getString(R.string.query_projectreportlist_activity_detail);
		private LayoutInflater mInflater;
		public MyAdapter() {
			mInflater = LayoutInflater.from(QueryProjectReportListActivity.this);
		}
		
		/** 
		 * 获取分组组件
		 */
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			GroupContainer1 holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.common_2_line_listview_item, null);
				holder = new GroupContainer1();
				holder.tv1 = (TextView) convertView.findViewById(R.id.text_two_line_item_1);
				holder.tv3 = (TextView) convertView.findViewById(R.id.text_two_line_item_3);
				holder.tv5 = (TextView) convertView.findViewById(R.id.text_two_line_item_5);
				holder.tv7 = (TextView) convertView.findViewById(R.id.text_two_line_item_7);
				convertView.setTag(holder);
				
				// Visibility and colour are set only when a row is inflated, since a recycled row
				// keeps them.
				holder.tv3.setVisibility(View.VISIBLE);
				holder.tv7.setVisibility(View.VISIBLE);
				holder.tv3.setTextColor(getResources().getColor(R.color.gray));
				holder.tv7.setTextColor(getResources().getColor(R.color.gray));
			} else {
				holder = (GroupContainer1) convertView.getTag();
			}
			String process = "";
			//项目进度
			if (mCurItemAry.get(groupPosition).getProjectProgress()>0){
				process = mProcess[mCurItemAry.get(groupPosition).getProjectProgress()-1];
			}
			holder.tv1.setText(mCurItemAry.get(groupPosition).getProjectName());//项目名称
			holder.tv3.setText(process);
			holder.tv5.setText(mCurItemAry.get(groupPosition).getFranchiserName());//总加盟商名称
			// Contract scale is shown followed by the 万元 unit.
			holder.tv7.setText(mCurItemAry.get(groupPosition).getContractScale()+"万元");//合同规模
			return convertView;
		}
		
		private class GroupContainer1 {
			public TextView tv1;
			public TextView tv3;
			public TextView tv5;
			public TextView tv7;
		}
		
		public Object getChild(int groupPosition, int childPosition) {
			return null;
		}
		
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}
		
		/**
		 * 获取详细栏位组件
		 */
		@Override
		public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			ChildContainer holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.common_expandablelist_two_button, null);
				holder = new ChildContainer();
				holder.btn1 = (Button) convertView.findViewById(R.id.button_1);
				holder.btn2 = (Button) convertView.findViewById(R.id.button_2);
				convertView.setTag(holder);
			} else {
				holder = (ChildContainer) convertView.getTag();
			}
			// Texts and listeners are reapplied on every bind because a recycled child view may
			// have belonged to another group. Each listener captures this groupPosition and reads
			// mCurItemAry when clicked.
			holder.btn1.setText(mStrReport);
			holder.btn2.setText(mStrDetail);

			holder.btn1.setVisibility(View.VISIBLE);
			holder.btn1.setOnClickListener(new YXOnClickListener() {
				@Override
				public void onNewClick(View v) {
					//project progress
					Intent intent = new Intent();
					// Opens the progress report screen with this project's id.
					intent.putExtra("ProjectId", mCurItemAry.get(groupPosition).getId());
					intent.setClass(QueryProjectReportListActivity.this, ReportScheduleActivity.class);
					startActivity(intent);
				}
			});
			
			holder.btn2.setOnClickListener(new YXOnClickListener() {
				@Override
				public void onNewClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("ProjectId", mCurItemAry.get(groupPosition).getId());
					// Opens ProjectReportManageActivity for this project with Type 1, unlike the
					// title-bar button, which passes no extras.
					intent.putExtra("Type", 1);
					intent.setClass(QueryProjectReportListActivity.this, ProjectReportManageActivity.class);
					startActivity(intent);
				}
			});
			return convertView;
		}

		public int getChildrenCount(int groupPosition) {
			// Every group has exactly one child, the button row.
			return 1;
		}

		public Object getGroup(int groupPosition) {
			return null;
		}

		
		public int getGroupCount() {
			return mCurItemAry.size();
		}

		public long getGroupId(int groupPosition) {
			return 0;
		}

		public boolean hasStableIds() {
			return false;
		}

		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

		private class ChildContainer {
			public Button btn1;
			public Button btn2;
		}
	}
}
