/*
 * Plans and draws a route on a map from the device's current position to a destination given in
 * the launching Intent. The Intent carries POILon and POILat as strings, ShopName, and
 * RoutePlanType. onCreate builds the views, centres the map on the GpsWork position, registers
 * this activity as the RoutePlanSearch listener and starts the first search. A title spinner lets
 * the user switch between walking, transit and driving. Results arrive asynchronously in the
 * on…RouteResult callbacks. Each callback dismisses the progress dialog that routePlanAction
 * opened. On success it replaces everything on the map with the first route line, shows its
 * distance and labels the destination with the shop name. Every coordinate passes through
 * BDGCJConvertor.bd_encrypt before it reaches the map, so the start point, the route end and the
 * label share one coordinate system.
 */
package com.zenvotec.crm.policycheck;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.overlayutil.TransitRouteOverlay;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.zenvotec.crm.R;
import com.zenvotec.crm.common.FormPosition;
import com.zenvotec.crm.common.Position;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXSpinner;
import com.zenvotec.framework.gps.GpsWork;
import com.zenvotec.map.baidu.BDGCJConvertor;
import com.zenvotec.map.baidu.BDMapAbstractActivity;

import java.util.ArrayList;

public class BDMapRoutePlanActivity extends BDMapAbstractActivity implements BaiduMap.OnMapClickListener, OnGetRoutePlanResultListener {
    /**
     * These values come from the RoutePlanType extra and are set by the spinner. They are
     * unrelated to spinner positions, which run walk 0, transit 1, drive 2.
     */
    private static final int DRIVE = 0;
    private static final int TRANSITE = 1;
    private static final int WALK = 2;
    private ProgressDialog mProgressDialog;
    
    private RoutePlanSearch mSearch = null;
    private BaiduMap mBaiduMap;
    private MapView mMapView = null;
    private Button mTitleRight;
    /**
     * Stays null until the first successful route result; changeRouteIcon relies on that to do
     * nothing before then.
     */
    private OverlayManager mRouteOverlay = null;

    /**
     * Zero in either field means no destination was supplied, and routePlanAction refuses to
     * search.
     */
    private double mLon, mLat;
    private int mDistance;
    private String mShopName;
    private int mRoutePlanType;
    private YXSpinner mYxPopWindow;
    /**
     * Holds the spinner position, not a plan type; initView and the spinner listener convert
     * between the two.
     */
    private int mSpinnerSelectId;
    private ArrayList<String> mSpinnerInfo = new ArrayList<String>();

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. initView must run first, because it assigns mMapView and mBaiduMap,
        // which setMapCenter and the click listener use. mSearch must be created and its listener
        // set before routePlanAction calls it.
        super.onCreate(savedInstanceState);
        initView();
        setMapCenter();
        mBaiduMap.setOnMapClickListener(this);
        importFromSDCard();
		mSearch = RoutePlanSearch.newInstance();
		mSearch.setOnGetRoutePlanResultListener(this);
		routePlanAction();
    }
	
    private void setMapCenter(){
		// GpsWork returns scaled integers; dividing by 3600000.0 gives the decimal values that
		// bd_encrypt takes, latitude first. bd_encrypt returns latitude at [0] and longitude at
		// [1], matching LatLng's order.
		double gg_lon = GpsWork.getInstance().getChangedLon()/3600000.0;
		double gg_lat = GpsWork.getInstance().getChangedLat()/3600000.0;
		double[] gps = BDGCJConvertor.bd_encrypt(gg_lat, gg_lon);
		LatLng centerPoint = new LatLng(gps[0], gps[1]);
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(centerPoint);
		mBaiduMap.setMapStatus(u);
    }
    
    public void importFromSDCard(){
    }
    
    /**
     * Called once from onCreate and again on every spinner choice. Each call starts a fresh
     * asynchronous search, and the matching callback then replaces the previous route on the map.
     */
    private void routePlanAction() {
    	FormPosition pos = Position.getCurPos();
		double s_lon = pos.getLon();
		double s_lat = pos.getLat();
		
		// A status of 0 from Position means there is no current fix, so no start point exists.
		if(pos.getStatus()==0){
			new WarningView().toast(this, "当前未定位,无法进行导航");
			return;
		}
		
		// A real coordinate of exactly 0 is also treated as unset here.
		if(mLon == 0 || mLat == 0){
			new WarningView().toast(this, "未设置终点坐标,无法进行导航");
			return;
		}
		
		double[] s_gps = BDGCJConvertor.bd_encrypt(s_lat, s_lon);
		LatLng startPoint = new LatLng(s_gps[0], s_gps[1]);
		double[] e_gps = BDGCJConvertor.bd_encrypt(mLat, mLon);
		LatLng endPoint = new LatLng(e_gps[0], e_gps[1]);
		
		PlanNode stNode = PlanNode.withLocation(startPoint);
		PlanNode enNode = PlanNode.withLocation(endPoint);
		if(mRoutePlanType == DRIVE){
			mSearch.drivingSearch((new DrivingRoutePlanOption())
					.from(stNode)
					.to(enNode));
		}else if(mRoutePlanType == TRANSITE){
			
			new WarningView().toast(this, "公交线路导航暂未实现");
			return;
		}else if(mRoutePlanType == WALK){
			mSearch.walkingSearch((new WalkingRoutePlanOption())
					.from(stNode)
					.to(enNode));
		}
		
		// Clears the distance shown for the previous route while the new search is pending; the
		// callbacks fill it in again.
		mDistance = 0;
		TextView tv = (TextView) findViewById(R.id.text_distance);
		tv.setText("距离:  (米)");
		// The dialog stays up until a result callback or onDestroy cancels it. It is cancellable
		// so the user can dismiss it if no result comes back.
		mProgressDialog = ProgressDialog.show(
				BDMapRoutePlanActivity.this,
				getResources().getString(R.string.please_wait),
				"路径规划中。。。");
        mProgressDialog.setCancelable(true);
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
			}
		});
    }
    
    /**
     * Redraws the current route overlay by removing and re-adding it. It does nothing until a
     * route has been drawn.
     */
    public void changeRouteIcon(View v) {
        if (mRouteOverlay == null) {
            return;
        }
        mRouteOverlay.removeFromMap();
        mRouteOverlay.addToMap();
    }
    
    private void initView() {
    	Intent intent = getIntent();
    	mLon = 0;
    	mLat = 0;
		String lonStr = intent.getStringExtra("POILon");
		String latStr = intent.getStringExtra("POILat");
		// The coordinates arrive as strings. A missing or empty extra leaves the value at 0, which
		// routePlanAction treats as no destination, and a non-numeric string throws
		// NumberFormatException here.
		if(lonStr != null && lonStr.length()>0){
			mLon = Double.parseDouble(lonStr);
		}
		if(latStr != null && latStr.length()>0){
			mLat = Double.parseDouble(latStr);
		}
		mShopName = intent.getStringExtra("ShopName");
		mRoutePlanType = intent.getIntExtra("RoutePlanType", WALK);
		// Maps plan type to spinner position. The default WALK (2) becomes position 0, TRANSITE
		// (1) stays 1, and DRIVE (0) becomes 2, matching the label order added below.
		mSpinnerSelectId = mRoutePlanType == DRIVE ? 2 : (mRoutePlanType == TRANSITE ? 1 : 0);
    	
		mSpinnerInfo.clear();
		mSpinnerInfo.add("步行线路");
		mSpinnerInfo.add("公交线路");
		mSpinnerInfo.add("开车线路");
    	// The layout resource is passed in here, and the view lookups come only after this call.
    	// The third argument is the label of the current mode, shown on the right title button.
    	initLayoutAndTitle(R.layout.bdmap_route_activity, "一键导航", mSpinnerInfo.get(mSpinnerSelectId),
				new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						finish();
					}
				}, 
				new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// A new spinner is built on every tap, preselected to the current
						// position. The chosen position is turned back into a plan type before the
						// search is rerun.
						mYxPopWindow = new YXSpinner(BDMapRoutePlanActivity.this, mSpinnerInfo, false);
						mYxPopWindow.setIsChangeBg(true);
						mYxPopWindow.setIsSelectPosition(mSpinnerSelectId);
						mYxPopWindow.setSpinnerResultListener(new YXSpinner.SpinnerResultListener() {
							
							@Override
							public void selectedPosition(int spinnerPosition) {
								mSpinnerSelectId = spinnerPosition;
								mTitleRight.setText(mSpinnerInfo.get(mSpinnerSelectId));
								
								if(mSpinnerSelectId == 0){
									mRoutePlanType = WALK;
									routePlanAction();
								}else if(mSpinnerSelectId == 1){
									mRoutePlanType = TRANSITE;
									routePlanAction();
								}else if(mSpinnerSelectId == 2){
									mRoutePlanType = DRIVE;
									routePlanAction();
								}
							}
							
							@Override
							public void mulitSelectedIds() {
								
							}
							
							@Override
							public void dismissPopWindow() {
								
							}
						});
						mYxPopWindow.showPopwinwAsDropDown(mTitleRight, mTitleRight.getWidth()*2);
					}
				});
        // mTitleRight is assigned only after initLayoutAndTitle, but its listener reads it only on
        // a later tap, by which time it is set.
        mTitleRight = (Button) findViewById(R.id.button_common_right);
        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        
        TextView tv = (TextView) findViewById(R.id.text_distance);
		tv.setText("距离: "+mDistance+" (米)");
    }
    
    @Override
    public void onGetTransitRouteResult(TransitRouteResult result) {
    	// The dialog is dismissed before any result check, so it closes on failure too.
    	if(mProgressDialog != null){
    		mProgressDialog.cancel();
    		mProgressDialog = null;
    	}
        // Every non-NO_ERROR outcome, including a null result, ends here with the not-found toast.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
            return;
        }
        if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {

            return;
        }
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            // clear removes every overlay, including the old route and the old shop label. That is
            // why the label is added again after the new route.
            mBaiduMap.clear();
            TransitRouteOverlay overlay = new MyTransitRouteOverlay(mBaiduMap);
            mBaiduMap.setOnMarkerClickListener(overlay);
            mRouteOverlay = overlay;
            // Only the first route line is used for both the distance and the drawn path; the
            // other candidates are ignored.
            mDistance = result.getRouteLines().get(0).getDistance();
            TextView tv = (TextView) findViewById(R.id.text_distance);
    		tv.setText("距离: "+mDistance+" 米");
            overlay.setData(result.getRouteLines().get(0));
            overlay.addToMap();
            overlay.zoomToSpan();
            addEndNodePOIName();
        }
    }
    
    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult result) {
    	if(mProgressDialog != null){
    		mProgressDialog.cancel();
    		mProgressDialog = null;
    	}
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
            return;
        }
        if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {

            return;
        }
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
        	
        	// In the walking path, any exception while drawing is swallowed, leaving the map
        	// cleared and the distance possibly not updated.
        	try{
        		mBaiduMap.clear();
                WalkingRouteOverlay overlay = new MyWalkingRouteOverlay(mBaiduMap);
                mBaiduMap.setOnMarkerClickListener(overlay);
                mRouteOverlay = overlay;
                mDistance = result.getRouteLines().get(0).getDistance();
                TextView tv = (TextView) findViewById(R.id.text_distance);
        		tv.setText("距离: "+mDistance+" 米");
                overlay.setData(result.getRouteLines().get(0));
                overlay.addToMap();
                overlay.zoomToSpan();
                addEndNodePOIName();
        	}catch(Exception e){
        	}
        }
    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult result) {
    	if(mProgressDialog != null){
    		mProgressDialog.cancel();
    		mProgressDialog = null;
    	}
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
            return;
        }
        if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
            return;
        }
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
        	mBaiduMap.clear();
            DrivingRouteOverlay overlay = new MyDrivingRouteOverlay(mBaiduMap);
            mRouteOverlay = overlay;
            mBaiduMap.setOnMarkerClickListener(overlay);
            mDistance = result.getRouteLines().get(0).getDistance();
            TextView tv = (TextView) findViewById(R.id.text_distance);
    		tv.setText("距离: "+mDistance+" 米");
            overlay.setData(result.getRouteLines().get(0));
            overlay.addToMap();
            overlay.zoomToSpan();
            addEndNodePOIName();
        }
    }
    
	/**
	 * Converts the destination the same way routePlanAction does, so the label sits on the route's
	 * end point. Nothing is drawn when ShopName is missing or empty.
	 */
	private void addEndNodePOIName(){
    	double[] e_gps = BDGCJConvertor.bd_encrypt(mLat, mLon);
		LatLng endPoint = new LatLng(e_gps[0], e_gps[1]);
		if(mShopName != null && mShopName.length()>0){
			OverlayOptions ooText = new TextOptions()
		    .bgColor(getResources().getColor(R.color.transparent))
		    .fontSize(getResources().getDimensionPixelSize(R.dimen.text_size_content))
		    .fontColor(getResources().getColor(R.color.orange))
		    .text(mShopName) 
		    .position(endPoint);
			mBaiduMap.addOverlay(ooText);
		}	
	}


    /**
     * The three overlay subclasses differ only in their base route type; each replaces the start
     * and end markers with the app's icon_st and icon_en drawables.
     */
    private class MyDrivingRouteOverlay extends DrivingRouteOverlay {

        public MyDrivingRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public BitmapDescriptor getStartMarker() {
            return BitmapDescriptorFactory.fromResource(R.drawable.icon_st);
        }

        @Override
        public BitmapDescriptor getTerminalMarker() {
            return BitmapDescriptorFactory.fromResource(R.drawable.icon_en);
        }
    }

    private class MyWalkingRouteOverlay extends WalkingRouteOverlay {

        public MyWalkingRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public BitmapDescriptor getStartMarker() {
            return BitmapDescriptorFactory.fromResource(R.drawable.icon_st);
        }

        @Override
        public BitmapDescriptor getTerminalMarker() {
            return BitmapDescriptorFactory.fromResource(R.drawable.icon_en);
        }
    }
    
    private class MyTransitRouteOverlay extends TransitRouteOverlay {

        public MyTransitRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public BitmapDescriptor getStartMarker() {
            return BitmapDescriptorFactory.fromResource(R.drawable.icon_st);
        }

        @Override
        public BitmapDescriptor getTerminalMarker() {
            return BitmapDescriptorFactory.fromResource(R.drawable.icon_en);
        }
    }

    @Override
    public boolean onMapPoiClick(MapPoi poi) {
        return false;
    }
    
    @Override
    public void onMapClick(LatLng latLng) {
    	// Tapping the map only closes any open info window; it does not touch the route.
    	mBaiduMap.hideInfoWindow();
    }
    
    
    @Override
    protected void onPause() {
        // The MapView receives the activity's pause and resume so it can stop and restart its own
        // rendering with the screen.
        mMapView.onPause();
        super.onPause();
    }
    
    @Override
    protected void onResume() {
        mMapView.onResume();
        super.onResume();
    }
    
    @Override
    protected void onDestroy() {
    	// Releases the search, the map view and any open dialog, and nulls each field. The fields
    	// are not used after this point.
    	if(mSearch != null){
    		mSearch.destroy();
    		mSearch = null;
    	}
    	if(mMapView != null){
    		mMapView.onDestroy();
    		mMapView = null;
    	}
    	mBaiduMap = null;
    	if(mProgressDialog != null){
    		mProgressDialog.cancel();
    		mProgressDialog = null;
    	}
        super.onDestroy();
    }
}
