/*
 * Shows shops near the current GPS position in a pull-to-refresh list, filters them by a typed
 * keyword, and opens either one shop's details or a map of the listed shops. Queries go through
 * NearbyShopQueryProtocol with radius 1000 and a page range taken from mPage.
 * NearbyShopQueryInformer appends each page to mSearchResultArrays when bTabPage is true, and
 * refreshList copies the entries that match the key into mSearchAdapterArrays, the list that the
 * adapter, item clicks and map button read. Pulling down restarts at page 1 with both lists
 * cleared, and pulling up advances one page until mPage reports the end. While the GPS status is 0
 * no query is sent, and a toast is shown instead.
 */
package com.zenvotec.crm.visit;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.SystemCodeDB;
import com.zenvotec.crm.common.FormPosition;
import com.zenvotec.crm.common.Position;
import com.zenvotec.crm.views.CommonFragment;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.crm.views.pulllistview.PullToRefreshBase;
import com.zenvotec.crm.views.pulllistview.PullToRefreshListView;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.gps.GpsBaidu;
import com.zenvotec.framework.utils.GpsUtils;
import com.zenvotec.framework.utils.PageUtil;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 附近的店
 */
public class NearbyShopFragment extends CommonFragment {

	private FragmentActivity mActivity;// 基本Activity
	private PullToRefreshListView mPullRefreshListView;// 拉动刷新LIstview
	private ShopListAdapter mAdapter; // 适配器
	/**
	 * Every shop received so far across pages; cleared on pull-down.
	 */
	private ArrayList<DnNearbyShopQuery> mSearchResultArrays; // 搜索结果数组
	/**
	 * The subset of mSearchResultArrays that matches mKey; list positions, map entries and shop
	 * ids are all taken from this list.
	 */
	private ArrayList<DnNearbyShopQuery> mSearchAdapterArrays; // 进行搜索后适配数组
	private String mKey; // 搜索关键字
	private TextView mAddressTv; // 当前位置
	private FormPosition mPosition; // 当前位置信息
	/**
	 * Set only in queryNearByShop; 0 blocks both refresh gestures. showAddress reloads mPosition
	 * but leaves this value as it is.
	 */
	private int mGpsStatus = 0; // gps定位状态码
	private PageUtil mPage = new PageUtil(); // 页码工具
	/**
	 * Passed unchanged to every nearby-shop query.
	 */
	private int searchRadius = 1000;//搜索半径
	private String mRightCode;// 权限码
	private int mSchemeId; // 模板Id
	private boolean bTabPage;//用于区分是点击“附近有店”还是TAB页面

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.nearbyshop_layout, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView must run before showAddress, which writes to mAddressTv. initParam must run
		// first because it creates the lists and sets mActivity.
		initParam();
		initView();
		queryNearByShop();
		showAddress(false);// 定位
	}

	/**
	 * @Title: initParam
	 * @Description: 初始化相关参数
	 * void
	 */
	private void initParam() {
		mActivity = getActivity();
		mKey = "";
		mRightCode = getArguments().getString("mRightCode");
		VisitSchemeInfo visitSchemeInfo = VisitSchemeDB.getInstance().getSelfVisitModuleData(mRightCode);
		// A missing scheme gives id 0, which the adapter then uses for every visit-state lookup.
		mSchemeId = visitSchemeInfo == null ? 0 : visitSchemeInfo.getSchemeId();
		mSearchResultArrays = new ArrayList<DnNearbyShopQuery>();
		mSearchAdapterArrays = new ArrayList<DnNearbyShopQuery>();
		bTabPage = getArguments().getBoolean("TabPage", false);
	}

	/**
	 * @Title: initView
	 * @Description: 初始化界面
	 * void
	 */
	private void initView() {
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.listview);
		mPullRefreshListView
				.setOnPullDownRefreshListener(new PullToRefreshBase.OnRefreshListener() {
					@Override
					public void onRefresh() {
						if (mGpsStatus == 0) {
							new WarningView().toast(mActivity,
									"当前未定位，请稍后再试！");
							mPullRefreshListView.onRefreshComplete();
						} else {
							// The page is reset and both lists are cleared before the request, so
							// the reply refills them from empty; the list is redrawn empty right
							// away.
							mPage.setCurPage(1);// 刷新页面时，当前页显示为第一页
							mSearchAdapterArrays.clear();
							mSearchResultArrays.clear();
							NearbyShopQueryProtocol.getInstance()
									.startNearbyShopQuery(mPosition.getLat(), mPosition.getLon(), 
											searchRadius,mPage.getStart(),mPage.getEnd(),new NearbyShopQueryInformer());
							mAdapter.notifyDataSetChanged();
							mPullRefreshListView.onRefreshComplete();
						}
					}
				});
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
					@Override
					public void onRefresh() {
						if (mGpsStatus == 0) {
							new WarningView().toast(mActivity,
									"当前未定位，请稍后再试！");
							mPullRefreshListView.onRefreshComplete();
						} else {
							// Once mPage is at the end, no request is sent; the toast is shown and
							// the gesture is completed.
							if (mPage.getIsEnd() == false) {
								mPage.nextPage();
							} else {
								new WarningView().toast(mActivity, "所有数据已下发");
								mAdapter.notifyDataSetChanged();
								mPullRefreshListView.onRefreshComplete();
								return;
							}
							NearbyShopQueryProtocol.getInstance()
									.startNearbyShopQuery(mPosition.getLat(), mPosition.getLon(), 
											searchRadius,mPage.getStart(),mPage.getEnd(),new NearbyShopQueryInformer());
							mPullRefreshListView.onRefreshComplete();
						}
					}
				});
		ListView listView = mPullRefreshListView.getRefreshableView();
		mAdapter = new ShopListAdapter();
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(itemClickListener);
		//设置搜索事件监听
		EditText edit = (EditText)findViewById(R.id.edit_key);
		// Each text change re-filters the current results through refreshList.
		edit.addTextChangedListener(textWatcher);
		
		mAddressTv = (TextView) findViewById(R.id.addrss_tv);
		//设置刷新事件
		findViewById(R.id.refresh_iv).setOnClickListener(new YXOnClickListener() {
			
			@Override
			public void onNewClick(View v) {
				// Re-reads the position and address with a toast; it does not query shops again.
				showAddress(true);
			}
		});
		//设置跳转到地图事件
		findViewById(R.id.button_map).setOnClickListener(new YXOnClickListener() {
			
			@Override
			public void onNewClick(View v) {
				//跳转到地图
				ArrayList<DnNearbyShopQuery> mapArrays = new ArrayList<DnNearbyShopQuery>();
				// The button is enabled by the filtered list being non-empty. At most the first 50
				// entries of the filtered list are handed to the map.
				if(mSearchAdapterArrays.size() >0)
				{
					int size = mSearchAdapterArrays.size();
					if(size > 50)
						size = 50;
					for(int i = 0 ;i<size;i++)
					{
						mapArrays.add(mSearchAdapterArrays.get(i));
					}
					
					Intent intent = new Intent();
					intent.setClass(getActivity(), NearByShopMapActivity.class);
					// Extras carry the list as a Serializable, so every DnNearbyShopQuery element
					// must be serializable at runtime.
					intent.putExtra("TrackInfo", mapArrays);
					intent.putExtra("RightCode", mRightCode);
					startActivity(intent);
				}else {
					new WarningView().toast(mActivity, "无轨迹点！");
				}
			}
		});
	}
	
	/**
	 * 描述：编辑监听事件
	 */
	TextWatcher textWatcher = new TextWatcher() {
		private CharSequence temp;
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Held so that afterTextChanged can read the full new text.
			temp = s;

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Stored so that pages arriving later are filtered by the same key.
			mKey = temp.toString();
			refreshList(mKey);
		}
	};

	/**
	 * @Title: queryNearByShop
	 * @Description: 查询附近门店
	 * void
	 */
	public void queryNearByShop() {
		
		// Replaces the position on each call; its status becomes mGpsStatus, which the refresh
		// listeners check.
		mPosition = Position.getCurPos();
		mGpsStatus = mPosition.getStatus();
		if(mGpsStatus == 0){
			new WarningView().toast(mActivity, "当前未定位，请稍后再试！");
		} else {
			NearbyShopQueryProtocol.getInstance()
			.startNearbyShopQuery(mPosition.getLat(), mPosition.getLon(), 
					searchRadius,mPage.getStart(),mPage.getEnd(),new NearbyShopQueryInformer());
		}
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(final AdapterView<?> adapterView, final View view,
				final int position, final long id) {
			// 列表项位置从1开始（0为下拉刷新头）
			if (position >= 1 && position - 1 < mSearchAdapterArrays.size()) {					
				Intent intent = new Intent();
				intent.putExtra("ShopId", mSearchAdapterArrays.get(position-1).getId());
				intent.putExtra("IsTempVisit", true);
				intent.putExtra("RightCode", mRightCode);
				intent.setClass(mActivity, ShopDetailActivity.class);
				startActivity(intent);
			}

		}
	};

	/**
	 * 描述：显示地址
	 */
	private void showAddress(boolean bToast) {
		mPosition = Position.getCurPos();
		// An empty address is replaced by a placeholder, so success in the toast depends only on a
		// non-null position with a non-zero status.
		String address = GpsBaidu.getInstance().getPositionAddress();
		if (TextUtils.isEmpty(address)) {
			address = "未知位置，请重新获取!";
		}
		int mStatus = 0;
		if (mPosition != null) {
			mStatus = mPosition.getStatus();
		}

		if (bToast) {
			if (mStatus != 0 && !TextUtils.isEmpty(address)) {
				toast(true);
			} else {
				toast(false);
			}
		}

		mAddressTv.setText("当前地址:" + address);
	}

	private void toast(boolean bSuccess) {
		String toast = "未知位置，请重新获取!";
		if (bSuccess) {
			toast = "定位成功!";
		}

		new WarningView().toast(mActivity, toast);
	}

	/**
	 * 描述:附近的门店显示
	 */
	private class NearbyShopQueryInformer implements Informer {

		@Override
		public void informer(int ackType, AppType data) throws IOException {
			// Replies with any other ack type are ignored, and the lists stay unchanged.
			if (ackType == 1) {
				DnNearbyShopArray nearbyShopList = (DnNearbyShopArray) data;
				ArrayList<DnNearbyShopQuery> nearbyShopResultList = nearbyShopList
						.getNearbyShopList();
				// An empty page shows a toast and leaves mPage as it was.
				if (nearbyShopResultList.size() == 0) {
					new WarningView().toast(mActivity, "没有搜索到附近的门店");
				}
				else {
					// For example, with a page size of 20, a reply of 7 shops calls toEnd(7), and
					// the next pull-up shows the "all data sent" toast.
					if(nearbyShopList.getNearbyShopList().size() < mPage.getPageSize())
					{
						//返回条数小于每页条数，定位为最后页
						mPage.toEnd(nearbyShopList.getNearbyShopList().size());
					}
					// When bTabPage is false, results are added to no list, so the shown list
					// stays empty.
					if(bTabPage)
					{
						mSearchResultArrays.addAll(nearbyShopResultList);
						// Re-filters with the current key so that matching entries from the new
						// page appear.
						refreshList(mKey);
					}
					mPullRefreshListView.onRefreshComplete();
				}
			}
		}
	}

	/**
	 * 描述：查询结果适配器
	 */
	private class ShopListAdapter extends BaseAdapter
	{
		/**
		 * Read once when the adapter is created; it is appended after the visit_already text for
		 * state 2.
		 */
		String visit = SystemCodeDB.getInstance().getVisitTag();
		@Override
		public int getCount() {
			if (null == mSearchAdapterArrays) {
				return 0;
			} else {
				return mSearchAdapterArrays.size();
			}
		}

		@Override
		public Object getItem(final int position) {
			// Returns null; click handlers take the shop straight from mSearchAdapterArrays.
			return null;
		}

		@Override
		public long getItemId(final int position) {
			return position;
		}

		@Override
		public View getView(final int position, final View convertView,
				final ViewGroup parent) {
			ViewHolder holder;
			// A new row is inflated, filled and returned here; a recycled row reuses its holder
			// and is filled by the identical code below.
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(mActivity);
				holder = new ViewHolder();


				View view = inflater.inflate(R.layout.common_2_line_listview_item, null);
				holder.tx1 = (TextView) view.findViewById(R.id.text_two_line_item_1);
				holder.tx2 = (TextView) view.findViewById(R.id.text_two_line_item_5);
				holder.tx3 = (TextView) view.findViewById(R.id.text_two_line_item_3);
				holder.tx4 = (TextView) view.findViewById(R.id.text_two_line_item_8);
				view.setTag(holder);

				holder.tx1.setText(mSearchAdapterArrays.get(position).getCustomerName());
				holder.tx2.setText(mSearchAdapterArrays.get(position).getCustomerAddress());
				
				holder.tx4.setText("距离约" + mSearchAdapterArrays.get(position).getDistance() + "米");
				holder.tx3.setVisibility(View.VISIBLE);
				holder.tx4.setVisibility(View.VISIBLE);
				//根据设置的模板，判断是否已经完成了该拜访项
				int state = VisitedShopDB.getInstance().getShopVisitState(mSearchAdapterArrays.get(position).getId(), mSchemeId);
				if (state == 1) {			
					holder.tx3.setText(R.string.visit_visitmainlineactivity_already_jump);
				}
				else if (state == 2) {					
					holder.tx3.setText(getResources().getString(R.string.visit_already)+ visit);
				}
				else if (state == 3) {
					holder.tx3.setText(R.string.visit_visitmainlineactivity_already_order);
				}else {//未拜访
					holder.tx3.setText("");
				}
				holder.tx2.setTextColor(getResources().getColor(R.drawable.list_item_texview_gray_color));
				holder.tx2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_list_small));
				return view;
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tx1.setText(mSearchAdapterArrays.get(position).getCustomerName());
			holder.tx2.setText(mSearchAdapterArrays.get(position).getCustomerAddress());
			

			holder.tx4.setText("距离约" + mSearchAdapterArrays.get(position).getDistance() + "米");
			holder.tx3.setVisibility(View.VISIBLE);
			holder.tx4.setVisibility(View.VISIBLE);
			//根据设置的模板，判断是否已经完成了该拜访项
			int state = VisitedShopDB.getInstance().getShopVisitState(mSearchAdapterArrays.get(position).getId(), mSchemeId);
			if (state == 1) {			
				holder.tx3.setText(R.string.visit_visitmainlineactivity_already_jump);
			}
			else if (state == 2) {					
				holder.tx3.setText(getResources().getString(R.string.visit_already) + visit);
			}
			else if (state == 3) {
				holder.tx3.setText(R.string.visit_visitmainlineactivity_already_order);
			}
			else 
			{
				holder.tx3.setText("");
			}
			holder.tx2.setTextColor(getResources().getColor(R.drawable.list_item_texview_gray_color));
			holder.tx2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_list_small));
			return convertView;

		}

		class ViewHolder {

			TextView tx1;
			TextView tx2;
			TextView tx3;
			TextView tx4;
		}

	}

	/**
	 * 描述：关键字搜索
	 * @param key
	 */
	private void refreshList(String key) {
		if (null == mSearchResultArrays || 0 == mSearchResultArrays.size()) {
			// With no results, the filtered list is neither cleared nor redrawn.
			return;
		}
		mSearchAdapterArrays.clear();
		if (0 == key.length()) {
			mSearchAdapterArrays.addAll(mSearchResultArrays);
		} else {
			boolean isSZM = false;
			// The first byte of the key, in the default charset, decides the match mode: ASCII A–Z
			// (65–90) or a–z (97–122) uses GpsUtils.isContainSZM. For example, "z" is byte 122 and
			// takes that path, while a UTF-8 Chinese character starts with a negative signed byte
			// and falls through to plain substring matching.
			if ((key.getBytes()[0] >= 97 && key.getBytes()[0] <= 122)
					|| (key.getBytes()[0] >= 65 && key.getBytes()[0] <= 90)) {
				isSZM = true;
			}
			for (int i = 0; i < mSearchResultArrays.size(); i++) {
				String shopName = mSearchResultArrays.get(i).getCustomerName();
				String shopAddress = mSearchResultArrays.get(i).getCustomerAddress();
				if (!isSZM) {

					// A case-sensitive substring of either name or address matches; null fields
					// are skipped.
					if ((null != shopName && shopName.contains(key))
							|| null != shopAddress && shopAddress.contains(key)) {
						mSearchAdapterArrays.add(mSearchResultArrays.get(i));
					}
				} else {
					if (GpsUtils.isContainSZM(key, shopName)
							|| GpsUtils.isContainSZM(key, shopAddress)) {
						mSearchAdapterArrays.add(mSearchResultArrays.get(i));
					}
				}
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	public void refreshData() {
		// Redraws the rows, which reads the visit states again; it does nothing before initView
		// creates the adapter.
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

}
