/*
 * Draws a sky plot: an earth image with one coloured ball per satellite, placed by azimuth and
 * elevation, with the satellite's two-digit PRN written on it. The azimuth, elevation, colour and
 * PRN lists are read in parallel by index, and the loop runs over the azimuth list's size, so the
 * other three lists must be at least that long. Elevation sets the distance from the image centre,
 * and azimuth sets the direction through getDetCoord. The ball bitmaps are rendered once in the
 * constructor, and any message sent to the handler from getHandler redraws the view.
 */
package com.zenvotec.crm.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.zenvotec.crm.R;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

public class SatelliteView extends View {
	private final Paint PAINT = new Paint();

	private static final int RED = 0;
	private static final int GREEN = 1;
	private static final int BLUE = 2;
	
	private int mEarthLeft = GpsUtils.dip2px(7);
	private int mEarthTop = GpsUtils.dip2px(7);
	private int mEarthWidth = GpsUtils.dip2px(147);
	private int mEarthHeight = GpsUtils.dip2px(147);
	private int mEarthRadius = GpsUtils.dip2px(63);
	private int mSatelliteWidth = GpsUtils.dip2px(16);
	private int mSatelliteHeight = GpsUtils.dip2px(16);
	

	private Bitmap mEarth, mSatelliteRed, mSatelliteGreen, mSatelliteBlue;
	private ArrayList<Float> mAzimuthLists;
	private ArrayList<Float> mElevationLists;
	private ArrayList<Integer> mColorLists;
	private ArrayList<Integer> mPrnLists;
	
	public SatelliteView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Field initializers have already run at this point, so the dp sizes used by loadBitmap
		// are set.
		loadBitmap();
		mAzimuthLists = new ArrayList<Float>();
		mElevationLists = new ArrayList<Float>();
		mColorLists = new ArrayList<Integer>();
		mPrnLists = new ArrayList<Integer>();
	}

	public ArrayList<Integer> getPrnList(){
		return mPrnLists;
	}
	
	/**
	 * Clears the old list before swapping references, unless the same list is passed again, so
	 * passing the list returned by getPrnList keeps its contents.
	 */
	public void setPrnList(ArrayList<Integer> prnList){
		if (mPrnLists != prnList) mPrnLists.clear();
		mPrnLists = prnList;
	}
	
	public ArrayList<Integer> getColorList(){
		return mColorLists;
	}
	
	public void setColorList(ArrayList<Integer> colorList){
		// Like setPrnList and the azimuth and elevation setters, this clears the previous list
		// unless the same list is passed back.
		if (mColorLists != colorList) mColorLists.clear();
		mColorLists = colorList;
	}
	
	@Override
	public Handler getHandler() {
		return mHandler;
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			invalidate();
		}
	};

	public ArrayList<Float> getAzimuthList() {
		return mAzimuthLists;
	}

	public void setAzimuthList(ArrayList<Float> azimuthList) {
		if (mAzimuthLists != azimuthList) mAzimuthLists.clear();
		mAzimuthLists = azimuthList;
	}

	public ArrayList<Float> getElevationList() {
		return mElevationLists;
	}

	public void setElevationList(ArrayList<Float> elevationList) {
		if (mElevationLists != elevationList) mElevationLists.clear();
		mElevationLists = elevationList;
	}

	private void loadBitmap() {
		// earth
		Resources resources = getResources();
		Drawable d = resources.getDrawable(R.drawable.imageview_satellite_status);
		mEarth = drawableToBitmap(d, mEarthWidth, mEarthHeight);

		// sate
		Drawable ds = resources.getDrawable(R.drawable.imageview_satellite_redball);
		mSatelliteRed = drawableToBitmap(ds, mSatelliteWidth,mSatelliteHeight);

		ds = resources.getDrawable(R.drawable.imageview_satellite_greenball);
		mSatelliteGreen = drawableToBitmap(ds, mSatelliteWidth,mSatelliteHeight);
		
		ds = resources.getDrawable(R.drawable.imageview_satellite_blueball);
		mSatelliteBlue = drawableToBitmap(ds, mSatelliteWidth,mSatelliteHeight);
	}

	public Bitmap drawableToBitmap(Drawable drawable, int width, int height) {
		// Renders the drawable stretched to exactly width by height into a new, transparent ARGB
		// bitmap.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawBitmap(mEarth, mEarthLeft, mEarthTop, PAINT);

		int x0 = mEarthLeft + mEarthWidth / 2;
		int y0 = mEarthTop + mEarthHeight / 2;
		
		// Only these two lists are checked; if either is null, just the earth image is drawn.
		if(mAzimuthLists == null || mElevationLists == null)
		{
			return;
		}

		for (int i = 0; i < mAzimuthLists.size(); i++) {
			// Elevation 90 maps to the centre and 0 to the full radius; e.g. elevation 30 gives 63
			// dp × 60/90 = 42 dp.
			float radius = mEarthRadius * (90.0f - mElevationLists.get(i))
					/ 90f;
			int x = 0;
			int y = 0;
			if (radius == 0) {
				x = x0;
				y = y0;
			} else {
				int[] det = getDetCoord(x0, y0, radius, mAzimuthLists.get(i));
				x = det[0];
				y = det[1];
			}

			// Shifts the draw origin 10 dp up and left of the computed point.
			x -= GpsUtils.dip2px(10);
			y -= GpsUtils.dip2px(10);
			// A colour code other than 0, 1 or 2 draws no ball, but the PRN text is still drawn.
			if(mColorLists.get(i) == RED)
			{
				canvas.drawBitmap(mSatelliteRed, x, y, PAINT);
			}
			else if(mColorLists.get(i) == GREEN)
			{
				canvas.drawBitmap(mSatelliteGreen, x, y, PAINT);
			}
			else if(mColorLists.get(i) == BLUE)
			{
				canvas.drawBitmap(mSatelliteBlue, x, y, PAINT);
			}
			Paint paint = new Paint(); 
			paint.setColor(Color.WHITE);
			paint.setTextSize(GpsUtils.dip2px(8));
			Integer id = mPrnLists.get(i);
			String idStr = id.toString();
			if (id < 10)
			{
				idStr = "0" + id;
			}
			canvas.drawText(idStr, x + GpsUtils.dip2px(2),
					y+ GpsUtils.dip2px(10), paint);
		}
	}

	/**
	 * Azimuth is measured clockwise from straight up, so 0 points up, 90 right and 180 down. The
	 * angle is folded into 0 to 90 degrees for the sine and cosine offsets, and its quadrant
	 * chooses their signs.
	 */
	private int[] getDetCoord(int x, int y, float radius, float angle) {
		int[] coord = new int[2];

		// A negative angle such as -30 stays negative after %, which gives a negative sine offset
		// and lands where 330 would.
		float tmpAngle = angle % 360;
		// 折算到0~90度内的夹角
		float degrees = 0;
		if (tmpAngle > 90 && tmpAngle <= 180)
			degrees = 180 - tmpAngle;
		else if (tmpAngle > 180 && tmpAngle <= 270)
			degrees = tmpAngle - 180;
		else if (tmpAngle > 270 && tmpAngle <= 360)
			degrees = 360 - tmpAngle;
		else
			degrees = tmpAngle;

		int tmpx = (int) Math.round(radius * Math.sin(Math.toRadians(degrees)));
		int tmpy = (int) Math.round(radius * Math.cos(Math.toRadians(degrees)));

		int detx, dety = 0;
		// Example: 135 folds to 45, both offsets become radius × 0.707, and the second branch
		// places the point lower right. At exactly 90 the fold gives 90, so the offset is the full
		// radius to the right and zero vertically.
		if (tmpAngle < 90) {
			detx = x + tmpx;
			dety = y - tmpy;
		} else if (tmpAngle >= 90 && tmpAngle < 180) {
			detx = x + tmpx;
			dety = y + tmpy;
		} else if (tmpAngle >= 180 && tmpAngle < 270) {
			detx = x - tmpx;
			dety = y + tmpy;
		} else {
			detx = x - tmpx;
			dety = y - tmpy;
		}
		coord[0] = detx;
		coord[1] = dety;
		return coord;
	}
}
