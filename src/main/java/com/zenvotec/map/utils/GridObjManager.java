/*
 * Caches map grids in one process-wide list, newest first. put adds a grid only when no equal one
 * is present, and it drops the oldest entry once the size exceeds MAX. Lookups build a probe grid
 * from the id and ratio and search by equals. The download-list methods return the ids whose grid
 * is not cached. Neither getInstance nor the LinkedList has any locking, so all calls belong on
 * one thread.
 */
package com.zenvotec.map.utils;

import com.zenvotec.engine.map.MapGrid;
import com.zenvotec.engine.map.MapGridId;

import java.util.LinkedList;
import java.util.List;

/**
 * 网格对象管理类,单例模式
 * 
 */
public class GridObjManager {

	private static final int MAX = 400;
	private static GridObjManager mInstance;
    private static LinkedList<MapGrid> mGridObjLists;

	private GridObjManager() {
        mGridObjLists = new LinkedList<MapGrid>();
	}

	public static GridObjManager getInstance() {
		if (mInstance == null) {
			mInstance = new GridObjManager();
		}
		return mInstance;
	}

	/**
	 * 加载一个网格对象到列表里
	 * 
	 * @param gridObj
	 *            网格对象
	 */
	public void put(MapGrid gridObj) {
        if (!mGridObjLists.contains(gridObj)) {
            // The check runs before adding, so the list settles at MAX + 1 entries: at size 401
            // one entry is removed and one is added.
            if (exceedCapcaity()) {
                mGridObjLists.removeLast();
            }
            mGridObjLists.addFirst(gridObj);
		}
	}

	/**
	 * 加载一组网格对象到列表里
	 * 
	 * @param objs
	 *            网格对象们
	 */
	public void putFromNet(MapGrid[] objs) {
		for (MapGrid obj : objs) {
			this.put(obj);
		}
	}

    private boolean exceedCapcaity() {
        return mGridObjLists.size() > MAX;

    }

	/**
	 * 返回列表中指定的网格对象
	 * 
	 * @param gridId
	 * @param ratio
	 */
	public MapGrid getGridObj(MapGridId gridId, byte ratio) {
        MapGrid grid = new MapGrid();
        grid.gridId = gridId;
        grid.ratio = ratio;
        // The probe carries the id, the ratio and loadType 1. A hit depends on MapGrid.equals
        // matching it to a cached grid.
        grid.loadType = 1;
        // Linear scan over up to 401 entries, run once per id by the download-list and grid-list
        // methods.
        int pos = mGridObjLists.indexOf(grid);
        return pos != -1 ? mGridObjLists.get(pos) : null;

	}

	/**
	 * 判断列表中是否存在指定的网格对象
	 * 
	 * @param gridId
	 * @param ratio
	 */
	public boolean hasGridObj(MapGridId gridId, byte ratio) {
		return getGridObj(gridId, ratio) != null;
	}

	/**
	 * 取需要从网络上下载的网格ID列表
	 * 
	 * @param gridIds
	 * @param ratio
	 * @return
	 */
	public List<MapGridId> getDownloadList(List<MapGridId> gridIds, byte ratio) {
		List<MapGridId> downloadlist = new LinkedList<MapGridId>();

		for (MapGridId id : gridIds) {
			if (!hasGridObj(id, ratio)) {
				downloadlist.add(id);
			}
		}
		return downloadlist;
	}

	public MapGridId[] getDownloadList(MapGridId[] gridIds, byte ratio) {
		List<MapGridId> downloadlist = new LinkedList<MapGridId>();

        for (MapGridId id : gridIds) {
			if (!hasGridObj(id, ratio)) {
				downloadlist.add(id);
			}
		}

		return downloadlist.toArray(new MapGridId[0]);
	}

	public List<MapGrid> getMapGridList(MapGridId[] gridIds, byte ratio) {
		List<MapGrid> mapgridlist = new LinkedList<MapGrid>();

        for (MapGridId gridId : gridIds) {
            MapGrid grid = getGridObj(gridId, ratio);
			if (grid != null) {
				mapgridlist.add(grid);
			}
		}
		return mapgridlist;
	}

	public MapGrid[] getMapGridArray(MapGridId[] gridIds, byte ratio) {
		// Ids without a cached grid are skipped, so the array can be shorter than gridIds and its
		// positions need not match.
		List<MapGrid> gridlist = getMapGridList(gridIds, ratio);
		MapGrid[] gridarray = new MapGrid[gridlist.size()];

		return gridlist.toArray(gridarray);
	}

}
