package com.melvivel.client.utils;

/**
 * Password checks: a valid password holds at least one digit and at least one letter.
 */
public class CheckPDUtils {

	public static boolean isDigit(String text) {
		for (int i = 0; i < text.length(); i++) {
			if (Character.isDigit(text.charAt(i))) {
				return true;
			}
		}
		return false;
	}

	public static boolean isLetter(String text) {
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
				return true;
			}
		}
		return false;
	}
}
