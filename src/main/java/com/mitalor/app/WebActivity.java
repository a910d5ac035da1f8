/*
 * Builds a WebView in code, makes it the whole content view and loads SHOP_URL, so this screen
 * needs no layout resource.
 */
package com.mitalor.app;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mitalor.app.base.BaseFragmentActivity;

/**
 * The shop's own site, the same link OrderActivity shares, opened inside the app.
 */
public class WebActivity extends BaseFragmentActivity {

	public static final String SHOP_URL = "http://shop.example";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		// Links open in this view rather than in a browser.
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		webView.loadUrl(SHOP_URL);
	}
}
