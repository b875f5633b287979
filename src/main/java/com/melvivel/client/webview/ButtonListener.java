/*
 * Wires a WebView so the Back key steps back through its page history before the screen itself
 * sees the key.
 */
package com.melvivel.client.webview;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

/**
 * 给WebView打开JavaScript，并让返回键先回退网页历史
 */
public class ButtonListener implements View.OnKeyListener {

	private WebView webView;

	/**
	 * Building the listener installs it on the WebView, so no separate registration is needed.
	 */
	public ButtonListener(WebView webView) {
		this.webView = webView;
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setOnKeyListener(this);
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only Back's key-down is consumed while history exists; the key-up and a Back with no
		// history return false, so the activity handles them as usual.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return false;
	}

}
