/*
 * Shrinks a bitmap's encoded size by re-encoding it as JPEG at falling quality, then decodes the
 * result back into a Bitmap.
 */
package com.melvivel.client.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

public class BitmapZoomUtil {

	private static final int MAX_BYTES = 100 * 1024;

	/** Lowers the JPEG quality until the picture takes at most 100 KB. */
	public static Bitmap compressImage(Bitmap image) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 100;
		image.compress(Bitmap.CompressFormat.JPEG, quality, out);
		// Quality steps down 100, 90, and so on to 10, at most nine retries; at 10 the loop stops
		// even if the image is still over 100 KB.
		while (out.size() > MAX_BYTES && quality > 10) {
			out.reset();
			quality -= 10;
			image.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		byte[] bytes = out.toByteArray();
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}
}
