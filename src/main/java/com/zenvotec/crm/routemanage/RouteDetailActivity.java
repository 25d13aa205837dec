/*
 * Shows one route's code, editable name, bound dates and shop list, and submits a renamed route to
 * the server. onCreate reads the route from the intent extras, splits its semicolon-joined shop
 * ids and looks up each shop's name, then onResume repeats that from RouteDB so changes made on
 * the shop screens show on return. Two bottom buttons are wired only when the user's rights string
 * holds a matching code, and open shop picking or adjusting or calendar binding. Submitting sends
 * an UpRouteProtocol through RouteProtocol, and UpdateRouteInformer handles the reply, closing the
 * screen on success.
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
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.CalendarDB;
import com.zenvotec.crm.basicinfo.FormRoute;
import com.zenvotec.crm.basicinfo.RouteDB;
import com.zenvotec.crm.basicinfo.ShopDB;
import com.zenvotec.crm.basicinfo.SystemCodeDB;
import com.zenvotec.crm.views.CornerListView;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.crm.visit.VisitedShopDB;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.IOException;

public class RouteDetailActivity  extends UniversalUIActivity{
	private TextView mRouteCodeView;
	private EditText mRouteNameView;
	private TextView mAlreadyView;
	private TextView mShopNumView;
	private CornerListView mListView;
	private RouteDetailAdapter mAdapter;
	private Dialog mProgressDialog;
	private String mCode = "";
	private String mName = "";
	/**
	 * Shop ids joined by ";", for example "12;7;30".
	 */
	private String mShopIds = "";
	private String mDates = "";
	private int mRouteId;
	/**
	 * Parallel arrays: index i of mRouteShopNames holds the name of the shop whose id is at index
	 * i of mRouteShopIds, and the adapter counts one and indexes the other.
	 */
	private String[] mRouteShopIds = new String[0];
	private String[] mRouteShopNames = new String[0];
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCode = getIntent().getStringExtra("mCode");
		mName = getIntent().getStringExtra("mName");
		mShopIds = getIntent().getStringExtra("mShopIds");
		mRouteId = getIntent().getIntExtra("mRouteId", 0);
		
		// This date text is shown unchanged in mAlreadyView and passed on to CalendarBindActivity.
		mDates = CalendarDB.getInstance().getDateByRouteId(mRouteId);
		
		// Splitting "" would give one empty element that parseInt below would reject, so an empty
		// id string leaves the empty array.
		if(!mShopIds.equals("")){
			mRouteShopIds = mShopIds.split(";");
		}

		// Each id is parsed as an int before the name lookup, so "12;7" gives two lookups, for 12
		// and 7.
		if (mRouteShopIds.length != 0 && mRouteShopIds != null) {
			mRouteShopNames = new String[mRouteShopIds.length];
			for (int i = 0; i < mRouteShopIds.length; i++) {
				mRouteShopNames[i] = ShopDB.getInstance().getShopName(Integer.parseInt(mRouteShopIds[i]));
			}
		}
		
		String title = mName+getResources().getString(R.string.routemanage_route);
		// The left title button just closes the screen; submitListener handles the submit button.
		initLayoutAndTitle(R.layout.routemanage_routedetail_activity, title,
				"提交",new YXOnClickListener(){
					@Override
					public void onNewClick(View v) {
						finish();
					}
				},submitListener);
		String leftbtn1_name = getResources().getString(R.string.routemanage_adjust)
				+ SystemCodeDB.getInstance().getShopTag();
		View.OnClickListener leftbtn1_listener = null;
		// Without this rights code the adjust listener stays null.
		if(PrefsSys.getRight().contains("M_XLGL_BJ"))
			leftbtn1_listener = new YXOnClickListener() {
				@Override
				public void onNewClick(View v) {
					// Changing the shops is refused once any shop on this route has been visited
					// on the current work date.
					if (VisitedShopDB.getInstance().IsRouteHasVisitedShop(mRouteId, GpsUtils.getWorkDate())){
						new WarningView().toast(
									RouteDetailActivity.this,
									getResources().getString(R.string.routemanage_routedetailactivity_no_allow_modify)
										+ SystemCodeDB.getInstance().getShopTag());
						
					}else{
						Intent in = new Intent();
						in.putExtra("RouteCode", mCode);
						in.putExtra("RouteName", mName);
						in.putExtra("mRouteId", mRouteId);
						in.putExtra("mIsModifyRouteFlag", true);
						in.putExtra("mShopIds", mShopIds);

						// A route with no shops opens the picker, otherwise the adjust screen;
						// both receive the modify flag set to true.
						if(mShopIds.equals("")){
							in.setClass(RouteDetailActivity.this, PickRouteShopActivity.class);
							startActivity(in);
						}else{
							in.setClass(RouteDetailActivity.this, AdjustShopActivity.class);
							startActivity(in);
						}
					}
				}
			};
		
		View.OnClickListener leftbtn2_listener = null;
		if(PrefsSys.getRight().contains("M_XLGL_RC"))
			leftbtn2_listener = new YXOnClickListener() {
				@Override
				public void onNewClick(View v) {
					Intent i = new Intent();
					i.putExtra("mRouteId", mRouteId);
					i.putExtra("mDates", mDates);
					i.setClass(RouteDetailActivity.this, CalendarBindActivity.class);
					startActivity(i);
				}
			};
		
		// Only the first two bottom slots are used; the rest get empty names and null listeners.
		initBottomButton(leftbtn1_name, leftbtn1_listener, 
			getResources().getString(R.string.routemanage_route_date_bound), leftbtn2_listener, 
			"",null,"",null,"",null);
		
		// initControlView must run first, because resetAdapter uses mListView, which it looks up.
		initControlView();
		resetAdapter();
	}
	
	private void initControlView() {
		mRouteCodeView = (TextView) findViewById(R.id.text_route_code);
		mRouteCodeView.setText(mCode);
		mRouteNameView = (EditText)findViewById(R.id.text_route_name);
		mRouteNameView.setText(mName);
		mAlreadyView = (TextView) findViewById(R.id.text_already);
		mAlreadyView.setText(mDates);
		TextView mShopNumHint = (TextView) findViewById(R.id.textview_shop_num_hint);
		mShopNumHint.setText(SystemCodeDB.getInstance().getShopTag()+getResources().getString(R.string.tools_uploadlistactivity_num));
		mShopNumView = (TextView) findViewById(R.id.text_shop_num);
		mShopNumView
				.setText(mRouteShopIds.length == 0 ? "0" : mRouteShopIds.length+"");
		
		mListView = (CornerListView) findViewById(R.id.listview);
	}
	
	/**
	 * The adapter reads the activity's arrays directly, so a new one always shows their current
	 * contents.
	 */
	public void resetAdapter() {
		mAdapter = new RouteDetailAdapter();
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// onResume also runs right after onCreate, so this lookup by route name replaces the shop
		// ids taken from the intent.
		mShopIds = RouteDB.getInstance().getRouteInfoByName(mName);

		if(!mShopIds.equals("")){
			mRouteShopIds = mShopIds.split(";");
		}else{
			mRouteShopIds = new String[0];
		}
		
		if (mRouteShopIds.length != 0 && mRouteShopIds != null) {
			mRouteShopNames = new String[mRouteShopIds.length];
			for (int i = 0; i < mRouteShopIds.length; i++) {
				mRouteShopNames[i] = ShopDB.getInstance().getShopName(Integer.parseInt(mRouteShopIds[i]));
			}
		}
		
		mShopNumView
			.setText(mRouteShopIds.length == 0 ? "0" : mRouteShopIds.length+"");
		
		mDates = CalendarDB.getInstance().getDateByRouteId(mRouteId);
		mAlreadyView.setText(mDates);
		// Tells the list to re-read getCount and redraw with the reloaded arrays.
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the shared CalendarDB and ShopDB instances when this screen is destroyed.
		CalendarDB.getInstance().clearInstance();
		ShopDB.getInstance().clearInstance();
	}
	
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("dates", mDates);
		outState.putStringArray("mRouteShopIds", mRouteShopIds);
		outState.putStringArray("mRouteShopNames", mRouteShopNames);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// onResume runs after this restore and reloads these fields from the databases, replacing
		// the restored values.
		mDates = savedInstanceState.getString("dates");
		mRouteShopIds = savedInstanceState.getStringArray("mRouteShopIds");
		mRouteShopNames = savedInstanceState.getStringArray("mRouteShopNames");
	}

	//线路门店列表适配器
	private class RouteDetailAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			// getView indexes mRouteShopNames with the same positions, so that array must be at
			// least this long.
			return mRouteShopIds.length;
		}
		
		@Override
		public Object getItem(int position) {
			// No item object is exposed; rows are built only from the name array.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled: a new row is inflated only when none is offered, and its TextView
			// is cached in the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(RouteDetailActivity.this).inflate(
						R.layout.common_1_line_round_listview_item, null);
				holder = new ViewHolder();
				holder.tx = (TextView) convertView
						.findViewById(R.id.text_one_line_item_1);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.tx.setText(mRouteShopNames[position]);
			
			return convertView;
		}
		class ViewHolder{
			TextView tx;
		}
	}

	private class UpdateRouteInformer implements Informer{

		@Override
		public void informer(int result, AppType obj) throws IOException {
			// The progress dialog is dismissed first, whatever the result.
			if(mProgressDialog!=null){
				mProgressDialog.dismiss();
			}
			
			// Only result 1 is handled; any other result just leaves the screen open.
			if(result==1){
				DnRouteProtocol mAdjustShopResult = (DnRouteProtocol)obj;
				// On ack 1 the new name is saved locally together with the shop ids loaded in the
				// last onResume, then the screen closes; on ack 2 or a null reply the name field
				// goes back to mName; other ack values show nothing.
				if(mAdjustShopResult != null && mAdjustShopResult.getAck() == 1){
					new WarningView().toast(
							RouteDetailActivity.this,
							getResources().getString(R.string.routemanage_routedetailactivity_modify_success));
					RouteDB.getInstance().modifyData(mCode, mRouteId, mRouteNameView.getText().toString(),mShopIds);
					finish();
				}else if(mAdjustShopResult == null || mAdjustShopResult.getAck() == 2){
					new WarningView().toast(
							RouteDetailActivity.this,
							getResources().getString(R.string.routemanage_routedetailactivity_modify_fail));
					mRouteNameView.setText(mName);
					
				}
				
			}
		}
		
	}
	
	
	private View.OnClickListener submitListener = new YXOnClickListener(){
		@Override
		public void onNewClick(View v) {
			// The dialog can be cancelled, and cancelling stops the pending route request.
			mProgressDialog = ProgressDialog.show(RouteDetailActivity.this, 
					getResources().getString(R.string.please_wait), 
					getResources().getString(R.string.submitting));
			mProgressDialog.setCancelable(true);
			mProgressDialog.setOnCancelListener(
					new DialogInterface.OnCancelListener(){
						public void onCancel(DialogInterface dialog){
							RouteProtocol.getInstance().stopRoute();
						}
					}
			);
			
			// The shop ids sent come from RouteDB by route id, not from mShopIds.
			FormRoute route = RouteDB.getInstance()
					.getRouteInfoById(mRouteId);
			
			UpRouteProtocol upRouteProtocol = new UpRouteProtocol();
			upRouteProtocol.setId(mRouteId);
			upRouteProtocol.setCode(mCode);
			upRouteProtocol.setName(mRouteNameView.getText().toString());
			upRouteProtocol.setShopIds(route.getShopIds());
		
			// The update type tells RouteProtocol that this request changes an existing route.
			int type = RouteOptType.ROUTE_UPDATE;
			Informer informer = new UpdateRouteInformer();
			RouteProtocol.getInstance().startRoute(type, upRouteProtocol, informer);
		}
	};
	
}
