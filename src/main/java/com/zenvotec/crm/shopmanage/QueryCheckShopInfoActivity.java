/*
 * Lists shop check records for a date range and keyword, loaded from a JSON service one page at a
 * time into a pull-to-refresh list. onCreate sets the default range to the first and last day of
 * the current month, builds the views and listeners, then runs the first query. Every query runs
 * CheckShopInfoQueryAsynTask with the same procedure name, the current mPage start and end, the
 * two dates and the keywords. QueryHandler appends each returned page to mResultList, marks the
 * last page when a short page arrives, and refreshes the adapter. Tapping a row opens
 * CheckShopInfoActivity for a result, and an OK result removes that row.
 */
package com.zenvotec.crm.shopmanage;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvotec.crm.R;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.views.ZenvotecDateView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.views.pulllistview.PullToRefreshBase;
import com.zenvotec.crm.views.pulllistview.PullToRefreshListView;
import com.zenvotec.framework.utils.GpsUtils;
import com.zenvotec.framework.utils.PageUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class QueryCheckShopInfoActivity extends Activity {

	/**
	 * Request code passed to startActivityForResult and matched again in onActivityResult.
	 */
	private static int CHECKSHOPINFOCODE = 10001;
	private TextView mTxtStartDate; // 选择的开始日期
	private TextView mTxtEndDate; // 选择的结束日期
	private EditText mEditKeyWords; // 输入查询关键字
	private Button mQueryBT; // 查询按钮
	private PullToRefreshListView mPullRefreshListView; // 显示结果列表
	private ListView mLvResult = null;
	/**
	 * Calendar taken at startup, used for the picker's starting date when a date string is empty.
	 */
	private Calendar c;

	private String mStrStartDate = ""; // 开始时间
	private String mStrEndDate = ""; // 结束时间
	private String mKeywords = ""; // 查询关键字

	private ArrayList<CheckShopInfo> mResultList;
	private ProgressDialog progressDialog;
	private QueryHandler queryHandler;
	private CheckShopInfoQueryAsynTask asynTask;
	/**
	 * Index into mResultList of the last tapped row, which is the list position minus one.
	 */
	private int selectIndex;
	/**
	 * Stops startQuery from starting a second query. It is set when startQuery begins and cleared
	 * by QueryHandler or by cancelling the progress dialog.
	 */
	private boolean mRunning = false;

	/**
	 * Paging window whose start and end are sent with each request. It is replaced by a fresh one
	 * with page size 10 whenever the list restarts from the first page.
	 */
	private PageUtil mPage = new PageUtil();

	private ShopListAdapter shopListAdapter;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Removes the row only when the detail screen returns OK. The bounds check covers a list
		// that was cleared or reloaded after the tap.
		if (requestCode == CHECKSHOPINFOCODE && resultCode == RESULT_OK) {
			if (selectIndex < mResultList.size()) {
				mResultList.remove(selectIndex);
				shopListAdapter.notifyDataSetChanged();
			}
		}
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_query_checkshopinfo);
		// initData runs first because initView shows the date strings it sets. setListener needs
		// the views from initView. startQuery creates the queryHandler that the listeners pass to
		// later tasks.
		initData();
		initTitleBar();
		initView();
		setListener();
		startQuery();
	}

	private void initData() {
		c = Calendar.getInstance();
		String curDate = GpsUtils.getDate();
		// Keeps the year-month prefix of today's date string and appends "-01" to get the first
		// day of the month.
		this.mStrStartDate = curDate.substring(0, 7) + "-01";
		int year = GpsUtils.getCurDate()[0];
		int month = GpsUtils.getCurDate()[1];
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, GpsUtils.getCurDate()[0]);
		// Calendar.MONTH is zero-based, so one is subtracted. getActualMaximum then gives the
		// number of days in that month, for example 30 for month 4.
		calendar.set(Calendar.MONTH, GpsUtils.getCurDate()[1] - 1);
		int endDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		// Zero-padded yyyy-MM-dd. Month 4 with endDay 30 ends in "-04-30".
		mStrEndDate = String.format("%04d-%02d-%02d", year, month, endDay);
		mKeywords = "";
		mResultList = new ArrayList<CheckShopInfo>();
		// Page size 10. QueryHandler treats a page of fewer than 10 rows as the last one.
		mPage.setPageSize(10);
	}

	private void initView() {
		mEditKeyWords = (EditText) findViewById(R.id.edit_keywords);
		mTxtStartDate = (TextView) findViewById(R.id.text_starttime);
		mTxtStartDate.setText(mStrStartDate);
		mTxtEndDate = (TextView) findViewById(R.id.text_endtime);
		mTxtEndDate.setText(mStrEndDate);
		mQueryBT = (Button) findViewById(R.id.query);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.result_listview);
		mPullRefreshListView.setPullDownLabel("下拉加载更多");
		mPullRefreshListView.setPullDownReleaseLabel("释放加载更多");
		mPullRefreshListView.setPullUpLabel("滑动加载更多");
		mPullRefreshListView.setPullUpReleaseLabel("释放加载更多");
		mLvResult = mPullRefreshListView.getRefreshableView();
		TextView noSmsData = (TextView) findViewById(R.id.noSmsData);
		// The empty view appears whenever the adapter count is zero, including after a reset
		// clears the list.
		mLvResult.setEmptyView(noSmsData);
	}

	private void initTitleBar() {
		((Button) findViewById(R.id.common_btn_right)).setVisibility(View.GONE);
		((TextView) findViewById(R.id.commontitle_textview)).setText("门店审批");
		Button btnSearch = (Button) findViewById(R.id.common_btn_left);
		btnSearch.setVisibility(View.VISIBLE);
		btnSearch.setWidth(Global.G.getTwoWidth());
		btnSearch.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				finish();
			}
		});
	}

	private void setListener() {
		// Pulling down reloads from the first page, while mRefreshListener loads the next page.
		mPullRefreshListView.setOnPullDownRefreshListener(mPullDownListener);
		mPullRefreshListView.setOnRefreshListener(mRefreshListener);
		mLvResult.setOnItemClickListener(resultItemClickListener);
		shopListAdapter = new ShopListAdapter();
		mLvResult.setAdapter(shopListAdapter);

		mTxtStartDate.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				// Opens the picker on the current start date. The month from GpsUtils.getDateBytes
				// is reduced by one, so the picker takes a zero-based month. Today's date from c
				// is used when the string is empty.
				new ZenvotecDateView(QueryCheckShopInfoActivity.this, new ZenvotecDateView.DateListener() {

					@Override
					public void onDateChange(int year, int month, int day) {
						// The "00" pattern pads single digits, so month 3 becomes "03". This keeps
						// the string in the same yyyy-MM-dd form that initData produces.
						String parten = "00";
						DecimalFormat decimal = new DecimalFormat(parten);
						
						StringBuffer sb = new StringBuffer();
						
						sb.append(year); 
						sb.append("-"); 
						sb.append(decimal.format(month));
						sb.append("-"); 
						sb.append(decimal.format(day));

						mTxtStartDate.setText(sb.toString());
						mStrStartDate = sb.toString();
					}
				}, mStrStartDate.length() == 0 ? c.get(Calendar.YEAR)
						: GpsUtils.getDateBytes(mStrStartDate)[0],
						mStrStartDate.length() == 0 ? c.get(Calendar.MONTH)
								: GpsUtils.getDateBytes(mStrStartDate)[1] - 1,
						mStrStartDate.length() == 0 ? c
								.get(Calendar.DAY_OF_MONTH) : GpsUtils
								.getDateBytes(mStrStartDate)[2], 0);
			}
		});

		mTxtEndDate.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				// Same as the start-date picker, but it reads and writes the end date.
				new ZenvotecDateView(QueryCheckShopInfoActivity.this, new ZenvotecDateView.DateListener() {
					@Override
					public void onDateChange(int year, int month, int day) {
						String parten = "00";
						DecimalFormat decimal = new DecimalFormat(parten);
						
						StringBuffer sb = new StringBuffer();
						
						sb.append(year); 
						sb.append("-"); 
						sb.append(decimal.format(month));
						sb.append("-"); 
						sb.append(decimal.format(day));

						mTxtEndDate.setText(sb.toString());
						mStrEndDate = sb.toString();
					}
				}, mStrEndDate.length() == 0 ? c.get(Calendar.YEAR)
						: GpsUtils.getDateBytes(mStrEndDate)[0],
						mStrEndDate.length() == 0 ? c.get(Calendar.MONTH)
								: GpsUtils.getDateBytes(mStrEndDate)[1] - 1,
						mStrEndDate.length() == 0 ? c
								.get(Calendar.DAY_OF_MONTH) : GpsUtils
								.getDateBytes(mStrEndDate)[2], 0);
			}
		});

		mEditKeyWords.addTextChangedListener(new TextWatcher() {
			// Holds the text last seen in onTextChanged, which TextWatcher calls before
			// afterTextChanged.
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
				// Stores the trimmed keyword and resets paging so the next load starts at page
				// one. It does not start a query by itself.
				String keyWords = temp.toString().trim();
				mKeywords = keyWords == null ? "" : keyWords;
				mPage = new PageUtil();
				mPage.setPageSize(10);
			}
		});

		mQueryBT.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				// Reads the field again, untrimmed, so the keyword sent by this button is the raw
				// text.
				String keyWords = mEditKeyWords.getText().toString();
				mKeywords = keyWords == null ? "" : keyWords;
				// Two checks, each showing a toast and sending no request on failure: the start
				// date against today, then the start date against the end date.
				if (!GpsUtils.isStartDateBeforeEndDate(mStrStartDate, GpsUtils.getDate())) {
					Toast.makeText(QueryCheckShopInfoActivity.this,
							"开始日期不能晚于当前日期", Toast.LENGTH_SHORT).show();
				} else if (!GpsUtils.isStartDateBeforeEndDate(mStrStartDate, mStrEndDate)) {
					Toast.makeText(QueryCheckShopInfoActivity.this,
							"开始日期不能晚于结束日期", Toast.LENGTH_SHORT).show();
				} else {
					// Clears the rows and resets the page before fetching page one. Unlike
					// startQuery, this shows no progress dialog and leaves mRunning alone.
					mResultList.clear();
					shopListAdapter.notifyDataSetChanged();
					mPage = new PageUtil();
					mPage.setPageSize(10);
					asynTask = new CheckShopInfoQueryAsynTask(
							QueryCheckShopInfoActivity.this, queryHandler);
					// The argument order is URL, procedure name, page start, page end, start date,
					// end date, keywords. Every call site uses the same order.
					asynTask.execute(Global.G.getJsonUrl(),
							"Up_GLJ_QueryCheckShopInfo", mPage
									.getStart(), mPage.getEnd(), mStrStartDate,
							mStrEndDate, mKeywords);
				}
			}
		});
	}

	// 开始查询
	private void startQuery() {
		// The list is cleared even when a query is already running and no new one starts.
		mResultList.clear();
		if (!mRunning) {
			mRunning = true;
			progressDialog = ProgressDialog.show(this, "请等待", "正在查询...");
			progressDialog.setCancelable(true);
			// Cancelling the dialog clears mRunning and cancels the running task, so a later
			// startQuery can run again.
			progressDialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							mRunning = false;
							if (asynTask != null) {
								asynTask.cancel(true);
								asynTask = null;
							}

							if (asynTask != null) {
								asynTask = null;
							}
						}
					});
			// Created here on the UI thread, so its messages are handled on that thread. The
			// button and refresh listeners reuse it.
			queryHandler = new QueryHandler();
			asynTask = new CheckShopInfoQueryAsynTask(this, queryHandler);
			asynTask.execute(Global.G.getJsonUrl(),
					"Up_GLJ_QueryCheckShopInfo", mPage.getStart(),
					mPage.getEnd(), mStrStartDate, mStrEndDate, mKeywords);
		}
	}

	private AdapterView.OnItemClickListener resultItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, final View view,
				int position, long id) {
			// List positions are one ahead of mResultList indexes. selectIndex keeps the list
			// index so onActivityResult removes the same entry.
			selectIndex = position - 1;
			CheckShopInfo selectCheckShopInfo = mResultList.get(position - 1);
			Intent intent = new Intent();
			intent.putExtra("CheckShopInfo", selectCheckShopInfo);
			intent.setClass(QueryCheckShopInfoActivity.this,
					CheckShopInfoActivity.class);
			startActivityForResult(intent, CHECKSHOPINFOCODE);
		}
	};

	private PullToRefreshBase.OnRefreshListener mRefreshListener = new PullToRefreshBase.OnRefreshListener() {
		@Override
		public void onRefresh() {
			// If more pages remain, advances mPage and fetches the next one. Otherwise it only
			// shows a toast and ends the refresh so the list stops waiting.
			if (!mPage.getIsEnd()) {
				mPage.nextPage();
				asynTask = new CheckShopInfoQueryAsynTask(
						QueryCheckShopInfoActivity.this, queryHandler);
				asynTask.execute(Global.G.getJsonUrl(),
						"Up_GLJ_QueryCheckShopInfo", mPage
								.getStart(), mPage.getEnd(), mStrStartDate,
						mStrEndDate, mKeywords);
			} else {
				Toast.makeText(QueryCheckShopInfoActivity.this, "所有数据已下发",
						Toast.LENGTH_SHORT).show();
				shopListAdapter.notifyDataSetChanged();
				mPullRefreshListView.onRefreshComplete();
			}
		}
	};

	private PullToRefreshBase.OnRefreshListener mPullDownListener = new PullToRefreshBase.OnRefreshListener() {
		@Override
		public void onRefresh() {
			// Full reload: empties the rows, resets paging to page size 10, and fetches page one
			// with the current filters.
			mResultList.clear();
			shopListAdapter.notifyDataSetChanged();
			mPage = new PageUtil();
			mPage.setPageSize(10);
			asynTask = new CheckShopInfoQueryAsynTask(
					QueryCheckShopInfoActivity.this, queryHandler);
			asynTask.execute(Global.G.getJsonUrl(),
					"Up_GLJ_QueryCheckShopInfo", mPage
							.getStart(), mPage.getEnd(), mStrStartDate,
					mStrEndDate, mKeywords);
		}
	};

	private class QueryHandler extends Handler {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every message, whatever its result, clears mRunning and closes the progress dialog.
			mRunning = false;
			if (progressDialog != null) {
				progressDialog.cancel();
				progressDialog = null;
			}
			// Only what == 0 is read. Any other code just refreshes the list and ends the pull
			// gesture.
			if (msg.what == 0) {
				CheckShopInfoAck dataInfo = (CheckShopInfoAck) msg.obj;
				if (dataInfo == null) {
					new ShowWarningDialog().openAlertWin(
							QueryCheckShopInfoActivity.this, "查询失败，请重新查询",
							false);
				} else {
					// Ack type 1 means success, and any other value shows the failure dialog.
					if (dataInfo.getAckType() == 1) {
						ArrayList<CheckShopInfo> arrayList = dataInfo
								.getFormData();
						if (arrayList != null && arrayList.size() > 0) {
							mResultList.addAll(arrayList);
							// A short page ends paging. With page size 10 and 4 rows back,
							// toEnd(4) is called, and the next pull-up shows the toast without
							// sending a request.
							if (arrayList.size() < mPage.getPageSize()) {
								mPage.toEnd(arrayList.size());
								Toast.makeText(QueryCheckShopInfoActivity.this,
										"所有数据已下发", Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(QueryCheckShopInfoActivity.this,
										"上拉加载更多", Toast.LENGTH_SHORT).show();
							}
						} else if (!mResultList.isEmpty()) {
							mPage.toEnd(0);
							Toast.makeText(QueryCheckShopInfoActivity.this,
									"所有数据已下发", Toast.LENGTH_SHORT).show();
						} else {
							new ShowWarningDialog().openAlertWin(
									QueryCheckShopInfoActivity.this, "您查询的时间段内没有数据",
									false);
						}
					} else {
						new ShowWarningDialog().openAlertWin(
								QueryCheckShopInfoActivity.this, "查询失败，请重新查询",
								false);
					}

				}
			}
			// Runs for every message so the list redraws and any pull gesture finishes.
			shopListAdapter.notifyDataSetChanged();
			mPullRefreshListView.onRefreshComplete();
		}
	}

	private class ShopListAdapter extends BaseAdapter {
		public ShopListAdapter() {
		}

		public int getCount() {
			// Returns 0 once onDestroy has set mResultList to null.
			return mResultList == null ? 0 : mResultList.size();
		}

		public Object getItem(int position) {
			return mResultList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Inflates a row only when none is recycled, and keeps its two text views in a
			// ViewHolder tag so reused rows skip findViewById.
			if (convertView == null) {
				convertView = LayoutInflater.from(
						QueryCheckShopInfoActivity.this).inflate(
						R.layout.common_listview_item3, null);
				holder = new ViewHolder();
				holder.tx1 = (TextView) convertView.findViewById(R.id.text);
				holder.tx2 = (TextView) convertView.findViewById(R.id.num);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			CheckShopInfo checkShopInfo = (CheckShopInfo) getItem(position);

			// The first text shows the customer name and the second shows the YDName value.
			holder.tx1.setText(checkShopInfo.getCustomerName());
			holder.tx2.setText(checkShopInfo.getYDName());
			return convertView;
		}

		class ViewHolder {
			TextView tx1;
			TextView tx2;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Drops the rows, cancels any running task and dismisses a visible dialog.
		if (mResultList != null) {
			mResultList.clear();
			mResultList = null;
		}

		if (queryHandler != null) {
			queryHandler = null;
		}

		if (asynTask != null) {
			asynTask.cancel(true);
			asynTask = null;
		}

		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
