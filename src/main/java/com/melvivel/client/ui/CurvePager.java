/*
 * Shows an HTML page bundled in the app's assets inside a WebView and exposes this pager to that
 * page's JavaScript under the name "Curve". When the page calls jscallandroid, the params string
 * given at construction is passed back into the page through its androidtoparam function.
 */
package com.melvivel.client.ui;

import android.content.Context;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.melvivel.client.R;
import com.melvivel.client.base.SimplePager;
import com.melvivel.client.webview.ButtonListener;
import com.melvivel.client.webview.MWebChromeClient;
import com.melvivel.client.webview.MWebViewClient;

public class CurvePager extends SimplePager {

	private WebView webView;
	private String params;

	public CurvePager(Context context, String params) {
		super(context);
		this.params = params;
	}

	@Override
	public View initView() {
		view = View.inflate(context, R.layout.pager_curve, null);
		webView = (WebView) view.findViewById(R.id.curve_wv);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl("file:///android_asset/debug/modules/invest/riskLevelFrag.html");
		// Colour 0 is fully transparent, so the pager's own background shows through the page.
		webView.setBackgroundColor(0);
		MWebViewClient mWebViewClient = new MWebViewClient(webView,
				context.getApplicationContext());
		webView.setWebViewClient(mWebViewClient);// 用此方法进行回调网页加载错误信息
		MWebChromeClient mWebChromeClient = new MWebChromeClient(context);
		webView.setWebChromeClient(mWebChromeClient);// 用此方法回调网页加载进度
		// Only methods annotated with @JavascriptInterface, here jscallandroid, can be called from
		// the page under this name.
		webView.addJavascriptInterface(this, "Curve");// 添加js调用android的接口
		new ButtonListener(webView);

		return view;
	}

	@Override
	public void initData() {

	}

	/** js calls android */
	@JavascriptInterface
	public void jscallandroid() {
		// Bridge calls arrive on a background thread, while a WebView must be driven on its UI
		// thread, so the call is posted.
		webView.post(new Runnable() {
			@Override
			public void run() {
				// escape params so they stay inside the JS string literal
				String safeParams = params == null ? null : params.replace("\\", "\\\\")
						.replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
				// For example params a'b is sent as androidtoparam('a\'b'), so the quote does not
				// end the literal.
				webView.loadUrl("javascript:androidtoparam('" + safeParams + "')");

			}
		});
	}

}
