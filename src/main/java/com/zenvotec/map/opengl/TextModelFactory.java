/*
 * Builds three shared text models, small, medium and big, once at class load, all in the same
 * named typeface. Sizes are 14/15/16 when the screen density reports 160, and 20/22/24 otherwise.
 */
package com.zenvotec.map.opengl;

import android.graphics.Typeface;

import com.zenvotec.framework.hardware.HardWare;

/**
 * 文字模型工厂
 */
class TextModelFactory {

	static TextModel fontSmall;
	static TextModel fontMedium;
	static TextModel fontBig;
	static {
		fontSmall = new TextModel(Typeface.create("黑体", Typeface.NORMAL),
				HardWare.getScreenDensity() == 160 ? 14 : 20);
		fontMedium = new TextModel(Typeface.create("黑体", Typeface.NORMAL),
				HardWare.getScreenDensity() == 160 ? 15 : 22);

		fontBig = new TextModel(Typeface.create("黑体", Typeface.NORMAL),
				HardWare.getScreenDensity() == 160 ? 16 : 24);
	}
}
