/*
 * Shows live satellite and position data for the device's location provider. onCreate builds the
 * screen, picks a provider and, when it is enabled, registers a satellite-status listener and a
 * location listener. Both listeners feed updateWithNewLocation, which formats position, speed,
 * altitude and time from the GpsLocation singleton and sets the fix label from GpsWork. Each
 * satellite-status event also rebuilds per-satellite lists and hands them to the sky view and the
 * signal bar view. onDestroy unregisters both listeners.
 */
package com.zenvotec.crm.tools;

import android.app.Activity;
import android.content.Context;
import android.location.Criteria;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvotec.crm.R;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.views.SatelliteRectView;
import com.zenvotec.crm.views.SatelliteView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.framework.gps.GpsLocation;
import com.zenvotec.framework.gps.GpsWork;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public class SatelliteStatus extends Activity {

	private TextView textViewTitle;
	private TextView satelliteSeeNum;		//见到卫星数目
	private TextView satelliteTraceNum;		//追踪卫星数目
	private TextView satelliteTime;			//时间
	private TextView satelliteDate;			//日期
	private TextView satelliteLon;			//经度
	private TextView satelliteLat;			//纬度
	private TextView satelliteSpeed;		//速度
	private TextView satelliteHeight;		//海拔高度
	private TextView satelliteFixed;		//定位状态
	private SatelliteView satelliteView;
	private SatelliteRectView mSatelliteRectView;

	private LocationManager locationManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.satellite_status);
		initTitleBar();
		satelliteTime = (TextView) findViewById(R.id.satellite_time);
		satelliteDate = (TextView) findViewById(R.id.satellite_date);
		satelliteSpeed = (TextView) findViewById(R.id.satellite_speed);
		satelliteLat = (TextView) findViewById(R.id.satellite_lat);
		satelliteLon = (TextView) findViewById(R.id.satellite_lon);
		satelliteSeeNum = (TextView) findViewById(R.id.satellite_num);
		satelliteTraceNum = (TextView) findViewById(R.id.satellite_trace);
		satelliteFixed = (TextView) findViewById(R.id.satellite_fix);
		satelliteHeight = (TextView) findViewById(R.id.satellite_height);

		satelliteView = (SatelliteView) findViewById(R.id.satellite);

		// Acquire a reference to the system Location Manager
		locationManager = (LocationManager) this
				.getSystemService(Context.LOCATION_SERVICE);

		// The criteria only steer getBestProvider. With enabledOnly true it returns an enabled
		// provider or null, and null falls back to GPS, which may itself be off and is checked
		// below.
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);// 高精度
		criteria.setAltitudeRequired(false);// 无需海拔
		criteria.setBearingRequired(false);// 无需方向
		criteria.setCostAllowed(true);// 允许费用
		criteria.setPowerRequirement(Criteria.POWER_LOW);// 低功耗

		String provide = locationManager.getBestProvider(criteria, true);
		if (provide == null)
			provide = LocationManager.GPS_PROVIDER;
		Log.v("gpslocation", "provide is " + provide);

		// When the provider is off, only a toast is shown and no listener is added, so the labels
		// are never filled.
		if (locationManager.isProviderEnabled(provide)) {

			// Location updates are requested at most once per 1000 ms with a minimum distance of
			// 0, so updates are not held back by how far the device moves.
			locationManager.addGpsStatusListener(statusListener);
			// Register the listener with the Location Manager to receive
			// location updates
			locationManager.requestLocationUpdates(provide, 1000, 0, listener);
			// get the last location
			Location location = locationManager.getLastKnownLocation(provide);
			// The last known location fills the screen before the first callback arrives. A null
			// last location only refreshes the fix label.
			updateWithNewLocation(location);
		} else {
			Toast.makeText(this, "GPS不可用", Toast.LENGTH_LONG).show();
		}
		
		mSatelliteRectView = (SatelliteRectView)findViewById(R.id.satellite_rectview);
	}

	private GpsStatus.Listener statusListener = new GpsStatus.Listener() {

		@Override
		public void onGpsStatusChanged(int event) {
			switch (event) {
			case GpsStatus.GPS_EVENT_FIRST_FIX:
				break;
			// Refreshes the fix label first, with a null location so the position fields are
			// skipped, then walks the satellites in the current GpsStatus.
			case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
				updateWithNewLocation(null);
				GpsStatus status = locationManager.getGpsStatus(null); // 取当前状态
				int satellitesUsed = 0;
				Iterator<GpsSatellite> iters = status.getSatellites()
						.iterator();
				int count = 0;

				// Every satellite appends exactly one entry to each of the five lists, so index i
				// in all of them refers to the same satellite.
				ArrayList<Float> azimuthList = new ArrayList<Float>();
				ArrayList<Float> elevationList = new ArrayList<Float>();
				ArrayList<Integer> colorList = new ArrayList<Integer>();
				ArrayList<Integer> prnList = new ArrayList<Integer>();
				ArrayList<Integer> snrList = new ArrayList<Integer>();
				while (iters.hasNext()) {
					count++; // 搜索到的卫星数
					GpsSatellite satellite = iters.next();
					float azimuth = satellite.getAzimuth();
					float elevation = satellite.getElevation();
					int prn = satellite.getPrn();
					float snr = satellite.getSnr();
					// The SNR is truncated to an int for the bar view, so 27.8 becomes 27.
					snrList.add((int) snr);
					// Colour codes are 0 when the SNR is zero or less, 1 when there is signal and
					// the satellite is used in the fix, and 2 when there is signal but it is not
					// used. A satellite without signal is never counted as used, even if usedInFix
					// is true.
					if (snr > 0) {
						if (satellite.usedInFix()) { // 是否被用来定位
							satellitesUsed = satellitesUsed + 1; // 返回真时当前被用于导航
							colorList.add(1); // 代表使用的卫星
						} else {
							colorList.add(2); // 代表搜索到的卫星
						}
					} else {
						colorList.add(0); // 代表未收到信号的卫星
					}
					azimuthList.add(azimuth);
					elevationList.add(elevation);
					prnList.add(prn);
				}

				// count includes every reported satellite, even those without signal.
				// satellitesUsed counts only those with SNR above zero and usedInFix.
				satelliteSeeNum.setText(String.valueOf(count) + "颗"); // 显示搜索到的卫星数
				satelliteTraceNum.setText(String.valueOf(satellitesUsed)
						+ "颗"); // 显示用于导航的卫星数
				satelliteView.setAzimuthList(azimuthList);
				satelliteView.setElevationList(elevationList);
				satelliteView.setColorList(colorList);
				satelliteView.setPrnList(prnList);
				// All lists are set on each view before its handler is sent a message, 0 for the
				// sky view and 1 for the bar view.
				satelliteView.getHandler().sendEmptyMessage(0);
				
				mSatelliteRectView.setColorList(colorList);
				mSatelliteRectView.setSnrList(snrList);
				mSatelliteRectView.setPrnList(prnList);
				mSatelliteRectView.getHandler().sendEmptyMessage(1);
				break;
			case GpsStatus.GPS_EVENT_STARTED:
				break;
			case GpsStatus.GPS_EVENT_STOPPED:
				break;
			default:
				break;
			}
		}
	};
	
	private LocationListener listener = new LocationListener() {

		@Override
		public void onLocationChanged(Location location) {

			updateWithNewLocation(location);

		}

		@Override
		public void onProviderDisabled(String provider) {

		}

		@Override
		public void onProviderEnabled(String provider) {

		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}

	};

	/**
	 * The argument only decides whether the position block runs and supplies the timestamp.
	 * Coordinates, altitude and speed come from the GpsLocation singleton, and with null only the
	 * fix label changes.
	 */
	private void updateWithNewLocation(Location location) {
		double longitude = 0; // 经度
		double latitude = 0; // 纬度
		double altitude = 0; // 海拔
		float speed = 0;
		int lon_d = 0, lon_m = 0, lon_s = 0, lon_ms = 0;
		int lat_d = 0, lat_m = 0, lat_s = 0, lat_ms = 0;

		if (location != null) {
			// Both coordinates are divided by 3.6864E06 to get the degree value that is split into
			// 度, 分 and 秒 below.
			longitude = GpsLocation.getInstance().getLongitude(true)
					/ 3.6864E06;
			latitude = GpsLocation.getInstance().getLatitude(true)
					/ 3.6864E06;
			altitude = GpsLocation.getInstance().getAltitude();
			speed = GpsLocation.getInstance().getSpeed(); // 速度
			// Splits the degrees by truncation: whole degrees, then the fraction times 60 gives
			// minutes, the rest times 60 gives seconds, and one tenths digit follows. For example,
			// 30.25 gives 30 degrees, 0.25*60 = 15 minutes, 0 seconds and 0 tenths, shown as
			// 30度15分0.0秒. The tenths digit is cut, not rounded.
			double tmpDbLon = longitude;
			lon_d = (int) tmpDbLon;
			tmpDbLon = (tmpDbLon - lon_d) * 60;
			lon_m = (int) tmpDbLon;
			tmpDbLon = tmpDbLon - lon_m;
			lon_s = (int) (tmpDbLon * 60);
			tmpDbLon = tmpDbLon * 60 - lon_s;
			lon_ms = (int) (tmpDbLon * 10);

			double tmpDbLat = latitude;
			lat_d = (int) tmpDbLat;
			tmpDbLat = (tmpDbLat - lat_d) * 60;
			lat_m = (int) tmpDbLat;
			tmpDbLat = tmpDbLat - lat_m;
			lat_s = (int) (tmpDbLat * 60);
			tmpDbLat = tmpDbLat * 60 - lat_s;
			lat_ms = (int) (tmpDbLat * 10);

			satelliteLon.setText(lon_d + "度" + lon_m + "分"
					+ lon_s + "." + lon_ms + "秒");
			satelliteLat.setText(lat_d + "度" + lat_m + "分"
					+ lat_s + "." + lat_ms + "秒");

			satelliteSpeed.setText(String.format("%.2f", speed) + "km/h"); // 速度

			// 获取时间和日期
			long lgTime = location.getTime();
			// The same millisecond value is formatted twice, as a date and as a time, in the
			// device's default time zone.
			Date myTime = new Date(lgTime);

			SimpleDateFormat mdformat = new SimpleDateFormat("yyyy-MM-dd");
			satelliteDate.setText(mdformat.format(myTime));

			myTime = new Date(lgTime);
			SimpleDateFormat time = new SimpleDateFormat("HH:mm:ss");
			String strTmp = time.format(myTime);
			satelliteTime.setText(strTmp);

			// new BigDecimal(double) keeps the exact binary value, which is then rounded half-up
			// to two places, so 48.126 shows as 48.13米.
			BigDecimal bigAltitude = new BigDecimal(altitude);
			double doubleAltitude = bigAltitude.setScale(2, BigDecimal.ROUND_HALF_UP)
					.doubleValue();
			satelliteHeight.setText(doubleAltitude + "米");
		}

		// This runs even for a null location, so every satellite-status event refreshes this label
		// from GpsWork.
		if (GpsWork.getInstance().isGpsValid()) { // 定位有效
			satelliteFixed.setText("有效");
		} else {
			satelliteFixed.setText("无效"); // 定位无效
		}

	}
	
	/**
	 * The left button closes the screen, the right button is hidden, and the title is fixed.
	 */
	private void initTitleBar(){
		Button btnFinish = (Button) findViewById(R.id.common_btn_left);
		
		btnFinish.setWidth(Global.G.getTwoWidth());
		btnFinish.setOnClickListener(new ZenvotecOnClickListener(){
			@Override
			public void onNewClick(View v) {
				SatelliteStatus.this.finish();
			}
		});
		
		textViewTitle = (TextView) findViewById(R.id.commontitle_textview);
		textViewTitle.setText("卫星状态");

		Button btnSearch = (Button) findViewById(R.id.common_btn_right);
		btnSearch.setVisibility(View.INVISIBLE);
	}
	
	@Override
	protected void onDestroy(){
		try {
			locationManager.removeGpsStatusListener(statusListener);
		} catch (UnsupportedOperationException e) {
			// Android 12+ refuse GpsStatus listeners: none was added
			e.printStackTrace();
		}
		// Update removal sits outside the try, so it still runs when removing the status listener
		// throws.
		locationManager.removeUpdates(listener);
		super.onDestroy();
	}
}
