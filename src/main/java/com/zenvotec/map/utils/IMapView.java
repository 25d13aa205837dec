/*
 * Map screen callbacks: show or hide a view at map coordinates, and drive a progress dialog.
 */
package com.zenvotec.map.utils;

import android.app.ProgressDialog;

public interface IMapView {

	void showView(int mapx, int mapy);

	/** 打开进度条 */
	void startProgress();

	ProgressDialog getProgress();

	/** 关闭进度条 */
	void closeProgress();

	void hideView();
}
