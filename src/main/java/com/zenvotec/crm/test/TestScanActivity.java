/*
 * Sets a base position, checks how far the device currently is from it, then opens a barcode
 * scanner and times how long the scan takes. The init button reads the current fix, preferring
 * GpsWork when its fix is valid and otherwise the Baidu locator, and writes it as
 * degree-minute-second text into two edit fields. The scan button parses those fields back and
 * compares the distance to the current fix against the typed range. It launches CaptureActivity
 * only when within range; the check button launches it directly. Positions are ints in thousandths
 * of an arc second, converted by getGpsDegree, getGpsFromDegree and calcEarthSpace.
 */
package com.zenvotec.crm.test;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.tools.SatelliteStatusActivity;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.framework.camera.CaptureActivity;
import com.zenvotec.framework.gps.GpsBaidu;
import com.zenvotec.framework.gps.GpsWork;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.Locale;

public class TestScanActivity extends UniversalUIActivity {

	private static final int REQUEST_SCANCODE = 1;
	private TextView mResultTv;
	private TextView mTimeTv;
	private ScrollView mSv;
	/**
	 * Base coordinates in thousandths of an arc second; 0 in either one means no base is set.
	 */
	private int mBaseLon;
	private int mBaseLat;
	
	/**
	 * Mean Earth radius in metres (6371.004 km), used by calcEarthSpace.
	 */
	private static final double EARTH_R = (6371.004 * 1000);
	private int mValidRange;
	/**
	 * Set just before the scanner starts and read in onActivityResult to compute the response
	 * time.
	 */
	private long mBeginMills;
	private long mEndMills;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initLayoutAndTitle(R.layout.common_selfdefineactivity, 
				"扫描定位测试", "卫星状态", new YXOnClickListener() {
					@Override
					public void onNewClick(View v) {
						// 点击返回按钮事件
						finish();
					}
				}, new YXOnClickListener() {
					@Override
					public void onNewClick(View v) {
						// 点击右侧按钮事件，进入卫星状态界面
						Intent intent = new Intent();
						intent.setClass(TestScanActivity.this,
								SatelliteStatusActivity.class);
						startActivity(intent);
					}
				});
		
		// 初始化底部按钮，这里不需要所以参数全部为null
		initBottomButton(0, null, 0, null, 0, null, 0, null, 0, null);
		mSv = (ScrollView) findViewById(R.id.sv_view);
		// 加载子界面
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.test_scan_barcode, mSv);
		initViews();
	}
	
	@Override
	protected void onResume() {
		
		super.onResume();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// requestCode is not checked, so any returned result is treated as a scan; a missing
		// intent or an empty scancode extra counts as failure.
		if (data == null) {
			new WarningView().toast(this, R.string.scan_fail);
		} else {
			
			String code = data.getStringExtra("scancode");
			if (code != null && code.length() > 0) {
				mEndMills = System.currentTimeMillis();
				// Integer division truncates, so 2999 ms shows as 2 seconds.
				int useSec = (int) ((mEndMills - mBeginMills) / 1000);
				mTimeTv.setText("响应时间:  " + useSec + " 秒");
			} else {
				new WarningView().toast(this, R.string.scan_fail);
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
	protected void onDestroy() {

		super.onDestroy();
	}
	
	private void initViews() {
		
		mResultTv = (TextView) findViewById(R.id.scan_result);
		mResultTv.setText("当前位置: ");
		mTimeTv = (TextView) findViewById(R.id.time_text);
		mTimeTv.setText("响应时间: ");
		Button initBtn = (Button) findViewById(R.id.init_button);
		initBtn.setOnClickListener(new YXOnClickListener() {
			@Override
			public void onNewClick(View v) {
				
				String tip;
				if (GpsWork.getInstance().isGpsValid()) {
					mBaseLon = GpsWork.getInstance().getChangedLon();
					mBaseLat = GpsWork.getInstance().getChangedLat();
					tip = "当前为GPS定位";
				} else {
					int status = GpsBaidu.getInstance().getBaiduGpsStatus();
					// 0: 定位失败
					if (status == 0) {
						new WarningView().toast(TestScanActivity.this, "定位失败,请稍后再试");
						return;
					}
					mBaseLon = GpsBaidu.getInstance().getBaiduLon();
					mBaseLat = GpsBaidu.getInstance().getBaiduLat();
					// Any non-zero status other than 1 is reported as base-station positioning.
					if (status == 1) {
						tip = "当前为百度GPS定位";
					} else {
						tip = "当前为百度基站定位";
					}
				}
				new WarningView().toast(TestScanActivity.this, tip);
				
				EditText lonEt = (EditText) findViewById(R.id.lon_base_edit);
				// The base is kept only as text in these fields; seconds are rounded to two
				// decimals here, so reading it back can differ from the fix by a few thousandths
				// of a second.
				lonEt.setText(getGpsDegree(mBaseLon));
				EditText latEt = (EditText) findViewById(R.id.lat_base_edit);
				latEt.setText(getGpsDegree(mBaseLat));
			}
		});
		
		Button scanBtn = (Button) findViewById(R.id.scan_button);
		scanBtn.setOnClickListener(scanListener);
		
		Button checkBtn = (Button) findViewById(R.id.check_button);
		// Shares scanListener with the scan button; the listener skips the distance check for any
		// id other than scan_button.
		checkBtn.setOnClickListener(scanListener);
	}

	private View.OnClickListener scanListener = new YXOnClickListener() {
		@Override
		public void onNewClick(View v) {
			
			// 校验位置，
			if (v.getId() == R.id.scan_button) {
				
				EditText et = (EditText) findViewById(R.id.range_edit);
				mValidRange = GpsUtils.strToInt(et.getEditableText().toString());
				// When the typed range converts to 0, the limit falls back to 100 metres.
				if (mValidRange == 0) {
					mValidRange = 100;
				}
				// Rereads the base from the edit fields on every click, so values typed by hand
				// after init take effect.
				getBaseLonLat();
				if (mBaseLon == 0 || mBaseLat == 0) {
					new WarningView().toast(TestScanActivity.this, "请先设置基准坐标");
					return;
				}
				
				int lon;
				int lat;
				String tip;
				GpsBaidu baidu = GpsBaidu.getInstance();
				if (GpsWork.getInstance().isGpsValid()) {
					lon = GpsWork.getInstance().getChangedLon();
					lat = GpsWork.getInstance().getChangedLat();
					tip = "GPS定位";
				} else { 
					// 0: 定位失败, 1: 百度GPS定位, 2: 基站定位
					if (baidu.getBaiduGpsStatus() == 0) {
						new WarningView().toast(TestScanActivity.this, "定位失败,请稍后再试");
						return;
					} else {
					
						lon = baidu.getBaiduLon();
						lat = baidu.getBaiduLat();
						if (baidu.getBaiduGpsStatus() == 1) {
							tip = "百度GPS定位 ";
						} else if (baidu.getBaiduGpsStatus() == 2) {
							tip = "基站定位 ";
						} else {
							tip = "未知状态 ";
						}
						// 提示GPS时间
						tip += baidu.getBaiduGpsTime(); 
					}
				}
				
				// 计算当前位置与基准位置的距离
				int realRange = calcEarthSpace(lon, lat, mBaseLon, mBaseLat);
				String longti = getGpsDegree(lon);
				String lati = getGpsDegree(lat);
				String resultStr = String.format("当前位置,%s，经度:%s," +
						" 纬度:%s\n与基准位置的距离: %d 米", tip, longti, lati, realRange);
				mResultTv.setText(resultStr);
				// Example: realRange 130 against a limit of 100 gives extra 30, and the scanner is
				// not opened.
				if (realRange > mValidRange) {
					
					int extra = realRange - mValidRange;
					new WarningView().toast(TestScanActivity.this, 
							String.format("您已经超出有效距离%d米, " +
									"您无权使用扫描功能", extra));
					return;
				}
			} 

			mBeginMills = System.currentTimeMillis();
			//调用扫描框
			Intent intent = new Intent(TestScanActivity.this, CaptureActivity.class);
			startActivityForResult(intent, REQUEST_SCANCODE);
		}
	};
	
	private void getBaseLonLat() {
		
		// Reset first so a field that is empty or cannot be parsed leaves its coordinate at 0,
		// which fails the check in scanListener.
		mBaseLon = 0;
		mBaseLat = 0;
		try {
			EditText lonEt = (EditText) findViewById(R.id.lon_base_edit);
			String lonStr = lonEt.getEditableText().toString();
			if (lonStr != null && lonStr.length() > 0) {
			
				mBaseLon = getGpsFromDegree(lonStr);
			} 
			EditText latEt = (EditText) findViewById(R.id.lat_base_edit);
			String latStr = latEt.getEditableText().toString();
			if (latStr != null && latStr.length() > 0) {
			
				mBaseLat = getGpsFromDegree(latStr);
			} 
		} catch (NumberFormatException e) {
			
			new WarningView().toast(this, "获取基准经纬度失败！");
		}
	}
	
	private String getGpsDegree(int gps) {
		
		// 根据GPS值，获得度分秒信息，不足一秒的取2位小数
		int degree = gps / (3600 * 1000); 
		int minute = (gps - degree * 3600 * 1000) / (60 * 1000);
		float second = (gps - degree * 3600 * 1000 - minute * 60 * 1000) / 1000.0f; 
		return String.format(Locale.US, "%d度%d分%.2f秒", degree, minute, second);
	}

	private int getGpsFromDegree(String degree) {
		
		int res = 0;
		try {
			
			int d = degree.indexOf("度");
			int m = degree.indexOf("分");
			int s = degree.indexOf("秒");
			// Text lacking any of the three markers yields 0, as does any parse failure caught
			// below, which the caller treats as an unset base.
			if (d == -1 || m == -1 || s == -1) {
				return res;
			}
			int degreeInt = Integer.valueOf(degree.substring(0, d));
			int minuteInt = Integer.valueOf(degree.substring(d+1, m));
			Float secondFloat = Float.valueOf(degree.substring(m+1, s));
			// Seconds are scaled to thousandths and truncated; 116度30分5.50秒 gives 417600000 +
			// 1800000 + 5500 = 419405500.
			int secondInt = (int) (secondFloat * 1000);
			
			res = degreeInt * 3600 * 1000 + minuteInt * 60 * 1000 + secondInt;
		} catch (Exception e) {
			 e.printStackTrace();
		}
		return res;
	} 
	
	/**
	 * 计算两个经纬度坐标（单位：1/1000秒）之间的实际距离
	 * 
	 * @return 两点间的距离，单位：m
	 */
	private int calcEarthSpace(int lon1, int lat1, int lon2, int lat2) {
		
		// Converts thousandths of an arc second to radians, since 180 degrees is 180*3600*1000
		// units.
		final double MS6 = Math.PI / (180 * 3600 * 1000d);
		double latA = lat1 * MS6;
		double longA = lon1 * MS6;
		double latB = lat2 * MS6;
		double longB = lon2 * MS6;
		// Spherical law of cosines on a sphere of radius EARTH_R; one arc second of latitude (1000
		// units) is about 30.9 m, and the result is truncated to whole metres.
		double space = EARTH_R * Math.acos(Math.cos(latA) * Math.cos(latB) 
				* Math.cos(longA - longB) + Math.sin(latA) * Math.sin(latB));
		
		return (int) space;
	} 
}
