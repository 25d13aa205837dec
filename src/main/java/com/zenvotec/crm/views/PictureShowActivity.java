/*
 * Activity that decodes the file named by the "Path" extra into a bitmap, shows it and closes on a
 * tap. A missing path or an undecodable file leaves the image empty, and onDestroy recycles the
 * bitmap it holds.
 */
package com.zenvotec.crm.views;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.zenvotec.crm.R;

/**
 * 查看大图：显示"Path"所指的本地图片，点击图片关闭
 */
public class PictureShowActivity extends Activity {
	private Bitmap mBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_show_activity);
		ImageView imageView = (ImageView) findViewById(R.id.image_picture_show);
		String path = getIntent().getStringExtra("Path");
		if (path != null) {
			// decodeFile loads the whole image at full size and returns null when the file cannot
			// be decoded.
			mBitmap = BitmapFactory.decodeFile(path);
		}
		if (mBitmap != null) {
			imageView.setImageBitmap(mBitmap);
		}
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mBitmap != null) {
			// The bitmap is only shown by this activity's ImageView, so its pixel memory is freed
			// as the activity ends.
			mBitmap.recycle();
			mBitmap = null;
		}
	}
}
