/*
 * Shows an interactive grid map with markers built from intent extras, and in one mode lets the
 * user pick a location near the current GPS fix and returns it to the caller. onCreate reads the
 * coordinate arrays and the map type, binds the view, draws the markers and sets the reference
 * point of the shared map scope before the first load. Each load hands mTempMapScope to the
 * MapLoader, which reports back through downloadFinished or downloadFailure. The zoom buttons and
 * beginLoad change the scope and then reload. mTempMapScope, mMapOpPara and mAxis are the state
 * shared by the view, the loader and the coordinate conversions.
 */
package com.zenvotec.map.views;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.SystemCodeDB;
import com.zenvotec.crm.common.Constant;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.crm.visit.TempVisitQueryShopListActivity;
import com.zenvotec.crm.visit.VisitedShopDB;
import com.zenvotec.engine.map.LocalLoader;
import com.zenvotec.engine.map.MapGrid;
import com.zenvotec.engine.map.MapGridId;
import com.zenvotec.engine.map.MapScope;
import com.zenvotec.engine.map.MapUtils;
import com.zenvotec.framework.debug.YXLog;
import com.zenvotec.framework.file.FileManager;
import com.zenvotec.framework.gps.GpsWork;
import com.zenvotec.framework.hardware.HardWare;
import com.zenvotec.framework.utils.GpsUtils;
import com.zenvotec.map.opengl.OpenGLWrapper;
import com.zenvotec.map.utils.MapIconType;
import com.zenvotec.map.utils.MapLoadListener;
import com.zenvotec.map.utils.MapLoader;
import com.zenvotec.map.utils.MapLoaderFactory;
import com.zenvotec.map.utils.MapOpPara;
import com.zenvotec.map.utils.MapScopePara;
import com.zenvotec.map.utils.MapUtil;
import com.zenvotec.map.utils.MathUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MapActivity extends UniversalUIActivity implements
		MapLoadListener, MapLoader.MapLoadCallback {
	private static byte MAPLOADMODE = MapActivity.LOCAL;
	private static  final byte LOCAL = 0;
	private static final byte NETWORK = 1;
	private static final String TAG = "[MapActivity]";
	/**
	 * Largest distance, in meters per the warning text, allowed between a picked point and the GPS
	 * fix.
	 */
	protected static final int TRACE_DISTANCE = 50;
	private Button mBtnZoomIn;
	private Button mBtnZoomOut;
	// CrmApplication passed in it.
	CrmApplication mThisTClassInstance;
	private TextView mTextRatio;
	private ZenvotecMapGridView mMapView;
	private TextView mFluxTextView;
	private MapGrid[] mMapgrids;
	/**
	 * Screen width and height in pixels, filled in onCreate before any scope or view setup.
	 */
	private int[] mAxis = new int[2];
	// Temp saved map scope
	private MapScope mTempMapScope = null;
	/**
	 * Set to false once the first non-empty grid batch arrives, so the loader is replaced only
	 * once.
	 */
	private boolean mIsFirsttime = true;

	private MapLoader mMapLoader = null;
	private MapOpPara mMapOpPara = null;

	boolean mIsFixed = false;
	/**
	 * Selects the behaviour: 0 draws numbered markers with one labelled, 1 enables location
	 * picking centred on GPS, and any other value centres on the first point.
	 */
	private int mType;
	private int[] mLats;
	private int[] mLons;
	/**
	 * Last tapped location as {lon, lat}, written by setPOILoc and read by the distance check and
	 * setResultData.
	 */
	private int[] mPoiLonLats = new int[2];
	private String[] mPoiNames;
	private ArrayList<String> mShopIdLists;
	private boolean mIsCurday;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When mapver.dat is absent from the default map directory, both the tile loader and the
		// OpenGL resources are pointed at the external SD card root, if one is found.
		if (!FileManager.fileIsExist(Constant.MAP_DIR + "mapver.dat")) {
			String rootPath = HardWare.getExtSDCardPath();
			if (rootPath != null) {
				LocalLoader.setMapRootDir(rootPath);
				OpenGLWrapper.setResRootDir(rootPath);
			}
		}
		String title = getIntent().getStringExtra("Title");
		boolean isShowTempVisit = getIntent().getBooleanExtra("IsShowTempVisit", false);
		initLayoutAndTitle(R.layout.map_views_map_activity,
				title,
				getResources().getString(R.string.visit_mapactivity_list),
				new YXOnClickListener() {
					@Override
					public void onNewClick(View v) {
						finish();
					}
				}, new YXOnClickListener() {
					@Override
					public void onNewClick(View v) {
						finish();
					}
				});
		if (isShowTempVisit) {
			Button btnTempVisit = (Button) findViewById(R.id.button_tempvisit);
			String temp = getResources().getString(R.string.visit_temp)
					+ SystemCodeDB.getInstance().getVisitTag();
			btnTempVisit.setText(temp);
			btnTempVisit.setVisibility(View.VISIBLE);
			btnTempVisit.setOnClickListener(new YXOnClickListener() {
				@Override
				public void onNewClick(View v) {
					Intent intent = new Intent();
					intent.setClass(MapActivity.this,
							TempVisitQueryShopListActivity.class);
					startActivity(intent);
				}
			});
		}
		mThisTClassInstance = (CrmApplication) getApplication();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mAxis[0] = dm.widthPixels;
		mAxis[1] = dm.heightPixels;
		// The scope is built from the screen size first, because initUI and the marker code below
		// write into it.
		mTempMapScope = MapScopePara.getInstance().getLastMapScope(mAxis);
		mMapOpPara = MapScopePara.getInstance().initMapOpPara();
		mMapLoader = MapLoaderFactory.getDefaultMapLoader(this);
		Intent intent = getIntent();
		mLats = intent.getIntArrayExtra("POILat");
		mLons = intent.getIntArrayExtra("POILon");
		mPoiNames = intent.getStringArrayExtra("POIName");
		mIsCurday = intent.getBooleanExtra("IsCurDay", false);
		mType = intent.getIntExtra("MapType",0);
		mShopIdLists = intent.getStringArrayListExtra("ShopIDs");
		// initUI must run before init and drawPoint, since it is what assigns mMapView.
		initUI();
		mMapView.init();
		if(mType == 0){
			if(mLons != null && mLons.length > 0){
				for(int i = 0 ; i < mLons.length ; i++){
					// Points with a zero latitude or longitude are skipped, but they still use up
					// an index, so if point 1 is zero, point 2 is drawn with number 3.
					if(mLons[i] != 0 && mLats[i] != 0){
						if(mIsCurday){
							// The visit counts are read again on every iteration; the marker whose
							// index equals visitNum[2]+visitNum[4] is labelled and centred. For
							// example, 3 and 1 give index 4, which is drawn as number 5.
							int[] visitNum = VisitedShopDB.getInstance().getTodayVisitNum();
							int curVisitShopIndex = visitNum[2]+visitNum[4];
							if(i == curVisitShopIndex){
								mTempMapScope.refLon = GpsUtils.get1024Changed(mLons[i]);
								mTempMapScope.refLat = GpsUtils.get1024Changed(mLats[i]);
								// Screens with density 240 or more get the big marker icon.
								mMapView.drawPoint(GpsUtils.get1024Changed(mLons[i]),
										GpsUtils.get1024Changed(mLats[i]),
										(HardWare.getScreenDensity() >= 240) ? MapIconType.POI_MARKER_BIG.ordinal() : MapIconType.POI_MARKER.ordinal(),
												mPoiNames[i], i + 1);	
							}else{
								mMapView.drawPoint(GpsUtils.get1024Changed(mLons[i]),
										GpsUtils.get1024Changed(mLats[i]),
										(HardWare.getScreenDensity() >= 240) ? MapIconType.POI_MARKER_BIG.ordinal() : MapIconType.POI_MARKER.ordinal(),
												"", i + 1);	
							}
						}else{
							// Outside current-day mode, the first point is the labelled one and
							// sets the map centre.
							if(i == 0){
								mTempMapScope.refLon = GpsUtils.get1024Changed(mLons[i]);
								mTempMapScope.refLat = GpsUtils.get1024Changed(mLats[i]);
								mMapView.drawPoint(GpsUtils.get1024Changed(mLons[i]),
										GpsUtils.get1024Changed(mLats[i]),
										(HardWare.getScreenDensity() >= 240) ? MapIconType.POI_MARKER_BIG.ordinal() : MapIconType.POI_MARKER.ordinal(),
												mPoiNames[i], i + 1);
							}else{
								mMapView.drawPoint(GpsUtils.get1024Changed(mLons[i]),
										GpsUtils.get1024Changed(mLats[i]),
										(HardWare.getScreenDensity() >= 240) ? MapIconType.POI_MARKER_BIG.ordinal() : MapIconType.POI_MARKER.ordinal(),
											"", i + 1);
							}
						}
					}
				}
			}
		}
		else {
			if (mLons != null) {
				for (int i = 0; i < mLons.length; i++) {
					if(mLons[i] != 0 && mLats[i] != 0){
					mMapView.drawPoint(GpsUtils.get1024Changed(mLons[i]),
							GpsUtils.get1024Changed(mLats[i]),
							(HardWare.getScreenDensity() >= 240) ? MapIconType.POI_MARKER_BIG.ordinal() : MapIconType.POI_MARKER.ordinal(), "", 0);
						YXLog.v(TAG, "lon is :" + mLons[i]);
						YXLog.v(TAG, "lat is :" + mLats[i]);
					}
				}
			}
			// Type 1 centres on the live GPS fix; other types centre on the first supplied point,
			// even if it is zero.
			if(mType == 1){
				mTempMapScope.refLon =GpsWork.getInstance().getLon();
				mTempMapScope.refLat = GpsWork.getInstance().getLat();
			}else {
				mTempMapScope.refLon =GpsUtils.get1024Changed(mLons[0]);
				mTempMapScope.refLat = GpsUtils.get1024Changed(mLats[0]);
			}
		}
		// The first load starts only after the scope centre has been set, so the first tiles cover
		// the chosen point.
		loadMap();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume goes back to the default loader, replacing any loader created in
		// downloadFinished.
		mMapLoader = MapLoaderFactory.getDefaultMapLoader(this);
		YXLog.i(TAG, "onresume");
	}

	@Override
	protected void onStop() {
		super.onStop();
		}

	@Override
	protected void onPause() {
		super.onPause();
		}

	public void setMapLoadMode(byte mode) {
		MAPLOADMODE = mode;
	}

	private void loadMap() {
		// Results arrive asynchronously through downloadFinished or downloadFailure on this
		// activity.
		mMapLoader.load(mTempMapScope, this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Map resources held by the local loader are released when the activity is destroyed.
		LocalLoader.releasedMapRes();
	}

	/**
	 * Binds the map view and the zoom controls.
	 */
	private void initUI() {
		mMapView = (ZenvotecMapGridView) findViewById(R.id.view_zenvotec_mapgrid);
		mMapView.setMapOpPara(mMapOpPara);
		mMapView.setApplication(mThisTClassInstance);
		mMapView.setScreensize(mAxis);
		mMapView.setMapScope(mTempMapScope);
		mMapView.setOwner(this);
		mMapView.setPoiName(mPoiNames);
		mMapView.setMapType(mType);
		mMapView.setShopIdArray(mShopIdLists);

		mTextRatio = (TextView) findViewById(R.id.text_map_ratio);
		mBtnZoomOut = (Button) findViewById(R.id.button_map_zoomout);
		YXOnClickListener ocl_zoomout = new YXOnClickListener() {
			@Override
			public void onNewClick(View v) {
				// The button states and the ratio label are updated only when ZoomOut reports a
				// change; ratio 0 is the lowest level, so the zoom-out drawable turns grey there.
				if (MapUtil.ZoomOut(mTempMapScope, mMapOpPara, mAxis)) {
					YXLog.i(TAG, "the currentratio is:" + (int) mTempMapScope.ratio);
					mTextRatio.setText(MapUtil
							.getRatioValue(mMapOpPara.currentRatio));
					if (mMapOpPara.currentRatio == 0)
						mBtnZoomOut
								.setBackgroundResource(R.drawable.button_map_zoomout_disable);
					mBtnZoomIn
							.setBackgroundResource(R.drawable.button_map_zoomin);
					loadMap();
				}
			}
		};
		mBtnZoomOut.setOnClickListener(ocl_zoomout);

		mBtnZoomIn = (Button) findViewById(R.id.button_map_zoomin);
		YXOnClickListener ocl_zoomin = new YXOnClickListener() {
			@Override
			public void onNewClick(View v) {
				if (MapUtil.ZoomIn(mTempMapScope, mMapOpPara, mAxis)) {
					YXLog.i(TAG, "the currentratio is:" + (int) mTempMapScope.ratio);
					mTextRatio.setText(MapUtil
							.getRatioValue(mMapOpPara.currentRatio));
					// Ratio 12 is the highest level checked here; reaching it greys out the
					// zoom-in drawable.
					if (mMapOpPara.currentRatio == 12)
						mBtnZoomIn
								.setBackgroundResource(R.drawable.button_map_zoomin_disable);
					mBtnZoomOut
							.setBackgroundResource(R.drawable.button_map_zoomout);
					loadMap();
				}

			}
		};
		mBtnZoomIn.setOnClickListener(ocl_zoomin);
	}

	@Override
	public void downloadFinished(MapGrid[] list) {
		YXLog.i(TAG, "download finished");
		List<MapGrid> gridlist = new LinkedList<MapGrid>();
		int index = 0;
		// Null slots are dropped, so 9 grids with 2 nulls become a 7-element array for the view.
		for (int i = 0; i < list.length; i++) {
			if (list[i] != null) {
				gridlist.add(list[i]);
				index++;
			}
		}
		MapGrid[] grids = new MapGrid[index];
		gridlist.toArray(grids);
		// The reference grid id and the reference pixel come from the same scope, so the view can
		// place each grid relative to the map centre.
		MapGridId refid = MapUtils.calcGridId(mTempMapScope.ratio,
				mTempMapScope.refLon, mTempMapScope.refLat);
		Point refpt = MapUtil.getReflocLeftPt(mTempMapScope, mAxis,
				mMapOpPara.screenPercent);
		if (index > 0 && mIsFirsttime) {
			mIsFirsttime = false;
			mMapLoader = MapLoaderFactory.createMapLoader(this);
		}
		// An all-null result leaves the view's current grids in place.
		if (index > 0) {
			YXLog.i(TAG, "index>0");
			mMapView.setMapOpPara(mMapOpPara);
			mMapView.setMapScope(mTempMapScope);
			mMapView.updateGridData(grids, refid, refpt);
		}
	}

	@Override
	public void downloadFailure(String reason) {
		// Failures with an empty reason are not shown.
		if (!TextUtils.isEmpty(reason))
			new WarningView().toast(this, reason);
	}

	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		return mMapgrids != null ? mMapgrids : super
				.onRetainCustomNonConfigurationInstance();
	}

	@Override
	public void beginLoad(MapScope mapScope) {
		// The scope passed in replaces the current one, so later zooms and loads use the scope
		// supplied by the view.
		mTempMapScope = mapScope;
		loadMap();
	}

	@Override
	public void showPopupView(MapScope mapScope, int x, int y) {
		// Taps do nothing unless the map type is 1.
		if (mType == 1) {
			setPOILoc(mapScope, x, y);
			// The tapped location is compared with the live GPS fix; a result is returned only
			// when it lies within TRACE_DISTANCE.
			if (MathUtils.calcEarthSpace(mPoiLonLats[0], mPoiLonLats[1],
					GpsWork.getInstance().getLon(), GpsWork.getInstance()
							.getLat()) > TRACE_DISTANCE) {
				new WarningView().toast(this, "采集位置与当前GPS位置距离不能超过"
						+ TRACE_DISTANCE + "米");
			} else {
				setResultData();
				finish();
				// The success toast is shown after finish, using the closing activity as context.
				Toast.makeText(this, "设置成功", Toast.LENGTH_SHORT).show();
			}
		}

	}

	protected void setResultData() {
		Bundle resultBundle;// 新建一个数据包裹
		Intent resultIntent;// 新建一个意图
		resultBundle = new Bundle();// 初始化数据包
		resultIntent = new Intent();// 初始化意图
		// The caller receives the picked point under the keys mLon and mLat, after conversion by
		// get1000Changed.
		resultBundle.putInt("mLon", GpsUtils.get1000Changed(mPoiLonLats[0]));
		resultBundle.putInt("mLat", GpsUtils.get1000Changed(mPoiLonLats[1]));
		resultIntent.putExtras(resultBundle);// 把数据包袱放到意图上
		MapActivity.this.setResult(RESULT_OK, resultIntent);// 为下文Activity设置返回码
	}

	private void setPOILoc(MapScope currentMapScope, int x, int y) {
		int[] scoperef = MapUtil.getReflocPt(currentMapScope, mAxis,
				mMapOpPara.screenPercent);
		// The tap offset from the reference pixel is divided by the view's multiple before
		// conversion. For example, reference 240, tap 360 and multiple 2 give 240 + 120/2 = 300,
		// with integer division.
		mPoiLonLats = MapUtil.pixel2Wgs84(
				currentMapScope,
				mAxis,
				mMapOpPara.screenPercent,
				scoperef[0] + (x - scoperef[0]) / mMapOpPara.multiple,
				scoperef[1] + (y - scoperef[1]) / mMapOpPara.multiple);
	}

	@Override
	public void zoomToRatio(byte ratio) {
		// Only the ratio label changes; the scope and the button states are left as they are.
		mTextRatio.setText(MapUtil.getRatioValue(ratio));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
}
