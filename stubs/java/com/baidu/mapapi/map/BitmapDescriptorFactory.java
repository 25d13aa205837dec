// Stand-in for the Baidu BitmapDescriptorFactory: makes icon bitmaps from a drawable resource (through the SDKInitializer context) or from a view.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

import com.baidu.mapapi.SDKInitializer;

public class BitmapDescriptorFactory {

	/** The bitmap is null when SDKInitializer was not called or the resource is no bitmap. */
	public static BitmapDescriptor fromResource(int resId) {
		Context context = SDKInitializer.getContext();
		Bitmap bitmap = null;
		if (context != null) {
			bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
		}
		return new BitmapDescriptor(bitmap);
	}

	/** Lays the view out at its wanted size and draws it into a bitmap. */
	public static BitmapDescriptor fromView(View view) {
		int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(spec, spec);
		int width = Math.max(1, view.getMeasuredWidth());
		int height = Math.max(1, view.getMeasuredHeight());
		view.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return new BitmapDescriptor(bitmap);
	}
}
