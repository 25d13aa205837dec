/*
 * Decides whether a position lies outside every stored work area. bOverBound loads all area
 * records and checks them in order. A record with a district id is matched by finding its district
 * names in the address text. One with radius 0 is tested as a polygon, and any other as a circle
 * around its first point. The first record that contains the position ends the search with false;
 * otherwise, including when there are no records, the result is true.
 */
package com.zenvotec.framework.gps;

import android.text.TextUtils;
import android.util.Log;

import com.zenvotec.crm.basicinfo.DistrictDB;
import com.zenvotec.crm.basicinfo.WorkAreaBoundDB;
import com.zenvotec.crm.basicinfo.WorkAreaBoundInfo;
import com.zenvotec.framework.utils.GpsUtils;
import com.zenvotec.map.utils.MathUtils;

import java.util.ArrayList;

public class WorkAreaBoundUtil {
	private static WorkAreaBoundUtil mAreaBoundUtil;
	
	/**
	 * Created on the first call; the object keeps no state between calls.
	 */
	public static WorkAreaBoundUtil getInstance() {
		if (null == mAreaBoundUtil) {
			mAreaBoundUtil = new WorkAreaBoundUtil();
		} 
		
		return mAreaBoundUtil;
	}
	
	/**
	 * 判断当前位置是否越界，若越界则返回true
	 */
	public boolean bOverBound(int lon, int lat, String address) {
		int plon = GpsUtils.get1024Changed(lon);
		int plat = GpsUtils.get1024Changed(lat);
		boolean bOver = true;
		
		// The records are reloaded from the database on every call.
		ArrayList<WorkAreaBoundInfo> lstAreaBounds = new ArrayList<WorkAreaBoundInfo>();
		WorkAreaBoundDB.getInstance().getWorkAreaBoundInfos(lstAreaBounds);
		
		for (WorkAreaBoundInfo boundarie : lstAreaBounds) {
			if (!TextUtils.isEmpty(boundarie.getDistrictId())) {
				if (getDistrictName(boundarie.getDistrictId(), address)) {
					bOver = false;
					Log.d("dhz", "在行政区域内");
					break;
				}
			} else {
				if (0 == boundarie.getRadius()) { //多边行政区域
					ArrayList<LonLatInfo> lstMarker = new ArrayList<LonLatInfo>();
					parserLon(lstMarker, boundarie.getBounds());
					
					int markers = lstMarker.size();
					// The vertices are stored as interleaved lon, lat pairs, with markers passed
					// as the vertex count.
					int[] markerPoints = new int[markers*2];
					int j = 0;
					for (int i = 0; i < markers; i++) {
						int markerLon = GpsUtils.get1024Changed(lstMarker.get(i).lon);
						int markerLat = GpsUtils.get1024Changed(lstMarker.get(i).lat);
						markerPoints[j++] = markerLon;
						markerPoints[j++] = markerLat;
					}
					boolean in = MathUtils.posinPolygon(plon, plat, markerPoints, markers);
					if (in) {
						bOver = false;
						Log.d("dhz", "在多边形内");
						break;
					}
				} else { //圆形行政区域
					ArrayList<LonLatInfo> lstMarker = new ArrayList<LonLatInfo>();
					parserLon(lstMarker, boundarie.getBounds());
					// A circle whose bounds text yields no point is skipped; only the first parsed
					// point serves as its centre.
					if (0 >= lstMarker.size()) {
						continue;
					}
					int centerLon = GpsUtils.get1024Changed(lstMarker.get(0).lon);
					int centerLat = GpsUtils.get1024Changed(lstMarker.get(0).lat);
					boolean in = MathUtils.posinRound(centerLon, centerLat, plon, plat, boundarie.getRadius());
					if (in) {
						Log.d("dhz", "在圆内");
						bOver = false;
						break;
					}
				}
			}
		}
		
		return bOver;
	}
	
	/**
	 * 判断是否在行政区域内
	 */
	private boolean getDistrictName(String districtId, String address) {
		boolean isContain = false;
		ArrayList<String> lstDistrictName = new ArrayList<String>();
		String[] districtArray = GpsUtils.yxStringSplit(districtId, ',');
		for (int i = 0; i < districtArray.length; i++) {
			// An empty entry stops the scan, so any ids after it are ignored.
			if (TextUtils.isEmpty(districtArray[i])) {
				break;
			}
			
			// A non-numeric entry makes Integer.valueOf throw NumberFormatException.
			int id = Integer.valueOf(districtArray[i]);
			String strDistrictName = DistrictDB.getInstance().getAreaFullNameByID(id);
			strDistrictName = removeSpecialChar(strDistrictName);
			
			lstDistrictName.add(strDistrictName);
		}
		
		//判断行政区域是否在当前car的地址上
		for (String districtName : lstDistrictName) {
			if (address.contains(districtName)) {
				Log.d("dhz", address + " contains " + districtName);
				isContain = true;
				break;
			}
		}
		
		return isContain;
	}
	
	/**
	 * 去掉特殊字符
	 */
	private String removeSpecialChar(String str) {
		// Every occurrence of these four characters is removed, not only a trailing one; a name
		// that ends up empty matches any address through contains.
		String patternString = "省|市|县|区";
		
		return str.replaceAll(patternString, "");
	}
	
	/**
	 * Expects text of the form lon,lat;lon,lat. Entries that do not split into exactly two parts
	 * are skipped, and the points are appended to lstMarker in order.
	 */
	private void parserLon(ArrayList<LonLatInfo> lstMarker, String strBounds) {
		String[] markerArray = GpsUtils.yxStringSplit(strBounds, ';');
		for (int i = 0; i < markerArray.length; i++) {
			String[] lonlats = GpsUtils.yxStringSplit(markerArray[i], ',');
			if (lonlats == null || lonlats.length != 2) {
				continue;
			}
			LonLatInfo info = new LonLatInfo();
			info.lon = GpsUtils.strToInt(lonlats[0]);
			info.lat = GpsUtils.strToInt(lonlats[1]);
			
			lstMarker.add(info);
		}
	}
	
	/**
	 * Holds the raw parsed values, before get1024Changed is applied.
	 */
	private class LonLatInfo {
		int lon;
		int lat;
	}

}
