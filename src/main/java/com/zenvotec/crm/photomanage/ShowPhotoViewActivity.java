/*
 * Shows the image at the "url" intent extra in a zoomable PhotoView, with a back button and a
 * fixed title. onCreate builds the title bar, reads the url and then binds the view. initData must
 * run before initView because netImage reads the url field. An empty or missing url leaves the
 * view blank.
 */
package com.zenvotec.crm.photomanage;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenvotec.crm.R;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.views.ZenvotecOnClickListener;

import java.io.IOException;
import java.io.InputStream;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ShowPhotoViewActivity extends Activity {
    private PhotoView mPhotoView;
    private String url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.show_photoview_layout);
        initTitleBar();
        initData();
        initView();
    }

    private void initData() {
        url = getIntent().getStringExtra("url");
    }

    private void initView() {
        mPhotoView = (PhotoView) findViewById(R.id.zoom_image_view);
        netImage(mPhotoView);
    }

    private void initTitleBar() {
        Button ctlLeft = (Button) findViewById(R.id.common_btn_left);
        // The back button's width comes from the app-wide Global setting, so title bars stay
        // consistent across screens.
        ctlLeft.setWidth(Global.G.getTwoWidth());
        ctlLeft.setOnClickListener(new ZenvotecOnClickListener() {
            @Override
            public void onNewClick(View view) {
                finish();
            }
        });
        TextView ctlTitle = (TextView) findViewById(R.id.commontitle_textview);
        ctlTitle.setText("查看图片");

        Button ctlRight = (Button) findViewById(R.id.common_btn_right);
        ctlRight.setVisibility(View.INVISIBLE);
    }

    /**
     * Decodes the bundled asset photo2.jpg on the calling thread. An IOException is only printed
     * and leaves the view unchanged.
     */
    private void localImage(PhotoView photoView) {
        try {
            InputStream stream = getAssets().open("photo2.jpg");
            photoView.setImageBitmap(BitmapFactory.decodeStream(stream));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void netImage(PhotoView photoView) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Universal Image Loader fetches the image asynchronously and sets it into photoView once
        // loaded, so onCreate returns before the image appears.
        ImageLoader.getInstance().displayImage(url, photoView);
        // The tap listener is empty, so tapping the photo neither closes the screen nor changes
        // the view.
        photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
            }
        });
    }
}
