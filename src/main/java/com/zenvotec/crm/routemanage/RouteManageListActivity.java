/*
 * Lists the routes stored in RouteDB and lets the user open one, add one, delete one, or bind one
 * to today's schedule. resetAdapter reloads mRouteInfo and rebuilds the adapter at creation, on
 * every resume and after a successful delete, so the list positions the click handlers use index
 * the list currently shown. A tap either opens RouteDetailActivity or, when the IsBindDirectly
 * extra is set, asks for confirmation and sends a calendar update through CalendarUpdateProtocol.
 * A long tap sends a delete through RouteProtocol, and both requests report back through Informer
 * callbacks that close the shared mProgressDialog and update CalendarDB and RouteDB on success.
 */
package com.zenvotec.crm.routemanage;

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
import com.zenvotec.crm.basicinfo.CalendarDB;
import com.zenvotec.crm.basicinfo.FormRoute;
import com.zenvotec.crm.basicinfo.RouteDB;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.crm.views.mycalendar.Schedule;
import com.zenvotec.crm.visit.VisitedShopDB;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.IOException;
import java.util.ArrayList;

public class RouteManageListActivity extends UniversalUIActivity {
	private ArrayList<FormRoute> mRouteInfo;
	private AlreadyReportedAdapter mAdapter;
	private ListView mListView;
	private LinearLayout mSmileLayout;
	/**
	 * Holds the last delete reply; DeleteRouteInformer reads its id to clean up CalendarDB and
	 * RouteDB.
	 */
	private DnRouteProtocol mDeleteRouteResult;
	private Dialog mProgressDialog;
	/**
	 * Calendar dates removed by the last successful delete; starts empty and is kept across
	 * instance state.
	 */
	private String[] mDateAry = new String[]{};
	/**
	 * Read once from the IsBindDirectly extra; when true a tap binds the route instead of opening
	 * its details.
	 */
	private boolean mIsBindDirectly;
	/**
	 * Id of the route last tapped in bind mode, kept in a field because CalendarBindInformer reads
	 * it again when the server replies, so it must not change between the tap and the reply.
	 */
	private int mRouteId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mIsBindDirectly = getIntent().getBooleanExtra("IsBindDirectly", false);
		// The left title listener just finishes; the right button gets a label and a listener only
		// when the rights contain M_XLGL_XZ, otherwise label 0 and a null listener.
		initLayoutAndTitle(R.layout.common_listview_activity, R.string.routemanage_routemanage,
				PrefsSys.getRight().contains("M_XLGL_XZ") ? R.string.add_new : 0,
				new YXOnClickListener() {
					@Override
					public void onNewClick(View v) {
						finish();
					}
				}, PrefsSys.getRight().contains("M_XLGL_XZ") ? new YXOnClickListener() {
					
					@Override public void onNewClick(View v) {
						Intent intent = new Intent();
						intent.putExtra("IsAdd", true);
						intent.setClass(RouteManageListActivity.this,
								AddNewRouteActivity.class);
						RouteManageListActivity.this.startActivity(intent);
					}
				} : null);
		mSmileLayout = (LinearLayout) findViewById(R.id.linearlayout_smile);
		mListView = (ListView) findViewById(R.id.listview);
		mListView.setOnItemClickListener(itemClickListener);
		// Long-press delete is registered only with the M_XLGL_SC right; without it a long tap
		// does nothing here.
		if (PrefsSys.getRight().contains("M_XLGL_SC"))
		{
			mListView.setOnItemLongClickListener(itemLongClickListener);
		}
		resetAdapter();
	}
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (mIsBindDirectly) {
				mRouteId = mRouteInfo.get(position).getId();
				String msgHint = "您确定绑定该线路为今天的日程?";
				new DialogView(RouteManageListActivity.this, new DialogView.ConfirmListener() {
					public void onClick() {
						bindRoute(mRouteId);
					}
				}, msgHint).show();
			} else {
				// Passes the tapped route's code, name, id and shop ids under the keys mCode,
				// mName, mRouteId and mShopIds.
				Intent intent = new Intent();
				intent.putExtra("mCode", RouteManageListActivity.this.mRouteInfo.get(position)
						.getCode());
				intent.putExtra("mName", RouteManageListActivity.this.mRouteInfo.get(position)
						.getName());
				intent.putExtra("mRouteId", RouteManageListActivity.this.mRouteInfo.get(position)
						.getId());
				intent.putExtra("mShopIds", RouteManageListActivity.this.mRouteInfo.get(position)
						.getShopIds());
				intent.setClass(RouteManageListActivity.this, RouteDetailActivity.class);
				RouteManageListActivity.this.startActivity(intent);
			}
		}
	};

	/**
	 * Reads today's year, month and day from indices 0 to 2 of getCurDateBytes and asks Schedule
	 * for a record on that day; only a result of 0 or less starts the request, so when today
	 * already has a schedule nothing happens and no message is shown. Cancelling the progress
	 * dialog stops the calendar update.
	 */
	private void bindRoute(int routeId) {
		int[] today = GpsUtils.getCurDateBytes();
		Schedule schedule = new Schedule(this);
		final int scheduleId = schedule.isHaveRecOfThisDay(today[0], today[1], today[2]);
		if (scheduleId <= 0) {
			mProgressDialog = ProgressDialog.show(RouteManageListActivity.this,
					getResources().getString(R.string.please_wait),
					getResources().getString(R.string.routemanage_calendarbindactivity_bind));
			mProgressDialog.setCancelable(true);
			mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface arg0) {
					CalendarUpdateProtocol.getInstance().stopCalendarUpdate();
				}
			});
			CalendarUpdateProtocol.getInstance().startCalendarUpdate(routeId,
					GpsUtils.getDate(), new CalendarBindInformer());
		}
	}
	
	/**
	 * Closes the dialog, then on status 1 with ack 1 shows success, records the returned date
	 * against mRouteId in CalendarDB and finishes; a null result or another ack shows failure, and
	 * any other status is passed to WarningView as a code.
	 */
	private class CalendarBindInformer implements Informer {

		public void informer(int status, AppType obj) throws IOException {
			if (mProgressDialog != null) {
				mProgressDialog.cancel();
			}
			if (status == 1) {
				DnCalendarUpdateProtocol calendarResult = (DnCalendarUpdateProtocol) obj;
				if (calendarResult != null && calendarResult.getAck() == 1) {
					(new WarningView()).toast(RouteManageListActivity.this,
							getResources().getString(R.string.routemanage_calendarbindactivity_bind_success));
					CalendarDB.getInstance().addCalendar(calendarResult.getDate(), mRouteId);
					RouteManageListActivity.this.finish();
				} else {
					(new WarningView()).toast(RouteManageListActivity.this,
							getResources().getString(R.string.routemanage_calendarbindactivity_bind_fail));
				}
			} else {
				(new WarningView()).toast(RouteManageListActivity.this, status, null);
			}
		}
	}
	
	/**
	 * Confirms first, then refuses the delete when VisitedShopDB reports a visited shop for this
	 * route on the work date; otherwise shows a cancellable progress dialog and sends
	 * ROUTE_DELETE. Returning true consumes the long press so no tap follows.
	 */
	private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
		public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
			String mMsgHint = getResources().getString(
					R.string.routemanage_routemanagelistactivity_delete_confirm);
			new DialogView(RouteManageListActivity.this,
					new DialogView.ConfirmListener() {
						public void onClick() {
								VisitedShopDB db = VisitedShopDB.getInstance();
								if (db.IsRouteHasVisitedShop(mRouteInfo.get(position).getId(),
										GpsUtils.getWorkDate())) {
									(new WarningView()).toast(RouteManageListActivity.this, 
											getResources().getString(R.string.routemanage_routemanagelistactivity_no_allow_delete));
								} else {
									mProgressDialog = ProgressDialog.show(RouteManageListActivity.this,
											getResources().getString(R.string.please_wait),
											getResources().getString(R.string.submitting));
									mProgressDialog.setCancelable(true);
									mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
									public void onCancel(DialogInterface arg0) {
											RouteProtocol.getInstance().stopRoute();
									}});
										// Only the id is set because startRoute reads nothing else
										// for ROUTE_DELETE and adds workDate itself.
										UpRouteProtocol route = new UpRouteProtocol();
										route.setId(mRouteInfo.get(position).getId());
										RouteProtocol.getInstance().startRoute(RouteOptType.ROUTE_DELETE,
											route, new DeleteRouteInformer());
								}
							}
					}, mMsgHint).show();
			return true;
		}
	};

	private class DeleteRouteInformer implements Informer {
		public void informer(int status, AppType obj) throws IOException {
			mProgressDialog.cancel();
			if (status == 1) {
				mDeleteRouteResult = (DnRouteProtocol)obj;
				if (mDeleteRouteResult != null && mDeleteRouteResult.getAck() == 1) {
					// The stored dates come back joined by the separator character; for a route
					// bound on two days the split yields two entries and each is deleted from
					// CalendarDB.
					String dates = CalendarDB.getInstance().getDateByRouteId(mDeleteRouteResult.getId());
					mDateAry = dates.split("、");
					if (mDateAry != null && mDateAry.length > 0) {
						for (int i = 0; i < mDateAry.length; i++) {
							CalendarDB.getInstance().deleteCalendar(mDateAry[i]);
						}
					}
					(new WarningView()).toast(RouteManageListActivity.this,
							getResources().getString(R.string.routemanage_routemanagelistactivity_delete_success));
					// Removing the local route and rebuilding the adapter drops the deleted row
					// from the list.
					RouteDB db = RouteDB.getInstance();
					db.deleteData(mDeleteRouteResult.getId());
					resetAdapter();
				} else if (mDeleteRouteResult != null && mDeleteRouteResult.getAck() == 2) {
					(new WarningView()).toast(RouteManageListActivity.this,
							getResources().getString(R.string.routemanage_routemanagelistactivity_delete_fail));
				} else if (mDeleteRouteResult == null) {
					(new WarningView()).toast(RouteManageListActivity.this,
							getResources().getString(R.string.routemanage_routemanagelistactivity_delete_fail));
				}
			} else {
				(new WarningView()).toast(RouteManageListActivity.this, status, null);
			}
			
		}
	}
	
	/**
	 * Replaces both mRouteInfo and the adapter together, so adapter positions and the click
	 * handlers' indexes always refer to the same list.
	 */
	public void resetAdapter() {
		RouteDB routeDB = RouteDB.getInstance();
		mRouteInfo = routeDB.getAllRouteInfo();
		// A null or empty list shows the placeholder layout instead of rows.
		if (mRouteInfo == null || mRouteInfo.size() == 0) {
			mSmileLayout.setVisibility(LinearLayout.VISIBLE);
		} else {
			mSmileLayout.setVisibility(LinearLayout.GONE);
		}
		mAdapter = new AlreadyReportedAdapter();
		mListView.setAdapter(mAdapter);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every return keeps the list in step with RouteDB at that moment.
		resetAdapter();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the dates of the last delete so they survive the activity being recreated.
		outState.putStringArray("mDateAry", mDateAry);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mDateAry = savedInstanceState.getStringArray("mDateAry");
	}

	/**
	 * Reads mRouteInfo directly; getItem returns null and ids are positions, so callers index
	 * mRouteInfo by position.
	 */
	private class AlreadyReportedAdapter extends BaseAdapter {
		
		public int getCount() {
			return mRouteInfo == null ? 0 : mRouteInfo.size();
		}

		public Object getItem(int position) {
			return null;
		}
		
		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates and caches the two text views only for new rows; recycled rows reuse the
			// holder stored in the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(RouteManageListActivity.this).inflate(R.layout.common_2_line_listview_item, null);
				holder = new ViewHolder();
				holder.tx1 = (TextView) convertView.findViewById(R.id.text_two_line_item_1);
				holder.tx2 = (TextView) convertView.findViewById(R.id.text_two_line_item_5);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Each line is a label string followed by the route's code or name.
			holder.tx1.setText(getResources().getString(R.string.routemanage_routecode)+ mRouteInfo.get(position).getCode());
			holder.tx2.setText(getResources().getString(R.string.routemanage_routename) +  mRouteInfo.get(position).getName());
			return convertView;
		}

		class ViewHolder {
			TextView tx1;
			TextView tx2;
		}
	}
}
