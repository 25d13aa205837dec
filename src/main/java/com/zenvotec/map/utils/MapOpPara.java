package com.zenvotec.map.utils;

/**
 * 地图操作参数 该参数必须只能在GL线程中使用
 */
public class MapOpPara implements Cloneable {

	/**
	 * 0:退出日志
	 * 
	 * 1:显示日志 2.朝向 3.比例尺 4.正北
	 */
	public byte k_div;

	public byte mapMode;
	public byte opType;

	public int angle; // 角度
	public byte currentRatio; // 地图当前比例

	public byte multiple; // 地图当前比例倍数
	public int screenPercent; // 屏幕下拉操作百分比
	public boolean isRotate;
	public byte gpsRatio;
	/** 是否显示电子眼 */
	public boolean showEEye;
	/** 是否显示疑似拥堵 */
	public boolean showRoadStatus;

	/**
	 * Shallow copy through Object.clone. Every field is a primitive, so the copy shares no state.
	 */
	@Override
	public Object clone() {
		MapOpPara op = null;
		try {
			op = (MapOpPara) (super.clone());

		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return op;
	}
}
