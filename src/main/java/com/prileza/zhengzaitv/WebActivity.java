package com.prileza.zhengzaitv;

import android.annotation.SuppressLint;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 网页：加载 Intent 中的 "URLS"
 */
public class WebActivity extends BaseActivity {
	private WebView mWebView;
	private String urls;

	@Override
	public void setContentView() {
		setContentView(R.layout.a_web);
		urls = getIntent().getStringExtra("URLS");
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void findViewById() {
		mWebView = (WebView) getView(R.id.live_webView);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.requestFocus();
		mWebView.loadUrl(urls);
	}

	@Override
	public void onClick(View v) {
	}
}
