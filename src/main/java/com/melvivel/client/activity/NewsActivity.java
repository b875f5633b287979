package com.melvivel.client.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melvivel.client.R;
import com.melvivel.client.base.HomeBaseActivity;
import com.melvivel.client.net.NetTask;

/**
 * Shows a page in a WebView: the extra "url" as it is, or the server's page of the news item of
 * the extra "newId".
 */
public class NewsActivity extends HomeBaseActivity {

	private WebView news_detail_wv;
	private View loading_view;

	@Override
	public void initView() {
		setContentView(R.layout.layout_webview);
		initTitleBar();
		txt_title.setText("资讯详情");
		news_detail_wv = (WebView) findViewById(R.id.news_detail_wv);
		loading_view = findViewById(R.id.loading_view);
		String url = getIntent().getStringExtra("url");
		if (url == null) {
			url = NetTask.BASE_URL + "/news/" + getIntent().getStringExtra("newId");
		}
		news_detail_wv.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				loading_view.setVisibility(View.GONE);
				super.onPageFinished(view, url);
			}

		});
		news_detail_wv.loadUrl(url);
	}

}
