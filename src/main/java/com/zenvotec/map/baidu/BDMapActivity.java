/*
 * Shows a Baidu map with a marker and label for the current position and for each point passed in
 * the launching intent. The map is zoomed, centered on the current position, then moved to the
 * last valid point. When MapType is 1, a long press picks a location. The pick is checked against
 * the current GPS position, confirmed in a dialog, and returned to the caller as the activity
 * result. An optional button opens one of two shop query screens, chosen by ShopSource.
 */
package com.zenvotec.map.baidu;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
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
import com.zenvotec.crm.ActionMenuItemId;
import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.SystemCodeDB;
import com.zenvotec.crm.views.CommonDialog;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.crm.visit.TempVisitQueryShopListActivity;
import com.zenvotec.crm.visit.TempVistQueryShopTabActivity;
import com.zenvotec.framework.gps.GpsBaidu;
import com.zenvotec.framework.gps.GpsWork;
import com.zenvotec.framework.utils.GpsUtils;
import com.zenvotec.map.utils.MathUtils;

/**
 * 百度地图
 */
public class BDMapActivity extends BDMapAbstractActivity {

    /**
     * Taken from mMapView in initView and cleared in onDestroy, so it is null before initView runs
     * and after the activity is destroyed.
     */
    private BaiduMap mBaiduMap;
    private MapView mMapView;
    /**
     * All three icons are created in onCreate and recycled in onDestroy.
     */
    private BitmapDescriptor mMarkStart; // 当前位置图标
	private BitmapDescriptor mMarkShop; // 门店图标
	private BitmapDescriptor mMarkShopSel;
	/**
	 * mLats and mPoiNames are read at each index of mLons, so when mLons is non-empty they must be
	 * non-null and at least as long as mLons.
	 */
	private int[] mLats;
	private int[] mLons;
	private String[] mPoiNames;
	/**
	 * Only value 1 enables picking a location by long press; the intent default is 0.
	 */
	private int mType;// 地图类型
	private String mRightCode;
    /**
	 * 门店来源类型
	 */
	private int mShopSource;
    /** 标记点击监听 */
    private BaiduMap.OnMarkerClickListener onMarkCliclListener = new BaiduMap.OnMarkerClickListener() {
		
		@Override
		public boolean onMarkerClick(final Marker marker) {
			// Returning true reports every marker click as handled, and nothing else is done with
			// the marker.
			return true;
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_baidu_bdmap_activity);
		
	    // 标记图标
		mMarkStart = BitmapDescriptorFactory.fromResource(R.drawable.icon_st);
		mMarkShop = BitmapDescriptorFactory.fromResource(R.drawable.iconmark);
		mMarkShopSel = BitmapDescriptorFactory.fromResource(R.drawable.iconmarka);
		
		// Must run before the map calls below, because it assigns mBaiduMap.
		initView();
		/** 设置级别 */
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);  
		mBaiduMap.setMapStatus(msu);  
		// The order matters: the map is first centered on the current position, then
		// addOverLayToMap moves it to the last valid shop point, if there is one.
		setMapCenter();
		addOverLayToMap();
		mBaiduMap.setOnMarkerClickListener(onMarkCliclListener);
		mBaiduMap.setOnMapLongClickListener(mapLongClickListener);
	}

	@Override
    protected void onResume() {
        super.onResume();
        // MapView must get the activity's resume and pause calls.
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
		super.onDestroy();
		if (mMapView != null) {
			mMapView.onDestroy();
			mMapView = null;
		}
		mBaiduMap = null;
		// Recycling here releases the icons created in onCreate.
		mMarkStart.recycle();
		mMarkShop.recycle();
		mMarkShopSel.recycle();
	}
	
	@Override
	public void onGetOfflineMapState(int type, int state) {}
	
	/** 初始化布局 */
	private void initView() {
		Intent intent = getIntent();
		String title = intent.getStringExtra("Title");
		boolean isShowTempVisit = intent.getBooleanExtra("IsShowTempVisit", false);
		mLats = intent.getIntArrayExtra("POILat");
		mLons = intent.getIntArrayExtra("POILon");
		mPoiNames = intent.getStringArrayExtra("POIName");
		mType = intent.getIntExtra("MapType", 0); 
		mShopSource = intent.getIntExtra("ShopSource", 1);
		mRightCode = intent.getStringExtra("RightCode");
		
		if (TextUtils.isEmpty(title)) {
			title = "百度地图";
		}
		setCustomTitle(title);
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		if (isShowTempVisit) {
			Button btnTempVisit = (Button)findViewById(R.id.button_tempvisit);
			// The button label is the visit_temp string followed by the tag from SystemCodeDB.
			String temp = getResources().getString(R.string.visit_temp) + SystemCodeDB.getInstance().getVisitTag();
			btnTempVisit.setText(temp);
			btnTempVisit.setVisibility(View.VISIBLE);
			btnTempVisit.setOnClickListener(new YXOnClickListener() {
				
				@Override
				public void onNewClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("RightCode", mRightCode);
					if (mShopSource == 1) {
						intent.putExtra("TabPage", true);
						intent.setClass(BDMapActivity.this, TempVisitQueryShopListActivity.class);
					} else {
						intent.setClass(BDMapActivity.this, TempVistQueryShopTabActivity.class);
					}
					startActivity(intent);
				}
			});
		}
	}
	
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, ActionMenuItemId.ID1.ordinal(), 0,
				getResources().getString(R.string.visit_mapactivity_list))
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		// This item closes the map without setting a result.
		if (item.getItemId() == ActionMenuItemId.ID1.ordinal()) {
			this.finish();
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}
	
	/** 设置中心点 */
	private void setMapCenter() {
	    // The integer coordinate is divided by 3600000, so 432000000 becomes 120.0.
	    double bd_lon = GpsBaidu.getInstance().getBaiduLon() / 3600000.0;
        double bd_lat = GpsBaidu.getInstance().getBaiduLat() / 3600000.0;
        // The converter returns latitude at index 0 and longitude at index 1.
        double[] gps = BDGCJConvertor.bd_encrypt(bd_lat, bd_lon);
		LatLng pt = new LatLng(gps[0], gps[1]);
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(pt);  
		mBaiduMap.setMapStatus(u);
		OverlayOptions ooA = new MarkerOptions().position(pt).icon(mMarkStart);
		Marker markerA = (Marker) mBaiduMap.addOverlay(ooA);
		
        // 开始位置标记
        OverlayOptions ooText = new TextOptions().bgColor(getResources().getColor(R.color.transparent))
                .fontSize(getResources().getDimensionPixelSize(R.dimen.text_size_list_small)).
                fontColor(getResources().getColor(R.color.orange)).text("当前位置").position(pt);
        mBaiduMap.addOverlay(ooText);
		
	    // 设置文字标记
        mBaiduMap.addOverlay(ooText);
        markerA.setTitle("当前位置");
	}
	
	/** 添加标记到地图 */
	private void addOverLayToMap() {
	    // With no points, the map stays centered on the current position.
	    if (mLons == null || mLons.length <= 0) {
	        return;
	    }
	    
	    double centerPoint_lon = 0.0;
	    double centerPoing_lat = 0.0;
	    boolean hasShopPoint = false;
		for (int i = 0; i < mLons.length; i++) {
		    // Entries with either value at or below 1 are skipped and get no marker or label.
		    if (mLons[i] > 1 && mLats[i] > 1) {
                double lon = (double)mLons[i] / 3600000.0;
                double lat = (double)mLats[i] / 3600000.0;
                double[] gps = BDGCJConvertor.bd_encrypt(lat, lon);
                LatLng pt = new LatLng(gps[0], gps[1]);
                // Each valid point overwrites the center, so the last valid one wins. With valid
                // points at indexes 0 and 2, the map centers on index 2.
                centerPoint_lon = gps[1];
                centerPoing_lat = gps[0];
                hasShopPoint = true;
                // 添加图片标记
                MarkerOptions ooA = new MarkerOptions().position(pt).icon(mMarkShop).zIndex(i);
                mBaiduMap.addOverlay(ooA);
                // 添加文字标记
                String shopName = mPoiNames[i];
                // A label is added only for a non-null, non-empty name.
                if (shopName != null && shopName.length() > 0) {
                    OverlayOptions ooText = new TextOptions().bgColor(getResources().getColor(R.color.transparent))
                            .fontSize(getResources().getDimensionPixelSize(R.dimen.text_size_list_small)).
                            fontColor(getResources().getColor(R.color.orange)).text(shopName).position(pt);
                    mBaiduMap.addOverlay(ooText);
                }
		    }
		}
		
		if (hasShopPoint) {
		LatLng centerpoing = new LatLng(centerPoing_lat, centerPoint_lon);
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(centerpoing);
        mBaiduMap.setMapStatus(u);
		}
	}
	
	/** 长按监听事件 */
    private BaiduMap.OnMapLongClickListener mapLongClickListener = new BaiduMap.OnMapLongClickListener() {
        
        @Override
        public void onMapLongClick(LatLng pt) {
            // Long presses do nothing unless MapType was 1.
            if (mType == 1) {
                double[] gps = BDGCJConvertor.bd_decrypt(pt.latitude,pt.longitude);
                // The converted degrees are scaled by 3600 * 1024, so 30.0 becomes 110592000.
                int mapLat = (int) (gps[0] * 3600 * 1024);
                int mapLon = (int) (gps[1] * 3600 * 1024);
                // The picked point is rejected with a warning toast when its distance from
                // GpsWork's current position exceeds 50.
                if (MathUtils.calcEarthSpace(mapLon, mapLat, GpsWork.getInstance().getLon(), GpsWork.getInstance().getLat()) > 50) {
					new WarningView().toast(BDMapActivity.this, "采集位置与当前GPS位置距离不能超过50米");
                    return;
                }
                // Both values go through GpsUtils.get1000Changed before they reach the result.
                setResultData(GpsUtils.get1000Changed(mapLat), GpsUtils.get1000Changed(mapLon));
            }
        }
    };
    
    /** 设置返回结果 */
	private void setResultData(final int lat, final int lon) {
		// The result is set only if the user confirms. Otherwise the map stays open for another
		// pick.
		String msgHint = "是否设置该点为门店位置?";
		(new DialogView(BDMapActivity.this, new CommonDialog.ConfirmListener() {
			@Override
			public void onClick() {
				Bundle resultBundle = new Bundle();
				Intent resultIntent = new Intent();
				// The caller reads the picked point from the extras mLon and mLat.
				resultBundle.putInt("mLon", lon);
				resultBundle.putInt("mLat", lat);
				resultIntent.putExtras(resultBundle);
				BDMapActivity.this.setResult(RESULT_OK, resultIntent);
				Toast.makeText(BDMapActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
				BDMapActivity.this.finish();
			}
		}, msgHint)).show();
	}
}
