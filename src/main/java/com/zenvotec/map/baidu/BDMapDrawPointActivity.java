/*
 * Shows points from the launching Intent on a Baidu map, either as labelled markers or as a
 * polyline. initView reads the extras and the MapView, and onCreate picks the zoom level. drwaMap
 * then chooses the drawing path from MapType, with an absent MapType treated as a single-point
 * map. Every coordinate goes through BDGCJConvertor.bd_encrypt before it is placed. The map view's
 * resume, pause and destroy follow the activity's own.
 */
package com.zenvotec.map.baidu;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;
import com.zenvotec.crm.R;
import com.zenvotec.crm.views.YXOnClickListener;

import java.util.ArrayList;
import java.util.List;

public class BDMapDrawPointActivity extends BDMapAbstractActivity {
	
	/* Bundle bdb获取的坐标点纬度 */
	private int[] mLats;
	/* Bundle bdb获取的坐标点经度 */
	private int[] mLons;
	/* POI点名称 */
	private String[] mPoiNames;
	/**一个点的地图**/
	private final int TYPE_SINGLE_POINT = 0;
	/**多线路的地图**/
	private final int TYPE_MORE_ROUTE = 2;
	
	private int mSingleLat;
	private int mSingleLon;
	private String mSingleName;
	private MapView mMapView;
	/**标注的图片*/
	private BitmapDescriptor mDesPoint;
	private BaiduMap mBaiduMap;
	/**
	 * Value 0 draws markers and any other value draws a line. Only 2 also adds the extra mSingle*
	 * marker.
	 */
	private int mType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mDesPoint = BitmapDescriptorFactory.fromResource(R.drawable.login_name);
		initView();
		// Zoom is 12 by default and 14 for a single-point map. initView must run first so that
		// mType and mBaiduMap are set.
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(12);  
        if(mType == TYPE_SINGLE_POINT){
        	msu = MapStatusUpdateFactory.zoomTo(14);	
        }
         
        mBaiduMap.setMapStatus(msu);
		drwaMap();
		mBaiduMap.setOnMarkerClickListener(onMarkCliclListener);
	}
	private BaiduMap.OnMarkerClickListener onMarkCliclListener = new BaiduMap.OnMarkerClickListener() {
		
		@Override
		public boolean onMarkerClick(Marker marker) {
			// Returning true consumes the tap, so a marker click does nothing else.
			return true;
		}
	};
	private void initView(){
		Intent intent = getIntent();
		String title = intent.getStringExtra("Title");
    	mLats = intent.getIntArrayExtra("POILat");
    	mLons = intent.getIntArrayExtra("POILon");
    	mPoiNames = intent.getStringArrayExtra("POIName");
    	mSingleLat = intent.getIntExtra("SingleLat",0);
    	mSingleLon = intent.getIntExtra("SingleLon",0);
    	mSingleName = intent.getStringExtra("SingleName");
    	// MapType defaults to 0, so an Intent without it is handled as a single-point map.
    	mType = intent.getIntExtra("MapType",0);
    	initLayoutAndTitle(R.layout.map_baidu_bdmap_activity, title, "", new YXOnClickListener() {

			@Override
			public void onNewClick(View v) {
				BDMapDrawPointActivity.this.finish();
			}
		}, null);
    	
    	mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
	}
	private void drwaMap() {
		
		if(mType == TYPE_SINGLE_POINT){
			addOverLayToMap();
		}else{
			drwaLine();
		}
		
	}
	/**
	 * 在地图上显示覆盖物
	 * 
	 */
	private void addOverLayToMap() {
		/*
		 * 首先坐标转换
		 */
		double lon,lat;
		if((null != mLons) && (mLons.length > 0)){
			double centerPoint_lon = 0,centerPoing_lat=0;	
			for(int i=0 ;i<mLons.length;i++){
				// A point is kept only when both values are above 1, so the 0 defaults and any
				// negative values are skipped. Kept values are divided by 3600000, so 421200000
				// gives 117.0, before bd_encrypt returns latitude at index 0 and longitude at
				// index 1.
				if((mLons[i] > 1) && (mLats[i] > 1)){
					lon = (double)mLons[i]/3600000;
					lat = (double)mLats[i]/3600000;
					
					double[] gps = BDGCJConvertor.bd_encrypt(lat, lon);
					LatLng pt = new LatLng(gps[0], gps[1]);// 纬度；经度
					// The centre is overwritten on each kept point, so the map centres on the last
					// one kept. If none is kept, it centres on 0,0.
					centerPoint_lon = gps[1];
					centerPoing_lat = gps[0];
					OverlayOptions ooA = new MarkerOptions()
						.position(pt)
		                .icon(mDesPoint)
		                .zIndex(i);
					String name = mPoiNames[i];
					if(!TextUtils.isEmpty(name)&&name.length()>0){
						OverlayOptions ooText = new TextOptions()
						
					    .bgColor(getResources().getColor(R.color.transparent))
					    
					    .fontSize(getResources().getDimensionPixelSize(R.dimen.text_size_list_small))
					    .fontColor(getResources().getColor(R.color.red))
					    .text(name) //文字内容
					    .position(pt);
						// A label is added at the same position as its marker only when that
						// point's name is non-empty.
						mBaiduMap.addOverlay(ooText);
					}
					mBaiduMap.addOverlay(ooA);
				}
			}
			LatLng centerpoing = new LatLng(centerPoing_lat,centerPoint_lon);
			MapStatusUpdate u = MapStatusUpdateFactory
					.newLatLng(centerpoing );
			mBaiduMap.setMapStatus(u);
			
		}	
	}

	public void drwaLine() {
		List<LatLng> points = new ArrayList<LatLng>();
		if((null != mLons) && (mLons.length > 0)){
			for(int i=0 ;i<mLons.length;i++){
				// This uses the same filter and scaling as the marker path, and the kept points
				// are joined in array order.
				if((mLons[i] > 1) && (mLats[i] > 1)){
					double lat = (double)mLats[i]/3600000;
					double lon = (double)mLons[i]/3600000;
					double[] gps = BDGCJConvertor.bd_encrypt(lat, lon);
					LatLng p = new LatLng(gps[0], gps[1]);
					points.add(p);				
				}
			}
		//绘制线路
			OverlayOptions ooPolyline = new PolylineOptions().width(6).color(0xAAFF0000).points(points);
			mBaiduMap.addOverlay(ooPolyline);
			
			//多线路的地图中当前位置的点
			if(mType == TYPE_MORE_ROUTE){
				// The current-position marker is scaled and converted like the route points, but
				// it is drawn even when its values are 0.
				double lat = (double)mSingleLat/3600000;
				double lon = (double)mSingleLon/3600000;
				double[] gps = BDGCJConvertor.bd_encrypt(lat, lon);
				LatLng pt = new LatLng(gps[0], gps[1]);// 纬度；经度
				OverlayOptions ooA = new MarkerOptions()
				.position(pt)
        		.icon(mDesPoint)
        		.zIndex(0);
				mBaiduMap.addOverlay(ooA);
				if(!TextUtils.isEmpty(mSingleName)&&mSingleName.length()>0){
					OverlayOptions ooText = new TextOptions()
					.bgColor(getResources().getColor(R.color.transparent))
					.fontSize(getResources().getDimensionPixelSize(R.dimen.text_size_list_small))
					.fontColor(getResources().getColor(R.color.red))
					.text(mSingleName) //文字内容
					.position(pt);
					mBaiduMap.addOverlay(ooText);
				}
			}
			/*
			 * 第一个点作为地图中心点
			 */
			double lat = (double)mLats[0]/3600000;
			double lon = (double)mLons[0]/3600000;
			double[] gps = BDGCJConvertor.bd_encrypt(lat, lon);
			double centerPoint_lon = gps[1];
			double centerPoing_lat = gps[0];
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(
					new LatLng(centerPoing_lat,centerPoint_lon) );	
			 mBaiduMap.setMapStatus(u);
			
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();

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
		
		if(mMapView != null){
			mMapView.onDestroy();
			mMapView=null;
		}
		mBaiduMap = null;
		// The marker bitmap is released after the map view is destroyed.
		mDesPoint.recycle();
	}
}
