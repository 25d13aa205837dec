/*
 * Shows one image, fetched over HTTP from the "url" intent extra, in a zoomable view under a title
 * bar whose left button closes the screen. onCreate reads the URL before initView, which starts an
 * ImageDownloadTask. That task downloads in the background and sets the bitmap on the main thread.
 */
package com.zenvotec.crm.visit.innervisit;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.views.ScaleImageView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ShelfDisplayImageActivity extends Activity {
	private String url;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_big_image);
		url = getIntent().getStringExtra("url");
		initView();
		initTitle();
	}

	private void initTitle() {
		Button mRight = (Button) findViewById(R.id.common_btn_right);                  //右上角按钮
		mRight.setVisibility(View.INVISIBLE);
		TextView mTitle = (TextView) findViewById(R.id.commontitle_textview);
		mTitle.setText("货架占有率");
		Button mLeft = (Button) findViewById(R.id.common_btn_left);						//左上角按钮
		mLeft.setVisibility(View.VISIBLE);
		mLeft.setWidth(Global.G.getTwoWidth());
		mLeft.setOnClickListener(new ZenvotecOnClickListener() {
			
			@Override
			public void onNewClick(View v) {

				finish();
			}
		});
	}

	private void initView() {
		ScaleImageView imageview = (ScaleImageView) findViewById(R.id.imageView);
		loadImage(url, imageview);
	}
	private void loadImage(String url,ImageView img){
		ImageDownloadTask task = new ImageDownloadTask();
		task.execute(url,img);
	}
	/**
	 * Takes the URL and the target view as untyped params, so execute must pass a String and then
	 * an ImageView, in that order.
	 */
	private class ImageDownloadTask extends AsyncTask<Object, Object, Bitmap>{//<Type1,Type2,Type3>Type：泛型参数 ： Type1指向线程doInBackground(params)中的params，Type2对应publishProgress(values)中的values，Type3为doInBackground的返回值类型与onPostExecute(result)中的result类型。
		private ImageView imageView = null;
		private String url = "";
		@Override
		protected Bitmap doInBackground(Object... params) {
			//params[0] 是一个URL，params[1] 是一个ImageView
			url = (String) params[0];
			imageView = (ImageView) params[1];
			return getHttpBitmap(url);
		}
		@Override
		protected void onPostExecute(Bitmap result) {
			// A failed download returns null, which leaves the view unchanged.
			if(result == null) {
				return;
			}
			imageView.setImageBitmap(result);
		}
	}

	/**
	 * Returns null on a non-200 status or on any exception, such as a malformed URL or a timeout.
	 */
	public Bitmap getHttpBitmap(String url1) {
		Bitmap bitmap = null;
		try {
			URL url = new URL(url1);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// Connecting and reading may each wait up to 6 seconds.
			conn.setConnectTimeout(6000);//设置超时
			conn.setReadTimeout(6000);
			conn.setRequestMethod("GET");
			conn.connect();
			int code = conn.getResponseCode();//返回值200为正确
			// Only a 200 reply is decoded, and BitmapFactory returns null if the body is not a
			// decodable image.
			if(code == 200){
				InputStream is = conn.getInputStream();
				bitmap = BitmapFactory.decodeStream(is);
				is.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

}
