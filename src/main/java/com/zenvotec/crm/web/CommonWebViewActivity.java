/*
 * Screen that shows a web page inside the app. It reads the title and address from the launching
 * intent and builds the common layout with a back action that closes the screen. It then loads the
 * address into a WebView with JavaScript on and caching off. Links tapped inside the page stay in
 * the same WebView.
 */
package com.zenvotec.crm.web;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenvotec.crm.R;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.crm.views.YXOnClickListener;

/**
 * 网页步骤：标题取"Title"，在界面内打开"Url"所指的网页
 */
public class CommonWebViewActivity extends UniversalUIActivity {
	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String title = getIntent().getStringExtra("Title");
		// A null or empty Url is skipped below and leaves the page blank; a null Title becomes an
		// empty string.
		String url = getIntent().getStringExtra("Url");
		initLayoutAndTitle(R.layout.common_webview, title == null ? "" : title, "",
				new YXOnClickListener() {
					@Override
					public void onNewClick(View v) {
						finish();
					}
				}, null);
		mWebView = (WebView) findViewById(R.id.webview_common);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// 页面内的链接仍在本界面打开
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true tells WebView the app handled the navigation, and loading the
				// link here keeps it out of any external browser.
				view.loadUrl(url);
				return true;
			}
		});
		if (!TextUtils.isEmpty(url)) {
			mWebView.loadUrl(url);
		}
	}

}
