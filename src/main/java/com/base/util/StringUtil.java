/*
 * Null-or-empty check; a string of only spaces counts as non-empty.
 */
package com.base.util;

public class StringUtil {

	public static boolean IsNullOrEmpty(String value) {
		return value == null || value.length() == 0;
	}
}
