/*
 * Converts coordinates one way and back with a polar-form shift. bd_encrypt takes GPS latitude and
 * longitude, and bd_decrypt takes the converted pair. Both return a two-element array with
 * latitude at index 0 and longitude at index 1.
 */
package com.zenvotec.map.baidu;

import static java.lang.Math.atan2;
import static java.lang.Math.cos;
import static java.lang.Math.sin;
import static java.lang.Math.sqrt;

public class BDGCJConvertor {
	/**
	 * Scales the latitude or longitude inside the small sine and cosine corrections below. It is
	 * not used as the circle constant.
	 */
	private final static double PI = 52.35987755982988;

	/**
	 * @Description 将GPS转换成百度坐标
	 *
	 * @param   gg_lat 纬度；gg_lon 经度
	 *
	 * @return  0：纬度；1：经度
	 */
	public static double[] bd_encrypt ( double gg_lat,double gg_lon ) {
		double[] bdPoint = new double[2];	
		double x = gg_lon, y = gg_lat;
		// Radius and angle of the point are each nudged by a tiny periodic term before the fixed
		// offsets are added back in rectangular form.
		double z =sqrt(x * x + y * y) + 0.00002 * sin(y * PI); 
		double theta = atan2(y, x) + 0.000003 * cos(x * PI);
		double bd_lon = z * cos(theta) + 0.0065; 
		double bd_lat = z * sin(theta) + 0.006;
		bdPoint[1] = bd_lon;
		bdPoint[0] = bd_lat;
		return bdPoint;
	}
	
	/**
	 * @Description 将百度坐标转换成GPS
	 *
	 * @param   bd_lat 纬度；bd_lon 经度
	 *
	 * @return  0：纬度；1：经度
	 * 
	 */
	public static double[] bd_decrypt (double bd_lat,double bd_lon) {  
		double[] ggPoint = new double[2];
	    // The offsets are removed first, and the corrections are then computed from the shifted
	    // values. The result is therefore close to, but not exactly, the input of bd_encrypt.
	    double x = bd_lon - 0.0065, y = bd_lat - 0.006;  
	    double z = sqrt(x * x + y * y) - 0.00002 * sin(y * PI);  
	    double theta = atan2(y, x) - 0.000003 * cos(x * PI);  
	    double gg_lon = z * cos(theta);  
	    double gg_lat = z * sin(theta);  
	    ggPoint[1] =gg_lon;
	    ggPoint[0] =gg_lat;
	    return ggPoint;  
	}
}
