/*
 * Displays one stored photo chosen by the integer "photoId" intent extra, and closes when its
 * container layout is tapped. onCreate sets the layout, reads the id, binds the views and loads
 * the bitmap, then attaches the close handler.
 */
package com.zenvotec.crm.workingstatus;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenvotec.crm.R;
import com.zenvotec.crm.photomanage.PhotoUtil;
import com.zenvotec.crm.views.YXOnClickListener;

public class ShowPhotoActivity extends Activity {
    
	private ImageView imageView;
	
	private LinearLayout view;
	
	int photoId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_photo);
		// Must run before initView, because initView reads photoId to load the bitmap.
		initParam();
		initView();
		initEvent();
	}

	private void initEvent() {
		view.setOnClickListener(new YXOnClickListener() {
			
			@Override
			public void onNewClick(View v) {
				ShowPhotoActivity.this.finish();
			}
		});
	}

	private void initView() {
		view = (LinearLayout) findViewById(R.id.view_show_photo);
		imageView = (ImageView) findViewById(R.id.img_photo);
		
		Bitmap photo = PhotoUtil.getInstance().getBitmap(photoId);
		imageView.setImageBitmap(photo);
	}

	private void initParam() {
		// Yields -1 when the extra is absent.
		photoId = getIntent().getIntExtra("photoId", -1);
	}

}
