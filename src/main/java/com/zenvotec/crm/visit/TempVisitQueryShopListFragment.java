/*
 * Lists shops, or routes when toggled, for a temporary visit; filters them by the typed keyword;
 * and opens the chosen shop's detail or the chosen route's shop list. onActivityCreated loads
 * every shop and route from the local databases into the mAll lists, and initCtrl then wires the
 * search box, the mode toggle and the buttons. Every edit, toggle and resume runs refreshList,
 * which rebuilds the mCur lists from the mAll lists and notifies the adapter. The adapter and the
 * click listener both read the mCur list that mIsSearchRoute selects, so the flag and the lists
 * must always change together.
 */
package com.zenvotec.crm.visit;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.ActionMenuItemId;
import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.CalendarDB;
import com.zenvotec.crm.basicinfo.FormRoute;
import com.zenvotec.crm.basicinfo.FormRouteLastVisit;
import com.zenvotec.crm.basicinfo.FormShop;
import com.zenvotec.crm.basicinfo.RouteDB;
import com.zenvotec.crm.basicinfo.RouteLastVisitDB;
import com.zenvotec.crm.basicinfo.ShopDB;
import com.zenvotec.crm.basicinfo.SystemCodeDB;
import com.zenvotec.crm.common.Config;
import com.zenvotec.crm.shopmanage.HighLevelQueryShopActivity;
import com.zenvotec.crm.shopmanage.ShopQuerySchemeDB;
import com.zenvotec.crm.shopmanage.ShopRecentQueryDB;
import com.zenvotec.crm.views.CommonFragment;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class TempVisitQueryShopListFragment extends CommonFragment{

	private FragmentActivity				mActivity;
	private AlreadyReportedAdapter			mAdapter;
	private ListView						mListView;
	private WarningView						mWarningView;

	private String							mRightCode;
	/**
	 * Shop source taken from the visit scheme, or 0 when there is no scheme; the value 2 adds the
	 * recent-query shops and the visited menu item.
	 */
	private int								mShopSource;
	/**
	 * Scheme id from the same visit scheme (0 when absent), passed with each shop id when a row
	 * looks up its visit state.
	 */
	private int								mSchemeId;
	private String							mTitle;
	/**
	 * Read from the TabPage argument; when true it suppresses the recent-query shops and keeps the
	 * advanced query button hidden.
	 */
	private boolean							mTabPage;

	private ArrayList<FormShop>				mAllShopArrays			= new ArrayList<FormShop>();					// 所有店
	private ArrayList<FormShop>				mCurShopArrays			= new ArrayList<FormShop>();					// 当前显示店
	private boolean							mIsSearchRoute			= false;												// 是否线路查询

	private ArrayList<FormRoute>			mAllRouteArrays			= new ArrayList<FormRoute>();					// 所有线路
	private ArrayList<FormRoute>			mCurRouteArrays			= new ArrayList<FormRoute>();					// 当前显示线路

	/**
	 * Last text typed in the search box; it is reapplied on toggle and on resume, and an empty
	 * string means no filtering.
	 */
	private String							mKey					= "";

	// 按最后拜访从小到大
	private Map<String, FormShop>			sortedShop				= new HashMap<String, FormShop>();
	/**
	 * Shops without a usable last visit time; they are appended after the time-sorted shops.
	 */
	private ArrayList<FormShop>				mTempShopArrays			= new ArrayList<FormShop>();
	/**
	 * Parallel to mCurShopArrays, with one time string per row in the same order and an empty
	 * string when there is no time; it is filled only in the enterprise branch of refreshList.
	 */
	private ArrayList<String>				mLasttTimeList			= new ArrayList<String>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.common_listview3_activity, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		initParam();
		setHasOptionsMenu(true);
		mAllShopArrays.clear();
		mAllRouteArrays.clear();
		// The database result replaces the list cleared above, and the recent-query shops are
		// appended to this same list further down.
		mAllShopArrays = ShopDB.getInstance().getAllShopInfo();

		mAllRouteArrays = RouteDB.getInstance().getAllRouteInfo();

		// 最近
		if (mShopSource == 2 && !mTabPage) {
			mAllShopArrays.addAll(ShopRecentQueryDB.getInstance().getAllShopInfo());
		}

		// The current lists start as shallow copies, so refreshList can clear them without
		// emptying the full lists.
		mCurShopArrays = (ArrayList<FormShop>) mAllShopArrays.clone();
		mCurRouteArrays = (ArrayList<FormRoute>) mAllRouteArrays.clone();

		initCtrl();
	}

	/**
	 * Needs fragment arguments; RightCode selects the visit scheme, and a missing scheme leaves
	 * both source and scheme id at 0.
	 */
	private void initParam(){
		mActivity = this.getActivity();
		mRightCode = getArguments().getString("RightCode");
		mTitle = getArguments().getString("Title");
		mTabPage = getArguments().getBoolean("TabPage", false);

		mWarningView = new WarningView(mActivity);

		VisitSchemeInfo visitSchemeInfo = VisitSchemeDB.getInstance().getSelfVisitModuleData(mRightCode);
		mShopSource = ((null == visitSchemeInfo) ? 0 : visitSchemeInfo.getShopSource());
		mSchemeId = ((null == visitSchemeInfo) ? 0 : visitSchemeInfo.getSchemeId());
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The visited-list item is added under the same shopSource == 2 condition that
		// onOptionsItemSelected checks before handling it.
		if (mShopSource == 2) { // 增加已拜访列表
			String isVistedStr = "已拜访";
			menu.add(0, ActionMenuItemId.ID1.ordinal(), 0, isVistedStr).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}

		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean isConsume = false;
		if (mShopSource == 2 && item.getItemId() == ActionMenuItemId.ID1.ordinal()) {
			Intent intent = new Intent();
			intent.setClass(mActivity, TempVistedShopListActivity.class);
			intent.putExtra("RightCode", mRightCode);
			startActivity(intent);
			isConsume = true;
		} else {
			isConsume = super.onOptionsItemSelected(item);
		}
		return isConsume;
	}

	private void initCtrl() {
		mListView = (ListView) findViewById(R.id.listview);
		mListView.setOnItemClickListener(itemClickListener);

		final EditText edit = (EditText) findViewById(R.id.edit_key);
		final String hint = (SystemCodeDB.getInstance().getShopTag() + getResources().getString(R.string.visit_tempvisitqueryshoplistactivity_keyword_search));
		edit.setHint(hint);
		final ImageView btnClear = (ImageView) findViewById(R.id.button_clearedit);
		Button imageChoose = (Button) findViewById(R.id.button_choose);
		imageChoose.setVisibility(View.VISIBLE);
		imageChoose.setOnClickListener(new YXOnClickListener() {

			@Override
			public void onNewClick(View v) {
				// Flips between shop and route search and reapplies the current key, so the rows
				// and the count toast match the new mode; getCount reads this flag.
				mIsSearchRoute = !mIsSearchRoute;
				if (mIsSearchRoute) {
					edit.setHint(SystemCodeDB.getInstance().getShopTag() + getResources().getString(R.string.visit_tempvisitqueryshoplistactivity_route_search));
				} else {
					edit.setHint(hint);
				}
				refreshList(mKey);
			}
		});
		// A non-empty title hides the toggle, which leaves the list in shop mode.
		if(null != mTitle && mTitle.length() > 0){
			imageChoose.setVisibility(View.GONE);
		}

		edit.addTextChangedListener(new TextWatcher() {
			private CharSequence	temp;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Keeps the latest text so afterTextChanged can filter on it; clearing the box
				// gives an empty key, which restores the full lists.
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				mKey = temp.toString();

				refreshList(mKey);

				if (mKey.length() == 0) {
					btnClear.setVisibility(View.GONE);
				} else {
					btnClear.setVisibility(View.VISIBLE);
				}
			}
		});

		mAdapter = new AlreadyReportedAdapter();
		mListView.setAdapter(mAdapter);
		btnClear.setOnClickListener(new YXOnClickListener() {
			@Override
			public void onNewClick(View v) {
				edit.setText("");
			}
		});

		Button btnHighLever = (Button) findViewById(R.id.button_highlevel);

		btnHighLever.setOnClickListener(new YXOnClickListener() {
			@Override
			public void onNewClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("IsTempVisit", true);
				intent.putExtra("RightCode", mRightCode);
				intent.setClass(mActivity, HighLevelQueryShopActivity.class);
				startActivity(intent);
			}
		});

		// The advanced query button is shown only when at least one query scheme exists and the
		// fragment is not a tab page.
		if (ShopQuerySchemeDB.getInstance().getShopQuerySchemeData().size() > 0 && !mTabPage) {
			btnHighLever.setVisibility(View.VISIBLE);
		}

		refreshList(mKey);
		mAdapter.notifyDataSetChanged();
	}

	/*
	 * 刷新列表
	 */
	protected void refreshList(String key) {
		mCurShopArrays.clear();
		mCurRouteArrays.clear();

		if (key.length() == 0) {
			mCurShopArrays = (ArrayList<FormShop>) mAllShopArrays.clone();
			mCurRouteArrays = (ArrayList<FormRoute>) mAllRouteArrays.clone();
		} else {
			boolean isSZM = false;
			// isSZM is true when the first byte of the key is an ASCII letter, so "ab" (97) is
			// true and "12" is false; a true value switches matching from substring search to
			// GpsUtils.isContainSZM.
			if ((key.getBytes()[0] >= 97 && key.getBytes()[0] <= 122) || (key.getBytes()[0] >= 65 && key.getBytes()[0] <= 90)) {
				isSZM = true;
			}

			// Route search matches on the route name only, and a null name never matches in
			// substring mode.
			if (mIsSearchRoute) {
				// 模糊查找

				// 判断key值是否为首字母
				isSZM = false;
				if ((key.getBytes()[0] >= 97 && key.getBytes()[0] <= 122) || (key.getBytes()[0] >= 65 && key.getBytes()[0] <= 90)) {
					isSZM = true;
				}

				for (int i = 0; i < mAllRouteArrays.size(); i++) {

					if (!isSZM) {
						if (null != mAllRouteArrays.get(i).getName() && mAllRouteArrays.get(i).getName().contains(key)) {
							mCurRouteArrays.add(mAllRouteArrays.get(i));
						}

					} else {

						if (GpsUtils.isContainSZM(key, mAllRouteArrays.get(i).getName())) {
							mCurRouteArrays.add(mAllRouteArrays.get(i));
						}

					}
				}
			} else {
				mCurShopArrays.clear();

				// Shop search splits the key on ';' and keeps any shop that matches any piece, so
				// "a;12" lists shops that match either "a" or "12"; empty pieces are skipped.
				String[] keys = GpsUtils.yxStringSplit(key, ';');
				for (int j = 0; j < keys.length; j++) {
					if (null == keys[j] || keys[j].length() == 0)
						continue;

					isSZM = false;
					if ((keys[j].getBytes()[0] >= 97 && keys[j].getBytes()[0] <= 122) || (keys[j].getBytes()[0] >= 65 && keys[j].getBytes()[0] <= 90)) {
						isSZM = true;
					}

					for (int i = 0; i < mAllShopArrays.size(); i++) {
						boolean isAdd = false;

						if (!isSZM) {
							// Because && binds tighter than ||, each null check guards only its
							// own contains, so a shop matches if its address, name or code holds
							// the piece.
							if (null != mAllShopArrays.get(i).getCustomerAddress() && mAllShopArrays.get(i).getCustomerAddress().contains(keys[j]) || null != mAllShopArrays.get(i).getCustomerName()
									&& mAllShopArrays.get(i).getCustomerName().contains(keys[j]) || null != mAllShopArrays.get(i).getCustomerCode() && mAllShopArrays.get(i).getCustomerCode().contains(keys[j])) {
								isAdd = true;
							}
						} else {
							boolean isShopNameContain = GpsUtils.isContainSZM(keys[j], mAllShopArrays.get(i).getCustomerName());
							boolean isAddressContain = GpsUtils.isContainSZM(keys[j], mAllShopArrays.get(i).getCustomerAddress());
							boolean isShopCodeContain = GpsUtils.isContainSZM(keys[j], mAllShopArrays.get(i).getCustomerCode());

							if (isShopNameContain || isAddressContain || isShopCodeContain) {
								isAdd = true;
							}
						}

						if (isAdd) {

							// A shop can match several pieces, so its id is checked against the
							// shops already added to keep each shop once.
							for (int k = 0; k < mCurShopArrays.size(); k++) {
								if (mCurShopArrays.get(k).getId() == mAllShopArrays.get(i).getId()) {
									isAdd = false;
									break;
								}
							}

							if (isAdd) {
								mCurShopArrays.add(mAllShopArrays.get(i));
							}
						}
					}

				}
			}
		}

		// 按照最后拜访时间显示
		if (Config.getEnID() == Config.EnID.JUDUOSHANGMAO) {
			sortedShop.clear();
			mTempShopArrays.clear();
			mLasttTimeList.clear();
			FormShop shop = null;
			ArrayList<FormShop> timedShops = new ArrayList<FormShop>();
			ArrayList<String> timedTimes = new ArrayList<String>();
			ArrayList<Integer> lastVisitShopId = RouteLastVisitDB.getInstance().getShopLastVisitShopIdArray();
			for (int i = 0; i < mCurShopArrays.size(); i++) {
				shop = mCurShopArrays.get(i);
				if (lastVisitShopId.contains(shop.getId())) {
					// Only shops whose id is in the last-visit id list are looked up, so formRoute
					// is fetched only for ids that have a record.
					FormRouteLastVisit formRoute = RouteLastVisitDB.getInstance().getRouteLastVisitByShopId(shop.getId());
					String visitTime = formRoute.getVisitTime();
					if (null != visitTime && visitTime.length() > 0) {
						// The map is keyed by the visit time string and only orders the times;
						// every shop with its time is kept in timedShops and timedTimes.
						sortedShop.put(visitTime, shop);
						timedShops.add(shop);
						timedTimes.add(visitTime);
					} else {
						// 时间为空
						mTempShopArrays.add(shop);
					}
				} else {
					// 未拜访的店
					mTempShopArrays.add(shop);
				}
			}

			// The sorted map supplies the order of distinct times, and the inner loop adds every
			// shop with each time, so two shops that share a time both appear.
			Map<String, FormShop> resultMap = sortMapByKey(sortedShop); // 按Key进行排序
			mCurShopArrays.clear();
			for (Map.Entry<String, FormShop> entry : resultMap.entrySet()) {
				for (int k = 0; k < timedShops.size(); k++) {
					if (timedTimes.get(k).equals(entry.getKey())) {
						mCurShopArrays.add(timedShops.get(k));
						mLasttTimeList.add(timedTimes.get(k));
					}
				}
			}

			// 未拜访店追加
			mCurShopArrays.addAll(mTempShopArrays);
			// 未拜访店 上次拜访 空
			for (int i = 0; i < mTempShopArrays.size(); i++) {
				mLasttTimeList.add("");
			}
		}

		// The count toast appears on every refresh, including each resume and each keystroke.
		mAdapter.notifyDataSetChanged();
		showNum();

	}

	/**
	 * Copies the map into a TreeMap ordered by MapKeyComparator and leaves the input untouched; a
	 * null or empty map gives a new empty HashMap.
	 */
	public Map<String, FormShop> sortMapByKey(Map<String, FormShop> map) {
		if (map == null || map.isEmpty()) {
			return new HashMap<String, FormShop>();
		}
		Map<String, FormShop> sortMap = new TreeMap<String, FormShop>(new MapKeyComparator());
		sortMap.putAll(map);
		return sortMap;
	}

	/**
	 * 显示已加载的数量
	 */
	private void showNum() {
		int i = 0;
		if (mIsSearchRoute) {
			i = mCurRouteArrays.size();
		} else {
			i = mCurShopArrays.size();
		}

		mWarningView.toast("已加载数量:" + i);
	}

	/**
	 * The position indexes the mCur list of the current mode, matching what getView drew.
	 */
	private AdapterView.OnItemClickListener	itemClickListener	= new AdapterView.OnItemClickListener() {

												@Override
												public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
													Intent intent = new Intent();

													if (mIsSearchRoute) {
														intent.putExtra("Name", mCurRouteArrays.get(position).getName());
														intent.putExtra("ShopIds", mCurRouteArrays.get(position).getShopIds());
														intent.putExtra("RightCode", mRightCode);
														
														// The route is flagged as today's route when its id
														// equals the calendar route for the current work
														// date.
														int routeId = CalendarDB.getInstance().getRouteIdByDate(GpsUtils.getWorkDate());
														if (routeId == mCurRouteArrays.get(position).getId()){
															intent.putExtra("IsTodayRoute", true);
														}
														intent.setClass(mActivity, SingleRouteShopListActivity.class);
													} else {
														intent.putExtra("ShopId", mCurShopArrays.get(position).getId());
														intent.putExtra("IsTempVisit", true);// 临时拜访
														intent.putExtra("RightCode", mRightCode);

														intent.setClass(mActivity, ShopDetailActivity.class);
													}

													startActivity(intent);
												}

											};

	/**
	 * getItem returns null, so callers use the position with the mCur lists; getItemId is simply
	 * the position.
	 */
	private class AlreadyReportedAdapter extends BaseAdapter {
		/**
		 * The visit tag is read once, when the adapter is created.
		 */
		String	visit	= SystemCodeDB.getInstance().getVisitTag();

		@Override
		public int getCount() {
			return (mIsSearchRoute ? mCurRouteArrays.size() : mCurShopArrays.size());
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
			ViewHolder holder;
			// Rows are inflated once and then reused through the ViewHolder stored in the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(mActivity).inflate(R.layout.common_2_line_listview_item, parent, false);
				holder = new ViewHolder();
				holder.tx1 = (TextView) convertView.findViewById(R.id.text_two_line_item_1);
				holder.tx2 = (TextView) convertView.findViewById(R.id.text_two_line_item_5);
				holder.tx3 = (TextView) convertView.findViewById(R.id.text_two_line_item_3);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (mIsSearchRoute) {
				holder.tx1.setText(mCurRouteArrays.get(position).getName());
				holder.tx2.setText(mCurRouteArrays.get(position).getCode());
				// INVISIBLE hides the status text on route rows but keeps its space in the layout.
				holder.tx3.setVisibility(View.INVISIBLE);
			} else {
				holder.tx1.setText(mCurShopArrays.get(position).getCustomerName());
				holder.tx2.setText(mCurShopArrays.get(position).getCustomerAddress());
				holder.tx3.setVisibility(View.VISIBLE);

				int shopId = mCurShopArrays.get(position).getId();
				// States 1, 2 and 3 each show their own status string, and any other state clears
				// the text.
				int state = VisitedShopDB.getInstance().getShopVisitState(shopId, mSchemeId);
				if (state == 1) {
					holder.tx3.setText(R.string.visit_visitmainlineactivity_already_jump);
				} else if (state == 2) {
					holder.tx3.setText(getResources().getString(R.string.visit_already) + visit);
				} else if (state == 3) {
					holder.tx3.setText(R.string.visit_visitmainlineactivity_already_order);
				} else {
					holder.tx3.setText("");
				}

				// 最后拜访时间
				if (Config.getEnID() == Config.EnID.JUDUOSHANGMAO) {
					String visitstr = "";
					String visitTime = mLasttTimeList.get(position);
					if (state == 2) {
						visitstr = (getResources().getString(R.string.visit_already) + visit);
					} else if (visitTime.length() > 0) {
						// The time difference is divided by 3600*24 to give whole days, so 45 days
						// shows as 1 month (45/30), 400 days as over a year, and 0 days as
						// visited.
						int days = (int) (GpsUtils.getDateTimeDiffer(GpsUtils.getDateTime(), visitTime) / (3600 * 24));
						if (days > 360) {
							visitstr = "一年以上未拜访";
						} else if (days > 30) {
							visitstr = (days / 30) + "个月未拜访";
						} else if (days < 1) {
							visitstr = "已拜访";
						} else {
							visitstr = days + "天未拜访";
						}
					} else {
						visitstr = "从未拜访";
					}

					holder.tx3.setText(visitstr);
				}
			}

			// Gray color and small size are set on every bind for both modes, so reused rows
			// always look the same.
			holder.tx2.setTextColor(getResources().getColor(R.drawable.list_item_texview_gray_color));
			holder.tx2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_list_small));

			return convertView;
		}

		class ViewHolder {
			TextView	tx1;
			TextView	tx2;
			TextView	tx3;
		}

	}

	@Override
	public void onResume() {
		super.onResume();

		// Reapplying the key re-binds every row, so visit states are read again from
		// VisitedShopDB.
		refreshList(mKey);
	}

	@Override
	protected void onSaveState(Bundle outState) {
		super.onSaveState(outState);

		// mLasttTimeList and the sort map are not saved; refreshList rebuilds them from the
		// restored lists on resume.
		outState.putString("mKey", mKey);
		outState.putSerializable("mAllShopArrays", mAllShopArrays);
		outState.putSerializable("mCurShopArrays", mCurShopArrays);
		outState.putBoolean("mIsSearchRoute", mIsSearchRoute);
		outState.putSerializable("mAllRouteArrays", mAllRouteArrays);
		outState.putSerializable("mCurRouteArrays", mCurRouteArrays);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		mKey = savedInstanceState.getString("mKey");
		mAllShopArrays = (ArrayList<FormShop>) savedInstanceState.getSerializable("mAllShopArrays");
		mCurShopArrays = (ArrayList<FormShop>) savedInstanceState.getSerializable("mCurShopArrays");
		mIsSearchRoute = savedInstanceState.getBoolean("mIsSearchRoute");
		mAllRouteArrays = (ArrayList<FormRoute>) savedInstanceState.getSerializable("mAllRouteArrays");
		mCurRouteArrays = (ArrayList<FormRoute>) savedInstanceState.getSerializable("mCurRouteArrays");
	}
	
	/**
	 * Re-binds rows without filtering again, and does nothing before initCtrl has created the
	 * adapter.
	 */
	public void refreshData(){
		if (null != mAdapter) {
			mAdapter.notifyDataSetChanged();
		}
	}

}
