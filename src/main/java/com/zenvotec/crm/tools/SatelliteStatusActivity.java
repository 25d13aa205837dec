/*
 * Shows live satellite status and the current GPS fix on a tools screen. When the GPS provider is
 * on at creation, onCreate registers two listeners. A GpsStatus listener handles each
 * satellite-status event by rebuilding per-satellite lists for two custom views and refreshing the
 * fix panel through updateWithNewLocation. A location listener only shows or hides the "enable
 * GPS" prompt as the provider is turned off or on. Fix details come from a passed Location when
 * there is one, otherwise from the GpsLocation singleton, and onDestroy unregisters whichever
 * listeners were registered.
 */
package com.zenvotec.crm.tools;

import android.content.Context;
import android.graphics.Color;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvotec.crm.R;
import com.zenvotec.crm.views.SatelliteRectView;
import com.zenvotec.crm.views.SatelliteView;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.framework.gps.GpsLocation;
import com.zenvotec.framework.phone.Phone;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public class SatelliteStatusActivity extends UniversalUIActivity {

	/**
	 * Null when the location service is unavailable; onCreate then stops before registering
	 * anything, and onDestroy's null checks allow for that.
	 */
	private LocationManager mLocationManager = null;
	/**
	 * Stays null when GPS was off at creation or the platform rejected the listener, so onDestroy
	 * removes it only when set.
	 */
	private GpsStatus.Listener mStatusListener;
	private LocationListener mLocationListener;
	/*开启GPS图标*/
	private TextView mTvGpsEnable;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initLayoutAndTitle(R.layout.tools_satellite_status_activity,
				R.string.tools_toolsactivity_satellite_status, 0,
				new View.OnClickListener() {

					public void onClick(View v) {
						finish();
					}
				}, null);
		
		mTvGpsEnable = (TextView)findViewById(R.id.text_gps_enable);
		mTvGpsEnable.setText("GPS\u672a\u5f00\u542f, \u70b9\u51fb\u8fdb\u884c\u8bbe\u7f6e>>>");
		// The prompt starts hidden and is shown only when GPS is off at creation or the provider
		// is later disabled.
		mTvGpsEnable.setVisibility(View.GONE);
		mTvGpsEnable.setOnClickListener(new YXOnClickListener() {
			@Override
			public void onNewClick(View view) {
				Phone.openGps(SatelliteStatusActivity.this);
			}
		});
		
		mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		if (mLocationManager == null) {
			return;
		}
		if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			mStatusListener = new GpsStatus.Listener() {
				public void onGpsStatusChanged(int event) {
					switch (event) {
					case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
						// The fix panel is refreshed on every satellite-status event, and passing
						// null makes it read its values from GpsLocation instead of a Location.
						updateWithNewLocation(null);
						GpsStatus gpsStatus = mLocationManager.getGpsStatus(null);
						Iterable<GpsSatellite> gpsSatelliteList  = gpsStatus.getSatellites();
						Iterator<GpsSatellite> it = gpsSatelliteList.iterator();
						// All five lists grow in the same loop step, so index i in each describes
						// the same satellite, and the views rely on that pairing.
						int satellitesSeeNum = 0, satelliteUsedNum = 0;
						ArrayList<Float> azimuthList = new ArrayList<Float>();
						ArrayList<Float> elevationList = new ArrayList<Float>();
						ArrayList<Integer> colorList = new ArrayList<Integer>();
						ArrayList<Integer> prnList = new ArrayList<Integer>();
						ArrayList<Integer> snrList = new ArrayList<Integer>();
						while (it.hasNext()) {
							// Every reported satellite counts as seen, even one with zero SNR.
							satellitesSeeNum++;
							GpsSatellite item = it.next();
							float azimuth = item.getAzimuth();//信号与正北的偏角
							float elevation = item.getElevation();//信号与水平面的夹角
							int prn = item.getPrn();//信号来自的卫星的唯一标识，即伪随机码。
							float snr = item.getSnr();//信噪比(noise: 0)
							// SNR is truncated for the bar view, e.g. 27.8 becomes 27.
							snrList.add((int)snr);
							// Colour code per satellite: 0 when there is no signal (SNR 0 or
							// less), 1 when heard and used in the fix, 2 when heard but not used;
							// e.g. SNR 31 with usedInFix true adds 1 and raises the used count.
							if (snr > 0) {
								if (item.usedInFix() == true) {
									satelliteUsedNum++;
									colorList.add(1);
								}
								else {
									colorList.add(2);
								}
							} else {
								colorList.add(0);
							}
							
							azimuthList.add(azimuth);
							elevationList.add(elevation);
							prnList.add(prn);
						}
						TextView satelliteSeeNum = (TextView)findViewById(R.id.text_satellite_num);
						TextView satelliteTraceNum = (TextView)findViewById(R.id.text_satellite_trace);
						SatelliteView satelliteView = (SatelliteView)findViewById(R.id.view_satellite);
						SatelliteRectView satelliteRectView = (SatelliteRectView)findViewById(R.id.view_satelliterect);
						//update view
						satelliteSeeNum.setText(satellitesSeeNum+ getResources().getString(R.string.tools_satellitestatusactivity_satellite_num));
						// Uses the same unit suffix as the seen count, but this figure is the
						// number of satellites used in the fix.
						satelliteTraceNum.setText(satelliteUsedNum + getResources().getString(R.string.tools_satellitestatusactivity_satellite_num));
						satelliteView.setAzimuthList(azimuthList);
						satelliteView.setElevationList(elevationList);
						satelliteView.setColorList(colorList);
						satelliteView.setPrnList(prnList);
						// Each view gets its message only after all of its lists are set, so
						// whatever handles the message sees one complete, consistent set.
						satelliteView.getHandler().sendEmptyMessage(0);
						satelliteRectView.setColorList(colorList);
						satelliteRectView.setSnrList(snrList);
						satelliteRectView.setPrnList(prnList);
						satelliteRectView.getHandler().sendEmptyMessage(1);
						break;
					default:
						break;
					}
				}
			};

			// 添加监听器
			mLocationListener = new LocationListener() {
				public void onLocationChanged(Location location) {
				}
				public void onProviderDisabled(String provider) {
					if (provider.equals(LocationManager.GPS_PROVIDER)) {
						mTvGpsEnable.setVisibility(View.VISIBLE);
					}
				}
				public void onProviderEnabled(String provider) {
					if (provider.equals(LocationManager.GPS_PROVIDER)) {
						mTvGpsEnable.setVisibility(View.GONE);
					}
				}
				public void onStatusChanged(String provider, int status,
						Bundle extras) {
				}
			};
			try {
				mLocationManager.addGpsStatusListener(mStatusListener);
			} catch (UnsupportedOperationException e) {
				// Android 12+ refuse GpsStatus listeners: no satellites then,
				// and none to remove in onDestroy
				e.printStackTrace();
				mStatusListener = null;
			}
			// Asks for updates every 1000 ms with no minimum distance; onLocationChanged ignores
			// them, so this registration serves the provider on/off callbacks.
			mLocationManager.requestLocationUpdates(
					LocationManager.GPS_PROVIDER, 1000, 0, mLocationListener);
			Location location = 
				mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			// getLastKnownLocation can return null, and updateWithNewLocation then falls back to
			// GpsLocation.
			updateWithNewLocation(location);
		} else {
			// With GPS off at creation no listener is registered, so the prompt stays visible even
			// after GPS is enabled, until the screen is created again.
			mTvGpsEnable.setVisibility(View.VISIBLE);
			Toast.makeText(this, 
					getResources().getString(R.string.tools_satellitestatusactivity_GPS_disabled), 
					Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Fills the date, time, PDOP, fix-type, position, speed and height fields. Values come from
	 * location when it is non-null, otherwise from GpsLocation, while the fix flag, PDOP and
	 * status always come from GpsLocation.
	 */
	private void updateWithNewLocation(Location location) {
		double lon = 0.0, lat = 0.0, hei = 0.0;
		float speed = 0;
		long utcTime = 0L;

		if (location != null) {
			lon = location.getLongitude();
			lat = location.getLatitude();
			hei = location.getAltitude();
			speed = location.getSpeed();
			utcTime = location.getTime();
		} else {
			// The singleton's raw longitude and latitude are divided by this constant before being
			// split into degrees, minutes and seconds below.
			lon = GpsLocation.getInstance().getLongitude(true)
					/ 3.6864E06;
			lat = GpsLocation.getInstance().getLatitude(true)
					/ 3.6864E06;
			hei = GpsLocation.getInstance().getAltitude();
			speed = GpsLocation.getInstance().getSpeed();
			utcTime = GpsLocation.getInstance().getGpsTime();
		}
		// Without a fix the time is forced to 0, so the date and time fields show the epoch as
		// formatted in the device's default time zone.
		if (!GpsLocation.getInstance().isFixed()) {
			utcTime = 0L;
		}
		Date date = new Date(utcTime);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		String dateStr = formatter.format(date);
		formatter = new SimpleDateFormat("HH:mm:ss");
		String timeStr = formatter.format(date);
		TextView satelliteDate = (TextView) findViewById(R.id.text_satellite_date);
		satelliteDate.setText(dateStr);
		TextView satelliteTime = (TextView) findViewById(R.id.text_satellite_time);
		satelliteTime.setText(timeStr);
		TextView statlitePDOP = (TextView) findViewById(R.id.text_satellite_pdop);
		if (GpsLocation.getInstance().getPDOP() != null) {
			statlitePDOP.setText(GpsLocation.getInstance().getPDOP());
		} else {
			statlitePDOP.setText(R.string.tools_satellitestatusactivity_none);
		}
		
		TextView satelliteFixed = (TextView) findViewById(R.id.text_satellite_fix);
		int locationStatus = GpsLocation.getInstance().getLocationStatus();
		// Status 2 and 3 select the 2D and 3D labels. Any other status shows the invalid label in
		// red when there is no fix, otherwise the plain fix label.
		if (locationStatus == 2) {
			satelliteFixed.setTextColor(Color.BLACK);
			satelliteFixed.setText(R.string.tools_satellitestatusactivity_2D);
		} else if (locationStatus == 3) {
			satelliteFixed.setTextColor(Color.BLACK);
			satelliteFixed.setText(R.string.tools_satellitestatusactivity_3D);
		} else {
			if (!GpsLocation.getInstance().isFixed()) {
				satelliteFixed.setTextColor(Color.RED);
				satelliteFixed.setText(R.string.tools_satellitestatusactivity_unvalid);
				// Returning here leaves the position, speed and height fields showing whatever
				// they showed before.
				return;
			} else {
				satelliteFixed.setTextColor(Color.BLACK);
				satelliteFixed.setText(R.string.tools_satellitestatusactivity_D);
			}
		}

		TextView satelliteSpeed = (TextView) findViewById(R.id.text_satellite_speed);
		TextView satelliteLat = (TextView) findViewById(R.id.text_satellite_lat);
		TextView satelliteLon = (TextView) findViewById(R.id.text_satellite_lon);
		TextView satelliteHeight = (TextView) findViewById(R.id.text_satellite_height);
		
		// Splits decimal degrees by truncation, e.g. 116.5 gives 116 degrees, 60 × 0.5 = 30
		// minutes, 0 seconds and 0 tenths; only one digit of fractional second is kept.
		int lonhour = (int)lon;
		double lontmpminute = 60 * (lon - lonhour);
		int lonminute = (int)lontmpminute;
		double lontmpsecond = 60 * (lontmpminute - lonminute);
		int lonsecond = (int)lontmpsecond;
		double lontmpmilsecond = 10 * (lontmpsecond - lonsecond);
		int lonmilsecond = (int)lontmpmilsecond;
		
		int lathour = (int)lat;
		double lattmpminute = 60 * (lat - lathour);
		int latminute = (int)lattmpminute;
		double lattmpsecond = 60 * (lattmpminute - latminute);
		int latsecond = (int)lattmpsecond;
		double lattmpmilsecond = 10 * (lattmpsecond - latsecond);
		int latmilsecond = (int)lattmpmilsecond;
		
		String lonStr = lonhour + getResources().getString(R.string.tools_satellitestatusactivity_degree) + lonminute + getResources().getString(R.string.minute)
			+ lonsecond + "." + lonmilsecond + getResources().getString(R.string.second);
		String latStr = lathour + getResources().getString(R.string.tools_satellitestatusactivity_degree) + latminute+ getResources().getString(R.string.minute)
			+ latsecond + "." + latmilsecond +getResources().getString(R.string.second);
		satelliteLon.setText(lonStr);
		satelliteLat.setText(latStr);
		
		// Two decimals, e.g. 3.14159 becomes "3.14".
		String speedStr = String.format("%.2f", speed);
		satelliteSpeed.setText(speedStr + "km/h");
		
		// Rounds half up to two places, e.g. 43.456 shows as 43.46 before the metre suffix.
		BigDecimal bigDecimal = new BigDecimal(hei);  
		satelliteHeight.setText(bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()+ getResources().getString(R.string.tools_satellitestatusactivity_metre));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each listener is removed only if it was created, and all three fields are cleared
		// afterwards.
		if (mLocationManager != null) {
			if (mStatusListener != null) {
				mLocationManager.removeGpsStatusListener(mStatusListener);
			}
			if (mLocationListener != null) {
				mLocationManager.removeUpdates(mLocationListener);
			}
		}
		mStatusListener = null;
		mLocationListener = null;
		mLocationManager = null;
	}
}
