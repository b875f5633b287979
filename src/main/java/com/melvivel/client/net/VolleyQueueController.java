/*
 * Hands out one shared controller object whose getRequestQueue builds request queues on demand.
 */
package com.melvivel.client.net;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class VolleyQueueController {

	private static VolleyQueueController vqc = new VolleyQueueController();

	private VolleyQueueController() {
	}

	public static VolleyQueueController getInstance() {
		if (vqc == null) {
			vqc = new VolleyQueueController();
		}
		return vqc;
	}

	public RequestQueue getRequestQueue(Context context) {
		// Volley.newRequestQueue creates and starts a new queue on every call, so separate callers
		// do not share a queue.
		RequestQueue mRequestQueue = Volley.newRequestQueue(context);
		return mRequestQueue;
	}

}
