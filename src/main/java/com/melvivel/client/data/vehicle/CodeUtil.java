package com.melvivel.client.data.vehicle;

import java.nio.charset.Charset;

/**
 * The reversible encoding that the app and the server share for passwords and phone numbers.
 */
public class CodeUtil {

	private static final Charset UTF8 = Charset.forName("UTF-8");

	public static String Encode(String text) {
		return java.util.Base64.getEncoder().encodeToString(text.getBytes(UTF8));
	}

	public static String Decode(String code) {
		return new String(java.util.Base64.getDecoder().decode(code), UTF8);
	}
}
