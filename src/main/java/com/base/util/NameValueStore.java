/*
 * Keeps string values under string keys in a private SharedPreferences file and writes each change
 * synchronously.
 */
package com.base.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地键值存储
 */
public class NameValueStore {
	private final SharedPreferences preferences;

	public NameValueStore(Context context) {
		preferences = context.getSharedPreferences("NameValueStore", Context.MODE_PRIVATE);
	}

	public String getAttribute(String key) {
		// A missing key reads as an empty string, never null.
		return preferences.getString(key, "");
	}

	public void setAttribute(String key, String value) {
		if (value == null) {
			// A null value deletes the key. commit blocks until the change is written.
			preferences.edit().remove(key).commit();
		} else {
			preferences.edit().putString(key, value).commit();
		}
	}
}
