/*
 * Every instance shares one static RequestQueue, which the first constructor gets from
 * VolleyQueueController and later instances reuse. send() builds a StringRequest whose overridden
 * getParams supplies the parameters.
 */
package com.melvivel.client.net;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.melvivel.client.utils.ToastUtils;

import java.util.Map;

/**
 * Sends the app's requests through one Volley queue; the answer's body reaches the CallBack on
 * the main thread. A failed request shows a toast and calls nothing back.
 */
public class NetworkHelper {

	public interface CallBack {
		void getResponse(String response);
	}

	private static RequestQueue queue;
	private final Context context;

	public NetworkHelper(Context context) {
		// Keeps the application context, so holding a helper does not keep an activity alive.
		this.context = context.getApplicationContext();
		if (queue == null) {
			queue = VolleyQueueController.getInstance().getRequestQueue(this.context);
		}
	}

	public void sendPostRequest(String url, Map<String, String> params, CallBack call) {
		send(Request.Method.POST, url, params, call);
	}

	public void sendGetRequest(String url, Map<String, String> params, CallBack call) {
		send(Request.Method.GET, url, params, call);
	}

	/**
	 * Package-private so that NRImageLoader can queue its image requests on the same queue.
	 */
	void add(Request<?> request) {
		queue.add(request);
	}

	private void send(int method, String url, final Map<String, String> params, final CallBack call) {
		queue.add(new StringRequest(method, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				call.getResponse(response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtils.showLong(context, "网络请求失败，请稍后重试");
			}
		}) {
			// Volley reads getParams only to build POST and PUT bodies, so a request sent through
			// sendGetRequest does not carry these parameters.
			@Override
			protected Map<String, String> getParams() {
				return params;
			}
		});
	}
}
