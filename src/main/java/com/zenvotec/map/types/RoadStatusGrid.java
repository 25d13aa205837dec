/*
 * Holds the road status for one map grid at one ratio: a grid id, a road number and an array of
 * status entries. Equality and hash use only the grid id and the ratio. Two instances that differ
 * only in road number or entries therefore compare equal and share one key in hash collections.
 */
package com.zenvotec.map.types;

import com.zenvotec.engine.map.MapGridId;

import java.util.Arrays;

/**
 * 道路状态实体类
 */
public class RoadStatusGrid {

	/**
	 * 网格编号
	 */
	private MapGridId mGridID;

	/**
	 * 道路编号
	 */
	private int mRdSNO;

	/**
	 * 道路状态信息，数组
	 */
	private RoadStatusObj[] mRoadStatusObjs;

	/**
	 * 比例
	 */
	private byte mMapRatio;

	/**
	 * 获取网格编号
	 * 
	 * @return 网格编号
	 */
	public MapGridId getGridID() {
		return mGridID;
	}

	/**
	 * 设置网格编号
	 * 
	 * @param gridID
	 *            网格编号
	 */
	public void setGridID(MapGridId gridID) {
		mGridID = gridID;
	}

	/**
	 * 获取道路编号
	 * 
	 * @return 道路编号
	 */
	public int getRdSNO() {
		return mRdSNO;
	}

	/**
	 * 设置道路编号
	 * 
	 * @param rdSNO
	 *            道路编号
	 */
	public void setRdSNO(int rdSNO) {
		mRdSNO = rdSNO;
	}

	/**
	 * 获取道路状态信息，数组
	 * 
	 * @return 道路状态信息，数组
	 */
	public RoadStatusObj[] getRoadStatusObj() {
		return mRoadStatusObjs;
	}

	/**
	 * 设置道路状态信息，数组
	 * 
	 * @param roadStatusObj
	 *            道路状态信息，数组
	 */
	public void setRoadStatusObj(RoadStatusObj[] roadStatusObj) {
		mRoadStatusObjs = roadStatusObj;
	}

	/**
	 * 设置比例
	 * 
	 * @param mapRatio
	 *            比例
	 */
	public void setMapRatio(byte mapRatio) {
		mMapRatio = mapRatio;
	}

	public byte getMapRatio() {
		return mMapRatio;
	}

	@Override
	public boolean equals(Object obj) {

		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}

		RoadStatusGrid other = (RoadStatusGrid) obj;
		// Throws NullPointerException if the other instance has no grid id, so setGridID must be
		// called before comparing.
		if (!other.mGridID.equals(mGridID) || other.mMapRatio != mMapRatio) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		int result = 17;
		// Uses the same two fields as equals, which keeps equal objects' hashes equal. This also
		// needs a non-null grid id.
		result = 37 * result + (int) mMapRatio;
		result = 37 * result + mGridID.hashCode();

		return result;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("RoadStatusGrid [gridID=").append(mGridID)
				.append(", rdSNO=").append(mRdSNO).append(", roadStatusObj=")
				.append(Arrays.toString(mRoadStatusObjs)).append(", mapRatio=")
				.append(mMapRatio).append("]");
		return builder.toString();
	}
}
