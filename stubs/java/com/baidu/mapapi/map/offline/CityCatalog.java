// Shared by the Baidu stand-ins: the cities the offline map stand-in offers (ids, names, package sizes, centres); the location stand-in names the nearest of them as a fix's city.
package com.baidu.mapapi.map.offline;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public final class CityCatalog {
	/** A fix farther than this from every listed city has no city. */
	private static final double MAX_CITY_DISTANCE_KM = 100;

	private static final Map<Integer, LatLng> CENTRES = new LinkedHashMap<Integer, LatLng>();
	static {
		CENTRES.put(1, new LatLng(39.9042, 116.4074));
		CENTRES.put(2, new LatLng(31.2304, 121.4737));
		CENTRES.put(11, new LatLng(30.2741, 120.1551));
		CENTRES.put(12, new LatLng(29.8683, 121.5440));
		CENTRES.put(21, new LatLng(32.0603, 118.7969));
		CENTRES.put(22, new LatLng(31.2989, 120.5853));
		CENTRES.put(31, new LatLng(23.1291, 113.2644));
		CENTRES.put(32, new LatLng(22.5431, 114.0579));
	}

	private CityCatalog() {
	}

	/** Municipalities, then provinces with their cities; a new list each time. */
	static ArrayList<MKOLSearchRecord> records() {
		ArrayList<MKOLSearchRecord> list = new ArrayList<MKOLSearchRecord>();
		list.add(city(1, "北京市", 31457280));
		list.add(city(2, "上海市", 28311552));
		list.add(province(10, "浙江省", city(11, "杭州市", 20971520), city(12, "宁波市", 12582912)));
		list.add(province(20, "江苏省", city(21, "南京市", 17825792), city(22, "苏州市", 15728640)));
		list.add(province(30, "广东省", city(31, "广州市", 23068672), city(32, "深圳市", 19922944)));
		return list;
	}

	static LatLng centre(int cityId) {
		return CENTRES.get(cityId);
	}

	/** The listed city nearest to the point, or null when none is within 100 km. */
	public static MKOLSearchRecord nearestCity(double lat, double lon) {
		MKOLSearchRecord best = null;
		double bestKm = MAX_CITY_DISTANCE_KM;
		for (MKOLSearchRecord rec : records()) {
			ArrayList<MKOLSearchRecord> cities = new ArrayList<MKOLSearchRecord>();
			if (rec.childCities != null) {
				cities.addAll(rec.childCities);
			} else {
				cities.add(rec);
			}
			for (MKOLSearchRecord c : cities) {
				LatLng p = CENTRES.get(c.cityID);
				double dLat = Math.toRadians(p.latitude - lat);
				double dLon = Math.toRadians(p.longitude - lon) * Math.cos(Math.toRadians(lat));
				double km = 6371 * Math.sqrt(dLat * dLat + dLon * dLon);
				if (km <= bestKm) {
					bestKm = km;
					best = c;
				}
			}
		}
		return best;
	}

	private static MKOLSearchRecord city(int id, String name, int size) {
		MKOLSearchRecord rec = new MKOLSearchRecord();
		rec.cityID = id;
		rec.cityName = name;
		rec.cityType = 2;
		rec.size = size;
		return rec;
	}

	private static MKOLSearchRecord province(int id, String name, MKOLSearchRecord... cities) {
		MKOLSearchRecord rec = new MKOLSearchRecord();
		rec.cityID = id;
		rec.cityName = name;
		rec.cityType = 1;
		rec.childCities = new ArrayList<MKOLSearchRecord>();
		for (MKOLSearchRecord c : cities) {
			rec.childCities.add(c);
			rec.size += c.size;
		}
		return rec;
	}
}
