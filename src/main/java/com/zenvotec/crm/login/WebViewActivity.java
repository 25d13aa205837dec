/*
 * Shows a web page inside the app. The URL and the title arrive as intent extras named weburl and
 * title. The title bar shows that title, its right button is hidden and its left button closes the
 * screen.
 */
package com.zenvotec.crm.login;

import android.app.Activity;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.common.Global;

public class WebViewActivity extends Activity{
    private WebView webView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);
		initTitle();
		String weburl = getIntent().getStringExtra("weburl");
		// A null or empty URL loads nothing, and the WebView is then never looked up, so the
		// webView field stays null.
		if (weburl != null && weburl.length() > 0 ) {
			loadUrl(weburl);
		}
	}
	
	/**
	 * 初始化标题
	 */
	private void initTitle(){
		String title = getIntent().getStringExtra("title");
		TextView titleText=(TextView)findViewById(R.id.commontitle_textview);
		titleText.setText(title);
		
		Button rightBtn=(Button)findViewById(R.id.common_btn_right);
		rightBtn.setVisibility(View.INVISIBLE);
		
		Button backBtn=(Button)findViewById(R.id.common_btn_left);
		backBtn.setWidth(Global.G.getTwoWidth());
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// finish closes this screen and returns to the one beneath it.
				finish();
			}
		});
	}
	
	private void loadUrl(String url) {
		webView = (WebView)findViewById(R.id.webView);
	    webView.loadUrl(url);
	    WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		//不使用缓存
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		webView.setWebViewClient(new WebViewClient() {
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				handler.cancel();// 证书错误时取消加载
			}
		});
	}

}
