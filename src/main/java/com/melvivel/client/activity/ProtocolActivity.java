/*
 * Shows the user agreement page in a WebView loaded from a fixed address, with a loading view over
 * it that is hidden once the page finishes loading.
 */
package com.melvivel.client.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melvivel.client.R;
import com.melvivel.client.base.HomeBaseActivity;

public class ProtocolActivity extends HomeBaseActivity {

	private WebView news_detail_wv;
	private String newId;
	private String url;
	private View loading_view;

	@Override
	public void initView() {
		setContentView(R.layout.layout_webview);
		initTitleBar();
		newId = getIntent().getStringExtra("newId");
		txt_title.setText("用户协议");
		txt_title.setVisibility(View.VISIBLE);
		news_detail_wv = (WebView) findViewById(R.id.news_detail_wv);
		loading_view = findViewById(R.id.loading_view);
		news_detail_wv.loadUrl("http://www.app-host.example/webapp/pages/melvivel_register.html");
		// loadUrl returns before loading completes, so setting the client right after it still
		// catches onPageFinished.
		news_detail_wv.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				loading_view.setVisibility(View.GONE);
				super.onPageFinished(view, url);
			}

		});
	}

}
