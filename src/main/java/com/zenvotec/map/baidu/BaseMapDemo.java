package com.zenvotec.map.baidu;

import android.os.Bundle;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.zenvotec.crm.R;
import com.zenvotec.crm.views.YXOnClickListener;

/**
 * 查看离线地图：以 Intent 的 "x"(经度)、"y"(纬度)为中心显示百度地图。
 */
public class BaseMapDemo extends BDMapAbstractActivity {

	private MapView mMapView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initLayoutAndTitle(R.layout.map_baidu_bdmap_activity, "离线地图", "", new YXOnClickListener() {

			@Override
			public void onNewClick(View v) {
				BaseMapDemo.this.finish();
			}
		}, null);
		mMapView = (MapView) findViewById(R.id.bmapView);
		BaiduMap baiduMap = mMapView.getMap();
		double lon = getIntent().getDoubleExtra("x", 0);
		double lat = getIntent().getDoubleExtra("y", 0);
		baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(12));
		baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(lat, lon)));
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onDestroy() {
		mMapView.onDestroy();
		super.onDestroy();
	}
}
