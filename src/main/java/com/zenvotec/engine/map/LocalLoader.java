/*
 * Parses one map grid, fetched as a byte array through the native methods of the "engine" library,
 * into a MapGrid. Byte 4 of the buffer counts the road names. Bytes 5 and 6 give the byte size of
 * the road-name table that starts at offset 7. Typed blocks of elements follow the table.
 * loadSingleGrid walks those blocks with a single cursor and builds the region, road, poiObj, rail
 * and border arrays. It resolves each road's name index through calcRoadNamePos against the same
 * buffer, then sorts the roads by type before returning the grid.
 */
package com.zenvotec.engine.map;

import android.annotation.SuppressLint;

import com.zenvotec.map.utils.MathUtils;

import java.util.Arrays;
import java.util.Comparator;

/// 本地已存在的地图文件的加载
public class LocalLoader
{
    private static final native void detectMapFile();
    /**
     * Returns the grid bytes for one ratio and grid id; the load status comes back through st,
     * which the Java overload reads after the call.
     */
    private static final native byte[] loadSingleGrid(Integer st, int ratio, int idLon, int idLat);
    private static final native void closeMapFile();
    private static final native void setMapFileDir(String rootPath);
    
    static
    {
        // The library must be loaded before any native method above is called, so this runs once
        // when the class initializes.
        System.loadLibrary("engine");
    }
    
    /**
     * Returns the offset of the length byte of the idx-th road name, counting from 1, or -1 when
     * idx is zero, negative or past the name count in byte 4. Names lie back to back from offset
     * 7, each a length byte followed by that many bytes, so every skipped name adds its length
     * plus one. Example: idx 3 with first names of lengths 2 and 5 moves from 7 to 10 to 16.
     */
    private static int calcRoadNamePos(byte[] mapDat, int idx)
    {
        int ofs = -1;
        if (idx <= 0 || idx-1 >= MathUtils.calcComplement(mapDat[4]))
        {
            return ofs;
        }

        ofs = 7;
        --idx;
        while (idx != 0)
        {
            // 跳过该路名的大小
            ofs += MathUtils.calcComplement(mapDat[ofs]) + 1;
            --idx;
        }

        return ofs;
    }
    /**
     * UseValueOf is suppressed because st must be a fresh Integer: the status is read back from st
     * after the native call, and Integer.valueOf(0) would return a shared cached instance.
     */
    @SuppressLint("UseValueOf")
	static MapGrid loadSingleGrid(byte ratio, MapGridId idLonLat)
    {
        int pos = 0, i = 0;

        Integer st = new Integer(0);
        byte[] mapDat = loadSingleGrid(st, ratio, idLonLat.idLon, idLonLat.idLat);
        // A zero status or a null buffer means the grid could not be loaded; LocalLoaderThread
        // then stores null in that grid's result slot.
        if (st.intValue() == 0 || mapDat == null)
        {
            return null;
        }

        MapGrid mapGrid = new MapGrid();
        mapGrid.loadType = 2;
        mapGrid.ratio = ratio;
        mapGrid.gridId.idLon = idLonLat.idLon;
        mapGrid.gridId.idLat = idLonLat.idLat;

        // 跳过文件头及路名表
        pos = (MathUtils.calcComplement(mapDat[5])<<8) +
               MathUtils.calcComplement(mapDat[6]) + 7 + 6;

        // The cursor now sits at the first block: the table size in bytes 5 and 6 is read high
        // byte first, added to the table start at 7, and 6 more header bytes are skipped; e.g.
        // values 1 and 4 give 256 + 4 + 13 = 273.
        int objNum, objSize;
        byte objType;
        MapElement mapEle;
        // Each block has a 4-byte header: type, element count, and a 2-byte size, high byte first.
        // Known types are parsed element by element, which moves pos past the block. Only empty
        // blocks and unknown types are skipped by the size. The loop ends once pos reaches the
        // buffer end.
        while (pos < mapDat.length)
        {
            objType = mapDat[pos++];
            objNum = MathUtils.calcComplement(mapDat[pos++]);
            objSize = (MathUtils.calcComplement(mapDat[pos++])<<8) +
                       MathUtils.calcComplement(mapDat[pos++]);
            if (objNum == 0)
            {
                pos += objSize;
                continue;
            }

            switch (objType)
            {
                // Region element: point count, type byte, then two bytes per point; regions get an
                // empty name.
                case 0:
                {
                	mapGrid.regionObj = new MapElement[objNum];
                    for (i = 0; i < objNum; ++i)
                    {
                        mapEle = new MapElement();
                        int nPoints = MathUtils.calcComplement(mapDat[pos++]);

                        mapEle.name = new byte[0];
                        mapEle.points = new byte[nPoints * 2];
                        mapEle.type = mapDat[pos++];

                        if (nPoints > 0)
                        {
                            System.arraycopy(mapDat, pos, mapEle.points, 0, nPoints * 2);
                            pos += nPoints * 2;
                        }
                        mapGrid.regionObj[i] = mapEle;
                    }
                    break;
                }
        	// POI element: type byte, exactly two point bytes, a name length byte, then the name
        	// bytes inline.
        	case 2:
                {
                    mapGrid.poiObj = new MapElement[objNum];
                    for (i = 0; i < objNum; ++i)
                    {
                        mapEle = new MapElement();
                        mapEle.type = mapDat[pos++];
                        mapEle.points = new byte[2];
                        mapEle.points[0] = mapDat[pos++];
                        mapEle.points[1] = mapDat[pos++];
                        int nameLen = MathUtils.calcComplement(mapDat[pos++]);
                        mapEle.name = new byte[nameLen];
                        if (nameLen > 0)
                        {
                            System.arraycopy(mapDat, pos, mapEle.name, 0, nameLen);
                            pos += nameLen;
                        }
                        mapGrid.poiObj[i] = mapEle;
                    }
                    break;
                }
        	// Road element: point count, a 1-based index into the header's name table, type byte,
        	// then the points. The name is copied out of the table, so pos moves only past the
        	// index byte and not past any name.
        	case 1:
                {
                    mapGrid.roadObj = new MapElement[objNum];
                    for (i = 0; i < objNum; ++i)
                    {
                        mapEle = new MapElement();

                        int nPoints = MathUtils.calcComplement(mapDat[pos++]);
                        int roadNamePos = calcRoadNamePos(mapDat,
                                         MathUtils.calcComplement(mapDat[pos++]));
                        mapEle.type = mapDat[pos++];
                        // An index of 0 or beyond the name count yields -1 and an empty name; a
                        // table entry whose length byte is 0 also gives an empty name.
                        mapEle.name = new byte[roadNamePos >= 0 ? MathUtils.calcComplement(mapDat[roadNamePos]) : 0];
                        if (roadNamePos >= 0 && mapDat[roadNamePos] != 0)
                        {
                            System.arraycopy(mapDat, roadNamePos+1, mapEle.name, 0,
                                           MathUtils.calcComplement(mapDat[roadNamePos]));
                        }

                        mapEle.points = new byte[nPoints * 2];
                        if (nPoints > 0)
                        {
                            System.arraycopy(mapDat, pos, mapEle.points, 0, nPoints * 2);
                            pos += nPoints * 2;
                        }

                        mapGrid.roadObj[i] = mapEle;
                    }
                    break;
                }
        	// Rail element: same layout as a region, with no name.
        	case 4:
                {
                    mapGrid.railObj = new MapElement[objNum];
                    for (i = 0; i < objNum; ++i)
                    {
                        mapEle = new MapElement();
                        int nPoints = MathUtils.calcComplement(mapDat[pos++]);

                        mapEle.points = new byte[nPoints * 2];
                        mapEle.type = mapDat[pos++];
                        mapEle.name = new byte[0];

                        if (nPoints > 0)
                        {
                            System.arraycopy(mapDat, pos, mapEle.points, 0, nPoints * 2);
                            pos += nPoints * 2;
                        }
                        mapGrid.railObj[i] = mapEle;
                    }
                    break;
                }
        	// Border-line element: same layout as a region, with no name.
        	case 5:
                {
                	mapGrid.borderLineObj = new MapElement[objNum];
                    for (i = 0; i < objNum; ++i)
                    {
                        mapEle = new MapElement();
                        int nPoints = MathUtils.calcComplement(mapDat[pos++]);

                        mapEle.points = new byte[nPoints * 2];
                        mapEle.type = mapDat[pos++];
                        mapEle.name = new byte[0];

                        if (nPoints > 0)
                        {
                            System.arraycopy(mapDat, pos, mapEle.points, 0, nPoints * 2);
                            pos += nPoints * 2;
                        }
                        mapGrid.borderLineObj[i] = mapEle;
                    }
                    break;
                }
            default:
                {
                    // 未知类型，整块跳过
                    pos += objSize;
                    break;
                }
            }
        }
        
        // Roads are sorted so that when both types are 8 or less the higher type comes first, and
        // otherwise the lower comes first. For example, types 3 and 7 order as 7, 3, while 3 and
        // 12 order as 3, 12. The constructor's empty array keeps a grid without roads out of the
        // sort.
        if (mapGrid.roadObj != null && mapGrid.roadObj.length > 0)
        {
        	 Arrays.sort(mapGrid.roadObj, new Comparator<MapElement>() {
				@Override
				public int compare(MapElement e1, MapElement e2) {
                                    if (e2.type <= 8&&e1.type <= 8) {
                                        return e2.type-e1.type;     //各级公路
                                    } else {
                                        return e1.type-e2.type;
                                    }
				}
			 });
        }

       return mapGrid;
    }

    /**
     * Wrapper over closeMapFile, for callers outside this class.
     */
    public static void releasedMapRes()
    {
        closeMapFile();
    }
    
    /**
     * Wrapper over setMapFileDir, for callers outside this class.
     */
    public static void setMapRootDir(String rootPath)
    {
        setMapFileDir(rootPath);
    }
}
