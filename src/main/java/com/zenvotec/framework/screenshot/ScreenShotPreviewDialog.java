/*
 * Shows a full-screen preview of a screenshot of the given activity and lets the user save it as a
 * PNG or dismiss it. The capture and all view setup happen in onCreate, so they run when the
 * dialog is first shown, not when it is constructed. On confirm, the bitmap and a time-stamped
 * name go to ScreenShotUtils.savePic.
 */
package com.zenvotec.framework.screenshot;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ScreenShotPreviewDialog extends Dialog {

	/**
	 * Kept because the Dialog's own context is wrapped with the theme and is not the Activity that
	 * initView needs.
	 */
	private Activity mActivity;

	public ScreenShotPreviewDialog(Activity activity) {
		super(activity, R.style.dialog);
		mActivity = activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(mActivity);
	}

	private void initView(final Activity activity) {
		// The name is S_, then the capture time in the pattern yyyyMMdd_HHmmss, then .png. Two
		// captures within the same second get the same name.
		final String title = "S_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".png";

		// 截取屏幕
		final Bitmap bitmap = ScreenShotUtils.takeScreenShot(activity);

		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mView = inflater.inflate(R.layout.screenshot_dialog_view, null);

		TextView mTextDialogTitle = (TextView) mView.findViewById(R.id.text_dialog_title);
		mTextDialogTitle.setText(title);

		// With no bitmap, the logo stands in for the image and the button row is hidden, so
		// nothing can be saved.
		if (bitmap == null) {
			new WarningView().toast(activity, "获取截屏权限失败");
			ImageView mImageView = (ImageView) mView.findViewById(R.id.image_dialog);
			mImageView.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.startlogo));
			mView.findViewById(R.id.linearlayout_button).setVisibility(View.GONE);
		} else {
			ImageView mImageView = (ImageView) mView.findViewById(R.id.image_dialog);
			mImageView.setImageBitmap(bitmap);
			Button mBtnSure = (Button) mView.findViewById(R.id.button_dialog_confirm);
			Button mBtnCancel = (Button) mView.findViewById(R.id.button_dialog_cancel);
			mBtnSure.setOnClickListener(new YXOnClickListener() {
				@Override
				public void onNewClick(View v) {
					ScreenShotUtils.savePic(activity, bitmap, title);
					dismiss();
				}
			});
			mBtnCancel.setOnClickListener(new YXOnClickListener() {
				@Override
				public void onNewClick(View v) {
					dismiss();
				}
			});
		}

		Window window = getWindow();
		// requestWindowFeature has to come before setContentView, which throws if a feature is
		// requested after content is added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(mView);

	}

}
