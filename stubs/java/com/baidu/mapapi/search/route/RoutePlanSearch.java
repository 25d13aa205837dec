// Stand-in for the Baidu RoutePlanSearch: answers a driving or walking search on the main thread with a straight-line route between the two nodes (no road network).
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;

public class RoutePlanSearch {
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnGetRoutePlanResultListener mListener;

	private RoutePlanSearch() {
	}

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		mListener = listener;
	}

	/** False when a node is missing; else the answer is posted to the listener. */
	public boolean drivingSearch(final DrivingRoutePlanOption option) {
		if (!hasNodes(option.mFrom, option.mTo)) {
			return false;
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				DrivingRouteResult result = new DrivingRouteResult();
				result.getRouteLines().add(new DrivingRouteLine(option.mFrom.mLocation, option.mTo.mLocation));
				result.error = SearchResult.ERRORNO.NO_ERROR;
				if (mListener != null) {
					mListener.onGetDrivingRouteResult(result);
				}
			}
		});
		return true;
	}

	public boolean walkingSearch(final WalkingRoutePlanOption option) {
		if (!hasNodes(option.mFrom, option.mTo)) {
			return false;
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				WalkingRouteResult result = new WalkingRouteResult();
				result.getRouteLines().add(new WalkingRouteLine(option.mFrom.mLocation, option.mTo.mLocation));
				result.error = SearchResult.ERRORNO.NO_ERROR;
				if (mListener != null) {
					mListener.onGetWalkingRouteResult(result);
				}
			}
		});
		return true;
	}

	private static boolean hasNodes(PlanNode from, PlanNode to) {
		return from != null && from.mLocation != null && to != null && to.mLocation != null;
	}

	public void destroy() {
		mHandler.removeCallbacksAndMessages(null);
		mListener = null;
	}
}
