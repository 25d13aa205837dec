// Stand-in for the Baidu OverlayOptions: the description of an overlay, which the map turns into an Overlay.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
	abstract Overlay createOverlay();
}
