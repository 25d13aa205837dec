/*
 * Builds a visit-track query form: the user can narrow salespeople by post, pick one salesperson,
 * a date, a start and end time, an interval and a locate type, then run a query and open
 * VistTrajectoryDetailActivity with the results. Form rows live in mDatas as three groups, and
 * each listener writes its pick into a field and into its row by fixed group and row index. A post
 * pick returns through onActivityResult, which rebuilds the salesperson spinner. The query answer
 * arrives in VistTrajectoryInformer, which filters it by locate type before handing it on.
 */
package com.zenvotec.crm.declaresign;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.FormGroupPerson;
import com.zenvotec.crm.basicinfo.GroupPersonDB;
import com.zenvotec.crm.memomanage.CommonSelectPersonActivity;
import com.zenvotec.crm.views.BaseActivity;
import com.zenvotec.crm.views.BaseData;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXDateView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.crm.views.YXTimeView;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

/**
 * 走访轨迹查询 Class
 */
public class VistTrajectoryActivity extends BaseActivity {
	/**
	 * Request code for the post picker; onActivityResult ignores results that carry any other
	 * code.
	 */
	private static final int REQUEST_SEL_POST = 2;

	private Calendar mCalendar;
	private Dialog mProgressDialog;
	/**
	 * mPersonList and mGroupPersons are filled together, so the same index names the same person;
	 * the salesperson spinner position is used directly as an index into mGroupPersons.
	 */
	private ArrayList<String> mPersonList;
	private ArrayList<FormGroupPerson> mGroupPersons;
	/**
	 * The "SelectResult" string from the picker; when it is null or empty the post row shows "全部".
	 */
	private String mPersons;
	/**
	 * Semicolon-separated post ids from the picker, split in refreshView and sent back to the
	 * picker as "Participants".
	 */
	private String mPosts;

	/**
	 * Interval choices shown in the spinner; mSelectTime stays 0 until the spinner listener
	 * reports a pick.
	 */
	private String[] mGetTimeSpinner = { "1", "5", "10", "15", "20" };
	/**
	 * Spinner positions 0, 1 and 2 become mLocateStatus, and the informer maps 1 and 2 back to
	 * these same labels.
	 */
	private String[] mLocateStr = { "全部", "GPS定位", "基站定位"};

	private String mStrDate = "";
	private String mStrStartTime = "08:00";
	private String mStrEndTime = "18:00";

	/**
	 * Zero means no salesperson is picked, and the query button refuses to run.
	 */
	private int mPersonId = 0;
	private int mSelectTime = 0;
	private int mLocateStatus = 0;

	private ArrayList<DnTrackQuery> mTrackQueryInfos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initLayoutAndTitle(R.string.visit_trajectory_str, R.string.sales_man_status,
				new YXOnClickListener() {
					@Override
					public void onNewClick(View v) {
						VistTrajectoryActivity.this.finish();
					}
				}, null);
		initBottomButton(0, null, 0, null, 0, null, R.string.query, queryListener, 0, null);
		// Supplies the current date and time to the pickers when the stored strings are empty.
		mCalendar = Calendar.getInstance();
		// Must run before the scroll view is bound, because it fills mDatas, which the view reads
		// as its data source.
		loadData();
		mScrollView.setDataSource(this);
		mScrollView.setDelegate(this);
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

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed picks leave the current post filter and salesperson list unchanged.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		if ((data == null) || (requestCode != REQUEST_SEL_POST)) {
			return;
		}
		Bundle bundle = data.getExtras();
		if (bundle != null) {
			mPersons = bundle.getString("SelectResult");
			mPosts = bundle.getString("SelectedPost");
			String names = bundle.getString("SelectedName");
			refreshView(names);
		}
	}

	/**
	 * Sets the default date, loads group persons for type 1, keeps the selectable ones in the two
	 * parallel lists, and builds the three row groups of the form.
	 */
	private void loadData() {
		mStrDate = GpsUtils.getDate();
		mTrackQueryInfos = new ArrayList<DnTrackQuery>();
		
		ArrayList<FormGroupPerson> allPerson = new ArrayList<FormGroupPerson>();
		mGroupPersons = new ArrayList<FormGroupPerson>();
		allPerson.addAll(GroupPersonDB.getInstance().getGroupPersonList(1));

		mPersonList = new ArrayList<String>();
		for (int i = 0; i < allPerson.size(); i++) {
			FormGroupPerson person = allPerson.get(i);
			// Names containing the frozen marker and persons with flag 3 are left out; refreshView
			// applies the same rule.
			if (person.getName().contains("(冻结)") || (person.getFlag() == 3)) {
				continue;
			}
			mGroupPersons.add(allPerson.get(i));
			mPersonList.add(allPerson.get(i).getName());
		}
		// Group 0 holds post and salesperson, group 1 holds date, start time and end time, and
		// group 2 holds interval and locate type; the listeners and refreshView address rows by
		// these positions, so reordering rows breaks them.
		mDatas.clear();
		LinkedList<BaseData> obj1 = new LinkedList<BaseData>();
		obj1.add(new BaseData("岗    位:", 
				"全部", "", 
				R.drawable.imageview_arrow, R.layout.base_text_image_item, 
				mSelPostListener));
		// The spinner takes an array, so the name list is copied into one of exact size.
		String[] strAry = new String[mPersonList.size()]; 
		mPersonList.toArray(strAry); 
		obj1.add(new BaseData(getResources().getString(R.string.salesman_str), 
				getResources().getString(R.string.please_select), 
				R.drawable.imageview_arrow, 
				R.layout.base_spinner_item, onSalesManItemListener, 
				strAry, 0));
		
		LinkedList<BaseData> obj2 = new LinkedList<BaseData>();
		obj2.add(new BaseData(getResources().getString(R.string.date), 
				mStrDate,
				getResources().getString(R.string.please_select), 
				R.drawable.imageview_arrow, 
				R.layout.base_text_image_item, 
				startDateListener));
		obj2.add(new BaseData(getResources().getString(R.string.start_time), 
				mStrStartTime,
				getResources().getString(R.string.please_select), 
				R.drawable.imageview_arrow, R.layout.base_text_image_item,
				startTimeListener));
		obj2.add(new BaseData(getResources().getString(R.string.end_time), 
				mStrEndTime,
				getResources().getString(R.string.please_select), 
				R.drawable.imageview_arrow, R.layout.base_text_image_item,
				mEndTimeListener));
		
		LinkedList<BaseData> obj3 = new LinkedList<BaseData>();
		obj3.add(new BaseData(getResources().getString(R.string.get_time_area),
				getResources().getString(R.string.please_select), 
				R.drawable.imageview_arrow, R.layout.base_spinner_item, 
				getTimeItemListener, mGetTimeSpinner, 1));
		obj3.add(new BaseData(getResources().getString(R.string.rollcall_status_str),
				getResources().getString(R.string.please_select), 
				R.drawable.imageview_arrow, R.layout.base_spinner_item, 
				getLocateItemListener, mLocateStr, 0));

		mDatas.add(obj1);
		mDatas.add(obj2);
		mDatas.add(obj3);
	}

	/**
	 * Rebuilds the salesperson list from the database after a post pick; only persons whose post
	 * id is among the chosen posts are kept, or all selectable persons when no post is chosen.
	 */
	private void refreshView(String names) {
		if ((mPersons == null) || (mPersons.length() == 0)) {
			mDatas.get(0).get(0).mContent = "全部";
		} else {
			mDatas.get(0).get(0).mContent = names;
		}
		mPersonList.clear();
		mGroupPersons.clear();
		ArrayList<FormGroupPerson> allPerson = new ArrayList<FormGroupPerson>();
		allPerson.addAll(GroupPersonDB.getInstance().getGroupPersonList(1));
		// For example, a value of "3;7" yields {"3","7"}.
		String[] posts = GpsUtils.yxStringSplit(mPosts, ';');

		if ((posts != null) && (posts.length > 0)) {
			for (int i = 0; i < allPerson.size(); i++) {
				// The break stops the scan at the first matching post, so a person is added only
				// once even when several chosen posts match.
				for (int j = 0; j < posts.length; j++) {
					FormGroupPerson person = allPerson.get(i);
					if (person.getName().contains("(冻结)") || (person.getFlag() == 3)) {
						continue;
					}
					// With posts {"3","7"}, a person whose post id is "7" fails at j=0 and is
					// added at j=1.
					if (allPerson.get(i).getPostId().equals(posts[j])) {
						mGroupPersons.add(allPerson.get(i));
						mPersonList.add(allPerson.get(i).getName());
						break;
					}
				}
			}
		} else {
			for (int i = 0; i < allPerson.size(); i++) {
				FormGroupPerson person = allPerson.get(i);
				if (person.getName().contains("(冻结)") || (person.getFlag() == 3)) {
					continue;
				}
				mGroupPersons.add(allPerson.get(i));
				mPersonList.add(allPerson.get(i).getName());
			}
		}

		String[] strAry = new String[mPersonList.size()]; 
		mPersonList.toArray(strAry); 
		// The salesperson row is replaced with a new object carrying the filtered names, because
		// the spinner row holds its own array.
		mDatas.get(0).set(
				1, new BaseData(getResources().getString(R.string.salesman_str), 
						getResources().getString(R.string.please_select), 
						R.drawable.imageview_arrow, 
						R.layout.base_spinner_item, 
						onSalesManItemListener, strAry, 0));

		// Redraws the form so that the new post text and salesperson choices are shown.
		mScrollView.refreshListView(0);
	}

	/**
	 * Receives the query answer; the dialog is closed first so that it never stays open, whatever
	 * the outcome.
	 */
	private class VistTrajectoryInformer implements Informer {
		@Override
		public void informer(int ack, AppType obj) throws IOException {
			mProgressDialog.cancel();
			// Any ack other than 1 is shown to the user as a warning, and no screen is opened.
			if (ack != 1) {
				new WarningView().toast(VistTrajectoryActivity.this, ack, null);
				return;
			}
			DnTrackQueryList resultList = (DnTrackQueryList) obj;
			if (resultList != null) {
				mTrackQueryInfos.clear();
				// Locate type 1 keeps only rows whose status is "GPS定位", and 2 keeps only "基站定位";
				// 0 keeps every row.
				if (mLocateStatus > 0){
					String status = "GPS定位";
					if(mLocateStatus == 2)
						status = "基站定位";
					List<DnTrackQuery> tmp = resultList.getmDnTrackQueyList();
					for (int i = 0; i < tmp.size(); i++) {
						if ( tmp.get(i).getStatus().equals(status) ) {
							mTrackQueryInfos.add(tmp.get(i));
						}
					}
				} else {
					mTrackQueryInfos.addAll(resultList.getmDnTrackQueyList());
				}
				
				Intent intent = new Intent();
				intent.setClass(VistTrajectoryActivity.this, VistTrajectoryDetailActivity.class);
				Bundle bundle = new Bundle();
				// The whole filtered list is passed under the key "DnTrackQuery", which may be
				// empty if no row matched the locate type.
				bundle.putSerializable("DnTrackQuery", mTrackQueryInfos);
				intent.putExtras(bundle);
				startActivity(intent);
			} else {
				new WarningView().toast(VistTrajectoryActivity.this, "走访轨迹查询失败！");
			}
		}
	}

	private View.OnClickListener queryListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Both the salesperson and the date must be set; the start and end times always have
			// values, since their defaults are "08:00" and "18:00".
			if (mPersonId == 0) {
				new WarningView().toast(VistTrajectoryActivity.this, "请选择业务员!");
				return;
			}
			if (TextUtils.isEmpty(mStrDate)) {
				new WarningView().toast(VistTrajectoryActivity.this, "请选择日期!");
				return;
			}
			mProgressDialog = ProgressDialog.show(
					VistTrajectoryActivity.this, 
					getResources().getString(R.string.please_wait),
					getResources().getString(R.string.querying));
			// Cancelling the dialog by hand stops the request in progress through the listener
			// below.
			mProgressDialog.setCancelable(true);
			mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					UpTrackQueryProtocol.getInstance().stopRequst();
				}
			});
			// The locate type is not sent; it is applied on the client side to the rows that come
			// back.
			UpTrackQueryProtocol.getInstance().startQuery(
					mPersonId, mStrDate, mStrStartTime, mStrEndTime, 
					mSelectTime, new VistTrajectoryInformer());
		}
	};

	/**
	 * 选择业务员监听
	 */
	private AdapterView.OnItemSelectedListener onSalesManItemListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// A position of -1 or a missing list leaves the previous mPersonId in place.
			if ((mGroupPersons == null) || (position == -1)) {
				return;
			}
			// The position indexes mGroupPersons, which works only while the spinner's names come
			// from the same filtered list.
			mPersonId = mGroupPersons.get(position).getId();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};
	
	/**
	 * 部门岗位监听
	 */
	private View.OnClickListener mSelPostListener = new YXOnClickListener() {
		@Override
		public void onNewClick(View v) {
			Intent intent = new Intent();
			// The current post ids are passed in so that the picker can show the earlier choice.
			if (mPosts != null) {
				intent.putExtra("Participants", mPosts);
			}
			intent.putExtra("Title", "岗位选择");
			intent.putExtra("IsPost", true);
			intent.setClass(VistTrajectoryActivity.this, CommonSelectPersonActivity.class);
			startActivityForResult(intent, REQUEST_SEL_POST);
		}
	};

	/**
	 * 监听定位频率Spinner
	 */
	private AdapterView.OnItemSelectedListener getTimeItemListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			if (mGetTimeSpinner != null) {
				// Converts the chosen label to a number, for example "10" becomes 10.
				mSelectTime = GpsUtils.strToInt(mGetTimeSpinner[position]);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};
	
	/**
	 * 监听点名定位得到的状态
	 */
	private AdapterView.OnItemSelectedListener getLocateItemListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			mLocateStatus = position;
		}
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	/**
	 * 选择日期的按钮监听
	 */
	private View.OnClickListener startDateListener = new View.OnClickListener() {
		int year;
		int month;
		int day;

		@Override
		public void onClick(View v) {
			// Uses the stored "year-month-day" string when one is set, or else the current date;
			// the stored month is reduced by one to match the zero-based Calendar.MONTH.
			year = (mStrDate.length() == 0 ? 
					mCalendar.get(Calendar.YEAR) : GpsUtils.getDateBytes(mStrDate)[0]);
			month = (mStrDate.length() == 0 ? 
					mCalendar.get(Calendar.MONTH) : GpsUtils.getDateBytes(mStrDate)[1] - 1);
			day = (mStrDate.length() == 0 ? 
					mCalendar.get(Calendar.DAY_OF_MONTH) : GpsUtils.getDateBytes(mStrDate)[2]);
			new YXDateView(VistTrajectoryActivity.this,
					new YXDateView.DateListener() {
						@Override
						public void onDateChange(int year, int month, int day) {
							// The "00" pattern pads values to two digits, so month 3 and day 5
							// give "-03-05".
							String parent = "00";
							DecimalFormat decimal = new DecimalFormat(parent);
							StringBuffer sb = new StringBuffer();
							sb.append(year);
							sb.append("-");
							sb.append(decimal.format(month));
							sb.append("-");
							sb.append(decimal.format(day));
							mStrDate = sb.toString();

							// Row 0 of group 1 is the date row; clearing the hint makes the row
							// show the chosen value.
							mDatas.get(1).get(0).mContent = mStrDate;
							mDatas.get(1).get(0).mHint = null;
							mScrollView.refreshListView(0);
						}
					}, year, month, day);
		}
	};

	/**
	 * 选择开始的时间的按钮监听
	 */
	private View.OnClickListener startTimeListener = new View.OnClickListener() {
		int hour;
		int minute;

		@Override
		public void onClick(View v) {
			// Starts the picker at the stored start time, or at the current time when none is
			// stored.
			hour = (mStrStartTime.length() == 0 ? 
					mCalendar.get(Calendar.HOUR_OF_DAY) : GpsUtils.getTimeBytes(mStrStartTime)[0]);
			minute = (mStrStartTime.length() == 0 ? 
					mCalendar.get(Calendar.MINUTE) : GpsUtils.getTimeBytes(mStrStartTime)[1]);
			new YXTimeView(VistTrajectoryActivity.this,
					new YXTimeView.TimeListener() {
						@Override
						public void onTimeChange(int hour, int minute) {
							String parent = "00";
							DecimalFormat decimal = new DecimalFormat(parent);
							StringBuffer sb = new StringBuffer();
							sb.append(decimal.format(hour));
							sb.append(":");
							sb.append(decimal.format(minute));
							mStrStartTime = sb.toString();
							if (mStrStartTime.length() <= 0) {
								new WarningView().toast(VistTrajectoryActivity.this, "请选择日期");
							} else {
								// Row 1 of group 1 is the start-time row; the end time is not
								// rechecked against the new start.
								mDatas.get(1).get(1).mContent = mStrStartTime;
								mDatas.get(1).get(1).mHint = null;
								mScrollView.refreshListView(0);
							}
						}
					}, hour, minute);
		}
	};

	/**
	 * 选择结束的时间的按钮监听
	 */
	private View.OnClickListener mEndTimeListener = new View.OnClickListener() {
		int hour;
		int minute;

		@Override
		public void onClick(View v) {
			// Starts the picker at the stored end time, or at the current time when none is
			// stored.
			hour = (mStrEndTime.length() == 0 ?
					mCalendar.get(Calendar.HOUR_OF_DAY) :
						GpsUtils.getTimeBytes(mStrEndTime)[0]);
			minute = (mStrEndTime.length() == 0 ? 
					mCalendar.get(Calendar.MINUTE) :
						GpsUtils.getTimeBytes(mStrEndTime)[1]);
			new YXTimeView(VistTrajectoryActivity.this,
					new YXTimeView.TimeListener() {
						@Override
						public void onTimeChange(int hour, int minute) {
							String parent = "00";
							DecimalFormat decimal = new DecimalFormat(parent);
							StringBuffer sb = new StringBuffer();
							sb.append(decimal.format(hour));
							sb.append(":");
							sb.append(decimal.format(minute));
							// The picked value is validated first. On error mStrEndTime and the
							// displayed row keep their old value.
							String endTime = sb.toString();
							// The warning does not stop the handler; the range check below runs
							// only when a start time exists.
							if (mStrStartTime.length() <= 0) {
								new WarningView().toast(
										VistTrajectoryActivity.this,
										getResources().getString(R.string.declare_please_input_start_time_interval));
							}

							if ((mStrStartTime.length() > 0) && (endTime.length() > 0)) {
								// The end time and its row are updated only when the start time
								// comes before the end time.
								if (!GpsUtils.isStartTimeBeforeEndTime(mStrStartTime, endTime)) {
									new WarningView().toast(VistTrajectoryActivity.this, 
											getResources().getString(R.string.declare_please_input_time_err_interval));
								} else {
									mStrEndTime = endTime;
									// Row 2 of group 1 is the end-time row.
									mDatas.get(1).get(2).mContent = mStrEndTime;
									mDatas.get(1).get(2).mHint = null;
									mScrollView.refreshListView(0);
								}
							}
						}
					}, hour, minute);
		}
	};

}
