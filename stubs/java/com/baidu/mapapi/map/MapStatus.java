// Stand-in for the Baidu MapStatus: the map's centre (target) and zoom level.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Map centre and zoom; the Builder starts from (0, 0) at zoom 12.
 */
public final class MapStatus {
	public final LatLng target;
	public final float zoom;

	MapStatus(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	public static final class Builder {
		private LatLng mTarget = new LatLng(0, 0);
		private float mZoom = 12;

		public Builder target(LatLng target) {
			mTarget = target;
			return this;
		}

		public Builder zoom(float zoom) {
			mZoom = zoom;
			return this;
		}

		public MapStatus build() {
			return new MapStatus(mTarget, mZoom);
		}
	}
}
