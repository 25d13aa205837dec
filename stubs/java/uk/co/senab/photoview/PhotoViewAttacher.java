// Stand-in for PhotoView's attacher: gives an ImageView a zoom state (double tap switches 1x / 3x around the tap, drag pans when zoomed) and reports single taps on the photo to the photo-tap listener.
package uk.co.senab.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class PhotoViewAttacher implements View.OnTouchListener {
	private static final float MAX_SCALE = 3.0f;

	public interface OnPhotoTapListener {
		/** x and y are the tap's place on the photo, each from 0 to 1. */
		void onPhotoTap(View view, float x, float y);
	}

	private final ImageView mImageView;
	private final GestureDetector mGestures;
	/** Zoom and pan on top of the photo's fit-centre placement. */
	private final Matrix mSuppMatrix = new Matrix();
	private float mScale = 1.0f;
	private OnPhotoTapListener mPhotoTapListener;

	public PhotoViewAttacher(ImageView imageView) {
		mImageView = imageView;
		mImageView.setOnTouchListener(this);
		mGestures = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				RectF rect = getDisplayRect();
				if (mPhotoTapListener != null && rect != null && rect.contains(e.getX(), e.getY())) {
					mPhotoTapListener.onPhotoTap(mImageView, (e.getX() - rect.left) / rect.width(),
							(e.getY() - rect.top) / rect.height());
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				float target = mScale > 1.0f ? 1.0f : MAX_SCALE;
				mSuppMatrix.postScale(target / mScale, target / mScale, e.getX(), e.getY());
				mScale = target;
				if (mScale == 1.0f) {
					mSuppMatrix.reset();
				}
				update();
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				if (mScale > 1.0f) {
					mSuppMatrix.postTranslate(-dx, -dy);
					update();
				}
				return true;
			}
		});
	}

	public void setOnPhotoTapListener(OnPhotoTapListener listener) {
		mPhotoTapListener = listener;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return mGestures.onTouchEvent(event);
	}

	/** Places the photo fit-centre in the view, then applies the zoom and pan. */
	void update() {
		Drawable d = mImageView.getDrawable();
		if (d == null || mImageView.getWidth() == 0 || mImageView.getHeight() == 0) {
			return;
		}
		Matrix matrix = new Matrix();
		matrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
				new RectF(0, 0, mImageView.getWidth(), mImageView.getHeight()), Matrix.ScaleToFit.CENTER);
		matrix.postConcat(mSuppMatrix);
		mImageView.setScaleType(ImageView.ScaleType.MATRIX);
		mImageView.setImageMatrix(matrix);
	}

	/** Where the photo is drawn in the view, or null when there is no photo. */
	private RectF getDisplayRect() {
		Drawable d = mImageView.getDrawable();
		if (d == null) {
			return null;
		}
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		mImageView.getImageMatrix().mapRect(rect);
		return rect;
	}
}
