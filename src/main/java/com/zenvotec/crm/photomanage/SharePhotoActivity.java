/*
 * Shows one remote photo in a draggable view and lets the user share it to WeChat or QQ. onCreate
 * reads the URL, file name and title from the intent, builds the views, then hands the URL to
 * ImageLoaderUtil, whose callback stores the decoded bitmap and its local file path in photoBitmap
 * and imagePath. The share button opens a grid pop-up whose item listener passes photoBitmap to
 * WeChat or imagePath to QQ, and logs each QQ outcome. A second loading route, LoadImageTask with
 * LoadImageHandler, fetches the URL over HTTP on a background thread and posts the bitmap back to
 * the UI thread. Both routes share the progress dialog and photoBitmap.
 */
package com.zenvotec.crm.photomanage;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.zenvotec.crm.R;
import com.zenvotec.crm.common.Constant;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.tencentApi.TencentShare;
import com.zenvotec.crm.views.CustomGridViewPopWindow;
import com.zenvotec.crm.views.DragImageView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.views.ZenvotecOnItemClickListener;
import com.zenvotec.crm.worklog.WorklogManage;
import com.zenvotec.crm.wxapi.WXShare;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class SharePhotoActivity extends Activity{
	/**
	 * Icons and captions are parallel arrays: index i of each describes the same share target, and
	 * the item listener's switch uses the same positions 0 to 3.
	 */
	private static final int[] LOGOS = new int[]{
		R.drawable.wx_icon_friend, R.drawable.wx_icon_session, R.drawable.qq_icon_space,R.drawable.qq_icon_friend
	};
	private static final String[] TITLES = new String[]{
		"朋友圈", "微信", "QQ空间","QQ好友"
	};
	private CustomGridViewPopWindow sharePopupWindow = null;
	private ZenvotecOnItemClickListener shareStyleClickListener = new ZenvotecOnItemClickListener() {
		@Override
		public void onNewItemClick(AdapterView<?> parent, View view, int pos,
				long id) {
			//分享图片前，首先判断图片是否已经加载完毕，该方法获得的图片都是加载好的图片
			if(photoBitmap == null || photoBitmap.isRecycled()){
				return;
			}
			
			if(TextUtils.isEmpty(imagePath)){
				new ShowWarningDialog().openAlertWin(SharePhotoActivity.this, "无效图片路径", false);
				return;
			}
			
			// Cases 0 and 1 differ only in the boolean passed to WXShare.shareImg, matching the
			// captions at the same index of TITLES.
			switch (pos) {
			case 0:
				WXShare.shareImg(wxApi, photoBitmap ,true);
				break;
			case 1:
				WXShare.shareImg(wxApi, photoBitmap, false);
				break;
			case 2:{
				// publishQzone takes a list of images, so the single local path is wrapped in a
				// one-element list.
				final ArrayList<String> imageUrls = new ArrayList<String>();
				imageUrls.add(imagePath);
				TencentShare.publishQzone(SharePhotoActivity.this, mTencent, false, "", imageUrls, "", new IUiListener() {
					
					@Override
					public void onError(UiError arg0) {
						new ShowWarningDialog().openAlertWin(SharePhotoActivity.this, "分享QQ空间失败", false);
						// In both QQ listeners the last saveWorklog argument records the outcome:
						// 1 for complete, 2 for error, 3 for cancel.
						WorklogManage.saveWorklog(6, 10011, "分享QQ空间失败", 2);
					}
					
					@Override
					public void onComplete(Object arg0) {
						new ShowWarningDialog().openAlertWin(SharePhotoActivity.this, "分享QQ空间成功", false);
						WorklogManage.saveWorklog(6, 10011, "分享QQ空间成功", 1);
					}
					
					@Override
					public void onCancel() {
						new ShowWarningDialog().openAlertWin(SharePhotoActivity.this, "取消分享QQ空间", false);
						WorklogManage.saveWorklog(6, 10011, "取消分享QQ空间", 3);
					}
				});
				}
				break;
			case 3:
				TencentShare.shareQQPicture(SharePhotoActivity.this, mTencent, imagePath, new IUiListener() {
					
					@Override
					public void onError(UiError arg0) {
						new ShowWarningDialog().openAlertWin(SharePhotoActivity.this, "分享QQ好友失败", false);
						WorklogManage.saveWorklog(6, 10011, "分享QQ好友失败", 2);
					}
					
					@Override
					public void onComplete(Object arg0) {
						new ShowWarningDialog().openAlertWin(SharePhotoActivity.this, "分享QQ好友成功", false);
						WorklogManage.saveWorklog(6, 10011, "分享QQ好友成功", 1);
					}
					
					@Override
					public void onCancel() {
						new ShowWarningDialog().openAlertWin(SharePhotoActivity.this, "取消分享QQ好友", false);
						WorklogManage.saveWorklog(6, 10011, "取消分享QQ好友", 3);
					}
				});
				break;
			default:
				break;
			}
		}
	};
	
	private IWXAPI wxApi;
	private DragImageView dragImageView;
	private TextView textView;
	private ViewTreeObserver viewTreeObserver;
	private Button shareBtn,shareReturn;
	/**
	 * Screen size comes from onCreate; state_height stays 0 until the first layout pass measures
	 * the status bar.
	 */
	private int window_width,window_height,state_height;
	private Tencent mTencent;
	private String imageUrl;
	private String photoName;
	private String title;
	private ProgressDialog progressDialog;
	private Bitmap photoBitmap;
	private String imagePath;
	
	//添加图片加载异步相关处理
	private LoadImageHandler loadImageHandler;
	private LoadImageTask mTask;
	/**
	 * Set in onDestroy so image-loader callbacks that arrive later skip the dialog and views of a
	 * finished activity.
	 */
	private boolean destroyed = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_layout);
		wxApi = WXAPIFactory.createWXAPI(this, "WX_APP_ID");
		//实例化qq分享
		mTencent = Tencent.createInstance("QQ_APP_ID", getApplicationContext());
		//获取屏幕宽高
		WindowManager manager = getWindowManager();
		window_width = manager.getDefaultDisplay().getWidth();
		window_height = manager.getDefaultDisplay().getHeight();
		// initData must run before initView, which shows title in the header, and before the check
		// below, which tests imageUrl.
		initData();
		initView();
		//开始加载图片
		if(!TextUtils.isEmpty(imageUrl)){
			getImageData();
		}
	}
	
	@Override
	protected void onDestroy() {
		// The flag is set first so a loader callback running after this point returns before
		// touching the dialog.
		destroyed = true;
		if(progressDialog != null && progressDialog.isShowing()){
			progressDialog.dismiss();
		}
		progressDialog = null;
		super.onDestroy();
	}
	
	private void initData(){
		imageUrl = getIntent().getStringExtra("ImageUrl");
		photoName = getIntent().getStringExtra("PhotoName");
		title = getIntent().getStringExtra("Title");
	}
	
	private void initView(){
		//获取底栏组件
		Button btnWebRespon = (Button)findViewById(R.id.bottom_btn4);
		
		//页面初始化加载先隐藏掉底部组件
		btnWebRespon.setVisibility(View.GONE);
		
		shareBtn = (Button)findViewById(R.id.bottom_btn1);
		shareBtn.setText("分享");
		shareBtn.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View arg0) {
				// A new pop-up is built on every tap, replacing the previous reference.
				sharePopupWindow = new CustomGridViewPopWindow(SharePhotoActivity.this,shareStyleClickListener,LOGOS,TITLES);
	    		sharePopupWindow.showMyView();
			}
		});

		//返回按钮
    	shareReturn = (Button) findViewById(R.id.common_btn_left);
    	shareReturn.setVisibility(View.VISIBLE);
    	shareReturn.setWidth(Global.G.getTwoWidth());
    	shareReturn.setOnClickListener(new ZenvotecOnClickListener() {			
			@Override
			public void onNewClick(View v) {
				finish();				
			}
		});
    	
		/* 菜单标题 */
    	textView = (TextView) findViewById(R.id.commontitle_textview);
    	textView.setText(title);
    	
    	dragImageView = (DragImageView)findViewById(R.id.div_main);
		dragImageView.setmActivity(this);
		viewTreeObserver = dragImageView.getViewTreeObserver();
		viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				// The listener stays registered, so this check limits the work to the first layout
				// where frame.top is non-zero; if the top is 0 the block repeats on later layouts.
				// Example: window height 1920 and a status bar top of 75 give a drag area 1845
				// high.
				if(state_height == 0){
					//首次布局时计算状态栏高度，设置图片可拖拽区域大小
					Rect frame = new Rect();
					getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
					state_height = frame.top;
					dragImageView.setScreen_H(window_height - state_height);
					dragImageView.setScreen_W(window_width);
				}
			}
		});
	}
	
	/**
	 * 加载图片
	 */
	private void getImageData(){
		// Skipped while the dialog is already showing, so a second call during a load does not
		// start a parallel download.
		if(progressDialog == null || !progressDialog.isShowing()){
			progressDialog = ProgressDialog.show(this, "请等待", "正在获取图片");
			//加载图片
			ImageLoaderUtil.loadImage(photoName, imageUrl, Constant.FILE_LOAD_IMAGE_DIR, new ImageLoaderUtil.ImageLoaderCallBack() {
				
				@Override
				public void onLoadOver(Bitmap bitmap, String localFilePath) {
					// The callback may arrive after onDestroy; returning early keeps it from
					// dismissing or opening dialogs on a finished activity.
					if(destroyed){
						return;
					}
					if(progressDialog != null && progressDialog.isShowing()){
						progressDialog.dismiss();
					}
					photoBitmap = bitmap;
					// The path is stored even when the bitmap is null; the share listener still
					// returns early because photoBitmap is null.
					imagePath = localFilePath;
					if(photoBitmap == null){
						new ShowWarningDialog().openAlertWin(SharePhotoActivity.this, "图片加载失败", false);
					}else{
						dragImageView.setImageBitmap(photoBitmap);
					}
				}
				
				@Override
				public void onError(Exception e) {
					if(destroyed){
						return;
					}
					if(progressDialog != null && progressDialog.isShowing()){
						progressDialog.dismiss();
					}
					new ShowWarningDialog().openAlertWin(SharePhotoActivity.this, "图片加载失败", false);
				}
				
				@Override
				public void onDecodeFile(BitmapFactory.Options options) {
					
				}
			});
		}
	}
	
	/**
	 * Alternative loader using LoadImageTask: keeps a dialog that is already showing, otherwise
	 * shows a cancellable one, then starts a task whose result goes to a fresh LoadImageHandler.
	 */
	private void loadImage(){
		if(progressDialog != null && progressDialog.isShowing()){
			if(progressDialog != null){
				progressDialog.isShowing();
			}
		}else{
			progressDialog = ProgressDialog.show(this, "请等待", "正在获取图片");
			progressDialog.setCancelable(true);// 监听返回键
			// 可以取消加载
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// The back key cancels the running download; AsyncTask then calls onCancelled
					// instead of onPostExecute, so no result message is posted.
					if(mTask != null){
						mTask.cancel(true);
						mTask = null;
					}
					if(loadImageHandler != null){
						loadImageHandler = null;
					}
				}
			});
		}
		// Any earlier task is cancelled before mTask is replaced, so only the newest download can
		// post a bitmap.
		if(mTask != null){
			mTask.cancel(true);
		}
		loadImageHandler = new LoadImageHandler();
		// 执行网络请求异步操作
		mTask = new LoadImageTask(this, loadImageHandler);
		mTask.execute(imageUrl);
	}

	/**
	 * 修改图片大小
	 * @param bitmap
	 * @param w
	 * @param h
	 * @return
	 */
	public static Bitmap getBitmap(Bitmap bitmap, int w, int h){
		// Scales by separate x and y factors, so aspect ratio is not kept. Example: a 400 by 200
		// bitmap with w=100, h=100 gives scales 0.25 and 0.5 and a 100 by 100 result; the final
		// true turns on filtering while scaling.
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Matrix matrix = new Matrix();
		float scaleWidth = ((float)w / width);
		float scaleHeight = ((float)h / height);
		matrix.postScale(scaleWidth, scaleHeight);
		return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
	}

	/**
	 * 图片加载消息
	 */
	public class LoadImageHandler extends Handler {
		/**
		 * 处理消息
		 * @param msg 消息
		 */
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(progressDialog != null && progressDialog.isShowing()){
				progressDialog.dismiss();
			}
			// LoadImageTask always sends what = 0, so a failed download arrives as what 0 with a
			// null obj and is reported by the inner null check.
			if(msg.what == 0){
				// Only photoBitmap is updated on this route; imagePath keeps its earlier value,
				// and the share listener checks both.
				photoBitmap = (Bitmap)msg.obj;
				if(photoBitmap == null){
					new ShowWarningDialog().openAlertWin(SharePhotoActivity.this, "图片加载失败", false);
				}else{
					dragImageView.setImageBitmap(photoBitmap);
				}
			}else{
				new ShowWarningDialog().openAlertWin(SharePhotoActivity.this, "图片加载失败", false);
			}
		}
	}
	/**
     * 向服务器请求数据
     */
	class LoadImageTask extends AsyncTask<String, Void, Bitmap> {
		/**
		 * Both references are cleared in onCancelled so a cancelled task no longer holds the
		 * activity or the handler.
		 */
		private Handler handler;
		private Context context;

		/**
		 * 构造函数, 初始化执行参数
		 * @param context 上下文
		 * @param handler 消息句柄
		 */
		public LoadImageTask(Context context, Handler handler) {
			this.context = context;
			this.handler = handler;
		}

		/**
		 * 执行准备操作
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			// Only the first URL is used.
			String url = params[0];
			Bitmap bitmap = null;
			HttpGet httpRequest = new HttpGet(url);
			HttpClient httpclient = new DefaultHttpClient();
			try {
				// 发送请求
				HttpResponse httpResponse = httpclient.execute(httpRequest);

				// Any status other than 200 leaves bitmap null, which the handler reports as a
				// load failure.
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					HttpEntity httpEntity = httpResponse.getEntity();
					InputStream is = httpEntity.getContent();
					BitmapFactory.Options options = new BitmapFactory.Options();
					// ARGB_8888 keeps full colour at 4 bytes per pixel.
					options.inPreferredConfig = Bitmap.Config.ARGB_8888;
					options.inInputShareable = true;
					options.inPurgeable = true;
					// decodeStream returns null for data it cannot decode, which also ends up as a
					// failure message.
					bitmap = BitmapFactory.decodeStream(is, null, options);
					is.close();
				}
			} catch (ClientProtocolException e) {
				// Network errors are only logged; the method still returns null.
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return bitmap;
		}

		/**
		 * 执行完成操作
		 */
		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			// 获取消息句柄
			Message msg = handler.obtainMessage();
			msg.what = 0;
			msg.obj = result;
			// 向主UI发送消息
			handler.sendMessage(msg);
		}

		/**
		 * 取消操作
		 */
		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (context != null) {
				context = null;
			}
			if (handler != null) {
				handler = null;
			}
		}
	}
}
