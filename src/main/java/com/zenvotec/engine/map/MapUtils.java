/*
 * Maps integer longitude and latitude values onto a grid of cells at twelve scale levels. Each
 * level's cell is the base 8480 by 7040 span times a factor, and every cell is drawn as 80 by 80
 * pixels. The byte rationIdx picks a ratioPara entry. calcGridId finds the cell that holds a
 * point, calcGridPos finds the pixel inside that cell, and the min/max helpers bound the cell
 * range between the fixed MIN and MAX corners. The distance and bearing helpers count in pixel
 * spans taken from the same read-only table.
 */
package com.zenvotec.engine.map;

public class MapUtils
{
	// 地图块划分规格
	private static final int WIDTH_10K = 8480;
	private static final int HEIGHT_10K = 7040;
	/**
	 * Cell side in pixels at every level; 8480/80 = 106 and 7040/80 = 88 divide exactly, and so
	 * does every multiple in ratioPara.
	 */
	static final int PIXEL_WIDTH = 80;
	static final int PIXEL_HEIGHT = 80;
	
	/**
	 * Lower-left corner of cell numbering: cell (0,0) starts here.
	 */
	static final int MIN_LON = 270734000;
	static final int MIN_LAT = 11796480;
	private static final int MAX_LON = 497985000;
	private static final int MAX_LAT = 197450000;
	
	/**
	 * Indexed by rationIdx; the largest span, 8480 × 5000 = 42,400,000, still fits in an int.
	 */
	static final RatioPara[] ratioPara = 
		{new RatioPara(WIDTH_10K, HEIGHT_10K, WIDTH_10K / PIXEL_WIDTH, HEIGHT_10K / PIXEL_HEIGHT),
		new RatioPara(WIDTH_10K * 2, HEIGHT_10K * 2, WIDTH_10K * 2 / PIXEL_WIDTH, HEIGHT_10K * 2 / PIXEL_HEIGHT),
		new RatioPara(WIDTH_10K * 5, HEIGHT_10K * 5, WIDTH_10K * 5 / PIXEL_WIDTH, HEIGHT_10K * 5 / PIXEL_HEIGHT),
		new RatioPara(WIDTH_10K * 10, HEIGHT_10K * 10, WIDTH_10K * 10 / PIXEL_WIDTH, HEIGHT_10K * 10 / PIXEL_HEIGHT),
		new RatioPara(WIDTH_10K * 20, HEIGHT_10K * 20, WIDTH_10K * 20 / PIXEL_WIDTH, HEIGHT_10K * 20 / PIXEL_HEIGHT),
		new RatioPara(WIDTH_10K * 50, HEIGHT_10K * 50, WIDTH_10K * 50 / PIXEL_WIDTH, HEIGHT_10K * 50 / PIXEL_HEIGHT),
		new RatioPara(WIDTH_10K * 100, HEIGHT_10K * 100, WIDTH_10K * 100 / PIXEL_WIDTH, HEIGHT_10K * 100 / PIXEL_HEIGHT),
		new RatioPara(WIDTH_10K * 200, HEIGHT_10K * 200, WIDTH_10K * 200 / PIXEL_WIDTH, HEIGHT_10K * 200 / PIXEL_HEIGHT),
		new RatioPara(WIDTH_10K * 500, HEIGHT_10K * 500, WIDTH_10K * 500 / PIXEL_WIDTH, HEIGHT_10K * 500 / PIXEL_HEIGHT),
		new RatioPara(WIDTH_10K * 1000, HEIGHT_10K * 1000, WIDTH_10K * 1000 / PIXEL_WIDTH, HEIGHT_10K * 1000 / PIXEL_HEIGHT),
		new RatioPara(WIDTH_10K * 2000, HEIGHT_10K * 2000, WIDTH_10K * 2000 / PIXEL_WIDTH, HEIGHT_10K * 2000 / PIXEL_HEIGHT),
		new RatioPara(WIDTH_10K * 5000, HEIGHT_10K * 5000, WIDTH_10K * 5000 / PIXEL_WIDTH, HEIGHT_10K * 5000 / PIXEL_HEIGHT)
		};

	/*
	 * 参数rationIdx表示是百万地图的几分之一；lon表示经度的度数值；lat表示纬度的度数值；
	 * 功能是根据经纬度计算所在的百万地图名
	 */
	public static MapGridId calcGridId(byte rationIdx, int lon, int lat)
	{
		MapGridId tempGridId;
		// Only the upper bound is checked; a negative byte throws from the array access.
		if(rationIdx >= ratioPara.length)
			tempGridId = null;
		else
		{
			tempGridId = new MapGridId();
			// Level 0 example: lon = MIN_LON + 20000 gives 20000 / 8480 = cell 2.
			tempGridId.idLon = (lon - MIN_LON) / ratioPara[rationIdx].gridWidth;
			tempGridId.idLat = (lat - MIN_LAT) / ratioPara[rationIdx].gridHeight;
			// Java division truncates toward zero, so a point just below the origin first gets 0;
			// for example, MIN_LON − 100 gives 0 and then −1.
			if (lon < MIN_LON) tempGridId.idLon--;
			if (lat < MIN_LAT) tempGridId.idLat--;
		}
		return tempGridId;
	}
	
	/*
	 * 参数rationIdx表示是百万地图的几分之一；lon,lat表示该点的经纬度度数值；
	 * 功能是根据经纬度计算所在的百万地图的位置值
	 */
	public static int[] calcGridPos(byte rationIdx, int lon, int lat)
	{
		int[] temp;
		if(rationIdx >= ratioPara.length)
			temp = null; //超界返回空值
		else
		{
			temp = new int[2];
			// Level 0 example: lon = MIN_LON + 20000 gives 20000 % 8480 = 3040, and 3040 / 106 =
			// pixel 28. Points at or left of MIN_LON count back from 80, so lon == MIN_LON yields
			// 80 before the clamp.
			if (lon > MIN_LON) temp[0] = (lon - MIN_LON) % ratioPara[rationIdx].gridWidth / ratioPara[rationIdx].pixelWidth;
			else           temp[0] = PIXEL_WIDTH - (MIN_LON - lon) % ratioPara[rationIdx].gridWidth / ratioPara[rationIdx].pixelWidth;
			if (temp[0] >= PIXEL_WIDTH) temp[0] = PIXEL_WIDTH - 1;
			// y grows downward, so a larger lat gives a smaller y; lat = MIN_LAT + 50 gives 80 − 0
			// = 80, which the clamp below turns into 79.
			if (lat > MIN_LAT) temp[1] = PIXEL_HEIGHT - (lat - MIN_LAT) % ratioPara[rationIdx].gridHeight / ratioPara[rationIdx].pixelHeight;
			else           temp[1] = (MIN_LAT - lat) % ratioPara[rationIdx].gridHeight / ratioPara[rationIdx].pixelHeight;
			if (temp[1] >= PIXEL_HEIGHT) temp[1] = PIXEL_HEIGHT - 1;
		}
		return temp;
	}
	
	/**
	 * Cell size in pixels, the same for every level.
	 */
	static public int getGridWidth()
	{
		return PIXEL_WIDTH;
	}
	
	static public int getGridHeight()
	{
		return PIXEL_HEIGHT;
	}
	/*
	 * 参数rationIdx表示是百万地图的几分之一；
	 * 功能是计算行政范围的极大值包含百万地图名的个数
	 */
	public static MapGridId getMaxGridId(byte rationIdx)
	{
		MapGridId tempGridId;
		if(rationIdx >= ratioPara.length)
			tempGridId = null;
		else
		{
			tempGridId = new MapGridId();
			// Level 0: 227,251,000 / 8480 = 26798 and 185,653,520 / 7040 = 26371, the cell holding
			// the MAX corner.
			tempGridId.idLon = (MAX_LON - MIN_LON) / ratioPara[rationIdx].gridWidth;
			tempGridId.idLat = (MAX_LAT - MIN_LAT) / ratioPara[rationIdx].gridHeight;
		}
		return tempGridId;
	}
	
	/*
	 * 参数rationIdx表示是百万地图的几分之一；
	 * 功能是计算行政范围包含百万地图名的个数的极小值
	 */
	public static MapGridId getMinGridId(byte rationIdx)
	{
		MapGridId tempGridId;
		if(rationIdx >= ratioPara.length)
			tempGridId = null;
		else
		{
			tempGridId = new MapGridId();
			// The origin is the MIN corner, so the lowest cell is (0,0) at every valid level.
			tempGridId.idLon = 0;
			tempGridId.idLat = 0;
		}
		return tempGridId;
	}
	
	/**
	 * Returns the larger of the two pixel gaps; for example, at level 0 a lon gap of 1000 and a
	 * lat gap of 500 give max(9, 5) = 9. An out-of-range index gives 0, and the parameters are
	 * reused as scratch.
	 */
	public static int calcSpaceOfPixel(byte rationIdx, int lon1, int lat1, int lon2, int lat2)
	{
		int value = 0;
		if(rationIdx < ratioPara.length)
		{
			//计算纬度的差值
			if (lat1 >= lat2) lat1 = lat1 - lat2;
			else 		  lat1 = lat2 - lat1;
			//计算经度的差值
			if (lon1 >= lon2) lon1 = lon1 - lon2;
			else		  lon1 = lon2 - lon1;
			//计算指定比例的经度的相差的像素之间的差值
			lon1 = lon1 / ratioPara[rationIdx].pixelWidth;
			//计算指定比例的纬度的相差的像素之间的差值
			lat1 = lat1 / ratioPara[rationIdx].pixelHeight;
			//取lon1和lat1两者的最大值
			value = (lon1 > lat1) ? lon1 : lat1;
		}
		return value;
	}	

	/**
	 * Bearing in degrees clockwise from rising latitude, so 0 means lat increases and 90 means lon
	 * increases; result is 0..359, or 0 for an out-of-range index.
	 */
	public static int calcVectorAngle(byte rationIdx, int lon1, int lat1, int lon2, int lat2)
	{
		int angle = 0;
		if(rationIdx < ratioPara.length)
		{
			int angle1 = 0;
			byte parameter = 0;
			//判断两参数的大小值
			if (lon2 >= lon1 && lat2 >= lat1)
			{
				// Each branch turns the deltas into non-negative sizes and records the quadrant in
				// parameter for the switch below.
				parameter = 1;
				lon2 -= lon1;
				lat2 -= lat1;
			}
			else if (lon2 >= lon1 && lat2 < lat1)
			{    	
				parameter = 2;
				lon2 -= lon1;
				lat2 = lat1 - lat2;
			}
			else if (lon2 < lon1 && lat2 < lat1)
			{    		
				parameter = 3;
				lon2 = lon1 - lon2;
				lat2 = lat1 - lat2;
			}
			else
			{    		
				parameter = 4;
				lon2 = lon1 - lon2;
				lat2 -= lat1;
			}
			//计算指定比例尺的经度差包含的像素个数
			angle1 = lon2 / ratioPara[0].pixelWidth;
			//计算指定比例尺的纬度差包含的像素个数
			angle = lat2 / ratioPara[0].pixelHeight;

			// Deltas are converted using level 0 pixel spans whatever rationIdx is. A lat gap
			// under 88 gives 0 and a lon gap under 106 gives 90; for example, 1060 and 880 give 10
			// and 10, which is atan(1) = 45.
			if (angle == 0) angle = 0;
			else if (angle1 == 0) angle = 90;
			else
			{
				angle = (int)(Math.atan((double)angle/angle1)*180/Math.PI);
				if (angle > 90) angle = 90;
			}
            // For example, 45 in quadrant 2 (east and south) becomes 135; identical points fall
            // into case 1 with 0 and give 90.
            switch (parameter)
            {
            case 1:
            	angle = 90-angle;
                break;
            case 2:
            	angle = 90+angle;
                break;
            case 3:
            	angle = 270-angle;
                break;
            default:
            	angle = 270+angle;
            }
            // Quadrant 4 with angle 90 (due north, slightly west) gives 360, so it wraps to 0.
            if (angle >=360) angle = 0;
		}
		return angle;
	}	
	
	/*
	 * 参数rationIdx表示是百万地图的几分之一；
	 * 功能是取得该点的去像素宽度显示值
	 */
	public static int getPixelWidth(byte rationIdx)
	{
		// No range check here, unlike the grid methods; a bad index throws.
		return ratioPara[rationIdx].pixelWidth;
	}
	
	/*
	 * 参数rationIdx表示是百万地图的几分之一；
	 * 功能是取得该点的取像素高度显示值
	 */
	public static int getPixelHeight(byte rationIdx)
	{
		return ratioPara[rationIdx].pixelHeight;
	}
}
