/*
 * Hosts a local question page in a WebView and hands its answer to ConfigurationActivity. onCreate
 * stores the "state" extra and builds the view. The view loads QA.html from the app assets with
 * JavaScript on and exposes this activity to the page as WebViewFunc. When the page calls
 * jsCallWebView with a value, the activity sets the "cpq" flag, forwards the value and the saved
 * state, and closes.
 */
package com.melvivel.client.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.melvivel.client.R;
import com.melvivel.client.utils.SharedPreferencesUtils;
import com.melvivel.client.webview.ButtonListener;
import com.melvivel.client.webview.MWebChromeClient;
import com.melvivel.client.webview.MWebViewClient;
import com.melvivel.client.weidget.ProgressBarMenu;

public class CPQActivity extends Activity{
	private WebView webView;
	private ProgressBarMenu PBM;
	private String state;
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_cpq);
		state = getIntent().getStringExtra("state");
		initViews();
	}
	@SuppressLint("JavascriptInterface")
	private void initViews() {		
		webView = (WebView)findViewById(R.id.cpq_wv);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl("file:///android_asset/debug/modules/personal/QA.html");
		// A colour of 0 is fully transparent, so the layout behind the page shows through.
		webView.setBackgroundColor(0);
		//WebViewClient设置
		MWebViewClient mWebViewClient = new MWebViewClient(webView, this.getApplicationContext());
		webView.setWebViewClient(mWebViewClient);
		//WebChromeClient设置
		MWebChromeClient mWebChromeClient = new MWebChromeClient(CPQActivity.this);
		webView.setWebChromeClient(mWebChromeClient);
		webView.addJavascriptInterface(this, "WebViewFunc");
		//ButtonListener
		new ButtonListener(webView);	
	}
	/**
	 * On its first press, the back key either steps back in the page history or, when there is no
	 * history, closes the activity. Held repeats and the key-up go to the default handling.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean ret = false;
        //按物理返回键
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK 
                && event.getAction() == KeyEvent.ACTION_DOWN
                && event.getRepeatCount() == 0) {
            //如果历史记录回退
            boolean canGoBack = webView.canGoBack();
            if (canGoBack) {
                //后退网页上上一个页面
                webView.goBack();
                ret = true;
            } else {
                //关闭页面
                finish();
                ret = true;
            }                       
        }
        // Any key event not taken above goes on to the page and the activity.
        return ret || super.dispatchKeyEvent(event);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	@SuppressLint("JavascriptInterface")
	@JavascriptInterface
	public void jsCallWebView(){}


	@JavascriptInterface
	public void jsCallWebView(String value){
		// The "cpq" flag is set to true before ConfigurationActivity starts; nothing in this class
		// sets it back.
		SharedPreferencesUtils.put(getApplicationContext(), "cpq", true);
		Intent intent = new Intent(this, ConfigurationActivity.class);
		intent.putExtra("CPQP", value);
		intent.putExtra("state", state);
		startActivity(intent);
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs after super.onDestroy. It drops the cache, history and form data, then deletes the
		// two WebView database files by name.
		webView.clearCache(true); 
	    webView.clearHistory(); 
	    webView.clearFormData();
		this.deleteDatabase("webview.db");
		this.deleteDatabase("webviewCache.db");
	}
	

}
