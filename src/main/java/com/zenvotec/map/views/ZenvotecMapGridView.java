/*
 * An OpenGL surface view that draws map grids through native engine calls, overlays lines and
 * points given in longitude/latitude, and turns touch gestures into map pans, zooms and point
 * selections. Callers push grids through updateGridData, which queues YMRender.update on the GL
 * thread; update marks the renderer ready and requests a frame. onDrawFrame then projects every
 * stored line and point to screen pixels with MapUtil and passes them to the native draw
 * functions. The overlay lists are shared by the UI and GL threads and guarded by locking mObjs.
 * Gestures move or zoom the shared MapScope and hand it to the MapLoadListener owner through
 * beginLoad, so setMapOpPara, setMapScope, setOwner and setScreensize must be called before the
 * first frame or touch.
 */
package com.zenvotec.map.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.engine.map.MapGrid;
import com.zenvotec.engine.map.MapGridId;
import com.zenvotec.engine.map.MapScope;
import com.zenvotec.framework.debug.YXLog;
import com.zenvotec.framework.hardware.HardWare;
import com.zenvotec.framework.utils.GpsUtils;
import com.zenvotec.map.opengl.OpenGLWrapper;
import com.zenvotec.map.types.RoadStatusGrid;
import com.zenvotec.map.utils.Color;
import com.zenvotec.map.utils.LineData;
import com.zenvotec.map.utils.MapLineType;
import com.zenvotec.map.utils.MapLoadListener;
import com.zenvotec.map.utils.MapOpPara;
import com.zenvotec.map.utils.MapUtil;
import com.zenvotec.map.utils.PointData;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class ZenvotecMapGridView extends GLSurfaceView implements
		View.OnTouchListener {

	static {
		// Runs once when the class loads, so the library behind the native Y* methods is present
		// before any of them is called.
		System.loadLibrary("MapEngine");
	}

	/**
	 * Pixel threshold for a pan: a move counts only when it exceeds 10 pixels on either axis, so a
	 * 6-pixel jitter is ignored.
	 */
	private static final int DISTANCE = 10;
	
	private static final String TAG = "[ZenvotecMapGridView]";
	private static final String POINAME = "图上指定点";

	/**
	 * DRAG is set on every first finger down; ZOOM is set only when a second finger lands more
	 * than 50 pixels from the first.
	 */
	private enum TouchMode {
		DRAG, ZOOM, NONE
	};

	private GestureDetector mGestureDetector;

	private CrmApplication mApplication;

	private Handler mRefreshHandler;

	/**
	 * Called once per frame after YMapOpParaInit; onDrawFrame always passes null for the road
	 * status grids.
	 */
	public native void YMapRender(MapGrid[] grids, MapGridId refid,
			Point refleftpt, RoadStatusGrid[] roadStatusGrids);

	/**
	 * The name arrives as GBK-encoded bytes; the four-argument drawPoint passes -1 for no.
	 */
	public native void YMapDrawPoint(int x, int y, int iamgeid, byte[] name,
			int no);

	public native void YMapDrawLine(int[] locs, int len, int linewidth,
			int color, int type);

	/**
	 * Receives the wrapper handle and the scope's reference pixel, setting up the frame before
	 * YMapRender draws.
	 */
	public native void YMapOpParaInit(int handle, int refx, int refy,
			MapOpPara Opdata, boolean isforenlarge, boolean isselfdrive);

	private MapGrid[] mGrids;

	private MapGridId mRefid;

	private Point mRefleftpt;

	private MapScope mTempMapScope;

	private MapOpPara mMapOpPara = null;

	private byte[] mFixedDatas;

	private byte currentRatio;

	private int screenPercent;

	private MapLoadListener mParent;
	private int mX, mY;
	private byte[] mLocks = new byte[0];

	/**
	 * Screen position the current drag is measured from; it moves only after a pan step is
	 * applied, so small moves add up until they pass DISTANCE.
	 */
	private float[] mStartPts = new float[2];

	
	private boolean mIsForEnlarge = false;

	private boolean mIsForNav = false;

	private boolean mIsForSelfdrive = false;

	/**
	 * Replaced by setScreensize; onDrawFrame passes it to every MapUtil projection.
	 */
	int[] mDeviceSizes = new int[2];

	int[] mStartlocs, mEndlocs;

	private int mLinkLength = 0;

	/**
	 * Points to overlay, in longitude/latitude; read on the GL thread and written on the UI
	 * thread, always under the mObjs lock.
	 */
	private List<PointData> mPointslists = new LinkedList<PointData>();
	
	private List<LineData> mLineslists = new LinkedList<LineData>();

	private List<PointData> mUnusedpoints = new LinkedList<PointData>();

	private List<LineData> mUnusedlines = new LinkedList<LineData>();
	
	/**
	 * Tap boxes rebuilt on every frame in the same order as mPointslists, so index i in
	 * onSingleTapUp refers to the same point in both lists.
	 */
	private List<Rect> mRectslists = new LinkedList<Rect>();
	
	/**
	 * Index of the last point in draw order with a non-empty name; its label box is mNameRect.
	 */
	public int mCurIndex;
	private Rect mNameRect = new Rect();

	private byte[] mPointobjects = new byte[0];

	private byte[] mLineobjects = new byte[0];
	
	/**
	 * Zero-length array used only as the monitor that guards the point, line and rect lists.
	 */
	private byte[] mObjs = new byte[0];
	
	/**
	 * False while onDrawFrame runs; drag moves that arrive during a frame are dropped rather than
	 * queued.
	 */
	private boolean mIsDrawingFinished = true;
	
	public ZenvotecMapGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The mYMRender field initializer has already run at this point, so it is non-null;
		// RENDERMODE_WHEN_DIRTY means frames are drawn only after requestRender in update, and
		// GLSurfaceView needs setRenderer before setRenderMode.
		setRenderer(mYMRender);
		setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		setKeepScreenOn(true);
		setWillNotCacheDrawing(false);
		setLongClickable(true);
		// onTouch feeds the gesture detector; View dispatch calls onTouchEvent only when onTouch
		// returns false, and the listener's onDown also calls onTouchEvent directly.
		setOnTouchListener(this);
		mGestureDetector = new GestureDetector(context,new ZenvotecMapGestureListener());
		
	}

	public ZenvotecMapGridView(Context context) {
		super(context);
		setRenderer(mYMRender);
		setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		setKeepScreenOn(true);
		setWillNotCacheDrawing(false);
		setLongClickable(true);
		setOnTouchListener(this);
		mGestureDetector = new GestureDetector(context,new ZenvotecMapGestureListener());
	}

	public void setMapScope(MapScope scope) {
		mTempMapScope = scope;
	}

	public void setMapOpPara(MapOpPara mapOpPara) {
		this.mMapOpPara = mapOpPara;
	}

	public void setScreensize(int[] screensize) {
		mDeviceSizes = screensize;
	}

	
	public void setApplication(CrmApplication app) {
		mApplication = app;
	}
	
	private String[] mPoiNames;
	
	public void setPoiName(String[] names) {
		mPoiNames = names;
	}
	
	private int mMapType;
	public void setMapType(int type) {
		mMapType = type;
	}
	
	private ArrayList<String> mShopIdLists;
	public void setShopIdArray(ArrayList<String> lists){
		mShopIdLists  = lists;
	}
	
	public void setOwner(MapLoadListener parent) {
		mParent = parent;
	}

	/**
	 * All three arguments are required; if any is null, the previous data stays and only a warning
	 * toast is shown.
	 */
	public void updateGridData(MapGrid[] grids, MapGridId refid,
			Point refleftpt) {
		if (grids != null && refid != null && refleftpt != null) {
			mGrids = grids;
			mRefid = refid;
			mRefleftpt = refleftpt;
			updateView();
		} else {
			new WarningView().toast(mApplication, "无数据");
		}
	}

	public void drawPoint(int lon, int lat, int imageid, String name) {
		drawPoint(lon, lat, imageid, name, -1);
	}

	/**
	 * A null name is stored as an empty string, so onDrawFrame's encoding and length check never
	 * meet null; nothing is redrawn until the next updateView.
	 */
	public void drawPoint(int lon, int lat, int imageid, String name, int no) {
		PointData p1;
			p1 = new PointData(lon, lat, imageid, (name == null ? "" : name), no);
			synchronized (mObjs) {
				mPointslists.add(p1);
			}

	}

	/**
	 * length counts points, so lonlat must hold length longitude/latitude pairs, which is 2 *
	 * length ints, read in that way by onDrawFrame.
	 */
	public void drawLine(int[] lonlat, int length, int linewidth, Color color) {
		// 标绘一条新的线
		LineData ld = new LineData(lonlat, length, linewidth, MapUtil.color2int(color), MapLineType.MULTIPOINT.ordinal());
		synchronized (mObjs) {
			mLineslists.add(ld);
		}
	}

	public void drawLine(int[] startloc, int[] endloc, int linewidth, Color color) {
		int[] locs = { startloc[0], startloc[1], endloc[0], endloc[1] };
		LineData ld = new LineData(locs, 2, linewidth, MapUtil.color2int(color), MapLineType.TWOPOINT.ordinal());
		synchronized (mObjs) {
//			标绘放大或者导航的两点线
			if (mIsForEnlarge || mIsForNav){
				mLineslists.add(ld);
			}else{
			for (LineData l1 : mLineslists) {
				if (l1.getType() == MapLineType.TWOPOINT.ordinal() && l1.getLinewidth() == 1) {
					l1.setLonlat(locs);
					return;
				}
			}
			mLineslists.add(ld);
		}
		}
	}

	private void clearPointsList() {
		synchronized (mObjs) {
			
		mPointslists.clear();
		}
	}

	private void clearLinesList() {
		synchronized (mObjs) {
			
		mLineslists.clear();
		}
	}

	public void showForNav(boolean isnav) {
		mIsForNav = isnav;
	}

	public void showEnlargeWindow(boolean isenlarge) {
		mIsForEnlarge = isenlarge;
	}

	public void showSelfdriveWindow(boolean isselfdrive) {
		mIsForSelfdrive = isselfdrive;
	}

	 public void onPause() {
	        super.onPause();	        
	    }

	    @Override
	    public void onResume() {
	        super.onResume();	        
	    }
	  
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		super.surfaceCreated(holder);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		super.surfaceDestroyed(holder);
		// Releases the wrapper after the GL thread has stopped; onSurfaceChanged creates it again
		// at the new size.
		mWrapper.destroy();
	}

	// gets data and render the map
	class YMRender implements Renderer {
		/**
		 * The same OpenGLWrapper instance as the view's mWrapper, which surfaceDestroyed destroys.
		 */
		private OpenGLWrapper wrapper;
		/**
		 * Stays false until the first update, so frames requested earlier draw nothing.
		 */
		private boolean ready = false;
		private LineData ld;
		private int[] loc;
		private PointData pd;

		public YMRender(OpenGLWrapper wrapper) {
			this.wrapper = wrapper;
		}

		/**
		 * Runs on the GL thread through queueEvent; a rotated map forces opType 5 before every
		 * requested frame.
		 */
		private void update() {
			if (!ready) {
				ready = true;
			}
			if (mMapOpPara.isRotate) {
				mMapOpPara.opType = 5;
			}
			requestRender();
		}

		@Override
		public void onDrawFrame(GL10 gl) {
			if (mGrids == null || mRefid == null || mRefleftpt == null
					|| !ready) {
				return;
			}
			// Locked for the whole frame and unlocked after wrapper.update at the end.
			wrapper.lock();
			mIsDrawingFinished = false;
			// Scope reference point in screen pixels; it is also the center about which tap boxes
			// are scaled below.
			int[] scoperef = MapUtil.getReflocPt(mTempMapScope, mDeviceSizes,
					mMapOpPara.screenPercent);
			YMapOpParaInit(wrapper.get(), scoperef[0], scoperef[1],
					mMapOpPara, mIsForEnlarge, mIsForSelfdrive);
			YMapRender(mGrids, mRefid, mRefleftpt, null);
			synchronized (mObjs) {
				for (int k = 0; k < mLineslists.size(); k++) {
					ld = mLineslists.get(k);
					int lonlat[] = ld.getLonlat();
					// Each longitude/latitude pair becomes an x/y pair in place, so locs keeps the
					// 2 * length layout.
					int locs[] = new int[ld.getLength() * 2];
					for (int i = 0; i < ld.getLength() * 2; i += 2) {
						loc = MapUtil.getWGS2XY(mTempMapScope, mDeviceSizes,
								mMapOpPara.screenPercent, lonlat[i],
								lonlat[i + 1]);
						locs[i] = loc[0];
						locs[i + 1] = loc[1];
					}
					YMapDrawLine(locs, ld.getLength(), ld.getLinewidth(),
							ld.getColor(), ld.getType());
				}

				// Cleared and refilled every frame so tap tests use the positions drawn most
				// recently.
				mRectslists.clear();
				for (int i = 0; i < mPointslists.size(); i++) {
					pd = mPointslists.get(i);
					loc = MapUtil.getWGS2XY(mTempMapScope, mDeviceSizes,
							mMapOpPara.screenPercent, pd.getLon(), pd.getLat());
					try {						
						YMapDrawPoint(loc[0], loc[1], pd.getImageid(), pd
								.getName().getBytes("GBK"), pd.getNo());
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}	
					// Scales the point's distance from the reference point by multiple: with
					// scoperef x 240, point x 300 and multiple 2, x becomes 240 + 60 * 2 = 360;
					// only the tap boxes use this scaled position.
					loc[0] = scoperef[0] + (loc[0] - scoperef[0]) * mMapOpPara.multiple;//放大后poi的位置
					loc[1] = scoperef[1] + (loc[1] - scoperef[1]) * mMapOpPara.multiple;
					YXLog.i(TAG, "the poi xy is:" + loc[0] + ":" + loc[1]);
					Rect rect = new Rect();
					// Marker box 70 pixels wide and 50 tall, with its bottom edge on the point: at
					// x 360 it spans 325 to 395.
					rect.left = loc[0] - (25  +10);
					rect.top = loc[1] - 50;
					rect.right = loc[0] + (25+10);
					rect.bottom = loc[1];
					mRectslists.add(rect);					
					
					if (pd.getName().length() > 0){
						mCurIndex =i;
						// Label width is characters times dip2px(16) plus 30: with 4 characters
						// and a dip2px result of 32 it is 158, centered on x, in a 50-pixel band
						// above the marker box.
						int width = pd.getName().length() * GpsUtils.dip2px(16) + 30;
						mNameRect.left = loc[0] - width/2;
						mNameRect.right = loc[0] + width/2;
						mNameRect.top = loc[1] - 50 - 50;
						mNameRect.bottom = mNameRect.top + 50;
					}
					
				}

			}
			wrapper.update();
			wrapper.unlock();
			mIsDrawingFinished = true;
		}

		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height) {

			YXLog.i(TAG, "the width and heigh is:" + width + ":" + height);
			// The viewport covers the whole surface, and the wrapper is rebuilt to match each new
			// size.
			gl.glViewport(0, 0, width, height);
			wrapper.create(width, height);
		}

		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		}
	}

	public void updateView() {
		YXLog.i(TAG, "updateview");
		// Callable from the UI thread; the state change and requestRender happen on the GL thread.
		queueEvent(new Runnable() {
			public void run() {
				mYMRender.update();
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int[] xy = new int[2];
		YXLog.i(TAG, "on touch in yaxonmapview");
		// Masking strips the pointer index, so second-finger down and up reach their own cases.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:

			mStartPts[0] = event.getX();
			mStartPts[1] = event.getY();
			mMode = TouchMode.DRAG;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			YXLog.i(TAG, "up");
			if (mMode == TouchMode.DRAG) {
				float nowx = event.getX();
				float nowy = event.getY();
				// Delta is start minus current: a finger moved 40 pixels right gives diffX -40,
				// and with multiple 2 refX falls by 20, shifting the reference opposite to the
				// finger; diffY is applied with the opposite sign.
				int diffX = (int) (mStartPts[0] - nowx);
				int diffY = (int) (mStartPts[1] - nowy);
				YXLog.i(TAG, "action_up and loadroadstatus");
				if (Math.abs(diffX) > DISTANCE || Math.abs(diffY) > DISTANCE) {

					// Taking MapUtil.sin in degrees, sin(450 - θ) is cos θ with θ = 360 - angle,
					// so the delta is rotated: x' = dx cos θ - dy sin θ, y' = dy cos θ + dx sin θ.
					if (mMapOpPara.isRotate) {
						int t = (int) (diffX
								* MapUtil.sin((450 - (360 - mMapOpPara.angle))));
						int rotatedX = t
								- (int) (diffY * MapUtil
										.sin((360 - mMapOpPara.angle)));
						t = (int) (diffY * MapUtil
								.sin((450 - (360 - mMapOpPara.angle))));
						diffY = t
								+ (int) (diffX * MapUtil.sin((360 - mMapOpPara.angle)));
						diffX = rotatedX;
					}
					int[] loc = mTempMapScope.wgs842Pixel(mTempMapScope.refLon,
							mTempMapScope.refLat);
					// Dividing by multiple turns screen pixels into scope pixels, so a magnified
					// map moves less per pixel dragged.
					int refX = loc[0] + diffX / mMapOpPara.multiple;
					int refY = loc[1] - diffY / mMapOpPara.multiple;

					// 重新定位
					mEndlocs = mTempMapScope.pixel2Wgs84(refX, refY);

					// The new center is written into the shared scope before the owner reloads
					// with it.
					mTempMapScope.refLon = mEndlocs[0];
					mTempMapScope.refLat = mEndlocs[1];
					mParent.beginLoad(mTempMapScope);

				}
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			mOldDist = spacing(event);
			// Fingers closer than 50 pixels stay in DRAG mode, so a tight second touch never
			// starts a zoom.
			if (mOldDist > 50f) {
				YXLog.v("map", "olddist > 50");
				mMode = TouchMode.ZOOM;
				mOldx1 = event.getX(0);
				mOldx2 = event.getX(1);
				mOldy1 = event.getY(0);
				mOldy2 = event.getY(1);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if ((mMode == TouchMode.ZOOM)) {

				float newDist = spacing(event);
				if (newDist > 50f) {
					// isMoveScale limits steps; each accepted step calls ZoomOut or ZoomIn once,
					// whatever the value of scale, then reports the new ratio and reloads.
					if (isMoveScale(event)) {
						mOldx1 = event.getX(0);
						mOldx2 = event.getX(1);
						mOldy1 = event.getY(0);
						mOldy2 = event.getY(1);
						YXLog.v("map", "move scale is true");
						float scale = newDist / mOldDist;
						mOldDist = newDist;
						if (scale > 1) {
							MapUtil.ZoomOut(mTempMapScope, mMapOpPara);// 双指往外拉，地图放大
						} else {
							MapUtil.ZoomIn(mTempMapScope, mMapOpPara);// 双指往里收拢，地图缩小
						}
						mParent.zoomToRatio(mMapOpPara.currentRatio);//通知外部地图比例尺发生变化
						mParent.beginLoad(mTempMapScope);
					}
				}
			} else if (mMode == TouchMode.DRAG) {
				float nowx = event.getX();
				float nowy = event.getY();
				int diffX = (int) (mStartPts[0] - nowx);
				int diffY = (int) (mStartPts[1] - nowy);
				try {
					xy = MapUtil.mapScopeOutRange(diffX, diffY,
							(MapScope) mTempMapScope.clone(), mMapOpPara);
				} catch (CloneNotSupportedException e) {
					e.printStackTrace();
				}
				// A zero in either component ends handling and returns true without calling super;
				// xy stays {0, 0} if clone throws, so that case returns too.
				if (xy[0] == 0 || xy[1] == 0) {
					return true;
				}
				// Skipping during a frame still reaches super.onTouchEvent through the break.
				if (!mIsDrawingFinished){					
					break;
				}
				if (Math.abs(diffX) > DISTANCE || Math.abs(diffY) > DISTANCE) {
					if (mMapOpPara.isRotate) {
						int t = (int) (diffX
								* MapUtil.sin((450 - (360 - mMapOpPara.angle))));
						int rotatedX = t
								- (int) (diffY * MapUtil
										.sin((360 - mMapOpPara.angle)));
						t = (int) (diffY * MapUtil
								.sin((450 - (360 - mMapOpPara.angle))));
						diffY = t
								+ (int) (diffX * MapUtil.sin((360 - mMapOpPara.angle)));
						diffX = rotatedX;
					}
					int[] loc = mTempMapScope.wgs842Pixel(mTempMapScope.refLon,
							mTempMapScope.refLat);
					YXLog.i(TAG, "the multiple is:" + (int)mMapOpPara.multiple);
					int refX = loc[0] + diffX / mMapOpPara.multiple;
					int refY = loc[1] - diffY / mMapOpPara.multiple;

					/************************************* 重新定位 **********************************/

					mEndlocs = mTempMapScope.pixel2Wgs84(refX, refY);

					mTempMapScope.refLon = mEndlocs[0];
					mTempMapScope.refLat = mEndlocs[1];
					mParent.beginLoad(mTempMapScope);

					// The start point moves only when a step is applied, so the next move is
					// measured from here.
					mStartPts[0] = nowx;
					mStartPts[1] = nowy;
				}
			}
			break;
		default:
			break;
		}

		return super.onTouchEvent(event);
	}

	private OpenGLWrapper mWrapper = new OpenGLWrapper();

	
	protected float mOldDist = 1f;

	private float mOldx1;

	private float mOldx2;

	private float mOldy1;

	private float mOldy2;

	private TouchMode mMode = TouchMode.DRAG;

	private YMRender mYMRender = new YMRender(mWrapper);

	/**
	 * 返回双指之间的一个长度
	 * 
	 * @param event
	 * @return
	 */
	private float spacing(MotionEvent event) {
		float x = 0;
		float y = 0;
		// With fewer than two pointers the distance is 0, below the 50-pixel zoom threshold.
		if (event.getPointerCount() >= 2) {
			x = event.getX(0) - event.getX(1);
			y = event.getY(0) - event.getY(1);
		}
		return FloatMath.sqrt(x * x + y * y);

	}

	// true only when both fingers moved at least 30 pixels since the last zoom step
	private boolean isMoveScale(MotionEvent event) {
		float x = 0;
		float y = 0;

		int num = event.getPointerCount();
		if (num == 0) {
			return false;
		}
		YXLog.v("map", "x and y is " + mOldx1 + "," + mOldy1 + ","
				+ event.getX(0) + "," + event.getY(0));
		x = mOldx1 - event.getX(0);
		y = mOldy1 - event.getY(0);
		if (FloatMath.sqrt(x * x + y * y) < 30) {
			return false;
		}
		// With a single pointer the result is false even after the first finger passes the
		// 30-pixel test.
		if (num >= 2) {
			YXLog.v("map", "x1 and y1 is " + (mOldx2) + "," + mOldy2
					+ "," + (event.getX(1)) + "," + event.getY(1));
			x = mOldx2 - event.getX(1);
			y = mOldy2 - event.getY(1);
			if (FloatMath.sqrt(x * x + y * y) < 30) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	/**
	 * Empties both overlay lists without requesting a frame, so they disappear on the next render.
	 */
	public void init() {
		clearPointsList();
		clearLinesList();
	}

	private void resetStates() {
		mIsForNav = false;
	}

	/**
	 * onDown forwards to the view's onTouchEvent so the first finger's position and drag mode are
	 * recorded.
	 */
	class ZenvotecMapGestureListener extends GestureDetector.SimpleOnGestureListener{
		@Override
		public boolean onDown(MotionEvent e) {
			return onTouchEvent(e);
		}
		
		@Override
		public void onLongPress(MotionEvent e) {
			int x = (int) e.getX();
			int y = (int) e.getY();
			mParent.showPopupView(mTempMapScope, x, y);
		}
		
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			int x = (int) e.getX();
			int y = (int) e.getY();
			// Uses the hardware screen size instead of mDeviceSizes; the tap is scaled back about
			// scoperef, the inverse of onDrawFrame: tap 360, reference 240 and multiple 2 give
			// 300.
			int[] screensize = { HardWare.getScreenWidth(),HardWare.getScreenHeight() };
			int[] scoperef = MapUtil.getReflocPt(mTempMapScope, screensize,mMapOpPara.screenPercent);
			int[] lngAndLat = MapUtil
					.pixel2Wgs84(mTempMapScope, screensize,mMapOpPara.screenPercent, scoperef[0]
							+ (x - scoperef[0]) / mMapOpPara.multiple, scoperef[1]
									+ (y - scoperef[1]) / mMapOpPara.multiple);
			mTempMapScope.refLon = lngAndLat[0];
			mTempMapScope.refLat = lngAndLat[1];
			MapUtil.ZoomOut(mTempMapScope, mMapOpPara);
			mParent.zoomToRatio(mMapOpPara.currentRatio);
			mParent.beginLoad(mTempMapScope);
			return super.onDoubleTap(e);
		}	

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			int x = (int) e.getX();
			int y = (int) e.getY();			
			YXLog.i(TAG, "the singletap xy is:" + x + ";" + y);
			
			// A tap on the name label with mMapType 0 builds an Intent whose ShopId is parsed from
			// mShopIdLists at mCurIndex; Integer.parseInt throws on a non-numeric id.
			if (mNameRect.contains(x, y) && mMapType == 0){
				YXLog.v(TAG, "contains start activity");
				Intent intent = new Intent();
				if (mShopIdLists != null && mShopIdLists.size() > 0){
					intent.putExtra("ShopId", Integer.parseInt(mShopIdLists.get(mCurIndex)));
				}
				
				
			}else synchronized (mObjs) {
				for (int i = 0; i < mRectslists.size();i++){
					// The index check skips boxes left over after the point list was cleared; a
					// hit clears every name, labels only that point from mPoiNames[i] and
					// recenters the scope on it.
					if (i < mPointslists.size() && mRectslists.get(i).contains(x, y)&&mMapType == 0){
						for (int j = 0; j < mPointslists.size();j++){
							mPointslists.get(j).setName("");
						}
						mPointslists.get(i).setName(mPoiNames[i]);
						mTempMapScope.refLon = mPointslists.get(i).getLon();
						mTempMapScope.refLat = mPointslists.get(i).getLat();
						mParent.beginLoad(mTempMapScope);
						YXLog.v(TAG, "contains a bollern");
						break;
					}
				}				
			}
			return super.onSingleTapUp(e);
		}
		
	}

	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		// The detector's result decides whether View dispatch still calls onTouchEvent.
		return mGestureDetector.onTouchEvent(arg1);
	}
	
}
