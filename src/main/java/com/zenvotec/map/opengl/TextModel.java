/*
 * Turns single characters, given as ASCII or two-byte GBK codes, into alpha-only glyph bytes of
 * maxWidth by height. The constructor measures the font once. Height comes from the font metrics,
 * and widths are taken from a CJK sample glyph and from each code 0..128, with maxWidth the
 * widest. It then allocates one bitmap, canvas and buffer set of that size. getCharModel reuses
 * these buffers, so each call overwrites the array an earlier call returned, and calls must not
 * overlap.
 */
package com.zenvotec.map.opengl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

/**
 * 文字模型
 */
class TextModel {

	private Bitmap bp;
	private Canvas canvas;
	private Paint paint;

	private byte[] bcode;
	private int[] pixels;
	private byte[] model;

	private byte[] asciiWidth;
	private byte hzWidth;
	private byte height;
	private byte maxWidth;

	private Paint.FontMetricsInt fontMetrics;

	TextModel(Typeface typeface, int textSize) {

		paint = new Paint();
		paint.setTextSize(textSize);
		paint.setARGB(255, 255, 0, 0);
		paint.setAntiAlias(true);
		if (typeface != null) {
			paint.setTypeface(typeface);
		}

		fontMetrics = paint.getFontMetricsInt();
		// Ascent is negative, so for example ascent -19 and descent 5 give a height of 24. The
		// measures are stored as bytes, so they must stay at or below 127.
		height = (byte) (fontMetrics.descent - fontMetrics.ascent);

		Rect bounds = new Rect();
		paint.getTextBounds("我", 0, 1, bounds);
		hzWidth = (byte) bounds.right;
		paint.getTextBounds("i", 0, 1, bounds);
		byte asciiDefaultWidth = (byte) bounds.right;

		char[] text = new char[129];
		asciiWidth = new byte[text.length];
		maxWidth = hzWidth;
		for (int i = 0; i < text.length; i++) {
			text[i] = (char) i;
			paint.getTextBounds(text, i, 1, bounds);
			asciiWidth[i] = (byte) bounds.right;
			// Glyphs with no ink, such as control codes, measure 0 wide and take the width of "i"
			// instead.
			if (asciiWidth[i] == 0)
				asciiWidth[i] = asciiDefaultWidth;
			if (asciiWidth[i] > maxWidth) {
				maxWidth = asciiWidth[i];
			}
		}

		bp = Bitmap.createBitmap(maxWidth, height, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bp);
		bcode = new byte[2];
		pixels = new int[maxWidth * height];
		model = new byte[maxWidth * height];
	}

	byte[] getCharModel(int charCode) {
		String c;
		try {
			// Codes up to 0xff decode as one byte. Larger codes decode as a high byte then a low
			// byte, so 0xB0A1 becomes the pair 0xB0, 0xA1.
			if (charCode <= 0xff) { // 单字节(ascii)编码
				bcode[0] = (byte) charCode;
			} else {
				bcode[0] = (byte) (charCode >> 8);
				bcode[1] = (byte) charCode;
			}

			/** 此处需优化 */
			c = new String(bcode, 0, charCode > 0xff ? 2 : 1, "GBK");// 通过GBK编码，改为其它编码，那么GBK编码汉字的编码也要改
		} catch (UnsupportedEncodingException e) {
			return null;
		}

		// 清空bitmap内存,重用
		Arrays.fill(pixels, (byte) 0);
		bp.setPixels(pixels, 0, maxWidth, 0, 0, maxWidth, height);

		// The baseline sits at -ascent, so the top of the glyph lands on row 0 of the bitmap.
		canvas.drawText(c, 0, 0 - fontMetrics.ascent, paint);

		bp.getPixels(pixels, 0, maxWidth, 0, 0, maxWidth, height);
		// 提取alpha
		for (int i = 0, len = maxWidth * height; i < len; i++) {
			// The top byte of each ARGB pixel is its alpha value.
			model[i] = (byte) (pixels[i] >> 24);
		}

		return model;
	}

	byte getMaxWidth() {
		return maxWidth;
	}

	byte getHzWidth() {
		return hzWidth;
	}

	byte[] getAsciiWidth() {
		return asciiWidth;
	}

	byte getHeight() {
		return height;
	}
}
