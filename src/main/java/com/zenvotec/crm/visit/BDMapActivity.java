/*
 * Shows a Baidu map centred on the device's current position, with one labelled marker per shop
 * passed in the launching intent, and can return a long-pressed location to the caller. onCreate
 * reads the intent extras through initView and then draws in a fixed order: zoom, current-position
 * marker, then shop markers. The shop markers can re-centre the map on the last valid shop. Stored
 * coordinates are integers that are scaled into degrees and passed through BDGCJConvertor before
 * use. When MapType is 1, a long press converts the point back and offers it as the result,
 * provided it lies within 50 of the GPS fix.
 */
package com.zenvotec.crm.visit;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;
import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.SystemCodeDB;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.framework.gps.GpsBaidu;
import com.zenvotec.framework.gps.GpsWork;
import com.zenvotec.framework.utils.GpsUtils;
import com.zenvotec.map.baidu.BDGCJConvertor;
import com.zenvotec.map.baidu.BDMapAbstractActivity;
import com.zenvotec.map.utils.MathUtils;

public class BDMapActivity extends BDMapAbstractActivity {
	private MapView mMapView = null;
	private BaiduMap mBaiduMap = null;
	private BitmapDescriptor mMarkStart; // 起点标记
	private BitmapDescriptor mMarkShop; // 门店标记
	private BitmapDescriptor mMarkShopSel; // 选择的店
	/**
	 * Parallel arrays from the intent. mLats and mPoiNames are read at every index of mLons, so
	 * they must be at least as long as mLons.
	 */
	private int[] mLats = null;
	private int[] mLons = null;
	private String[] mPoiNames = null;
	/**
	 * Only 1 enables long-press picking. With the default 0, long presses are ignored.
	 */
	private int mType = 0;
	private int mShopSource;
	private String mRightCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 初始化图标资源
		mMarkStart = BitmapDescriptorFactory
				.fromResource(R.drawable.icon_st);
		mMarkShop = BitmapDescriptorFactory.fromResource(R.drawable.iconmark);
		mMarkShopSel = BitmapDescriptorFactory.fromResource(R.drawable.iconmarka);
		// initView must run first, because it assigns mBaiduMap and every step below uses it.
		initView();
		// 设置缩放比例
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
		mBaiduMap.setMapStatus(msu);
		// 设置地图中心点
		setMapCenter();
		// 添加覆盖物
		addOverLayToMap();
		// 设置覆盖物点击监听器
		mBaiduMap.setOnMarkerClickListener(onMarkCliclListener);
		// 设置地图长按监听器
		mBaiduMap.setOnMapLongClickListener(mapLongClickListener);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// MapView has to receive the activity's resume and pause calls to manage its rendering.
		mMapView.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		// The descriptors are recycled unconditionally, because onCreate always creates all three.
		super.onDestroy();
		if (mMapView != null) {
			mMapView.onDestroy();
			mMapView = null;
		}
		mBaiduMap = null;
		mMarkStart.recycle();
		mMarkShop.recycle();
		mMarkShopSel.recycle();
	}

	private void initView() {
		Intent intent = getIntent();
		String title = intent.getStringExtra("Title");
		// When true, shows a button that opens a shop search. btnName only changes that button's
		// label and the search screen's title.
		final boolean isShowTempVisit = intent.getBooleanExtra("IsShowTempVisit", false);
		final String btnName = intent.getStringExtra("BtnName");
		mLats = intent.getIntArrayExtra("POILat");
		mLons = intent.getIntArrayExtra("POILon");
		mPoiNames = intent.getStringArrayExtra("POIName");
		mType = intent.getIntExtra("MapType", 0);
		// A missing ShopSource defaults to 1, which selects the list screen rather than the tab
		// screen.
		mShopSource = intent.getIntExtra("ShopSource", 1);
		mRightCode = intent.getStringExtra("RightCode");
		// Both title-bar actions simply close the map.
		initLayoutAndTitle(R.layout.map_baidu_bdmap_activity, title,
			getResources().getString(R.string.visit_mapactivity_list),
			new YXOnClickListener() {
				@Override
				public void onNewClick(View v) {
					finish();
				}
			},
			new YXOnClickListener() {
				@Override
				public void onNewClick(View v) {
					finish();
				}
			});
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		if(isShowTempVisit){
			Button btnTempVisit = (Button) findViewById(R.id.button_tempvisit);
	    	// The default label is the visit_temp string followed by the system visit tag. It is
	    	// overridden only for the two exact button names tested below.
	    	String temp = getResources().getString(R.string.visit_temp) + SystemCodeDB.getInstance().getVisitTag();
	    	if (!TextUtils.isEmpty(btnName)) {
				if (btnName.equals("终端拜访")) {
					temp = "终端搜索";
				} else if (btnName.equals("在线拜访")) {
					temp = "在线搜索";
				}
			}
	    	btnTempVisit.setText(temp);
	    	btnTempVisit.setVisibility(View.VISIBLE);
	    	btnTempVisit.setOnClickListener(new YXOnClickListener(){
				@Override
				public void onNewClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("RightCode", mRightCode);
					String title = "临时拜访";
					if (!TextUtils.isEmpty(btnName)) {
						if (btnName.equals("终端拜访")) {
							title = "终端搜索";
						} else if (btnName.equals("在线拜访")) {
							title = "在线搜索";
						}
					}
					intent.putExtra("Title", title);
					// Source 1 opens the list activity with TabPage set. Any other value opens the
					// tab activity without it.
					if(mShopSource == 1){
						intent.putExtra("TabPage", true);
						intent.setClass(BDMapActivity.this, TempVisitQueryShopListActivity.class);
					}else{
						intent.setClass(BDMapActivity.this, TempVistQueryShopTabActivity.class);		
					}
					startActivity(intent);	
				}
	    	});				
		}
	}

	private void setMapCenter() {
		// 按百度坐标系设置地图中心点
		double bd_lon = GpsBaidu.getInstance().getBaiduLon() / 3600000.0;
		double bd_lat = GpsBaidu.getInstance().getBaiduLat() / 3600000.0;
		// The result is used as {lat, lon}, the same order as the arguments.
		double[] gps = BDGCJConvertor.bd_encrypt(bd_lat, bd_lon);
		LatLng pt = new LatLng(gps[0], gps[1]);
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(pt);
		mBaiduMap.setMapStatus(u);
		// 起点标记
		OverlayOptions ooA = new MarkerOptions().position(pt).icon(mMarkStart);
		// The returned overlay is cast so that a title can be attached to the start marker.
		Marker markerA = (Marker) mBaiduMap.addOverlay(ooA);

		OverlayOptions ooText = new TextOptions()
				.bgColor(getResources().getColor(R.color.transparent))
				.fontSize(getResources().getDimensionPixelSize(R.dimen.text_size_list_small))
				.fontColor(getResources().getColor(R.color.orange))
				.text("当前位置").position(pt);
		mBaiduMap.addOverlay(ooText);
		mBaiduMap.addOverlay(ooText);
		markerA.setTitle("当前位置");
	}

	private void addOverLayToMap() {
		// With no shops, the map stays centred on the current position set by setMapCenter.
		if (mLons == null || mLons.length <= 0) {
			return;
		}
		double centerPoint_lon = 0.0;
		double centerPoing_lat = 0.0;
		for (int i = 0; i < mLons.length; ++i) {
			// Entries with either coordinate at 1 or below are treated as unset and skipped. They
			// get no marker and no label.
			if (mLons[i] <= 1 || mLats[i] <= 1) {
				continue;
			}
			// 按百度坐标系
			double lon = mLons[i] / 3600000.0;
			double lat = mLats[i] / 3600000.0;
			double[] gps = BDGCJConvertor.bd_encrypt(lat, lon);
			LatLng pt = new LatLng(gps[0], gps[1]);
			// Each valid shop overwrites these values, so the map ends up centred on the last
			// valid shop in the array.
			centerPoint_lon = gps[1];
			centerPoing_lat = gps[0];

			// zIndex follows the array index, so later shops are drawn above earlier ones where
			// they overlap.
			MarkerOptions ooA = new MarkerOptions().position(pt).icon(mMarkShop).zIndex(i);
			mBaiduMap.addOverlay(ooA);
			String shopName = mPoiNames[i];
			if (shopName != null && shopName.length() > 0) {
				OverlayOptions ooText = new TextOptions()
						.bgColor(getResources().getColor(
								R.color.transparent))
						.fontSize(getResources().getDimensionPixelSize(
								R.dimen.text_size_list_small))
						.fontColor(getResources().getColor(R.color.orange))
						.text(shopName).position(pt);
				mBaiduMap.addOverlay(ooText);
			}
		}
		// Both values are still zero only if every entry was skipped. In that case the
		// current-position centre is kept.
		if (centerPoing_lat == 0.0 && centerPoint_lon == 0.0) {
			return;
		}
		LatLng centerpoing = new LatLng(centerPoing_lat, centerPoint_lon);
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(centerpoing);
		mBaiduMap.setMapStatus(u);
	}

	private BaiduMap.OnMarkerClickListener onMarkCliclListener = new BaiduMap.OnMarkerClickListener() {
		/**
		 * 地图 Marker 覆盖物点击事件监听函数
		 * 
		 * @param marker
		 *            被点击的 marker
		 */
		@Override
		public boolean onMarkerClick(Marker marker) {
			// Returning true consumes the click, so tapping a marker triggers no further default
			// handling.
			return true;
		}
	};

	private BaiduMap.OnMapLongClickListener mapLongClickListener = new BaiduMap.OnMapLongClickListener() {

		@Override
		public void onMapLongClick(LatLng pt) {
			// 长按地图采集位置
			if (mType == 1) {
				double[] gc = BDGCJConvertor.bd_decrypt(pt.latitude, pt.longitude);
				// The reverse conversion uses a different scale from the one used for display:
				// degrees × 3600 × 1024. For example, 30.0° gives 110592000.
				int mapLat = (int) (gc[0] * 3600.0 * 1024);
				int mapLon = (int) (gc[1] * 3600.0 * 1024);
				// 判断当前采集的位置是否跟当前gps位置相差50米以上
				if (MathUtils.calcEarthSpace(mapLon, mapLat, GpsWork.getInstance().getLon(),
						GpsWork.getInstance().getLat()) > 50) {
					(new WarningView()).toast(BDMapActivity.this, "采集位置与当前GPS位置距离不能超过50米");
					return;
				}
				// Both values pass through GpsUtils.get1000Changed before being offered to the
				// caller.
				setResultData(GpsUtils.get1000Changed(mapLat), GpsUtils.get1000Changed(mapLon));
			}
		}
	};
	
	@Override
	public void onGetOfflineMapState(int type, int state) {
	}
	
	private void setResultData(final int lat, final int lon) {
		String msgHint = new String("是否设置该点为门店位置?");
		(new DialogView(this, new DialogView.ConfirmListener() {
			@Override
			public void onClick() {
				Bundle resultBundle = new Bundle();
				Intent resultIntent = new Intent();
				// The caller reads the picked point from the mLon and mLat int extras, delivered
				// with RESULT_OK.
				resultBundle.putInt("mLon", lon);
				resultBundle.putInt("mLat", lat);
				resultIntent.putExtras(resultBundle);
				setResult(RESULT_OK, resultIntent);
				Toast.makeText(BDMapActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
				finish();
			}
		}, msgHint)).show();
	}
}
