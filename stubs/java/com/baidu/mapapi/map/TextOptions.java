// Stand-in for the Baidu TextOptions: a text label at a position, with its colours and size.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class TextOptions extends OverlayOptions {
	String mText;
	LatLng mPosition;
	int mBgColor;
	int mFontColor;
	int mFontSize;

	public TextOptions text(String text) {
		mText = text;
		return this;
	}

	public TextOptions position(LatLng position) {
		mPosition = position;
		return this;
	}

	public TextOptions bgColor(int color) {
		mBgColor = color;
		return this;
	}

	public TextOptions fontColor(int color) {
		mFontColor = color;
		return this;
	}

	public TextOptions fontSize(int size) {
		mFontSize = size;
		return this;
	}

	@Override
	Overlay createOverlay() {
		return new Overlay(this);
	}
}
