package com.zenvotec.map.utils;

public class MathUtils
{
	/**
	 * Earth radius in metres, used by calcEarthSpace.
	 */
	private static final double EARTH_R = 6371004.f;
	
	/**
	 * Maps a signed byte to its unsigned value 0..255, e.g. -1 becomes 255.
	 */
	public static int calcComplement(byte val)
	{
		int ret = val;
		if(ret < 0)
		{
			ret += 0x1 << 8;
		}
		return ret;
	}
	
	/**
	 * 求地球上两点之间距离，返回距离 单位:米
	 * 
	 * @param lon1
	 * - 点 1 的经度
	 * @param lat1
	 * - 点 1 的纬度
	 * @param lon2
	 * - 点 2 的经度
	 * @param lat2
	 * - 点 2 的纬度
	 * @return - 距离 单位:米
	 */
	public static int calcEarthSpace(int lon1, int lat1, int lon2, int lat2)
	{
		// Coordinates are in 1/1024 arc-second, so 1024*3600*180 units span pi radians, e.g.
		// 663552000 is 180 degrees.
		double lat1Rd = (double) lat1 * Math.PI / (1024.*3600*180);
		double lon1Rd = (double) lon1 * Math.PI / (1024.*3600*180);
		double lat2Rd = (double) lat2 * Math.PI / (1024.*3600*180);
		double lon2Rd = (double) lon2 * Math.PI / (1024.*3600*180);
		
		// Central angle by the spherical law of cosines times the radius, truncated to whole
		// metres; equal points give acos(1) = 0.
		return (int)(EARTH_R * Math.acos(
		    Math.cos(lat1Rd) * Math.cos(lat2Rd) * Math.cos(lon1Rd - lon2Rd)
		    + Math.sin(lat1Rd) * Math.sin(lat2Rd)));
	}
	
	// 沿地球行走
	public static class WalkOnEarthResult
	{
		public boolean ended; // true意味着到终点了, 这时space是calcEarthSpace的返回值
		
		public int lon; // 经度
		public int lat; // 纬度
		public int space; // 距 s 点的距离 单位:米
	};
	
	/**
	 * 从始点走 length米， 向 (lon4, lat4)走
	 * 
	 * @param lon3
	 *            - 始点的经度
	 * @param lat3
	 *            - 始点的纬度
	 * @param lon4
	 *            - 终点的经度
	 * @param lat4
	 *            - 终点的纬度
	 * @param length
	 *            - length = 0, 走0米, 返回始点 (lon3, lat3) <br>
	 *            length = 距离(lon3, lat3, lon4, lat4), 走到终点,
	 *            返回终点(lon4, lat4) <br>
	 *            length > 距离(lon3, lat3, lon4, lat4), 走过头,
	 *            返回终点(lon4, lat4) <br>
	 *            length < 距离(lon3, lat3, lon4, lat4), 返回
	 *            始点(lon3, lat3)往终点方向前进length米之后的点, 和(lon4, lat4)间距离为
	 *            距离(lon3, lat3, lon4, lat4) - length
	 * @return WalkOnEarthResult 返回的结构的意思参考WalkOnEarthResult的定义
	 */
	public static WalkOnEarthResult walkOnEarth(int lon3, int lat3,
	    int lon4, int lat4, int length)
	{
		WalkOnEarthResult result = new WalkOnEarthResult();
		
		int space = calcEarthSpace(lon3, lat3, lon4, lat4);
		
		// Walking at least the full distance clamps to the end point, and space then holds the
		// real distance.
		if(space <= length)
		{
			result.ended = true;
			result.space = space;
			result.lon = lon4;
			result.lat = lat4;
		}
		else
		{
			result.ended = false;
			result.space = length;
			// Splits the delta into quotient and remainder so delta*length/space avoids the large
			// int product, e.g. delta 1000, space 300, length 150: 3*150 + 100*150/300 = 500.
			// Interpolation is linear in coordinate units.
			result.lon = (lon4 - lon3) / space * length + (lon4 - lon3)
			    % space * length / space + lon3;
			result.lat = (lat4 - lat3) / space * length + (lat4 - lat3)
			    % space * length / space + lat3;
		}
		
		return result;
	}
	
	public static class PartitionOnEarthResult
	{
		public int lon; // 点的经度
		public int lat; // 点的纬度
	}
	
	/**
	 * 在始点和终点之间进行分割比率(分成1000份), 求分割点.
	 * 
	 * @param lon5
	 *            - 始点的经度
	 * @param lat5
	 *            - 始点的纬度
	 * @param lon6
	 *            - 终点的经度
	 * @param lat6
	 *            - 终点的纬度
	 * @param ratio
	 *            - 分割比率, 范围0~1000. (始点~终点之间分1000份, 取第ratio
	 *            份) ratio=0, 始点 <br>
	 *            ratio=500, 中点 <br>
	 *            ratio >= 1000, 按终点处理
	 * @return PartitionOnEarthResult 分割点的经纬度
	 */
	public static PartitionOnEarthResult partitionOnEarth(
	    int lon5, int lat5, int lon6, int lat6, int ratio)
	{
		PartitionOnEarthResult result = new PartitionOnEarthResult();
		
		if(0 == ratio)
		{
			result.lon = lon5;
			result.lat = lat5;
		}
		else if(ratio >= 1000)
		{
			result.lon = lon6;
			result.lat = lat6;
		}
		else
		{
			// Same quotient and remainder split with 1000 parts, e.g. delta 2001, ratio 500: 2*500
			// + 1*500/1000 = 1000.
			result.lon = (lon6 - lon5) / 1000 * ratio + (lon6 - lon5)
			    % 1000 * ratio / 1000 + lon5;
			result.lat = (lat6 - lat5) / 1000 * ratio + (lat6 - lat5)
			    % 1000 * ratio / 1000 + lat5;
		}
		
		return result;
	}
	
	/**
	 * 已知A 和B为空间的点，X到直线AB的垂直距离为 H, 求 H
	 * 
	 * @param AX
	 *            AX的长度(单位:米)
	 * @param BX
	 *            BX的长度(单位:米)
	 * @param AB
	 *            AB的长度(单位:米)
	 */
	public static int calcVerticalDistance(int AX,
	    int BX, int AB)
	{
		int X2 = AX + BX;
		int Y2 = Math.abs(AX - BX);
		int Z2 = AB;
		int H = 0;
		
		// Only when AB is non-zero and AX, BX, AB meet the strict triangle inequality; otherwise H
		// stays 0.
		if(Z2 > Y2 && Z2 != 0 && X2 > Z2)
		{
			long H1 = (long) (Z2 - Y2) * (Z2 + Y2);
			long H2 = (long) (X2 - Z2) * (X2 + Z2);
			H = (int) (Math.sqrt((double) H1 * H2) / (2.0 * Z2));
		}
		
		return H;
	}
	
	/**
	 * 已知A,B为直线上的点, 已知点K到A、B的距离及AB的长度, 求K在直线AB上的垂足C到A的距离AC
	 * 
	 * @param BK
	 *            点K到A的距离(单位:米)
	 * @param AK
	 *            点K到B的距离(单位:米)
	 * @param AB
	 *            A,B的长度(单位:米)
	 * @return 所求的AC(单位:米), AB为0时返回0
	 */
	public static int calcVerticalPoint(int BK, int AK, int AB)
	{
		if(0 == AB)
		{
			return 0;
		}
		else
		{
			// Both branches give AB/2 + (BK*BK - AK*AK)/(2*AB), e.g. AB 100, BK 80, AK 60 gives
			// 64.
			return (BK > AK) ? AB / 2 + (BK * BK - AK * AK) / 2 / AB
			    : AB / 2 - (AK * AK - BK * BK) / 2 / AB;
		}
	}

	/**
	 * 求点的区域编码
	 * 
	 * @param lon1
	 * - 矩形左下角的经度
	 * @param lat1
	 * - 矩形左下角的纬度
	 * @param lon2
	 * - 矩形右上角的经度
	 * @param lat2
	 * - 矩形右上角的纬度
	 * @param lonDot
	 * - 点的经度
	 * @param latDot
	 * - 点的纬度
	 * @return 点所在的区域编号(9, 8, 10 <br>
			1, 0, 2 <br>
			5, 4, 6)
	 */
	private static byte getZoneCode(int lon1, int lat1, int lon2, int lat2, int lonDot, int latDot)
	{
		// Codes are bit flags: 1 left, 2 right, 4 below, 8 above, corners combine them (9 = 8|1).
		// Points on the border count as inside.
		byte reti = 0;
		if (lonDot >= lon1 && lonDot <= lon2 && latDot >= lat1 && latDot <= lat2)
			reti = 0;
		else if (lonDot < lon1 && latDot >= lat2) // 左上
			reti = 9;
		else if (lonDot >= lon1 && lonDot < lon2 && latDot >= lat2) // 上
			reti = 8;
		else if (lonDot >= lon2 && latDot >= lat2)// 右上
			reti = 10;
		else if (lonDot < lon1 && latDot >= lat1 && latDot < lat2) // 左
			reti = 1;
		else if (lonDot >= lon2 && latDot >= lat1 && latDot < lat2) // 右
			reti = 2;	
		else if (lonDot < lon1 && latDot < lat1)// 左下
			reti = 5;
		else if (lonDot >= lon1 && lonDot < lon2 && latDot < lat1)// 下
			reti = 4;
		else
			reti = 6;// 右下
	
		return reti;
	}
	
	/**
	 * 求点是否在直线上方(含直线上)
	 * 
	 * @param slope
	 *            - 直线的斜率, 扩大100倍
	 * @param lonNode
	 *            - 直线上的点(lonNode,latNode)的经度
	 * @param latNode
	 *            - 直线上的点(lonNode,latNode)的纬度
	 * @param lonDot
	 *            - 点的经度
	 * @param latDot
	 *            - 点的纬度
	 */
	private static boolean getLineSide(byte slope, int lonNode, int latNode, int lonDot, int latDot)
    {
		// slope is the slope times 100, so the offset is divided by 100; true when the point is on
		// or above the line.
		int temp = (int)slope * (lonDot - lonNode) / 100 + latNode;

		return (temp <= latDot ? true : false);
	}
	
	/**
	 * 求两点所在直线是否穿过矩形
	 * 
	 * @param lon1
	 *            - 矩形左下角的经度
	 * @param lat1
	 *            - 矩形左下角的纬度
	 * @param lon2
	 *            - 矩形右上角的经度
	 * @param lat2
	 *            - 矩形右上角的纬度
	 * @param lon3
	 *            - 直线上某点的经度
	 * @param lat3
	 *            - 直线上某点的纬度
	 * @param lon4
	 *            - 直线上某点的经度
	 * @param lat4
	 *            - 直线上某点的纬度
	 */
	public static boolean isCutRect(int lon1, int lat1, int lon2, int lat2, int lon3, int lat3,
		                               int lon4, int lat4)
	{
		boolean flag = false;	
		
		// 求点所在区域编码
		byte m = getZoneCode( lon1, lat1, lon2, lat2, lon3, lat3);
		// A shared flag bit means both points lie beyond the same edge.
		byte n = getZoneCode( lon1, lat1, lon2, lat2, lon4, lat4);
		
		// 两点中有在矩形内的点
		if( m == 0 || n == 0)
			flag = true;
		// 两点在矩形同一侧，直线一定不会穿过矩形
		else if( (m & n) != 0 )
			flag = false;
		// 点不同侧
		else  
		{
			// 求直线斜率, 扩大100倍
			byte k = 0;//计算出的斜率,斜率(K)*100取整
			int temp = 0;
		
			// 斜率过大进行变换
			boolean change = false;
			// Swapping axes when the line is steeper than 45 degrees keeps 100*slope within
			// -100..100, which fits the byte.
			if (Math.abs(lon3 - lon4) < Math.abs(lat3 - lat4))//斜率
			{
				change = true;
				temp = lon3; lon3 = lat3; lat3 = temp;
				temp = lon4; lon4 = lat4; lat4 = temp;
			}
		
			// 斜率不存在的情况
			if( lon3 == lon4 )
			{
				// After the swap this holds only when both points coincide.
				flag = false;
			}
			else
			{
				// 扩大100倍
				k = (byte) (100L * (lat4 - lat3) / (lon4 - lon3));
				
				if( !change )
				{
					// 求出矩形四个顶点在直线的哪一侧
					boolean left1 = getLineSide( k, lon3, lat3, lon1, lat2);
					boolean left2 = getLineSide( k, lon3, lat3, lon1, lat1);
					boolean left3 = getLineSide( k, lon3, lat3, lon2, lat1);
					boolean left4 = getLineSide( k, lon3, lat3, lon2, lat2);
					// 求直线穿过矩形
					flag = (   left1 != left2 ? true 
							 : left2 != left3 ? true 
							 : left3 != left4 ? true 
							 : false);
				}
				else
				{
					// 求出矩形四个顶点在直线的哪一侧(交换x,y后）
					boolean left1 = getLineSide( k, lon3, lat3, lat2, lon1);
					boolean left2 = getLineSide( k, lon3, lat3, lat1, lon1);
					boolean left3 = getLineSide( k, lon3, lat3, lat1, lon2);
					boolean left4 = getLineSide( k, lon3, lat3, lat2, lon2);
					// 求直线穿过矩形
					flag = (   left1 != left2 ? true 
							 : left2 != left3 ? true 
							 : left3 != left4 ? true 
							 : false);
				}
			}
		}
		
		return flag;	
	}

	/**
	 * 目的点是否在多边形内
	 * 
	 * @param lonDes
	 * - 目的点的经度
	 * @param latDes
	 * - 目的点的纬度
	 * @param nodelist
	 * -多边形的顶点列表
	 * @param nodecount
	 * -顶点个数
	 * @return 点在多边形内返回true，否则返回false
	 */
	public static boolean posinPolygon(int lonDes, int latDes, int[] nodelist, int nodecount)
	{
		boolean ret = false;
		if( nodecount >= 3 )
		{
			// nodelist holds lon,lat pairs, at least 2*nodecount ints. Dividing by 1024 gives
			// arc-seconds and smaller products in raycutline.
			int lon = lonDes/1024;
			int lat = latDes/1024;
			int count = 0;		
			for(int i = 0; i < nodecount - 1; i++ )
			{
				if( raycutline( lon, lat, 
						       nodelist[i*2]/1024, nodelist[i*2+1]/1024, 
						       nodelist[(i+1)*2]/1024, nodelist[(i+1)*2+1]/1024) )
				{
					count++;
				}
			}
			// Closing edge from the last vertex back to the first.
			if( raycutline( lon, lat, 
						       nodelist[(nodecount - 1)*2]/1024, nodelist[(nodecount - 1)*2+1]/1024, 
						       nodelist[0]/1024, nodelist[1]/1024) )
			{
				count++;
			}
			// Even-odd rule: an odd number of crossings means inside.
			ret = ( count%2 != 0 ) ? true : false;
		}
		
		return ret;
	}

	/**
	 * 以目的点为端点画一条水平射线,判断边P1P2是否和射线相交
	 * 
	 * @param lon
	 *            - 目的点的X坐标
	 * @param lat
	 *            - 目的点的Y坐标
	 * @param lon1
	 *            - 顶点的X坐标
	 * @param lat1
	 *            - 顶点的Y坐标
	 * @param lon2
	 *            - 顶点的X坐标
	 * @param lat2
	 *            - 顶点的Y坐标
	 * @return 相交返回true，否则返回false
	 */
	private static boolean raycutline(int lon, int lat,
	        int lon1, int lat1,
	        int lon2, int lat2)
	{
		//使点的Y坐标不和线P1P2的顶点的Y坐标相等
		if( lat == lat1 )
			lat = lat + 1;
		// Nudging the point off vertex heights keeps a shared vertex from counting for both edges.
		if( lat == lat2 )
			lat = lat + 1;
		
		//如果点的Y坐标在线P1P2顶点的Y坐标之外，则点和线不相交
		if( (lat > lat1) && (lat > lat2) )
			return false;
		if( (lat < lat1) && (lat < lat2) )
			return false;
		//点在P1P2两个顶点的X坐标之前不相交，之后则相交
		if( (lon < lon1) && (lon < lon2) )
			return false;
		// The ray runs toward smaller longitude, so an edge wholly to the left is crossed.
		if( (lon > lon1) && (lon > lon2))
			return true;		
		//使P1为Y坐标较小的顶点
		if( lat1 > lat2 )
		{
			int temp = lat1;
			lat1 = lat2;
			lat2 = temp;
			temp = lon1;
			lon1 = lon2;
			lon2 = temp;
		}
		
		//若P2的X坐标不小于P1则为true
		boolean isSamedir = (lon2 >= lon1) ? true : false; 
		// Moving P1 to the origin and mirroring when P2 lies left keeps every difference
		// non-negative, so the cross product sign gives the side.
		lon2 = isSamedir ? (lon2 - lon1) : (lon1 - lon2);
		lon1 = isSamedir ? (lon   - lon1) : (lon1 - lon);
		lat2 = lat2 - lat1;
		lat1 = lat - lat1;
		//差值都小于0x10000时直接用long计算, 否则用double计算
		if( lon1 < 0x10000 && lat1 < 0x10000 && lon2 < 0x10000 && lat2 < 0x10000 )
		{
			return ( ((long) lat2 * lon1 >= (long) lat1 * lon2) ? isSamedir : !isSamedir );
		}
		else
		{
			return ( ((double) lat2 * lon1 >= (double) lat1 * lon2) ? isSamedir : !isSamedir );
		}
	}
	
	/**
	 * 目的点是否在圆内
	 * 
	 * @param lonDot
	 *            - 圆心的经度
	 * @param latDot
	 *            - 圆心的纬度
	 * @param lonDes
	 *            - 目的点的经度
	 * @param latDes
	 *            - 目的点的纬度
	 * @param radius
	 *            - 圆的半径，单位米
	 * @return true: 目的点和圆心之间的距离<=半径
	 */
	public static boolean posinRound(int lonDot, int latDot, int lonDes, int latDes,
	        int radius)
	{
		boolean isIn = false;

		int distace = calcEarthSpace(lonDot, latDot, lonDes, latDes);
		// A point exactly on the radius counts as inside.
		if(distace <= radius)
		{
			isIn = true;
		}
		return isIn;
	}
}
