/*
 * Keeps every link navigation inside the WebView that raised it instead of handing it to another
 * app.
 */
package com.melvivel.client.webview;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 网页中的链接在当前WebView中打开
 */
public class MWebViewClient extends WebViewClient {

	private WebView webView;
	private Context context;

	public MWebViewClient(WebView webView, Context context) {
		this.webView = webView;
		this.context = context;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Loads the URL into the callback's own view and returns true, which tells WebView the app
		// has handled this navigation itself.
		view.loadUrl(url);
		return true;
	}

}
