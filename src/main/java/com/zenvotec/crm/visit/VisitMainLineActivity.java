/*
 * Shows the sales visit entry screen, which lists the shops on the route scheduled for a chosen
 * day of the current week and opens a shop's detail, a map of those shops, or a search or route
 * screen. onCreate reads the visit scheme for the passed RightCode; when it is not route-based, it
 * forwards to a shop search screen and closes itself. Otherwise the route for the work date is
 * loaded, its shop ids go into mCurShopIds, and filterShopList copies those with a known shop name
 * into mShopIdList, the list the RouteAdapter and map button use. Choosing a day in the week
 * dialog and each onResume rebuild these lists; mIsCurDay records whether the chosen day is today
 * and decides which buttons, hints and visit states appear.
 */
package com.zenvotec.crm.visit;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.CalendarDB;
import com.zenvotec.crm.basicinfo.FormRoute;
import com.zenvotec.crm.basicinfo.FormShop;
import com.zenvotec.crm.basicinfo.RouteDB;
import com.zenvotec.crm.basicinfo.ShopDB;
import com.zenvotec.crm.basicinfo.SystemCodeDB;
import com.zenvotec.crm.routemanage.RouteManageListActivity;
import com.zenvotec.crm.shopmanage.ShopTempDB;
import com.zenvotec.crm.views.CommonActivity;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

/** 拜访主界面 */
public class VisitMainLineActivity extends CommonActivity{

	private TextView mTextRoute;
	private Button mBtnTempVisit;
	private Button mBtnRight;

	private FormRoute formRoute;
	private SpinnerAdapter mAdapter;
	private RouteAdapter mRouteAdapter;
	/**
	 * Dates of the current week; index 0 is today, and the day dialog shows seven rows, so it
	 * needs at least seven entries.
	 */
	private String mCurWeek[];
	/**
	 * Shop ids of the chosen day's route, in route order; empty when that day has no route.
	 */
	private int mCurShopIds[] = new int[0];
	/**
	 * Id for the managed day-picker dialog, which the Activity builds once in onCreateDialog and
	 * reuses on later showDialog calls.
	 */
	private final int LIST_DIALOG = 0x0113;
	/**
	 * Shop ids from mCurShopIds that have a non-empty name in ShopDB; this is what the list, the
	 * map and item clicks index by position.
	 */
	private ArrayList<Integer> mShopIdList = new ArrayList<Integer>();
	/**
	 * True while the chosen day is index 0 of mCurWeek; false after a later day is picked in the
	 * dialog.
	 */
	private boolean mIsCurDay = true;
	private VisitSchemeInfo mVisitSchemeInfo;
	private int mShopSource;
	private String mTitle;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String rightcode = getIntent().getStringExtra("RightCode");
		mTitle = getIntent().getStringExtra("Title");
		mCurWeek = GpsUtils.getCurWeekDate();
		// Only a positive route id and a route whose own id is positive fill mCurShopIds;
		// otherwise it stays empty and the list is empty.
		int routeid = CalendarDB.getInstance().getRouteIdByDate(GpsUtils.getWorkDate());
		if ( routeid > 0)
		{
			formRoute = RouteDB.getInstance().getRouteInfoById(routeid);
			if ( formRoute.getId() > 0 )
			{
				// Converts the route's shop id string, split on ';', into ids.
				mCurShopIds = GpsUtils.stringToArray(formRoute.getShopIds(), ';');
			}
		}
		filterShopList();
		
		mVisitSchemeInfo = VisitSchemeDB.getInstance().getSelfVisitModuleData(rightcode);
		// A scheme missing for this RightCode is replaced by a default VisitSchemeInfo, so later
		// getters never run on null.
		if(mVisitSchemeInfo == null)
		{
			mVisitSchemeInfo = new VisitSchemeInfo();
		}
		
		mShopSource = (mVisitSchemeInfo == null)?0:mVisitSchemeInfo.getShopSource();

		// A scheme with route visiting off skips this screen: it opens the shop search (list
		// screen for shop source 1, tab screen otherwise) and finishes, so initCtrl never runs.
		if(mVisitSchemeInfo.getIsRouteVisit() == 0)
		{
			setContentView(R.layout.common_transparent_layout);
			Intent nIntent = new Intent();
			nIntent.putExtra("RightCode", mVisitSchemeInfo.getRightCode());
			nIntent.putExtra("Title", mTitle);
			if(mShopSource == 1)
			{
				nIntent.putExtra("TabPage", true);
				nIntent.setClass(VisitMainLineActivity.this, TempVisitQueryShopListActivity.class);
			}
			else
			{
				nIntent.setClass(VisitMainLineActivity.this, TempVistQueryShopTabActivity.class);
			}
			startActivity(nIntent);
			finish();
		}
		else
		{
			setContentView(R.layout.visit_visitmainline_activity);
			initCtrl();
		}
	}

	private void initCtrl() {
		mTextRoute = (TextView) findViewById(R.id.text_route);
		// The header shows today's date and its weekday name and opens the day dialog when tapped.
		mTextRoute.setText(mCurWeek[0] + "(" + GpsUtils.getWeekdayChineseName(mCurWeek[0]) + ")");

		mBtnTempVisit = (Button) findViewById(R.id.button_tempvisit);
		// When temporary visits are allowed, the button label joins the temp-visit string with the
		// visit tag from SystemCodeDB.
		if(mVisitSchemeInfo.getCanTempVisit() == 1)
		{
			String tmpStr = getResources().getString(R.string.visit_temp);
			tmpStr += SystemCodeDB.getInstance().getVisitTag();
			mBtnTempVisit.setText(tmpStr);
		}

		Button button_Back = (Button) findViewById(R.id.button_common_left);
		button_Back.setOnClickListener(new YXOnClickListener() {
			@Override
			public void onNewClick(View v) {
				finish();
			}
		});

		mBtnRight = (Button) findViewById(R.id.button_common_right);
		mBtnRight.setOnClickListener(new YXOnClickListener() {
			@Override
			public void onNewClick(View v) {
				// Builds three parallel arrays, one slot per shop in mShopIdList, for the map
				// screen; queryCurPoint fills them by index.
				String POIName[] = new String[mShopIdList.size()];
				int POILon[] = new int[mShopIdList.size()];
				int POILat[] = new int[mShopIdList.size()];
				queryCurPoint(mShopIdList, POIName, POILon, POILat);

				Intent intent = new Intent();
				intent.putExtra("POIName", POIName);
				intent.putExtra("POILon", POILon);
				intent.putExtra("POILat", POILat);
				intent.putExtra("RightCode", mVisitSchemeInfo.getRightCode());
				intent.putExtra("ShopSource", mVisitSchemeInfo.getShopSource());
				// The map may offer temporary visits only for today and only when the scheme
				// allows them.
				if(mIsCurDay && (mVisitSchemeInfo.getCanTempVisit() == 1)){
					intent.putExtra("IsShowTempVisit", true);
					
				} else {
					intent.putExtra("IsShowTempVisit", false);
				}
				intent.putExtra("isCurDay", mIsCurDay);
				intent.putExtra("Title", mTextRoute.getText().toString());
				// BtnName is passed only for the two known titles; any other title sends none.
				if(!TextUtils.isEmpty(mTitle) && mTitle.equals("终端拜访"))
				{
					intent.putExtra("BtnName", "终端拜访");
				}
				else if(!TextUtils.isEmpty(mTitle) && mTitle.equals("在线拜访"))
				{
					intent.putExtra("BtnName", "在线拜访");
				}
				intent.setClass(VisitMainLineActivity.this, BDMapActivity.class);
				startActivity(intent);
			}
		});
		// With no shops there is nothing to map, so the map button is hidden.
		if ( mShopIdList.size() == 0)
		{
			mBtnRight.setVisibility(View.GONE);
		}

		mAdapter = new SpinnerAdapter();
		mTextRoute.setOnClickListener(new YXOnClickListener() {
			@Override
			public void onNewClick(View v) {
				showDialog(LIST_DIALOG);
			}
		}
		);

		mRouteAdapter = new RouteAdapter();
		ListView listview = (ListView) findViewById(R.id.listview_route);
		listview.setAdapter(mRouteAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) 
			{
				// Shops whose status is not 0 in ShopDB are blocked with a toast instead of
				// opening the detail screen.
				if (ShopDB.getInstance().getShopStatus(mShopIdList.get(arg2)) != 0)
				{
					new WarningView().toast(VisitMainLineActivity.this,"该门店处于删除待审核状态");
					return;
				}
				Intent nIntent = new Intent();
				nIntent.putExtra("ShopId", mShopIdList.get(arg2));

				boolean iscurshop;
				// IsCurShop is false for any day but today, true for every row when random visits
				// are allowed, and otherwise depends on the row's position.
				if (!mIsCurDay)//历史拜访
					iscurshop = false;
				else if(mVisitSchemeInfo.getCanRandomVisit() == 1)//随机拜访
					iscurshop = true;
				else//非历史拜访 
				{
					int visitInfoNum[] = VisitedShopDB.getInstance().getTodayVisitNum();
					// The row counts as current when its position is at most the sum of two
					// counters from getTodayVisitNum; with values 3 and 1 there, rows 0 through 4
					// are current and row 5 is not.
					if ( arg2 <= visitInfoNum[2] + visitInfoNum[4] )
						iscurshop = true;
					else
						iscurshop = false;
				}

				nIntent.putExtra("IsCurShop", iscurshop);
				nIntent.putExtra("RightCode", mVisitSchemeInfo.getRightCode());
				nIntent.setClass(VisitMainLineActivity.this, ShopDetailActivity.class);
				startActivity(nIntent);
			}
		}
		);

		mBtnTempVisit.setOnClickListener(new YXOnClickListener() {

			@Override
			public void onNewClick(View v) {
				// With temporary visits allowed this opens the shop search screen chosen by shop
				// source; otherwise the button acts as the route management entry, opening it with
				// IsBindDirectly set.
				if(mVisitSchemeInfo.getCanTempVisit() == 1){
					Intent nIntent = new Intent();
					nIntent.putExtra("RightCode", mVisitSchemeInfo.getRightCode());
					int shopSource = mVisitSchemeInfo.getShopSource();
					if(shopSource == 1)
					{
						nIntent.putExtra("TabPage", true);
						if (!TextUtils.isEmpty(mTitle) && mTitle.equals("终端拜访"))
						{
							nIntent.putExtra("Title", "终端搜索");
						}
						nIntent.setClass(VisitMainLineActivity.this, TempVisitQueryShopListActivity.class);
					}
					else
					{
						nIntent.putExtra("Title", "在线搜索");
						nIntent.setClass(VisitMainLineActivity.this, TempVistQueryShopTabActivity.class);
					}
					startActivity(nIntent);
				}
				else
				{
					Intent nIntent = new Intent();
					nIntent.putExtra("IsBindDirectly", true);
					nIntent.setClass(VisitMainLineActivity.this, RouteManageListActivity.class);
					startActivity(nIntent);
				}
			}
		});
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) 
	{
		Dialog dlg = null;
		switch (id) 
		{
		case LIST_DIALOG:
			AlertDialog.Builder b = new AlertDialog.Builder(this);
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
			{

				@Override
				public void onClick(DialogInterface dialog, int which){
					// which is the tapped row, which is also the index into mCurWeek; days with no
					// valid route reset mCurShopIds to empty, so the previous day's shops are not
					// kept.
					int routeid = CalendarDB.getInstance().getRouteIdByDate(mCurWeek[which]);
					if ( routeid > 0)
					{
						formRoute = RouteDB.getInstance().getRouteInfoById(routeid);
						if ( formRoute.getId() > 0 )
							mCurShopIds = GpsUtils.stringToArray(formRoute.getShopIds(), ';');
						else
							mCurShopIds = new int[0];
					}
					else
						mCurShopIds = new int[0];

					// mShopIdList must be rebuilt before the visibility checks below, which read
					// its size.
					filterShopList();

					// Any day but today hides the temp-visit button and hint, since visiting
					// applies only to today.
					if ( which != 0 )
					{
						mIsCurDay = false;
						mBtnTempVisit.setVisibility(View.GONE);
						//不是今天
						findViewById(R.id.hint_text).setVisibility(View.GONE);
					}
					else
					{
						mIsCurDay = true;
						//当天的
						//先处理临时拜访按钮的显示
						if(mVisitSchemeInfo.getCanTempVisit() == 1){
							mBtnTempVisit.setVisibility(View.VISIBLE);
						} else {
							// Without temporary visits, today's button and hint show only when no
							// shops are listed, so the button then works as the route management
							// entry.
							View hintView = findViewById(R.id.hint_text);
							if( mShopIdList.size() == 0 )
							{
								mBtnTempVisit.setVisibility(View.VISIBLE);
								hintView.setVisibility(View.VISIBLE);
							}
							else
							{
								mBtnTempVisit.setVisibility(View.GONE);
								hintView.setVisibility(View.GONE);
							}
						}
					}

					if ( mIsCurDay )
					{
						// Only today's list is passed to VisitedShopDB.addTempVisit, the same call
						// onResume makes.
						VisitedShopDB.getInstance().addTempVisit(mShopIdList);
					}

					mRouteAdapter.notifyDataSetChanged();
					if ( mShopIdList.size() == 0)
						mBtnRight.setVisibility(View.GONE);
					else
						mBtnRight.setVisibility(View.VISIBLE);
					// The header is updated last so it names the day whose list is now shown.
					mTextRoute.setText(mCurWeek[which] + "(" + GpsUtils.getWeekdayChineseName(mCurWeek[which]) + ")");
				}

			};
			b.setAdapter(mAdapter, listener);
			dlg = b.create();
			break;
		default:
			break;
		}
		return dlg;
	}

	/** 查询门店的名称和位置 * */
	protected void queryCurPoint(ArrayList<Integer> shopIdList, String POIName[], int POILon[], int POILat[]) {

		// Fills slot i for shop i; a shop with no detail record leaves its slots at their
		// defaults, null name and 0 coordinates.
		for (int i = 0; i < shopIdList.size(); i++) {
			FormShop formshopItem = ShopDB.getInstance().getShopDetailInfo(shopIdList.get(i));
			if ( formshopItem != null )
			{
				POIName[i] = formshopItem.getCustomerName();
				POILon[i] = formshopItem.getX();
				POILat[i] = formshopItem.getY();
			}
		}
	}

	public class SpinnerAdapter extends BaseAdapter 
	{
		private class GroupContainer 
		{
			public TextView tv1;
			public TextView tv2;
		}

		private GroupContainer holder1 = null;

		public int getCount() {
			// Fixed at seven rows, one per day of mCurWeek.
			return 7; 
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Each row is inflated fresh and convertView is ignored, so the holder set as tag is
			// not read back here.
			View view = LayoutInflater.from(VisitMainLineActivity.this).inflate(R.layout.common_1_line_round_listview_item, null);
			holder1 = new GroupContainer();
			holder1.tv1 = (TextView) view.findViewById(R.id.text_one_line_item_1);
			holder1.tv2 = (TextView) view.findViewById(R.id.text_one_line_item_3);
			holder1.tv2.setVisibility(View.VISIBLE);
			view.setTag(holder1);

			// Looks up each day's route to show its name, or the no-route text; this reassigns the
			// activity's formRoute field, leaving it on whichever day was drawn last.
			int routeid = CalendarDB.getInstance().getRouteIdByDate(mCurWeek[position]);
			if ( routeid > 0)
			{
				formRoute = RouteDB.getInstance().getRouteInfoById(routeid);
				if ( formRoute.getId() > 0 )
					holder1.tv2.setText(formRoute.getName());
				else
					holder1.tv2.setText(R.string.visit_no_route);
			}
			else
				holder1.tv2.setText(R.string.visit_no_route);

			holder1.tv1.setText(mCurWeek[position] + "(" + GpsUtils.getWeekdayChineseName(mCurWeek[position]) + ")");
			// Row 0, today, is drawn in green.
			if ( position == 0)
			{
				holder1.tv1.setTextColor(getResources().getColor(R.color.table_text_green_color));
				holder1.tv2.setTextColor(getResources().getColor(R.color.table_text_green_color));
			}

			return view;
		}
	}

	public class RouteAdapter extends BaseAdapter {

		private class GroupContainer {
			public TextView tv1;
			public TextView tv2;
		}

		private GroupContainer holder1 = null;

		public int getCount() {
			return mShopIdList.size(); 
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Views are reused: a new row inflates the layout and stores its holder as the tag, a
			// recycled row reads the holder back.
			if (convertView == null) {
				convertView = LayoutInflater.from(VisitMainLineActivity.this).inflate(R.layout.common_1_line_listview_item, null);

				TextView tview = (TextView) convertView.findViewById(R.id.text_one_line_item_1);
				holder1 = new GroupContainer();
				holder1.tv1 = tview;

				tview = (TextView) convertView.findViewById(R.id.text_one_line_item_3);
				holder1.tv2 = tview;
				holder1.tv2.setVisibility(View.VISIBLE);

				convertView.setTag(holder1);

			} 
			else 
			{
				holder1 = (GroupContainer) convertView.getTag();
			}

			boolean isRoute = false;
			// A shop counts as on the route when its id appears in mCurShopIds.
			if ( mCurShopIds != null && mCurShopIds.length > 0 )
			{
				for (int i = 0; i < mCurShopIds.length; i++) 
				{
					if ( mCurShopIds[i] == mShopIdList.get(position))
					{
						isRoute = true;
						break;
					}
				}
			}

			FormShop formShop = ShopDB.getInstance().getShopDetailInfo(mShopIdList.get(position));
			// When ShopDB has no name for the id, the detail comes from ShopTempDB instead.
			if (formShop.getCustomerName() == null || formShop.getCustomerName().length() == 0) {
				formShop = ShopTempDB.getInstance().getShopDetailInfo(mShopIdList.get(position));
			}
			
			String shopName = formShop.getCustomerName();
			// Route shops are numbered from 1, so position 0 shows "1.name"; other shops get the
			// "(临)" suffix and no number.
			if ( isRoute )
				holder1.tv1.setText(position + 1 + "." + shopName);
			else
			{
				holder1.tv1.setText(shopName + "(临)");
			}

			// Visit state appears only for today: 1, 2 and 3 map to three status texts (2 adds the
			// visit tag), any other value shows blank.
			if(mIsCurDay){
				int shopVisitState = VisitedShopDB.getInstance().getShopVisitState(mShopIdList.get(position));
				if(shopVisitState == 1){
					holder1.tv2.setText(R.string.visit_visitmainlineactivity_already_jump);
				} else if(shopVisitState == 2){
					String tmpStr = getResources().getString(R.string.visit_already);
					tmpStr += SystemCodeDB.getInstance().getVisitTag();
					holder1.tv2.setText(tmpStr);
				} else if(shopVisitState == 3) {
					holder1.tv2.setText(R.string.visit_visitmainlineactivity_already_order);
				} else {
					holder1.tv2.setText("");
				}
			} else {
				holder1.tv2.setText("");
			}
			return convertView;
		}
	}

	private void filterShopList() {

		// Clearing first means an empty or null mCurShopIds leaves an empty list; for ids {5, 8,
		// 9} where 8 has an empty name, the list becomes [5, 9] in route order.
		mShopIdList.clear();
		if ( mCurShopIds == null || mCurShopIds.length == 0)
			return;

		for(int i=0; i<mCurShopIds.length; i++)
		{
			String shopname = ShopDB.getInstance().getShopName(mCurShopIds[i]);
			if ( shopname.length() > 0)
				mShopIdList.add(mCurShopIds[i]);

		}
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
		// Today's list is reloaded each time the screen returns, picking up route changes made
		// elsewhere; a chosen later day is left as it was.
		if ( mIsCurDay )
		{
			int routeid = CalendarDB.getInstance().getRouteIdByDate(GpsUtils.getWorkDate());
			// If no route is found, mCurShopIds keeps its previous value.
			if ( routeid > 0)
			{
				formRoute = RouteDB.getInstance().getRouteInfoById(routeid);
				if ( formRoute.getId() > 0 )
				{
					mCurShopIds = GpsUtils.stringToArray(formRoute.getShopIds(), ';');
				}
			}
			filterShopList();
			
			VisitedShopDB.getInstance().addTempVisit(mShopIdList);
			// Without temporary visits, an empty list shows the binding hint and relabels the
			// button as route management; otherwise both are hidden.
			if(mVisitSchemeInfo.getCanTempVisit() == 0)
			{
				TextView hintMessage = (TextView) findViewById(R.id.hint_text);
				if( mIsCurDay && ( mShopIdList.size() == 0 ))
				{
					hintMessage.setText("您当天未绑定线路，请点击线路管理进行线路绑定");
					hintMessage.setVisibility(View.VISIBLE);
					mBtnTempVisit.setText(getResources().getString(R.string.routemanage_routemanage));
				}
				else
				{
					hintMessage.setVisibility(View.GONE);
					mBtnTempVisit.setVisibility(View.GONE);
				}
			}
			else
			{
				// With temporary visits, the label depends on shop source and title: "终端搜索" for
				// source 1 with the "终端拜访" title, temp-visit text plus visit tag for source 1
				// otherwise, and "在线搜索" for any other source.
				String tmpStr = getResources().getString(R.string.visit_temp);
				if(mShopSource == 1)
				{
					if(!TextUtils.isEmpty(mTitle) && mTitle.equals("终端拜访"))
					{
						tmpStr = "终端搜索";
					}
					else
					{
						tmpStr += SystemCodeDB.getInstance().getVisitTag();
					}
				}
				else
				{
					tmpStr = "在线搜索";
				}
				mBtnTempVisit.setText(tmpStr);
				mBtnTempVisit.setVisibility(View.VISIBLE);
			}
		}
		// Refreshes rows on every resume so visit states show changes made on the detail screens.
		mRouteAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the day flag and the filtered shop ids are saved; mCurShopIds and the header text
		// are not.
		outState.putBoolean("mIsCurDay", mIsCurDay);
		outState.putIntegerArrayList("mShopIdList", mShopIdList);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mIsCurDay = savedInstanceState.getBoolean("mIsCurDay");
		// The restored list replaces the field's list object; when the day is today, onResume
		// clears and refills it from the route.
		mShopIdList = savedInstanceState.getIntegerArrayList("mShopIdList");
	}
	
	
}
