/*
 * Both public methods go to load(), which queues a Volley ImageRequest on the queue that
 * NetworkHelper shares. The decoded bitmap is set on the view when it arrives.
 */
package com.melvivel.client.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;

/**
 * Loads pictures over HTTP into image views.
 */
public class NRImageLoader {

	private final NetworkHelper helper;

	public NRImageLoader(Context context) {
		helper = new NetworkHelper(context);
	}

	public void SetImage(ImageView view, String url) {
		load(view, url);
	}

	public void SetImages(ImageView view, String url) {
		load(view, url);
	}

	private void load(final ImageView view, String url) {
		if (url == null || url.isEmpty()) {
			return;
		}
		helper.add(new ImageRequest(url, new Response.Listener<Bitmap>() {
			@Override
			public void onResponse(Bitmap bitmap) {
				view.setImageBitmap(bitmap);
			}
		}, 0, 0, ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.ARGB_8888, null));
	}
}
