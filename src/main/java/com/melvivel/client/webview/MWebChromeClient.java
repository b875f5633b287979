/*
 * Keeps the context it was built with and overrides no callback, so every WebChromeClient callback
 * keeps its default behaviour.
 */
package com.melvivel.client.webview;

import android.content.Context;
import android.webkit.WebChromeClient;

/**
 * WebChromeClient，页面的alert等交给系统默认处理
 */
public class MWebChromeClient extends WebChromeClient {

	private Context context;

	public MWebChromeClient(Context context) {
		this.context = context;
	}

}
