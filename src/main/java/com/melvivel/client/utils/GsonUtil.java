/*
 * Parses JSON text into an object of the given class through one Gson instance shared by every
 * call.
 */
package com.melvivel.client.utils;

import com.google.gson.Gson;

public class GsonUtil {

	private static final Gson GSON = new Gson();

	public static <T> T json2Bean(String json, Class<T> cls) {
		return GSON.fromJson(json, cls);
	}
}
