/*
 * Describes a view rectangle in map coordinates from a reference point, a ratio index and a pixel
 * size. From these it derives the covering grid ids and converts between coordinates and pixels.
 * Every derivation uses the same geometry. A half-width w = pWidth * pixelWidth / 2 lies on each
 * side of refLon, the full height is h = pHeight * pixelHeight, and the part ph of h lies below
 * refLat as set by percent.
 */
package com.zenvotec.engine.map;

import android.graphics.Point;

public class MapScope implements Cloneable {
	public int refLon;
	public int refLat;
	public byte ratio;
	public byte percent;
	public int pWidth;
	public int pHeight;
	
	public boolean isValid(){
		// Each derivation checks this first, since ratio indexes MapUtils.ratioPara.
		return (ratio>=0&&ratio<MapRatio.RATIO_MAX&&percent>=0&&percent<=100&&pWidth>0&&pHeight>0);
	}

	/**
	 * Returns the grid ids of the minimum and maximum corners, or null when the scope is invalid
	 * or either corner has no grid.
	 */
	public MapGridId[] calcGridId(){
		if(!isValid()) return null;
		MapGridId[] gridId = new MapGridId[2];
		int w = pWidth * MapUtils.ratioPara[ratio].pixelWidth/2;
		int h = pHeight * MapUtils.ratioPara[ratio].pixelHeight;
		// Computes h * percent / 100 in two parts so that h * percent cannot overflow. For
		// example, h = 1234 and percent 50 give 12*50 + 34*50/100 = 600 + 17 = 617.
		int ph = h/100*percent + h%100*percent/100;
		gridId[0] = MapUtils.calcGridId(ratio, refLon-w, refLat-ph);
		if(gridId[0]==null) return null;
		gridId[1] = MapUtils.calcGridId(ratio, refLon+w, refLat+(h-ph));
		if(gridId[1]==null) return null;
		return gridId;
	}
	/**
	 * Lists every id in the inclusive corner rectangle in lon-major order, or returns null when
	 * calcGridId does.
	 */
	public MapGridId[] calcGridIdArray(){
		MapGridId[] cid = calcGridId();
		if(cid==null) return null;
		int n = (cid[1].idLon-cid[0].idLon+1)*(cid[1].idLat-cid[0].idLat+1);
		MapGridId[] ids = new MapGridId[n];
		n=0;
		for(int i=cid[0].idLon;i <=cid[1].idLon;i++){
			for(int j=cid[0].idLat;j <=cid[1].idLat;j++){
				ids[n] = new MapGridId(i,j);
				n++;
			}
		}
		return ids;
	}
	/**
	 * Returns {minLon, minLat, maxLon, maxLat}, or null when the scope is invalid.
	 */
	public int[] calcPos(){
		if(!isValid()) return null;
		int[] pos = new int[4];
		int w = pWidth * MapUtils.ratioPara[ratio].pixelWidth/2;
		int h = pHeight * MapUtils.ratioPara[ratio].pixelHeight;
		int ph = h/100*percent + h%100*percent/100;
		pos[0] = refLon-w;
		pos[1] = refLat-ph;
		pos[2] = refLon+w;
		pos[3] = refLat+(h-ph);
		return pos;
	}
	
	/**
	 * Bounds are inclusive, and an invalid scope contains no point.
	 */
	public boolean inRect(int lon,int lat){
		int pos[] = calcPos();
		if(pos==null) return false;
		if(lon < pos[0] || lat < pos[1]||lon > pos[2]||lat > pos[3]) return false;
		return true;
	}

	/**
	 * Measures the offset from the minimum corner in whole pixels, truncated toward zero and
	 * clamped to the signed 16-bit range. For example, pixelWidth 10 and a lon 25 units right of
	 * the left edge give x = 2. y grows with latitude.
	 */
	public int[] wgs842Pixel(int lon,int lat){
		if(!isValid()) return null;
		int w = pWidth * MapUtils.ratioPara[ratio].pixelWidth/2;
		int h = pHeight * MapUtils.ratioPara[ratio].pixelHeight;
		int ph = h/100*percent + h%100*percent/100;
		int[] pos = new int[2];
		int tmp_x = (lon - (refLon-w))/MapUtils.ratioPara[ratio].pixelWidth;
		int tmp_y = (lat - (refLat-ph))/MapUtils.ratioPara[ratio].pixelHeight;
		if(tmp_x >= 32767){
			pos[0] = 32767;
		}else if(tmp_x <= -32768){
			pos[0] = -32768;
		}else {
			pos[0] = tmp_x;
		}
		if(tmp_y >= 32767){
			pos[1] = 32767;
		}else if(tmp_y <= -32768){
			pos[1] = -32768;
		}else {
			pos[1] = tmp_y;
		}
		return pos;
	}
	/**
	 * Inverse of wgs842Pixel without clamping: with pixelWidth 10, x = 2 maps back to the left
	 * edge plus 20.
	 */
	public int[] pixel2Wgs84(int x,int y){
		if(!isValid()) return null;
		int w = pWidth * MapUtils.ratioPara[ratio].pixelWidth/2;
		int h = pHeight * MapUtils.ratioPara[ratio].pixelHeight;
		int ph = h/100*percent + h%100*percent/100;
		int[] pos = new int[2];
		pos[0] = refLon-w + MapUtils.ratioPara[ratio].pixelWidth*x;
		pos[1] = refLat-ph + MapUtils.ratioPara[ratio].pixelHeight*y;

		return pos;
	}
	/**
	 * Centres the scope on the midpoint and picks the first ratio index at which both spans fit in
	 * pWidth by pHeight pixels, or the last index when none fits. pWidth and pHeight must be set
	 * beforehand. Both branches assign the same index.
	 */
	public void setPara(int sLon,int sLat,int dLon,int dLat){
		refLon = (sLon+dLon)/2;
		refLat = (sLat+dLat)/2;
		percent = 50;
		int lonDiff = (sLon>dLon)?(sLon-dLon):(dLon-sLon);
		int latDiff = (sLat>dLat)?(sLat-dLat):(dLat-sLat);
		int i;
		for(i=0;i<MapUtils.ratioPara.length;i++){
			if(lonDiff > MapUtils.ratioPara[i].pixelWidth* pWidth ||
					latDiff > MapUtils.ratioPara[i].pixelHeight * pHeight){
				continue;
			}
			if(ratio <= MapUtils.ratioPara.length-1){
				ratio = (byte) i;
			}
			else{
				ratio = (byte) i;
			}
			
			break;
		}
		if(i == MapUtils.ratioPara.length){
			ratio = (byte) (MapUtils.ratioPara.length-1);
		}
	}
	
	/**
	 * Returns the same point with y measured from the other edge, as pHeight - y.
	 */
	public Point getMapScopeMinIDLeftTopClipPos(){
		Point LeftTopClipPos = new Point();
		Point LeftTopFrmPos = getMapScopeMinIDLeftTopFrmPos();
		if(LeftTopFrmPos==null) return null;
		LeftTopClipPos.x = LeftTopFrmPos.x;
		LeftTopClipPos.y = pHeight-LeftTopFrmPos.y;
		return LeftTopClipPos;
	}
	/**
	 * Returns the negated calcGridPos of the minimum corner, or null when the scope is invalid.
	 */
	public Point getMapScopeMinIDLeftTopFrmPos(){
		Point LeftTopFrmPos = new Point();
		if(!isValid()) return null;
		int w = pWidth * MapUtils.ratioPara[ratio].pixelWidth/2;
		int h = pHeight * MapUtils.ratioPara[ratio].pixelHeight;
		int ph = h/100*percent + h%100*percent/100;
		int[] mapscopeleft = MapUtils.calcGridPos(ratio, refLon-w, refLat-ph);
		LeftTopFrmPos.x= -mapscopeleft[0];
		LeftTopFrmPos.y= -mapscopeleft[1];
		return LeftTopFrmPos;
	}
	/**
	 * Does not check isValid, so ratio must index ratioPara. On each axis it takes the reference
	 * point's offset from a fixed origin within one grid cell, scaled to 0..79. Half a cell past
	 * the origin gives x = -40. A quarter cell short gives 20 - 80 = -60, and an exact multiple of
	 * cells short gives -79.
	 */
	public Point getMapScopeMinIDLeftBottomFrmPos(){
		Point point = new Point();
		final int GRID_WIDTH = MapUtils.ratioPara[ratio].gridWidth;
		if (this.refLon >= 270734000) 
			point.x = 0 - (this.refLon - 270734000) % GRID_WIDTH * 80 / GRID_WIDTH;
		else
		{
			point.x = (270734000 - this.refLon) % GRID_WIDTH * 80 / GRID_WIDTH;
			if (point.x == 0) 
				point.x = -79;
			else 
				point.x -= 80;
		}
		
		
		final int GRID_HEIGHT = MapUtils.ratioPara[ratio].gridHeight;
		if (this.refLat >= 11796480) 
			point.y = 0 - (this.refLat - 11796480) % GRID_HEIGHT * 80 / GRID_HEIGHT;
		else 
		{
			point.y = (11796480 - this.refLat) % GRID_HEIGHT * 80 / GRID_HEIGHT;
			if (point.y == 0)
				point.y = -79;
			else 
				point.y -= 80;
		}
		
		return point;
	}
	
	/**
	 * Makes a shallow copy, which is independent here because every field is primitive.
	 */
	public Object clone() throws CloneNotSupportedException{
		return super.clone();
	}
}
