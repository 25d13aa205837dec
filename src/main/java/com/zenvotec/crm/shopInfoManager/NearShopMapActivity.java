/*
 * Shows shops near a position on a Baidu map and in a list, and lets the user pick one before
 * starting a shop visit. The position comes from the GpsBaidu singleton or from intent
 * coordinates, depending on the IsCheckShopLoaction extra; coordinates are ints in degrees times
 * 3,600,000. When the user pans the map, the new center is reverse-geocoded and
 * GetNearShopListProtocol is asked for shops within mRadius. QueryInformer loads the same beans
 * into mDataList and mNearShopList, which feed the list adapter and the markers. startVisit saves
 * the chosen shop through ShelfDisplayDb and opens MdbfVisitStepActivity.
 */
package com.zenvotec.crm.shopInfoManager;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.R;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.shopInfoManager.bean.NearShopBean;
import com.zenvotec.crm.shopInfoManager.db.ShelfDisplayDb;
import com.zenvotec.crm.shopInfoManager.protocol.GetNearShopListProtocol;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.visit.VisitDataUtil;
import com.zenvotec.crm.visit.mdbf.MdbfVisitStepActivity;
import com.zenvotec.crm.visit.mdbf.promotion.FormVisitStorePlan;
import com.zenvotec.crm.worklog.WorklogManage;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.DnQueryProtocol;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.gps.GpsBaidu;
import com.zenvotec.framework.network.NetWork;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class NearShopMapActivity extends Activity {
	private TextView mTitle;
	private RadioGroup mRgGroup;
	private ListView mListView;
	private Button mBtnChage;
	private Button mBtnVisit;
	private Button mBtnRepeat;
	private Button mBtnGetPosition;
	private TextView mTvPositionDes;
	private LinearLayout mLayoutMap;
	private LinearLayout mLayoutShop;
	private TextView mTvEmpty;
	private TextView mTvName;
	private TextView mTvCode;
	private Button mBtnDing;
	private TextView mTvSelectName;
	private TextView mTvSelectCode;
	private TextView mTvSelectAddress;

	/**
	 * Adapter over mDataList; notifyDataSetChanged must follow any change to that list or to a
	 * bean's selection flag.
	 */
	private DatamaintenanceAdapter mAdapter;

	// 定位相关
	private BaiduMap mBaiduMap;
	private GeoCoder mCoder;
	private MapView mMapView = null;
	/**
	 * Current position in degrees × 3,600,000, e.g. 121.5° is stored as 437,400,000; integer
	 * division is avoided when converting back by dividing with the float 3600000f.
	 */
	private int mCurLon = 0;
	private int mCurLat = 0;
	/**
	 * Set true only when the user starts moving the map in mode 0 or 2; when true, the end of the
	 * move triggers a new reverse geocode and shop query. moveToLocation and selections reset it
	 * to false.
	 */
	private boolean mRefreshData;
	private boolean isJump;
	private String mCurAddress;
	/**
	 * Intent mode: 1 shows only the passed-in shop with the locate controls hidden, 2 starts at
	 * the passed-in coordinates and queries around them, anything else starts at the GPS position.
	 */
	private int mIsCheckShopLoaction;
	private int mDefaultLon = 0;
	private int mDefaultLat = 0;

	/**
	 * Used both as the shop-query radius and as the reverse-geocode radius.
	 */
	private static final int mRadius = 1000;
	/**
	 * mDataList backs the list and marker-click lookups; mNearShopList backs the markers and
	 * startVisit's selection search. After a query both hold the same bean objects, so a selection
	 * flag set through one is seen through the other.
	 */
	private List<NearShopBean> mDataList = new ArrayList<NearShopBean>();
	private List<NearShopBean> mNearShopList = new ArrayList<NearShopBean>();
	private ProgressDialog mProgressDialog;
	private SQLiteDatabase mSqLiteDatabase;

	private String mShopName;
	private String mStoreCode;
	private String titleText;
	private int shopId;
	private NearShopBean mSelectBean;
	/**
	 * Most recent marker-drawing task; a still-running one is cancelled before a new one starts.
	 */
	private MyAsyncTask mTask;
	private boolean isTemp;
	private int jumpIndex;
	private String mLastNecessarySell;
	private ArrayList<FormVisitStorePlan> mVisitStorePlanList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_near_shop_map);
		initTitleBar();
		initData();
		initView();
		initListener();
		initReverseGeoCoder();
		initMapData();
		setValue();
	}

	private void initReverseGeoCoder() {
		// 地理编码
		mCoder = GeoCoder.newInstance();

		// Only the reverse-geocode callback does work; results arrive asynchronously and update
		// mCurAddress and the position text.
		mCoder.setOnGetGeoCodeResultListener(mOnGetGeoCoderResultListener);
	}

	private void initMapData() {
		// The GPS values are read first in every mode; modes 1 and 2 then overwrite the
		// coordinates with the intent ones but keep this address.
		mCurAddress = GpsBaidu.getInstance().getPositionAddress();
		mCurLon = GpsBaidu.getInstance().getBaiduLon();
		mCurLat = GpsBaidu.getInstance().getBaiduLat();

		if (mIsCheckShopLoaction == 1) {
			mTitle.setText("拜访前确认");
			mBtnDing.setVisibility(View.GONE);
			mTvPositionDes.setVisibility(View.GONE);
			mRgGroup.setVisibility(View.GONE);

			mCurLon = mDefaultLon;
			mCurLat = mDefaultLat;
			moveToLocation(new LatLng(mCurLat / 3600000f, mCurLon / 3600000f));

			mNearShopList.clear();
			NearShopBean bean = new NearShopBean();
			bean.setX(mDefaultLon);
			bean.setY(mDefaultLat);
			bean.setCustomerName(mShopName);
			// Converts each degree value to a LatLng by dividing by 3,600,000, e.g. 113,400,000
			// becomes 31.5°.
			bean.setShopType(1);
			mNearShopList.add(bean);
			showMapMark(mNearShopList);
		} else if (mIsCheckShopLoaction == 2) {
			mTitle.setText("拜访前确认");
			mCurLon = mDefaultLon;
			mCurLat = mDefaultLat;
			moveToLocation(new LatLng(mCurLat / 3600000f, mCurLon / 3600000f));
			startReverseGeoCode(new LatLng(mCurLat / 3600000f, mCurLon / 3600000f));
			queryData();
		} else {
			mTitle.setText("拜访前确认");
			moveToLocation(new LatLng(mCurLat / 3600000f, mCurLon / 3600000f));
			startReverseGeoCode(new LatLng(mCurLat / 3600000f, mCurLon / 3600000f));
			queryData();
		}
	}

	private void initView() {
		mMapView = (MapView) findViewById(R.id.bmapView);
		mMapView.showZoomControls(true);
		mBaiduMap = mMapView.getMap();

		mRgGroup = (RadioGroup) findViewById(R.id.rg_group);

		mListView = (ListView) findViewById(R.id.data_maintenance_listview);
		mAdapter = new DatamaintenanceAdapter();
		mListView.setAdapter(mAdapter);

		mLayoutMap = (LinearLayout) findViewById(R.id.layout_map);
		mLayoutShop = (LinearLayout) findViewById(R.id.layout_shop);

		mTvEmpty = (TextView) findViewById(R.id.tv_empty);

		mBtnGetPosition = (Button) findViewById(R.id.btn_get_position);
		mTvPositionDes = (TextView) findViewById(R.id.tv_position_des);

		mBtnRepeat = (Button) findViewById(R.id.btn_repeat);
		mBtnChage = (Button) findViewById(R.id.btn_change);
		mBtnVisit = (Button) findViewById(R.id.btn_visit);
		mBtnDing = (Button) findViewById(R.id.btn_ding);

		mTvName = (TextView) findViewById(R.id.tv_name);
		mTvCode = (TextView) findViewById(R.id.tv_code);

		mTvSelectName = (TextView) findViewById(R.id.tv_select_name);
		mTvSelectCode = (TextView) findViewById(R.id.tv_select_code);
		mTvSelectAddress = (TextView) findViewById(R.id.tv_select_address);

	}

	private void initListener() {
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				// Marker extra info "Pos" is the bean's index in the list the markers were built
				// from; with mDataList empty (mode 1) the tap is consumed without effect.
				if (marker != null && mDataList != null && mDataList.size() > 0) {
					for (NearShopBean bean : mDataList) {
						bean.setSelect(false);
					}
					// All markers are removed and redrawn so that only the newly selected bean
					// gets the selected icon.
					clearMarker();
					Bundle bundle = marker.getExtraInfo();
					int pos = bundle.getInt("Pos");
					if (pos < mDataList.size()) {
						NearShopBean bean = mDataList.get(pos);
						if (bean != null) {
							bean.setSelect(true);
							mAdapter.notifyDataSetChanged();
							mRefreshData = false;
							mTvSelectName.setText("门店名称：" + bean.getCustomerName());
							mTvSelectCode.setText("门店编码：" + bean.getStoreUniCode());
							mTvSelectAddress.setText("门店地址：" + bean.getCustomerAddress());

							// Markers are redrawn from mDataList directly rather than through
							// MyAsyncTask.
							addMarksTomap(mDataList, false);
						}
					}

				}
				// Returning true consumes the tap so the map does not handle it further.
				return true;
			}
		});

		mListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				// The item comes from the adapter, so it is the same object held in mDataList and
				// mNearShopList.
				NearShopBean bean = (NearShopBean) parent.getAdapter().getItem(pos);
				if (bean != null) {
					if (mDataList != null && mDataList.size() > 0) {
						for (NearShopBean nearShop : mDataList) {
							nearShop.setSelect(false);
						}
					}
					clearMarker();
					bean.setSelect(true);
					mAdapter.notifyDataSetChanged();
					mRefreshData = false;
					mTvSelectName.setText("门店名称：" + bean.getCustomerName());
					mTvSelectCode.setText("门店编码：" + bean.getStoreUniCode());
					mTvSelectAddress.setText("门店地址：" + bean.getCustomerAddress());
					addMarksTomap(mDataList, false);
					// Switching to the map tab shows the highlighted marker for the row that was
					// tapped.
					mRgGroup.check(R.id.rb_map);
				}
			}
		});
		// The three buttons pass visit types 0, 1 and -1; types 0 and 1 require a selected shop,
		// -1 does not.
		mBtnRepeat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startVisit(0);
			}
		});
		mBtnChage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startVisit(1);
			}
		});
		mBtnVisit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startVisit(-1);

			}
		});
		mBtnGetPosition.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the GPS settings dialog when the GPS provider is off, and on API 23+ asks
				// for fine-location permission before reading a position.
				if (!isGpsOpened()) {
					WorklogManage.saveWorklog(0, 0, "NearShopMapActivity GPS no open",
							1);
					openQueryOpenGPS();
				} else {
					if (Build.VERSION.SDK_INT >= 23
							&& PermissionChecker.checkSelfPermission(
									NearShopMapActivity.this,
									Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
						WorklogManage.saveWorklog(0, 0,
								"NearShopMapActivity 没有定位权限", 1);
						openLocationPermisTip();
						return;
					}
					// Reloads the latest position from GpsBaidu and recenters. No query runs here,
					// because moveToLocation leaves mRefreshData false; the selection text is
					// cleared but the beans' selection flags are left as they were.
					mCurAddress = GpsBaidu.getInstance().getPositionAddress();
					mCurLon = GpsBaidu.getInstance().getBaiduLon();
					mCurLat = GpsBaidu.getInstance().getBaiduLat();

					moveToLocation(new LatLng(mCurLat / 3600000f, mCurLon / 3600000f));

					mTvSelectName.setText("");
					mTvSelectCode.setText("");
					mTvSelectAddress.setText("");
				}
			}
		});
		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

			@Override
			public void onMapStatusChangeStart(MapStatus arg0) {
			}

			@Override
			public void onMapStatusChangeStart(MapStatus mapStatus, int reason) {
				// In mode 1 this never sets the flag, so panning that map never reloads shops.
				if (mIsCheckShopLoaction == 0 || mIsCheckShopLoaction == 2) {
					// 2: map moved by an API animation, not by the user
					if (reason == 2) {
						mRefreshData = false;
					} else {
						mRefreshData = true;
					}
				}
			}

			@Override
			public void onMapStatusChangeFinish(MapStatus arg0) {
				// Converts the new map center back to int units, e.g. latitude 31.5 becomes
				// 113,400,000, clears the markers and selection text, then queries again around
				// that center.
				if (mRefreshData) {
					mCurLon = (int) (arg0.target.longitude * 3600
							* 1000);
					mCurLat = (int) (arg0.target.latitude * 3600 * 1000);
					clearMarker();

					// 逆地理编码
					startReverseGeoCode(new LatLng(arg0.target.latitude,
							arg0.target.longitude));
					mTvSelectName.setText("门店名称：");
					mTvSelectCode.setText("门店编码：");
					mTvSelectAddress.setText("门店地址：");
					queryData();
				}
			}

			@Override
			public void onMapStatusChange(MapStatus arg0) {
			}
		});
		mRgGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Toggles between the map panel and the shop list panel.
				switch (checkedId) {
				case R.id.rb_map:
					mLayoutMap.setVisibility(View.VISIBLE);
					mLayoutShop.setVisibility(View.GONE);
					break;
				case R.id.rb_shop:
					mLayoutMap.setVisibility(View.GONE);
					mLayoutShop.setVisibility(View.VISIBLE);
					break;

				default:
					break;
				}
			}
		});
	}

	@SuppressWarnings("unchecked")
	private void initData() {
		// Missing extras default to 0, false or null; mode 0 is the GPS-based default.
		mDefaultLon = getIntent().getIntExtra("LON", 0);
		mDefaultLat = getIntent().getIntExtra("LAT", 0);
		mShopName = getIntent().getStringExtra("ShopName");
		mStoreCode = getIntent().getStringExtra("StoreCode");
		mIsCheckShopLoaction = getIntent().getIntExtra("IsCheckShopLoaction", 0);

		shopId = getIntent().getIntExtra("ShopId", 0);
		jumpIndex = getIntent().getIntExtra("JumpIndex", 0);
		isTemp = getIntent().getBooleanExtra("IsTemp", false);
		isJump = getIntent().getBooleanExtra("IsJump", false);
		titleText = getIntent().getStringExtra("Title");
		mLastNecessarySell = getIntent().getStringExtra("LastNecessarySell");
		mSqLiteDatabase = ((CrmApplication)getApplication()).getSQLDatabase();
		// Pass-through data, forwarded unchanged to MdbfVisitStepActivity in startVisit.
		mVisitStorePlanList = (ArrayList<FormVisitStorePlan>)getIntent().getSerializableExtra("VisitStorePlanList");


	}


	private void openLocationPermisTip() {
		DialogView view = new DialogView(NearShopMapActivity.this, new DialogView.ConfirmListener() {
			@Override
			public void onClick() {
				// Opens this app's system details page so the user can grant location permission.
				Intent intent = new Intent(
						Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
						Uri.fromParts("package", getPackageName(), null));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				NearShopMapActivity.this.startActivity(intent);
				Toast.makeText(NearShopMapActivity.this, "请开启掌务通定位权限",
						Toast.LENGTH_LONG).show();
			}
		}, "请开启定位权限，并移动到卖场室外便于获取GPS定位");
		view.show();
	}

	private void openQueryOpenGPS() {
		DialogView view = new DialogView(NearShopMapActivity.this, new DialogView.ConfirmListener() {
			@Override
			public void onClick() {
				// Opens the system location settings page.
				Intent intent = new Intent(
						Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				NearShopMapActivity.this.startActivity(intent);
				Toast.makeText(NearShopMapActivity.this, "请开启GPS",
						Toast.LENGTH_LONG).show();

			}
		}, "请开启GPS，并移动到卖场室外便于获取GPS定位");
		view.show();
	}

	private boolean isGpsOpened() {
		// Only the GPS provider is checked; network-based location being enabled does not count.
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		boolean gpsIsOpen = locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		if (!gpsIsOpen) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * On a failed or null result the current address and coordinates are left unchanged. On
	 * success the coordinates snap to the geocoded location, so the next query and visit record
	 * use it.
	 */
	private OnGetGeoCoderResultListener mOnGetGeoCoderResultListener = new OnGetGeoCoderResultListener() {

		@Override
		public void onGetReverseGeoCodeResult(final ReverseGeoCodeResult result) {
			if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
				return;
			} else {
				mCurAddress = result.getAddress();
				mCurLon = (int) (result.getLocation().longitude * 3600 * 1000);
				mCurLat = (int) (result.getLocation().latitude * 3600 * 1000);

				mTvPositionDes.setText("当前位置：" + mCurAddress);
			}

		}

		@Override
		public void onGetGeoCodeResult(GeoCodeResult arg0) {
		}
	};

	/**
	 * Callback for GetNearShopListProtocol; it closes the wait dialog, stops the protocol and
	 * rebuilds both lists and the markers from the reply.
	 */
	private class QueryInformer implements Informer {
		@SuppressWarnings({ "rawtypes", "unchecked" })
		@Override
		public void informer(int result, AppType app) throws IOException {
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.cancel();
			}
			GetNearShopListProtocol.getInstance().stop();
			// Both lists and the markers are cleared before the result is checked, so a failed
			// query leaves an empty list and map rather than stale shops.
			mDataList.clear();
			mNearShopList.clear();
			clearMarker();
			// Shops are shown only when result is 1, the ack type is 1 and the form array is
			// non-empty; every other case shows the same empty-area view and toast.
			if (result == 1) {
				DnQueryProtocol protocol = (DnQueryProtocol) app;
				if (protocol.getAckType() == 1) {
					List list = protocol.getFormArray();
					if (list != null && list.size() > 0) {
						mListView.setVisibility(View.VISIBLE);
						mTvEmpty.setVisibility(View.GONE);
						mDataList.addAll(list);
						mNearShopList.addAll(list);
					} else {
						mTvEmpty.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.GONE);
						Toast.makeText(NearShopMapActivity.this, "当前区域无门店数据",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					mTvEmpty.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
					Toast.makeText(NearShopMapActivity.this, "当前区域无门店数据",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				mTvEmpty.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
				Toast.makeText(NearShopMapActivity.this, "当前区域无门店数据",
						Toast.LENGTH_SHORT).show();
			}
			// Markers are drawn even for an empty list, in which case addMarksTomap adds nothing.
			showMapMark(mNearShopList);
			mAdapter.notifyDataSetChanged();
		}

	}

	@SuppressLint("ResourceAsColor")
	private class DatamaintenanceAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mDataList.size();
		}

		@Override
		public Object getItem(int position) {
			return mDataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Row views are recycled via ViewHolder; bindings are refreshed on every call, so a
			// recycled row never keeps an old shop's text or background.
			if (convertView == null) {
				convertView = LayoutInflater.from(NearShopMapActivity.this)
						.inflate(R.layout.item_listview_shop, parent, false);
				holder = new ViewHolder();
				holder.layoutNear = (LinearLayout) convertView
						.findViewById(R.id.layout_near);
				holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tvIndex = (TextView) convertView.findViewById(R.id.tv_index);
				holder.tvCode = (TextView) convertView.findViewById(R.id.tv_code);
				holder.tvAddress = (TextView) convertView
						.findViewById(R.id.tv_address);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			NearShopBean bean = (NearShopBean) getItem(position);
			if (bean != null) {
				holder.tvName.setText("门店名称：" + bean.getCustomerName());
				holder.tvCode.setText("门店编码：" + bean.getStoreUniCode());
				holder.tvAddress.setText("门店地址：" + bean.getCustomerAddress());
				// The selected bean gets the pressed background and every other bean gets the
				// normal background.
				if (bean.isSelect()) {
					holder.layoutNear.setBackgroundColor(getResources().getColor(
							R.color.pressed_bg_color));
				} else {
					holder.layoutNear.setBackgroundColor(getResources().getColor(
							R.color.background));
				}
			}
			// The row number is 1-based, e.g. position 0 is shown as "1".
			holder.tvIndex.setText(Integer.toString(position + 1));
			return convertView;
		}

		private class ViewHolder {
			public LinearLayout layoutNear;
			public TextView tvName;
			public TextView tvCode;
			public TextView tvAddress;
			public TextView tvIndex;
		}

	}

	/**
	 * Returns without querying, only showing a toast, when the network is down. An already-showing
	 * dialog is reused rather than stacked, and cancelling the dialog stops the protocol request.
	 */
	private void queryData() {
		if (!NetWork.isConnected(this)) {
			Toast.makeText(this, "网络未连接，请重新连接网络", Toast.LENGTH_SHORT).show();
			return;
		}
		if (mProgressDialog == null
				|| (mProgressDialog != null && !mProgressDialog.isShowing())) {
			mProgressDialog = ProgressDialog
					.show(NearShopMapActivity.this, "请等待", "正在查询数据信息...");
			mProgressDialog.setCancelable(true);
			mProgressDialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							GetNearShopListProtocol.getInstance().stop();
						}
					});
		}
		// The centre is sent in the same int units as mCurLon and mCurLat, with a radius of 1000.
		GetNearShopListProtocol.getInstance().start(new QueryInformer(), mRadius,
				mCurLon, mCurLat);
	}

	private void showMapMark(List<NearShopBean> list) {
		// Cancels a still-running draw so that a new list replaces it.
		if (mTask != null && mTask.getStatus() == AsyncTask.Status.RUNNING) {
			mTask.cancel(true);
		}
		mTask = new MyAsyncTask();
		mTask.execute(list);
	}

	class MyAsyncTask extends AsyncTask<Object, Object, Object> {
		@Override
		protected Object doInBackground(Object... params) {
			return params[0];
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Object result) {
			List<NearShopBean> list = (List<NearShopBean>) result;
			// The cancellation state is passed along so that addMarksTomap draws nothing for a
			// cancelled task.
			addMarksTomap(list, this.isCancelled());
		}
	}

	private void addMarksTomap(List<NearShopBean> list, boolean isCancel) {
		if (!isCancel) {
			// One marker layout is inflated and reused for every bean;
			// BitmapDescriptorFactory.fromView takes an image of the view as it is at that moment,
			// so the title and icon must be set before each call.
			@SuppressLint("InflateParams")
			View view = getLayoutInflater().inflate(R.layout.item_shop_map, null);
			TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
			ImageView ivIcon = (ImageView) view.findViewById(R.id.iv_icon);

			List<OverlayOptions> listOptions = null;
			int index = 0;
			listOptions = new ArrayList<OverlayOptions>();
			if (list != null && list.size() > 0) {
				for (NearShopBean bean : list) {
					if (bean != null) {
						// Bean X is longitude and Y is latitude in degrees × 3,600,000, so LatLng
						// takes Y first.
						double markerX = bean.getX()
								/ (3600 * 1000f);
						double markerY = bean.getY()
								/ (3600 * 1000f);
						LatLng markerLatLng = new LatLng(markerY, markerX);
						if (!TextUtils.isEmpty(bean.getCustomerName())) {
							tvTitle.setText(bean.getCustomerName());
							tvTitle.setVisibility(View.VISIBLE);
						} else {
							tvTitle.setVisibility(View.GONE);
						}
						if (bean.isSelect()) {
							ivIcon.setImageResource(R.drawable.icon_shop);
						} else {
							ivIcon.setImageResource(R.drawable.iconmark);
						}
						BitmapDescriptor bitmap = BitmapDescriptorFactory
								.fromView(view);
						Bundle bundle = new Bundle();
						// The stored index is the bean's position in the list, matching the
						// marker-click lookup into mDataList.
						bundle.putInt("Pos", index);
						OverlayOptions overlayOption = new MarkerOptions()
								.position(markerLatLng).icon(bitmap).draggable(false)
								.animateType(MarkerOptions.MarkerAnimateType.grow).extraInfo(bundle)
								.flat(true).alpha(0.9f);
						listOptions.add(overlayOption);
					}
					// The index advances even for null beans so that "Pos" keeps matching the list
					// positions.
					index++;
				}
				// All markers are added in one call after the loop.
				mBaiduMap.addOverlays(listOptions);
			}
		}
	}

	private void initTitleBar() {
		mTitle = (TextView) findViewById(R.id.commontitle_textview);
		Button mBtnLeft = (Button) this.findViewById(R.id.common_btn_left);
		mBtnLeft.setVisibility(View.VISIBLE);
		int width = Global.G.getTwoWidth();
		mBtnLeft.setWidth(width);
		mBtnLeft.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View view) {
				finish();
				return;
			}
		});
	}

	@Override
	protected void onResume() {
		// MapView must get the activity's resume and pause calls to manage its own rendering.
		super.onResume();
		if (mMapView != null) {
			mMapView.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mMapView != null) {
			mMapView.onPause();
		}
	}

	@Override
	protected void onDestroy() {
		// Tears down in order: dialog, pending query, drawing task, overlays, map view, then the
		// geocoder.
		super.onDestroy();
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		GetNearShopListProtocol.getInstance().stop();
		if (mTask != null && mTask.getStatus() == AsyncTask.Status.RUNNING) {
			mTask.cancel(true);
		}
		if (mBaiduMap != null) {
			mBaiduMap.clear();
		}
		if (mMapView != null) {
			mMapView.onDestroy();
		}
		if (mCoder != null) {
			mCoder.destroy();
		}
	}

	private void clearMarker() {
		mBaiduMap.clear();
	}

	private void moveToLocation(LatLng ll) {
		// Cleared before animating so that the resulting map move does not trigger a shop query.
		mRefreshData = false;
		MapStatus.Builder builder = new MapStatus.Builder();
		// Zoom 18 is a close street-level view.
		builder.target(ll).zoom(18.0f);
		mBaiduMap.animateMapStatus(MapStatusUpdateFactory
				.newMapStatus(builder.build()));
	}

	/**
	 * Accepts only 1 to 324,000,000 (90°); zero and negative values fail.
	 */
	private boolean isLatitudeValid(int latitude) {
		return (latitude <= 3600 * 90 * 1000 && latitude > 0);
	}

	/**
	 * Accepts only 1 to 648,000,000 (180°); zero and negative values fail.
	 */
	private boolean isLongitudeValid(int longitude) {
		return (longitude <= 3600 * 180 * 1000) && longitude > 0;
	}

	private void startReverseGeoCode(LatLng ll) {
		mCoder.reverseGeoCode(new ReverseGeoCodeOption().location(ll).radius(
				mRadius));
	}

	/**
	 * type 0 and 1 record the selected shop's id with the visit; type -1 records 0 instead. All
	 * types store the current address and coordinates, and the type is saved as its decimal
	 * string, e.g. "-1".
	 */
	private void startVisit(final int type) {
		// Takes the first selected bean in mNearShopList. If none is selected, mSelectBean is
		// null.
		mSelectBean = null;
		if (mNearShopList.size() > 0) {
			for (NearShopBean bean : mNearShopList) {
				if (bean.isSelect()) {
					mSelectBean = bean;
					break;
				}
			}
		}
		if ((type == 0 || type == 1) && mSelectBean == null) {
			Toast.makeText(NearShopMapActivity.this, "请选中门店", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		DialogView dialog = new DialogView(NearShopMapActivity.this, new DialogView.ConfirmListener() {
			@Override
			public void onClick() {
				if (type == 0) {
					// mSelectBean is non-null here because types 0 and 1 returned early without a
					// selection.
					WorklogManage.saveWorklog(3, shopId, " 进入 " + mShopName + " 重复门店拜访", 1);
					ShelfDisplayDb.saveBeforeVisitData(mSqLiteDatabase, shopId,
							mSelectBean.getShopID(), type + "", mCurAddress, mCurLon, mCurLat);
				} else if (type == 1) {
					WorklogManage.saveWorklog(3, shopId, " 进入 " + mShopName + " 调整定位拜访", 1);
					ShelfDisplayDb.saveBeforeVisitData(mSqLiteDatabase, shopId,
							mSelectBean.getShopID(), type + "", mCurAddress, mCurLon, mCurLat);
				} else {
					WorklogManage.saveWorklog(3, shopId, " 进入 " + mShopName
							+ " 直接拜访", 1);
					ShelfDisplayDb.saveBeforeVisitData(mSqLiteDatabase, shopId,
							0, type + "", mCurAddress, mCurLon, mCurLat);
				}
				// 进入拜访
				Intent intent = new Intent();
				intent.putExtra("IsTemp", isTemp);
				intent.putExtra("ShopId", shopId);
				intent.putExtra("Title", titleText);
				intent.putExtra("JumpIndex", jumpIndex);
				intent.putExtra("IsJump", isJump);
				intent.putExtra("LastNecessarySell", mLastNecessarySell);
				intent.putExtra("VisitStorePlanList", mVisitStorePlanList);

				intent.setClass(NearShopMapActivity.this, MdbfVisitStepActivity.class);
				startActivity(intent);
				// This screen is finished after the visit screen starts, so going back from that
				// screen does not return here.
				finish();
			}
		}, new DialogView.CancelListener() {
			@Override
			public void onClick() {
				if (VisitDataUtil.isCurrentHasStock(mSqLiteDatabase)) {
					return;
				}
			}
		}, "确定开始拜访？");
		dialog.show();
	}

	/**
	 * Shows the shop name and code from the intent and the address loaded in initMapData, which
	 * may be null before any geocode result arrives.
	 */
	private void setValue() {
		mTvName.setText("门店名称：" + mShopName);
		mTvCode.setText("门店编码：" + mStoreCode);
		mTvPositionDes.setText("当前位置：" + mCurAddress);

	}

}
