/*
 * Shows a Baidu map with the device position and nearby registered shops from a server query, lets
 * the user tap the map to set a new query center, and opens a shop's scheme list after a marker is
 * confirmed. onCreate starts a query around the GPS position before the map is built, and each
 * reply arrives in queryInformer. The reply clears the map, redraws the current-position and
 * center markers, replaces mShopList and redraws the shop markers through addOverLayToMap.
 * Coordinates are handled as integers scaled by 3,600,000 per degree, converted to degrees and
 * passed through BDGCJConvertor.bd_encrypt for display; tapped points return through bd_decrypt.
 * startQueryMap and the reply and cancel handlers share mProgressDialog and mProtocol.
 */
package com.zenvotec.crm.policycheck;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;
import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.ShopDB;
import com.zenvotec.crm.dbio.BaseDbIoProtocol;
import com.zenvotec.crm.dbio.DnDbIoProtocol;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.gps.GpsWork;
import com.zenvotec.map.baidu.BDGCJConvertor;
import com.zenvotec.map.baidu.BDMapAbstractActivity;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class PolicyMapActivity extends BDMapAbstractActivity  {
	
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private RelativeLayout mLayout;
    private ImageView mImageClose;

	private BitmapDescriptor mMarkStart;
	private BitmapDescriptor mMarkShop;
	private BitmapDescriptor mMarkShopSel;
	/**
	 * Stored display positions so both markers can be redrawn after the query reply clears the
	 * map; mCenterPt stays null until a tapped point is confirmed.
	 */
	private LatLng mCurrentPt;
	private LatLng mCenterPt;
	  //门店列表
	private List<GroupPolicyRegisterQueryForm> mShopList;

	private ProgressDialog mProgressDialog;
	private BaseDbIoProtocol mProtocol;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The query starts before findView creates the map, so the reply handler checks mBaiduMap
		// for null before drawing.
		initParam();
		findView();	
    }
   
    
    @Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	
	private void initParam() {
		// Passes the raw scaled integers, longitude first, the same order used after a map tap.
		startQueryMap(GpsWork.getInstance().getChangedLon(), GpsWork.getInstance().getChangedLat());
	}
	private void findView(){
		initLayoutAndTitle(R.layout.bdmap_common_activity,"投放记录", "", new YXOnClickListener(){
			@Override
			public void onNewClick(View v) {
				finish();
			}
		}, null);
		mLayout = (RelativeLayout) this.findViewById(R.id.layout);
		mImageClose = (ImageView) this.findViewById(R.id.image_close);
		mImageClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The close icon only hides the layout panel; the map stays usable.
				mLayout.setVisibility(View.GONE);
			}
		});
        mMapView = (MapView) findViewById(R.id.mapview);
        mBaiduMap = mMapView.getMap();
        
        setMapView();
	}
	
	
	private void setMapView(){
		 mMarkStart = BitmapDescriptorFactory.fromResource(R.drawable.icon_st);
		 mMarkShop = BitmapDescriptorFactory.fromResource(R.drawable.iconmark);
		 mMarkShopSel = BitmapDescriptorFactory.fromResource(R.drawable.iconmarka);
		 
		 mBaiduMap.setOnMapClickListener(mapClickListener);
		 
		 MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
		 mBaiduMap.setMapStatus(msu);
		
		 // mShopList is assigned only in the query reply, so shops are drawn here only if a reply
		 // has already arrived; otherwise the reply draws them.
		 setMapCenter();
		 addOverLayToMap(); // 添加图层到地图
		 
		 mBaiduMap.setOnMarkerClickListener(onMarkCliclListener);
	}
	/**  根据当前坐标，设置地图中心点  */
	private void setMapCenter(){
		// Scaled integer to degrees, e.g. 419,400,000 / 3,600,000 = 116.5; the 1.0 factor forces
		// floating-point division.
		double gg_lon = 1.0*GpsWork.getInstance().getChangedLon() / 3.6E06;
		double gg_lat =  1.0*GpsWork.getInstance().getChangedLat() / 3.6E06;
		
		// bd_encrypt takes latitude then longitude and its result is read as [latitude,
		// longitude].
		double[] gps = BDGCJConvertor.bd_encrypt(gg_lat, gg_lon);
		LatLng centerPoint = new LatLng(gps[0],gps[1]);
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(centerPoint);
		mBaiduMap.setMapStatus(u);
			 
		LatLng pt = new LatLng(gps[0],gps[1]);
		mCurrentPt = pt;
		OverlayOptions ooA = new MarkerOptions().position(pt).icon(mMarkStart);
		Marker markerA = (Marker) mBaiduMap.addOverlay(ooA);
				OverlayOptions ooText =
					    new TextOptions()
					            .bgColor(getResources().getColor(R.color.transparent))
					            .fontSize(getResources().getDimensionPixelSize(R.dimen.text_size_list_small))
					            .fontColor(getResources().getColor(R.color.orange))
					            .text("当前位置")
					            .position(pt);
					    mBaiduMap.addOverlay(ooText);
		markerA.setTitle("当前位置");
		
	}
	/**
	 * Redraws a marker with its label; a null point is skipped, as with mCenterPt before any
	 * center is chosen.
	 */
	private void addPointMark(LatLng pt, String title) {
		if (pt == null) {
			return;
		}
		OverlayOptions ooA = new MarkerOptions().position(pt).icon(mMarkStart);
		Marker marker = (Marker) mBaiduMap.addOverlay(ooA);
		OverlayOptions ooText = new TextOptions()
				.bgColor(getResources().getColor(R.color.transparent))
				.fontSize(getResources().getDimensionPixelSize(R.dimen.text_size_list_small))
				.fontColor(getResources().getColor(R.color.orange))
				.text(title)
				.position(pt);
		mBaiduMap.addOverlay(ooText);
		marker.setTitle(title);
	}
	/**  添加图层到地图  */
	private void addOverLayToMap() {
		// A null or empty list draws nothing and leaves the map center unchanged.
		if (mShopList == null || mShopList.size() <= 0) {
			return;
		}
		int size = mShopList.size();
		LatLng centerpoing =null;
		for (int i=0; i < size; i++) {
			GroupPolicyRegisterQueryForm tempShop = mShopList.get(i);
			double lon = 1.0*tempShop.getX() / 3.6E06;
			double lat = 1.0*tempShop.getY() / 3.6E06;
			// A shop with either coordinate at zero has no usable position and gets no marker.
			if (lon == 0  || lat ==0) {
				continue;
			}
			double[] gps = BDGCJConvertor.bd_encrypt(lat, lon);
			LatLng pt = new LatLng(gps[0],gps[1]);
			// The map ends up centered on the last shop drawn, not on the middle of all shops.
			centerpoing = pt;
			OverlayOptions ooA = new MarkerOptions().position(pt).icon(mMarkShop).zIndex(i);
			Marker marker = (Marker) mBaiduMap.addOverlay(ooA);
			Bundle bundle = new Bundle();
			// The marker click listener reads this entry back under the same "ShopInfo" key.
			bundle.putSerializable("ShopInfo", mShopList.get(i));
			marker.setExtraInfo(bundle);
			String shopName = tempShop.getShopName();
			if (shopName != null && shopName.length() > 0) {
				   OverlayOptions ooText =
				    new TextOptions()
				            .bgColor(getResources().getColor(R.color.transparent))
				            .fontSize(getResources().getDimensionPixelSize(R.dimen.text_size_list_small))
				            .fontColor(getResources().getColor(R.color.orange))
				            .text(shopName)
				            .position(pt);
				    mBaiduMap.addOverlay(ooText);
			}
		}
		if (centerpoing != null) {
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(centerpoing);
			mBaiduMap.setMapStatus(u);
		}
	}
	
	/**  门店标注物点击事件  */
	private BaiduMap.OnMarkerClickListener onMarkCliclListener = new BaiduMap.OnMarkerClickListener() {
		
		@Override
		public boolean onMarkerClick(final Marker marker) {
			//获取marker中的门店信息
			boolean rc = false;
		   	// Only shop markers carry extra info; current-position and center markers have none
		   	// and just trigger the toast.
		   	Bundle bundle = marker.getExtraInfo(); 
            if(bundle == null){
			    new WarningView().toast(PolicyMapActivity.this, "请选择门店");    	
			    return rc;
            }
            // The selected icon is set before the status check, so a rejected shop's marker also
            // changes icon; it returns to normal only when the next reply redraws the map.
            marker.setIcon(mMarkShopSel);
		    GroupPolicyRegisterQueryForm  shopInfo
				=(GroupPolicyRegisterQueryForm)bundle.getSerializable("ShopInfo");
			
			// Any nonzero status from ShopDB blocks the selection.
			if (ShopDB.getInstance().getShopStatus(shopInfo.getShopId()) != 0) {
				//进店失败（该门店处于删除待审核状态）
				new WarningView().toast(PolicyMapActivity.this, "该门店处于删除待审核状态");
				return rc;
			}
			// true is returned only when the confirm dialog is shown.
			rc = true;
		    String message = "当前选中门店: " + shopInfo.getShopName();
			new DialogView(PolicyMapActivity.this, makePrintConfirmClickListener(shopInfo), message)
					.show();
		
			return rc;
		}
	};
	/**
	 * Builds the confirm action that opens the scheme list, passing the shop id and the whole
	 * serializable form.
	 */
	private DialogView.ConfirmListener makePrintConfirmClickListener(
			final GroupPolicyRegisterQueryForm shopInfo) {
		return new DialogView.ConfirmListener() {
			
			@Override
			public void onClick() {
				Intent intent = new Intent();
				intent.putExtra("shopId", shopInfo.getShopId());
				intent.putExtra("shopForm", shopInfo);
				intent.setClass(PolicyMapActivity.this, PolicyCheckShopSchemeListActivity.class);
				startActivity(intent);
			}
		};
	}
	
	/**  单击事件监听 */
    private BaiduMap.OnMapClickListener mapClickListener = new BaiduMap.OnMapClickListener() {
		@Override
		public boolean onMapPoiClick(MapPoi arg0) {
			// POI taps are not handled.
			return false;
		}
		@Override
		public void onMapClick(final LatLng pt) {
			//设置当前点为查询的中心点座标
			final LatLng mPt1;
		    mPt1 = new LatLng(pt.latitude,pt.longitude);
			final double[] center;
			// Converts the tapped display point back with bd_decrypt so the query gets coordinates
			// on the same basis as GPS values.
			center = BDGCJConvertor.bd_decrypt(pt.latitude,pt.longitude);
			String message = "是否设置该点为查询的中心点？";
			new DialogView(PolicyMapActivity.this, new DialogView.ConfirmListener() {
				
				@Override
				public void onClick() {
						OverlayOptions ooA = new MarkerOptions().position(mPt1).icon(mMarkStart);
						Marker markerA = (Marker) mBaiduMap.addOverlay(ooA);
						OverlayOptions ooText =
								    new TextOptions()
								            .bgColor(getResources().getColor(R.color.transparent))
								            .fontSize(getResources().getDimensionPixelSize(R.dimen.text_size_list_small))
								            .fontColor(getResources().getColor(R.color.orange))
								            .text("中心点")
								            .position(mPt1);
								    mBaiduMap.addOverlay(ooText);
						markerA.setTitle("中心点");	    
						// Degrees to scaled integer, e.g. 31.2 × 3,600,000 = 112,320,000; the cast
						// truncates toward zero.
						int centerLat = (int) (center[0] * 3600 * 1000);
						int centerLon = (int) (center[1] * 3600 * 1000);
						
						// Stored so the reply handler redraws the center marker after clearing the
						// map.
						mCenterPt = mPt1;
						startQueryMap(centerLon, centerLat);
						
				}
			}, message).show();

		}
		
		
	};
	/**
	 *  上报经纬度开始查询
	 * @param centerLon
	 * @param centerLat
	 */
	private void startQueryMap(int centerLon, int centerLat) {
		mProtocol = new BaseDbIoProtocol("P_NearbyRegisterShopList_Query_M",new queryInformer());
		// Sends the center longitude, then latitude, followed by fixed query values.
		mProtocol.startDbBaseProcess(centerLon,centerLat,500,0,100);	
		
		// The dialog opens after the request starts; cancelling it stops the protocol through
		// mProtocol, which each new query replaces.
		mProgressDialog = ProgressDialog.show(PolicyMapActivity.this,
				getResources().getString(R.string.please_wait),
				getResources().getString(R.string.querying));
		mProgressDialog.setCancelable(true);
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				mProtocol.stopDbProcess();
			}
		});
	}
	
	private class queryInformer implements Informer {
		@Override
		public void informer(int ack, AppType obj) throws IOException {
			if (mProgressDialog != null){
				// Nulled after cancel so a later reply does not cancel the same dialog again.
				mProgressDialog.cancel();
				mProgressDialog = null;
			}
			//清除所有标注物和地图上的内容
			if(mBaiduMap != null) {
			    // clear removes every overlay, including the current-position marker, so both
			    // fixed markers are redrawn first.
			    mBaiduMap.clear();
			    addPointMark(mCurrentPt, "当前位置");
			    addPointMark(mCenterPt, "中心点");
			}
			if (mShopList != null) {
				// The old list is emptied before parsing, so a failed or empty reply leaves no
				// shops to draw.
				mShopList.clear();
			}
			if(ack == 1)
			{
				// Stays 0 if obj is not a DnDbIoProtocol, which leads to the failure message.
				int ackType = 0;
				if (obj instanceof DnDbIoProtocol)
				{
					try {
						DnDbIoProtocol result = (DnDbIoProtocol)obj;
						ackType = result.getAck();
						// The result is a JSON array whose first element is itself a JSON array
						// string of shop forms, parsed with fastjson.
						JSONArray ary = new JSONArray(result.getResult());
						if(ary != null &&ary.length() > 0) {
							String strSet1 = ary.getString(0);
							if (strSet1!= null) {
								/** jsonArray格式 */
								mShopList = JSON.parseArray(strSet1,GroupPolicyRegisterQueryForm.class);
							}
						}
					} catch (JSONException e) {
						// On a parse error the list stays empty and the message follows ackType.
						e.printStackTrace();
					}
				}
				String msg = null;
				if(ackType == 1)
				{
					if (mShopList != null && mShopList.size() > 0) {
						msg = "数据查询成功";
					} else {
						msg = "应答数据为空";
					}
				}
				else
				{
					msg = "数据查询失败";
				}
				new WarningView().toast(PolicyMapActivity.this,msg);
			}
			else
			{
				// Other ack codes go straight to WarningView for their own message.
				new WarningView().toast(PolicyMapActivity.this, ack, null);
			}
			if (mBaiduMap != null) {
				// Shops are redrawn after every reply; with an empty list this draws nothing.
				addOverLayToMap();
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
	@Override
	public void onGetOfflineMapState(int type, int state) {
	
	}

}
