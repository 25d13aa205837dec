/*
 * Lists, for a chosen past work day, each staff member with a shop count returned by a backend
 * query, and lets the user open or start an inspection for one of them. Each day button sets mDate
 * and calls queryVisitRouteList, which clears the list, starts a BaseDbIoProtocol request and
 * shows a cancellable progress dialog. VisitRouteInformer then parses the reply into
 * QueryVisitRouteForm rows and refreshes the adapter. A row's inspect label runs a second query;
 * VisitRouteShopInformer marks the returned shops selected, saves them through InspectCheckShopDB
 * and opens TodayInspectCheckActivity. The reply handlers read mDate, mStaffId and mStaffName when
 * the reply arrives, so these fields must be set before each request starts.
 */
package com.zenvotec.crm.visit.todaycheck;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zenvotec.crm.R;
import com.zenvotec.crm.dbio.BaseDbIoProtocol;
import com.zenvotec.crm.dbio.DnDbIoProtocol;
import com.zenvotec.crm.views.AutoLoadPull2RefreshListView;
import com.zenvotec.crm.views.CommonActivity;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class RouteInpectCheckActivity extends CommonActivity
		implements AutoLoadPull2RefreshListView.OnLoadMoreListener, AutoLoadPull2RefreshListView.OnRefreshListener  {
	/**
	 * Date of the current query. It stays empty until a day button is pressed and is read by both
	 * reply handlers, the header label and the row click.
	 */
	protected String mDate = "";

	private TextView mDateTxt;
	private Button mBtn1;
	private Button mBtn2;
	private Button mBtn3;
	private Button mBtn4;
	private LinearLayout mHintTxt;
	private ListView mListview;
	private routeListAdapter mAdapter;
	private ProgressDialog mProgressDialog;
	/**
	 * Holds only the most recent request. Each query replaces it, so the dialog's cancel listener
	 * stops whichever request started last.
	 */
	private BaseDbIoProtocol mBaseDbIoProtocol;
	/**
	 * The adapter reads this list directly, so every change to it must be followed by
	 * notifyDataSetChanged.
	 */
	private ArrayList<QueryVisitRouteForm> mRouteList = new ArrayList<QueryVisitRouteForm>();
	/**
	 * Set by queryRouteShop and passed to saveInspectCheckShop when the shop reply arrives.
	 */
	protected int mStaffId;
	protected String mStaffName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.route_inspectcheck_activity);
		initTitle();
		initCtrl();
		setLinstener();
	}

	private void initTitle() {
		// set title
		TextView title = (TextView) findViewById(R.id.text_title);
		title.setText(getResources().getString(R.string.activity_today_route_inspectcheck));

		// set common back button
		Button btnLeft = (Button) findViewById(R.id.button_common_left);
		btnLeft.setOnClickListener(new YXOnClickListener() {
			@Override
			public void onNewClick(View v) {
				finish();
			}
		});
	}

	private void initCtrl() {
		mHintTxt = (LinearLayout) findViewById(R.id.text_hint);
		// The hint row stays hidden until a query returns at least one row.
		mHintTxt.setVisibility(View.GONE);
		mDateTxt = (TextView) findViewById(R.id.datetxt);
		mBtn1 = (Button) findViewById(R.id.button_top_1);
		mBtn1.setText(getResources().getString(R.string.yesterday_visit));
		mBtn2 = (Button) findViewById(R.id.button_top_2);
		mBtn2.setText(getResources().getString(R.string.twodayago_visit));
		mBtn3 = (Button) findViewById(R.id.button_top_3);
		mBtn3.setText(getResources().getString(R.string.threedayago_visit));
		mBtn4 = (Button) findViewById(R.id.button_top_4);
		mBtn4.setText(getResources().getString(R.string.advancesearch));
		
		
		
		mListview=(ListView) findViewById(R.id.listview);
		mAdapter = new routeListAdapter();
		mListview.setAdapter(mAdapter);
	}

	private void setLinstener() {
		mBtn1.setOnClickListener(yesdayListener);
		mBtn2.setOnClickListener(beforeYesdayListener);
		mBtn3.setOnClickListener(threeDayAgoListener);
		mBtn4.setOnClickListener(highQueryListener);
	}

	private View.OnClickListener yesdayListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Offset -1 from the work date; the next two buttons use -2 and -3 the same way.
			mDate = GpsUtils.getNextDateString(GpsUtils.getWorkDate(), -1);// 昨天
			queryVisitRouteList();
		}
	};
	private View.OnClickListener beforeYesdayListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mDate = GpsUtils.getNextDateString(GpsUtils.getWorkDate(), -2);// 前天
			queryVisitRouteList();
		}
	};
	private View.OnClickListener threeDayAgoListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mDate = GpsUtils.getNextDateString(GpsUtils.getWorkDate(), -3);// 大前天
			queryVisitRouteList();
		}
	};
	private View.OnClickListener highQueryListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The advanced search screen is opened without extras, so mDate is not passed to it.
			Intent intent = new Intent();
			intent.setClass(RouteInpectCheckActivity.this, AdvanceSearchActivity.class);
			startActivity(intent);
		}
	};

	private void queryVisitRouteList() {
		mHintTxt.setVisibility(View.GONE);
		// The list is emptied here, and the adapter is told at once.
		mRouteList.clear();
		mAdapter.notifyDataSetChanged();
		// A new informer is built for each request, so the reply goes to the handler that parses
		// this procedure's result.
		mBaseDbIoProtocol = new BaseDbIoProtocol("P_StaffVisitNumber_Query_M", new VisitRouteInformer());
		mBaseDbIoProtocol.startDbBaseProcess(mDate);
		showLoadProgressView();
	}

	private void showLoadProgressView() {
		mProgressDialog = ProgressDialog.show(this, getResources().getString(R.string.please_wait),
				getResources().getString(R.string.querying));
		// Back cancels the dialog, and the cancel listener stops the current request.
		mProgressDialog.setCancelable(true);
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				mBaseDbIoProtocol.stopDbProcess();
			}
		});
	}

	/**
	 * Nulling the field makes a second call do nothing. Because cancel() is used rather than
	 * dismiss(), the dialog's cancel listener also runs here and calls stopDbProcess on the
	 * request that has just replied.
	 */
	private void cancelProgress() {
		if (mProgressDialog != null) {
			mProgressDialog.cancel();
			mProgressDialog = null;
		}
	}

	/**
	 * Staff id and name are stored before the request because the reply handler reads them later.
	 * The date is the one from the last day button pressed.
	 */
	private void queryRouteShop(int staffid,String staffname) {
		mStaffId = staffid;
		mStaffName = staffname;
		mBaseDbIoProtocol = new BaseDbIoProtocol("P_StaffVisitList_Query_M", new VisitRouteShopInformer());
		mBaseDbIoProtocol.startDbBaseProcess(mStaffId, mDate);
		showLoadProgressView();
	}
	
	

	@Override
	public void onRefresh() {
		
	}
	
	
	@Override
	public void onLoadMore() {
	
	}
	
	/**
	 * Handles the staff summary reply and fills mRouteList.
	 */
	private class VisitRouteInformer implements Informer {

		@Override
		public void informer(int ack, AppType obj) throws IOException {

			// An ack other than 1 is passed straight to WarningView as a code; only ack 1 goes on
			// to parse the result.
			if (ack == 1) {
				if (obj instanceof DnDbIoProtocol) {
					DnDbIoProtocol result = (DnDbIoProtocol) obj;
					String resultStr = result.getResult();
					if (resultStr != null && resultStr.length() > 0) {
						try {
							JSONArray jsonArray = new JSONArray(resultStr);
							// The result is a JSON array whose first element holds the rows. For
							// example, [[{..},{..}]] makes optString(0) return the inner array's
							// text, which fastjson parses into two forms.
							String jsonStr = jsonArray.optString(0);
							List<QueryVisitRouteForm> resultInfos = JSON.parseArray(jsonStr, QueryVisitRouteForm.class);
							if (resultInfos != null && resultInfos.size() > 0) {
								// The hint and date label are shown only when rows exist. An empty
								// result leaves the list cleared by queryVisitRouteList and shows
								// a toast instead.
								mHintTxt.setVisibility(View.VISIBLE);
								mDateTxt.setText(mDate);
								mRouteList.clear();
								mRouteList.addAll(resultInfos);
							} else {
								new WarningView().toast(RouteInpectCheckActivity.this, "查询记录不存在,请重新查询!");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						new WarningView().toast(RouteInpectCheckActivity.this, "查询记录不存在,请重新查询!");
					}
				} else {
					new WarningView().toast(RouteInpectCheckActivity.this, "查询有误,请重新查询!");
				}
			} else {
				new WarningView().toast(RouteInpectCheckActivity.this, ack, null);
			}

			// Runs on every branch, so the dialog closes and the list is redrawn even after an
			// error.
			cancelProgress();
			mAdapter.notifyDataSetChanged();
		}
	}
	
	
	/**
	 * Handles the shop list reply for one staff member and hands it to the inspection screen
	 * through the database, not through intent extras.
	 */
	private class VisitRouteShopInformer implements Informer {

		@Override
		public void informer(int ack, AppType obj) throws IOException {
			
			if (ack == 1) {
				if (obj instanceof DnDbIoProtocol) {
					DnDbIoProtocol result = (DnDbIoProtocol) obj;
					String resultStr = result.getResult();
					if (resultStr != null && resultStr.length() > 0) {
						try {
							JSONArray jsonArray = new JSONArray(resultStr);
							String jsonStr = jsonArray.optString(0);
							List<FormShopInfo> resultInfos = JSON.parseArray(jsonStr, FormShopInfo.class);
							if (resultInfos != null && resultInfos.size() > 0) {
								// Every returned shop is marked with setIsSelect(1) before it is
								// saved.
								for (int i = 0; i < resultInfos.size(); i++) {
									resultInfos.get(i).setIsSelect(1);
								}
								ArrayList<FormShopInfo> newSelectInfo = new ArrayList<FormShopInfo>();
								newSelectInfo.addAll(resultInfos);
								InspectCheckShopDB.getInstance().saveInspectCheckShop(newSelectInfo, mStaffId,mStaffName,mDate);
								Intent intent = new Intent();
								intent.setClass(RouteInpectCheckActivity.this, TodayInspectCheckActivity.class);
								startActivity(intent);
								
							} else {
								new WarningView().toast(RouteInpectCheckActivity.this, "查询记录不存在,请重新查询!");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						new WarningView().toast(RouteInpectCheckActivity.this, "查询记录不存在,请重新查询!");
					}
				} else {
					new WarningView().toast(RouteInpectCheckActivity.this, "查询有误,请重新查询!");
				}
			} else {
				new WarningView().toast(RouteInpectCheckActivity.this, ack, null);
			}
			
			// No adapter refresh is needed here because this reply does not touch mRouteList.
			cancelProgress();
		}
	}

	/**
	 * Shows mRouteList, with one row per staff member.
	 */
	private class routeListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mRouteList.size();
		}

		@Override
		public Object getItem(int position) {
			return mRouteList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position serves as the id because the forms carry no row id used here.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A recycled row reuses the child views stored in its tag instead of looking them up
			// again.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(RouteInpectCheckActivity.this)
						.inflate(R.layout.route_inspect_listview_item, null);
				holder.nameTxt = (TextView) convertView.findViewById(R.id.text_one_line_item_1);
				holder.numTxt = (TextView) convertView.findViewById(R.id.text_one_line_item_2);
				holder.addCheckTxt = (TextView) convertView.findViewById(R.id.text_one_line_item_3);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.addCheckTxt.setText("+巡检");
			holder.nameTxt.setText(mRouteList.get(position).getStaffName());
			holder.numTxt.setText(String.valueOf(mRouteList.get(position).getShopNum()));
			// Underlines the count so it reads as a tappable link.
			holder.numTxt.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

			// Listeners are set again on every getView call, so a recycled row captures its
			// current position rather than the one it was first built for.
			holder.numTxt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("date", mDate);
					intent.putExtra("staffId", mRouteList.get(position).getStaffId());
					intent.putExtra("staffName", mRouteList.get(position).getStaffName());
					intent.setClass(RouteInpectCheckActivity.this, RouteInpectShopListActivity.class);
					startActivity(intent);
				}
			});

			// Starts the shop query for this row's staff member and the current mDate.
			holder.addCheckTxt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String staffName = mRouteList.get(position).getStaffName();
				    int staffId = mRouteList.get(position).getStaffId();
				    queryRouteShop(staffId, staffName);
				}
			});
			return convertView;
		}

		class ViewHolder {
			TextView nameTxt;
			TextView numTxt;
			TextView addCheckTxt;
		}
	}

}
