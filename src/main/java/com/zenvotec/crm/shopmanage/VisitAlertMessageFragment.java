/*
 * Lists the shops of the route that today's calendar entry points to, and opens a shop's detail
 * screen when one is tapped. onActivityCreated reads the right code from the arguments, builds
 * mCurShopArrays from the calendar, route and shop databases, then sets an adapter that reads that
 * same list. The click listener indexes the list by position, so the adapter and the listener must
 * keep using the one list. The list is stored under "mCurShopArrays" when state is saved and read
 * back on restore.
 */
package com.zenvotec.crm.shopmanage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.CalendarDB;
import com.zenvotec.crm.basicinfo.FormRoute;
import com.zenvotec.crm.basicinfo.FormShop;
import com.zenvotec.crm.basicinfo.RouteDB;
import com.zenvotec.crm.basicinfo.ShopDB;
import com.zenvotec.crm.views.CommonFragment;
import com.zenvotec.crm.visit.ShopDetailActivity;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

/**
 * 到期拜访：今天线路计划中的门店。点击打开ShopDetailActivity（ShopId、RightCode）。
 */
public class VisitAlertMessageFragment extends CommonFragment {
	private FragmentActivity mActivity;
	private String mRightCode;
	private ListView mListView;
	private ArrayList<FormShop> mCurShopArrays = new ArrayList<FormShop>();
	private AlreadyReportedAdapter mAdapter;

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent();
			// The position maps straight into mCurShopArrays, because the adapter's count is that
			// list's size and it shows the shops in list order.
			intent.putExtra("ShopId", mCurShopArrays.get(position).getId());
			intent.putExtra("RightCode", mRightCode);
			intent.setClass(mActivity, ShopDetailActivity.class);
			startActivity(intent);
		}
	};
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initParam();
		// The list is filled before initCtrl sets the adapter, so the first count already includes
		// today's shops.
		mCurShopArrays = getTodayRouteShops();
		initCtrl();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.common_listview3_activity, container, false);
	}

	// 今天日程所绑定线路的门店
	private ArrayList<FormShop> getTodayRouteShops() {
		ArrayList<FormShop> shops = new ArrayList<FormShop>();
		// Today's date gives a route id through CalendarDB, and that id gives the route; a null
		// route or empty shop-id text leaves the list empty, so no rows are shown.
		FormRoute route = RouteDB.getInstance().getRouteInfoById(CalendarDB.getInstance().getRouteIdByDate(GpsUtils.getDate()));
		if (route != null && !TextUtils.isEmpty(route.getShopIds())) {
			// The ids are ';'-separated, so "12;34" yields lookups for shops 12 and 34, each
			// parsed with GpsUtils.strToInt.
			for (String shopId : route.getShopIds().split(";")) {
				FormShop shop = ShopDB.getInstance().getShopDetailInfo(GpsUtils.strToInt(shopId));
				// A shop that is not found (null) or has id 0 is dropped, so an unknown id in the
				// route adds no row.
				if (shop != null && shop.getId() != 0) {
					shops.add(shop);
				}
			}
		}
		return shops;
	}

	private void initParam() {
		mActivity = getActivity();
		// getArguments() returns null for a fragment created without arguments, and this line then
		// throws; the code passes on unchanged to ShopDetailActivity.
		mRightCode = getArguments().getString("RightCode");
	}

	private void initCtrl() {
		mListView = (ListView) findViewById(R.id.listview);
		mListView.setOnItemClickListener(itemClickListener); 
		// The shared list layout includes a search bar, which is hidden on this screen.
		findViewById(R.id.linearlayout_searchbar).setVisibility(View.GONE);
		mAdapter = new AlreadyReportedAdapter();
		mListView.setAdapter(mAdapter);
	}
	
	@Override
	protected void onSaveState(Bundle outState) {
		super.onSaveState(outState);
		outState.putSerializable("mCurShopArrays", mCurShopArrays);
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// The unchecked cast relies on onSaveState having stored an ArrayList of FormShop under
		// the same key.
		mCurShopArrays = (ArrayList<FormShop>) savedInstanceState.getSerializable("mCurShopArrays");
	}
	private class AlreadyReportedAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mCurShopArrays.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;

			// A row view is inflated only when none is recycled, and its two text views are kept
			// in the ViewHolder tag; the name and address are set on every call because a recycled
			// view still holds another shop's values.
			if (convertView == null) {
				convertView = LayoutInflater.from(mActivity).inflate(R.layout.common_2_line_listview_item, parent, false);
				holder = new ViewHolder();
				holder.tx1 = (TextView) convertView.findViewById(R.id.text_two_line_item_1);
				holder.tx2 = (TextView) convertView.findViewById(R.id.text_two_line_item_5);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tx1.setText(mCurShopArrays.get(position).getCustomerName());
			holder.tx2.setText(mCurShopArrays.get(position).getCustomerAddress());
			holder.tx2.setTextColor(getResources().getColor(R.drawable.list_item_texview_gray_color));
			holder.tx2.setTextSize(TypedValue.COMPLEX_UNIT_PX, 
					getResources().getDimension(R.dimen.text_size_list_small));
			return convertView;
		}

		class ViewHolder {
			TextView tx1;
			TextView tx2;
		}
	}
}
