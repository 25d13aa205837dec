/*
 * Shows a full-screen MapView centred on the longitude and latitude passed as double extras "x"
 * and "y", each defaulting to 0. It forwards the activity's resume, pause and destroy to the view,
 * calling destroy on the view before the activity's own.
 */
package com.zenvotec.map.baidu;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;

/**
 * 查看已下载的离线地图：以"x"（经度）、"y"（纬度）为中心显示地图
 */
public class BaseMapDemo extends Activity {
	private MapView mMapView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMapView = new MapView(this);
		setContentView(mMapView);
		double lon = getIntent().getDoubleExtra("x", 0);
		double lat = getIntent().getDoubleExtra("y", 0);
		// LatLng takes latitude first, so the two extras are given in the opposite order to their
		// keys.
		mMapView.getMap().setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(lat, lon)));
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
