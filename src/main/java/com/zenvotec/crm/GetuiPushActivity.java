/*
 * Shows one pushed notice: the title, URL, notice id and subtitle come from the launching intent,
 * and the page loads in a WebView that follows only http and https links. Two buttons share the
 * page to WeChat. When a login id is stored, a ReadNoticeAsyncTask is started with the server URL
 * and notice id. Unless IsLook is set, the notice is also recorded in the local notice table.
 * initData must run before initView and setListener, because both read the fields it fills.
 */
package com.zenvotec.crm;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.preferences.PrefsSys;
import com.zenvotec.crm.utils.BaseInfoReferUtil;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.wxapi.WXShare;

import java.util.List;

public class GetuiPushActivity extends Activity {

	private WebView pushWebView;

	private String title;
	private String url;
	private String noticeId;
	private String subTitle;

	private TextView textTitle;

	private Button buttonLeft;
	private Button buttonRight;

	private SQLiteDatabase mSQLiteDatabase;
	private ReadNoticeAsyncTask mAsyncTask;
	private ReadNoticeHandler mHandler;

	/**
	 * Decides what the back button does; defaults to true when the intent lacks the extra.
	 */
	private boolean isRunning;
	/**
	 * When true, the share buttons are hidden and the notice is not saved again.
	 */
	private boolean isLook;
	private Bitmap bitmap;

	private IWXAPI wxApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notification_layout);
		mSQLiteDatabase = ((CrmApplication) getApplication()).getSQLDatabase();
		initData();
		initView();
		setListener();
		// This local url shadows the field: it is the server address passed to the task, while the
		// field holds the page being shown.
		String url = Global.G.getJsonUrl();
		if (PrefsSys.getLoginCheckId() > 0) {
			mHandler = new ReadNoticeHandler();
			mAsyncTask = new ReadNoticeAsyncTask(this, mHandler);
			mAsyncTask.execute(url, noticeId);
		}

		if (!isLook) {
			saveData();
		}
	}

	private void initData() {
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		title = getIntent().getStringExtra("Title");
		url = getIntent().getStringExtra("Url");
		noticeId = getIntent().getStringExtra("NoticeId");
		subTitle = getIntent().getStringExtra("SubTitle");
		isLook = getIntent().getBooleanExtra("IsLook", false);
		isRunning = getIntent().getBooleanExtra("IsRunning", true);
		bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
	}

	private void initView() {
		Button returnBt = (Button) findViewById(R.id.common_btn_left);
		returnBt.setWidth(Global.G.getTwoWidth());
		returnBt.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				// If the app was not running when the notice arrived, StartActivity is launched
				// before finishing, so the user lands in the app instead of leaving it.
				if (isRunning) {
					finish();
				} else {
					Intent intent = new Intent();
					intent.setClass(GetuiPushActivity.this, StartActivity.class);
					startActivity(intent);
					finish();
				}
			}
		});
		textTitle = (TextView) findViewById(R.id.commontitle_textview);
		textTitle.setText(title);

		buttonLeft = (Button) findViewById(R.id.share_bt1);
		buttonLeft.setText("分享至微信朋友圈");
		buttonRight = (Button) findViewById(R.id.share_bt2);
		buttonRight.setText("分享至微信好友");

		if (isLook) {
			buttonLeft.setVisibility(View.GONE);
			buttonRight.setVisibility(View.GONE);
		}

		pushWebView = (WebView) findViewById(R.id.push_webview);
		// A null URL or a non-web scheme leaves the WebView blank.
		if (isWebUrl(url)) {
			pushWebView.loadUrl(url);
		}

		pushWebView.setWebViewClient(new WebViewClient() { // 在WebView中加载网页，而不是调用手机中安装的浏览器打开网页
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true in every case keeps navigation inside this WebView; links with
				// other schemes are dropped rather than handed to another app.
				if (isWebUrl(url)) {
					view.loadUrl(url);
				}
				return true;
			}
		});

		// Starts the page at 60 percent scale.
		pushWebView.setInitialScale(60);
		WebSettings webSettings = pushWebView.getSettings();
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setJavaScriptEnabled(true);

	}

	private void setListener() {
		buttonLeft.setOnClickListener(new ZenvotecOnClickListener() {

			@Override
			public void onNewClick(View v) {
				// The boolean is the only difference between the two share buttons: true here,
				// false for buttonRight.
				WXShare.shareWebPage(wxApi, url, true, bitmap, title, subTitle);
			}
		});
		buttonRight.setOnClickListener(new ZenvotecOnClickListener() {

			@Override
			public void onNewClick(View v) {
				WXShare.shareWebPage(wxApi, url, false, bitmap, title, subTitle);
			}
		});
	}

	private static boolean isWebUrl(String url) {
		if (url == null) {
			return false;
		}
		String scheme = Uri.parse(url).getScheme();
		return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
	}

	/**
	 * Passes messages through to the base Handler without acting on them.
	 */
	private class ReadNoticeHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	}

	/**
	 * Same check as in the push service: true when any of up to 100 tasks has both its top and
	 * base activity in the package.
	 */
	public static boolean isRunningApp(Context context, String packageName) {
		List<ActivityManager.RunningTaskInfo> appProcesses = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(100);
		for (ActivityManager.RunningTaskInfo appProcess : appProcesses) {
			if (appProcess.topActivity.getPackageName().equals(packageName) && appProcess.baseActivity.getPackageName().equals(packageName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Inserts or updates the notice row keyed by messageid, so opening the same notice twice
	 * leaves one row. The URL goes into info, type and state are fixed at 2 and 1, and the time
	 * and file columns are empty.
	 */
	private void saveData() {
		Database db = new Database();
		ContentValues cvFile = new ContentValues();
		cvFile.put("messageid", noticeId);
		cvFile.put("title", title);
		cvFile.put("info", url);
		cvFile.put("begintime", "");
		cvFile.put("endtime", "");
		cvFile.put("files", "");
		cvFile.put("type", 2);
		cvFile.put("state", 1);
		if (BaseInfoReferUtil.isExistbyStr(mSQLiteDatabase, "table_dn_querymsgnoticeack", "messageid", noticeId)) {
			db.UpData(mSQLiteDatabase, cvFile, "table_dn_querymsgnoticeack", "messageid", noticeId);
		} else {
			db.AddData(mSQLiteDatabase, cvFile, "table_dn_querymsgnoticeack");
		}
	}

}
